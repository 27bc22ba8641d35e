/*
 * Bundles the request parameters for linkage operations on a form's detail tables. These are the
 * on/off state, a detail table id, keyword and id filters, paging and ordering, an effect with its
 * values, nested copy, execute and source parameters, and i18n flags. It extends FormBaseRefParam,
 * whose formId, module, refId and customParam the Builder path assigns directly. Instances come
 * either from the no-arg constructor and setters or from the nested Builder, whose builder()
 * method passes itself to the Builder-taking constructor; that route fills only thirteen fields.
 */
package com.zalmevel.common.form.setting.fdlinkage.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.setting.effect.po.FdEffect;

import java.util.List;
import java.util.Map;

/**
 * 描述： 流程子表联动驱动参数
 */
public class FdLinkageDto extends FormBaseRefParam {

    /**
     * Checked by Java serialization on read; changing it breaks loading of older serialized
     * instances.
     */
    private static final long serialVersionUID = 708396726994531624L;
    /**
     * 开关值 TRUE、FALSE
     */
    private Boolean linkageState;

    /**
     * 参与导入的【明细表】字段
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long subFormId = 0L;
    /**
     * subFormId above is written to JSON as a string by ToStringSerializer, e.g. 123 becomes
     * "123", so JavaScript clients that parse numbers as doubles keep every digit of large ids.
     */
    private String keyword;
    private Long id;
    private List<Long> idList;
    /**
     * 没有id,但是有fdEffect参数联动测试查询条件
     */
    private List<String> linkageTypeList;

    /**
     * 复制子表联动参数
     */
    private FdLinkageCopyDto fdLinkageCopy;

    /**
     * 流程子表联动驱动参数
     */
    private FdLinkageParam executeParam;
    /**
     * 流程子表联动效果
     */
    private FdEffect fdEffect;
    /**
     * 流程子表联动效果对应值
     */
    private List<String> fdEffectValues;

    /**
     * orderData, pageNo and pageSize are reachable only through setters; the ints default to 0
     * when never set.
     */
    private String orderData;

    private int pageNo;

    private int pageSize;

    /**
     * 联动数据来源
     */
    private FdLinkageSourceDto sourceParam;

    /**
     * 是否需要将修改影响的明细行id保留下来
     */
    @Deprecated
    private boolean needSplitRefId;

    /**
     * 是否需要将没有产生联动效果的数据也查询出来
     */
    @Deprecated
    private boolean needNoEffectData;


    private String inSqlNoEffectData;
    /**
     * 是否需要处理翻译国际化
     */
    private Boolean needI18n;
    /**
     * 是否需要处理id对应的name参数
     */
    private Boolean needI18nName;

    /**
     * relationId and employeeId, like orderData and paging, are not copied by the Builder
     * constructor.
     */
    private Long relationId;

    private Long employeeId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getLinkageState() {
        return linkageState;
    }

    public void setLinkageState(Boolean linkageState) {
        this.linkageState = linkageState;
    }

    /**
     * Leaves subFormId at 0L, every other object field null, and the primitives false or 0.
     */
    public FdLinkageDto() {
    }

    /**
     * Copies the Builder's thirteen values, including the four inherited base fields; a subFormId
     * never given to the Builder arrives as null, replacing the 0L default. Fields absent from the
     * Builder, such as id, executeParam, fdLinkageCopy and needI18nName, stay unset.
     */
    public FdLinkageDto(Builder builder) {
        this.formId = builder.formId;
        this.module = builder.module;
        this.refId = builder.refId;
        this.customParam = builder.customParam;
        this.linkageState = builder.linkageState;
        this.subFormId = builder.subFormId;
        this.keyword = builder.keyword;
        this.fdEffect = builder.fdEffect;
        this.idList = builder.idList;
        this.fdEffectValues = builder.fdEffectValues;
        this.linkageTypeList = builder.linkageTypeList;
        this.sourceParam = builder.sourceParam;
        this.needI18n = builder.needI18n;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Primitive, so 0 means never set; there is no null case.
     */
    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<Long> getIdList() {
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }

    public FdLinkageParam getExecuteParam() {
        return executeParam;
    }

    public void setExecuteParam(FdLinkageParam executeParam) {
        this.executeParam = executeParam;
    }

    public FdEffect getFdEffect() {
        return fdEffect;
    }

    public void setFdEffect(FdEffect fdEffect) {
        this.fdEffect = fdEffect;
    }

    public List<String> getFdEffectValues() {
        return fdEffectValues;
    }

    public void setFdEffectValues(List<String> fdEffectValues) {
        this.fdEffectValues = fdEffectValues;
    }

    /**
     * Nested copy parameters; null unless set here, since neither constructor fills it.
     */
    public FdLinkageCopyDto getFdLinkageCopy() {
        return fdLinkageCopy;
    }

    public void setFdLinkageCopy(FdLinkageCopyDto fdLinkageCopy) {
        this.fdLinkageCopy = fdLinkageCopy;
    }

    /**
     * The deprecated flag defaults to false and is not carried by the Builder.
     */
    public boolean isNeedSplitRefId() {
        return needSplitRefId;
    }

    public void setNeedSplitRefId(boolean needSplitRefId) {
        this.needSplitRefId = needSplitRefId;
    }

    public List<String> getLinkageTypeList() {
        return linkageTypeList;
    }

    public void setLinkageTypeList(List<String> linkageTypeList) {
        this.linkageTypeList = linkageTypeList;
    }


    public boolean isNeedNoEffectData() {
        return needNoEffectData;
    }

    public void setNeedNoEffectData(boolean needNoEffectData) {
        this.needNoEffectData = needNoEffectData;
    }

    public String getInSqlNoEffectData() {
        return inSqlNoEffectData;
    }

    public void setInSqlNoEffectData(String inSqlNoEffectData) {
        this.inSqlNoEffectData = inSqlNoEffectData;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public FdLinkageSourceDto getSourceParam() {
        return sourceParam;
    }

    public void setSourceParam(FdLinkageSourceDto sourceParam) {
        this.sourceParam = sourceParam;
    }

    /**
     * May return null, since neither constructor sets a default; unboxing the result without a
     * check throws NullPointerException.
     */
    public Boolean getNeedI18n() {
        return needI18n;
    }

    public void setNeedI18n(Boolean needI18n) {
        this.needI18n = needI18n;
    }

    /**
     * Same null behavior, and the Builder has no setter for this flag.
     */
    public Boolean getNeedI18nName() {
        return needI18nName;
    }

    public void setNeedI18nName(Boolean needI18nName) {
        this.needI18nName = needI18nName;
    }

    /**
     * Collects values with chained calls; each call overwrites the previous value. Unlike
     * FdLinkageCopyDto.Builder, it builds through a constructor rather than setters and includes
     * the base formId, module, refId and customParam.
     */
    public static class Builder {
        private Long formId;
        private String module;
        private String refId;
        private Map<String, Object> customParam;
        private Boolean linkageState;
        private Long subFormId;
        private String keyword;
        private FdEffect fdEffect;
        private List<String> fdEffectValues;
        private List<Long> idList;
        private List<String> linkageTypeList;
        private FdLinkageSourceDto sourceParam;
        private Boolean needI18n;

        public Builder() {
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder refId(String refId) {
            this.refId = refId;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public Builder linkageState(Boolean linkageState) {
            this.linkageState = linkageState;
            return this;
        }

        public Builder subFormId(Long subFormId) {
            this.subFormId = subFormId;
            return this;
        }

        public Builder keyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder fdEffect(FdEffect fdEffect) {
            this.fdEffect = fdEffect;
            return this;
        }

        public Builder fdEffectValues(List<String> fdEffectValues) {
            this.fdEffectValues = fdEffectValues;
            return this;
        }

        public Builder idList(List<Long> idList) {
            this.idList = idList;
            return this;
        }

        public Builder linkageTypeList(List<String> linkageTypeList) {
            this.linkageTypeList = linkageTypeList;
            return this;
        }

        public Builder sourceParam(FdLinkageSourceDto sourceParam) {
            this.sourceParam = sourceParam;
            return this;
        }

        public Builder needI18n(Boolean needI18n) {
            this.needI18n = needI18n;
            return this;
        }


        /**
         * Despite its name this is the build step: each call makes a new FdLinkageDto that shares
         * this Builder's lists, map and objects by reference.
         */
        public FdLinkageDto builder() {
            return new FdLinkageDto(this);
        }
    }

    public String getOrderData() {
        return orderData;
    }

    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }
}

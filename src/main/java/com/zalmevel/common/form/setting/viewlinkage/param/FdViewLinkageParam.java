/*
 * Carries query and update input for a form's view linkages: filters such as refType, effect ids,
 * enable state and linkage ids, paging values, four search condition objects, a language id and a
 * list of FormViewLinkage rules. It extends FormBaseRefParam; the constructors write the inherited
 * formId, refId and module fields directly, and the Builder sets tenantKey and customParam through
 * inherited setters. An instance comes from one of four constructors, from setters, or from the
 * Builder, which starts from the no-arg constructor and then applies its values with the setters.
 */
package com.zalmevel.common.form.setting.viewlinkage.param;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.dto.search.FdViewLinkageSearchDto;

import java.util.Map;

/**
 * Title: FdViewLinkageParam
 */
public class FdViewLinkageParam extends FormBaseRefParam {

    /**
     * Java serialization accepts a stream only if the value recorded in it matches this one, so
     * keep it unchanged when the fields change compatibly.
     */
    private static final long serialVersionUID = -4149185105023352736L;

    /**
     * 引用类型
     */
    private String refType;

    /**
     * 事件ID集
     */
    private java.util.List<String> effectIds;
    /**
     * 启用状态
     */
    private Integer enableState;

    /**
     * 对应的字段联动规则
     */
    private java.util.List<FormViewLinkage> viewLinkageList;

    /**
     * 字段联动id
     */
    private java.util.List<Long> linkageIds;

    /**
     * 需要拆分refIds
     */
    private boolean needSplitRefId;
    /**
     * 分页当前页
     */
    private int pageNo;
    /**
     * 分页大小
     */
    private int pageSize;
    /**
     * 事件名称查询条件
     */
    private FdViewLinkageSearchDto condition;
    /**
     * 对应字段查询条件
     */
    private FdViewLinkageSearchDto detailField;
    /**
     * 操作栏查询条件
     */
    private FdViewLinkageSearchDto operator;
    /**
     * 修改人/时间查询条件
     */
    private FdViewLinkageSearchDto keyword;
    /**
     * 语言id
     */
    private Integer langId;

    /**
     * Leaves every field declared here at its Java default: null for references and Integer
     * values, 0 for pageNo and pageSize, and false for needSplitRefId. build() starts from this
     * state and then overwrites it with what the Builder holds.
     */
    public FdViewLinkageParam() {

    }

    /**
     * Sets only formId and effectIds. refId and module keep whatever the superclass leaves, and
     * every filter, paging value and search condition declared here stays at its default.
     */
    public FdViewLinkageParam(Long formId, java.util.List<String> effectIds) {
        this.effectIds = effectIds;
        this.formId = formId;
    }

    /**
     * Adds refId to the two-argument form; module is not set.
     */
    public FdViewLinkageParam(Long formId, String refId, java.util.List<String> effectIds) {
        this.effectIds = effectIds;
        this.formId = formId;
        this.refId = refId;
    }

    /**
     * Sets formId, refId and module but no effect ids, so getEffectIds() returns null, not an
     * empty list. This overload and the previous one differ only in the type of the third
     * argument, String versus List.
     */
    public FdViewLinkageParam(Long formId, String refId, String module) {
        this.module = module;
        this.formId = formId;
        this.refId = refId;
    }

    public java.util.List<String> getEffectIds() {
        return effectIds;
    }

    public void setEffectIds(java.util.List<String> effectIds) {
        this.effectIds = effectIds;
    }

    public Integer getEnableState() {
        return enableState;
    }

    public void setEnableState(Integer enableState) {
        this.enableState = enableState;
    }

    public java.util.List<FormViewLinkage> getViewLinkageList() {
        return viewLinkageList;
    }

    public void setViewLinkageList(java.util.List<FormViewLinkage> viewLinkageList) {
        this.viewLinkageList = viewLinkageList;
    }

    public java.util.List<Long> getLinkageIds() {
        return linkageIds;
    }

    public void setLinkageIds(java.util.List<Long> linkageIds) {
        this.linkageIds = linkageIds;
    }

    /**
     * A plain flag: nothing in this class splits refId. It is false unless a setter or the Builder
     * sets it.
     */
    public boolean isNeedSplitRefId() {
        return needSplitRefId;
    }

    public void setNeedSplitRefId(boolean needSplitRefId) {
        this.needSplitRefId = needSplitRefId;
    }

    /**
     * There is no range check, so 0 or negative values are accepted. Whether pages count from 0 or
     * 1 is decided by whatever reads this value.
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

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public FdViewLinkageSearchDto getCondition() {
        return condition;
    }

    public void setCondition(FdViewLinkageSearchDto condition) {
        this.condition = condition;
    }

    public FdViewLinkageSearchDto getDetailField() {
        return detailField;
    }

    public void setDetailField(FdViewLinkageSearchDto detailField) {
        this.detailField = detailField;
    }

    public FdViewLinkageSearchDto getOperator() {
        return operator;
    }

    public void setOperator(FdViewLinkageSearchDto operator) {
        this.operator = operator;
    }

    public FdViewLinkageSearchDto getKeyword() {
        return keyword;
    }

    public void setKeyword(FdViewLinkageSearchDto keyword) {
        this.keyword = keyword;
    }

    public Integer getLangId() {
        return langId;
    }

    public void setLangId(Integer langId) {
        this.langId = langId;
    }

    /**
     * Covers the inherited base fields, the filters and the paging values, but has no methods for
     * condition, detailField, operator, keyword or langId. Those stay null on a built object until
     * their setters are called.
     */
    public static final class Builder {
        protected String module;
        protected String tenantKey;
        protected Map<String, Object> customParam;
        protected Long formId;
        protected String refId;
        private String refType;
        private java.util.List<String> effectIds;
        private Integer enableState;
        private java.util.List<FormViewLinkage> viewLinkageList;
        private java.util.List<Long> linkageIds;
        /**
         * needSplitRefId, pageNo and pageSize are primitives, so if they are never set they build
         * as false, 0 and 0.
         */
        private boolean needSplitRefId;
        private int pageNo;
        private int pageSize;

        public static FdViewLinkageParam.Builder aFdViewLinkageParam() {
            return new FdViewLinkageParam.Builder();
        }

        public FdViewLinkageParam.Builder refType(String refType) {
            this.refType = refType;
            return this;
        }

        public FdViewLinkageParam.Builder module(String module) {
            this.module = module;
            return this;
        }

        public FdViewLinkageParam.Builder tenantKey(String tenantKey) {
            this.tenantKey = tenantKey;
            return this;
        }

        public FdViewLinkageParam.Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        public FdViewLinkageParam.Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public FdViewLinkageParam.Builder refId(String refId) {
            this.refId = refId;
            return this;
        }

        public FdViewLinkageParam.Builder effectIds(java.util.List<String> effectIds) {
            this.effectIds = effectIds;
            return this;
        }

        public FdViewLinkageParam.Builder enableState(Integer enableState) {
            this.enableState = enableState;
            return this;
        }

        public FdViewLinkageParam.Builder viewLinkageList(java.util.List<FormViewLinkage> viewLinkageList) {
            this.viewLinkageList = viewLinkageList;
            return this;
        }

        public FdViewLinkageParam.Builder linkageIds(java.util.List<Long> linkageIds) {
            this.linkageIds = linkageIds;
            return this;
        }

        public FdViewLinkageParam.Builder needSplitRefId(boolean needSplitRefId) {
            this.needSplitRefId = needSplitRefId;
            return this;
        }

        public FdViewLinkageParam.Builder pageNo(int pageNo) {
            this.pageNo = pageNo;
            return this;
        }

        public FdViewLinkageParam.Builder pageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        /**
         * Applies every Builder value to a new instance through the setters, including the unset
         * ones, so a built object carries null for any reference value that was left out. The
         * lists and the customParam map are passed on as the same objects, not copies.
         */
        public FdViewLinkageParam build() {
            FdViewLinkageParam fdViewLinkageParam = new FdViewLinkageParam();
            fdViewLinkageParam.setModule(module);
            fdViewLinkageParam.setTenantKey(tenantKey);
            fdViewLinkageParam.setCustomParam(customParam);
            fdViewLinkageParam.setFormId(formId);
            fdViewLinkageParam.setRefId(refId);
            fdViewLinkageParam.setRefType(refType);
            fdViewLinkageParam.setCustomParam(customParam);
            fdViewLinkageParam.setEffectIds(effectIds);
            fdViewLinkageParam.setEnableState(enableState);
            fdViewLinkageParam.setViewLinkageList(viewLinkageList);
            fdViewLinkageParam.setLinkageIds(linkageIds);
            fdViewLinkageParam.setNeedSplitRefId(needSplitRefId);
            fdViewLinkageParam.setPageNo(pageNo);
            fdViewLinkageParam.setPageSize(pageSize);
            return fdViewLinkageParam;
        }
    }
}

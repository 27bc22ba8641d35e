/*
 * Holds the inputs and intermediate lists for a linkage run as plain mutable properties. There is
 * no logic beyond getters and setters, which store and return references as given. Besides the
 * form identity inherited from FormBaseRefParam and the app and layout ids declared here, it
 * carries the form data, field metadata, detail rows, run-field lists, the run log context and the
 * source type. Instances come either from the no-argument constructor followed by setters, or from
 * the nested Builder, which fills only a fixed subset of fields and leaves the rest null.
 */
package com.zalmevel.common.form.setting.fdlinkage.dto;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.setting.fdlinkage.context.FdLinkageLogContext;
import com.zalmevel.common.form.setting.fdlinkage.context.enums.FdLinkageSourceTypeEnum;
import com.zalmevel.common.form.setting.fdlinkage.dto.run.FdLinkageRunFieldDto;

import java.util.List;
import java.util.Map;

/**
 * 联动规则
 */

public class FdLinkageParam extends FormBaseRefParam {

    private static final long serialVersionUID = 2867780602497920113L;
    /**
     * appId
     */
    private String appId;


    /**
     * 复制新增的数据ID
     */
    private String dataId;

    /**
     * 表单布局的layoutId
     */
    private String layoutId;

    /**
     * 联动运行使用的业务字段以及机构字段
     */
    private List<FdLinkageRunData> runDataList;

    /**
     * 联动到表单里面的字段
     */
    private List<FdLinkageRunFieldDto> dataList;

    /**
     * 联动到自定义模型里面的字段
     */
    private List<FdLinkageRunFieldDto> moduleDataList;

    /**
     * 多选系统字段
     */
    private List<BusinessField> businessFields;

    /**
     * No Builder method sets this list, so it stays null unless setLinkageIds is called after
     * construction.
     */
    private List<Long> linkageIds;

    /**
     * idList 明细详细的索引 找到指定的某一行
     */
    private List<Long> idList;

    /**
     * 生效位置参数
     */
    private Map<String, Object> effectVerifyData;

    /**
     * 各个字段信息
     */
    private Map<String, SimpleFormField> fieldMap;

    /**
     * 前端传过来的表单字段信息
     */
    @Deprecated
    private List<FormField> formFields;

    /**
     * 表单数据(运行时 新增表单的数据)
     */
    private FormData formData;

    /**
     * 动作
     */
    @Deprecated
    private String actionType;

    /**
     * 目标字段
     */
    @Deprecated
    private String targetField;

    /**
     * As with actionType, targetField and formFields, the deprecation mark sits on the field only;
     * the getter and setter are unmarked, so callers using them get no deprecation warning.
     */
    @Deprecated
    private List<Long> dataIndexs;

    /**
     * 运行日志
     */
    private FdLinkageLogContext logContext;

    /**
     * 来源类型
     */
    private FdLinkageSourceTypeEnum sourceTypeEnum;

    /**
     * 明细字段
     */
    private List<FormDataDetail> allLinkageDataList;


    /**
     * Holds FdLinkageRunFieldDto entries, the same element type as dataList and moduleDataList,
     * whereas businessFields holds BusinessField objects; the two lists are not interchangeable.
     */
    private List<FdLinkageRunFieldDto> allBusinessFields;

    /**
     * 返回的数据为多个 需要转成列表
     */
    private Boolean sqlResMulti;

    /**
     * 记录需要补空的数据
     */
    private Boolean dataNullMarks;

    /**
     * 表单基础配置
     */
    private FormBaseSettingDto baseSetting;

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes rows
     * changes what later readers of this param see.
     */
    public List<FormDataDetail> getAllLinkageDataList() {
        return allLinkageDataList;
    }

    public void setAllLinkageDataList(List<FormDataDetail> allLinkageDataList) {
        this.allLinkageDataList = allLinkageDataList;
    }

    public List<FdLinkageRunFieldDto> getAllBusinessFields() {
        return allBusinessFields;
    }

    public void setAllBusinessFields(List<FdLinkageRunFieldDto> allBusinessFields) {
        this.allBusinessFields = allBusinessFields;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public List<Long> getDataIndexs() {
        return dataIndexs;
    }

    public void setDataIndexs(List<Long> dataIndexs) {
        this.dataIndexs = dataIndexs;
    }

    public List<FdLinkageRunData> getRunDataList() {
        return runDataList;
    }

    public void setRunDataList(List<FdLinkageRunData> runDataList) {
        this.runDataList = runDataList;
    }

    public List<FormField> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<FormField> formFields) {
        this.formFields = formFields;
    }

    public List<Long> getIdList() {
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public List<FdLinkageRunFieldDto> getDataList() {
        return dataList;
    }

    public void setDataList(List<FdLinkageRunFieldDto> dataList) {
        this.dataList = dataList;
    }

    public List<FdLinkageRunFieldDto> getModuleDataList() {
        return moduleDataList;
    }

    public void setModuleDataList(List<FdLinkageRunFieldDto> moduleDataList) {
        this.moduleDataList = moduleDataList;
    }

    public List<BusinessField> getBusinessFields() {
        return businessFields;
    }

    public void setBusinessFields(List<BusinessField> businessFields) {
        this.businessFields = businessFields;
    }

    public List<Long> getLinkageIds() {
        return linkageIds;
    }

    public void setLinkageIds(List<Long> linkageIds) {
        this.linkageIds = linkageIds;
    }

    public FormData getFormData() {
        return formData;
    }

    public void setFormData(FormData formData) {
        this.formData = formData;
    }

    /**
     * Values are typed as Object, so readers must cast each entry to the type the writer stored; a
     * wrong cast fails at run time with ClassCastException.
     */
    public Map<String, Object> getEffectVerifyData() {
        return effectVerifyData;
    }

    public void setEffectVerifyData(Map<String, Object> effectVerifyData) {
        this.effectVerifyData = effectVerifyData;
    }


    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }

    public FdLinkageLogContext getLogContext() {
        return logContext;
    }

    public void setLogContext(FdLinkageLogContext logContext) {
        this.logContext = logContext;
    }

    public Map<String, SimpleFormField> getFieldMap() {
        return fieldMap;
    }

    public void setFieldMap(Map<String, SimpleFormField> fieldMap) {
        this.fieldMap = fieldMap;
    }

    public FdLinkageSourceTypeEnum getSourceTypeEnum() {
        return sourceTypeEnum;
    }

    public void setSourceTypeEnum(FdLinkageSourceTypeEnum sourceTypeEnum) {
        this.sourceTypeEnum = sourceTypeEnum;
    }

    /**
     * The wrapper type means the value is null until set; unboxing it directly in a condition
     * throws NullPointerException, so callers should compare with Boolean.TRUE.
     */
    public Boolean getSqlResMulti() {
        return sqlResMulti;
    }

    public void setSqlResMulti(Boolean sqlResMulti) {
        this.sqlResMulti = sqlResMulti;
    }

    /**
     * Same null rule as getSqlResMulti: null when never set, which a Boolean.TRUE comparison
     * treats as false.
     */
    public Boolean getDataNullMarks() {
        return dataNullMarks;
    }

    public void setDataNullMarks(Boolean dataNullMarks) {
        this.dataNullMarks = dataNullMarks;
    }

    public FormBaseSettingDto getBaseSetting() {
        return baseSetting;
    }

    public void setBaseSetting(FormBaseSettingDto baseSetting) {
        this.baseSetting = baseSetting;
    }

    /**
     * Leaves every field declared in this class null; callers fill it through the setters.
     */
    public FdLinkageParam() {

    }

    /**
     * Copies only eight values from the builder: formId, refId, module and customParam go to
     * fields inherited from FormBaseRefParam, and the other four go to fields declared here.
     * Everything else, such as formData, runDataList and logContext, stays null. Lists and maps
     * are assigned by reference, so the builder and the new param share them.
     */
    public FdLinkageParam(FdLinkageParam.Builder builder) {
        this.formId = builder.formId;
        this.refId = builder.refId;
        this.layoutId = builder.layoutId;
        this.formFields = builder.formFields;
        this.idList = builder.idList;
        this.module = builder.module;
        this.customParam = builder.customParam;
        this.fieldMap = builder.fieldMap;
    }

    /**
     * Package-private, so only code in this package can name it and thus reach the public
     * constructor above. Each setter stores its argument and returns this so calls chain; a value
     * never set reaches the param as null.
     */
    static class Builder {
        private Long formId;
        private String refId;
        private String layoutId;
        private List<FormField> formFields;
        private List<Long> idList;
        private String module;
        private Map<String, Object> customParam;
        private Map<String, SimpleFormField> fieldMap;

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder layoutId(String layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder formFields(List<FormField> formFields) {
            this.formFields = formFields;
            return this;
        }

        public Builder idList(List<Long> idList) {
            this.idList = idList;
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

        public Builder fieldMap(Map<String, SimpleFormField> fieldMap) {
            this.fieldMap = fieldMap;
            return this;
        }

        /**
         * Creates a fresh param on every call, so one builder can yield several params that share
         * the same list and map objects. For example, new
         * Builder().formId(1L).layoutId("L1").builder() yields formId 1 and layoutId L1, with
         * idList, fieldMap and all other fields null.
         */
        public FdLinkageParam builder() {
            return new FdLinkageParam(this);
        }
    }
}

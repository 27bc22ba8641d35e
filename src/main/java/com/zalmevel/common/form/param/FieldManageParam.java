/*
 * Carries the options for a field query on a form: which form, sub-form, fields, keys or group to
 * read, plus a set of flags that switch extra data on or off. Apart from equals and hashCode it
 * has only plain accessors with no validation, so any combination of values can be set. Primitive
 * flags default to false, needArchive and needFieldRelateProperties start true, and every other
 * Boolean starts null, so callers that unbox must check for null. equals and hashCode use the same
 * 16 of the 33 fields, so two params that differ only in the others, such as keyWords or
 * customParam, compare equal.
 */
package com.zalmevel.common.form.param;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FieldManageParam implements Serializable {

    /**
     * Fixed serialization id. Because the class is Serializable, every field, including the maps
     * in fieldRelateConfigMap and customParam, must hold serializable values for Java
     * serialization to succeed.
     */
    private static final long serialVersionUID = -3555628029349856935L;

    /**
     * 表单ID
     */
    private Long formId;

    /**
     * 子表ID
     */
    private Long subFormId;

    /**
     * 字段ID
     */
    private List<Long> fieldIds;

    /**
     * 是否需要字段下的数据量
     */
    private boolean needDataCount;

    /**
     * 是否需要保存定制化字段属性排序
     */
    private boolean needOrderProperties;

    /**
     * 是否返回所有属性
     */
    private boolean needAllFields;

    /**
     * 组件唯一索引
     */
    private String dataKey;

    /**
     * List form of dataKey; both are compared in equals and hashCode.
     */
    private List<String> dataKeys;

    /**
     * 字段组 ID
     */
    private Long groupId;

    /**
     * 所属模块
     */
    private ModuleSource module;

    /**
     * 是否需要归档字段。
     * @see #formId
     */
    private Boolean needArchive = true;

    /**
     * 获取字段状态。
     * @see #formId
     */
    private Boolean fieldStatus;

    /**
     * 获取复制表单时需要的字段。
     * @see #formId
     */
    private Boolean copyField;

    /**
     * 获取表单时包含子表。
     * @see #formId
     */
    private Boolean needSubForm;


    /**
     * Null unless set. Like the other boxed flags it takes part in equals, where null and false
     * count as different values.
     */
    private Boolean deleteType;

    /**
     * 组件key
     */
    private List<String> componentKeys;

    /**
     * 是否需要布局组件类型的字段
     */
    private Boolean needPanelField;

    /**
     *  是否需要国际化
     */
    private Boolean needI18N;

    /**
     * 是否走关联子表属性
     */
    private Boolean setting;

    /**
     * 是否获取父组件
     */
    private Boolean needParentRel;

    /**
     * 是否需要获取父组件的关联字段的默认值字段
     */
    private Boolean needRelateFieldDefaultValueNewName;


    /**
     * 是否是Edit模式字段
     */
    private Boolean isEdit;

    /**
     * 是否需要校验字段
     */
    private Boolean needCheckField;

    /**
     * 是否需要合并复合字段
     */
    private Boolean needMergeComplexField;

    /**
     * 是否需要字段关联配置解析
     */
    private Boolean needFieldRelateProperties = true;

    /**
     * 字段关联属性
     */
    private Map<Long, JSONObject> fieldRelateConfigMap;

    /**
     *  自定义使用参数
     */
    private Map<String,Object> customParam;

    /**
     * 过滤关键字，用于根据字段字段标题匹配(可选)
     */
    private String keyWords;

    /**
     * 类型集合，多选，用于指定返回字段的类型(可选)
     */
    private List<String> fieldTypes;

    /**
     * 是否需要布局组件类型的字段
     */
    private Boolean needLayoutComponent;

    /**
     *  是否需要返回展示样式
     */
    private Boolean needDisplayFormats;

    /**
     * 字段展示格式 key:字段id value:FormDisplayFormatConfig
     */
    private Map<Long, FormDisplayFormatConfig> fieldDisPlayFormatsMap;

    /**
     * 子表id
     */
    private Long sFormId;

    /**
     * Returns the stored map itself, so changes made through it are seen by every holder of this
     * param; customParam plays no part in equals.
     */
    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public List<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    /**
     * needDataCount, needOrderProperties and needAllFields are primitives, so they read false
     * until set and cannot be null.
     */
    public boolean isNeedDataCount() {
        return needDataCount;
    }

    public void setNeedDataCount(boolean needDataCount) {
        this.needDataCount = needDataCount;
    }

    public boolean isNeedOrderProperties() {
        return needOrderProperties;
    }

    public void setNeedOrderProperties(boolean needOrderProperties) {
        this.needOrderProperties = needOrderProperties;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public List<String> getDataKeys() {
        return dataKeys;
    }

    public void setDataKeys(List<String> dataKeys) {
        this.dataKeys = dataKeys;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public boolean isNeedAllFields() {
        return needAllFields;
    }

    public void setNeedAllFields(boolean needAllFields) {
        this.needAllFields = needAllFields;
    }

    /**
     * Returns true for a new param because of the field initializer; setNeedArchive(null) makes it
     * return null instead.
     */
    public Boolean getNeedArchive() {
        return needArchive;
    }

    public void setNeedArchive(Boolean needArchive) {
        this.needArchive = needArchive;
    }

    public Boolean getFieldStatus() {
        return fieldStatus;
    }

    public void setFieldStatus(Boolean fieldStatus) {
        this.fieldStatus = fieldStatus;
    }

    public Boolean getCopyField() {
        return copyField;
    }

    public void setCopyField(Boolean copyField) {
        this.copyField = copyField;
    }

    public Boolean getNeedSubForm() {
        return needSubForm;
    }

    public void setNeedSubForm(Boolean needSubForm) {
        this.needSubForm = needSubForm;
    }

    public Boolean getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Boolean deleteType) {
        this.deleteType = deleteType;
    }

    public List<String> getComponentKeys() {
        return componentKeys;
    }

    public void setComponentKeys(List<String> componentKeys) {
        this.componentKeys = componentKeys;
    }

    public Boolean getNeedPanelField() {
        return needPanelField;
    }

    public void setNeedPanelField(Boolean needPanelField) {
        this.needPanelField = needPanelField;
    }

    public Boolean getNeedI18N() {
        return needI18N;
    }

    public void setNeedI18N(Boolean needI18N) {
        this.needI18N = needI18N;
    }

    public Boolean getNeedParentRel() {
        return needParentRel;
    }

    public void setNeedParentRel(Boolean needParentRel) {
        this.needParentRel = needParentRel;
    }

    public Boolean getSetting() {
        return setting;
    }

    public void setSetting(Boolean setting) {
        this.setting = setting;
    }

    public Boolean getNeedRelateFieldDefaultValueNewName() {
        return needRelateFieldDefaultValueNewName;
    }

    public void setNeedRelateFieldDefaultValueNewName(Boolean needRelateFieldDefaultValueNewName) {
        this.needRelateFieldDefaultValueNewName = needRelateFieldDefaultValueNewName;
    }

    /**
     * isEdit is outside equals and hashCode, so two params differing only in it compare equal.
     */
    public Boolean getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(Boolean edit) {
        isEdit = edit;
    }

    public Boolean getNeedCheckField() {
        return needCheckField;
    }

    public void setNeedCheckField(Boolean needCheckField) {
        this.needCheckField = needCheckField;
    }

    public Boolean getNeedMergeComplexField() {
        return needMergeComplexField;
    }

    public void setNeedMergeComplexField(Boolean needMergeComplexField) {
        this.needMergeComplexField = needMergeComplexField;
    }

    /**
     * Starts true like needArchive but, unlike it, is not part of equals, so flipping it does not
     * change equality.
     */
    public Boolean getNeedFieldRelateProperties() {
        return needFieldRelateProperties;
    }

    public void setNeedFieldRelateProperties(Boolean needFieldRelateProperties) {
        this.needFieldRelateProperties = needFieldRelateProperties;
    }

    public Map<Long, JSONObject> getFieldRelateConfigMap() {
        return fieldRelateConfigMap;
    }

    public void setFieldRelateConfigMap(Map<Long, JSONObject> fieldRelateConfigMap) {
        this.fieldRelateConfigMap = fieldRelateConfigMap;
    }

    /**
     * Stored as given; no trimming or case change happens here.
     */
    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public List<String> getFieldTypes() {
        return fieldTypes;
    }

    public void setFieldTypes(List<String> fieldTypes) {
        this.fieldTypes = fieldTypes;
    }

    /**
     * needLayoutComponent and needPanelField are separate flags, and equals compares neither.
     */
    public Boolean getNeedLayoutComponent() {
        return needLayoutComponent;
    }

    public void setNeedLayoutComponent(Boolean needLayoutComponent) {
        this.needLayoutComponent = needLayoutComponent;
    }

    public Boolean getNeedDisplayFormats() {
        return needDisplayFormats;
    }

    public void setNeedDisplayFormats(Boolean needDisplayFormats) {
        this.needDisplayFormats = needDisplayFormats;
    }

    public Map<Long, FormDisplayFormatConfig> getFieldDisPlayFormatsMap() {
        return fieldDisPlayFormatsMap;
    }

    public void setFieldDisPlayFormatsMap(Map<Long, FormDisplayFormatConfig> fieldDisPlayFormatsMap) {
        this.fieldDisPlayFormatsMap = fieldDisPlayFormatsMap;
    }

    /**
     * sFormId is a separate field from subFormId: equals compares subFormId but ignores sFormId,
     * so two params that differ only in sFormId are equal.
     */
    public Long getsFormId() {
        return sFormId;
    }

    public void setsFormId(Long sFormId) {
        this.sFormId = sFormId;
    }

    /**
     * Two params are equal when all 16 compared fields match. A HashMap or HashSet keyed by these
     * params would treat params that differ only in the other 17 fields as one key.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass() rather than instanceof means an instance of any subclass never equals a
        // plain FieldManageParam, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        FieldManageParam param = (FieldManageParam) o;
        // The three primitives are compared with ==, module by reference with ==, and the other
        // boxed and collection fields with Objects.equals, where two nulls match. The lists must
        // also hold the same elements in the same order, since List.equals compares element by
        // element.
        return needDataCount == param.needDataCount &&
                needOrderProperties == param.needOrderProperties &&
                needAllFields == param.needAllFields &&
                Objects.equals(formId, param.formId) &&
                Objects.equals(subFormId, param.subFormId) &&
                Objects.equals(fieldIds, param.fieldIds) &&
                Objects.equals(dataKey, param.dataKey) &&
                Objects.equals(dataKeys, param.dataKeys) &&
                Objects.equals(groupId, param.groupId) &&
                module == param.module &&
                Objects.equals(needArchive, param.needArchive) &&
                Objects.equals(fieldStatus, param.fieldStatus) &&
                Objects.equals(copyField, param.copyField) &&
                Objects.equals(needSubForm, param.needSubForm) &&
                Objects.equals(deleteType, param.deleteType) &&
                Objects.equals(componentKeys, param.componentKeys);
    }

    @Override
    public int hashCode() {
        // Hashes the same 16 fields that equals compares, so equal params give equal hashes. Every
        // field is mutable, so changing formId or another of them after storing the param in a
        // hash set leaves it in the wrong bucket.
        return Objects.hash(formId, subFormId, fieldIds, needDataCount, needOrderProperties, needAllFields, dataKey, dataKeys, groupId, module, needArchive, fieldStatus, copyField, needSubForm, deleteType, componentKeys);
    }
}

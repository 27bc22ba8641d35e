package com.zalmevel.common.form.setting.fdlinkage.dto.column;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.setting.fdlinkage.column.FdLinkageColumnGroup;

import java.util.List;

/**
 * The type Fd linkage column dto.
 */
public class FdLinkageColumnDto extends FormBaseRefParam {

    /**
     * Fixed serial version; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = -7947145249525815527L;

    /**
     * 目标主表组件
     */
    private String groupId;


    /**
     * 事件类型
     */
    private String eventType;

    /**
     * 目标子表
     */
    private Long subFormId;

    /**
     * 多语言使用
     */
    private String fieldName;

    /**
     * 分页信息
     */
    private int pageNo = 1;

    /**
     * The Page size.
     */
    private int pageSize = 20;

    /**
     * 组件类型
     */
    private List<String> componentKeyList;


    /**
     * 非 组件类型
     */
    private List<String> notComponentKeyList;

    /**
     * 是否选项模板
     */
    private Boolean optionTemp = false;

    /**
     * 区域字段列表
     */
    private List<FdLinkageColumnGroup> groupList;

    /**
     * 区域下的复杂字段是否需要打开tab
     */
    private boolean openTab;

    /**
     * 是否需要复杂控件对应的主附表字段
     */
    private Boolean needComplexField;

    /**
     * 设置关系需要显示控件关系的方向Simple
     */
    private Boolean settingRelationDir = false;

    /**
     * 所属使用场景
     */
    private String scenarioType;

    /**
     * 业务key集合，主要是搜索用
     */
    private List<String> businessValueKeys;


    /**
     * 是否需要补充或者组件复杂控件值
     */
    private Boolean makeComplexField;

    /**
     * 是否需要过滤掉加密字段
     */
    private boolean needEncryptionFilter;

    /**
     * 需要子表在主表（放在子表下面，且主次不能主带次）
     */
    private Boolean needSubInMain;

    /**
     * 子表FormId
     */
    private List<Long> subFormIds;


    /**
     * 字段类型
     */
    private String fieldType;

    /**
     * 排除的字段值
     */
    private List<Long> notFieldIds;

    /**
     * 这些字段值
     */
    private List<Long> fieldIds;


    /**
     * 是否需要国际化
     */
    private Boolean needI18n;

    /**
     * 是否需要拼接title，当元素字段重复时使用
     */
    private Boolean needJoinTitle;


    /**
     * Leaves every field at its declared default: page 1 with 20 rows per page, optionTemp and
     * settingRelationDir false, openTab and needEncryptionFilter false, and the other Boolean
     * flags and all lists null.
     */
    public FdLinkageColumnDto() {
    }

    /**
     * Writes the formId inherited from the parent directly. All other fields keep the defaults
     * listed for the no-argument constructor.
     */
    public FdLinkageColumnDto(Long formId) {
        this.formId = formId;
    }

    /**
     * groupId selects the target main table group and subFormId the target sub-table. No argument
     * is checked, so nulls are stored as given.
     */
    public FdLinkageColumnDto(String groupId, Long formId, Long subFormId) {
        this.groupId = groupId;
        this.formId = formId;
        this.subFormId = subFormId;
    }

    /**
     * Gets group id.
     *
     * @return the group id
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * Sets group id.
     *
     * @param groupId the group id
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Gets sub form id.
     *
     * @return the sub form id
     */
    public Long getSubFormId() {
        return subFormId;
    }

    /**
     * Sets sub form id.
     *
     * @param subFormId the sub form id
     */
    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    /**
     * Gets field name.
     *
     * @return the field name
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Sets field name.
     *
     * @param fieldName the field name
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Gets page no.
     *
     * @return the page no
     */
    public int getPageNo() {
        return pageNo;
    }

    /**
     * Sets page no.
     *
     * @param pageNo the page no
     */
    public void setPageNo(int pageNo) {
        // Not range checked: zero or negative page numbers are stored as given, and any paging
        // that uses them must cope.
        this.pageNo = pageNo;
    }

    /**
     * Gets page size.
     *
     * @return the page size
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * Sets page size.
     *
     * @param pageSize the page size
     */
    public void setPageSize(int pageSize) {
        // Also unchecked; a zero or negative size replaces the default of 20 unchanged.
        this.pageSize = pageSize;
    }


    /**
     * Gets group list.
     *
     * @return the group list
     */
    public List<FdLinkageColumnGroup> getGroupList() {
        return groupList;
    }

    /**
     * Sets group list.
     *
     * @param groupList the group list
     */
    public void setGroupList(List<FdLinkageColumnGroup> groupList) {
        this.groupList = groupList;
    }


    /**
     * Gets component key list.
     *
     * @return the component key list
     */
    public List<String> getComponentKeyList() {
        return componentKeyList;
    }

    /**
     * Sets component key list.
     *
     * @param componentKeyList the component key list
     */
    public void setComponentKeyList(List<String> componentKeyList) {
        // The list is kept by reference, not copied. Later changes made by the caller show through
        // here, and the getter hands back the same object.
        this.componentKeyList = componentKeyList;
    }

    /**
     * Gets option temp.
     *
     * @return the option temp
     */
    public Boolean getOptionTemp() {
        return optionTemp;
    }

    /**
     * Sets option temp.
     *
     * @param optionTemp the option temp
     */
    public void setOptionTemp(Boolean optionTemp) {
        // Passing null replaces the false default with null. Readers that unbox this getter would
        // then throw NullPointerException.
        this.optionTemp = optionTemp;
    }

    /**
     * Gets need complex field.
     *
     * @return the need complex field
     */
    public Boolean getNeedComplexField() {
        // Starts null, not false. Unboxing a null here throws NullPointerException, so compare
        // with Boolean.TRUE instead.
        return needComplexField;
    }

    /**
     * Sets need complex field.
     *
     * @param needComplexField the need complex field
     */
    public void setNeedComplexField(Boolean needComplexField) {
        this.needComplexField = needComplexField;
    }

    /**
     * Open tab boolean.
     *
     * @return the boolean
     */
    public boolean isOpenTab() {
        return openTab;
    }

    /**
     * Sets open tab.
     *
     * @param openTab the open tab
     */
    public void setOpenTab(boolean openTab) {
        this.openTab = openTab;
    }


    /**
     * Gets not component key list.
     *
     * @return the not component key list
     */
    public List<String> getNotComponentKeyList() {
        return notComponentKeyList;
    }

    /**
     * Sets not component key list.
     *
     * @param notComponentKeyList the not component key list
     */
    public void setNotComponentKeyList(List<String> notComponentKeyList) {
        // Counterpart of componentKeyList: these keys are to be left out. Null until set.
        this.notComponentKeyList = notComponentKeyList;
    }

    /**
     * Gets event type.
     *
     * @return the event type
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * Sets event type.
     *
     * @param eventType the event type
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }


    /**
     * Gets setting relation dir.
     *
     * @return the setting relation dir
     */
    public Boolean getSettingRelationDir() {
        return settingRelationDir;
    }

    /**
     * Sets setting relation dir.
     *
     * @param settingRelationDir the setting relation dir
     */
    public void setSettingRelationDir(Boolean settingRelationDir) {
        // As with optionTemp, null can replace the false default and break unboxing callers.
        this.settingRelationDir = settingRelationDir;
    }

    /**
     * Gets scenario type.
     *
     * @return the scenario type
     */
    public String getScenarioType() {
        return scenarioType;
    }

    /**
     * Sets scenario type.
     *
     * @param scenarioType the scenario type
     */
    public void setScenarioType(String scenarioType) {
        this.scenarioType = scenarioType;
    }

    /**
     * Gets make complex field.
     *
     * @return the make complex field
     */
    public Boolean getMakeComplexField() {
        // Null until set; the same unboxing caution as needComplexField applies.
        return makeComplexField;
    }

    /**
     * Sets make complex field.
     *
     * @param makeComplexField the make complex field
     */
    public void setMakeComplexField(Boolean makeComplexField) {
        this.makeComplexField = makeComplexField;
    }


    /**
     * Is need encryption filter boolean.
     *
     * @return the boolean
     */
    public boolean isNeedEncryptionFilter() {
        // Primitive, so unlike the Boolean flags here it is never null and defaults to false.
        return needEncryptionFilter;
    }

    /**
     * Sets need encryption filter.
     *
     * @param needEncryptionFilter the need encryption filter
     */
    public void setNeedEncryptionFilter(boolean needEncryptionFilter) {
        this.needEncryptionFilter = needEncryptionFilter;
    }

    /**
     * Gets need sub in main.
     *
     * @return the need sub in main
     */
    public Boolean getNeedSubInMain() {
        // Null until set, so a missing value is distinct from an explicit false.
        return needSubInMain;
    }

    /**
     * Sets need sub in main.
     *
     * @param needSubInMain the need sub in main
     */
    public void setNeedSubInMain(Boolean needSubInMain) {
        this.needSubInMain = needSubInMain;
    }

    /**
     * Gets sub form ids.
     *
     * @return the sub form ids
     */
    public List<Long> getSubFormIds() {
        return subFormIds;
    }

    /**
     * Sets sub form ids.
     *
     * @param subFormIds the sub form ids
     */
    public void setSubFormIds(List<Long> subFormIds) {
        this.subFormIds = subFormIds;
    }

    /**
     * Gets business value keys.
     *
     * @return the business value keys
     */
    public List<String> getBusinessValueKeys() {
        return businessValueKeys;
    }

    /**
     * Sets business value keys.
     *
     * @param businessValueKeys the business value keys
     */
    public void setBusinessValueKeys(List<String> businessValueKeys) {
        this.businessValueKeys = businessValueKeys;
    }

    /**
     * Gets field type.
     *
     * @return the field type
     */
    public String getFieldType() {
        return fieldType;
    }

    /**
     * Sets field type.
     *
     * @param fieldType the field type
     */
    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * Gets not field ids.
     *
     * @return the not field ids
     */
    public List<Long> getNotFieldIds() {
        return notFieldIds;
    }

    /**
     * Sets not field ids.
     *
     * @param notFieldIds the not field ids
     */
    public void setNotFieldIds(List<Long> notFieldIds) {
        // Ids to exclude, the counterpart of fieldIds. Both are null until set and stored by
        // reference.
        this.notFieldIds = notFieldIds;
    }

    /**
     * Gets field ids.
     *
     * @return the field ids
     */
    public List<Long> getFieldIds() {
        return fieldIds;
    }

    /**
     * Sets field ids.
     *
     * @param fieldIds the field ids
     */
    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    /**
     * Gets need i 18 n.
     *
     * @return the need i 18 n
     */
    public Boolean getNeedI18n() {
        // Null until set; unboxing it directly throws on null.
        return needI18n;
    }

    /**
     * Sets need i 18 n.
     *
     * @param needI18n the need i 18 n
     */
    public void setNeedI18n(Boolean needI18n) {
        this.needI18n = needI18n;
    }

    /**
     * Gets need join title.
     *
     * @return the need join title
     */
    public Boolean getNeedJoinTitle() {
        // Null until set; unboxing it directly throws on null.
        return needJoinTitle;
    }

    /**
     * Sets need join title.
     *
     * @param needJoinTitle the need join title
     */
    public void setNeedJoinTitle(Boolean needJoinTitle) {
        this.needJoinTitle = needJoinTitle;
    }

}

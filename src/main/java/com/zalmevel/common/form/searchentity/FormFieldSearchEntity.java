/*
 * Holds a wide set of optional, independent query criteria as plain properties behind
 * getter/setter pairs. The setters only assign, and nothing is checked, so a caller sets just the
 * criteria it needs and leaves the rest null. Most Boolean flags start as null, but optionTemp,
 * settingRelationDir, filterEncryptField and filterDesensitizedField start as false. The only
 * derived reads are getContainsComplex and getContainsPanel: each returns its own field when set
 * and otherwise falls back to the deprecated containsComplexAndPanel value. Equality is object
 * identity, and instances are Serializable.
 */
package com.zalmevel.common.form.searchentity;

import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.enums.field.FormFieldSearchType;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Java serialization writes every non-transient field. Any field added here must therefore have a
 * Serializable type or be marked transient, or writing an instance throws
 * NotSerializableException. The placement of field declarations among the methods has no effect on
 * behaviour.
 */
public class FormFieldSearchEntity implements Serializable
{

	/**
	 * The version stays fixed at 1, so adding fields keeps older serialized forms readable, with
	 * the new fields left at their defaults. Changing this value makes previously serialized
	 * instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 自定义参数
	 */
	private Map<String, Object> customParam;

	/**
	 * 主表ID
	 */
	private Long formTableId;

	/**
	 * 主表ID列表
	 */
	private List<Long> formTableIdList;

	/**
	 * 内容面板组件Key
	 */
	private List<String> panelComponentKeyList;

	/**
	 * 表单ID
	 */
	private Long formId;
	
	/**
	 * 字段名
	 */
	private String fieldName;
	
	/**
	 * Set independently of fieldName; neither value is derived from the other.
	 */
	private String columnName;

	/**
	 * 是否删除
	 */
	private Integer isDelete;

	/**
	 * 请注意:这里指的控件key!!!
	 */
	private List<String> componentKeyList;

	/**
	 * 请注意:这里指的控件key!!!
	 */
	private List<String> notComponentKeyList;

	/**
	 * Single-value and list criteria are separate fields throughout this class (formId/formIds,
	 * fieldId/fieldIds, subFormId/subFormIds, componentKey/componentKeyList,
	 * browserModule/browserModules, groupId/groupIds). Setting one never fills in its counterpart.
	 */
	private List<Long> formIds;

	/**
	 * fieldIds, fieldIdList, notFieldIds and ids are four unrelated lists. A setter stores the
	 * caller's list reference as given, so later changes to that list by the caller show through
	 * the getter.
	 */
	private List<Long> fieldIds;

	private List<Long> notFieldIds;

	/**
	 * A null here means the criterion was not supplied; the primitive zero default never applies
	 * because the type is Long.
	 */
	private Long fieldId;

	/**
	 * 该多布局对应的表单ID
	 */
	private Long multipleLayoutId;

	private List<Long> permissionIds;

	/**
	 * 表单状态
	 */
	private FormStatus status;

	/**
	 * Typed as FormType despite the name; it is set and read only through
	 * getOwnership/setOwnership.
	 */
	private FormType ownership;

	/**
	 * Starts as false rather than null, so getOptionTemp returns false unless a caller explicitly
	 * sets it. A caller can still store null through the setter, so readers should not assume
	 * non-null.
	 */
	private Boolean optionTemp = false;

	/**
	 * Like optionTemp, this flag defaults to false, not null. The same holds for
	 * filterEncryptField and filterDesensitizedField below.
	 */
	private Boolean settingRelationDir = false;

	private List<Long> fieldIdList;

	private FormFieldGroup formFieldGroup;

	private Long groupId;

	/**
	 * 是否过滤加密字段
	 */
	private Boolean filterEncryptField = false;

	/**
	 * 是否过滤脱敏字段
	 */
	private Boolean filterDesensitizedField = false;
	/**
	 * 是否需要复杂控件
	 */
	private Boolean needComplexField;
	/**
	 * 系统字段
	 */
	private Boolean sysField;
	private Boolean fieldStatus;

	/**
	 * 是否包含复杂控件和内容面板,true包含,false不包含,null不过滤
	 *
	 * 已过时。建议使用这两个属性：containsComplex、containsPanel
	 */
	@Deprecated
	private Boolean containsComplexAndPanel;

	/**
	 * 是否包含复杂控件,true包含,false不包含,null不过滤
	 */
	private Boolean containsComplex;

	/**
	 * Three states: true, false, or null. When null, getContainsPanel falls back to
	 * containsComplexAndPanel, so a null here does not by itself mean "no filter".
	 */
	private Boolean containsPanel;

	private String browserModule;

	private String browserType;

	private Boolean hasTemplate;

	private Boolean hasParent;

	private Long parentId;

	/**
	 * 其他字段
	 */
	private String otherProperties;

	private List<String> dataKeys;

	/**
	 * needI18N and needI18n (declared further down) are two separate fields with separate
	 * accessors. Setting one leaves the other unchanged.
	 */
	private Boolean needI18N;

	private List<String> browserModules;

	private List<String> browserTypes;

	private String formName;

	private String describe;

	private Integer physicalTable;

	private String tenantKey;

	/**
	 * orderDataList and the single orderData string are stored separately and never synchronized.
	 */
	private List<String> orderDataList;

	private String module;

	private Boolean needSubInMain;

	private List<Long> subFormIds;

	private Long subFormId;

	private Long layoutId;

	public Map<String, Object> getCustomParam() {
		return customParam;
	}

	public void setCustomParam(Map<String, Object> customParam) {
		this.customParam = customParam;
	}

	public Long getFormTableId() {
		return formTableId;
	}

	public void setFormTableId(Long formTableId) {
		this.formTableId = formTableId;
	}

	public List<Long> getFormTableIdList() {
		return formTableIdList;
	}

	public void setFormTableIdList(List<Long> formTableIdList) {
		this.formTableIdList = formTableIdList;
	}

	public List<String> getPanelComponentKeyList() {
		return panelComponentKeyList;
	}

	public void setPanelComponentKeyList(List<String> panelComponentKeyList) {
		this.panelComponentKeyList = panelComponentKeyList;
	}

	public FormFieldGroup getFormFieldGroup() {
		return formFieldGroup;
	}

	public void setFormFieldGroup(FormFieldGroup formFieldGroup) {
		this.formFieldGroup = formFieldGroup;
	}

	public Long getSubFormId() {
		return subFormId;
	}

	public void setSubFormId(Long subFormId) {
		this.subFormId = subFormId;
	}
	/**
	 * Declared between methods; in Java the position of a field declaration does not affect its
	 * initialization or visibility.
	 */
	private String orderData;

	public String getOrderData() {
		return orderData;
	}

	public void setOrderData(String orderData) {
		this.orderData = orderData;
	}
	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}

	public List<String> getComponentKeyList() {
		return componentKeyList;
	}

	public void setComponentKeyList(List<String> componentKeyList) {
		this.componentKeyList = componentKeyList;
	}

	/**
	 * Returns the raw legacy value without consulting containsComplex or containsPanel. The value
	 * still matters because both of those getters fall back to it.
	 */
	@Deprecated
	public Boolean getContainsComplexAndPanel() {
		return containsComplexAndPanel;
	}

	/**
	 * Storing a value here changes what getContainsComplex and getContainsPanel return whenever
	 * their own fields are null. For example, setting true with containsPanel null makes
	 * getContainsPanel return true.
	 */
	@Deprecated
	public void setContainsComplexAndPanel(Boolean containsComplexAndPanel) {
		this.containsComplexAndPanel = containsComplexAndPanel;
	}

	public Long getMultipleLayoutId() {
		return multipleLayoutId;
	}

	public void setMultipleLayoutId(Long multipleLayoutId) {
		this.multipleLayoutId = multipleLayoutId;
	}

	public List<Long> getPermissionIds() {
		return permissionIds;
	}

	public void setPermissionIds(List<Long> permissionIds) {
		this.permissionIds = permissionIds;
	}

	public FormStatus getStatus() {
		return status;
	}

	public void setStatus(FormStatus status) {
		this.status = status;
	}

	public FormType getOwnership() {
		return ownership;
	}

	public void setOwnership(FormType ownership) {
		this.ownership = ownership;
	}

	public Boolean getOptionTemp() {
		return optionTemp;
	}

	public void setOptionTemp(Boolean optionTemp) {
		this.optionTemp = optionTemp;
	}

	public Boolean getSettingRelationDir() {
		return settingRelationDir;
	}

	public void setSettingRelationDir(Boolean settingRelationDir) {
		this.settingRelationDir = settingRelationDir;
	}


	public List<Long> getFieldIdList() {
		return fieldIdList;
	}

	public void setFieldIdList(List<Long> fieldIdList) {
		this.fieldIdList = fieldIdList;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Boolean getFilterEncryptField() {
		return filterEncryptField;
	}

	public void setFilterEncryptField(Boolean filterEncryptField) {
		this.filterEncryptField = filterEncryptField;
	}

	public Boolean getFilterDesensitizedField() {
		return filterDesensitizedField;
	}

	public void setFilterDesensitizedField(Boolean filterDesensitizedField) {
		this.filterDesensitizedField = filterDesensitizedField;
	}

	public Boolean getNeedComplexField() {
		return needComplexField;
	}

	public void setNeedComplexField(Boolean needComplexField) {
		this.needComplexField = needComplexField;
	}

	public List<String> getNotComponentKeyList() {
		return notComponentKeyList;
	}

	public void setNotComponentKeyList(List<String> notComponentKeyList) {
		this.notComponentKeyList = notComponentKeyList;
	}

	public Boolean getSysField() {
		return sysField;
	}

	public void setSysField(Boolean sysField) {
		this.sysField = sysField;
	}

	public Boolean getFieldStatus() {
		return fieldStatus;
	}

	public void setFieldStatus(Boolean fieldStatus) {
		this.fieldStatus = fieldStatus;
	}

	/**
	 * An explicit containsComplex always wins. With containsComplex=false and the legacy value
	 * true, this returns false. With containsComplex null and the legacy value true, it returns
	 * true. With both null, it returns null, which the field comment defines as no filtering.
	 */
	public Boolean getContainsComplex() {
		if(containsComplex != null){
			return containsComplex;
		}

		return containsComplexAndPanel;
	}

	/**
	 * Stores the raw value only. Passing null re-enables the fallback to containsComplexAndPanel
	 * in the getter.
	 */
	public void setContainsComplex(Boolean containsComplex) {
		this.containsComplex = containsComplex;
	}

	public String getBrowserModule() {
		return browserModule;
	}

	public void setBrowserModule(String browserModule) {
		this.browserModule = browserModule;
	}

	public String getBrowserType() {
		return browserType;
	}

	public void setBrowserType(String browserType) {
		this.browserType = browserType;
	}

	public Boolean getHasTemplate() {
		return hasTemplate;
	}

	public void setHasTemplate(Boolean hasTemplate) {
		this.hasTemplate = hasTemplate;
	}

	public Boolean getHasParent() {
		return hasParent;
	}

	public void setHasParent(Boolean hasParent) {
		this.hasParent = hasParent;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getOtherProperties() {
		return otherProperties;
	}

	public void setOtherProperties(String otherProperties) {
		this.otherProperties = otherProperties;
	}

	public List<String> getDataKeys() {
		return dataKeys;
	}

	public void setDataKeys(List<String> dataKeys) {
		this.dataKeys = dataKeys;
	}

	public Boolean getNeedI18N() {
		return needI18N;
	}

	public void setNeedI18N(Boolean needI18N) {
		this.needI18N = needI18N;
	}

	public List<String> getBrowserModules() {
		return browserModules;
	}

	public void setBrowserModules(List<String> browserModules) {
		this.browserModules = browserModules;
	}

	public List<String> getBrowserTypes() {
		return browserTypes;
	}

	public void setBrowserTypes(List<String> browserTypes) {
		this.browserTypes = browserTypes;
	}

	/**
	 * Backed by the targetId field declared later in the class.
	 */
	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public Integer getPhysicalTable() {
		return physicalTable;
	}

	public void setPhysicalTable(Integer physicalTable) {
		this.physicalTable = physicalTable;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public List<String> getOrderDataList() {
		return orderDataList;
	}

	public void setOrderDataList(List<String> orderDataList) {
		this.orderDataList = orderDataList;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public List<Long> getFieldIds() {
		return fieldIds;
	}

	public void setFieldIds(List<Long> fieldIds) {
		this.fieldIds = fieldIds;
	}

	public List<Long> getNotFieldIds() {
		return notFieldIds;
	}

	public void setNotFieldIds(List<Long> notFieldIds) {
		this.notFieldIds = notFieldIds;
	}

	public Boolean getNeedSubInMain() {
		return needSubInMain;
	}

	public void setNeedSubInMain(Boolean needSubInMain) {
		this.needSubInMain = needSubInMain;
	}

	public List<Long> getSubFormIds() {
		return subFormIds;
	}

	public void setSubFormIds(List<Long> subFormIds) {
		this.subFormIds = subFormIds;
	}

	public Long getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(Long layoutId) {
		this.layoutId = layoutId;
	}

	/**
	 * Mirrors getContainsComplex. The panel flag wins when non-null; otherwise the deprecated
	 * combined flag is returned, which may itself be null. Example: containsPanel null and the
	 * legacy flag false give false.
	 */
	public Boolean getContainsPanel() {
		if (containsPanel != null){
			return containsPanel;
		}

		return containsComplexAndPanel;
	}

	/**
	 * Passing null here restores the fallback to containsComplexAndPanel in getContainsPanel.
	 */
	public void setContainsPanel(Boolean containsPanel) {
		this.containsPanel = containsPanel;
	}

	/**
	 * Boolean object, so null is possible; a reader that unboxes it into a boolean throws
	 * NullPointerException when it is unset.
	 */
	public Boolean getQueryColumnName() {
		return queryColumnName;
	}

	public void setQueryColumnName(Boolean queryColumnName) {
		this.queryColumnName = queryColumnName;
	}

	private Long targetId;

	private Boolean queryColumnName;

	private Long relationId;

	public Long getRelationId() {
		return relationId;
	}

	public void setRelationId(Long relationId) {
		this.relationId = relationId;
	}

	/**
	 * Reads the lowercase-n field, which is distinct from the needI18N field returned by
	 * getNeedI18N.
	 */
	public Boolean getNeedI18n() {
		return needI18n;
	}

	public void setNeedI18n(Boolean needI18n) {
		this.needI18n = needI18n;
	}

	public List<Long> getFormIds() {
		return formIds;
	}

	public void setFormIds(List<Long> formIds) {
		this.formIds = formIds;
	}

	/**
	 * No default; returns null until set.
	 */
	public Boolean getAllTable() {
		return allTable;
	}

	public void setAllTable(Boolean allTable) {
		this.allTable = allTable;
	}
	/**
	 * Independent of needI18N declared earlier, despite the near-identical name.
	 */
	private Boolean needI18n;

	private List<String> optionIds;

	private String dataKey;

	private Boolean allTable;

	private Boolean needTableName;

	private List<String> componentTypeList;

	private List<String> notComponentTypeList;

	/**
	 * Enum-typed criterion; null means no search type was chosen.
	 */
	private FormFieldSearchType fieldSearchType;

	private List<Long> dataTemplateIds;

	/**
	 * Holds a nested parameter object by reference. Mutating it after setting affects this
	 * instance too.
	 */
	private PermissionFormListParam permissionParam;

	private Boolean orderBySubFormIdAndShowOrder;

	/**
	 * Stored as a String, unlike formId, subFormId and the other identifiers in this class, which
	 * are Long.
	 */
	private String sformId;

	/**
	 * Single key, separate from componentKeyList and notComponentKeyList.
	 */
	private String componentKey;

	private String componentType;

	private Boolean needOtherProperties;

	private List<Long> groupIds;

	/**
	 * currentLangId and langId (declared below) are separate Integer fields. Neither getter reads
	 * the other.
	 */
	private Integer currentLangId;

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public Boolean getNeedTableName() {
		return needTableName;
	}

	public void setNeedTableName(Boolean needTableName) {
		this.needTableName = needTableName;
	}

	public List<String> getComponentTypeList() {
		return componentTypeList;
	}

	public void setComponentTypeList(List<String> componentTypeList) {
		this.componentTypeList = componentTypeList;
	}

	public List<String> getNotComponentTypeList() {
		return notComponentTypeList;
	}

	public void setNotComponentTypeList(List<String> notComponentTypeList) {
		this.notComponentTypeList = notComponentTypeList;
	}

	public List<Long> getDataTemplateIds() {
		return dataTemplateIds;
	}

	public void setDataTemplateIds(List<Long> dataTemplateIds) {
		this.dataTemplateIds = dataTemplateIds;
	}

	public List<String> getOptionIds() {
		return optionIds;
	}

	public void setOptionIds(List<String> optionIds) {
		this.optionIds = optionIds;
	}

	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	public PermissionFormListParam getPermissionParam() {
		return permissionParam;
	}

	public void setPermissionParam(PermissionFormListParam permissionParam) {
		this.permissionParam = permissionParam;
	}

	public FormFieldSearchType getFieldSearchType() {
		return fieldSearchType;
	}

	public void setFieldSearchType(FormFieldSearchType fieldSearchType) {
		this.fieldSearchType = fieldSearchType;
	}

	public Boolean getOrderBySubFormIdAndShowOrder() {
		return orderBySubFormIdAndShowOrder;
	}

	public void setOrderBySubFormIdAndShowOrder(Boolean orderBySubFormIdAndShowOrder) {
		this.orderBySubFormIdAndShowOrder = orderBySubFormIdAndShowOrder;
	}

	public String getSformId() {
		return sformId;
	}

	public void setSformId(String sformId) {
		this.sformId = sformId;
	}

	public String getComponentKey() {
		return componentKey;
	}

	public void setComponentKey(String componentKey) {
		this.componentKey = componentKey;
	}

	public Boolean getNeedOtherProperties() {
		return needOtherProperties;
	}

	public void setNeedOtherProperties(Boolean needOtherProperties) {
		this.needOtherProperties = needOtherProperties;
	}

	public List<Long> getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(List<Long> groupIds) {
		this.groupIds = groupIds;
	}

	public Long getFieldId() {
		return fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public Integer getCurrentLangId() {
		return currentLangId;
	}

	public void setCurrentLangId(Integer currentLangId) {
		this.currentLangId = currentLangId;
	}

	/**
     * false为不过滤,true为过滤
     */
    private Boolean noSubPanelField;

	/**
	 * Returns null when never set. The field comment defines only true (filter) and false (no
	 * filter).
	 */
	public Boolean getNoSubPanelField() {
		return noSubPanelField;
	}

	public void setNoSubPanelField(Boolean noSubPanelField) {
		this.noSubPanelField = noSubPanelField;
	}

	/**
	 * Identifier kept as a String here, unlike the Long ids elsewhere in this class.
	 */
	private String companyId;

	/**
	 * Held as one String, not a list, and returned unchanged.
	 */
	private String virtualOrganizationIds;

	/**
	 * 强制开启虚拟化
	 */
	private Boolean forceVirtualSwitch;

	/**
	 * Distinct from currentLangId; setting one does not change the other.
	 */
	private Integer langId;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getVirtualOrganizationIds() {
		return virtualOrganizationIds;
	}

	public void setVirtualOrganizationIds(String virtualOrganizationIds) {
		this.virtualOrganizationIds = virtualOrganizationIds;
	}

	public Boolean getForceVirtualSwitch() {
		return forceVirtualSwitch;
	}

	public void setForceVirtualSwitch(Boolean forceVirtualSwitch) {
		this.forceVirtualSwitch = forceVirtualSwitch;
	}

	public Integer getLangId() {
		return langId;
	}

	public void setLangId(Integer langId) {
		this.langId = langId;
	}

	/**
	 * Delegates to Object.equals, so two instances holding identical criteria are equal only if
	 * they are the same object. hashCode is inherited as well, which keeps both methods consistent
	 * with identity, so instances used as map keys or set members match by reference only.
	 */
	@Override
	public boolean equals(Object o) {
		return super.equals(o);
	}

    /**
     * Nullable flag with no default; readers must handle null separately from false.
     */
    private Boolean belongToNull;

    /**
     * Generic id list kept separate from formIds, fieldIds and the other id lists, and never
     * derived from them.
     */
    private List<Long> ids;

    public Boolean getBelongToNull() {
        return belongToNull;
    }

    public void setBelongToNull(Boolean belongToNull) {
        this.belongToNull = belongToNull;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }
}

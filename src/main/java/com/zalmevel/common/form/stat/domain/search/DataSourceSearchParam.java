/*
 * Bundles what a data-source query over one form needs as a mutable bean. It covers the form,
 * tenant and fields; which main and sub-form fields and sub-forms to include; row filters by
 * status and id; condition trees; a field-to-data-key map; and a custom SQL map. Only status
 * starts non-null, as an empty list, and every other reference field is null until set. The
 * primitive flags default to false, while the three Boolean flags default to null, so readers of
 * those must handle null as well as false.
 */
package com.zalmevel.common.form.stat.domain.search;

import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The search of a data source over a form: which form and fields, main/sub tables, statuses, ids, conditions and custom SQL pieces. */
public class DataSourceSearchParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;
    private String tenantKey;
    private List<FormField> formFields;
    /**
     * Field ids are kept as Strings, split into main-table and sub-form ids, while the sub-forms
     * themselves are identified by Long ids in subFormIds.
     */
    private Set<String> mainFieldIds;
    private Set<String> subFormFieldIds;
    private Set<Long> subFormIds;
    /**
     * Maps a sub-form name to its Long id.
     */
    private Map<String, Long> subFormNameAndId;
    /**
     * Starts as an empty list so statuses can be added without a null check. setStatus(null)
     * replaces that list, after which getStatus returns null.
     */
    private List<String> status = new ArrayList<>();
    /**
     * Row ids as Longs; formDataIdAlias beside it is a separate String.
     */
    private List<Long> filterFormDataIds;
    private String formDataIdAlias;
    /**
     * These four primitive booleans are read through get, not is, getters; bean introspection
     * accepts get for a primitive boolean, so the property names stay onlyMainTable and so on.
     */
    private boolean onlyMainTable;
    private boolean needSubFormIndex;
    private boolean mainTableOrOneSubForm;
    private boolean openMainTableOrOneSubForm;
    /**
     * Wrapper Booleans: null means never set, which differs from an explicit false.
     */
    private Boolean excludeFormData;
    private Boolean dataStatistics;
    private Boolean needSpliceDataSourceCondition;
    /**
     * ConditionTreeDto is the data-source library's condition type, kept as a list.
     */
    private List<ConditionTreeDto> conditionTreeDtoList;
    /**
     * Maps a String key to a String data key; the class only holds it.
     */
    private Map<String, String> fieldDataKeyMap;
    /**
     * Has the key-to-String shape that CustomSqlInformationUtil reads under fieldList,
     * tableMontage and searchSql. There, a null map or a missing key yields no extra SQL.
     */
    private Map<String, String> customSqlInformation;
    /**
     * The only boolean here read through an is getter, isCloseMultiSqlFit.
     */
    private boolean closeMultiSqlFit;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public List<FormField> getFormFields() {
        return formFields;
    }

    public void setFormFields(List<FormField> formFields) {
        this.formFields = formFields;
    }

    public Set<String> getMainFieldIds() {
        return mainFieldIds;
    }

    public void setMainFieldIds(Set<String> mainFieldIds) {
        this.mainFieldIds = mainFieldIds;
    }

    public Set<String> getSubFormFieldIds() {
        return subFormFieldIds;
    }

    public void setSubFormFieldIds(Set<String> subFormFieldIds) {
        this.subFormFieldIds = subFormFieldIds;
    }

    public Set<Long> getSubFormIds() {
        return subFormIds;
    }

    public void setSubFormIds(Set<Long> subFormIds) {
        this.subFormIds = subFormIds;
    }

    public Map<String, Long> getSubFormNameAndId() {
        return subFormNameAndId;
    }

    public void setSubFormNameAndId(Map<String, Long> subFormNameAndId) {
        this.subFormNameAndId = subFormNameAndId;
    }

    /**
     * Returns the list itself, so changes to it change this param.
     */
    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public List<Long> getFilterFormDataIds() {
        return filterFormDataIds;
    }

    public void setFilterFormDataIds(List<Long> filterFormDataIds) {
        this.filterFormDataIds = filterFormDataIds;
    }

    public String getFormDataIdAlias() {
        return formDataIdAlias;
    }

    public void setFormDataIdAlias(String formDataIdAlias) {
        this.formDataIdAlias = formDataIdAlias;
    }

    /**
     * Named get rather than is, like the other three primitive flags except closeMultiSqlFit.
     */
    public boolean getOnlyMainTable() {
        return onlyMainTable;
    }

    public void setOnlyMainTable(boolean onlyMainTable) {
        this.onlyMainTable = onlyMainTable;
    }

    public boolean getNeedSubFormIndex() {
        return needSubFormIndex;
    }

    public void setNeedSubFormIndex(boolean needSubFormIndex) {
        this.needSubFormIndex = needSubFormIndex;
    }

    public boolean getMainTableOrOneSubForm() {
        return mainTableOrOneSubForm;
    }

    public void setMainTableOrOneSubForm(boolean mainTableOrOneSubForm) {
        this.mainTableOrOneSubForm = mainTableOrOneSubForm;
    }

    public boolean getOpenMainTableOrOneSubForm() {
        return openMainTableOrOneSubForm;
    }

    public void setOpenMainTableOrOneSubForm(boolean openMainTableOrOneSubForm) {
        this.openMainTableOrOneSubForm = openMainTableOrOneSubForm;
    }

    public Boolean getExcludeFormData() {
        return excludeFormData;
    }

    public void setExcludeFormData(Boolean excludeFormData) {
        this.excludeFormData = excludeFormData;
    }

    public Boolean getDataStatistics() {
        return dataStatistics;
    }

    public void setDataStatistics(Boolean dataStatistics) {
        this.dataStatistics = dataStatistics;
    }

    public Boolean getNeedSpliceDataSourceCondition() {
        return needSpliceDataSourceCondition;
    }

    public void setNeedSpliceDataSourceCondition(Boolean needSpliceDataSourceCondition) {
        this.needSpliceDataSourceCondition = needSpliceDataSourceCondition;
    }

    public List<ConditionTreeDto> getConditionTreeDtoList() {
        return conditionTreeDtoList;
    }

    public void setConditionTreeDtoList(List<ConditionTreeDto> conditionTreeDtoList) {
        this.conditionTreeDtoList = conditionTreeDtoList;
    }

    public Map<String, String> getFieldDataKeyMap() {
        return fieldDataKeyMap;
    }

    public void setFieldDataKeyMap(Map<String, String> fieldDataKeyMap) {
        this.fieldDataKeyMap = fieldDataKeyMap;
    }

    public Map<String, String> getCustomSqlInformation() {
        return customSqlInformation;
    }

    public void setCustomSqlInformation(Map<String, String> customSqlInformation) {
        this.customSqlInformation = customSqlInformation;
    }

    /**
     * The one is-style getter of the class; its bean property name is closeMultiSqlFit.
     */
    public boolean isCloseMultiSqlFit() {
        return closeMultiSqlFit;
    }

    public void setCloseMultiSqlFit(boolean closeMultiSqlFit) {
        this.closeMultiSqlFit = closeMultiSqlFit;
    }
}

/*
 * Carries one form data search between services as a mutable bean: every field is set and read
 * through a plain getter and setter, with no checks and no copies. FilterFormDataSearchServiceImpl
 * fills in the form id, the employee id, the condition, hasContent and the four filter lists.
 * FormTableSearchSqlServiceImpl later reads physicalFields back when it turns the search into its
 * physical form. Every field left unset stays null, except condition, which starts as "and", and
 * the two primitive flags, which start as false.
 */
package com.zalmevel.common.form.stat.domain.search;

import com.zalmevel.common.form.common.ListStatsParam;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.stat.FormDataColumnQuery;
import com.zalmevel.common.form.stat.column.FieldColumn;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The search of a form data list or statistic: the form, its filters (all, main table, sub tables, order), fields and physical tables, map area and paging helpers. */
public class FilterFormDataSearchParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * FilterFormDataSearchServiceImpl throws FormDataSearchException before it builds a search
     * with a null form id, so searches it returns always have one.
     */
    private Long formId;
    private Long targetFormId;
    /**
     * Left null when the search service is given no user.
     */
    private Long employeeId;
    private ModuleSource model;
    private Long moduleLinkId;
    private FormParam formParam;
    /**
     * Says how the filters join. The search service replaces it only with a non-blank trimmed
     * string, so null or "" keeps "and" and " or " becomes "or"; any other non-blank text is
     * stored as it is.
     */
    private String condition = "and";
    private String keywords;
    /**
     * The search service sets this from its isSubForm argument. Being primitive, it reads as false
     * when never set.
     */
    private boolean hasContent;
    private String componentKey;
    private String componentKeys;
    /**
     * The whole list as received, or a new empty list when none was given. It holds the same
     * objects as the main and sub lists below, so a change to one filter shows in both.
     */
    private List<FilterFormDataParam> filterFormDataList;
    /**
     * Filters whose subFormId is null or empty, in the order received.
     */
    private List<FilterFormDataParam> mainFilterFormDataList;
    /**
     * Filters with a non-empty subFormId. For example, filters A (subFormId "") and B (subFormId
     * "7") give main [A] and sub [B].
     */
    private List<FilterFormDataParam> subFilterFormDataList;
    /**
     * The search service stores its subFormFilterParams argument here, or an empty list when that
     * argument is null.
     */
    private List<FilterFormDataParam> orderFormDataList;
    private List<FilterFormDataParam> createTimes;
    private List<FilterFormDataParam> finishTimes;
    private List<String> status;
    private Long fieldId;
    private Set<String> fieldIds;
    private FormDataColumnQuery dataColumn;
    private List<FieldColumn> columnFields;
    private List<FieldColumn> cardFieldIds;
    private List<FieldColumn> customColumnFields;
    /**
     * FormTableSearchSqlServiceImpl appends these after the fields it looks up by id, and does not
     * remove duplicates.
     */
    private List<FormTableField> physicalFields;
    private List<FormTable> physicalTables;
    private String statTable;
    /**
     * Raw map: nothing checks the entry types, so values read back need casts, and a wrong type
     * fails only at the cast.
     */
    private Map sqlMap;
    private Map<String, Object> params;
    private ListStatsParam listStatParam;
    private Long chartId;
    private Integer formatType;
    /**
     * The map coordinates are kept as strings and are not parsed or range-checked here.
     */
    private String centerLat;
    private String centerLng;
    private String southWestlng;
    private String southWestlat;
    private String northEastlng;
    private String northEastlat;
    private String formDataIds;
    private String formDataIdAlias;
    /**
     * This and the other Boolean wrappers read as null when unset, not false, so unboxing one in a
     * condition without a null check throws NullPointerException.
     */
    private Boolean excludeGroupBy;
    private Boolean needConcatenateFilterParamSql;
    private String source;
    private String useCase;
    private Boolean addForRelation;
    /**
     * Primitive, so false until set, unlike isFilterSub below, which can be null.
     */
    private boolean isAllData;
    private Boolean isFilterSub;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getTargetFormId() {
        return targetFormId;
    }

    public void setTargetFormId(Long targetFormId) {
        this.targetFormId = targetFormId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public ModuleSource getModel() {
        return model;
    }

    public void setModel(ModuleSource model) {
        this.model = model;
    }

    public Long getModuleLinkId() {
        return moduleLinkId;
    }

    public void setModuleLinkId(Long moduleLinkId) {
        this.moduleLinkId = moduleLinkId;
    }

    public FormParam getFormParam() {
        return formParam;
    }

    public void setFormParam(FormParam formParam) {
        this.formParam = formParam;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * A get-prefixed getter for a primitive boolean, so bean tools see a read property named
     * hasContent.
     */
    public boolean getHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getComponentKeys() {
        return componentKeys;
    }

    public void setComponentKeys(String componentKeys) {
        this.componentKeys = componentKeys;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this search.
     */
    public List<FilterFormDataParam> getFilterFormDataList() {
        return filterFormDataList;
    }

    /**
     * Stores the reference as given, without copying, so the caller and this object share the
     * list.
     */
    public void setFilterFormDataList(List<FilterFormDataParam> filterFormDataList) {
        this.filterFormDataList = filterFormDataList;
    }

    public List<FilterFormDataParam> getMainFilterFormDataList() {
        return mainFilterFormDataList;
    }

    public void setMainFilterFormDataList(List<FilterFormDataParam> mainFilterFormDataList) {
        this.mainFilterFormDataList = mainFilterFormDataList;
    }

    public List<FilterFormDataParam> getSubFilterFormDataList() {
        return subFilterFormDataList;
    }

    public void setSubFilterFormDataList(List<FilterFormDataParam> subFilterFormDataList) {
        this.subFilterFormDataList = subFilterFormDataList;
    }

    public List<FilterFormDataParam> getOrderFormDataList() {
        return orderFormDataList;
    }

    public void setOrderFormDataList(List<FilterFormDataParam> orderFormDataList) {
        this.orderFormDataList = orderFormDataList;
    }

    public List<FilterFormDataParam> getCreateTimes() {
        return createTimes;
    }

    public void setCreateTimes(List<FilterFormDataParam> createTimes) {
        this.createTimes = createTimes;
    }

    public List<FilterFormDataParam> getFinishTimes() {
        return finishTimes;
    }

    public void setFinishTimes(List<FilterFormDataParam> finishTimes) {
        this.finishTimes = finishTimes;
    }

    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Set<String> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(Set<String> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public FormDataColumnQuery getDataColumn() {
        return dataColumn;
    }

    public void setDataColumn(FormDataColumnQuery dataColumn) {
        this.dataColumn = dataColumn;
    }

    public List<FieldColumn> getColumnFields() {
        return columnFields;
    }

    public void setColumnFields(List<FieldColumn> columnFields) {
        this.columnFields = columnFields;
    }

    public List<FieldColumn> getCardFieldIds() {
        return cardFieldIds;
    }

    public void setCardFieldIds(List<FieldColumn> cardFieldIds) {
        this.cardFieldIds = cardFieldIds;
    }

    public List<FieldColumn> getCustomColumnFields() {
        return customColumnFields;
    }

    public void setCustomColumnFields(List<FieldColumn> customColumnFields) {
        this.customColumnFields = customColumnFields;
    }

    public List<FormTableField> getPhysicalFields() {
        return physicalFields;
    }

    public void setPhysicalFields(List<FormTableField> physicalFields) {
        this.physicalFields = physicalFields;
    }

    public List<FormTable> getPhysicalTables() {
        return physicalTables;
    }

    public void setPhysicalTables(List<FormTable> physicalTables) {
        this.physicalTables = physicalTables;
    }

    public String getStatTable() {
        return statTable;
    }

    public void setStatTable(String statTable) {
        this.statTable = statTable;
    }

    /**
     * Returns the raw map; entries need casts on the caller's side.
     */
    public Map getSqlMap() {
        return sqlMap;
    }

    public void setSqlMap(Map sqlMap) {
        this.sqlMap = sqlMap;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public ListStatsParam getListStatParam() {
        return listStatParam;
    }

    public void setListStatParam(ListStatsParam listStatParam) {
        this.listStatParam = listStatParam;
    }

    public Long getChartId() {
        return chartId;
    }

    public void setChartId(Long chartId) {
        this.chartId = chartId;
    }

    public Integer getFormatType() {
        return formatType;
    }

    public void setFormatType(Integer formatType) {
        this.formatType = formatType;
    }

    public String getCenterLat() {
        return centerLat;
    }

    public void setCenterLat(String centerLat) {
        this.centerLat = centerLat;
    }

    public String getCenterLng() {
        return centerLng;
    }

    public void setCenterLng(String centerLng) {
        this.centerLng = centerLng;
    }

    public String getSouthWestlng() {
        return southWestlng;
    }

    public void setSouthWestlng(String southWestlng) {
        this.southWestlng = southWestlng;
    }

    public String getSouthWestlat() {
        return southWestlat;
    }

    public void setSouthWestlat(String southWestlat) {
        this.southWestlat = southWestlat;
    }

    public String getNorthEastlng() {
        return northEastlng;
    }

    public void setNorthEastlng(String northEastlng) {
        this.northEastlng = northEastlng;
    }

    public String getNorthEastlat() {
        return northEastlat;
    }

    public void setNorthEastlat(String northEastlat) {
        this.northEastlat = northEastlat;
    }

    public String getFormDataIds() {
        return formDataIds;
    }

    public void setFormDataIds(String formDataIds) {
        this.formDataIds = formDataIds;
    }

    public String getFormDataIdAlias() {
        return formDataIdAlias;
    }

    public void setFormDataIdAlias(String formDataIdAlias) {
        this.formDataIdAlias = formDataIdAlias;
    }

    public Boolean getExcludeGroupBy() {
        return excludeGroupBy;
    }

    public void setExcludeGroupBy(Boolean excludeGroupBy) {
        this.excludeGroupBy = excludeGroupBy;
    }

    public Boolean getNeedConcatenateFilterParamSql() {
        return needConcatenateFilterParamSql;
    }

    public void setNeedConcatenateFilterParamSql(Boolean needConcatenateFilterParamSql) {
        this.needConcatenateFilterParamSql = needConcatenateFilterParamSql;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUseCase() {
        return useCase;
    }

    public void setUseCase(String useCase) {
        this.useCase = useCase;
    }

    public Boolean getAddForRelation() {
        return addForRelation;
    }

    public void setAddForRelation(Boolean addForRelation) {
        this.addForRelation = addForRelation;
    }

    /**
     * Paired with setIsAllData, so bean tools see this property as isAllData, not allData.
     */
    public boolean getIsAllData() {
        return isAllData;
    }

    public void setIsAllData(boolean isAllData) {
        this.isAllData = isAllData;
    }

    public Boolean getIsFilterSub() {
        return isFilterSub;
    }

    public void setIsFilterSub(Boolean isFilterSub) {
        this.isFilterSub = isFilterSub;
    }
}

/*
 * Builds SQL fragments for advanced search, sorting, list statistics and linked data-source
 * queries over form data, and rewrites result rows into display values. Most SQL entry points
 * first prune the search parameter against the form's available fields. They then choose a
 * generator by storage kind: physical tables go through the FormTableSearchSql helpers, and other
 * forms through the generic FormDataSearchSqlUtils builder. Generic output is passed through
 * formDataSharding.convert with a tenantKey entry. The caller's FilterFormDataSearchParam is
 * changed in place along the way: field IDs are added, filters are removed, and data IDs, the stat
 * table and the use case are set. The row-rewriting methods change the given maps, keyed by "C_"
 * plus a field ID, and return the same list.
 */
package com.zalmevel.common.form.stat.service.serarch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.common.ListStatsParam;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataMultiLangSetService;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.FormDataSharding;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.stat.FormDataColumnQuery;
import com.zalmevel.common.form.stat.FormDataStatSearchParam;
import com.zalmevel.common.form.stat.FormDataStatServiceImpl;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.dao.search.FormDataSearchDao;
import com.zalmevel.common.form.stat.domain.search.DataSourceSearchParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.physical.FormTableSearchSqlOthDbUtils;
import com.zalmevel.common.form.stat.physical.FormTableSearchSqlUtils;
import com.zalmevel.common.form.stat.physical.service.FormTableDataStatService;
import com.zalmevel.common.form.stat.physical.service.FormTableSearchSqlService;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Advanced search query processing service
 */
@Service
public class FormDataSearchServiceImpl implements FormDataSearchService {
    protected static final Logger logger = LoggerFactory.getLogger(FormDataSearchServiceImpl.class);
    /**
     * Runs the list-statistics query for non-physical forms, one batch of data IDs per call.
     */
    @Autowired
    private FormDataSearchDao formDataSearchDao;
    /**
     * Answers whether a form uses a stat table, resolves that table's name, and rewrites finished
     * SQL for the tenant through convert.
     */
    @Autowired
    private FormDataSharding formDataSharding;
    @Autowired
    private FormService formService;
    @Autowired
    private FormTableDataStatService formTableDataStatService;
    @Resource
    private FormCommonService formCommonService;
    @Autowired
    private FormTableSearchSqlService formTableSearchSqlService;
    /**
     * Decides per form, or in getDataStatSql per field, whether data lives in a physical table,
     * which selects the SQL path.
     */
    @Autowired
    private FormTableDynamicService formTableDynamicService;
    @Autowired
    private FormTableFieldService formTableFieldService;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private FormDataService formDataService;
    /**
     * Injected as the concrete class and used only to apply option styles to list statistics after
     * conversion.
     */
    @Autowired
    private FormDataStatServiceImpl formDataStatService;
    @Resource
    private FormDataMultiLangSetService formDataMultiLangSetService;
    /**
     * Form List Statistics Module Query Form Result Set
     *
     * @param formDatas
     * @param formFields
     * @param filterFormDataSearchParam
     * @return
     */
    @Override
    public List<Map<String, String>> findFormListStat(List<FormData> formDatas, List<FieldColumn> formFields, FilterFormDataSearchParam filterFormDataSearchParam, SimpleEmployee employee) {
        // Returns null rather than an empty list when there are no rows, so callers must handle
        // null.
        if (formDatas == null || formDatas.size() == 0) {
            return null;
        }
        // Also returns null when neither requested field IDs nor statistic columns are given,
        // because there would be nothing to select.
        if (CollectionUtils.isEmpty(filterFormDataSearchParam.getFieldIds()) && CollectionUtils.isEmpty(formFields)) {
            return null;
        }

        // Adds every column's ID, as a string, into the caller's field ID set, which is a Set, so
        // duplicates collapse. This runs before filterDeleteField so columns of removed fields are
        // pruned as well.
        for (FieldColumn formField : formFields) {
            filterFormDataSearchParam.getFieldIds().add(Long.toString(formField.getId()));
        }

        //Filter out fields that are no longer available in the form
        filterDeleteField(filterFormDataSearchParam, employee);

        ListStatsParam listStatParam = filterFormDataSearchParam.getListStatParam();
        List<Map<String, String>> listStats = new ArrayList<Map<String, String>>();
        // The form is taken from the first row only, so all given rows are expected to belong to
        // one form.
        Long formId = formDatas.get(0).getForm().getId();
        Form form = formService.getById(formId, employee);
        StringBuilder ids = new StringBuilder();
        // Non-physical forms are queried in batches of 950 IDs. For 2000 rows this makes calls
        // with 950, 950 and then 100 IDs. Each batch sets formDataIds on the shared param and
        // builds the sub-detail filter for just that batch.
        if (!form.isPhysicalTable()) {
            int i = 0;
            for (FormData formData : formDatas) {
                ids.append(",").append(formData.getId());
                i++;
                if (i % 950 == 0) {
                    // substring(1) drops the leading comma that each append puts before an ID.
                    String dataIds = ids.substring(1);
                    filterFormDataSearchParam.setFormDataIds(dataIds);
                    List<Map<String, String>> li = formDataSearchDao.findFormListStat(filterFormDataSearchParam,
                            FormDataSearchSqlUtils.filterSubDataDetail(filterFormDataSearchParam, dataIds),
                            employee.getTenantKey());
                    listStats.addAll(li);
                    // Resets the builder so the next batch does not resend IDs already queried.
                    ids = new StringBuilder();
                }
            }
            // Sends the leftover IDs. When the row count is an exact multiple of 950, for example
            // 1900, the builder is empty here and no extra call is made.
            if (ids.length() > 0) {
                String dataIds = ids.substring(1);
                filterFormDataSearchParam.setFormDataIds(dataIds);
                logger.info(dataIds);
                logger.info(filterFormDataSearchParam.getSubFilterFormDataList().size() + "");
                if (logger.isDebugEnabled()) {
                    logger.debug(JSON.toJSONString(filterFormDataSearchParam));
                }
                logger.info("------------");
                List<Map<String, String>> li = formDataSearchDao.
                        findFormListStat(filterFormDataSearchParam, FormDataSearchSqlUtils.filterSubDataDetail(
                                filterFormDataSearchParam, dataIds), employee.getTenantKey());
                listStats.addAll(li);
            }
        } else {
            // Physical tables skip batching; the whole computation is delegated with the columns,
            // the sub-form filters and the rows, and the elapsed milliseconds are logged.
            long begin = System.currentTimeMillis();
            listStats = formTableDataStatService.findFormListStatNew(formId, formFields,
                    filterFormDataSearchParam.getSubFilterFormDataList(), formDatas, employee);
            logger.info("findFormListStat 物理表效率： " + (System.currentTimeMillis() - begin) + " ms");
        }

        // Display conversion is guarded: any exception is logged and the unconverted statistics
        // are still styled and returned.
        try {
            // The same listStats object is handed to the parameter and is also the list returned
            // below, so changes the converter makes to it in place show in the result.
            if (listStatParam == null) {
                listStatParam = new ListStatsParam();
            }
            listStatParam.setListStats(listStats);
            listStatParam.setFormId(formId);
            // Builds lightweight FormField objects holding only ID, component key and title from
            // the columns, for the converter.
            List<FormField> fields = new ArrayList<>();
            for (FieldColumn formField : formFields) {
                fields.add(new FormField(formField.getId(), formField.getComponentKey(), formField.getTitle()));

            }
            listStatParam.setFields(fields);


            //Convert the statistics data into display format
            formCommonService.convertStatDataFormat(listStatParam, employee);

        } catch (Exception e) {
            logger.error(" 列表接口 实时获取名称异常 {}", e.getMessage(), e);
        }

        //Apply the option styles to the statistics data
        formDataStatService.conversionFieldOptionStyle(form, listStats, formFields,employee);

        return listStats;
    }

    /**
     * Multi-table conditional sorting query
     *
     * @param filterFormDataSearchParam
     * @param
     * @return
     */
    @Override
    public String filterOrderFormData(FilterFormDataSearchParam filterFormDataSearchParam, String linkTableSql, String linkTableSearchSql, SimpleEmployee employee) {
        //Filter out fields that are no longer available in the form
        filterDeleteField(filterFormDataSearchParam, employee);
        if (logger.isDebugEnabled()) {
            logger.debug("高级搜索参数==》{}    {}    {}", JSONObject.toJSONString(filterFormDataSearchParam), linkTableSql, linkTableSearchSql);
        }
        // Three cases: physical tables return their own SQL with no tenant conversion; stat tables
        // record their table name and fall through; all other forms use the generic builder
        // directly.
        if (formTableDynamicService.isPhysicalTable(filterFormDataSearchParam.getFormId(), employee)) {
            logger.info("进入物理表sql");
            FormDataStatSearchParam param = FormTableSearchSqlUtils.filterFormDataStatSearchParamToFormDataStatSearchParam(filterFormDataSearchParam, employee);
            // excludeGroupBy is copied explicitly onto the converted parameter.
            param.setExcludeGroupBy(filterFormDataSearchParam.getExcludeGroupBy());
            // The link search SQL is attached only when the flag is explicitly true; a null flag
            // counts as false. linkTableSql is not used on this path.
            if (filterFormDataSearchParam.getNeedConcatenateFilterParamSql() != null && filterFormDataSearchParam.getNeedConcatenateFilterParamSql()) {
                param.setLinkTableSearchSql(linkTableSearchSql);
            }
            String sql = formTableSearchSqlService.filterFormColumnDataPhysical(param, null, employee);
            logger.info("进入物理表sql==>{}", sql);
            return sql;
        } else if (formDataSharding.isStatTable(filterFormDataSearchParam.getFormId())) {
            logger.info("进入冗余表sql");
            String tableName = formDataSharding.getTableNameAndDataBase(filterFormDataSearchParam.getFormId(), employee.getTenantKey());
            filterFormDataSearchParam.setStatTable(tableName);
            logger.info("进入冗余表tableName ==> {}", tableName);
        }
        String sql = FormDataSearchSqlUtils.filterOrderFormData(filterFormDataSearchParam, linkTableSql, linkTableSearchSql);
        logger.info("filterOrderFormData  sql ===>" + sql);
        // Supplies the tenantKey that convert uses to rewrite the SQL for the employee's tenant.
        Map<String, String> map = new HashMap<>();
        map.put("tenantKey", employee.getTenantKey());
        return formDataSharding.convert(sql, map);
    }

    /**
     * 多表联查条件排序查询
     *
     * @param filterFormDataSearchParam
     * @return
     */
    @Override
    public String filterOrderFormData(FilterFormDataSearchParam filterFormDataSearchParam, String linkTableSql, String linkTableSearchSql, SimpleEmployee employee, Boolean needCheckParam) {
        //Filter out fields that are no longer available in the form
        filterDeleteField(filterFormDataSearchParam, employee);

        // checkStatus stays true only when the main, sub and order condition lists, the column
        // field list and the field IDs are all empty and source is empty; then "" is returned and
        // no SQL is built. Pruning runs first, so a search whose only filter names a removed field
        // also gets "". Any exception here, for example from a null list, is logged and the full
        // build runs.
        try {
            boolean checkStatus = true;
            List<FilterFormDataParam> mainFilterFormDataList = filterFormDataSearchParam.getMainFilterFormDataList();
            logger.info("mainFilterFormDataList===>" + mainFilterFormDataList.size());
            List<FilterFormDataParam> subFilterFormDataList = filterFormDataSearchParam.getSubFilterFormDataList();
            logger.info("subFilterFormDataList===>" + subFilterFormDataList.size());
            List<FilterFormDataParam> orderFormDataList = filterFormDataSearchParam.getOrderFormDataList();
            logger.info("orderFormDataList===>" + orderFormDataList.size());
            if (mainFilterFormDataList.size() > 0 || subFilterFormDataList.size() > 0 || orderFormDataList.size() > 0) {
                checkStatus = false;
            }
            FormDataColumnQuery dataColumn = filterFormDataSearchParam.getDataColumn();
            List<String> fieldList = dataColumn.getFieldList();
            logger.info("fieldList===>" + fieldList.size());
            if (fieldList.size() > 0) {
                checkStatus = false;
            }
            Set<String> fieldIds = filterFormDataSearchParam.getFieldIds();
            logger.info("fieldIds===>" + fieldIds.size());
            if (fieldIds.size() > 0) {
                checkStatus = false;
            }
            logger.info("filterFormDataSearchParam.getSource()===>" + filterFormDataSearchParam.getSource());
            if (StringUtils.isNotEmpty(filterFormDataSearchParam.getSource())) {
                checkStatus = false;
            }
            if (checkStatus) {
                return "";
            }
        } catch (Exception e) {
            logger.error("校验传递的过滤条件是不是为空异常{}", e.getMessage(), e);
        }

        // Delegates to the four-argument overload, which runs filterDeleteField again on the
        // already pruned param.
        return filterOrderFormData(filterFormDataSearchParam, linkTableSql, linkTableSearchSql, employee);
    }

    /**
     * List Statistics Module Query Form Result Set (Sorting)
     *
     * @param filterFormDataSearchParam
     * @return
     */
    @Override
    public String orderFormData(FilterFormDataSearchParam filterFormDataSearchParam, SimpleEmployee employee) {
        //Filter out fields that are no longer available in the form
        filterDeleteField(filterFormDataSearchParam, employee);
        // Has no physical-table branch: the sort SQL comes from the generic builder and is always
        // passed through tenant conversion.
        String sql = FormDataSearchSqlUtils.orderFormData(filterFormDataSearchParam);
        logger.info("orderFormData sql ===>" + sql);
        Map<String, String> map = new HashMap<>();
        map.put("tenantKey", employee.getTenantKey());
        return formDataSharding.convert(sql, map);
    }

    /**
     * Query form result set in multiple subforms
     *
     * @param filterFormDataSearchParam
     * @param dataIds
     * @param employee
     * @return
     */

    @Override
    public String filterSubDataDetail(FilterFormDataSearchParam filterFormDataSearchParam, String dataIds, SimpleEmployee employee) {
        //Filter out fields that are no longer available in the form
        filterDeleteField(filterFormDataSearchParam, employee);
        // On physical tables a WHERE fragment for statistics is built, and the use case is copied
        // when set so the generator can tell the calling context apart.
        if (formTableDynamicService.isPhysicalTable(filterFormDataSearchParam.getFormId(), employee)) {
            logger.info("进入物理表sql");
            FormDataStatSearchParam param = FormTableSearchSqlUtils.filterFormDataStatSearchParamToFormDataStatSearchParam(filterFormDataSearchParam, employee);
            if (param != null && StringUtils.isNotEmpty(filterFormDataSearchParam.getUseCase())) {
                param.setUseCase(filterFormDataSearchParam.getUseCase());
            }
            String sql = formTableSearchSqlService.filterFormColumnDataWhereForStat(param, null, employee);
            // Checks the trimmed text but prefixes the original, so "x = 1" becomes " AND x = 1"
            // while "and x = 1" or "OR ..." is kept. Only all-lower and all-upper AND/OR are
            // recognised. An empty result stays empty, and this path returns without tenant
            // conversion.
            String temSql = sql.trim();
            if (StringUtils.isNotEmpty(temSql)) {
                if (!(temSql.startsWith("and") || temSql.startsWith("AND") || temSql.startsWith("or") || temSql.startsWith("OR"))) {
                    sql = " AND " + sql;
                }
            }
            logger.info("进入物理表sql==>{}", sql);
            return sql;
        }
        // Generic path: the sub-form filter SQL is limited to the given comma-joined data IDs and
        // then tenant-converted.
        String sql = FormDataSearchSqlUtils.filterSubDataDetail(filterFormDataSearchParam, dataIds);
        logger.info("filterSubDataDetail sql ===>" + sql);
        Map<String, String> map = new HashMap<>();
        map.put("tenantKey", employee.getTenantKey());
        return formDataSharding.convert(sql, map);
    }

    /**
     * Get the sql of the linked form data source
     * Query the specified field through the form_id filtering criteria
     *
     * @param param
     * @return
     */
    @Override
    public String dataSourceFormData(DataSourceSearchParam param, SimpleEmployee employee) {
        // The physical check runs before the employee null check; the tenant key is copied onto
        // the param only when the employee has a non-empty one.
        boolean isPhysical = formTableDynamicService.isPhysicalTable(param.getFormId(), employee);
        if (employee != null && StringUtils.isNotEmpty(employee.getTenantKey())) {
            param.setTenantKey(employee.getTenantKey());
        }
        if (isPhysical) {
            logger.info("进入物理表sql");
            String sql = formTableSearchSqlService.dataSourceFormData(param, employee);
            logger.info("进入物理表sql==>{}", sql);
            return sql;
        } else {
            logger.info("进入虚拟表sql");
            // Collects main-form and sub-form field IDs into one list of Longs; a non-numeric ID
            // makes Long.parseLong throw NumberFormatException.
            List<Long> fieldIds = new ArrayList<>();
            Set<String> mainFields = param.getMainFieldIds();
            if (CollectionUtils.isNotEmpty(mainFields)) {
                mainFields.forEach(fieldId -> fieldIds.add(Long.parseLong(fieldId)));
            }
            Set<String> subFormFieldIds = param.getSubFormFieldIds();
            if (CollectionUtils.isNotEmpty(subFormFieldIds)) {
                subFormFieldIds.forEach(fieldId -> fieldIds.add(Long.parseLong(fieldId)));
            }
            List<FormField> fieldList = formFieldService.getByIds(fieldIds, employee);
            // Sub-form IDs are gathered only when the param asks for a sub-form index; the HashSet
            // keeps each sub-form once even when several of its fields are selected.
            if (CollectionUtils.isNotEmpty(fieldList) && param.getNeedSubFormIndex()) {
                //Get the added sub form ID
                Set<Long> subFormIds = new HashSet<>();
                for (FormField formField : fieldList) {
                    if (formField.getSubForm() != null && formField.getSubForm().getId() != null) {
                        subFormIds.add(formField.getSubForm().getId());
                    }
                }
                param.setSubFormIds(subFormIds);
            }
            // The loaded fields are set even when the list is empty, and DataSourceSearchUtil
            // builds the SQL from the param alone.
            param.setFormFields(fieldList);
            String sql = DataSourceSearchUtil.dataSourceFormData(param);
            logger.info("进入虚拟表sql===>{}", sql);
            return sql;
        }

    }

    /**
     * The sql of key data after the query form is processed
     *
     * @param formDataIds       FormData IDs
     * @param fieldIdList       Statistics column field IDs
     * @param paramsMap
     * @param functionTypes
     * @param roundRemainNumber Number of reserved decimal places
     * @return
     */
    @Override
    public String getDataStatSql(List<Long> formDataIds, List<Long> fieldIdList, Map<String, String> paramsMap, List<String> functionTypes, int roundRemainNumber, SimpleEmployee employee) {
        // Short form with no sub-detail filtering: a fresh search param and an empty extra map are
        // passed, so only the data IDs, fields, functions and rounding shape the SQL.
        return getDataStatSql(formDataIds, fieldIdList, paramsMap, functionTypes, roundRemainNumber, employee, false, new FilterFormDataSearchParam(), new HashMap());
    }

    /**
     * Data list post-processing: appends units to money and number fields, prefixes option types
     * for employee fields and translates multilingual fields
     *
     * @param dataList
     * @param employee
     * @return
     */
    @Override
    public List<Map<String, Object>> transDataListForDataSource(List<Map<String, Object>> dataList, SimpleEmployee employee, Map<String, Object> params) {
        // Start time for the mid and total timings logged below.
        long begin = System.currentTimeMillis();
        // Null or empty input is returned as it is.
        if (dataList == null || dataList.size() == 0) {
            return dataList;
        }
        // Row IDs are read through toString, so both numeric and string formDataId values parse;
        // rows without one are skipped.
        List<Long> formDataIds = new ArrayList<>();
        for (Map<String, Object> dataMap : dataList) {
            if (dataMap.containsKey("formDataId") && dataMap.get("formDataId") != null) {
                Long dataId = Long.parseLong(dataMap.get("formDataId").toString());
                formDataIds.add(dataId);
            }
        }

        /**
         * List filtering contains data fields, reducing SQL query
         */
        Map<String, Object> dataMapSingle = dataList.get(0);
        // Field columns are read from the first row only, so every row is expected to share its
        // column set. contains, not startsWith, is used: "C_12" gives 12, and a key like "C_12_x"
        // fails to parse and is only logged.
        Set<Long> formFieldIdSet = new HashSet<>();
        for (String columnKey : dataMapSingle.keySet()) {
            if (columnKey.contains("C_")) {
                try {
                    Long formFieldIdTemp = Long.parseLong(StringUtils.substringAfter(columnKey, "C_"));
                    formFieldIdSet.add(formFieldIdTemp);
                } catch (Exception e) {
                    logger.error("字段类型获取失败：" + columnKey + ":" + e.getMessage(), e);
                }
            }
        }
        // Sized to the number of IDs; it is filled with detail lists keyed by the data ID as a
        // string.
        Map<String, List<FormDataDetail>> formDataDetailsMap = new HashMap<>(formDataIds.size());
        List<FormData> formDataList = new ArrayList<>();
        Map<Long, FormField> formFieldMap = new HashMap<>();
        List<String> multiLangKeysList = new ArrayList<>();
        // The form is resolved from the first data ID, so all rows are expected to come from one
        // form.
        if (formDataIds.size() > 0) {
            FormData formDataInfo = formDataService.getById(formDataIds.get(0), employee);
            FormDataSearchEntity entity = new FormDataSearchEntity();
            if (formDataInfo != null && formDataInfo.getForm() != null && formDataInfo.getForm().getId() != null) {
                // Loads the form's fields with status 0, without translation, to learn each
                // field's component type.
                List<FormField> fieldList = formFieldService.getFieldByStatusWithOutI18n(formDataInfo.getForm().getId(), 0, employee);
                if (CollectionUtils.isNotEmpty(fieldList)) {
                    List<Long> needSearchFieldIds = new ArrayList<>();
                    for (FormField formField : fieldList) {
                        /**
                         * Only these component types need their data details loaded
                         */
                        String componentKey = formField.getComponentKey();
                        // Employee, organization, scope, money and number fields are kept in
                        // formFieldMap, but their details are loaded only if the field is a column
                        // of the first row. Multilingual fields add their "C_" key whether or not
                        // they appear as a column.
                        if (ComponentType.EmployeeShare.name().equals(componentKey)
                                || ComponentType.EmployeeAuthShare.name().equals(componentKey)
                                || ComponentType.EmployeeOrganization.name().equals(componentKey)
                                || ComponentType.EmployeeScope.name().equals(componentKey)
                                || ComponentType.Money.name().equals(componentKey)
                                || ComponentType.NumberComponent.name().equals(componentKey)) {
                            if (formFieldIdSet.contains(formField.getId())) {
                                needSearchFieldIds.add(formField.getId());
                            }
                            formFieldMap.put(formField.getId(), formField);
                        } else if (ComponentType.MultiLanguage.name().equals(componentKey)) {
                            multiLangKeysList.add("C_" + formField.getId());
                        }
                    }
                    entity.setFormId(formDataInfo.getForm().getId());
                    entity.setDataIds(formDataIds);
                    entity.setFieldIds(needSearchFieldIds);
                    // Loads data details for just the needed fields and rows, without option
                    // content.
                    entity.setContainsOptionContent(false);
                    entity.setContainsDataDetails(true);
                    // When no needed field is present the service is not called and formDataList
                    // stays empty, so no row gets a suffix or a prefix.
                    if (CollectionUtils.isNotEmpty(needSearchFieldIds)) {
                        if (logger.isInfoEnabled()) {
                            logger.info("transDataListForDataSource:needSearchFieldIds:" + JSON.toJSONString(needSearchFieldIds));
                        }
                        formDataList = formDataService.listBySearchEntity(entity, employee);
                    }
                }
            }
            // Keys the detail lists by the string form of the data ID so they match the row's
            // formDataId.toString().
            if (formDataList != null && formDataList.size() > 0) {
                for (FormData formData : formDataList) {
                    String formDataId = formData.getId().toString();
                    List<FormDataDetail> detailList = formData.getDataDetails();
                    formDataDetailsMap.put(formDataId, detailList);
                }
            }
        }
        long mid = System.currentTimeMillis();
        logger.info("[Mid][TIME]FormDataSearchServiceImpl.transDataListForDataSource:" + (mid - begin));
        /**
         * Multilingual component processing
         */
        if (CollectionUtils.isNotEmpty(multiLangKeysList)) {
            // Multilingual values are replaced before suffixes are added. A failure is logged and
            // the remaining steps still run.
            long beginMultiLang = System.currentTimeMillis();
            try {
                transMultiLanguageDataListForDataSource(dataList, multiLangKeysList, "C_", employee, new HashMap<>());
            } catch (Exception e) {
                logger.error("多语言组件转换异常{}", e.getMessage(), e);
            }
            long midMultiLang = System.currentTimeMillis();
            logger.info("[Mid][TIME]FormDataSearchServiceImpl.transMultiLanguageDataListForDataSource:" + (midMultiLang - beginMultiLang));
        }
        /**
         * Complete field values with the loaded data details
         */
        for (Map<String, Object> dataMapTrans : dataList) {
            // Rows without a formDataId key are left untouched.
            if (dataMapTrans.containsKey("formDataId")) {
                String dataId = dataMapTrans.get("formDataId").toString();
                // The row's data index defaults to 1; data_index is tried before DATA_INDEX, and
                // either is parsed as a double and truncated, so "2.0" gives 2.
                int dataMapDataIndexInt = 1;
                /**
                 * Get the index and obtain the corresponding field value through the index
                 */
                if (dataMapTrans.containsKey("data_index") && dataMapTrans.get("data_index") != null) {
                    Double dataMapDataIndexDouble = Double.parseDouble(dataMapTrans.get("data_index").toString());
                    dataMapDataIndexInt = dataMapDataIndexDouble.intValue();
                } else if (dataMapTrans.containsKey("DATA_INDEX") && dataMapTrans.get("DATA_INDEX") != null) {
                    Double dataMapDataIndexDouble = Double.parseDouble(dataMapTrans.get("DATA_INDEX").toString());
                    dataMapDataIndexInt = dataMapDataIndexDouble.intValue();
                }
                // Rows whose data had no loaded details pass through unchanged.
                if (formDataDetailsMap.containsKey(dataId)) {
                    List<FormDataDetail> detailList = formDataDetailsMap.get(dataId);
                    if (detailList != null && detailList.size() > 0) {
                        //Convert to index and obtain components and data
                        Map<String, FormDataDetail> fieldIdAndDataDetailMap = new HashMap<>(detailList.size());
                        // Indexes details by "C_<fieldId>_<dataIndex>", with a null index counted
                        // as 1. Later details with the same key replace earlier ones.
                        for (FormDataDetail formDataDetailInfo : detailList) {
                            final FormField field = formDataDetailInfo.getFormField();
                            Long fieldId = field.getId();
                            Long dataIndex = formDataDetailInfo.getDataIndex();
                            if (dataIndex == null) {
                                dataIndex = 1L;
                            }
                            fieldIdAndDataDetailMap.put("C_" + fieldId + "_" + dataIndex, formDataDetailInfo);
                        }
                        // For a row with DATA_INDEX 3 and column C_7, the key C_7_3 is tried first
                        // and C_7_1 second. Keys that are not field columns, such as formDataId,
                        // find no detail and are skipped.
                        for (String fieldKey : dataMapTrans.keySet()) {
                            // Concatenate fieldKey and dataMapDataIndexInt to form ID_dataIndex
                            String fieldkeyIndexKey = fieldKey + "_" + dataMapDataIndexInt;
                            //Fall back to index 1 when there is no detail for the current index
                            if (!fieldIdAndDataDetailMap.containsKey(fieldkeyIndexKey)) {
                                fieldkeyIndexKey = fieldKey + "_" + 1;
                            }

                            if (fieldIdAndDataDetailMap.containsKey(fieldkeyIndexKey)) {
                                FormDataDetail formDataDetail = fieldIdAndDataDetailMap.get(fieldkeyIndexKey);
                                final FormField field = formDataDetail.getFormField();
                                Long fieldId = field.getId();
                                String componentKey = field.getComponentKey();
                                //Employee, organization and scope values are prefixed with their option type
                                if (ComponentType.EmployeeShare.name().equals(componentKey)
                                        || ComponentType.EmployeeOrganization.name().equals(componentKey)
                                        || ComponentType.EmployeeScope.name().equals(componentKey)
                                        || ComponentType.EmployeeAuthShare.name().equals(componentKey)) {
                                    // Only the column named exactly "C_" plus the detail's field
                                    // ID is rewritten.
                                    if (fieldKey.equals("C_" + fieldId)) {
                                        List<FormDataOption> formDataOptions = formDataDetail.getDataOptions();
                                        // optionTypeMap maps each option ID to its type name. For
                                        // the all and allExternal types, employeeTypeMap also
                                        // records the type under the option ID joined with the
                                        // option's position in the list.
                                        Map<String, String> optionTypeMap = new HashMap<>(16);
                                        Map<String, String> employeeTypeMap = new HashMap<>(formDataOptions.size());
                                        int indexAll = 0;
                                        // indexAll increases for every option, null ones included,
                                        // so each stored position matches the option's place in
                                        // getDataOptions.
                                        for (FormDataOption formDataOption : formDataOptions) {
                                            if (formDataOption != null && formDataOption.getType() != null) {
                                                optionTypeMap.put(formDataOption.getOptionId(), formDataOption.getType().name());
                                                if (ModuleSource.all.name().equals(formDataOption.getType().name())
                                                        || ModuleSource.allExternal.name().equals(formDataOption.getType().name())) {
                                                    employeeTypeMap.put(formDataOption.getOptionId() + "" + indexAll, formDataOption.getType().name());
                                                }
                                            }
                                            indexAll++;
                                        }

                                        if (dataMapTrans.get(fieldKey) != null) {
                                            // The cell must be a String of comma-separated option
                                            // IDs; each becomes "type_id", or stays as the bare ID
                                            // when it has no type. With options 12 as all and 34
                                            // as allExternal, "12,34" becomes
                                            // "all_12,allExternal_34", but "34,12" stays "34,12":
                                            // the keys "340" and "121" are not found, so the type
                                            // is null.
                                            String optionIdStr = (String) dataMapTrans.get(fieldKey);
                                            final String[] optionIdList = optionIdStr.split(",");
                                            String dataBuilder = "";
                                            for (int i = 0; i < optionIdList.length; i++) {
                                                final String optionIdInfo = optionIdList[i];
                                                String type = optionTypeMap.get(optionIdInfo);
                                                if (ModuleSource.all.name().equals(type)
                                                        || ModuleSource.allExternal.name().equals(type)) {
                                                    type = employeeTypeMap.get(optionIdInfo + "" + i);
                                                }
                                                String optionType = "";
                                                if (type == null) {
                                                    optionType = optionIdInfo;
                                                } else {
                                                    optionType = type + "_" + optionIdInfo;
                                                }
                                                // Join the values with commas
                                                if (i == 0) {
                                                    dataBuilder = (dataBuilder + optionType);
                                                } else {
                                                    dataBuilder = (dataBuilder + "," + optionType);
                                                }
                                            }
                                            dataMapTrans.put(fieldKey, dataBuilder.toString());
                                        }
                                    }
                                } else if (fieldKey.equals("C_" + fieldId)) {
                                    // For a money field in a sub-form, a row with DATA_INDEX gets
                                    // the suffix only when the detail's index equals it. A row
                                    // with 2.0 whose lookup fell back to a detail at index 1
                                    // differs by 1, so this column is skipped. Only the upper-case
                                    // DATA_INDEX key is checked here.
                                    if (ComponentType.Money.name().equals(componentKey)) {
                                        //The fields of the same sub form in the main form need to match
                                        if (dataMapTrans.containsKey("DATA_INDEX") && dataMapTrans.get("DATA_INDEX") != null) {
                                            if (field.getSubForm() != null && field.getSubForm().getId() != null) {
                                                Double dataMapDataIndex = Double.parseDouble(dataMapTrans.get("DATA_INDEX").toString());
                                                Long dataIndex = formDataDetail.getDataIndex();
                                                double resultIndex = dataMapDataIndex - dataIndex;
                                                if (resultIndex != 0) {
                                                    continue;
                                                }
                                            }
                                        }
                                        // The suffix is the money type's description, appended
                                        // only when the detail belongs to this row's form data and
                                        // the cell is not null.
                                        if (formDataDetail.getType() != null && dataId.equals(formDataDetail.getFormData().getId().toString())) {
                                            String suffixType = formDataDetail.getType().getDescription(true);
                                            if (StringUtils.isNotEmpty(suffixType) && dataMapTrans.get(fieldKey) != null) {
                                                String finalData = dataMapTrans.get(fieldKey).toString() + suffixType;
                                                dataMapTrans.put(fieldKey, finalData);
                                            }
                                        }
                                    } else if (ComponentType.NumberComponent.name().equals(componentKey)) {
                                        //The fields of the same sub form in the main form need to match
                                        if (dataMapTrans.containsKey("DATA_INDEX") && dataMapTrans.get("DATA_INDEX") != null) {
                                            if (field.getSubForm() != null && field.getSubForm().getId() != null) {
                                                Double dataMapDataIndex = Double.parseDouble(dataMapTrans.get("DATA_INDEX").toString());
                                                Long dataIndex = formDataDetail.getDataIndex();
                                                double resultIndex = dataMapDataIndex - dataIndex;
                                                if (resultIndex != 0) {
                                                    continue;
                                                }
                                            }
                                        }
                                        // A stat description on the detail is preferred. Otherwise
                                        // otherProperties is read from the detail's field, or from
                                        // the field loaded into formFieldMap when that text is
                                        // empty.
                                        if (StringUtils.isNotEmpty(formDataDetail.getStatDescribe()) && dataMapTrans.get(fieldKey) != null) {
                                            String finalData = dataMapTrans.get(fieldKey).toString() + formDataDetail.getStatDescribe();
                                            dataMapTrans.put(fieldKey, finalData);
                                        } else if ((formDataDetail.getFormField() != null && StringUtils.isNotEmpty(formDataDetail.getFormField().getOtherProperties())) || formFieldMap.containsKey(fieldId)) {
                                            String otherProperties = formDataDetail.getFormField().getOtherProperties();
                                            if (StringUtils.isEmpty(otherProperties)) {
                                                final FormField formFieldTemp = formFieldMap.get(fieldId);
                                                otherProperties = formFieldTemp.getOtherProperties();
                                            }
                                            if (StringUtils.isNotEmpty(otherProperties)) {
                                                // otherProperties is parsed as JSON. Only numberType
                                                // values percentage and permil append their
                                                // FieldDescribeType symbol; any other value leaves
                                                // the cell as it is.
                                                JSONObject otherObject = JSONObject.parseObject(otherProperties);
                                                String numberType = otherObject.getString("numberType");
                                                if (StringUtils.isNotEmpty(numberType)) {
                                                    if (FieldDescribeType.percentage.name().equals(numberType) && dataMapTrans.get(fieldKey) != null) {
                                                        String finalData = dataMapTrans.get(fieldKey).toString() + FieldDescribeType.percentage.getValue();
                                                        dataMapTrans.put(fieldKey, finalData);
                                                    } else if (FieldDescribeType.permil.name().equals(numberType) && dataMapTrans.get(fieldKey) != null) {
                                                        String finalData = dataMapTrans.get(fieldKey).toString() + FieldDescribeType.permil.getValue();
                                                        dataMapTrans.put(fieldKey, finalData);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The total time includes detail loading, multilingual conversion and the rewrite pass;
        // the caller's list is returned, changed in place.
        long end = System.currentTimeMillis();
        logger.info("[Total][TIME]FormDataSearchServiceImpl.transDataListForDataSource:" + (end - begin));
        return dataList;
    }

    /**
     * The sql of key data after the query form is processed
     *
     * @param formDataIds               FormData IDs
     * @param fieldIdList               Statistics column field IDs
     * @param paramsMap
     * @param functionTypes
     * @param roundRemainNumber         Number of reserved decimal places
     * @param filterSubDetail           Whether to filter the subform data details
     * @param filterFormDataSearchParam Search parameters
     * @param extraParam                Extended parameters
     * @return
     */
    @Override
    public String getDataStatSql(List<Long> formDataIds, List<Long> fieldIdList, Map<String, String> paramsMap, List<String> functionTypes, int roundRemainNumber, SimpleEmployee employee, boolean filterSubDetail, FilterFormDataSearchParam filterFormDataSearchParam, Map<String, Object> extraParam) {
        // A null or empty field list gives "". Whether the query is physical is decided by the
        // first field ID alone.
        if (fieldIdList != null && fieldIdList.size() > 0) {
            Long fieldId = fieldIdList.get(0);
            boolean isPhysical = false;
            if (fieldId != null) {
                isPhysical = formTableDynamicService.isPhysicalTableByFieldId(fieldId, employee);
            }
            // dataIds is the comma-joined ID list, or "" when there are none; it is used only for
            // the sub-detail filter.
            String dataIds = "";
            if (CollectionUtils.isNotEmpty(formDataIds)) {
                dataIds = StringUtils.join(formDataIds, ",");
            }
            String dataStatSql = "";
            if (isPhysical) {
                // On this result tempContent holds the table name, and the block below reads it as
                // such before replacing it.
                List<FormTableField> fieldAndTableInfoByFieldIds = formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIdList, employee, false, null);
                // Get table ID and table name
                Map<Long, String> tableNameMap = new LinkedHashMap<>();
                if (fieldAndTableInfoByFieldIds != null && fieldAndTableInfoByFieldIds.size() > 0) {
                    Map<String, Long> tableNameFormIdMap = new HashMap<>();
                    Set<String> tableNames = new HashSet<>();
                    List<String> subFormIdList = new ArrayList<>();
                    // Entries with a blank table name are skipped. tableNameMap keeps table IDs in
                    // first-seen order. Each table name maps to the field's sub-form ID, or else
                    // its form ID. subFormIdList gathers sub-form IDs as strings for the filter
                    // step and may hold repeats.
                    fieldAndTableInfoByFieldIds.forEach(m -> {
                        if (m.getTempContent() == null || m.getTempContent().trim().length() <= 0) {
                            return;
                        }
                        tableNameMap.put(m.getFormTableId(), m.getTempContent());
                        tableNames.add(m.getTempContent());
                        if(m.getFormField().getSubForm() != null && m.getFormField().getSubForm().getId()!= null){
                            tableNameFormIdMap.put(m.getTempContent(), m.getFormField().getSubForm().getId());
                            subFormIdList.add(m.getFormField().getSubForm().getId().toString());
                        }else if(m.getFormField().getForm() != null && m.getFormField().getForm().getId() != null){
                            tableNameFormIdMap.put(m.getTempContent(), m.getFormField().getForm().getId());
                        }

                    });
                    ArrayList<String> strings = new ArrayList<>(tableNames);
                    strings.sort(Comparator.comparingInt(String::hashCode));
                    // Overwrites tempContent with a table alias prefix, for example table 42
                    // becomes "ft42.". This must run after the maps above are built, since it
                    // replaces the table names they were read from.
                    fieldAndTableInfoByFieldIds.forEach(f -> f.setTempContent("ft" + f.getFormTableId() + "."));
                    List<FormTable> physicalTables = new ArrayList<>();
                    for (Map.Entry<Long, String> entry : tableNameMap.entrySet()) {
                        // Each table becomes a FormTable whose ID, name and form are set in an
                        // instance initializer. The form ID comes from the name map and is null
                        // when the field had neither a sub-form nor a form ID.
                        physicalTables.add(new FormTable() {
                            private static final long serialVersionUID = -1017200794936183329L;

                            {
                                setId(entry.getKey());
                                setTableName(entry.getValue());
                                setForm(new Form(tableNameFormIdMap.get(entry.getValue())));
                            }

                        });
                    }
                    // Maps field ID to its table field; a later entry for the same field replaces
                    // an earlier one.
                    Map<Long, FormTableField> formTableFieldMap = new HashMap<>();
                    for (FormTableField formTableField : fieldAndTableInfoByFieldIds) {
                        formTableFieldMap.put(formTableField.getFormField().getId(), formTableField);
                    }
                    List<FormTableField> searchFieldList = new ArrayList<>();
                    // Keeps the requested field order and skips IDs with no table info. A size
                    // mismatch is only logged, and the SQL is still built with fewer columns.
                    for (Long fieldIdSearch : fieldIdList) {
                        if (formTableFieldMap.containsKey(fieldIdSearch)) {
                            searchFieldList.add(formTableFieldMap.get(fieldIdSearch));
                        }
                    }
                    if (searchFieldList.size() != fieldIdList.size()) {
                        if (logger.isInfoEnabled()) {
                            logger.info("sql拼接字段结果集数量不对：searchFieldList---" + JSON.toJSONString(searchFieldList));
                        }
                    }
                    dataStatSql = FormTableSearchSqlOthDbUtils.getDataStatSql(formDataIds, physicalTables, searchFieldList, paramsMap, functionTypes, roundRemainNumber);
                    String subFilterSql = "";
                    //用于定义是否过滤子表数据明细
                    if (filterSubDetail && filterFormDataSearchParam != null) {
                        List<Long> disPlayFieldIds = new ArrayList<>();
                        if (logger.isInfoEnabled()) {
                            logger.info("disPlayFieldIds--extraParam-" + JSON.toJSONString(extraParam));
                        }
                        if (extraParam != null) {
                            if (extraParam.containsKey("displayFields")) {
                                try {
                                    disPlayFieldIds = (List<Long>) extraParam.get("displayFields");
                                } catch (Exception e) {
                                    logger.error("extraParam获取展示字段异常" + e.getMessage(), e);
                                }
                                if (logger.isInfoEnabled()) {
                                    logger.info("disPlayFieldIds---" + JSON.toJSONString(disPlayFieldIds));
                                }
                            }
                        }
                        // Keeps only filters on sub-forms used by the requested fields and, when
                        // display fields are given, only filters whose field ID is among them.
                        // With sub-form "9", a filter on field "15" is kept for display list [15]
                        // or an empty list, and dropped for [16]. The caller's param is changed.
                        List<FilterFormDataParam> allFilterFormDataList = filterFormDataSearchParam.getFilterFormDataList();
                        if (CollectionUtils.isNotEmpty(allFilterFormDataList)) {
                            List<FilterFormDataParam> onlySubList = new ArrayList<>();
                            for (FilterFormDataParam allFilterFormDataParam : allFilterFormDataList) {
                                if (StringUtils.isNotEmpty(allFilterFormDataParam.getSubFormId())) {
                                    if (subFormIdList.contains(allFilterFormDataParam.getSubFormId())) {
                                        if (CollectionUtils.isNotEmpty(disPlayFieldIds)) {
                                            if (disPlayFieldIds.contains(Long.parseLong(allFilterFormDataParam.getFieldId()))) {
                                                onlySubList.add(allFilterFormDataParam);
                                            }
                                        } else {
                                            onlySubList.add(allFilterFormDataParam);
                                        }
                                    }
                                }
                            }
                            filterFormDataSearchParam.setFilterFormDataList(onlySubList);
                        }
                        // Applies the same sub-form and display-field narrowing to the sub-form
                        // filter list.
                        List<FilterFormDataParam> subFilterFormDataList = filterFormDataSearchParam.getSubFilterFormDataList();
                        if (CollectionUtils.isNotEmpty(subFilterFormDataList)) {
                            List<FilterFormDataParam> onlySubList = new ArrayList<>();
                            for (FilterFormDataParam subFilterFormDataParam : subFilterFormDataList) {
                                if (StringUtils.isNotEmpty(subFilterFormDataParam.getSubFormId())) {
                                    if (subFormIdList.contains(subFilterFormDataParam.getSubFormId())) {
                                        if (CollectionUtils.isNotEmpty(disPlayFieldIds)) {
                                            if (disPlayFieldIds.contains(Long.parseLong(subFilterFormDataParam.getFieldId()))) {
                                                onlySubList.add(subFilterFormDataParam);
                                            }
                                        } else {
                                            onlySubList.add(subFilterFormDataParam);
                                        }
                                    }
                                }
                            }
                            filterFormDataSearchParam.setSubFilterFormDataList(onlySubList);
                        }
                        //Clear main field search to avoid subtable filtering conditions in main field search
                        filterFormDataSearchParam.setMainFilterFormDataList(new ArrayList<>());
                        // The use case is read by filterSubDataDetail and copied onto the
                        // physical-table param, so the fragment is generated for data-statistics
                        // SQL.
                        filterFormDataSearchParam.setUseCase("dataStatSql");
                        // filterSubDataDetail prunes removed fields again and, on physical tables,
                        // returns a fragment that starts with AND, so it can follow the stat SQL.
                        subFilterSql = filterSubDataDetail(filterFormDataSearchParam, dataIds, employee);
                    }
                    // Appended after a space only when sub-detail filtering was requested and
                    // produced text.
                    if (filterSubDetail && StringUtils.isNotEmpty(subFilterSql)) {
                        dataStatSql = dataStatSql + " " + subFilterSql;
                    }
                } else {
                    // Without physical table info there is nothing to select from, so "" is
                    // returned without tenant conversion.
                    if (logger.isInfoEnabled()) {
                        logger.info("查询物理表字段为空：fieldAndTableInfoByFieldIds---" + JSON.toJSONString(fieldAndTableInfoByFieldIds));
                    }
                    return "";
                }
            } else {
                // Non-physical forms use the generic builder, and the sub-detail filter is built
                // from the param as given, without the sub-form narrowing done above.
                dataStatSql = FormDataSearchSqlUtils.getDataStatSql(formDataIds, fieldIdList, paramsMap, functionTypes, roundRemainNumber,employee);
                if (filterSubDetail) {
                    String filterSql = filterSubDataDetail(filterFormDataSearchParam, dataIds, employee);
                    if (StringUtils.isNotEmpty(filterSql)) {
                        dataStatSql = dataStatSql + " " + filterSql;
                    }
                }
            }
            // Both the physical and the generic SQL are tenant-converted here with the employee's
            // tenant key.
            Map<String, String> map = new HashMap<>();
            map.put("tenantKey", employee.getTenantKey());
            logger.info("分表下标租户标识===》{}", employee.getTenantKey());
            return formDataSharding.convert(dataStatSql, map);
        }
        return "";
    }

    /**
     * List Multilingual Component Data Conversion
     *
     * @param dataList
     * @param fieldKeys
     * @param employee
     * @return
     */
    @Override
    public List<Map<String, Object>> transMultiLanguageDataListForDataSource(List<Map<String, Object>> dataList, List<String> fieldKeys, String prefix, SimpleEmployee employee, Map<String, Object> params) {
        // Null or empty input is returned as it is.
        if (dataList == null || dataList.size() == 0) {
            return dataList;
        }
        // A null prefix becomes "", which selects the bare-numeric column rule below.
        if (StringUtils.isEmpty(prefix)) {
            prefix = "";
        }
        // Without given keys, the candidate field IDs come from the first row. With prefix "C_",
        // "C_88" gives 88 and "C_88_name" is skipped because its suffix is not numeric. With no
        // prefix, only wholly numeric column names are used.
        if (CollectionUtils.isEmpty(fieldKeys)) {
            Map<String, Object> dataMapSingle = dataList.get(0);
            List<Long> formFieldIdList = new ArrayList<>();
            for (String columnKey : dataMapSingle.keySet()) {
                if (StringUtils.isNotEmpty(prefix) && columnKey.contains(prefix)) {
                    try {
                        String fieldIdTempStr = StringUtils.substringAfter(columnKey, prefix);
                        if(StringUtils.isNumeric(fieldIdTempStr)){
                            Long formFieldIdTemp = Long.parseLong(fieldIdTempStr);
                            formFieldIdList.add(formFieldIdTemp);
                        }
                    } catch (Exception e) {
                        logger.error("字段类型获取失败：" + columnKey + ":" + e.getMessage(), e);
                    }
                }else if(StringUtils.isEmpty(prefix)){
                    try {
                        if(StringUtils.isNumeric(columnKey)){
                            Long formFieldIdTemp = Long.parseLong(columnKey);
                            formFieldIdList.add(formFieldIdTemp);
                        }
                    } catch (Exception e) {
                        logger.error("字段类型获取失败：" + columnKey + ":" + e.getMessage(), e);
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(formFieldIdList)) {
                // Keeps only multilingual fields and rebuilds their keys as prefix plus field ID.
                // If no candidate fields exist, fieldKeys stays empty and nothing is converted.
                List<FormField> formFieldList = formFieldService.getFieldByIdsWithNoI18n(formFieldIdList, 0, employee);
                if (CollectionUtils.isNotEmpty(formFieldList)) {
                    fieldKeys = new ArrayList<>();
                    for (FormField formField : formFieldList) {
                        if (ComponentType.MultiLanguage.name().equals(formField.getComponentKey())) {
                            fieldKeys.add(prefix + formField.getId().toString());
                        }
                    }
                }
            }
        }
        if (CollectionUtils.isNotEmpty(fieldKeys)) {
            // Gathers label IDs from every row and key; values that are not numeric are logged and
            // left out.
            List<Long> labelIds = new ArrayList<>();
            for (Map<String, Object> dataMapTrans : dataList) {
                for (String fieldKey : fieldKeys) {
                    if (dataMapTrans.containsKey(fieldKey) && dataMapTrans.get(fieldKey) != null) {
                        try {
                            Long labelId = Long.parseLong(dataMapTrans.get(fieldKey).toString());
                            labelIds.add(labelId);
                        } catch (Exception e) {
                            logger.error("获取labelId异常{}", e.getMessage(), e);
                        }
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(labelIds)) {
                Map<String, Map<String, String>> fieldKeyAndLabelInfoMap = new HashMap<>();
                // The result is grouped by field key and then maps label ID to text. The field
                // keys are given the prefix again so they line up with the row column names.
                Map<String, Map<String, String>> labelIdMap = formDataMultiLangSetService.listLabelContentGroupByField(labelIds, employee);
                if (labelIdMap != null && labelIdMap.size() > 0) {
                    if (StringUtils.isNotEmpty(prefix)) {
                        for (String fieldKey : labelIdMap.keySet()) {
                            fieldKeyAndLabelInfoMap.put(prefix + fieldKey, labelIdMap.get(fieldKey));
                        }
                    } else {
                        fieldKeyAndLabelInfoMap = labelIdMap;
                    }
                    // Each cell is replaced by its label text when a non-null mapping exists;
                    // cells with unknown label IDs keep their original value.
                    for (Map<String, Object> dataMapTrans : dataList) {
                        for (String fieldKey : fieldKeyAndLabelInfoMap.keySet()) {
                            if (dataMapTrans.containsKey(fieldKey) && dataMapTrans.get(fieldKey) != null) {
                                String labelId = dataMapTrans.get(fieldKey).toString();
                                Map<String, String> labelIdNameMap = fieldKeyAndLabelInfoMap.get(fieldKey);
                                if (labelIdNameMap.containsKey(labelId) && labelIdNameMap.get(labelId) != null) {
                                    dataMapTrans.put(fieldKey, labelIdNameMap.get(labelId));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns the same list it was given, with cells rewritten in place.
        return dataList;
    }

    /**
     * Filter out fields that are no longer available in the form
     *
     * @param filterFormDataSearchParam
     * @param employee
     */
    private void filterDeleteField(FilterFormDataSearchParam filterFormDataSearchParam, SimpleEmployee employee) {
        // All pruning runs inside one try block: a failure is logged and the param may be left
        // partly pruned.
        try {
            // If there are no available fields, they will be returned directly [available fields]
            List<FormField> fieldByStatus = formFieldService.getFieldByStatus(filterFormDataSearchParam.getFormId(), 0, employee);
            // When the form reports no available fields nothing is pruned, so every given field
            // and filter is kept.
            if (CollectionUtils.isEmpty(fieldByStatus)) {
                return;
            }
            // removeIf filter parameters in filterFormDataSearchParam
            List<String> fieldIds = fieldByStatus.stream()
                    .map(IdEntity::getId)
                    .map(String::valueOf)
                    .collect(Collectors.toList());
            // Removes field IDs and filter entries whose field ID is not available, comparing as
            // strings. With available fields 5 and 6, field IDs {"5","9"} become {"5"}. Each list
            // is changed in place on the caller's param.
            if (CollectionUtils.isNotEmpty(filterFormDataSearchParam.getFieldIds())) {
                filterFormDataSearchParam.getFieldIds().removeIf(fieldId -> !fieldIds.contains(fieldId));
            }
            if (CollectionUtils.isNotEmpty(filterFormDataSearchParam.getFilterFormDataList())) {
                filterFormDataSearchParam.getFilterFormDataList().removeIf(t -> !fieldIds.contains(t.getFieldId()));
            }
            if (CollectionUtils.isNotEmpty(filterFormDataSearchParam.getMainFilterFormDataList())) {
                filterFormDataSearchParam.getMainFilterFormDataList().removeIf(t -> !fieldIds.contains(t.getFieldId()));
            }
            if (CollectionUtils.isNotEmpty(filterFormDataSearchParam.getSubFilterFormDataList())) {
                filterFormDataSearchParam.getSubFilterFormDataList().removeIf(t -> !fieldIds.contains(t.getFieldId()));
            }
            if (CollectionUtils.isNotEmpty(filterFormDataSearchParam.getOrderFormDataList())) {
                filterFormDataSearchParam.getOrderFormDataList().removeIf(t -> !fieldIds.contains(t.getFieldId()));
            }
        } catch (Exception e) {
            logger.error("过滤删除的字段filterDeleteField--》", e);
        }
    }
}

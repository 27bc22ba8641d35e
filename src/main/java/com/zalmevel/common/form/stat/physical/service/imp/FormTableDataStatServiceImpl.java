/*
 * Computes statistics and row listings for form data kept in physical database tables. Most public
 * methods follow one path: resolve requested field ids to physical table columns through
 * getFieldAndTable, rewrite filter conditions so each field id becomes an alias-qualified column
 * such as "ft1.col", build SQL fragments through FormTableSearchSqlService, place them in the
 * caller's param map, query FormTableDataStatDao, then strip the fragments again with cleanParam.
 * The list-stat methods instead load rows table by table for batches of data ids; findFormListStat
 * merges main-form and sub-form rows by data_index through getDataDetail and mergeData. Several
 * @Deprecated methods only log, rewrite the caller's filters in place and return an empty list,
 * zero or null without querying.
 */
package com.zalmevel.common.form.stat.physical.service.imp;

import com.google.common.collect.Lists;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.aop.PhysicalExecTime;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.exception.FormTableException;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.stat.FilterFormData;
import com.zalmevel.common.form.stat.FormDataColumnQuery;
import com.zalmevel.common.form.stat.FormDataStatSearchParam;
import com.zalmevel.common.form.stat.NumberFieldStat;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.form.stat.physical.FormTableSearchSqlOthDbUtils;
import com.zalmevel.common.form.stat.physical.FormTableSearchSqlUtils;
import com.zalmevel.common.form.stat.physical.dao.FormTableDataStatDao;
import com.zalmevel.common.form.stat.physical.service.FormTableDataStatService;
import com.zalmevel.common.form.stat.physical.service.FormTableSearchSqlService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean with no per-request fields: each call keeps its working state in local variables and
 * in the param map the caller passes in, which most methods write to and some read back before
 * returning.
 */
@Service
public class FormTableDataStatServiceImpl implements FormTableDataStatService {
    /**
     * Runs the final statistic, list, count and row-detail queries once the SQL fragments and
     * converted filters are ready.
     */
    @Autowired
	private FormTableDataStatDao formTableDataStatDao;
    /**
     * Maps form field ids to FormTableField records; the code reads the physical table name from
     * getTempContent, the column from getColumnName and the owning main or sub form from
     * getFormField.
     */
    @Autowired
	private FormTableFieldService formTableFieldService;
    /**
     * Used by findFormListStatNew to get every physical table of a form in a fixed order; a
     * table's position in that list becomes its "ft{i}" alias number.
     */
    @Autowired
    private FormTableDynamicService formTableDynamicService;
    /**
     * Turns a FormDataStatSearchParam into SQL fragment strings (detail join, permission clause,
     * column filter, filter list) that are passed to the DAO through param.
     */
    @Autowired
    private FormTableSearchSqlService formTableSearchSqlService;
    /**
     * Consulted only by getFieldAndTable, to find a form's main table when none of the loaded
     * fields sits in the main form.
     */
    @Autowired
    private FormTableService       formTableService;

    /**
     * Column keys that getDataDetail leaves unprefixed in row maps; every other key is renamed to
     * "ft{i}key". mergeData looks up "id", "data_index" and "form_data" by their bare names, so
     * taking one of them out of this map would break the merge. Only containsKey is used; the
     * values are never read.
     */
    private static final Map<String, String> FIX_COLUMN = new HashMap<String, String>();
    static {
        FIX_COLUMN.put("id", "id");
        FIX_COLUMN.put("data_index", "data_index");
        FIX_COLUMN.put("form_data", "form_data");
        FIX_COLUMN.put("form_data_id", "form_data_id");
    }
    /**
     * 日志
     */
    private static final Logger logger = LoggerFactory.getLogger(FormTableFieldStatServiceImpl.class);

    /**
     * Ignores every argument and returns a new empty list, so callers get no rows and nothing in
     * param is changed.
     */
    @Override
    @PhysicalExecTime
    @Deprecated
    public List<FormData> getStatFormDataForReport(Map<String, Object> param, List<FilterFormData> mainFilterFormData,
                                                   List<FilterFormData> subFilterFormData, List<FilterFormData> orderFormData, Set<String> fieldIds,
                                                   FormDataColumnQuery dataColumn, String tenantKeyLoc, Page<FormData> page) {
        return new ArrayList<>();
    }

    /**
     * Removes the three SQL fragments that the stat and report methods store in the caller's map
     * before querying, so a reused map does not carry them into the next call. It is reached only
     * after the DAO returns; "physicalTables" and "fieldList" stay in the map.
     */
    private void cleanParam(Map param) {
        param.remove("formDataDetail");
        param.remove("filterFormColumnDataWhere");
        param.remove("permissionReport");
    }


    /**
     * Builds one flat row per data index for the given data rows by grouping the requested fields
     * by form and table, turning sub-form filters into physical filters per form, and running
     * getDataDetail on batches of at most 950 data ids. Each batch appends its merged rows to
     * resultData in order.
     */
    @Override
    @PhysicalExecTime
    public List<Map<String, String>> findFormListStat(Long formId, List<FieldColumn> formFields,
                                                      List<FilterFormData> subFilterFormDataDetails,
                                                      List<FormData> dataList, SimpleEmployee employee) {
        List<Map<String, String>> resultData = new ArrayList<>();

        // Field ids keep the order of formFields; duplicates are passed on as they are.
        List<Long> fieldIds = new ArrayList<>();
        formFields.forEach(m -> {
            fieldIds.add(m.getId());
        });

        List<FormTableField> fieldList = new ArrayList<>();
        // This lookup passes no table-name set, so only fieldList is filled, sorted by tempType.
        getAllFieldAndTable(fieldIds, fieldList, employee);
        // With no resolvable fields there is nothing to query, so an empty list is returned and no
        // batch runs.
        if (fieldList.size() == 0) {
            logger.info("物理表数据统计异常，列信息不存在。fieldIdList={}", fieldList);
            return new ArrayList<>();
        }
        // Two-level grouping: the outer key is the sub-form id for sub-form fields and the main
        // form id otherwise, and the inner key is the physical table name. Insertion order follows
        // the tempType-sorted fieldList, and getDataDetail later numbers the outer entries ft0,
        // ft1, ... in that order. Example: f1 in main form 10 on table t_main and f2 in sub form
        // 20 on t_sub give {"10":{"t_main":[f1]},"20":{"t_sub":[f2]}}, with aliases ft0 and ft1.
        Map<String, Map<String, List<FormTableField>>> tableFieldMap = new LinkedHashMap<>();
        for (FormTableField formTableField : fieldList) {
            // The form key must match the one computed for filters below, because getDataDetail
            // reads filters with the same string key.
            Long formFlag = formTableField.getFormField().getSubForm() == null ? formTableField.getFormField().getForm().getId() : formTableField.getFormField().getSubForm().getId();
            String tableName = formTableField.getTempContent();
            Map<String, List<FormTableField>> tableMap = tableFieldMap.getOrDefault(formFlag.toString(), new LinkedHashMap<>());
            List<FormTableField> tableFieldList = tableMap.getOrDefault(tableName, new ArrayList<>());
            tableFieldList.add(formTableField);
            tableMap.put(tableName, tableFieldList);
            tableFieldMap.put(formFlag.toString(), tableMap);
        }
        // Index by form field id, used only to find which form a filter's field belongs to.
        Map<Long, List<FormTableField>> fieldMap = fieldList.stream().collect(Collectors.groupingBy(field -> field.getFormField().getId()));

        // Filters keyed by the same form-key strings as tableFieldMap; it stays empty when no sub
        // filters are given, and getDataDetail then builds no filter SQL.
        Map<String, List<FilterFormData>> tableFilterMap = new HashMap<>();
        if (subFilterFormDataDetails != null && subFilterFormDataDetails.size() > 0) {
            // groupingBy throws a NullPointerException if any filter has a null field id, and each
            // key is later parsed with Long.parseLong, so every id must be numeric text.
            Map<String, List<FilterFormData>> filterFieldMap = subFilterFormDataDetails.stream().collect(Collectors.groupingBy(FilterFormData::getFieldId));
            for (Map.Entry<String, List<FilterFormData>> fieldEntry : filterFieldMap.entrySet()) {
                String fieldId = fieldEntry.getKey();
                List<FilterFormData> fieldData = fieldEntry.getValue();
                // Filters on fields that are not among the requested columns are dropped, since no
                // table or form is known for them.
                if (fieldMap.containsKey(Long.parseLong(fieldId))) {
                    List<FormTableField> tableFields = fieldMap.get(Long.parseLong(fieldId));
                    if (CollectionUtils.isEmpty(tableFields)) {
                        continue;
                    }
                    // The first table entry is enough here because every entry for one form field
                    // id carries the same owning form.
                    FormTableField formTableField = tableFields.get(0);
                    Long formFlag = formTableField.getFormField().getSubForm() == null ? formTableField.getFormField().getForm().getId() : formTableField.getFormField().getSubForm().getId();
                    List<FilterFormData> filterFormData = tableFilterMap.getOrDefault(formFlag.toString(), new ArrayList<>());
                    filterFormData.addAll(fieldData);
                    tableFilterMap.put(formFlag.toString(), filterFormData);
                }
            }
            // Second pass: each form's collected filters are rewritten against all tables and
            // fields of that form. The lookup in tableFieldMap always finds an entry, because both
            // maps take their keys from the same fieldList.
            for (Map.Entry<String, List<FilterFormData>> tableEntry : tableFilterMap.entrySet()) {
                String tableId = tableEntry.getKey();
                List<FilterFormData> filterFormData = tableEntry.getValue();
                Map<String, List<FormTableField>> tableMap = tableFieldMap.get(tableId);
                List<FormTableField> tableFields = new ArrayList<>();
                tableMap.values().forEach(tableFields::addAll);
                // The converted list replaces the raw one under the same form key; getDataDetail
                // receives only converted filters.
                List<FilterFormData> filterFormData1 = FormTableSearchSqlUtils.convertPhysicalFilterDataList(filterFormData, new ArrayList<>(tableMap.keySet()), tableFields);
                tableFilterMap.put(tableId, filterFormData1);
            }
        }
        // Lists.partition returns consecutive sublists of up to 950 rows, so 2000 rows give
        // batches of 950, 950 and 100, which bounds how many ids each getDataDetail query gets.
        List<List<FormData>> partition = Lists.partition(dataList, 950);
        partition.forEach(datas -> {
            List<Long> dataIds = new ArrayList<>();
            for (FormData data : datas) {
                // Negative data ids are skipped. A batch made only of them still calls
                // getDataDetail with an empty id list, and mergeData then adds no rows.
                if (data.getId() < 0) {
                    continue;
                }
                dataIds.add(data.getId());
            }
            getDataDetail(formId, tableFieldMap, tableFilterMap, dataIds, resultData, employee);
            dataIds.clear();
        });
        return resultData;
    }

    /**
     * Variant of findFormListStat driven by FilterFormDataParam. It rewrites each filter's fieldId
     * to "ft{index}.{column}", where index is the field's table position in the form's full table
     * list, then loads all fields of the form for comma-joined batches of data ids through
     * getDataDetailNew. The caller's filter objects are changed in place.
     */
    @Override
    @PhysicalExecTime
    public List<Map<String, String>> findFormListStatNew(Long formId, List<FieldColumn> formFields, List<FilterFormDataParam> subFilterFormDataParams, List<FormData> dataList, SimpleEmployee employee) {
        List<Map<String, String>> resultData = new ArrayList<>();

        List<Long> fieldIds = new ArrayList<>();
        formFields.forEach(m -> {
            fieldIds.add(m.getId());
        });

        List<FormTableField> fieldIdList = new ArrayList<>();
        LinkedHashSet<String> tableNames = new LinkedHashSet<>();
        // Fills fieldIdList with the requested fields (deleteStatus 0, no translation); only that
        // list is read later in this method.
        getFieldAndTable(fieldIds, fieldIdList, tableNames, employee);
        if (fieldIdList.size() == 0) {
            logger.info("物理表数据统计异常，列信息不存在。fieldIdList={}", fieldIdList);
            return new ArrayList<>();
        }
        //根据formid获取所有表名  以及对应的顺  后面sql构造会用到
        List<FormTable> tableNameList = formTableDynamicService.findAllTableName(formId, employee);
        // Every field of the form, not just the requested ones, is passed as the column list to
        // getDataDetailNew, so result rows carry all columns.
        List<FormTableField> fieldAllList = formTableFieldService.selectFormFieldAllByFormId(formId, employee);
        // subFilterFormDataParams must not be null; its size is read without a check.
        if (subFilterFormDataParams.size() > 0) {
            subFilterFormDataParams.forEach(m -> {
                String componentKey = m.getComponentKey();
                //判断是联动单选
                if (ComponentConfig.isComboSelect(componentKey)) {
                    List<FilterFormDataParam> children = m.getChildren();
                    if (children.size() > 0) {
                        // A return inside this lambda ends work on the current child only, acting
                        // like continue for the next child.
                        children.forEach(z -> {
                            Iterator childIterator = fieldIdList.iterator();
                            while (childIterator.hasNext()) {
                                FormTableField childFieldRes = (FormTableField) childIterator.next();
                                if (childFieldRes.getFormField().getId().toString().equals(z.getFieldId())) {
                                    // The alias number is the table's index in tableNameList.
                                    // Example: tables [t_main, t_sub1, t_sub2] and a field on
                                    // t_sub1 with column c5 give "ft1.c5". If no table name
                                    // matches, the fieldId is left unchanged.
                                    for (int childIndex = 0; childIndex < tableNameList.size(); childIndex++) {
                                        FormTable childTableRes = tableNameList.get(childIndex);
                                        if (childFieldRes.getTempContent().equals(childTableRes.getTableName())) {
                                            z.setFieldId("ft" + childIndex + "." + childFieldRes.getColumnName());
                                            return;
                                        }
                                    }
                                    // Only the first field whose id matches is used; the search
                                    // stops whether or not its table was found.
                                    return;
                                }
                            }
                        });
                    }

                } else {
                    // Same rewrite as the combo case, applied to the param itself, which ends at
                    // the first matching field.
                    Iterator iterator = fieldIdList.iterator();
                    while (iterator.hasNext()) {
                        FormTableField fieldRes = (FormTableField) iterator.next();
                        if (fieldRes.getFormField().getId().toString().equals(m.getFieldId())) {
                            for (int i = 0; i < tableNameList.size(); i++) {
                                FormTable nameRes = tableNameList.get(i);
                                if (fieldRes.getTempContent().equals(nameRes.getTableName())) {
                                    m.setFieldId("ft" + i + "." + fieldRes.getColumnName());
                                    return;
                                }
                            }
                            return;
                        }
                    }
                }
            });
        }
        // rowCount counts only non-negative ids and goes up after the flush check, so the first
        // flush happens when rowCount is 950, after 951 ids (counts 0 to 950), and later flushes
        // come every 950 ids. The rowCount > 1 term stops a flush on the very first id, where 0 %
        // 950 is also 0.
        int rowCount = 0;
        StringBuilder dataIds = new StringBuilder();
        for (FormData data : dataList) {
            if (data.getId() < 0) {
                continue;
            }
            if (dataIds.length() == 0) {
                dataIds.append(data.getId());
            } else {
                dataIds.append(",").append(data.getId());
            }
            if (rowCount % 950 == 0 && rowCount > 1) {
                getDataDetailNew(tableNameList, subFilterFormDataParams, dataIds.toString(), fieldAllList, resultData);
                // Resetting the builder starts the next comma-joined id string empty, so the next
                // append takes the no-comma branch.
                dataIds.setLength(0);
            }
            rowCount++;
        }
        // Sends the ids left over after the last full batch; if no id was non-negative, no query
        // runs and the list stays empty.
        if (dataIds.length() > 0) {
            getDataDetailNew(tableNameList, subFilterFormDataParams, dataIds.toString(), fieldAllList, resultData);
        }
        return resultData;
    }

	/**
	 * Deprecated path that only prepares state: when param holds "fieldIdList", it resolves those
	 * fields, stores their tables as "physicalTables", rewrites the main and sub filters in place
	 * to "ft{i}.column", and stores the fields as "fieldList". It never queries and always returns
	 * an empty list.
	 */
	@Override
	@PhysicalExecTime
	@Deprecated
	public List<NumberFieldStat> findFieldStatForFlow(Map<String, Object> param, List<FilterFormData> mainFilterFormDatas, List<FilterFormData> subFilterFormDatas, Set<String> fieldIds, List<FilterFormData> subFilterFormDataDetails, String dataIds, FormDataColumnQuery dataColumn, String tenantKeyLoc) {
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.physical.service.imp.FormTableDataStatServiceImpl.findFieldStatForFlow");
        // 获取物理表 和 字段
        List<FormTableField> fieldResList = new ArrayList<>();
        // The value must be a HashSet<Long>; any other type fails the cast with a
        // ClassCastException.
        if (param.get("fieldIdList") != null) {
            @SuppressWarnings("all")
            HashSet<Long> fieldIdList = (HashSet<Long>) param.get("fieldIdList");
            // 存放表名集合
            LinkedHashSet<String> tableNames = new LinkedHashSet<>();
            // The anonymous SimpleEmployee subclass sets only the tenant key in its instance
            // initializer; the other employee fields keep their defaults.
            getFieldAndTable(new ArrayList<>(fieldIdList), fieldResList, null, new SimpleEmployee() {
                private static final long serialVersionUID = -8055650899628783964L;

                {
                    setTenantKey(tenantKeyLoc);
                }
            });
            // If none of the ids resolve, the method returns before writing "physicalTables" or
            // "fieldList" to param.
            if (fieldResList.size() == 0) {
                logger.info("物理表数据统计异常，列信息不存在。fieldIdList={}", fieldIdList);
                return new ArrayList<>();
            }
            if (fieldIdList.size() > 0) {
                // This second lookup appends the same fields to fieldResList again, this time
                // collecting table names. The rewrite loops stop at the first match, so the
                // repeated entries do not change the result.
                getFieldAndTable(new ArrayList<>(fieldIdList), fieldResList, tableNames, new SimpleEmployee() {
                    private static final long serialVersionUID = 4011340834721403621L;

                    {
                        setTenantKey(tenantKeyLoc);
                    }
                });
            }

            // The list order is main table first, then other tables in field order, so the main
            // table always gets alias ft0.
            List<String> tableNameList = new ArrayList<>(tableNames);
            // 放入物理表
            param.put("physicalTables", tableNameList);

            // 转换 mainFilterFormDatas
            if (mainFilterFormDatas.size() > 0) {
                // Example: tableNameList ["t_main","t_sub"] and a filter with fieldId " 42 " that
                // matches field 42 on t_sub, column "f_amount", becomes "ft1.f_amount". Trimming
                // both sides lets padded ids match, and indexOf gives -1 (so "ft-1.") when the
                // field's table name is not in the list.
                mainFilterFormDatas.forEach(m -> {
                    if (m.getFieldId() != null) {
                        Iterator iterator = fieldResList.iterator();
                        while (iterator.hasNext()) {
                            FormTableField fieldRes = (FormTableField) iterator.next();
                            if (fieldRes.getFormField().getId().toString().trim().equals(m.getFieldId().trim())) {
                                int i = tableNameList.indexOf(fieldRes.getTempContent());
                                m.setFieldId("ft" + i + "." + fieldRes.getColumnName());
                                return;
                            }
                        }
                    }
                });
            }

            // 转换 subFilterFormDatas
            if (subFilterFormDatas.size() > 0) {
                // Sub-form filters get the same in-place rewrite against the same table list, so
                // main and sub filters share one alias numbering.
                subFilterFormDatas.forEach(m -> {
                    if (m.getFieldId() != null) {
                        Iterator iterator = fieldResList.iterator();
                        while (iterator.hasNext()) {
                            FormTableField fieldRes = (FormTableField) iterator.next();
                            if (fieldRes.getFormField().getId().toString().trim().equals(m.getFieldId().trim())) {
                                int i = tableNameList.indexOf(fieldRes.getTempContent());
                                m.setFieldId("ft" + i + "." + fieldRes.getColumnName());
                                return;
                            }
                        }
                    }
                });
            }
        }
        // Written even when "fieldIdList" is absent, in which case it is an empty list.
        param.put("fieldList", fieldResList);
        // 直接返回空
        return new ArrayList<>();
	}

	/**
	 * Computes field statistics for a report. Fields from param "fieldIdList" are the measured
	 * fields, while fieldIds name every field used in filters and columns. Both are resolved to
	 * physical columns, filters and dataColumn are converted, SQL fragments are built from a
	 * FormDataStatSearchParam made from param, and the DAO runs the query. When "fieldIdList" is
	 * missing, the filters pass through unconverted.
	 */
	@Override
	@PhysicalExecTime
    @Deprecated
    public List<NumberFieldStat> findFieldStatForReport(Map<String, Object> param,
                                                                    List<FilterFormData> mainFilterFormDatas,
                                                                    List<FilterFormData> subFilterFormDatas, Set<String> fieldIds,
                                                                    List<FilterFormData> subFilterFormDataDetails,
                                                                    String dataIds, FormDataColumnQuery dataColumn,
                                                                    String tenantKeyLoc) {
        logger.info("调用了表单废弃接口com.weaver.common.form.data.option.FormDataOptionServiceImpl.queryRelevanceDataOptions");
        // 获取物理表 和 字段
        List<Long> fieldList = new ArrayList<>();
        List<FormTableField> numberFieldResList = new ArrayList<>();
        List<FormTableField> filterFieldResList = new ArrayList<>();
        if (param.get("fieldIdList") != null) {
            // Each id is parsed with Long.parseLong, so fieldIds must be non-null and numeric text
            // whenever "fieldIdList" is present.
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            // 获取字段信息
            @SuppressWarnings("all")
            HashSet<Long> fieldIdList = (HashSet<Long>) param.get("fieldIdList");
            // 存放表名集合
            LinkedHashSet<String> tableNames = new LinkedHashSet<>();
            // 重点字段
            getFieldAndTable(new ArrayList<>(fieldIdList), numberFieldResList, null, new SimpleEmployee() {
                private static final long serialVersionUID = 6017305031379867007L;

                {
                    setTenantKey(tenantKeyLoc);
                }
            });
            // No measured field means no statistic, so an empty list is returned before param is
            // changed.
            if (numberFieldResList.size() == 0) {
                logger.info("物理表数据统计异常，列信息不存在。fieldIdList={}", fieldIdList);
                return new ArrayList<>();
            }
            // 重点字段 放入param
            param.put("fieldList", numberFieldResList);

            // 根据字段查询 对应的字段信息
            if (fieldList.size() > 0) {
                getFieldAndTable(fieldList, filterFieldResList, tableNames, new SimpleEmployee() {
                    private static final long serialVersionUID = 6847993481888649335L;

                    {
                        setTenantKey(tenantKeyLoc);
                    }
                });
            }
            // 将重点字段加入表里面
            filterFieldResList.addAll(numberFieldResList);

            // List order sets the aliases: main table ft0, then the other tables in field order.
            List<String> tableNameList = new ArrayList<>(tableNames);
            // 放入物理表
            param.put("physicalTables", tableNameList);

            // 转换字段
            mainFilterFormDatas = FormTableSearchSqlUtils.convertPhysicalFilterDataList(mainFilterFormDatas,
                    tableNameList, filterFieldResList);
            subFilterFormDatas = FormTableSearchSqlUtils.convertPhysicalFilterDataList(subFilterFormDatas, tableNameList,
                    filterFieldResList);
            dataColumn = FormTableSearchSqlUtils.convertDataColumnToPhysical(dataColumn, tableNameList,
                    filterFieldResList);
        }
        // param转换stat
        FormDataStatSearchParam statParam = getFormDataStatParam(param);
        // 其他条件 放入 statParam
        if (param.get("physicalTables") != null) {
            // Each table name is wrapped in a FormTable with only its name set, in the same order,
            // so the SQL service numbers tables the same way the filters were aliased.
            List<FormTable> physicalTables = new ArrayList<>();
            @SuppressWarnings("unchecked")
            List<String> tableNames = (List<String>) param.get("physicalTables");
            tableNames.forEach(m -> {
                physicalTables.add(new FormTable() {
                    private static final long serialVersionUID = -8525092606545075577L;

                    {
                        setTableName(m);
                    }
                });
            });
            statParam.setPhysicalTables(physicalTables);
        }
        // The SQL service receives both the combined filter list and the main and sub lists on
        // their own.
        List<FilterFormData> filterFormDatas = new ArrayList<>();
        filterFormDatas.addAll(mainFilterFormDatas);
        filterFormDatas.addAll(subFilterFormDatas);
        statParam.setFilterFormDatas(filterFormDatas);
        statParam.setMainFilterFormDatas(mainFilterFormDatas);
        statParam.setSubFilterFormDatas(subFilterFormDatas);

        SimpleEmployee employee = new SimpleEmployee() {
            private static final long serialVersionUID = 7914809290750058801L;

            {
                setTenantKey(tenantKeyLoc);
            }
        };

        // Each fragment is stored in param under a fixed key so the DAO gets it along with the
        // map; cleanParam removes these three keys once the query returns.
        String formDataDetail = formTableSearchSqlService.formDataDetailPhysical(statParam, null, employee);
        param.put("formDataDetail", formDataDetail);
        String permissionReport = formTableSearchSqlService.getPermissionReport(statParam, employee);
        param.put("permissionReport", permissionReport);
        String filterFormColumnDataWhere = formTableSearchSqlService.filterFormColumnDataWhere(statParam, null, employee);
        param.put("filterFormColumnDataWhere", filterFormColumnDataWhere);

        List<NumberFieldStat> fieldStatForReport = formTableDataStatDao.findFieldStatForReport(param,
                mainFilterFormDatas, subFilterFormDatas, fieldIds, subFilterFormDataDetails, dataIds, dataColumn,
                tenantKeyLoc);
        cleanParam(param);
        return fieldStatForReport;
    }

	/**
	 * Deprecated preparation-only path. It resolves measured and filter fields, stores "fieldList"
	 * and "physicalTables" in param, and rewrites the main and sub filters in place, then returns
	 * an empty list. Unlike the similar methods, it throws when no measured field resolves instead
	 * of returning early.
	 */
	@Override
	@Deprecated
	public List<FormData> getStatFormDatasForFlow(Map<String, Object> param, List<FilterFormData> mainFilterFormDatas, List<FilterFormData> subFilterFormDatas, List<FilterFormData> orderFormDatas, Set<String> fieldIds, FormDataColumnQuery dataColumn, SimpleEmployee employee, Page<FormData> page) {
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.physical.service.imp.FormTableDataStatServiceImpl.getStatFormDatasForFlow");
        // 获取物理表 和 字段
        List<Long> fieldList = new ArrayList<>();
        List<FormTableField> numberFieldResList = new ArrayList<>();
        List<FormTableField> filterFieldResList = new ArrayList<>();
        if (param.get("fieldIdList") != null) {
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            // 获取字段信息
            @SuppressWarnings("all")
            HashSet<Long> fieldIdList = (HashSet<Long>) param.get("fieldIdList");
            // 存放表名集合
            LinkedHashSet<String> tableNames = new LinkedHashSet<>();
            // 重点字段
            getFieldAndTable(new ArrayList<>(fieldIdList), numberFieldResList, null, employee);
            if (numberFieldResList.size() == 0) {
                // The exception message is a localized label looked up through SystemEnv, with the
                // given Chinese text as its default.
                throw new FormTableException(SystemEnv.getHtmlLabelName(299888L, "物理表数据统计异常，列信息不存在。"));
            }
            // 重点字段 放入param
            param.put("fieldList", numberFieldResList);

            // 根据字段查询 对应的字段信息
            if (fieldList.size() > 0) {
                getFieldAndTable(fieldList, filterFieldResList, tableNames, employee);
            }
            // 将重点字段加入表里面
            filterFieldResList.addAll(numberFieldResList);

            List<String> tableNameList = new ArrayList<>(tableNames);
            // 放入物理表
            param.put("physicalTables", tableNameList);

            // 转换 mainFilterFormDatas
            if (mainFilterFormDatas.size() > 0) {
                // The rewrite searches filterFieldResList, which holds the measured fields as
                // well, so filters on measured fields are also turned into "ft{i}.column".
                mainFilterFormDatas.forEach(m -> {
                    if (m.getFieldId() != null) {
                        Iterator iterator = filterFieldResList.iterator();
                        while (iterator.hasNext()) {
                            FormTableField fieldRes = (FormTableField) iterator.next();
                            if (fieldRes.getFormField().getId().toString().trim().equals(m.getFieldId().trim())) {
                                int i = tableNameList.indexOf(fieldRes.getTempContent());
                                m.setFieldId("ft" + i + "." + fieldRes.getColumnName());
                                return;
                            }
                        }
                    }
                });
            }

            // 转换 subFilterFormDatas
            if (subFilterFormDatas.size() > 0) {
                subFilterFormDatas.forEach(m -> {
                    if (m.getFieldId() != null) {
                        Iterator iterator = filterFieldResList.iterator();
                        while (iterator.hasNext()) {
                            FormTableField fieldRes = (FormTableField) iterator.next();
                            if (fieldRes.getFormField().getId().toString().trim().equals(m.getFieldId().trim())) {
                                int i = tableNameList.indexOf(fieldRes.getTempContent());
                                m.setFieldId("ft" + i + "." + fieldRes.getColumnName());
                                return;
                            }
                        }
                    }
                });
            }
        }
        return new ArrayList<>();
	}

	/**
	 * Main row-listing path for statistics. It resolves measured and filter fields, converts
	 * dataColumn and the main and sub filters to physical columns, builds SQL fragments with join
	 * type "FIRST", and asks the DAO for one page of FormData. fieldIds may be null only when
	 * param lacks "fieldIdList"; the DAO is then skipped and an empty list returned.
	 */
	@Override
	public List<FormData> getStatFormDatas(Map<String, Object> param, List<FilterFormData> mainFilterFormDatas, List<FilterFormData> subFilterFormDatas, List<FilterFormData> orderFormDatas, Set<String> fieldIds, FormDataColumnQuery dataColumn, SimpleEmployee employee, Page<FormData> page) {
        // 获取物理表 和 字段
        List<Long> fieldList = new ArrayList<>();
        List<FormTableField> numberFieldResList = new ArrayList<>();
        List<FormTableField> filterFieldResList = new ArrayList<>();
        if (param.get("fieldIdList") != null) {
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            // 获取字段信息
            @SuppressWarnings("all")
            HashSet<Long> fieldIdList = (HashSet<Long>) param.get("fieldIdList");
            // 存放表名集合
            LinkedHashSet<String> tableNames = new LinkedHashSet<>();
            // 重点字段
            getFieldAndTable(new ArrayList<>(fieldIdList), numberFieldResList, null, employee);
            // Returning early here leaves param without "fieldList" and "physicalTables".
            if (numberFieldResList.size() == 0) {
                logger.info("物理表数据统计异常，列信息不存在。fieldIdList={}", fieldIdList);
                return new ArrayList<>();
            }
            // 重点字段 放入param
            param.put("fieldList", numberFieldResList);

            // 根据字段查询 对应的字段信息
            if (fieldList.size() > 0) {
                getFieldAndTable(fieldList, filterFieldResList, tableNames, employee);
            }
            // 将重点字段加入表里面
            filterFieldResList.addAll(numberFieldResList);

            List<String> tableNameList = new ArrayList<>(tableNames);
            // 放入物理表
            param.put("physicalTables", tableNameList);

            // 转换 dataColumn
            dataColumn = FormTableSearchSqlUtils.convertDataColumnToPhysical(dataColumn,
                    tableNameList, filterFieldResList);
            // 转换 mainFilterFormDatas
            mainFilterFormDatas = FormTableSearchSqlUtils.convertPhysicalFilterDataList(mainFilterFormDatas,
                    tableNameList, filterFieldResList);
            // 转换 subFilterFormDatas
            subFilterFormDatas = FormTableSearchSqlUtils.convertPhysicalFilterDataList(subFilterFormDatas,
                    tableNameList, filterFieldResList);
        }
        // param转换stat
        FormDataStatSearchParam statParam = getFormDataStatParam(param);
        // 其他条件 放入 statParam
        if (param.get("physicalTables") != null) {
            List<FormTable> physicalTables = new ArrayList<>();
            @SuppressWarnings("unchecked")
            List<String> tableNames = (List<String>) param.get("physicalTables");
            tableNames.forEach(m -> {
                physicalTables.add(new FormTable() {
                    private static final long serialVersionUID = 5289565908830601513L;

                    {
                        setTableName(m);
                    }
                });
            });
            statParam.setPhysicalTables(physicalTables);
        }
        List<FilterFormData> filterFormDatas = new ArrayList<>();
        filterFormDatas.addAll(mainFilterFormDatas);
        filterFormDatas.addAll(subFilterFormDatas);
        statParam.setFilterFormDatas(filterFormDatas);
        statParam.setMainFilterFormDatas(mainFilterFormDatas);
        statParam.setSubFilterFormDatas(subFilterFormDatas);

        // The SQL service receives "FIRST" here, while getStatFormDatasForReport passes " INNER ";
        // what each value selects is decided inside that service.
        statParam.setJoinType("FIRST");

        // All three fragments are built even if the DAO call below is skipped; cleanParam still
        // removes them afterwards.
        String formDataDetail = formTableSearchSqlService.formDataDetailPhysical(statParam, null, employee);
        param.put("formDataDetail", formDataDetail);
        String permissionReport = formTableSearchSqlService.getPermissionReport(statParam, employee);
        param.put("permissionReport", permissionReport);
        String filterFormColumnDataWhere = formTableSearchSqlService.filterFormColumnDataWhere(statParam, null, employee);
        param.put("filterFormColumnDataWhere", filterFormColumnDataWhere);
        List<FormData> statFormDatas = Lists.newArrayList();
        // Without any field ids the DAO is not queried and the empty Guava list is returned.
        if(fieldIds != null && fieldIds.size() > 0){
            // employee must not be null, since its tenant key is read here.
            statFormDatas = formTableDataStatDao.getStatFormDatas(param, mainFilterFormDatas, subFilterFormDatas, orderFormDatas, fieldIds, dataColumn, employee.getTenantKey(), page);
        }

        cleanParam(param);
        return statFormDatas;
    }

	/**
	 * Counts report rows with the same preparation as findFieldStatForReport: resolve fields,
	 * convert main and sub filters, build the three SQL fragments, then ask the DAO for the count.
	 * It returns 0 when no measured field resolves. dataColumn is passed on unconverted.
	 */
	@Override
	@Deprecated
	public int countStatFormDatasForReportNum(Map<String, Object> param, List<FilterFormData> mainFilterFormDatas, List<FilterFormData> subFilterFormDatas, Set<String> fieldIds, FormDataColumnQuery dataColumn, SimpleEmployee employee) {
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.physical.service.imp.FormTableDataStatServiceImpl.countStatFormDatasForReportNum");
        // 获取物理表 和 字段
        List<Long> fieldList = new ArrayList<>();
        List<FormTableField> numberFieldResList = new ArrayList<>();
        List<FormTableField> filterFieldResList = new ArrayList<>();
        if (param.get("fieldIdList") != null) {
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            // 获取字段信息
            @SuppressWarnings("all")
            HashSet<Long> fieldIdList = (HashSet<Long>) param.get("fieldIdList");
            // 存放表名集合
            LinkedHashSet<String> tableNames = new LinkedHashSet<>();
            // 重点字段
            getFieldAndTable(new ArrayList<>(fieldIdList), numberFieldResList, null, employee);
            // 0 doubles as the "no columns" answer, so callers cannot tell it from an empty
            // result.
            if (numberFieldResList.size() == 0) {
                logger.info("物理表数据统计异常，列信息不存在。fieldIdList={}", fieldIdList);
                return 0;
            }
            // 重点字段 放入param
            param.put("fieldList", numberFieldResList);

            // 根据字段查询 对应的字段信息
            if (fieldList.size() > 0) {
                getFieldAndTable(fieldList, filterFieldResList, tableNames, employee);
            }
            // 将重点字段加入表里面
            filterFieldResList.addAll(numberFieldResList);

            List<String> tableNameList = new ArrayList<>(tableNames);
            // 放入物理表
            param.put("physicalTables", tableNameList);

            // 转换 mainFilterFormDatas
            mainFilterFormDatas = FormTableSearchSqlUtils.convertPhysicalFilterDataList(mainFilterFormDatas,
                    tableNameList, filterFieldResList);
            // 转换 subFilterFormDatas
            subFilterFormDatas = FormTableSearchSqlUtils.convertPhysicalFilterDataList(subFilterFormDatas,
                    tableNameList, filterFieldResList);
        }
        // param转换stat
        FormDataStatSearchParam statParam = getFormDataStatParam(param);
        // 其他条件 放入 statParam
        if (param.get("physicalTables") != null) {
            List<FormTable> physicalTables = new ArrayList<>();
            @SuppressWarnings("unchecked")
            List<String> tableNames = (List<String>) param.get("physicalTables");
            tableNames.forEach(m -> {
                physicalTables.add(new FormTable() {
                    private static final long serialVersionUID = -4517700540993475471L;

                    {
                        setTableName(m);
                    }
                });
            });
            statParam.setPhysicalTables(physicalTables);
        }
        List<FilterFormData> filterFormDatas = new ArrayList<>();
        filterFormDatas.addAll(mainFilterFormDatas);
        filterFormDatas.addAll(subFilterFormDatas);
        statParam.setFilterFormDatas(filterFormDatas);
        statParam.setMainFilterFormDatas(mainFilterFormDatas);
        statParam.setSubFilterFormDatas(subFilterFormDatas);

        String formDataDetail = formTableSearchSqlService.formDataDetailPhysical(statParam, null, employee);
        param.put("formDataDetail", formDataDetail);
        String permissionReport = formTableSearchSqlService.getPermissionReport(statParam, employee);
        param.put("permissionReport", permissionReport);
        String filterFormColumnDataWhere = formTableSearchSqlService.filterFormColumnDataWhere(statParam, null, employee);
        param.put("filterFormColumnDataWhere", filterFormColumnDataWhere);

        int i = formTableDataStatDao.countStatFormDatasForReportNum(param, mainFilterFormDatas, subFilterFormDatas,
                fieldIds, dataColumn, employee.getTenantKey());
        cleanParam(param);
        return i;
    }

    /**
     * Deprecated preparation-only path that always ends with null. With "fieldIdList" it resolves
     * measured and filter fields; without it, only the fieldIds fields. Either way it stores
     * "physicalTables" and then rewrites the main and sub filters in place against the resolved
     * fields.
     */
    @Override
    @Deprecated
    public List<NumberFieldStat> findFieldStatForMainline(Map<String, Object> param,
                                                          List<FilterFormData> mainFilterFormDatas,
                                                          List<FilterFormData> subFilterFormDatas, Set<String> fieldIds,
                                                          List<FilterFormData> subFilterFormDataDetails,
                                                          String dataIds, FormDataColumnQuery dataColumn,
                                                          SimpleEmployee employee) {
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.physical.service.imp.FormTableDataStatServiceImpl.findFieldStatForMainline");
        // 获取物理表 和 字段
        List<Long> fieldList = new ArrayList<>();
        List<String> tableNameList = new ArrayList<>();
        LinkedHashSet<String> tableNames = new LinkedHashSet<>();
        List<FormTableField> numberFieldResList = new ArrayList<>();
        List<FormTableField> filterFieldResList = new ArrayList<>();
        if (param.get("fieldIdList") != null) {
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            // 获取字段信息
            @SuppressWarnings("all")
            HashSet<Long> fieldIdList = (HashSet<Long>) param.get("fieldIdList");
            // 重点字段
            getFieldAndTable(new ArrayList<>(fieldIdList), numberFieldResList, null, employee);
            if (numberFieldResList.size() == 0) {
                logger.info("物理表数据统计异常，列信息不存在。fieldIdList={}", fieldIdList);
                return new ArrayList<>();
            }
            // 重点字段 放入param
            param.put("fieldList", numberFieldResList);

            // 根据字段查询 对应的字段信息
            if (fieldList.size() > 0) {
                getFieldAndTable(fieldList, filterFieldResList, tableNames, employee);
            }
            // 将重点字段加入表里面
            filterFieldResList.addAll(numberFieldResList);

            // Both branches fill tableNameList from tableNames, which gives each rewritten id its
            // "ft{i}." prefix.
            tableNameList.addAll(tableNames);
            // 放入物理表
            param.put("physicalTables", tableNameList);
        } else {
            // Without "fieldIdList" no measured fields are loaded, so filters are matched only
            // against the fields named in fieldIds.
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            Long formId = (Long) param.get("formId");
            // 获取字段信息
            if (fieldList.size() > 0) {
                getFieldAndTable(fieldList, filterFieldResList, tableNames, employee);
            }
            tableNameList.addAll(tableNames);
            // 放入物理表
            param.put("physicalTables", tableNameList);
        }

        // 转换 mainFilterFormDatas
        if (mainFilterFormDatas.size() > 0) {
            // Rewrites in place because the method returns nothing useful; callers read the
            // changed FilterFormData objects and param.
            mainFilterFormDatas.forEach(m -> {
                if (m.getFieldId() != null) {
                    Iterator iterator = filterFieldResList.iterator();
                    while (iterator.hasNext()) {
                        FormTableField fieldRes = (FormTableField) iterator.next();
                        if (fieldRes.getFormField().getId().toString().trim().equals(m.getFieldId().trim())) {
                            int i = tableNameList.indexOf(fieldRes.getTempContent());
                            m.setFieldId("ft" + i + "." + fieldRes.getColumnName());
                            return;
                        }
                    }
                }
            });
        }

        // 转换 subFilterFormDatas
        if (subFilterFormDatas.size() > 0) {
            subFilterFormDatas.forEach(m -> {
                if (m.getFieldId() != null) {
                    Iterator iterator = filterFieldResList.iterator();
                    while (iterator.hasNext()) {
                        FormTableField fieldRes = (FormTableField) iterator.next();
                        if (fieldRes.getFormField().getId().toString().trim().equals(m.getFieldId().trim())) {
                            int i = tableNameList.indexOf(fieldRes.getTempContent());
                            m.setFieldId("ft" + i + "." + fieldRes.getColumnName());
                            return;
                        }
                    }
                }
            });
        }
        // 直接返回空
        return null;
    }

    /**
     * Deprecated preparation-only path returning null. It matches the mainline variant, except
     * that without "fieldIdList" the else branch only parses ids, so filterFieldResList stays
     * empty and no filter is rewritten.
     */
    @Override
    @Deprecated
    public List<NumberFieldStat> findFieldStatForTask(Map<String, Object> param,
                                                      List<FilterFormData> mainFilterFormDatas,
                                                      List<FilterFormData> subFilterFormDatas, Set<String> fieldIds,
                                                      List<FilterFormData> subFilterFormDataDetails, String dataIds,
                                                      FormDataColumnQuery dataColumn, SimpleEmployee employee) {
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.physical.service.imp.FormTableDataStatServiceImpl.findFieldStatForTask");
        // 获取物理表 和 字段
        List<Long> fieldList = new ArrayList<>();
        List<String> tableNameList = new ArrayList<>();
        LinkedHashSet<String> tableNames = new LinkedHashSet<>();
        List<FormTableField> numberFieldResList = new ArrayList<>();
        List<FormTableField> filterFieldResList = new ArrayList<>();
        if (param.get("fieldIdList") != null) {
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            // 获取字段信息
            @SuppressWarnings("all")
            HashSet<Long> fieldIdList = (HashSet<Long>) param.get("fieldIdList");
            // 重点字段
            getFieldAndTable(new ArrayList<>(fieldIdList), numberFieldResList, null, employee);
            if (numberFieldResList.size() == 0) {
                logger.info("物理表数据统计异常，列信息不存在。fieldIdList={}", fieldIdList);
                return new ArrayList<>();
            }
            // 重点字段 放入param
            param.put("fieldList", numberFieldResList);

            // 根据字段查询 对应的字段信息
            if (fieldList.size() > 0) {
                getFieldAndTable(fieldList, filterFieldResList, tableNames, employee);
            }
            // 将重点字段加入表里面
            filterFieldResList.addAll(numberFieldResList);

            tableNameList.addAll(tableNames);
            // 放入物理表
            param.put("physicalTables", tableNameList);
        } else {
            // Parsing still throws NumberFormatException on non-numeric ids, although the list is
            // not used afterwards in this branch.
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
        }

        // 转换 mainFilterFormDatas
        if (mainFilterFormDatas.size() > 0) {
            mainFilterFormDatas.forEach(m -> {
                if (m.getFieldId() != null) {
                    Iterator iterator = filterFieldResList.iterator();
                    while (iterator.hasNext()) {
                        FormTableField fieldRes = (FormTableField) iterator.next();
                        if (fieldRes.getFormField().getId().toString().trim().equals(m.getFieldId().trim())) {
                            int i = tableNameList.indexOf(fieldRes.getTempContent());
                            m.setFieldId("ft" + i + "." + fieldRes.getColumnName());
                            return;
                        }
                    }
                }
            });
        }

        // 转换 subFilterFormDatas
        if (subFilterFormDatas.size() > 0) {
            subFilterFormDatas.forEach(m -> {
                if (m.getFieldId() != null) {
                    Iterator iterator = filterFieldResList.iterator();
                    while (iterator.hasNext()) {
                        FormTableField fieldRes = (FormTableField) iterator.next();
                        if (fieldRes.getFormField().getId().toString().trim().equals(m.getFieldId().trim())) {
                            int i = tableNameList.indexOf(fieldRes.getTempContent());
                            m.setFieldId("ft" + i + "." + fieldRes.getColumnName());
                            return;
                        }
                    }
                }
            });
        }
        // 直接返回空
        return null;
    }


    /**
     * Deprecated path that always returns 0. With "fieldIdList" it stores "fieldList" and
     * "physicalTables" in param as a side effect; it rewrites no filters and runs no count query.
     */
    @Override
    @Deprecated
    public int countStatFormDatasForFlowNum(Map<String, Object> param, List<FilterFormData> mainFilterFormDatas,
                                            List<FilterFormData> subFilterFormDatas, Set<String> fieldIds,
                                            FormDataColumnQuery dataColumn, SimpleEmployee employee) {
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.physical.service.imp.FormTableDataStatServiceImpl.countStatFormDatasForFlowNum");
        // 获取物理表 和 字段
        List<Long> fieldList = new ArrayList<>();
        List<String> tableNameList = new ArrayList<>();

        LinkedHashSet<String> tableNames = new LinkedHashSet<>();
        List<FormTableField> numberFieldResList = new ArrayList<>();
        List<FormTableField> filterFieldResList = new ArrayList<>();
        if (param.get("fieldIdList") != null) {
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            // 获取字段信息
            @SuppressWarnings("all")
            HashSet<Long> fieldIdList = (HashSet<Long>) param.get("fieldIdList");
            // 重点字段
            getFieldAndTable(new ArrayList<>(fieldIdList), numberFieldResList, null, employee);
            if (numberFieldResList.size() == 0) {
                logger.info("物理表数据统计异常，列信息不存在。fieldIdList={}", fieldIdList);
                return 0;
            }
            // 重点字段 放入param
            param.put("fieldList", numberFieldResList);

            // 根据字段查询 对应的字段信息
            if (fieldList.size() > 0) {
                getFieldAndTable(fieldList, filterFieldResList, tableNames, employee);
            }
            // 将重点字段加入表里面
            filterFieldResList.addAll(numberFieldResList);

            tableNameList.addAll(tableNames);
            // 放入物理表
            param.put("physicalTables", tableNameList);
        } else {
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            // Reading "formId" casts to Long, so a value of another type throws a
            // ClassCastException here.
            Long formIdValue = (Long) param.get("formId");
        }

        return 0;
    }

    /**
     * Returns null for any input and leaves param and the filters unchanged.
     */
    @Override
    @Deprecated
    public Double findFieldStatByFieldForFlow(Map<String, Object> param, List<FilterFormData> mainFilterFormDatas,
                                              List<FilterFormData> subFilterFormDatas,
                                              List<FilterFormData> subFilterFormDataDetails, Set<String> fieldIds,
                                              Long fieldId, String functionType, String tenantKey, String dataIds,
                                              FormDataColumnQuery dataColumn) {
        return null;
    }

    /**
     * Computes one aggregate (functionType) for a single field in a report. The field is resolved
     * first so its table leads the table list, the fields in fieldIds are added, filters are
     * converted, and the SQL fragments and DAO query run with that FormTableField. It returns 0d
     * when fieldId is null or does not resolve.
     */
    @Override
    @Deprecated
    public Double findFieldStatByFieldForReport(Map<String, Object> param,
                                           List<FilterFormData> mainFilterFormDatas,
                                           List<FilterFormData> subFilterFormDatas,
                                           List<FilterFormData> subFilterFormDataDetails,
                                           Set<String> fieldIds, Long fieldId, String functionType, String tenantKeyLoc,
                                           String dataIds, FormDataColumnQuery dataColumn) {
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.physical.service.imp.FormTableDataStatServiceImpl.findFieldStatByFieldForReport");
        // 获取物理表 和 字段
        List<Long> fieldList = new ArrayList<>();
        LinkedHashSet<String> tableNames = new LinkedHashSet<>();
        List<FormTableField> numberFieldResList = new ArrayList<>();
        List<FormTableField> filterFieldResList = new ArrayList<>();
        // For any non-null Long the length check holds, so a null fieldId is the only case that
        // skips straight to the final 0d.
        if (fieldId != null && fieldId.toString().length() > 0) {
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            // 获取字段信息
            // 重点字段
            getFieldAndTable(new ArrayList<Long>() {
                private static final long serialVersionUID = 5333974855289612940L;

                {
                    add(fieldId);
                }
            }, numberFieldResList, tableNames, new SimpleEmployee() {
                private static final long serialVersionUID = 5469866019358673521L;

                {
                    setTenantKey(tenantKeyLoc);
                }
            });
            if (numberFieldResList.size() == 0) {
                logger.info("物理表数据统计异常，列信息不存在。fieldIdList={}", fieldId);
                return 0d;
            }
            // The first resolved field is the measured one handed to the DAO; a field id that maps
            // to more than one record contributes only this entry.
            FormTableField field = numberFieldResList.get(0);
            // 重点字段 放入param
            param.put("fieldList", numberFieldResList);

            // 根据字段查询 对应的字段信息
            if (fieldList.size() > 0) {
                // Adds the filter fields' tables to the same set; names already present keep their
                // earlier position, so the alias numbering from the first lookup stays fixed.
                getFieldAndTable(fieldList, filterFieldResList, tableNames, new SimpleEmployee() {
                    private static final long serialVersionUID = -4256881618480504873L;

                    {
                        setTenantKey(tenantKeyLoc);
                    }
                });
            }
            // 将重点字段加入表里面
            filterFieldResList.addAll(numberFieldResList);

            List<String> tableNameList = new ArrayList<>(tableNames);
            // 放入物理表
            param.put("physicalTables", tableNameList);

            // 转换 mainFilterFormDatas
            mainFilterFormDatas = FormTableSearchSqlUtils.convertPhysicalFilterDataList(mainFilterFormDatas,
                    tableNameList, filterFieldResList);

            // 转换 subFilterFormDatas
            subFilterFormDatas = FormTableSearchSqlUtils.convertPhysicalFilterDataList(subFilterFormDatas,
                    tableNameList, filterFieldResList);

            SimpleEmployee employee = new SimpleEmployee();
            employee.setTenantKey(tenantKeyLoc);

            // param转换stat
            FormDataStatSearchParam statParam = getFormDataStatParam(param);
            // 其他条件 放入 statParam
            if (param.get("physicalTables") != null) {
                List<FormTable> physicalTables = new ArrayList<>();
                // Builds FormTable objects from the set, which has the same order as
                // tableNameList, so the aliases match the converted filters.
                tableNames.forEach(m -> {
                    physicalTables.add(new FormTable() {
                        private static final long serialVersionUID = -8107105849247837609L;

                        {
                            setTableName(m);
                        }
                    });
                });
                statParam.setPhysicalTables(physicalTables);
            }
            List<FilterFormData> filterFormDatas = new ArrayList<>();
            filterFormDatas.addAll(mainFilterFormDatas);
            filterFormDatas.addAll(subFilterFormDatas);
            statParam.setFilterFormDatas(filterFormDatas);
            statParam.setMainFilterFormDatas(mainFilterFormDatas);
            statParam.setSubFilterFormDatas(subFilterFormDatas);

            String formDataDetail = formTableSearchSqlService.formDataDetailPhysical(statParam, null, employee);
            param.put("formDataDetail", formDataDetail);
            String permissionReport = formTableSearchSqlService.getPermissionReport(statParam, employee);
            param.put("permissionReport", permissionReport);
            String filterFormColumnDataWhere = formTableSearchSqlService.filterFormColumnDataWhere(statParam, null, employee);
            param.put("filterFormColumnDataWhere", filterFormColumnDataWhere);

            // The DAO receives the resolved FormTableField rather than the raw id; cleanParam then
            // removes the SQL fragments before the value is returned.
            Double fieldStatByFieldForReport = formTableDataStatDao.findFieldStatByFieldForReport(param, mainFilterFormDatas, subFilterFormDatas, subFilterFormDataDetails, fieldIds, field, functionType, tenantKeyLoc, dataIds, dataColumn);
            cleanParam(param);
            return fieldStatByFieldForReport;
        }
        return 0d;
    }

    /**
     * Deprecated preparation-only path returning null; it does the same field resolution and
     * in-place filter rewriting as findFieldStatForMainline, but its else branch leaves
     * tableNameList empty and does not store "physicalTables".
     */
    @Override
    @Deprecated
    public List<FormData> getStatFormDatasForMainline(Map<String, Object> param,
                                                      List<FilterFormData> mainFilterFormDatas,
                                                      List<FilterFormData> subFilterFormDatas,
                                                      List<FilterFormData> orderFormDatas, Set<String> fieldIds,
                                                      FormDataColumnQuery dataColumn, SimpleEmployee employee,
                                                      Page<FormData> page) {
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.physical.service.imp.FormTableDataStatServiceImpl.getStatFormDatasForMainline");
        // 获取物理表 和 字段
        List<Long> fieldList = new ArrayList<>();
        List<String> tableNameList = new ArrayList<>();

        LinkedHashSet<String> tableNames = new LinkedHashSet<>();
        List<FormTableField> numberFieldResList = new ArrayList<>();
        List<FormTableField> filterFieldResList = new ArrayList<>();
        // In the else branch filterFieldResList stays empty, so only the "fieldIdList" branch can
        // rewrite any filter.
        if (param.get("fieldIdList") != null) {
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            // 获取字段信息
            @SuppressWarnings("all")
            HashSet<Long> fieldIdList = (HashSet<Long>) param.get("fieldIdList");
            // 重点字段
            getFieldAndTable(new ArrayList<>(fieldIdList), numberFieldResList, null, employee);
            if (numberFieldResList.size() == 0) {
                logger.info("物理表数据统计异常，列信息不存在。fieldIdList={}", numberFieldResList);
                return new ArrayList<>();
            }
            // 重点字段 放入param
            param.put("fieldList", numberFieldResList);

            // 根据字段查询 对应的字段信息
            if (fieldList.size() > 0) {
                getFieldAndTable(fieldList, filterFieldResList, tableNames, employee);
            }
            // 将重点字段加入表里面
            filterFieldResList.addAll(numberFieldResList);

            tableNameList.addAll(tableNames);
            // 放入物理表
            param.put("physicalTables", tableNameList);
        } else {
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            Long formIdValue = (Long) param.get("formId");
        }

        // 转换 mainFilterFormDatas
        if (mainFilterFormDatas.size() > 0) {
            mainFilterFormDatas.forEach(m -> {
                if (m.getFieldId() != null) {
                    Iterator iterator = filterFieldResList.iterator();
                    while (iterator.hasNext()) {
                        FormTableField fieldRes = (FormTableField) iterator.next();
                        if (fieldRes.getFormField().getId().toString().trim().equals(m.getFieldId().trim())) {
                            int i = tableNameList.indexOf(fieldRes.getTempContent());
                            m.setFieldId("ft" + i + "." + fieldRes.getColumnName());
                            return;
                        }
                    }
                }
            });
        }

        // 转换 subFilterFormDatas
        if (subFilterFormDatas.size() > 0) {
            subFilterFormDatas.forEach(m -> {
                if (m.getFieldId() != null) {
                    Iterator iterator = filterFieldResList.iterator();
                    while (iterator.hasNext()) {
                        FormTableField fieldRes = (FormTableField) iterator.next();
                        if (fieldRes.getFormField().getId().toString().trim().equals(m.getFieldId().trim())) {
                            int i = tableNameList.indexOf(fieldRes.getTempContent());
                            m.setFieldId("ft" + i + "." + fieldRes.getColumnName());
                            return;
                        }
                    }
                }
            });
        }
        // 直接返回空
        return null;
    }

    /**
     * Deprecated preparation-only path returning null, the same as getStatFormDatasForMainline: it
     * resolves fields, stores "fieldList" and "physicalTables" when "fieldIdList" is present, and
     * rewrites the filters in place.
     */
    @Override
    @Deprecated
    public List<FormData> getStatFormDatasForTask(Map<String, Object> param,
                                                  List<FilterFormData> mainFilterFormDatas,
                                                  List<FilterFormData> subFilterFormDatas,
                                                  List<FilterFormData> orderFormDatas, Set<String> fieldIds,
                                                  FormDataColumnQuery dataColumn, SimpleEmployee employee,
                                                  Page<FormData> page) {
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.physical.service.imp.FormTableDataStatServiceImpl.getStatFormDatasForTask");
        // 获取物理表 和 字段
        List<Long> fieldList = new ArrayList<>();
        List<String> tableNameList = new ArrayList<>();

        LinkedHashSet<String> tableNames = new LinkedHashSet<>();
        List<FormTableField> numberFieldResList = new ArrayList<>();
        List<FormTableField> filterFieldResList = new ArrayList<>();
        if (param.get("fieldIdList") != null) {
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            // 获取字段信息
            @SuppressWarnings("all")
            HashSet<Long> fieldIdList = (HashSet<Long>) param.get("fieldIdList");
            // 重点字段
            getFieldAndTable(new ArrayList<>(fieldIdList), numberFieldResList, null, employee);
            if (numberFieldResList.size() == 0) {
                logger.info("物理表数据统计异常，列信息不存在。fieldIdList={}", numberFieldResList);
                return new ArrayList<>();
            }
            // 重点字段 放入param
            param.put("fieldList", numberFieldResList);

            // 根据字段查询 对应的字段信息
            if (fieldList.size() > 0) {
                getFieldAndTable(fieldList, filterFieldResList, tableNames, employee);
            }
            // 将重点字段加入表里面
            filterFieldResList.addAll(numberFieldResList);

            tableNameList.addAll(tableNames);
            // 放入物理表
            param.put("physicalTables", tableNameList);
        } else {
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            Long formIdValue = (Long) param.get("formId");
        }

        // 转换 mainFilterFormDatas
        if (mainFilterFormDatas.size() > 0) {
            mainFilterFormDatas.forEach(m -> {
                if (m.getFieldId() != null) {
                    Iterator iterator = filterFieldResList.iterator();
                    while (iterator.hasNext()) {
                        FormTableField fieldRes = (FormTableField) iterator.next();
                        if (fieldRes.getFormField().getId().toString().trim().equals(m.getFieldId().trim())) {
                            int i = tableNameList.indexOf(fieldRes.getTempContent());
                            m.setFieldId("ft" + i + "." + fieldRes.getColumnName());
                            return;
                        }
                    }
                }
            });
        }

        // 转换 subFilterFormDatas
        if (subFilterFormDatas.size() > 0) {
            subFilterFormDatas.forEach(m -> {
                if (m.getFieldId() != null) {
                    Iterator iterator = filterFieldResList.iterator();
                    while (iterator.hasNext()) {
                        FormTableField fieldRes = (FormTableField) iterator.next();
                        if (fieldRes.getFormField().getId().toString().trim().equals(m.getFieldId().trim())) {
                            int i = tableNameList.indexOf(fieldRes.getTempContent());
                            m.setFieldId("ft" + i + "." + fieldRes.getColumnName());
                            return;
                        }
                    }
                }
            });
        }
        // 直接返回空
        return null;
    }

    /**
     * Lists one page of report rows. It resolves and converts fields and filters like
     * findFieldStatForReport, builds SQL fragments with an " INNER " join type, queries the DAO
     * with the page offset and size, and sets an estimated total on the page before returning.
     */
    @Override
    @Deprecated
    public List<FormData> getStatFormDatasForReport(Map<String, Object> param,
                                                    List<FilterFormData> mainFilterFormDatas,
                                                    List<FilterFormData> subFilterFormDatas,
                                                    List<FilterFormData> orderFormDatas, Set<String> fieldIds,
                                                    FormDataColumnQuery dataColumn, String tenantKeyLoc,
                                                    Page<FormData> page) {
        logger.info("调用了表单废弃接口com.weaver.common.form.stat.physical.service.imp.FormTableDataStatServiceImpl.getStatFormDatasForReport");
        // 获取物理表 和 字段
        List<Long> fieldList = new ArrayList<>(16);
        List<FormTableField> numberFieldResList = new ArrayList<>();
        List<FormTableField> filterFieldResList = new ArrayList<>();
        if (param.get("fieldIdList") != null) {
            fieldIds.forEach(m -> {
                fieldList.add(Long.parseLong(m));
            });
            // 获取字段信息
            @SuppressWarnings("all")
            HashSet<Long> fieldIdList = (HashSet<Long>) param.get("fieldIdList");
            // 存放表名集合
            LinkedHashSet<String> tableNames = new LinkedHashSet<>();
            // 重点字段
            getFieldAndTable(new ArrayList<>(fieldIdList), numberFieldResList, null, new SimpleEmployee() {
                private static final long serialVersionUID = -3000195388291245126L;

                {
                    setTenantKey(tenantKeyLoc);
                }
            });
            if (numberFieldResList.size() == 0) {
                logger.info("物理表数据统计异常，列信息不存在。fieldIdList={}", numberFieldResList);
                return new ArrayList<>();
            }
            // 重点字段 放入param
            param.put("fieldList", numberFieldResList);
            // 根据字段查询 对应的字段信息
            if (fieldList.size() > 0) {
                getFieldAndTable(fieldList, filterFieldResList, tableNames, new SimpleEmployee() {
                    private static final long serialVersionUID = 4896864280408834229L;

                    {
                        setTenantKey(tenantKeyLoc);
                    }
                });
            }
            // 将重点字段加入表里面
            filterFieldResList.addAll(numberFieldResList);

            List<String> tableNameList = new ArrayList<>(tableNames);
            // 放入物理表
            param.put("physicalTables", tableNameList);

            // 转换 mainFilterFormDatas
            mainFilterFormDatas = FormTableSearchSqlUtils.convertPhysicalFilterDataList(mainFilterFormDatas,
                    tableNameList, filterFieldResList);
            // 转换 subFilterFormDatas
            subFilterFormDatas = FormTableSearchSqlUtils.convertPhysicalFilterDataList(subFilterFormDatas,
                    tableNameList, filterFieldResList);
        }
        // The logged time covers building the parameters and fragments plus the query, not the
        // field lookups above.
        long start = System.currentTimeMillis();
        // param转换stat
        FormDataStatSearchParam statParam = getFormDataStatParam(param);
        // 其他条件 放入 statParam
        if (param.get("physicalTables") != null) {
            List<FormTable> physicalTables = new ArrayList<>();
            @SuppressWarnings("unchecked")
            List<String> tableNames = (List<String>) param.get("physicalTables");
            tableNames.forEach(m -> {
                physicalTables.add(new FormTable() {
                    private static final long serialVersionUID = -8679922876819661277L;

                    {
                        setTableName(m);
                    }
                });
            });
            statParam.setPhysicalTables(physicalTables);
        }
        List<FilterFormData> filterFormDatas = new ArrayList<>();
        filterFormDatas.addAll(mainFilterFormDatas);
        filterFormDatas.addAll(subFilterFormDatas);
        statParam.setFilterFormDatas(filterFormDatas);
        statParam.setMainFilterFormDatas(mainFilterFormDatas);
        statParam.setSubFilterFormDatas(subFilterFormDatas);
        // The spaces around INNER are part of the value passed to the SQL service.
        statParam.setJoinType(" INNER ");

        String formDataDetail = formTableSearchSqlService.formDataDetailPhysical(statParam, null, new SimpleEmployee() {
            private static final long serialVersionUID = -7321859528830242757L;

            {
                setTenantKey(tenantKeyLoc);
            }
        });
        param.put("formDataDetail", formDataDetail);
        String permissionReport = formTableSearchSqlService.getPermissionReport(statParam, new SimpleEmployee() {
            private static final long serialVersionUID = 3034054397276063367L;

            {
                setTenantKey(tenantKeyLoc);
            }
        });
        param.put("permissionReport", permissionReport);
        String filterFormColumnDataWhere = formTableSearchSqlService.filterFormColumnDataWhere(statParam, null, new SimpleEmployee() {
            private static final long serialVersionUID = 3068599723636504232L;

            {
                setTenantKey(tenantKeyLoc);
            }
        });
        param.put("filterFormColumnDataWhere", filterFormColumnDataWhere);

		// The total count is not filled in automatically; it is set by hand from the size of the
		// returned page below.
		page.setAutoCount(false);
		int offset = page.getOffset();
		int pageSize = page.getPageSize();
        List<FormData> statFormDatasForReport = formTableDataStatDao.getStatFormDatasForReport(param, mainFilterFormDatas,
                subFilterFormDatas, orderFormDatas, fieldIds, dataColumn, tenantKeyLoc, offset, pageSize);

        long end1 = System.currentTimeMillis();
        logger.info("  getStatFormDatasForReport 统计  -- （ " + (end1 - start) + " ms）");

        // The total count is only an estimate. A short page sets the total to the rows before this
        // page plus the rows on it. A full page claims one more page: pageSize 20 on pageNo 3 gives
        // a total of 80.
        if (statFormDatasForReport.size() < page.getPageSize()) {
            page.setTotalCount((long) offset + statFormDatasForReport.size());
        } else {
            page.setTotalCount((long) pageSize * (page.getPageNo() + 1));
        }
        cleanParam(param);
        return statFormDatasForReport;
    }

    /**
     * Loads and reshapes the rows for one batch of data ids. Each form in tableFieldMap gets alias
     * number i from its position: its filter SQL is built, whether its filters allow null matches
     * is decided, rows are loaded for all its tables, column names are prefixed "ft{i}." and row
     * keys "ft{i}", and the rows are kept per form. mergeData then joins the forms row by row and
     * the result goes through changeFormDataToStatStyle.
     */
    private void getDataDetail(Long mainFormId, Map<String, Map<String, List<FormTableField>>> tableFieldMap, Map<String, List<FilterFormData>> tableSubFilterFormDataDetails, List<Long> dataIds, List<Map<String, String>> resultData, SimpleEmployee employee) {
        Map<String, List<Map<String, String>>> tableFormDataMap = new LinkedHashMap<>();
        Map<String, Boolean> tableContainsNull = new LinkedHashMap<>();
        Map<String, List<String>> tableContainsDataIds = new LinkedHashMap<>();
        List<FormTableField> allFormFieldList = new ArrayList<>();
        List<FormTable> tableNameList = new ArrayList<>();
        // i goes up for every form, including forms with no rows, so each form's alias number
        // always equals its position in tableFieldMap.
        int i = 0;
        for (Map.Entry<String, Map<String, List<FormTableField>>> tableEntry : tableFieldMap.entrySet()) {
            String formFlag = tableEntry.getKey();
            Map<String, List<FormTableField>> tableMap = tableEntry.getValue();
            // Null when the form has no sub filters; the empty sql string then adds no filter to
            // the query.
            List<FilterFormData> filterFormData = tableSubFilterFormDataDetails.get(formFlag);
            String sql = "";
            boolean containsNull = false;
            if (CollectionUtils.isNotEmpty(filterFormData)) {
                FormDataStatSearchParam formDataStatSearchParam = new FormDataStatSearchParam();
                formDataStatSearchParam.setFilterFormDatas(filterFormData);
                formDataStatSearchParam.setSubFilterFormDatas(filterFormData);
                sql = formTableSearchSqlService.filterFormDataList(formDataStatSearchParam, employee);
                // containsNull is true if any filter with term "null" has condition "or", or if
                // every filter has term "null". Example: two "null" filters with "and" give count
                // 2 of 2, so true; one "null" filter with "and" plus an "eq" filter gives 1 of 2,
                // so false. Each "null" filter must have a non-null condition.
                int count = 0;
                for (FilterFormData filterFormDatum : filterFormData) {
                    if (!"null".equalsIgnoreCase(filterFormDatum.getTerm())) {
                        continue;
                    }
                    count += 1;
                    if (filterFormDatum.getCondition().equalsIgnoreCase("or")) {
                        containsNull = true;
                        break;
                    }
                }
                if (count == filterFormData.size()) {
                    containsNull = true;
                }
            }
            // Works on clones so the "ft{i}." prefix added below does not change the
            // FormTableField objects in tableFieldMap, which the next batch reuses; without this
            // the second batch would see "ft0.ft0.col".
            List<FormTableField> tableFields = new ArrayList<>();
            tableMap.values().forEach(tableFieldList -> {
                for (FormTableField tableField1 : tableFieldList) {
                    tableFields.add(tableField1.clone());
                }
            });

            // Collects fields and table names from every form, including forms that later return
            // no rows, for the final changeFormDataToStatStyle call.
            allFormFieldList.addAll(tableFields);
            for (String tableName : tableMap.keySet()) {
                tableNameList.add(new FormTable(tableName));
            }

            final List<Map<String, Object>> formDataDetails = formTableDataStatDao.getAllFormDataByTableNames(new ArrayList<>(tableMap.keySet()), sql, dataIds, tableFields, employee);

            // A form with no rows for these ids is left out of all three per-form maps, so
            // mergeData never sees it.
            if (CollectionUtils.isEmpty(formDataDetails)) {
                i++;
                continue;
            }
            List<String> containsDataIds = new ArrayList<>();
            // With null-matching filters the form's rows are loaded again without the filter; the
            // "id" values found there, minus those that also appear in the filtered result
            // (removed below), are kept, and mergeData skips rows whose form_data value is in this
            // list.
            if (containsNull) {
                List<Map<String, Object>> formDataDetailList = formTableDataStatDao.getAllFormDataByTableNames(new ArrayList<>(tableMap.keySet()), null, dataIds, new ArrayList<>(), employee);
                for (Map<String, Object> objectMap : formDataDetailList) {
                    if (objectMap.containsKey("id")) {
                        containsDataIds.add(objectMap.get("id").toString());
                    }
                }
            }
            //所有字段都是统一添加prefix
            for (FormTableField tableField : tableFields) {
                // Example: column "f_amount" on the second form (i = 1) becomes "ft1.f_amount";
                // these same clones are in allFormFieldList.
                tableField.setColumnName("ft" + i + "." + tableField.getColumnName());
            }
            List<Map<String, String>> allFormDataByTableName = new ArrayList<>();
            int finalI = i;
            // Every value becomes a String: a Double through concatenation (12.5 gives "12.5",
            // 1.0E7 stays "1.0E7"), a BigDecimal through toPlainString (1E+7 gives "10000000"), a
            // Clob through PhysicalTableDataUtils, anything else through toString, and null
            // becomes "".
            formDataDetails.forEach(data -> {
                Map<String, String> ms = new HashMap<>(16);
                data.keySet().forEach(key -> {
                    if (data.get(key) != null) {
                        final Object value = data.get(key);
                        if (value instanceof Double) {
                            double v = (Double) value;
                            ms.put(key, v + "");
                        } else if (value instanceof BigDecimal) {
                            BigDecimal v = (BigDecimal) value;
                            ms.put(key, v.toPlainString());
                        } else if (value instanceof Clob) {
                            ms.put(key, PhysicalTableDataUtils.getClobData((Clob) value));
                        } else {
                            ms.put(key, value.toString());
                        }
                        // The row id is also stored under "id{i}", for example "id1" on the second
                        // form, and taken out of the list of rows missing from the filtered
                        // result. "id{i}" is not a key of the source row, so the loop never
                        // prefixes it.
                        if (key.equalsIgnoreCase("id")) {
                            ms.put(key + finalI + "", value.toString());
                            containsDataIds.remove(value.toString());
                        }
                    } else {
                        ms.put(key, "");
                    }
                    // 非固定列改为带表前缀的键
                    if (!FIX_COLUMN.containsKey(key)) {
                        // No dot is added here: key "f_amount" on form 1 becomes "ft1f_amount",
                        // while "id", "data_index", "form_data" and "form_data_id" keep their
                        // names for mergeData.
                        ms.put("ft" + finalI + "" + key, ms.get(key));
                        ms.remove(key);
                    }
                });
                allFormDataByTableName.add(ms);
            });
            tableFormDataMap.put(formFlag, allFormDataByTableName);
            tableContainsNull.put(formFlag, containsNull);
            tableContainsDataIds.put(formFlag, containsDataIds);
            i++;
        }

        // filterSub is true whenever any form has converted sub filters, which turns on the
        // data_index alignment in mergeData.
        List<Map<String, String>> maps = mergeData(mainFormId.toString(), tableFormDataMap, tableSubFilterFormDataDetails != null && tableSubFilterFormDataDetails.size() > 0, dataIds, tableContainsNull, tableContainsDataIds);
        PhysicalTableDataUtils.changeFormDataToStatStyle(maps, allFormFieldList, tableNameList);
        resultData.addAll(maps);
    }

    /**
     * Builds output rows for each data id in turn. Rows from every form whose form_data equals the
     * id are gathered by row id; with sub filters, only data_index values found in two consecutive
     * sub forms are kept. data_index is then renumbered from 1 per form, and rows sharing a number
     * are merged into one map. Example: a main row with id "7", data_index "0" and sub rows "a"
     * (index 1) and "b" (index 2) give two rows: main merged with "a" and id set to "7", then "b".
     */
    @SuppressWarnings("all")
    private List<Map<String, String>> mergeData(String mainFormId, Map<String, List<Map<String, String>>> tableFormDataMap, boolean filterSub, List<Long> dataIds, Map<String, Boolean> tableContainsNull, Map<String, List<String>> tableContainsDataIds) {
        // No form produced rows for this batch, so nothing is merged.
        if (MapUtils.isEmpty(tableFormDataMap)) {
            return new ArrayList<>();
        }
        List<Map<String, String>> originDataList = new ArrayList<>();
        for (Long dataId : dataIds) {
            String lastFormId = null;
            Map<String, Map<String, String>> rowDataMap = new LinkedHashMap<>();
            Map<String, Set<String>> tableDataIndexMap = new LinkedHashMap<>();
            for (Map.Entry<String, List<Map<String, String>>> entry : tableFormDataMap.entrySet()) {
                String formId = entry.getKey();
                Boolean containsNullCondition = tableContainsNull.get(formId);
                List<String> dataIdList = tableContainsDataIds.get(formId);
                List<Map<String, String>> mapList = entry.getValue();
                for (Map<String, String> rowData : mapList) {
                    // Rows are keyed by their "id" value, so rows with the same id, even from
                    // different forms, are merged into one map.
                    String rowId = rowData.get("id");
                    String dataIndex = rowData.get("data_index");
                    String formDataId = rowData.get("form_data");
                    if (!dataId.toString().equals(formDataId)) {
                        continue;
                    }
                    // Never null, because getDataDetail fills tableContainsDataIds together with
                    // tableFormDataMap. This skips rows whose form_data value is listed there.
                    if (dataIdList.contains(formDataId)) {
                        continue;
                    }
                    // Only sub-form rows take part in data_index alignment; main-form rows are
                    // always kept.
                    if (!formId.equalsIgnoreCase(mainFormId)) {
                        Set<String> tableDataIndexList = tableDataIndexMap.getOrDefault(formId, new LinkedHashSet<>());
                        tableDataIndexList.add(dataIndex);
                        tableDataIndexMap.put(formId, tableDataIndexList);
                    }

                    Map<String, String> oldData = rowDataMap.getOrDefault(rowId, new LinkedHashMap<>());
                    // Tags each row with its form key so the renumbering below can count per form;
                    // the tag is written into the shared row map itself.
                    rowData.put("ft", formId);
                    oldData.putAll(rowData);
                    rowDataMap.put(rowId, oldData);
                }

                // Runs from the second form on, comparing the data_index sets of the previous and
                // current sub form. Indexes found in only one of them are dropped from the current
                // set, and from the previous set too unless the current form's filters allow null
                // matches. Then every row with a non-zero data_index missing from the current set
                // is removed.
                if (lastFormId != null && !lastFormId.equals(formId) && filterSub) {
                    if (tableDataIndexMap.containsKey(lastFormId)) {
                        Set<String> lastDataIndexList = tableDataIndexMap.get(lastFormId);
                        Set<String> dataIndexList = tableDataIndexMap.get(formId);
                        // If the current form has no rows for this id, nothing is pruned and it
                        // becomes the previous form for the next step.
                        if (CollectionUtils.isEmpty(dataIndexList)) {
                            lastFormId = formId;
                            continue;
                        }
                        Set<String> notArrowDataIndexList = new LinkedHashSet<>();
                        lastDataIndexList.forEach(index -> {
                            if (!dataIndexList.contains(index)) {
                                notArrowDataIndexList.add(index);
                            }
                        });
                        dataIndexList.forEach(index -> {
                            if (!lastDataIndexList.contains(index)) {
                                notArrowDataIndexList.add(index);
                            }
                        });
                        if (!containsNullCondition) {
                            lastDataIndexList.removeIf(notArrowDataIndexList::contains);
                        }
                        dataIndexList.removeIf(notArrowDataIndexList::contains);
                        List<String> removeMapKeys = new ArrayList<>();
                        for (Map.Entry<String, Map<String, String>> mapEntry : rowDataMap.entrySet()) {
                            String dataIndex = mapEntry.getValue().get("data_index");
                            // data_index must be numeric text here; a null column value was turned
                            // into "" earlier, and parsing "" throws NumberFormatException. Rows
                            // with index 0, such as main rows, are never removed.
                            if (dataIndex != null && (Double.parseDouble(dataIndex) != 0) && !dataIndexList.contains(dataIndex)) {
                                removeMapKeys.add(mapEntry.getKey());
                            }
                        }
                        for (String removeMapKey : removeMapKeys) {
                            rowDataMap.remove(removeMapKey);
                        }
                    }
                }
                lastFormId = formId;
            }
            // Renumbers rows 1, 2, 3... per form in rowDataMap order, replacing stored data_index
            // values, so rows at the same position in different forms end up with the same number.
            Map<String, Long> maxTableDataIndex = new LinkedHashMap<>();
            for (Map.Entry<String, Map<String, String>> entry : rowDataMap.entrySet()) {
                Map<String, String> map = entry.getValue();
                String tableName = map.get("ft");
                Long dataIndex = maxTableDataIndex.getOrDefault(tableName, 0L);
                dataIndex = dataIndex + 1;
                map.put("data_index", dataIndex + "");
                maxTableDataIndex.put(tableName, dataIndex);
            }

            long maxDataIndex = 0;
            for (Map.Entry<String, Long> entry : maxTableDataIndex.entrySet()) {
                if (maxDataIndex < entry.getValue()) {
                    maxDataIndex = entry.getValue();
                }
            }

            // Rows sharing a new data_index are merged, later rows overwriting earlier ones on
            // equal keys; the merged row with index "1" gets the data id as its "id".
            Map<String, Map<String, String>> dataIndexMap = new LinkedHashMap<>();
            for (Map.Entry<String, Map<String, String>> mapEntry : rowDataMap.entrySet()) {
                Map<String, String> rowData = mapEntry.getValue();
                String dataIndex = rowData.get("data_index");
                Map<String, String> mapOrDefault = dataIndexMap.getOrDefault(dataIndex, new LinkedHashMap<>());
                mapOrDefault.putAll(rowData);
                if (Double.parseDouble(dataIndex) == 1) {
                    if (mapOrDefault.containsKey("id")) {
                        mapOrDefault.put("id", dataId.toString());
                    }
                }
                dataIndexMap.put(dataIndex, mapOrDefault);
            }
            originDataList.addAll(dataIndexMap.values());
        }
        return originDataList;
    }

    /**
     * Loads rows for a comma-joined id string from every table of the form and all of its fields,
     * applying the sub-filter params as SQL. The rows are turned into string maps without renaming
     * keys or merging by data_index, reshaped by changeFormDataToStatStyle, and appended to
     * resultData.
     */
    private void getDataDetailNew(List<FormTable> tableNameList, List<FilterFormDataParam> subFilterFormDataDetails, String dataIds, List<FormTableField> fieldAllList, List<Map<String, String>> resultData) {
        String sql;
        // The filter SQL is built by a different helper for MySQL than for other databases, chosen
        // by the database id reported by DatabaseUtil.
        if ("mysql".equalsIgnoreCase(DatabaseUtil.getDatabaseId())) {
            sql = FormTableSearchSqlUtils.filterSubFormDataPhysical(subFilterFormDataDetails);
        } else {
            sql = FormTableSearchSqlOthDbUtils.filterSubFormDataPhysical(subFilterFormDataDetails);
        }

        List<Map<String, String>> allFormDataByTableName = new ArrayList<>();
        List<Map<String, Object>> allFormData = formTableDataStatDao.getAllFormDataByTableNameNew(tableNameList, sql, dataIds, fieldAllList);
        allFormData.forEach(m -> {
            Map<String, String> ms = new HashMap<>(16);
            m.keySet().forEach(key -> {
                if (m.get(key) != null) {
                    final Object value = m.get(key);
                    // Same value conversion as getDataDetail, except Double has no special branch
                    // and falls through to toString, which gives the same text.
                    if (value instanceof BigDecimal) {
                        BigDecimal v = (BigDecimal) value;
                        ms.put(key, v.toPlainString());
                    } else if (value instanceof Clob) {
                        ms.put(key, PhysicalTableDataUtils.getClobData((Clob) value));
                    } else {
                        ms.put(key, value.toString());
                    }
                } else {
                    ms.put(key, "");
                }
            });
            allFormDataByTableName.add(ms);
        });

        PhysicalTableDataUtils.changeFormDataToStatStyle(allFormDataByTableName, fieldAllList, tableNameList);
        resultData.addAll(allFormDataByTableName);
    }

    /**
     * 获取物理表名
     *
     * @param fieldIds
     * @param fieldIdList
     * @param employee
     */
    private void getAllFieldAndTable(List<Long> fieldIds, List<FormTableField> fieldIdList, SimpleEmployee employee) {
        // Passes a null deleteStatus and needTrans true, while the four-argument overload passes 0
        // and false; no table-name set is given, so only the field list is filled.
        getFieldAndTable(fieldIds, fieldIdList, null, null, employee, true);
    }

    /**
     * 获取物理表名
     *
     * @param fieldIds
     * @param fieldIdList
     * @param tableNames
     * @param employee
     */
    private void getFieldAndTable(List<Long> fieldIds, List<FormTableField> fieldIdList,
                                  LinkedHashSet<String> tableNames, SimpleEmployee employee) {
        // Passes deleteStatus 0 and needTrans false to the field service.
        getFieldAndTable(fieldIds, fieldIdList, tableNames, 0, employee, false);
    }

    /**
     * 获取物理表名
     *
     * @param fieldIds
     * @param fieldIdList
     * @param tableNames
     * @param deleteStatus
     * @param employee
     */
    private void getFieldAndTable(List<Long> fieldIds, List<FormTableField> fieldIdList,
                                  LinkedHashSet<String> tableNames, Integer deleteStatus, SimpleEmployee employee,
                                  Boolean needTrans) {
        // 查询出字段和表映射
        List<FormTableField> fieldIdLists = formTableFieldService.getFieldAndTableInfoByFieldIds(fieldIds, employee, deleteStatus, needTrans);

        // Appends to the caller's list rather than replacing it, then sorts the whole list by
        // tempType; List.sort keeps equal elements in order, so repeated calls on one list
        // accumulate entries.
        fieldIdList.addAll(fieldIdLists);
        fieldIdList.sort(Comparator.comparingInt(FormTableField::getTempType));

        // The first main-form field in sorted order names the main table. Every other non-null
        // table name, including further main-form tables, goes into this set, where repeats
        // collapse.
        LinkedHashSet<String> subTableNameList = new LinkedHashSet<>();
        String mainTableName = null;

        // 获取表名信息
        Long formId = null;
        for (FormTableField tableField : fieldIdList) {
            FormField formField = tableField.getFormField();
            if (formField.getSubForm() == null && mainTableName == null) {
                mainTableName = tableField.getTempContent();
            } else {
                if (tableField.getTempContent() != null) {
                    subTableNameList.add(tableField.getTempContent());
                }
            }
            // formId ends as the form of the last field in the list; it stays null only when no
            // fields were resolved or the form id itself is null.
            formId = formField.getForm().getId();
        }

        // Without any field there is no form to ask, so tableNames is left untouched.
        if (formId == null) {
            return;
        }
        if (mainTableName == null) {
            List<FormTable> mainTables = formTableService.findTableNameByFormId(formId, employee);
            // Falls back to the first table the form service returns; an empty result would throw
            // IndexOutOfBoundsException.
            mainTableName = (mainTables.get(0)).getTableName();
        }
        if (tableNames != null) {
            // Adding the main table first gives it alias index 0 in every list built from this
            // set; if a sub set entry repeats the main name, it is not added again.
            tableNames.add(mainTableName);
            tableNames.addAll(subTableNameList);
        }
    }

    /**
     * Copies the recognized keys from param into a new FormDataStatSearchParam. Any conversion
     * error (a wrong type in a cast, or an unknown enum name in valueOf) is caught and logged, and
     * the partly filled object is returned, with every key after the failing one left unset.
     */
    private FormDataStatSearchParam getFormDataStatParam(Map<String, Object> param) {
        FormDataStatSearchParam formDataSearchParam = new FormDataStatSearchParam();
        try {
            // Status is applied only when "source" is absent, and it is set both as the enum and
            // as a one-element string list; the text must match a FormDataStatus constant name
            // exactly.
            if (param.get("status") != null && param.get("source") == null) {
                formDataSearchParam.setStatus(FormDataStatus.valueOf(param.get("status").toString()));
                formDataSearchParam.setNewStatus(new ArrayList<String>(){
                    private static final long serialVersionUID = -8479214074488113432L;

                    {add(param.get("status").toString());}
                });
            } else {
                formDataSearchParam.setStatus(null);
            }
            if (param.get("keywords") != null) {
                formDataSearchParam.setKeywords(param.get("keywords").toString());
            }
            if (param.get("module") != null) {
                formDataSearchParam.setModule(ModuleSource.valueOf(param.get("module").toString()));
            }
            if (param.get("employeeId") != null) {
                // Casts demand the exact boxed type: an Integer stored under "employeeId", for
                // example, throws ClassCastException and stops the copying at this key.
                formDataSearchParam.setEmployeeId((Long) param.get("employeeId"));
            }
            if (param.get("isAdmin") != null) {
                formDataSearchParam.setIsAdmin((Boolean) param.get("isAdmin"));
            }
            if (param.get("condition") != null) {
                formDataSearchParam.setCondition(param.get("condition").toString());
            }
            if (param.get("formId") != null) {
                formDataSearchParam.setFormId((Long) param.get("formId"));
            }
            if (param.get("isAdmin") != null) {
                formDataSearchParam.setIsAdmin((Boolean) param.get("isAdmin"));
            }
            if (param.get("juli") != null) {
                // "juli" must be an Integer, unlike the coordinate keys below, which accept any
                // object and are stored through toString.
                formDataSearchParam.setJuli((Integer) param.get("juli"));
            }
            if (param.get("centerLng") != null) {
                formDataSearchParam.setCenterLng(param.get("centerLng").toString());
            }
            if (param.get("centerLat") != null) {
                formDataSearchParam.setCenterLat(param.get("centerLat").toString());
            }
            if (param.get("southWestlng") != null) {
                formDataSearchParam.setSouthWestlng(param.get("southWestlng").toString());
            }
            if (param.get("southWestlat") != null) {
                formDataSearchParam.setSouthWestlat(param.get("southWestlat").toString());
            }
            if (param.get("northEastlng") != null) {
                formDataSearchParam.setNorthEastlng(param.get("northEastlng").toString());
            }
            if (param.get("northEastlat") != null) {
                formDataSearchParam.setNorthEastlat(param.get("northEastlat").toString());
            }
            if (param.get("fieldId") != null) {
                formDataSearchParam.setFieldId((Long) param.get("fieldId"));
            }
            if (param.get("chartId") != null) {
                formDataSearchParam.setChartId((Long) param.get("chartId"));
            }
            if (param.get("permissionFilter") != null) {
                // These keys carry ready-built objects (a FilterFormData and a
                // FormDataColumnQuery) and are passed on by cast without copying.
                formDataSearchParam.setPermissionFilter((FilterFormData) param.get("permissionFilter"));
            }
            if (param.get("dataColumn") != null) {
                formDataSearchParam.setDataColumn((FormDataColumnQuery) param.get("dataColumn"));
            }
            if (param.get("formatType") != null) {
                formDataSearchParam.setFormatType((Integer) param.get("formatType"));
            }
            if (param.get("types") != null) {
                // The list keys are stored through raw casts, so their element types are not
                // checked here.
                formDataSearchParam.setTypes((List) param.get("types"));
            }
            if (param.get("distributesList") != null) {
                formDataSearchParam.setDistributesList((List) param.get("distributesList"));
            }
            if (param.get("datastatus") != null) {
                formDataSearchParam.setDatastatus((List) param.get("datastatus"));
            }
            if (param.get("createTimes") != null) {
                formDataSearchParam.setCreateTimes((List) param.get("createTimes"));
            }
            if (param.get("finishTimes") != null) {
                formDataSearchParam.setFinishTimes((List) param.get("finishTimes"));
            }
            if (param.get("formFields") != null) {
                formDataSearchParam.setFormFields((List) param.get("formFields"));
            }
            if (param.get("operators") != null) {
                formDataSearchParam.setOperators((List) param.get("operators"));
            }
            if (param.get("names") != null) {
                formDataSearchParam.setNames((List) param.get("names"));
            }
            if (param.get("users") != null) {
                formDataSearchParam.setUsers((List) param.get("users"));
            }
            if (param.get("departments") != null) {
                formDataSearchParam.setDepartments((List) param.get("departments"));
            }
            if (param.get("publicTags") != null) {
                formDataSearchParam.setPublicTags((List) param.get("publicTags"));
            }
            if (param.get("personalTags") != null) {
                formDataSearchParam.setPersonalTags((List) param.get("personalTags"));
            }
            if (param.get("formFields") != null) {
                formDataSearchParam.setFormFields((List) param.get("formFields"));
            }
            if (param.get("distributesList") != null) {
                formDataSearchParam.setDistributesList((List) param.get("distributesList"));
            }
        } catch (Exception e) {
            // Only the message and the exception are logged; the caller gets no sign that the
            // returned param is incomplete.
            logger.error(" map to  FormDataStatSearchParam 类型转化异常：{}", e.getMessage(), e);
        }
        return formDataSearchParam;
    }
}

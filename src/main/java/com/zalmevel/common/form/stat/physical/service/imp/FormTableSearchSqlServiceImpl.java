/*
 * Turns a form data search into its physical form and produces SQL pieces for it. The conversion
 * method first lets FormTableSearchSqlUtils copy the search and set the tenant. It then loads the
 * form's tables and collects the numeric field ids from the main filters, sub filters and data
 * column. Next it looks up those fields with their tables, adds the caller's own physical fields,
 * and rewrites the filters and the data column onto table columns. The SQL methods pass to static
 * builders, and getPermissionReport reads the physicalFields that this conversion set, so
 * conversion must come first.
 */
package com.zalmevel.common.form.stat.physical.service.imp;

import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.stat.FilterFormData;
import com.zalmevel.common.form.stat.FormDataStatSearchParam;
import com.zalmevel.common.form.stat.domain.search.DataSourceSearchParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.physical.FormTableDataSourceSearchUtil;
import com.zalmevel.common.form.stat.physical.FormTableSearchSqlUtils;
import com.zalmevel.common.form.stat.physical.param.FormTableStatFieldParam;
import com.zalmevel.common.form.stat.physical.service.FormTableSearchSqlService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FormTableSearchSqlServiceImpl implements FormTableSearchSqlService {

    /**
     * Supplies the tables of a form, both here and in dataSourceFormData.
     */
    @Autowired
    private FormTableService formTableService;
    /**
     * Resolves field ids to fields together with their table information.
     */
    @Autowired
    private FormTableFieldService formTableFieldService;

    @Override
    public FormDataStatSearchParam filterFormDataStatSearchParamToFormDataStatSearchParam(FilterFormDataSearchParam param,
            SimpleEmployee employee) {
        FormDataStatSearchParam result = FormTableSearchSqlUtils.filterFormDataStatSearchParamToFormDataStatSearchParam(param, employee);
        // Without a form id, the converted search is returned with no physical tables or fields
        // set.
        if (result.getFormId() == null) {
            return result;
        }
        // The form's tables, main table first: FT0 is the main table, FTn the n-th table.
        List<FormTable> tables = formTableService.findTableNameByFormId(result.getFormId(), employee);
        result.setPhysicalTables(tables);
        // Keeps the order of tables, so each name sits at the same index as its table.
        List<String> tableNames = tables.stream().map(FormTable::getTableName).collect(Collectors.toList());
        // The filtered fields with their tables and columns; the filters are moved onto those columns.
        List<FilterFormData> mainFilters = result.getMainFilterFormDatas();
        List<FilterFormData> subFilters = result.getSubFilterFormDatas();
        // The LinkedHashSet drops repeats and keeps first-seen order. For example, main filters on
        // "12" and "12" plus a sub filter on "30" give [12, 30].
        Set<Long> fieldIds = new LinkedHashSet<>();
        for (FilterFormData filter : mainFilters) {
            addFieldId(fieldIds, filter.getFieldId());
        }
        for (FilterFormData filter : subFilters) {
            addFieldId(fieldIds, filter.getFieldId());
        }
        // Data column fields join the lookup so that the column conversion at the end can find
        // their tables.
        if (result.getDataColumn() != null && result.getDataColumn().getFieldList() != null) {
            result.getDataColumn().getFieldList().forEach(id -> addFieldId(fieldIds, id));
        }
        // With no ids, the service call is skipped; the mutable empty list still takes the addAll
        // below.
        List<FormTableField> fields = fieldIds.isEmpty() ? new ArrayList<>()
                : formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<>(fieldIds), employee);
        // Read from the incoming search rather than from the converted result, and appended
        // without removing duplicates.
        if (CollectionUtils.isNotEmpty(param.getPhysicalFields())) {
            fields.addAll(param.getPhysicalFields());
        }
        result.setPhysicalFields(fields);
        List<FilterFormData> main = FormTableSearchSqlUtils.convertPhysicalFilterDataList(mainFilters, tableNames, fields);
        List<FilterFormData> sub = FormTableSearchSqlUtils.convertPhysicalFilterDataList(subFilters, tableNames, fields);
        result.setMainFilterFormDatas(main);
        result.setSubFilterFormDatas(sub);
        // Same guard as above, so only a data column with a field list is converted.
        if (result.getDataColumn() != null && result.getDataColumn().getFieldList() != null) {
            result.setDataColumn(FormTableSearchSqlUtils.convertDataColumnToPhysical(result.getDataColumn(), tableNames, fields));
        }
        return result;
    }

    /**
     * StringUtils.isNumeric lets only digit strings through, so null, "", "-5", "1.5" and "abc"
     * are skipped. A digit string beyond the long range passes the check, and then Long.valueOf
     * throws NumberFormatException.
     */
    private static void addFieldId(Set<Long> fieldIds, String fieldId) {
        if (StringUtils.isNumeric(fieldId)) {
            fieldIds.add(Long.valueOf(fieldId));
        }
    }

    @Override
    public String filterFormColumnDataPhysical(FormDataStatSearchParam param, Map<String, String> sqlMap, SimpleEmployee employee) {
        // The employee is not passed on; tenant data travels in the converted search.
        return FormTableSearchSqlUtils.filterFormColumnDataPhysical(param, sqlMap);
    }

    @Override
    public String filterFormColumnDataWhere(FormDataStatSearchParam param, Map<String, String> sqlMap, SimpleEmployee employee) {
        return FormTableSearchSqlUtils.filterFormColumnDataWhere(param, sqlMap);
    }

    @Override
    public String filterFormColumnDataWhereForStat(FormDataStatSearchParam param, Map<String, String> sqlMap, SimpleEmployee employee) {
        // Gives the same result as filterFormDataList; sqlMap and employee are not used.
        return FormTableSearchSqlUtils.filterFormDataList(param);
    }

    @Override
    public String filterFormDataList(FormDataStatSearchParam param, SimpleEmployee employee) {
        return FormTableSearchSqlUtils.filterFormDataList(param);
    }

    @Override
    public String filterOtherModuleCondition(FormDataStatSearchParam param, Map<String, String> sqlMap, SimpleEmployee employee) {
        return FormTableSearchSqlUtils.filterOtherModuleCondition(param, sqlMap);
    }

    @Override
    public String formDataDetailPhysical(FormDataStatSearchParam param, Map<String, String> sqlMap, SimpleEmployee employee) {
        // Only the search is used; sqlMap and employee are ignored.
        return FormTableSearchSqlUtils.formDataDetailPhysical(param);
    }

    @Override
    public String getPermissionReport(FormDataStatSearchParam param, SimpleEmployee employee) {
        // Uses the physicalFields set by the conversion method, which is empty or null if that
        // method has not run on this search.
        return FormTableSearchSqlUtils.permissionReport(param, param.getPhysicalFields());
    }

    @Override
    public String getChooseVotes(FormTableStatFieldParam item, FormDataStatSearchParam param, Map<String, String> sqlMap,
            SimpleEmployee employee) {
        return FormTableSearchSqlUtils.getChooseVotes(item, param, sqlMap);
    }

    @Override
    public String numberDataStatPhysical(FormDataStatSearchParam param, Map<String, String> sqlMap, SimpleEmployee employee) {
        return FormTableSearchSqlUtils.numberDataStatUnionAllPhysical(param, sqlMap);
    }

    @Override
    public String dataSourceFormData(DataSourceSearchParam param, SimpleEmployee employee) {
        // Main field ids come first, then sub form field ids, with repeats removed through
        // addFieldId.
        Set<Long> fieldIds = new LinkedHashSet<>();
        if (param.getMainFieldIds() != null) {
            param.getMainFieldIds().forEach(id -> addFieldId(fieldIds, id));
        }
        if (param.getSubFormFieldIds() != null) {
            param.getSubFormFieldIds().forEach(id -> addFieldId(fieldIds, id));
        }
        List<FormTableField> fields = fieldIds.isEmpty() ? new ArrayList<>()
                : formTableFieldService.getFieldAndTableInfoByFieldIds(new ArrayList<>(fieldIds), employee);
        // The tables are loaded even when no field ids were given, and the utility gets both lists
        // as they are.
        List<FormTable> tables = formTableService.findTableNameByFormId(param.getFormId(), employee);
        return FormTableDataSourceSearchUtil.dataSourceFormData(fields, tables, param);
    }
}

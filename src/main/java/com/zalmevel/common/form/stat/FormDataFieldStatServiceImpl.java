/*
 * Answers a form's field statistics by handing the work to the physical-table statistics service.
 * The choice-vote and number-trend paths first build a SQL map through filterSqlMap. That map
 * copies the search's own SQL pieces and adds the SQL of the matching rows under "filterFormData".
 * The number trend also loads the form's NUMBERCOMPONENT and MONEY fields, returns an empty map
 * when there are none, and groups the returned values by field id. The position, number-statistic
 * and chart calls pass their arguments straight on. Only getNumberStat reorders them and adds the
 * tenant key taken from employee.
 */
package com.zalmevel.common.form.stat;

import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.physical.service.FormTableFieldStatService;
import com.zalmevel.common.form.stat.physical.service.FormTableSearchSqlService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Field statistics of forms over their physical tables: the rows are those the search finds (its
 * SQL is handed to the queries as "filterFormData"), the numbers come from the physical columns.
 */
@Service("formDataFieldStatService")
public class FormDataFieldStatServiceImpl implements FormDataFieldStatService {

    @Autowired
    private FormTableFieldStatService formTableFieldStatService;
    @Autowired
    private FormTableSearchSqlService formTableSearchSqlService;
    @Autowired
    private FormTableFieldService formTableFieldService;

    /** The number fields whose values are summed (monitoring number fields are left out). */
    private static final String NUMBER_COMPONENT_KEYS = "'NUMBERCOMPONENT','MONEY'";

    @Override
    public List<FormDataFieldStat> findFormDataFieldStat(Long formId, FilterFormDataSearchParam param, SimpleEmployee employee) {
        // The caller's search object is changed here: its form id is overwritten with formId
        // before anything else reads param.
        param.setFormId(formId);
        return formTableFieldStatService.findFormFieldStat(param, employee.getTenantKey(), filterSqlMap(param, employee));
    }

    @Override
    public Map<String, Map<String, Object>> findNumberDataTrendStat(Long formId, FilterFormDataSearchParam param, SimpleEmployee employee) {
        param.setFormId(formId);
        // The filter SQL is built before the physical fields are stored on param, so the
        // conversion inside filterSqlMap sees param without them.
        Map<String, String> sqlMap = filterSqlMap(param, employee);
        // Loads only the form's fields of the two component keys in NUMBER_COMPONENT_KEYS and
        // stores them on the same param that the trend query receives.
        param.setPhysicalFields(formTableFieldService.getFieldAndTableInfoByFormId(formId, NUMBER_COMPONENT_KEYS, false, 0, employee));
        // With no number fields the trend query is never run and an empty ordered map is returned,
        // not null.
        if (param.getPhysicalFields() == null || param.getPhysicalFields().isEmpty()) {
            return new LinkedHashMap<>();
        }
        List<StatNumFieldTrendData> values = formTableFieldStatService.findNumberDataTrendStat(param, sqlMap, employee.getTenantKey());
        // The LinkedHashMap keeps fields in the order their first value appears in the result. For
        // example, values for fields A, B, A give keys A then B, and A's "datas" list holds both A
        // values.
        Map<String, Map<String, Object>> byField = new LinkedHashMap<>();
        if (values != null) {
            for (StatNumFieldTrendData value : values) {
                // The entry is built only on a field's first value, so its "title" is the title of
                // that first value. Later values with the same cmpid are only appended to its
                // "datas" list.
                Map<String, Object> field = byField.computeIfAbsent(value.getCmpid(), id -> {
                    Map<String, Object> m = new HashMap<>();
                    m.put("cmpid", id);
                    m.put("title", value.getTitle());
                    m.put("datas", new ArrayList<StatNumFieldTrendData>());
                    return m;
                });
                // The unchecked cast holds because every "datas" entry is created just above as an
                // ArrayList of StatNumFieldTrendData.
                @SuppressWarnings("unchecked")
                List<StatNumFieldTrendData> datas = (List<StatNumFieldTrendData>) field.get("datas");
                datas.add(value);
            }
        }
        return byField;
    }

    @Override
    public List<FormDataFieldStat> listPositionData(Long formId, FilterFormDataSearchParam param, SimpleEmployee employee) {
        return formTableFieldStatService.listPositionData(formId, param, employee);
    }

    @Override
    public Double getNumberStat(Long fieldId, String statType, Long userId, String module, Long employeeId, Boolean isAdmin,
            List<Long> dataIds, SimpleEmployee employee) {
        // The tenant key is read from employee and placed between userId and module, matching the
        // argument order of the physical service's method.
        return formTableFieldStatService.getNumberStat(fieldId, statType, userId, employee.getTenantKey(), module, employeeId,
                isAdmin, dataIds);
    }

    @Override
    public List<StatFieldChartData> getFieldChartDataByParam(FieldChartParam chartParam, SimpleEmployee employee) {
        return formTableFieldStatService.getFieldChartDataByParam(chartParam, employee);
    }

    @Override
    public List<StatFieldChartData> findFieldChartDataTwoByParam(FieldChartParam chartParam, SimpleEmployee employee) {
        return formTableFieldStatService.findFieldChartDataTwoByParam(chartParam, employee);
    }

    /** The search's own SQL pieces plus the SQL of the rows it finds, as "filterFormData". */
    @SuppressWarnings("unchecked")
    private Map<String, String> filterSqlMap(FilterFormDataSearchParam param, SimpleEmployee employee) {
        // A new map is filled so the search's own sqlMap is copied rather than changed when
        // "filterFormData" is added.
        Map<String, String> sqlMap = new HashMap<>();
        if (param.getSqlMap() != null) {
            sqlMap.putAll(param.getSqlMap());
        }
        // The filter search is first converted to a stat search param. The row SQL is then built
        // from that param, with the copied map passed along.
        FormDataStatSearchParam statParam = formTableSearchSqlService.filterFormDataStatSearchParamToFormDataStatSearchParam(param, employee);
        String sql = formTableSearchSqlService.filterFormColumnDataPhysical(statParam, sqlMap, employee);
        // A blank result adds no "filterFormData" key, so the queries then get only the search's
        // own SQL pieces.
        if (StringUtils.isNotBlank(sql)) {
            sqlMap.put("filterFormData", sql);
        }
        return sqlMap;
    }
}

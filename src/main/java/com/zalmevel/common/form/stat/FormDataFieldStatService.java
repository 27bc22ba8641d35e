package com.zalmevel.common.form.stat;

import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/** Statistics of a form's fields over its data rows: choice votes, number trends, positions, sums and charts. */
public interface FormDataFieldStatService {

    /** The choice fields of the form with the votes of each option among the rows the search finds. */
    List<FormDataFieldStat> findFormDataFieldStat(Long formId, FilterFormDataSearchParam param, SimpleEmployee employee);

    /** The values of each number field per day, keyed by field id: its title and its values. */
    Map<String, Map<String, Object>> findNumberDataTrendStat(Long formId, FilterFormDataSearchParam param, SimpleEmployee employee);

    /** The position fields of the form with the places the rows the search finds hold. */
    List<FormDataFieldStat> listPositionData(Long formId, FilterFormDataSearchParam param, SimpleEmployee employee);

    /** One statistic (count, sum, average, max, min) of a number field over the given rows. */
    Double getNumberStat(Long fieldId, String statType, Long userId, String module, Long employeeId, Boolean isAdmin,
            List<Long> dataIds, SimpleEmployee employee);

    /** The points of a chart of one x field against a y field. */
    List<StatFieldChartData> getFieldChartDataByParam(FieldChartParam chartParam, SimpleEmployee employee);

    /** The points of a chart of two x fields against a y field. */
    List<StatFieldChartData> findFieldChartDataTwoByParam(FieldChartParam chartParam, SimpleEmployee employee);
}

/*
 * Every method receives the acting SimpleEmployee. Seven of the ten return SQL text as a String,
 * while findFormListStat and the two trans methods return lists of row maps.
 */
package com.zalmevel.common.form.stat.service.serarch;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.domain.search.DataSourceSearchParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;
import java.util.Map;

/** Builds the SQL of form data searches and statistics and turns data source rows into display values. */
public interface FormDataSearchService {

    /**
     * Takes the form data, their field columns and the filter, and returns one String-keyed map
     * per result row.
     */
    List<Map<String, String>> findFormListStat(List<FormData> formDatas, List<FieldColumn> formFields, FilterFormDataSearchParam filterFormDataSearchParam, SimpleEmployee employee);

    String filterOrderFormData(FilterFormDataSearchParam filterFormDataSearchParam, String linkTableSql, String linkTableSearchSql, SimpleEmployee employee);

    /**
     * Same as the four-argument form, plus a boxed needCheckParam flag that callers can pass as
     * null.
     */
    String filterOrderFormData(FilterFormDataSearchParam filterFormDataSearchParam, String linkTableSql, String linkTableSearchSql, SimpleEmployee employee, Boolean needCheckParam);

    String orderFormData(FilterFormDataSearchParam filterFormDataSearchParam, SimpleEmployee employee);

    /**
     * The data ids arrive as one String, not as a list.
     */
    String filterSubDataDetail(FilterFormDataSearchParam filterFormDataSearchParam, String dataIds, SimpleEmployee employee);

    String dataSourceFormData(DataSourceSearchParam param, SimpleEmployee employee);

    String getDataStatSql(List<Long> formDataIds, List<Long> fieldIdList, Map<String, String> paramsMap, List<String> functionTypes, int roundRemainNumber, SimpleEmployee employee);

    List<Map<String, Object>> transDataListForDataSource(List<Map<String, Object>> dataList, SimpleEmployee employee, Map<String, Object> params);

    /**
     * Extends the seven-argument form with a filterSubDetail switch, a filter parameter and an
     * extraParam map.
     */
    String getDataStatSql(List<Long> formDataIds, List<Long> fieldIdList, Map<String, String> paramsMap, List<String> functionTypes, int roundRemainNumber, SimpleEmployee employee, boolean filterSubDetail, FilterFormDataSearchParam filterFormDataSearchParam, Map<String, Object> extraParam);

    /**
     * Like transDataListForDataSource, but it is also given the field keys and a prefix string.
     */
    List<Map<String, Object>> transMultiLanguageDataListForDataSource(List<Map<String, Object>> dataList, List<String> fieldKeys, String prefix, SimpleEmployee employee, Map<String, Object> params);
}


package com.zalmevel.common.form.stat.physical.service;

import com.zalmevel.common.form.stat.FormDataStatSearchParam;
import com.zalmevel.common.form.stat.domain.search.DataSourceSearchParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.physical.param.FormTableStatFieldParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

/** The SQL pieces of searches and statistics over a form's physical tables (main table FT0, the others FT1...). */
public interface FormTableSearchSqlService {

    /** The search with its form's physical tables, fields, and filters on their columns. */
    FormDataStatSearchParam filterFormDataStatSearchParamToFormDataStatSearchParam(FilterFormDataSearchParam param, SimpleEmployee employee);

    /** SELECT of the ids (and asked columns) of the rows the search finds, as FD. */
    String filterFormColumnDataPhysical(FormDataStatSearchParam param, Map<String, String> sqlMap, SimpleEmployee employee);

    /** WHERE conditions of the search on the physical tables. */
    String filterFormColumnDataWhere(FormDataStatSearchParam param, Map<String, String> sqlMap, SimpleEmployee employee);

    /** The search's field conditions alone, to add to another WHERE. */
    String filterFormColumnDataWhereForStat(FormDataStatSearchParam param, Map<String, String> sqlMap, SimpleEmployee employee);

    /** The search's field conditions as " AND ( ... )". */
    String filterFormDataList(FormDataStatSearchParam param, SimpleEmployee employee);

    /** Conditions of the source module (reports, flows, others). */
    String filterOtherModuleCondition(FormDataStatSearchParam param, Map<String, String> sqlMap, SimpleEmployee employee);

    /** JOIN of the physical tables to the form data. */
    String formDataDetailPhysical(FormDataStatSearchParam param, Map<String, String> sqlMap, SimpleEmployee employee);

    /** The report permission join (reporters, permission filter). */
    String getPermissionReport(FormDataStatSearchParam param, SimpleEmployee employee);

    /** The votes of one choice field's options. */
    String getChooseVotes(FormTableStatFieldParam item, FormDataStatSearchParam param, Map<String, String> sqlMap, SimpleEmployee employee);

    /** The number statistics of every physical table, one after another. */
    String numberDataStatPhysical(FormDataStatSearchParam param, Map<String, String> sqlMap, SimpleEmployee employee);

    /** SELECT of a data source over the form's physical tables. */
    String dataSourceFormData(DataSourceSearchParam param, SimpleEmployee employee);
}

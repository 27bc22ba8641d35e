package com.zalmevel.common.form.stat.physical;

import com.zalmevel.common.form.stat.FormDataStatSearchParam;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * The SQL of searches and statistics over physical form tables on MySQL. The builders of
 * FormTableSearchSqlOthDbUtils fit their functions to the database in use (FormFitSqlUtil), so
 * MySQL takes them as they are.
 */
public class FormTableSearchSqlUtils extends FormTableSearchSqlOthDbUtils {

    private static final long serialVersionUID = 1L;

    /** The search as the physical SQL builders take it, in the employee's tenant. */
    public static FormDataStatSearchParam filterFormDataStatSearchParamToFormDataStatSearchParam(FilterFormDataSearchParam param,
            SimpleEmployee employee) {
        FormDataStatSearchParam result = filterFormDataStatSearchParamToFormDataStatSearchParam(param);
        if (employee != null) {
            result.setTenantKey(employee.getTenantKey());
        }
        return result;
    }
}

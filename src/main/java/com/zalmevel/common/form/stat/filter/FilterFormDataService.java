/*
 * Contract for building filter search parameters, in a full form and a simple form, from a
 * parameter map and the current employee. It also reads customer filter data from a FormParam and
 * resolves a related form id from a customer id and a module source.
 */
package com.zalmevel.common.form.stat.filter;

import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

public interface FilterFormDataService {

    public FilterFormDataSearchParam findFilterFormDataSearchParam(Map<String, Object> params, SimpleEmployee employee);

    FilterFormDataSearchParam findSimpleFilterFormDataSearchParam(Map<String, Object> params, SimpleEmployee employee);

    FilterCustomerData findFilterCustomerDataParam(FormParam formParam,SimpleEmployee simpleEmployee);

    String findRelateFormId(String customerId, ModuleSource crm, SimpleEmployee employee);
}

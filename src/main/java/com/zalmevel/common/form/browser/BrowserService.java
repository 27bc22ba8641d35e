/*
 * Contract for the browser side of forms: it fills a WeaSearchCondition with items for form
 * fields, reads a FormParam from request parameters, tells whether advanced search applies, and
 * returns a string-to-string map for one form data id. Every method receives the acting
 * SimpleEmployee, and most also take the raw request parameters as a map.
 */
package com.zalmevel.common.form.browser;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.form.browser.domain.BrowserCustomerFieldParam;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.param.FormParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;
import java.util.Map;

/** Search items of form fields for browsers and advanced search, and the form parameter a browser request carries. */
public interface BrowserService {

    @Deprecated
    WeaSearchCondition initFormFieldItem(WeaSearchCondition weaSearchCondition, Map<String, Object> params, SimpleEmployee employee);

    @Deprecated
    WeaSearchCondition initFormFieldItem(WeaSearchCondition weaSearchCondition, List<FormField> formFieldList, ModuleSource module, SimpleEmployee employee);

    /**
     * Takes the caller's settings for the built items as one BrowserCustomerFieldParam, next to
     * the fields and their module.
     */
    WeaSearchCondition initFormFieldItem(WeaSearchCondition weaSearchCondition, List<FormField> formFieldList, ModuleSource module, BrowserCustomerFieldParam browserCustomerFieldParam, SimpleEmployee employee);

    FormParam initFormParam(Map<String, Object> params, SimpleEmployee employee);

    boolean checkHasAdvanceSearch(Map<String, Object> params, SimpleEmployee employee);

    Map<String, String> findFormDataShowFieldMap(Map<String, Object> params, Long formDataId, SimpleEmployee employee);
}


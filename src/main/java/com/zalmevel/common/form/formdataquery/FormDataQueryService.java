package com.zalmevel.common.form.formdataquery;

import com.zalmevel.common.form.stat.FormDataColumnQuery;

/** The data queries people keep for forms. */
public interface FormDataQueryService {

    /** The columns the employee's data list of the form shows (keyword searches look in them), or null when none are set. */
    FormDataColumnQuery findDataColumn(long formId, long employeeId);
}

package com.zalmevel.common.form.stat.column;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/** The columns of a form's data list in statistics. */
public interface FormColumnService {

    /** The columns the employee chose for the form, else the form's default columns. */
    List<FieldColumn> getStatColumnFieldByForm(Long formId, SimpleEmployee employee);
}

/*
 * Builds a column query for an employee's data list of a form from the statistics columns that the
 * column service returns. It returns null when there are none.
 */
package com.zalmevel.common.form.formdataquery;

import com.zalmevel.common.form.stat.FormDataColumnQuery;
import com.zalmevel.common.form.stat.column.FieldColumn;
import com.zalmevel.common.form.stat.column.FormColumnService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.TenantContext;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** A data query's columns are the statistics columns the employee chose for the form (in the current tenant). */
@Service
public class FormDataQueryServiceImpl implements FormDataQueryService {

    @Autowired
    private FormColumnService formColumnService;

    @Override
    public FormDataColumnQuery findDataColumn(long formId, long employeeId) {
        SimpleEmployee employee = new SimpleEmployee(employeeId);
        // Only the id and the current tenant key are set on the employee passed to the column
        // lookup.
        employee.setTenantKey(TenantContext.getCurrentTenantKey());
        List<FieldColumn> columns = formColumnService.getStatColumnFieldByForm(formId, employee);
        if (columns == null || columns.isEmpty()) {
            return null;
        }
        // Columns with a null id are skipped, so ids 11, null and 12 end up as the text "11,12".
        List<String> fieldIds = columns.stream().filter(c -> c.getId() != null).map(c -> String.valueOf(c.getId()))
                .collect(Collectors.toList());
        // If every column lacked an id, null is returned, the same as when there are no columns at
        // all.
        if (fieldIds.isEmpty()) {
            return null;
        }
        FormDataColumnQuery query = new FormDataColumnQuery();
        query.setFormId(formId);
        query.setEmployeeId(employeeId);
        query.setFieldIds(String.join(",", fieldIds));
        return query;
    }
}

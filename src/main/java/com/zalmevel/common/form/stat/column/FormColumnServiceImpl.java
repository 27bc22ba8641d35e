/*
 * Returns the statistics columns of a form for an employee. It first asks for the employee's own
 * columns with the flag false, and queries again with the flag true when that yields nothing.
 */
package com.zalmevel.common.form.stat.column;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FormColumnServiceImpl implements FormColumnService {

    @Autowired
    private FormColumnDao formColumnDao;

    @Override
    public List<FieldColumn> getStatColumnFieldByForm(Long formId, SimpleEmployee employee) {
        List<FieldColumn> columns = formColumnDao.getStatColumnFieldByForm(formId, employee.getId(), false, null, employee.getTenantKey());
        // A null or empty list both count as no result and trigger the second query. If that query
        // is also empty, its null or empty result is returned as it is.
        if (columns == null || columns.isEmpty()) {
            columns = formColumnDao.getStatColumnFieldByForm(formId, employee.getId(), true, null, employee.getTenantKey());
        }
        return columns;
    }
}

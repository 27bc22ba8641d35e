/*
 * Loads a form data row through the form data service for the given employee, then copies its
 * target id and its operator (as creator) into a new FilterCustomerData. A null id, or no row
 * returned, gives null.
 */
package com.zalmevel.common.form;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.stat.filter.FilterCustomerData;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/** Reads the target and creator of a data row from the form data. */
@Service
public class FreeStatServiceImpl implements FreeStatService {

    @Lazy
    @Autowired
    private FormDataService formDataService;

    @Override
    public FilterCustomerData findFilterCustomerDataByDataId(Long dataId, String module, SimpleEmployee employee) {
        if (dataId == null) {
            return null;
        }
        FormData formData = formDataService.getById(dataId, employee);
        if (formData == null) {
            return null;
        }
        FilterCustomerData data = new FilterCustomerData();
        data.setTargetId(formData.getTargetId());
        data.setCreator(formData.getOperator());
        return data;
    }
}

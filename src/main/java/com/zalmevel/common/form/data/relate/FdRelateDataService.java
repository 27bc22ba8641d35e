/*
 * Declares the service that turns related records into form data details for sub-form tables,
 * given an employee.
 */
package com.zalmevel.common.form.data.relate;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.dto.FdRelateDataDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FdRelateDataService {
    List<FormDataDetail> buildTableDataByBusinessValue(FdRelateDataDto relateDataDto, SimpleEmployee employee);

}

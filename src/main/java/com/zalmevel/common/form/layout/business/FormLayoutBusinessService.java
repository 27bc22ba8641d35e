/*
 * Declares the contract for resolving which form field ids a layout shows for a requesting
 * employee.
 */
package com.zalmevel.common.form.layout.business;

import com.zalmevel.common.form.param.layout.business.FormLayoutBusinessParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Set;

public interface FormLayoutBusinessService {
    Set<Long> listLayoutFieldIdByParam(FormLayoutBusinessParam param, SimpleEmployee user);
}

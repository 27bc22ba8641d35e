/*
 * Six fixed category constants, written in lowercase snake case.
 */
package com.zalmevel.common.hrm.domain.syncdata;

public enum HrmEsbCategory {

    hr_system,hr_system_detail,hr_form,hr_form_detail,system,form


}

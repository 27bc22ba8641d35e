/*
 * Request-facing operations on ecode records, each returning a WeaResult that wraps a
 * FormEcodeProcessDto. FormEcodeProcessServiceImpl delegates each call to FormEcodeService and
 * fills the DTO field that matches the operation.
 */
package com.zalmevel.common.form.ecode;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.form.ecode.FormEcodeProcessDto;
import com.zalmevel.common.form.param.form.ecode.FormEcodeParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormEcodeProcessService {


    /**
     * The implementation rejects a parameter with no ecode config before doing any work.
     */
    public WeaResult<FormEcodeProcessDto> updateEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);


    public WeaResult<FormEcodeProcessDto> getEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);


    /**
     * The page is carried in the DTO's page field, not as a bare list.
     */
    public WeaResult<FormEcodeProcessDto> pageFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);


    /**
     * On success the implementation returns an empty DTO, not the saved record.
     */
    public WeaResult<FormEcodeProcessDto> saveFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    public WeaResult<FormEcodeProcessDto>  deleteFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    public WeaResult<FormEcodeProcessDto> editFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    public WeaResult<FormEcodeProcessDto> updateFormEcodeStatus(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);

    public WeaResult<FormEcodeProcessDto> updateFormEcodeShowOrder(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee);
}

/*
 * Adapts FormEcodeService results into WeaResult responses for callers. updateEcode and
 * saveFormEcode catch exceptions: an EcodeServiceRpcRtException becomes a fail result carrying its
 * own message, and any other exception is logged and becomes a generic localised failure. The
 * remaining methods do not catch, so their exceptions reach the caller.
 */
package com.zalmevel.common.form.ecode;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.form.ecode.FormEcodeConfigDto;
import com.zalmevel.common.form.dto.form.ecode.FormEcodeDto;
import com.zalmevel.common.form.dto.form.ecode.FormEcodeProcessDto;
import com.zalmevel.common.form.param.form.ecode.FormEcodeParam;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ecode.api.execption.EcodeServiceRpcRtException;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("formEcodeProcessService")
public class FormEcodeProcessServiceImpl implements FormEcodeProcessService {

    /**
     * Used only for the unexpected-exception branches, so only those failures are logged with a
     * stack trace.
     */
    protected static final  Logger logger = LoggerFactory.getLogger(FormEcodeProcessServiceImpl.class);

    @Resource
    private FormEcodeService formEcodeService;


    @Override
    public WeaResult<FormEcodeProcessDto> updateEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee) {
        // Checked before calling the service, so a request without config never reaches
        // formEcodeService.
        if(formEcodeParam.getEcodeConfig() == null){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(287054L, "ecode详情不能为空"),true);
        }
        FormEcodeConfig formEcodeConfig;
        try {
            // The RPC exception is caught before the general Exception branch; reversing the two
            // catches would not compile, because the general catch would make the specific one
            // unreachable.
            formEcodeConfig = formEcodeService.updateEcode(formEcodeParam, simpleEmployee);
        }catch (EcodeServiceRpcRtException e){
            // The RPC exception's own message is passed through to the caller, and nothing is
            // logged.
            return WeaResult.fail(e.getMsg(), true);
        }catch (Exception e){
            logger.error(SystemEnv.getHtmlLabelName(289602L, "更新ecode异常"), e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(289602L, "更新ecode异常"),true);
        }
        // A null config from the service is reported as an update failure, not as success.
        if (formEcodeConfig == null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(287056L, "更新ecode失败"),true);
        }
        FormEcodeProcessDto result = new FormEcodeProcessDto();
        // Only the ecodeConfig field of the DTO is set; its other fields stay unset.
        result.setEcodeConfig(FormEcodeConfigDto.convertToDto(formEcodeConfig));
        return WeaResult.success(result);
    }

    @Override
    public WeaResult<FormEcodeProcessDto> getEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee) {
        // The service result goes straight to conversion without a null check here, so a missing
        // record is handled by whatever convertToDto does.
        FormEcode ecodeConfig = formEcodeService.getFormEcode(formEcodeParam, simpleEmployee);
        FormEcodeProcessDto result = new FormEcodeProcessDto();
        result.setFormEcode(FormEcodeDto.convertToDto(ecodeConfig));
        return WeaResult.success(result);
    }

    @Override
    public WeaResult<FormEcodeProcessDto> pageFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee) {
        Page<FormEcode> formEcodePage = formEcodeService.pageFormEcode(formEcodeParam, simpleEmployee);

        FormEcodeProcessDto dto = new FormEcodeProcessDto();
        // The entity page is converted to a DTO page before it is returned.
        dto.setPage(FormEcodeProcessDto.transFormEcodePage(formEcodePage));
        return WeaResult.success(dto);

    }

    @Override
    public WeaResult<FormEcodeProcessDto> saveFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee) {
        try {
            // The FormEcode returned by the service is discarded, and the response carries an
            // empty DTO.
            formEcodeService.saveFormEcode(formEcodeParam, simpleEmployee);
        }catch (EcodeServiceRpcRtException e) {
            return WeaResult.fail(e.getMsg(), true);
        }catch (Exception e) {
            // The same label key and text as the update failure are used, so a failed save is
            // reported as an ecode update exception.
            logger.error(SystemEnv.getHtmlLabelName(289602L, "更新ecode异常"), e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(289602L, "更新ecode异常"), true);
        }
        FormEcodeProcessDto dto = new FormEcodeProcessDto();
        return WeaResult.success(dto);
    }

    @Override
    public WeaResult<FormEcodeProcessDto>  deleteFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee) {
        // Not wrapped in try/catch, so a service exception propagates instead of becoming a fail
        // result; the same holds for edit, status and show-order.
        formEcodeService.deleteFormEcode(formEcodeParam, simpleEmployee);
        FormEcodeProcessDto dto = new FormEcodeProcessDto();
        return WeaResult.success(dto);
    }

    @Override
    public WeaResult<FormEcodeProcessDto> editFormEcode(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee) {
        // The edited FormEcode returned by the service is not placed in the response.
        formEcodeService.editFormEcode(formEcodeParam, simpleEmployee);
        FormEcodeProcessDto dto = new FormEcodeProcessDto();
        return WeaResult.success(dto);
    }

    @Override
    public WeaResult<FormEcodeProcessDto> updateFormEcodeStatus(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee) {
        // Success is reported with an empty DTO; the updated record is dropped.
        formEcodeService.updateFormEcodeStatus(formEcodeParam, simpleEmployee);
        FormEcodeProcessDto dto = new FormEcodeProcessDto();
        return WeaResult.success(dto);
    }

    @Override
    public WeaResult<FormEcodeProcessDto> updateFormEcodeShowOrder(FormEcodeParam formEcodeParam, SimpleEmployee simpleEmployee) {
        // The reordered list from the service is discarded, and callers get only a success flag.
        formEcodeService.updateFormEcodeShowOrder(formEcodeParam, simpleEmployee);
        FormEcodeProcessDto dto = new FormEcodeProcessDto();
        return WeaResult.success(dto);
    }
}

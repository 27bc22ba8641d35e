/*
 * Wraps FormModuleStyleService results in a FormModuleStyleProcessDto inside a successful
 * WeaResult. Listing passes the service's list straight through. Saving runs the batch save and
 * returns an empty DTO, so callers get no saved data back and must list again to see it.
 */
package com.zalmevel.common.form.metadata.style;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.style.FormModuleStyleDto;
import com.zalmevel.common.form.dto.style.FormModuleStyleProcessDto;
import com.zalmevel.common.form.param.layout.style.FormModuleStyleParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @description: 基础设置
 */
@Service("formModuleStyleProcessService")
public class FormModuleStyleProcessServiceImpl implements FormModuleStyleProcessService {

    @Resource
    private FormModuleStyleService formModuleStyleService;

    /**
     * 查询模块样式设置
     *
     * @param param
     * @param employee
     */
    @Override
    public WeaResult<FormModuleStyleProcessDto> listFormModuleStyle(FormModuleStyleParam param, SimpleEmployee employee) {
        // The list comes from the Redis-backed lookup in FormModuleStyleServiceImpl, so it may be
        // served from cache rather than the database.
        List<FormModuleStyleDto> formModuleStyleDtos = formModuleStyleService.listFormModuleStyle(param, employee);

        FormModuleStyleProcessDto formModuleStyleProcessDto = new FormModuleStyleProcessDto();
        formModuleStyleProcessDto.setFormModuleStyles(formModuleStyleDtos);

        return WeaResult.success(formModuleStyleProcessDto);
    }

    /**
     * 批量保存基础样式设置
     *
     * @param param
     * @param employee
     */
    @Override
    public WeaResult<FormModuleStyleProcessDto> batchSaveFormModuleStyle(FormModuleStyleParam param, SimpleEmployee employee) {
        // Any exception from the save propagates, so a success result is only built after the
        // batch save has returned.
        formModuleStyleService.batchSaveFormModuleStyle(param, employee);

        FormModuleStyleProcessDto processDto = new FormModuleStyleProcessDto();

        return WeaResult.success(processDto);
    }
}

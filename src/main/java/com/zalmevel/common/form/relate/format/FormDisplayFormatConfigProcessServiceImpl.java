/*
 * Wraps calls to FormDisplayFormatConfigService and returns each outcome as a success WeaResult
 * holding a FormDisplayFormatConfigProcessDto. Paging puts two things into one DTO: the configured
 * field ids and a converted page. Save and delete just delegate and return an empty DTO.
 */
package com.zalmevel.common.form.relate.format;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.relate.FormDisplayFormatConfigDto;
import com.zalmevel.common.form.dto.relate.FormDisplayFormatConfigProcessDto;
import com.zalmevel.common.form.param.form.format.FormDisplayFormatConfigParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @description: 显示格式配置业务层
 */
@Service("formDisplayFormatConfigProcessService")
public class FormDisplayFormatConfigProcessServiceImpl implements FormDisplayFormatConfigProcessService {

    /**
     * The only collaborator; all three methods delegate to it.
     */
    @Resource
    private FormDisplayFormatConfigService formDisplayFormatConfigService;
    
    @Override
    public WeaResult<FormDisplayFormatConfigProcessDto> pageByParam(FormDisplayFormatConfigParam param, SimpleEmployee employee, Page<FormDisplayFormatConfig> page) {
        FormDisplayFormatConfigProcessDto formatConfigDto = new FormDisplayFormatConfigProcessDto();

        // The field ids come from their own query, using the same param and employee as the page
        // query below.
        List<String> fieldIds = formDisplayFormatConfigService.listFieldIdByParam(param, employee);
        formatConfigDto.setFieldIds(fieldIds);

        // This call returns nothing and fills the passed page in place, so the conversion on the
        // next line has to run after it.
        formDisplayFormatConfigService.pageByParam(param, employee, page);
        formatConfigDto.setPage(FormDisplayFormatConfigDto.transDisplayFormatConfigPage(page));
        return WeaResult.success(formatConfigDto);
    }

    @Override
    public WeaResult<FormDisplayFormatConfigProcessDto> batchSave(FormDisplayFormatConfigParam params, SimpleEmployee employee) {
        FormDisplayFormatConfigProcessDto formatConfigDto = new FormDisplayFormatConfigProcessDto();
        // The DTO stays empty, so no save result is passed back to the caller.
        formDisplayFormatConfigService.batchSave(params, employee);
        return WeaResult.success(formatConfigDto);
    }

    @Override
    public WeaResult<FormDisplayFormatConfigProcessDto> batchDelete(FormDisplayFormatConfigParam param, SimpleEmployee employee) {
        FormDisplayFormatConfigProcessDto formatConfigDto = new FormDisplayFormatConfigProcessDto();
        // The same pattern as batchSave: delegate, then return an empty DTO.
        formDisplayFormatConfigService.batchDelete(param, employee);
        return WeaResult.success(formatConfigDto);
    }
}

/*
 * Declares the process-level list and batch-save operations for module styles, each returning a
 * FormModuleStyleProcessDto wrapped in a WeaResult.
 */
package com.zalmevel.common.form.metadata.style;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.style.FormModuleStyleProcessDto;
import com.zalmevel.common.form.param.layout.style.FormModuleStyleParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * @description: 基础设置process Service
 */
public interface FormModuleStyleProcessService {

    WeaResult<FormModuleStyleProcessDto> listFormModuleStyle(FormModuleStyleParam param, SimpleEmployee employee);

    /**
     * FormModuleStyleProcessServiceImpl returns an empty DTO from this save.
     */
    WeaResult<FormModuleStyleProcessDto> batchSaveFormModuleStyle(FormModuleStyleParam param, SimpleEmployee employee);
}

/*
 * Exposes the terminal-type style lookup by forwarding each call to the FormModuleStyleService
 * bean that SpringContext.getRealService resolves for the request's module name.
 */
package com.zalmevel.common.form.metadata.style;

import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.style.FormModuleStyleDto;
import com.zalmevel.common.form.param.layout.style.FormModuleStyleParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Service;

/**
 * @description: 基础设置business层实现类
 */
@Service("formModuleStyleApiService")
public class FormModuleStyleApiServiceImpl implements FormModuleStyleApiService {

    @Override
    public FormModuleStyleDto getByTerminalType(FormModuleStyleParam param, SimpleEmployee employee) {
        // A null param throws NullPointerException before any lookup starts.
        return SpringContext.getRealService(param.getModule(), "FormModuleStyleService", FormModuleStyleService.class)
                .getByTerminalType(param, employee);
    }
}

package com.zalmevel.common.form.metadata.style;

import com.zalmevel.common.form.dto.style.FormModuleStyleDto;
import com.zalmevel.common.form.param.layout.style.FormModuleStyleParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * 模块样式设置表(formmodulestyle) - 接口类
 */
public interface FormModuleStyleApiService {

    /**
     * 根据终端查询模块样式设置
     * @param param
     * @param employee
     * @return
     */
    FormModuleStyleDto getByTerminalType(FormModuleStyleParam param, SimpleEmployee employee);

}

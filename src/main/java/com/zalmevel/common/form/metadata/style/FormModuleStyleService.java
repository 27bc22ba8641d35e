/*
 * Declares the module-style service: listing a module's styles, reading the style of one terminal
 * type, batch saving, and mapping a module name to the one that styles are stored under.
 */
package com.zalmevel.common.form.metadata.style;

import com.zalmevel.common.form.dto.style.FormModuleStyleDto;
import com.zalmevel.common.form.param.layout.style.FormModuleStyleParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 模块样式设置表(formmodulestyle) - service
 */
public interface FormModuleStyleService {

    /**
     * 查询模块样式设置
     * @param param
     * @param employee
     */
    List<FormModuleStyleDto> listFormModuleStyle(FormModuleStyleParam param, SimpleEmployee employee);

    /**
     * 根据终端查询模块样式设置
     * @param param
     * @param employee
     */
    FormModuleStyleDto  getByTerminalType(FormModuleStyleParam param, SimpleEmployee employee);

    /**
     * 批量保存模块样式设置
     * @param param
     * @param employee
     */
    void batchSaveFormModuleStyle(FormModuleStyleParam param, SimpleEmployee employee);

    /**
     * 得到redis cacheUid
     */
    String getCacheUid(String module, SimpleEmployee employee);

    /**
     * Returns the module name used for style lookups; FormModuleStyleServiceImpl maps
     * "formdatareport" to "biaoge" and keeps any other name.
     */
    String restFormModule(FormModuleStyleParam param, SimpleEmployee employee);
}

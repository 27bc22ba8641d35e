package com.zalmevel.common.form.formsystemconfig;

import com.zalmevel.common.form.dto.form.FormConfigDto;
import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * Form settings are kept per module: the implementation looks up a FormSystemConfigManageService
 * for the given module through getRealService and reads the configuration from it.
 */
public interface FormSysConfigService extends BaseDefaultInterface {

    /**
     * 获取表单设置类系统参数（含基础权限和字段设置）
     *
     * @param configDto
     * @param param
     * @param employee
     * @return
     */
    FormConfigDto getFormConfigDto(String module, FormConfigDto configDto, FormSystemConfigParam param, SimpleEmployee employee);

    /**
     * 获取表单设置类系统参数
     *
     * @param param
     * @param employee
     * @return
     */
    SystemTypeConfig getSystemTypeConfig(String module, FormSystemConfigParam param, SimpleEmployee employee);

    /**
     * 获取表单系统布局参数
     * @param module
     * @param param
     * @param employee
     * @return
     */
    boolean getSystemLayoutTypeConfig(String module, FormSystemConfigParam param, SimpleEmployee employee);
}

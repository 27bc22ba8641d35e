package com.zalmevel.common.form.formsystemconfig;

import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * Source of form system settings for a module; FormSysConfigServiceImpl treats a null result as no
 * settings.
 */
public interface FormSystemConfigManageService {

    /**
     * 获取表单系统设置
     *
     * @param param
     * @param employee
     * @return
     */
    FormSystemConfig getFormSystemConfig(FormSystemConfigParam param, SimpleEmployee employee);

    /**
     *  获取表单设置类系统参数
     * @param param
     * @param employee
     * @return
     */
    SystemTypeConfig getSystemTypeConfig(FormSystemConfigParam param, SimpleEmployee employee);

}

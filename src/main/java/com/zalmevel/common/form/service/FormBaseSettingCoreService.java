package com.zalmevel.common.form.service;

import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;

import java.util.Map;

/**
 * @description: 表单基本配置相关接口
 */
public interface FormBaseSettingCoreService {

    /**
     * 获取表单复杂基本配置模型
     * @param formId 表单id
     * @param tenantKey 租户key
     * @param formUser 表单用户对象
     * @param params 扩展参数
     * @return FormBaseSetting
     */
    FormBaseSetting getBaseSetting(Long formId, String tenantKey, FormUser formUser, Map<String, Object> params);

    /**
     * 获取表单简单基本配置模型
     * @param formId 表单id
     * @param tenantKey 租户key
     * @param formUser 表单用户对象
     * @param params 扩展参数
     * @return FormBaseSettingDto
     */
    FormBaseSettingDto getBaseSettingSimple(Long formId, String tenantKey, FormUser formUser, Map<String, Object> params);

}

package com.zalmevel.common.form.formmanage.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.formmanage.FormBatchSettingConfigDto;
import com.zalmevel.common.form.param.form.setting.FormBatchBaseSettingParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * 表单批量维护Service接口
 */
public interface FormBatchSettingService {

    /**
     * 根据当前登录用户信息和表单id列表转换为对应语言的表单名称列表
     * @param formIds  表单ID列表
     * @param employee 用户信息
     * @return         表单名称列表
     */
    String listI18nFormNames(String formIds, SimpleEmployee employee);

    /**
     * 根据参数获取模块下的表单基础信息
     * @param params 入参
     * @param employee 用户基本信息
     * @return
     */
    WeaResult<FormBatchSettingConfigDto> listForm(FormBatchBaseSettingParam params, SimpleEmployee employee);

    /**
     * 根据参数批量保存表单配置信息
     * @param params 入参
     * @param employee 用户基本信息
     * @return
     */
    WeaResult<FormBatchSettingConfigDto> batchUpdateFormBaseSetting(FormBatchBaseSettingParam params, SimpleEmployee employee);

    /**
     * 根据参数批量保存表单附件配置信息
     * @param params 入参
     * @param employee 用户基本信息
     * @return
     */
    WeaResult<FormBatchSettingConfigDto> batchUpdateFormAttachmentConfig(FormBatchBaseSettingParam params, SimpleEmployee employee);
}

package com.zalmevel.common.form.formmanage.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.dto.formmanage.FormLayoutBatchSettingDto;
import com.zalmevel.common.form.param.form.setting.FormLayoutBatchSettingParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * 表单批量维护Service接口
 */
public interface FormLayoutBatchSettingService {

    /**
     * 根据模块获取模块下表单&布局信息
     * @param params     入参
     * @param employee   用户基本信息
     * @return 表单信息
     */
    WeaResult<FormLayoutBatchSettingDto> listFormLayout(FormLayoutBatchSettingParam params, SimpleEmployee employee);

    /**
     * 根据入参 异步更新各表单各组件的布局配置
     * @param params     入参
     * @param employee   用户基本信息
     * @return 表单信息
     */
    WeaResult<FormLayoutBatchSettingDto> batchUpdateCompsLayoutConfigAsync(FormLayoutBatchSettingParam params,
                                                                           SimpleEmployee employee);
    /**
     * 根据入参同步更新各表单各组件的布局配置
     * @param params     入参
     * @param employee   用户基本信息
     * @return 表单信息
     */
    WeaResult<FormLayoutBatchSettingDto> batchUpdateCompsLayoutConfig(FormLayoutBatchSettingParam params,
                                                                                    SimpleEmployee employee);

    /**
     * 根据入参 异步批量移除组件字段
     * @param params     入参
     * @param employee   用户基本信息
     * @return 表单信息
     */
    WeaResult<FormLayoutBatchSettingDto> batchOperateCompsAsync(FormLayoutBatchSettingParam params,
                                                                SimpleEmployee employee);
    /**
     * 根据入参移除组件字段
     * @param params     入参
     * @param employee   用户基本信息
     * @return 表单信息
     */
    WeaResult<FormLayoutBatchSettingDto> batchOperateComps(FormLayoutBatchSettingParam params,
                                                           SimpleEmployee employee);

    /**
     * 根据参数获取表单结果列表
     * @param params 入参
     * @param employee 用户基本信息
     * @return
     */
    WeaResult<FormLayoutBatchSettingDto> listOperateResults(FormLayoutBatchSettingParam params, SimpleEmployee employee);


}

package com.zalmevel.common.form.recycling.service.base;

import com.zalmevel.common.form.recycling.param.FormRecyclingNotifyParam;
import com.zalmevel.common.form.recycling.result.FormRecyclingNotifyResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/**
 * 功能描述：表回收前后的回调
 */
public interface FormRecyclingBaseService {


    /**
     * 表回收前回调方法，判断是否可以回收
     * @param  param ： param.getFormId() => 表ID
     * @param employee 当前用户
     * @return 检查结果
     */
    FormRecyclingNotifyResult notifyBeforeTableReclamation(FormRecyclingNotifyParam param,SimpleEmployee employee);

    /**
     * 表回收后回调方法
     * @param  param ： param.getFormId() => 表ID
     * @param employee 当前用户
     * @return 回收成功与否
     */
    FormRecyclingNotifyResult notifyAfterTableReclamation(FormRecyclingNotifyParam param,SimpleEmployee employee);
}

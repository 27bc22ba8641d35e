/*
 * Registers the default FormRecyclingBaseService bean under the name formRecyclingBaseService.
 * Both callbacks ignore their inputs and return checkResult false with a null checkMsg.
 */
package com.zalmevel.common.form.recycling.service.base;

import com.zalmevel.common.form.recycling.param.FormRecyclingNotifyParam;
import com.zalmevel.common.form.recycling.result.FormRecyclingNotifyResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.stereotype.Service;

/**
 * 功能描述：该实现逻辑为默认不回收任何表的实现
 */
@Service("formRecyclingBaseService")
public class FormRecyclingBaseServiceImpl implements FormRecyclingBaseService {

    /**
     * The same false result comes back for every form ID and every user.
     */
    @Override
    public FormRecyclingNotifyResult notifyBeforeTableReclamation(FormRecyclingNotifyParam param, SimpleEmployee employee) {
        // 默认不回收任何表
        return FormRecyclingNotifyResult.builder().checkResult(false).build();
    }

    @Override
    public FormRecyclingNotifyResult notifyAfterTableReclamation(FormRecyclingNotifyParam param, SimpleEmployee employee) {
        // 默认不回收任何表
        return FormRecyclingNotifyResult.builder().checkResult(false).build();
    }
}

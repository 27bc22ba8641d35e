/*
 * Contract for publishing a form layout batch-setting message to an asynchronous queue, where
 * FormLayoutBSListener consumes it.
 */
package com.zalmevel.common.form.formmanage.async;

import com.zalmevel.common.form.layout.entity.FormLayoutBatchSettingMessage;

/**
 * 表单组件批量操作接口 异步消息发送接口
 */
public interface FormLayoutBSAsyncClient {

    void sendMsg(FormLayoutBatchSettingMessage message);

}

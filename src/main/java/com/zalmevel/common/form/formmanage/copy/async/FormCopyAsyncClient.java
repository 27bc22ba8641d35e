package com.zalmevel.common.form.formmanage.copy.async;

import com.zalmevel.common.form.formmanage.entity.FormCopyMessage;

/**
 * 复制表单逻辑分散，耗时比较长，使用异步任务来进行优化
 *
 */
public interface FormCopyAsyncClient {

    /**
     * Formcopy async task, input参数推送
     *
     * @param message
     */
    public void sendMsg(FormCopyMessage message);
}

package com.zalmevel.common.batch.rest;

import com.zalmevel.common.batch.entity.BatchCallbackMessage;

/**
 * 批量导出文档消息队列消费接口
 *
 */
public interface BatchExportRest {
    /**
     * 异步导出消息队列主动调用此接口
     *
     * @param batchCallbackMessage
     */
    void callback(BatchCallbackMessage batchCallbackMessage);
}

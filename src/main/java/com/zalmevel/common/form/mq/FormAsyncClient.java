package com.zalmevel.common.form.mq;

/**
 * 表单异步消息客户端接口。
 * 该接口定义了发送异步消息的方法。
 */
public interface FormAsyncClient {

    /**
     * 发送异步消息。
     *
     * @param topic 消息队列名
     * @param msg   消息内容
     */
    void sendMsg(String topic, Object msg);

    /**
     * 发送异步消息，可以选择是否在队列名后拼接组模块。
     *
     * @param topic    消息队列名
     * @param needBindAppid 是否需要拼接组模块
     * @param msg      消息内容
     */
    void sendMsg(String topic, boolean needBindAppid, Object msg);
}

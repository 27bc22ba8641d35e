/*
 * Mutable holder for the outcome of handling one event: the listener metadata, the event entity
 * and broker type, plus the result as exception text, error code or response object, the elapsed
 * time, the consuming host and start and end timestamps. It repeats the three fields of
 * MqConsumerBeforeDTO but does not extend it. Every field has a plain getter and setter with no
 * checks.
 */
package com.zalmevel.common.async.entity;

import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerBean;
import com.zalmevel.common.async.enums.MqConsumerTypeEnum;
import com.zalmevel.common.base.errorcode.domain.OutErrorCode;

public class MqConsumerAfterDTO {
    private AsyncListenerBean asyncListenerBean; //监听类元数据信息
    private AsyncEventEntity asyncEventConsumerEntity; //消费者实体
    private MqConsumerTypeEnum  mqConsumerTypeEnum;//消息队列类型
    private String exceptionMsg;//异常信息
    private OutErrorCode outErrorCode;//返回信息
    /**
     * Typed as Object, so any result fits and readers must cast it to the type they expect.
     */
    private Object responseObj;//返回信息对象
    /**
     * Stored on its own: no setter here derives it from startTime and endTime, so the caller that
     * fills the timestamps must also fill this.
     */
    private long rt; //消息消费耗时
    private String consumerIp;//消费机器ip
    /**
     * Both timestamps start at 0 and keep that value until their setter runs.
     */
    private long startTime=0L;
    private long endTime=0L;

    public AsyncListenerBean getAsyncListenerBean() {
        return asyncListenerBean;
    }

    public void setAsyncListenerBean(AsyncListenerBean asyncListenerBean) {
        this.asyncListenerBean = asyncListenerBean;
    }

    public AsyncEventEntity getAsyncEventConsumerEntity() {
        return asyncEventConsumerEntity;
    }

    public void setAsyncEventConsumerEntity(AsyncEventEntity asyncEventConsumerEntity) {
        this.asyncEventConsumerEntity = asyncEventConsumerEntity;
    }

    public MqConsumerTypeEnum getMqConsumerTypeEnum() {
        return mqConsumerTypeEnum;
    }

    public void setMqConsumerTypeEnum(MqConsumerTypeEnum mqConsumerTypeEnum) {
        this.mqConsumerTypeEnum = mqConsumerTypeEnum;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public OutErrorCode getOutErrorCode() {
        return outErrorCode;
    }

    public void setOutErrorCode(OutErrorCode outErrorCode) {
        this.outErrorCode = outErrorCode;
    }

    public Object getResponseObj() {
        return responseObj;
    }

    public void setResponseObj(Object responseObj) {
        this.responseObj = responseObj;
    }

    public long getRt() {
        return rt;
    }

    public void setRt(long rt) {
        this.rt = rt;
    }

    public String getConsumerIp() {
        return consumerIp;
    }

    public void setConsumerIp(String consumerIp) {
        this.consumerIp = consumerIp;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}

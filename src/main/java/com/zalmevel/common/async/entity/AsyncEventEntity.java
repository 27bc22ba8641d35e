package com.zalmevel.common.async.entity;

import com.zalmevel.common.async.bean.AsyncBean;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;

/**
 * One asynchronous message as it travels through the broker: the AsyncBean that the caller sent,
 * wrapped with the event's id, times, roles and states. The producer builds it with
 * AsyncEventEntityBuilder.buildProducer, the consumer turns it into its own copy with buildConsumer.
 */
public class AsyncEventEntity<T> implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** GUID of the event, given by the producer. */
    private String id;

    private Timestamp createTime;

    private Timestamp updateTime;

    /** 0 producer side, 1 consumer side. */
    private int eventRole;

    /** 0 published by a producer (listeners run), 1 a consumer-side status update. */
    private int eventIdentification;

    /** 0 queue send, 1 broadcast. */
    private int sendType;

    private int sendStatus;

    private int retryCount;

    /** 0 not consumed, 1 consumed, 2 the listener failed. */
    private int consumerStatus;

    /** 1 when the queue takes its messages in the serialize-byte form (StringUtil.getSerializeByte). */
    private int flag;

    private String producerApplicationName;

    private String consumerApplicationName;

    /** The application that sent the message, as the consumer read it from the bean. */
    private String serverName;

    /** "enable" while the message may still be consumed. */
    private String enableConsumer = "enable";

    private Map<String, Object> consumerParam;

    private AsyncBean<T> asyncBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }

    public int getEventRole() {
        return eventRole;
    }

    public void setEventRole(int eventRole) {
        this.eventRole = eventRole;
    }

    public int getEventIdentification() {
        return eventIdentification;
    }

    public void setEventIdentification(int eventIdentification) {
        this.eventIdentification = eventIdentification;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getConsumerStatus() {
        return consumerStatus;
    }

    public void setConsumerStatus(int consumerStatus) {
        this.consumerStatus = consumerStatus;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getProducerApplicationName() {
        return producerApplicationName;
    }

    public void setProducerApplicationName(String producerApplicationName) {
        this.producerApplicationName = producerApplicationName;
    }

    public String getConsumerApplicationName() {
        return consumerApplicationName;
    }

    public void setConsumerApplicationName(String consumerApplicationName) {
        this.consumerApplicationName = consumerApplicationName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getEnableConsumer() {
        return enableConsumer;
    }

    public void setEnableConsumer(String enableConsumer) {
        this.enableConsumer = enableConsumer;
    }

    public Map<String, Object> getConsumerParam() {
        return consumerParam;
    }

    public void setConsumerParam(Map<String, Object> consumerParam) {
        this.consumerParam = consumerParam;
    }

    public AsyncBean<T> getAsyncBean() {
        return asyncBean;
    }

    public void setAsyncBean(AsyncBean<T> asyncBean) {
        this.asyncBean = asyncBean;
    }

    /**
     * A shallow copy: the copy shares the AsyncBean and the consumer parameters with this entity.
     */
    @Override
    @SuppressWarnings("unchecked")
    public AsyncEventEntity<T> clone() {
        try {
            return (AsyncEventEntity<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "AsyncEventEntity{id='" + id + "', eventRole=" + eventRole + ", eventIdentification=" + eventIdentification
                + ", sendType=" + sendType + ", retryCount=" + retryCount + ", consumerStatus=" + consumerStatus
                + ", producer='" + producerApplicationName + "', consumer='" + consumerApplicationName
                + "', queue='" + (asyncBean == null ? null : asyncBean.getQueue())
                + "', topic='" + (asyncBean == null ? null : asyncBean.getTopic()) + "'}";
    }

}

/*
 * A plain row holder with no logic: each getter and setter stores or returns its value unchanged,
 * so Strings and Timestamps start null and ints start 0. Unlike AsyncEventEntity it has no fields
 * for eventIdentification, flag, serverName or enableConsumer, nor for the AsyncBean itself, so
 * none of these are kept in this form.
 */
package com.zalmevel.common.async.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The stored form of an AsyncEventEntity (one row of the event table): the bean's queue, topic,
 * message and consumer parameters flattened to columns, the message and parameters serialized.
 */
public class AsyncEventPersistenceEntity implements Serializable {

    /**
     * Because the version is fixed, older serialized forms can still be read after a field is
     * added, with the new field taking its default; changing this number makes them unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * equals and hashCode are inherited from Object, so two rows with the same id are still
     * different keys in a set or map.
     */
    private String id;

    private int eventRole;

    private Timestamp createTime;

    private Timestamp updateTime;

    /**
     * Nothing here requires that only one of queue and topic is set.
     */
    private String queue;

    private String topic;

    /** The message of the AsyncBean, serialized. */
    private String message;

    /** The consumer parameters, serialized. */
    private String consumerParam;

    /**
     * Because these are primitives, an unset count or status cannot be told apart from 0.
     */
    private int retryCount;

    private int sendStatus;

    private int consumerStatus;

    private int sendType;

    private String consumerApplicationName;

    private String producerApplicationName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getEventRole() {
        return eventRole;
    }

    public void setEventRole(int eventRole) {
        this.eventRole = eventRole;
    }

    /**
     * The getter returns the stored Timestamp itself, which is mutable, so changing it changes
     * this row.
     */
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

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getConsumerParam() {
        return consumerParam;
    }

    public void setConsumerParam(String consumerParam) {
        this.consumerParam = consumerParam;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getConsumerStatus() {
        return consumerStatus;
    }

    public void setConsumerStatus(int consumerStatus) {
        this.consumerStatus = consumerStatus;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public String getConsumerApplicationName() {
        return consumerApplicationName;
    }

    public void setConsumerApplicationName(String consumerApplicationName) {
        this.consumerApplicationName = consumerApplicationName;
    }

    public String getProducerApplicationName() {
        return producerApplicationName;
    }

    public void setProducerApplicationName(String producerApplicationName) {
        this.producerApplicationName = producerApplicationName;
    }

}

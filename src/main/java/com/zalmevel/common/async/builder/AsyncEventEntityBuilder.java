/*
 * Holds one mutable AsyncEventEntity that fluent setters fill and build methods stamp and return.
 * buildProducer adds a new id, timestamps and starting statuses for sending; buildConsumer swaps
 * in a clone of a received entity and marks it consumer-side; buildUpdate marks an entity for
 * update. Other methods convert between AsyncEventEntity and AsyncEventPersistenceEntity, turning
 * message and consumer parameters into strings with SerializationUtil and back, and the list
 * methods sort a batch into inserts, consumer-status updates and retry-count updates by
 * eventIdentification and retryCount.
 */
package com.zalmevel.common.async.builder;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.entity.AsyncEventPersistenceEntity;
import com.zalmevel.common.async.util.SerializationUtil;
import com.zalmevel.common.async.util.StringUtil;
import com.zalmevel.common.async.util.TimeUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 异步分布式服务实体的构建对象
 */
public class AsyncEventEntityBuilder<T> {
    /**
     * The one entity that setters and most build methods write into and return; reusing a builder
     * after a build mutates the object already handed out.
     */
    private AsyncEventEntity<T> asyncEventEntity = new AsyncEventEntity<>();

    private final static Log logger = LogFactory.getLog(AsyncEventEntityBuilder.class);

    /**
     * Each call gives a fresh builder with its own entity; the returned builder is raw-typed.
     */
    public static AsyncEventEntityBuilder builder() {
        return new AsyncEventEntityBuilder<>();
    }

    /**
     * 构造异步实体对象，主要用于传递与接收
     *
     * @return AsyncEventEntity
     */
    public AsyncEventEntity<T> buildProducer() {
        // Producer defaults overwrite whatever setters stored for id, both timestamps, role,
        // statuses and retry count. setAsyncBean must have been called first, since the bean's
        // queue and topic are read below.
        this.asyncEventEntity.setId(StringUtil.getGuid());
        this.asyncEventEntity.setCreateTime(TimeUtil.getCurrentTimestamp());
        this.asyncEventEntity.setUpdateTime(TimeUtil.getCurrentTimestamp());
        this.asyncEventEntity.setEventRole(0);
        // Blank consumer name, queue or topic becomes the literal text null; e.g. a queue of two
        // spaces is stored as "null".
        if (StringUtils.isBlank(this.asyncEventEntity.getConsumerApplicationName())) {
            this.asyncEventEntity.setConsumerApplicationName("null");
        }
        if (StringUtils.isBlank(this.asyncEventEntity.getAsyncBean().getQueue())) {
            this.asyncEventEntity.getAsyncBean().setQueue("null");
        }
        if (StringUtils.isBlank(this.asyncEventEntity.getAsyncBean().getTopic())) {
            this.asyncEventEntity.getAsyncBean().setTopic("null");
        }
        // A new producer entity starts with sendStatus 1, retryCount 0 and consumerStatus 0;
        // retryCount 0 with eventIdentification 0 is what the insert list method selects.
        this.asyncEventEntity.setSendStatus(1);
        this.asyncEventEntity.setRetryCount(0);
        this.asyncEventEntity.setConsumerStatus(0);
        return this.asyncEventEntity;
    }

    /**
     * 构造异步实体对象，主要用于传递与接收
     *
     * @param asyncEventEntity
     * @return AsyncEventEntity
     */
    public AsyncEventEntity buildConsumer(AsyncEventEntity asyncEventEntity) {
        // Works on a clone so the stamps below do not change the caller's top-level fields. If
        // clone throws, the failure is only logged and the builder's previous entity receives the
        // stamps and is returned instead.
        try {
            this.asyncEventEntity = asyncEventEntity.clone();
        }catch(Exception e){
            logger.error("AsyncEventEntityBuilder buildConsumer error===>"+e.getMessage());
        }
        this.asyncEventEntity.setUpdateTime(TimeUtil.getCurrentTimestamp());
        // Role 1 here versus 0 in buildProducer marks the consumer-side copy; consumerStatus is
        // reset to 0 whatever the received value, while id and createTime are kept from the
        // source.
        this.asyncEventEntity.setEventRole(1);
        this.asyncEventEntity.setConsumerStatus(0);
        return this.asyncEventEntity;
    }

    /**
     * 构建异步实体
     *
     * @param asyncEventPersistenceEntity
     * @return AsyncEventEntity
     */
    public AsyncEventEntity buildAsyncEventEntity(AsyncEventPersistenceEntity asyncEventPersistenceEntity) {
        // Rebuilds this builder's entity from a stored row field by field; the entity's
        // consumerParam and the bean's consumerParam are deserialized separately from the same
        // stored string.
        asyncEventEntity.setId(asyncEventPersistenceEntity.getId());
        asyncEventEntity.setEventRole(asyncEventPersistenceEntity.getEventRole());
        asyncEventEntity.setUpdateTime(asyncEventPersistenceEntity.getUpdateTime());
        asyncEventEntity.setCreateTime(asyncEventPersistenceEntity.getCreateTime());
        asyncEventEntity.setConsumerParam(SerializationUtil.deserializeObject(asyncEventPersistenceEntity.getConsumerParam(), Map.class));
        asyncEventEntity.setRetryCount(asyncEventPersistenceEntity.getRetryCount());
        asyncEventEntity.setSendStatus(asyncEventPersistenceEntity.getSendStatus());
        asyncEventEntity.setConsumerStatus(asyncEventPersistenceEntity.getConsumerStatus());
        asyncEventEntity.setSendType(asyncEventPersistenceEntity.getSendType());
        asyncEventEntity.setConsumerApplicationName(asyncEventPersistenceEntity.getConsumerApplicationName());
        asyncEventEntity.setProducerApplicationName(asyncEventPersistenceEntity.getProducerApplicationName());

        // new AsyncBean() runs its context capture on the current thread, so tenantKey, traceId,
        // employeeId, sonId and sortId come from the reading thread rather than the row; only
        // queue, topic, message and consumerParam are restored.
        AsyncBean asyncBean = new AsyncBean();
        asyncBean.setQueue(asyncEventPersistenceEntity.getQueue());
        asyncBean.setTopic(asyncEventPersistenceEntity.getTopic());
        // Deserialized with Object.class as target, so the bean's generic message type is not
        // recovered.
        asyncBean.setMessage(SerializationUtil.deserializeObject(asyncEventPersistenceEntity.getMessage(), Object.class));
        asyncBean.setConsumerParam(SerializationUtil.deserializeObject(asyncEventPersistenceEntity.getConsumerParam(), Map.class));

        asyncEventEntity.setAsyncBean(asyncBean);
        return asyncEventEntity;
    }

    /**
     * 构建异步实体列表
     *
     * @param asyncEventPersistenceEntityList
     * @return List<AsyncEventEntity> AsyncEventEntity
     */
    public List<AsyncEventEntity> buildAsyncEventEntityList(List<AsyncEventPersistenceEntity> asyncEventPersistenceEntityList) {
        // A null input list gives an empty list, never null.
        List<AsyncEventEntity> asyncEventEntityList = new ArrayList<>();
        if (asyncEventPersistenceEntityList != null) {
            for (AsyncEventPersistenceEntity asyncEventPersistenceEntity : asyncEventPersistenceEntityList) {
                // 每条记录使用独立的构建对象，避免列表元素共用同一实体
                asyncEventEntityList.add(new AsyncEventEntityBuilder<T>().buildAsyncEventEntity(asyncEventPersistenceEntity));
            }
        }
        return asyncEventEntityList;
    }

    /**
     * 更新异步事件的实体对象
     *
     * @param asyncEventEntity
     * @return AsyncEventEntity
     */
    public AsyncEventEntity<T> buildUpdate(AsyncEventEntity asyncEventEntity) {
        // eventIdentification 1 is the value the consumer-status update list selects; only id,
        // update time and bean come from the argument, every other field keeps what this builder
        // already held.
        this.asyncEventEntity.setEventIdentification(1);
        this.asyncEventEntity.setId(asyncEventEntity.getId());
        this.asyncEventEntity.setUpdateTime(TimeUtil.getCurrentTimestamp());
        this.asyncEventEntity.setAsyncBean(asyncEventEntity.getAsyncBean());
        return this.asyncEventEntity;
    }

    /**
     * 异步持久化实体
     *
     * @param asyncEventEntity
     * @return AsyncEventPersistenceEntity
     */
    public AsyncEventPersistenceEntity buildInsertAsyncEventPersistenceEntity(AsyncEventEntity asyncEventEntity) {
        // Full mapping for new rows: message and consumerParam become strings, and queue and topic
        // are read from the nested AsyncBean, which must therefore be non-null.
        AsyncEventPersistenceEntity asyncEventPersistenceEntity = new AsyncEventPersistenceEntity();
        asyncEventPersistenceEntity.setId(asyncEventEntity.getId());
        asyncEventPersistenceEntity.setConsumerApplicationName(asyncEventEntity.getConsumerApplicationName());
        asyncEventPersistenceEntity.setConsumerParam(SerializationUtil.serializeString(asyncEventEntity.getConsumerParam()));
        asyncEventPersistenceEntity.setConsumerStatus(asyncEventEntity.getConsumerStatus());
        asyncEventPersistenceEntity.setCreateTime(asyncEventEntity.getCreateTime());
        asyncEventPersistenceEntity.setEventRole(asyncEventEntity.getEventRole());
        asyncEventPersistenceEntity.setMessage(SerializationUtil.serializeString(asyncEventEntity.getAsyncBean().getMessage()));
        asyncEventPersistenceEntity.setProducerApplicationName(asyncEventEntity.getProducerApplicationName());
        asyncEventPersistenceEntity.setQueue(asyncEventEntity.getAsyncBean().getQueue());
        asyncEventPersistenceEntity.setTopic(asyncEventEntity.getAsyncBean().getTopic());
        asyncEventPersistenceEntity.setRetryCount(asyncEventEntity.getRetryCount());
        asyncEventPersistenceEntity.setSendStatus(asyncEventEntity.getSendStatus());
        asyncEventPersistenceEntity.setSendType(asyncEventEntity.getSendType());
        asyncEventPersistenceEntity.setUpdateTime(asyncEventEntity.getUpdateTime());
        return asyncEventPersistenceEntity;
    }

    /**
     * 构造异步更新实体
     *
     * @param asyncEventEntity
     * @return AsyncEventPersistenceEntity
     */
    public AsyncEventPersistenceEntity buildUpdateAsyncEventPersistenceEntity(AsyncEventEntity asyncEventEntity) {
        // Update subset: message, queue, topic, create time, event role, send status and send type
        // are left unset on the returned object.
        AsyncEventPersistenceEntity asyncEventPersistenceEntity = new AsyncEventPersistenceEntity();
        asyncEventPersistenceEntity.setId(asyncEventEntity.getId());
        asyncEventPersistenceEntity.setConsumerApplicationName(asyncEventEntity.getConsumerApplicationName());
        asyncEventPersistenceEntity.setConsumerParam(SerializationUtil.serializeString(asyncEventEntity.getConsumerParam()));
        asyncEventPersistenceEntity.setConsumerStatus(asyncEventEntity.getConsumerStatus());
        asyncEventPersistenceEntity.setProducerApplicationName(asyncEventEntity.getProducerApplicationName());
        asyncEventPersistenceEntity.setRetryCount(asyncEventEntity.getRetryCount());
        asyncEventPersistenceEntity.setUpdateTime(asyncEventEntity.getUpdateTime());
        return asyncEventPersistenceEntity;
    }

    /**
     * 添加持久化实体
     *
     * @param asyncEventEntityList
     * @return List<AsyncEventPersistenceEntity>  AsyncEventPersistenceEntity
     */
    public List<AsyncEventPersistenceEntity> buildInsertAsyncEventPersistenceEntityList(List<AsyncEventEntity> asyncEventEntityList) {
        // The three list methods split one batch by eventIdentification and retryCount. Example:
        // (0, 0) goes to this insert list, (0, 2) to the retry-count list, (1, 5) to the
        // consumer-status list; identification 2 lands in none.
        List<AsyncEventPersistenceEntity> asyncEventPersistenceEntityList = new ArrayList<>();
        if (asyncEventEntityList != null) {
            for (AsyncEventEntity asyncEventEntity : asyncEventEntityList) {
                // An entity with identification 0 and retries goes to the retry-count update list
                // instead.
                if (0 == asyncEventEntity.getEventIdentification() && 0 == asyncEventEntity.getRetryCount()) {
                    asyncEventPersistenceEntityList.add(buildInsertAsyncEventPersistenceEntity(asyncEventEntity));
                }
            }
        }
        return asyncEventPersistenceEntityList;
    }

    /**
     * 更新已经入库的消费数据
     *
     * @param asyncEventEntityList
     * @return List<AsyncEventPersistenceEntity> AsyncEventPersistenceEntity
     */
    public List<AsyncEventPersistenceEntity> buildUpdateConsumerStatusAsyncEventPersistenceEntityList(List<AsyncEventEntity> asyncEventEntityList) {
        List<AsyncEventPersistenceEntity> asyncEventPersistenceEntityList = new ArrayList<>();
        if (asyncEventEntityList != null) {
            for (AsyncEventEntity asyncEventEntity : asyncEventEntityList) {
                // Identification 1 alone decides; any retryCount is accepted.
                if (1 == asyncEventEntity.getEventIdentification()) {
                    asyncEventPersistenceEntityList.add(buildUpdateAsyncEventPersistenceEntity(asyncEventEntity));
                }
            }
        }
        return asyncEventPersistenceEntityList;
    }

    /**
     * 更新发送失败的信息
     *
     * @param asyncEventEntityList
     * @return List<AsyncEventPersistenceEntity> AsyncEventPersistenceEntity
     */
    public List<AsyncEventPersistenceEntity> buildUpdateRetryCountAsyncEventPersistenceEntityList(List<AsyncEventEntity> asyncEventEntityList) {
        List<AsyncEventPersistenceEntity> asyncEventPersistenceEntityList = new ArrayList<>();
        if (asyncEventEntityList != null) {
            for (AsyncEventEntity asyncEventEntity : asyncEventEntityList) {
                // A negative retryCount with identification 0 matches neither this list nor the
                // insert list.
                if (0 == asyncEventEntity.getEventIdentification() && asyncEventEntity.getRetryCount() > 0) {
                    asyncEventPersistenceEntityList.add(buildUpdateAsyncEventPersistenceEntity(asyncEventEntity));
                }
            }
        }
        return asyncEventPersistenceEntityList;
    }

    /**
     * Fluent setters write straight into the held entity and return this; createTime, updateTime,
     * eventRole, sendStatus, retryCount and consumerStatus set before buildProducer are
     * overwritten by it.
     */
    public AsyncEventEntityBuilder<T> setCreateTime(Timestamp createTime) {
        this.asyncEventEntity.setCreateTime(createTime);
        return this;
    }

    public AsyncEventEntityBuilder<T> setUpdateTime(Timestamp updateTime) {
        this.asyncEventEntity.setUpdateTime(updateTime);
        return this;
    }

    public AsyncEventEntityBuilder<T> setEventIdentification(int eventIdentification) {
        this.asyncEventEntity.setEventIdentification(eventIdentification);
        return this;
    }

    public AsyncEventEntityBuilder<T> setEventRole(int eventRole) {
        this.asyncEventEntity.setEventRole(eventRole);
        return this;
    }

    public AsyncEventEntityBuilder<T> setProducerApplicationName(String producerApplicationName) {
        this.asyncEventEntity.setProducerApplicationName(producerApplicationName);
        return this;
    }

    public AsyncEventEntityBuilder<T> setConsumerApplicationName(String consumerApplicationName) {
        this.asyncEventEntity.setConsumerApplicationName(consumerApplicationName);
        return this;
    }

    public AsyncEventEntityBuilder<T> setSendType(int sendType) {
        this.asyncEventEntity.setSendType(sendType);
        return this;
    }

    /**
     * Held by reference, so buildProducer writes its "null" queue and topic defaults into the
     * caller's own bean.
     */
    public AsyncEventEntityBuilder<T> setAsyncBean(AsyncBean<T> asyncBean) {
        this.asyncEventEntity.setAsyncBean(asyncBean);
        return this;
    }

    public AsyncEventEntityBuilder<T> setSendStatus(int sendStatus) {
        this.asyncEventEntity.setSendStatus(sendStatus);
        return this;
    }

    public AsyncEventEntityBuilder<T> setRetryCount(int retryCount) {
        this.asyncEventEntity.setRetryCount(retryCount);
        return this;
    }

    public AsyncEventEntityBuilder<T> setConsumerStatus(int consumerStatus) {
        this.asyncEventEntity.setConsumerStatus(consumerStatus);
        return this;
    }

    /**
     * Sets only the entity's consumerParam; the AsyncBean's own consumerParam is a separate field
     * and is not touched.
     */
    public AsyncEventEntityBuilder<T> setConsumerParam(Map<String, Object> consumerParam) {
        this.asyncEventEntity.setConsumerParam(consumerParam);
        return this;
    }


}

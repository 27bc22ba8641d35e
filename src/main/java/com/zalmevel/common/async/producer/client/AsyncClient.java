/*
 * Sends async events through a transport that subclasses supply by implementing AsyncSend. Each
 * call wraps the AsyncBean in an entity stamped with the application name and send type 0 or 1,
 * buffers it when persistence is on and records its JSON character size. It then returns fail if
 * the MQ switch is off or the payload is too large, and otherwise calls convertAndSend or
 * broadCastAndSend. Exceptions from that transport call come back as a fail result.
 */
package com.zalmevel.common.async.producer.client;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.builder.AsyncEventEntityBuilder;
import com.zalmevel.common.async.config.WeaverMqConfig;
import com.zalmevel.common.async.consumer.util.StringUtil;
import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.handler.AsyncSendBufferHandler;
import com.zalmevel.common.async.producer.AsyncSend;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.prop.AsyncProperties;
import com.zalmevel.common.async.util.SerializationUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public abstract class AsyncClient implements AsyncSend {
    private static final Logger logger = LoggerFactory.getLogger(AsyncClient.class);

    /**
     * Injected from spring.application.name and set as both server name and producer name on each
     * sent event.
     */
    @Value("${spring.application.name}")
    private String applicationName;

    /**
     * Receives each built entity, but only while asyncProperties reports persistence enabled.
     */
    @Autowired
    AsyncSendBufferHandler asyncSendBufferHandler;

    @Autowired
    AsyncProperties asyncProperties;

    @Autowired
    private WeaverMqConfig weaverMqConfig;

    /**
     * 异步发送消息
     * @param asyncBean 信息
     * @return 发送结果
     */
    public AsyncSendResultBean send(AsyncBean asyncBean) {

        asyncBean.setServerName(applicationName);
        // Send type 0 marks a point-to-point send; broadCast builds the same entity with type 1.
        AsyncEventEntity asyncEventEntity = AsyncEventEntityBuilder
                .builder()
                .setProducerApplicationName(applicationName)
                .setAsyncBean(asyncBean)
                .setSendType(0)
                .buildProducer();

        // The flag becomes 1 only when StringUtil.getSerializeByte returns true for the queue
        // name; broadCast has no such step.
        if(StringUtil.getSerializeByte(asyncBean.getQueue())) {
            asyncEventEntity.setFlag(1);
        }
        // Buffering comes before the enable and size checks, so an entity is buffered even when
        // this call then returns fail.
        if (asyncProperties.isPersistence()) {
            //todo 乐观锁？
            asyncSendBufferHandler.sendBuffer(asyncEventEntity);
        }
        // Counts UTF-16 characters of the JSON, not bytes: 1000 Chinese characters add 1000 here
        // but about 3000 bytes below.
        int strSize = JSON.toJSON(asyncEventEntity).toString().length();
        asyncBean.setCharSize(strSize);

        if(!weaverMqConfig.isEnable()) {
            logger.info("weaverMqConfig isEnable false===>{}===>{}",weaverMqConfig.isEnable(),asyncBean.getQueue());
            return AsyncSendResultBean.fail(asyncBean.getQueue());
        }

        //增加单条消息最大大小校验
        int length = JSON.toJSON(asyncEventEntity).toString().getBytes(StandardCharsets.UTF_8).length / 1000;
        // Integer division by 1000 and a limit of 5120: 5,120,999 bytes gives 5120 and passes,
        // 5,121,000 gives 5121 and is refused.
        if (length>5*1024){
            logger.error("消息"+ asyncBean.getQueue()+"发送超过单条消息最大5MB限制，发送失败！");
            return AsyncSendResultBean.fail(asyncBean.getQueue());
        }

        // A transport exception is logged, with the serialized message only if it is non-null, and
        // turned into a fail result.
        try{
            convertAndSend(asyncEventEntity);
        }catch (Exception ex) {
            if(null != asyncBean.getMessage()) {
                logger.error("send error===>{}===>{}===>{}", asyncBean.getQueue(), SerializationUtil.serializeString(asyncBean.getMessage()),ex.toString());
            }
            return AsyncSendResultBean.fail(asyncBean.getQueue());
        }
        logger.info(asyncProperties.getChannel()+" 发送========队列："+asyncBean.getQueue()+" 消息："+asyncBean.getMessage());
        return AsyncSendResultBean.success();
    }

    /**
     * Individual results are discarded, so success comes back for a null list, an empty one or one
     * where every send failed.
     */
    public AsyncSendResultBean send(List<AsyncBean> asyncBeanList){
        if(asyncBeanList != null) {
            for(AsyncBean asyncBean : asyncBeanList) {
                send(asyncBean);
            }
        }
        return AsyncSendResultBean.success();
    }

    /**
     * 广播发送消息
     * @param asyncBean 信息
     * @return 发送结果
     */
    public AsyncSendResultBean broadCast(AsyncBean asyncBean) {

        asyncBean.setServerName(applicationName);
        AsyncEventEntity asyncEventEntity = AsyncEventEntityBuilder
                .builder()
                .setProducerApplicationName(applicationName)
                .setAsyncBean(asyncBean)
                .setSendType(1)
                .buildProducer();

        if (asyncProperties.isPersistence()) {
            //todo 乐观锁？
            asyncSendBufferHandler.sendBuffer(asyncEventEntity);
        }
        int strSize = JSON.toJSON(asyncEventEntity).toString().length();
        asyncBean.setCharSize(strSize);

        if(!weaverMqConfig.isEnable()) {
            logger.info("weaverMqConfig isEnable false===>{}===>{}",weaverMqConfig.isEnable(),asyncBean.getQueue());
            return AsyncSendResultBean.fail(asyncBean.getTopic());
        }

        //增加单条消息最大大小校验
        int length = JSON.toJSON(asyncEventEntity).toString().getBytes(StandardCharsets.UTF_8).length / 1000;
        if (length>5*1024){
            logger.error("广播"+ asyncBean.getTopic()+"发送超过单条消息最大5MB限制，发送失败！");
            return AsyncSendResultBean.fail(asyncBean.getTopic());
        }

        try{
            broadCastAndSend(asyncEventEntity);
        }catch (Exception ex) {
            if(null != asyncBean.getMessage()) {
                logger.error("send error===>[queueName:{}],[message:{}]", asyncBean.getTopic(), SerializationUtil.serializeString(asyncBean.getMessage()));
            }
            return AsyncSendResultBean.fail(asyncBean.getTopic());
        }
        logger.info(asyncProperties.getChannel()+" 发送广播========主题："+asyncBean.getTopic()+" 消息："+asyncBean.getMessage());
        return AsyncSendResultBean.success();

    }

    /**
     * As with the list form of send, per-item results are dropped and success is always returned.
     */
    public AsyncSendResultBean broadCast(List<AsyncBean> asyncBeanList){

        if(asyncBeanList != null) {
            for(AsyncBean asyncBean : asyncBeanList) {
                broadCast(asyncBean);
            }
        }
        return AsyncSendResultBean.success();
    }

}

/*
 * Consumes RabbitMQ topic deliveries. For each delivery it works out the topic and queue names
 * from the message properties, deserializes the body into an AsyncEventEntity and, if persistence
 * is enabled, buffers it. It then invokes each listener registered for the topic by reflection,
 * passing it a cloned AsyncBean whose message has been converted to the listener's declared
 * generic type. Around each invocation it sets tenant, trace and MQ-thread markers in thread-local
 * state, runs the before and after filters, and writes one timing line to the "sys.mq.log" logger.
 * The outer finally clears the thread-local state, then acks or nacks the delivery manually,
 * depending on whether any listener reported success.
 */
package com.zalmevel.common.async.consumer.handler.impl.topic;

import com.rabbitmq.client.Channel;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.builder.AsyncEventEntityBuilder;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerBean;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.async.consumer.callback.AsyncThreadCallback;
import com.zalmevel.common.async.consumer.config.impl.listener.AsyncCommandLineRunnerImpl;
import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.container.MqFilterContainer;
import com.zalmevel.common.async.consumer.handler.AsyncHandler;
import com.zalmevel.common.async.consumer.thread.listener.AsyncThread;
import com.zalmevel.common.async.dao.AsyncEventEntityDao;
import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.entity.MqConsumerAfterDTO;
import com.zalmevel.common.async.enums.MqConsumerTypeEnum;
import com.zalmevel.common.async.handler.AsyncSendBufferHandler;
import com.zalmevel.common.async.impl.MessageCutService;
import com.zalmevel.common.async.prop.AsyncProperties;
import com.zalmevel.common.async.util.CommonUtils;
import com.zalmevel.common.async.util.SerializationUtil;
import com.zalmevel.common.base.errorcode.builder.ErrorCodeBuilder;
import com.zalmevel.common.base.errorcode.domain.OutErrorCode;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.base.performance.monitor.PerformanceLogTracer;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorInfoQuery;
import com.zalmevel.common.util.cache.E10CacheThreadLocal;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.listener.api.ChannelAwareMessageListener;
import org.springframework.beans.factory.ObjectProvider;

/**
 * {@link ChannelAwareMessageListener}
 */
public class RabbitMQTopicHandler extends AsyncHandler implements ChannelAwareMessageListener {


    private static final Logger logger = LoggerFactory.getLogger(RabbitMQTopicHandler.class);
    /**
     * Separate logger under the fixed name "sys.mq.log". It receives one line per listener
     * invocation from the inner finally block: sortId, elapsed time, topic, queue, invoker and
     * start time.
     */
    private static final Logger LOGGER_MQ = LoggerFactory.getLogger("sys.mq.log");

    /**
     * 应用名称
     */
    private String applicationName;
    /**
     * 发送缓存处理类
     */
    AsyncSendBufferHandler asyncSendBufferHandler;
    /**
     * 回调线程名称类
     */
    AsyncThreadCallback asyncThreadCallback;

    /**
     * Only isPersistence() is read here; it decides whether each consumed event is also pushed
     * through asyncSendBufferHandler.
     */
    private AsyncProperties asyncProperties;
    /**
     * 事件实体
     */
    AsyncEventEntityDao asyncEventEntityDao;

    /**
     * May be null; onMessage tests it before use and only calls it for the queue
     * weaver_esb_inner_mq_listener_topic.
     */
    private MessageCutService messageCutService;


    /**
     * Stores the collaborators as given, with no null checks here. Only messageCutService is
     * null-tested later in onMessage; the others are dereferenced directly once a message reaches
     * the listener loop.
     */
    public RabbitMQTopicHandler(AsyncProperties asyncProperties, AsyncSendBufferHandler asyncSendBufferHandler, AsyncThreadCallback asyncThreadCallback, String applicationName, AsyncEventEntityDao asyncEventEntityDao,MessageCutService messageCutService){
        this.asyncProperties = asyncProperties;
        this.applicationName = applicationName;
        this.asyncThreadCallback = asyncThreadCallback;
        this.asyncEventEntityDao = asyncEventEntityDao;
        this.asyncSendBufferHandler = asyncSendBufferHandler;
        this.messageCutService=messageCutService;
    }

    /**
     * Called once per delivery. All outcomes end in exactly one basicAck or basicNack on the same
     * channel and delivery tag, issued from the finally block after thread-local cleanup.
     */
    @Override
    public void onMessage(Message message, Channel channel) {
        boolean isConsume = true;
        // Shared by all listeners of this delivery: it turns true once any listener returns a
        // successful AsyncListenerResultBean and is never reset. That one success makes the final
        // outcome an ack even if later listeners fail.
        boolean flag = false;
        // Delivery tag scoped to this channel; it is what the ack or nack at the end refers to.
        long tag = message.getMessageProperties().getDeliveryTag();
        // For example, a routing key "weaver_topic_perfix_order" gives the topic "order".
        // replaceAll treats the literal as a regex, which here contains no special characters.
        String topic = message.getMessageProperties().getReceivedRoutingKey().replaceAll("weaver_topic_perfix_","");
        // For example, a consumer queue applicationName + "weaver_topic_perfix_order_" + ip
        // becomes "order_" + ip here. The IP suffix is then removed below, giving "order".
        String queue = message.getMessageProperties().getConsumerQueue().replaceAll(applicationName+"weaver_topic_perfix_","");
        if(queue.contains(AsyncCommandLineRunnerImpl.ip)){
            queue = queue.replace("_"+AsyncCommandLineRunnerImpl.ip,"");
        }
        // Records the raw UTF-8 body for this one queue before any other processing. Any exception
        // is swallowed, so a recording failure never stops consumption.
        if(messageCutService != null && queue.equalsIgnoreCase("weaver_esb_inner_mq_listener_topic")) {
            try{
                messageCutService.executeRecord(new String(message.getBody(), "UTF-8"));
            }catch(Exception e){
                //消息消费轨迹记录错误，忽略次异常
            }
        }
        // Chooses the ending in finally: true means ack on success or nack without requeue; false
        // means nack with requeue.
        boolean checkFlag = true;
        if(isConsume){
            AsyncEventEntity asyncEventConsumerEntity = null;
            try{
                // Listeners run only when the routing-key topic equals the normalized queue name.
                // Otherwise nothing is invoked, flag stays false, and the delivery is nacked
                // without requeue.
                if(topic.equals(queue)){
                    //程序启动时不允许消费消息
                    while(AsyncCommandLineRunnerImpl.startEnd == false){
                        // Blocks this consumer thread, polling every 30 seconds until startup has
                        // finished. Interruption throws InterruptedException, which the outer
                        // catch logs; the delivery is then nacked.
                        Thread.sleep(30000);
                    }
                    logger.info("consumer onMessage topic--->" + queue + "--->" + topic);
                    String msg = new String(message.getBody(), "UTF-8");

                    // Listeners registered for the topic. When this is null or empty, no listener
                    // runs and the delivery ends in a nack.
                    HashSet<AsyncListenerBean> hashSet = AsyncContainer.getAsyncTopicListenerBeanMap(topic);
                    // The body is expected to be a serialized AsyncEventEntity. A failure here
                    // skips every listener and lands in the outer catch.
                    AsyncEventEntity asyncEventProducerEntity = SerializationUtil.deserializeObject(msg, AsyncEventEntity.class);

                    //修改同步标记-MQ消息来源
                    asyncEventProducerEntity.setConsumerApplicationName(applicationName);

                    // By default the consumer entity is the producer entity itself. Identification
                    // 0 replaces it with a freshly built consumer entity; identification 1 keeps
                    // the same object.
                    asyncEventConsumerEntity = asyncEventProducerEntity;

                    //如果同步标识为0 那么他的消费事件就是无
                    if(0 == asyncEventProducerEntity.getEventIdentification()){
                        //构建消费者消息实体
                        asyncEventConsumerEntity = AsyncEventEntityBuilder.builder().buildConsumer(asyncEventProducerEntity);
                    } else if(1 == asyncEventProducerEntity.getEventIdentification()){
                        asyncEventConsumerEntity = asyncEventProducerEntity;
                    }

                    // The buffered entity is the consumer entity, so for identification 0 it is
                    // the newly built one.
                    if(asyncProperties.isPersistence()){
                        // 刷到DBBuffer中
                        asyncSendBufferHandler.sendBuffer(asyncEventConsumerEntity);
                    }

                    if(hashSet != null && hashSet.size() > 0){
                        for (AsyncListenerBean asyncListenerBean : hashSet){
                            String exceptionMsg = null;
                            OutErrorCode outErrorCode = null;
                            Object returnObject = null;
                            // Timing and the MDC "sonId" value are captured per listener, before
                            // this listener's setMqMdc call. So sortid can still hold the trace
                            // set by the previous listener.
                            long startTime = System.currentTimeMillis();
                            String sortid = MDC.get("sonId");
                            logger.info("topic onMessage--->"+topic+"--->"+asyncListenerBean.getClassName()+"#"+asyncListenerBean.getMethodName());
                            //获取方法参数
                            try{
                                // Listeners are invoked only for identification 0. For any other
                                // value the loop only logs timing and runs the after filter, so
                                // flag stays false.
                                if(asyncListenerBean != null && 0 == asyncEventProducerEntity.getEventIdentification()){
                                    //判断是否已经消费过该消息
                                    if(asyncEventProducerEntity.getRetryCount() > 0){
                                        // On a retried event (retryCount > 0) already marked
                                        // CONSUMED in the database, break leaves the whole
                                        // listener loop. The inner finally still runs for this
                                        // listener, and later listeners are skipped.
                                        Integer consumerStatus = asyncEventEntityDao.queryConsumerStatus(asyncEventProducerEntity.getId());
                                        if(consumerStatus != null && AsyncThreadCallback.CONSUMED == consumerStatus){
                                            break;
                                        }
                                    }
                                    // A valid listener has exactly one parameter of the form
                                    // AsyncBean<T>. Raw AsyncBean, other types, zero parameters or
                                    // several parameters each only set exceptionMsg for the after
                                    // filter and are not invoked.
                                    Type[] paramTypes = asyncListenerBean.getMethod().getGenericParameterTypes();
                                    if(paramTypes.length == 1){
                                        Type paramType = paramTypes[0];
                                        if(paramType instanceof ParameterizedType){
                                            ParameterizedType parameterizedType = (ParameterizedType)paramType;
                                            if(AsyncBean.class.getName().equals(parameterizedType.getRawType().getTypeName())){
                                                Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                                                // Class.forName needs a plain class name, so a nested
                                                // generic such as List<String> gives its raw class.
                                                String typeName = AsyncThread.messageTypeName(actualTypeArguments[0]);
                                                // Each listener gets its own clone() of the event's
                                                // AsyncBean. The typed message is then set on that
                                                // copy rather than on the entity handed to the
                                                // filters and callback.
                                                AsyncBean asyncBean = (AsyncBean)asyncEventConsumerEntity.getAsyncBean().clone();
                                                if(checkFlag){
                                                    String tenantKey = asyncBean.getTenantKey();
                                                    // 查询时塞入TraceId
                                                    String traceId = asyncBean.getTraceId();
                                                    String sonId = asyncBean.getSonId();
                                                    String sortId = asyncBean.getSortId();
                                                    String employeeId = asyncBean.getEmployeeId();
                                                    // Looked up on every invocation. getIfAvailable
                                                    // returns null when no MonitorInfoQuery bean exists,
                                                    // and in that case the log parameters are skipped.
                                                    ObjectProvider<MonitorInfoQuery> beanProvider = CustomizeSpringContextHolder.getBeanProvider(MonitorInfoQuery.class);
                                                    // MonitorInfoQuery类可能存在为null的情况
                                                    MonitorInfoQuery monitorInfoQuery = beanProvider.getIfAvailable();
                                                    if(monitorInfoQuery != null) {
                                                        monitorInfoQuery.setLog4j2ExtParam(traceId, sonId, sortId, tenantKey, employeeId);
                                                    }
                                                    // Shadows the applicationName field within this
                                                    // block; it holds the sending server's name and is
                                                    // used only in the log line.
                                                    String applicationName = asyncBean.getServerName();
                                                    logger.info("onMessage topic===>" + queue + "===>" + applicationName + "===>" + tenantKey);
                                                    //设定租户到线程上下文
                                                    InheritThreadLocalContainer.set(tenantKey);
                                                    TenantRpcContext.setTargetTenantKey(tenantKey);//设置目标租户，这样才能在发出RPC请求的时候自动添加到header中
                                                    MainThreadTagContainer.jobKeyThreadContext.set(tenantKey);
                                                    MainThreadTagContainer.isMQThread.set(true);
                                                    PerformanceLogTracer.setMqMdc(traceId);
                                                    //使用序列化的方式，转换为监听方法声明的泛型类型
                                                    Object invokeObject = SerializationUtil.deserializeObject(SerializationUtil.serializeString(asyncBean.getMessage()), Class.forName(typeName));
                                                    //消费监听前置filter方法
                                                    try{
                                                        // Errors from before-filters are turned into an
                                                        // error code and discarded, so a filter can never
                                                        // stop the invocation.
                                                        MqFilterContainer.executorBefore(CommonUtils.buildFilterBeforeDto(asyncListenerBean, asyncEventConsumerEntity, MqConsumerTypeEnum.RABBIT_MQ_BOARDCAST));
                                                    }catch(Throwable ex){
                                                        ErrorCodeBuilder.buildDefaultOutErrorCode(ex);
                                                    }
                                                    asyncBean.setMessage(invokeObject);
                                                    // Exceptions thrown by the listener arrive wrapped
                                                    // in InvocationTargetException and are handled by
                                                    // the catch below. In that case flag is unchanged
                                                    // and the callback is not called.
                                                    returnObject = asyncListenerBean.getMethod().invoke(asyncListenerBean.getObject(), asyncBean);
                                                    // A return value that is not an
                                                    // AsyncListenerResultBean, including void, leaves
                                                    // flag and the consumption status untouched.
                                                    if(returnObject != null && (returnObject instanceof AsyncListenerResultBean)){
                                                        AsyncListenerResultBean asyncListenerResultBean = (AsyncListenerResultBean)returnObject;
                                                        // status true marks the whole delivery for ack.
                                                        // status false only builds a failure message
                                                        // containing the serialized typed message; both
                                                        // cases go on to the callback that updates the
                                                        // consumer status.
                                                        if(asyncListenerResultBean.isStatus()){
                                                            flag = true;
                                                        } else{
                                                            exceptionMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "此消息消费失败：" + SerializationUtil.serializeString(asyncBean.getMessage());
                                                            logger.info(exceptionMsg);
                                                        }
                                                        //修改消费消息的状态
                                                        asyncThreadCallback.callback(asyncListenerResultBean, asyncEventConsumerEntity);
                                                    }
                                                }
                                            } else{
                                                // Parameterized parameter whose raw type is not
                                                // AsyncBean.
                                                exceptionMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "参数类型不是AsyncBean";
                                                logger.info(exceptionMsg);
                                            }
                                        } else{
                                            // Parameter that is not parameterized, for example a
                                            // raw AsyncBean.
                                            exceptionMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "泛型为空";
                                            logger.info(exceptionMsg);
                                        }
                                    } else if(paramTypes.length > 1){
                                        exceptionMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "参数长度大于1";
                                        logger.info(exceptionMsg);
                                    } else{
                                        exceptionMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "参数为空";
                                        logger.info(exceptionMsg);
                                    }
                                }
                            } catch(Exception e){
                                //工程全局异常捕获-针对MQ消费失败异常捕获
                                outErrorCode = ErrorCodeBuilder.buildDefaultOutErrorCode(e);
                                // exceptionMsg and outErrorCode from here reach the after filter.
                                // The loop continues with the next listener, so one failing
                                // listener does not block the others.
                                exceptionMsg = "rabbitmq handle topic is error, cause by " + e.getMessage();

                                logger.error("topic onMessage error--->{}--->{}", e.getMessage(), e.toString());
                                logger.error("consumer onMessage topic error===>" + topic + "===>" + asyncListenerBean.getClassName() + "===>" +
                                        asyncListenerBean.getMethodName() + "===>" + e.toString());

                            } finally {
                                // Runs for every listener iteration, including the one exited by
                                // break and the ones that were not invoked. rt is the elapsed
                                // milliseconds since this listener's startTime.
                                long endTime = System.currentTimeMillis();
                                long rt = endTime - startTime;
                                String invoker = "not found";
                                if(asyncListenerBean != null && asyncListenerBean.getClassName() != null && asyncListenerBean.getMethodName() != null){
                                    invoker = asyncListenerBean.getClassName() + "#" + asyncListenerBean.getMethodName();
                                }
                                String mqLogContent = "[sortId:" + sortid + "],[time:" + rt + "],[topic:" + topic + "],[queue:" + queue + "],[invoker:" + invoker + "]," +
                                        "[launchTime:" + startTime + "],[isConsume:" + isConsume + "]";
                                LOGGER_MQ.info(mqLogContent);
                                //消费监听后置filter方法
                                try{
                                    // The after-filter DTO always carries start and end times.
                                    // exceptionMsg and the error code are added only when present,
                                    // and errors thrown by the filter are swallowed like those of
                                    // the before-filter.
                                    MqConsumerAfterDTO dto = CommonUtils.buildFilterAfterDto(asyncListenerBean, asyncEventConsumerEntity, MqConsumerTypeEnum.RABBIT_MQ_BOARDCAST, returnObject, rt);
                                    dto.setStartTime(startTime);
                                    dto.setEndTime(endTime);
                                    if(StringUtils.isNotEmpty(exceptionMsg)){
                                        dto.setExceptionMsg(exceptionMsg);
                                    }
                                    if(outErrorCode != null){
                                        dto.setOutErrorCode(outErrorCode);
                                    }
                                    MqFilterContainer.executorAfter(dto);
                                }catch(Throwable ex){
                                    ErrorCodeBuilder.buildDefaultOutErrorCode(ex);
                                }
                            }
                        }
                    }
                }
            } catch(Exception e){
                // Catches failures outside the per-listener handling: body decoding,
                // deserialization, interruption while waiting for startup, and runtime errors from
                // buffering or entity building. Only the message text is logged, and the delivery
                // then ends in a nack because flag stays false.
                logger.error("RabbitMQTopicHandler onMessage error===>{}", e.getMessage());
            } finally {
                // Clears tenant, RPC, MQ-thread, cache and trace thread-locals before acking. The
                // consumer thread is reused for later deliveries, and stale values would otherwise
                // leak into them.
                InheritThreadLocalContainer.remove();
                TenantRpcContext.removeAttachmentTenantKey();
                MainThreadTagContainer.isMQThread.remove();
                MainThreadTagContainer.jobKeyThreadContext.remove();
                E10CacheThreadLocal.cacheThread.remove();//清除Redis缓存的ThreadLocal
                // 清除SDK传递的参数
                TenantRpcContext.removeFrameworkEmployeeId();
                TenantRpcContext.removeFrameworkTenantKey();
                PerformanceLogTracer.removeMqMdc();

                // The ack or nack is sent after cleanup, and its own errors are only logged, so
                // the listener never throws back to the container.
                if(checkFlag){
                    // On success, basicAck is called with multiple=true, which acknowledges every
                    // outstanding delivery on this channel up to and including tag. Otherwise
                    // basicNack(tag, false, false) rejects only this delivery without putting it
                    // back on the queue.
                    try {
                        //手工确认消息或者拒绝消息
                        if(flag){
                            //设置false=>表示不是批量ack，只ack当前deliveryTag的这一条消息。设置true=>表示ack小于等于当前deliveryTag的所有消息
                            channel.basicAck(tag, true);
                        } else{
                            //拒绝当前消息，requeue为false时不重新入队
                            channel.basicNack(tag, false, false);
                        }
                    } catch (Exception e1) {
                        logger.error("RabbitMQTopicHandler basicAck error===>{}", e1.getMessage());
                    }
                }else{
                    try {
                        // Rejects only this delivery and asks the broker to requeue it for
                        // redelivery.
                        channel.basicNack(tag,false, true);
                    } catch (Exception e1) {
                        logger.error("RabbitMQTopicHandler checkFlag error===>{}", e1.getMessage());
                    }
                }
            }
        } else{
            try {
                // Same single-message nack with requeue, used when consumption is not performed.
                channel.basicNack(tag, false,true);
            } catch (Exception e1) {
                logger.error("RabbitMQTopicHandler basicAck2 error===>{}", e1.getMessage());
            }
        }
    }
}

/*
 * Consumes RabbitMQ deliveries on a manually acknowledged channel. Each body is decoded into an
 * AsyncEventEntity, optionally buffered for persistence, and passed by reflection to the listener
 * method registered for its queue. The decoding format is chosen per queue: a string deserializer
 * by default, or fastjson with a fallback to Java object deserialization that isAllowedClass
 * limits. Before the listener runs, trace, tenant and MQ-thread markers go on thread-locals. The
 * finally block logs one summary line, clears those thread-locals, acks only on a successful
 * AsyncListenerResultBean, nacks without requeue otherwise, and then runs the after-filters.
 */
package com.zalmevel.common.async.consumer.handler.impl.queue;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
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
import com.zalmevel.common.async.consumer.util.StringUtil;
import com.zalmevel.common.async.dao.AsyncEventEntityDao;
import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.entity.MqConsumerAfterDTO;
import com.zalmevel.common.async.enums.MqConsumerTypeEnum;
import com.zalmevel.common.async.handler.AsyncSendBufferHandler;
import com.zalmevel.common.async.prop.AsyncProperties;
import com.zalmevel.common.async.util.CommonUtils;
import com.zalmevel.common.async.util.SerializationUtil;
import com.zalmevel.common.base.errorcode.builder.ErrorCodeBuilder;
import com.zalmevel.common.base.errorcode.domain.OutErrorCode;
import com.zalmevel.common.base.performance.monitor.PerformanceLogTracer;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorInfoQuery;
import com.zalmevel.common.util.cache.E10CacheThreadLocal;
import com.zalmevel.common.util.context.EntranceContext;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.StringJoiner;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.listener.api.ChannelAwareMessageListener;
import org.springframework.beans.factory.ObjectProvider;

/**
 * 使用rabbitmq 的消费者
 */
public class RabbitMQHandler extends AsyncHandler implements ChannelAwareMessageListener{

    private static final Logger logger= LoggerFactory.getLogger(RabbitMQHandler.class);
    /**
     * Receives the one-line per-message consumption summary built in the finally block of
     * onMessage, kept apart from the class logger.
     */
    private static final Logger LOGGER_MQ = LoggerFactory.getLogger("sys.mq.log");
    //消费者服务名
    private String applicationName ;
    //异步消息缓存服务
    AsyncSendBufferHandler asyncSendBufferHandler;
    //异步消息回调服务
    AsyncThreadCallback asyncThreadCallback;

    /** 需按JSON反序列化的队列名称*/
    private volatile List<String> list;

    private  AsyncProperties asyncProperties;

    /**
     * 查询消费状态
     */
    AsyncEventEntityDao asyncEventEntityDao;

    /**
     * Only stores the collaborators; nothing here assigns list, so it stays null until set, and
     * the queue routing below then depends only on StringUtil.getSerializeByte.
     */
    public RabbitMQHandler(AsyncProperties asyncProperties, AsyncSendBufferHandler asyncSendBufferHandler,
                           AsyncThreadCallback asyncThreadCallback, String applicationName,AsyncEventEntityDao asyncEventEntityDao) {
        this.asyncProperties = asyncProperties ;
        this.applicationName = applicationName ;
        this.asyncThreadCallback = asyncThreadCallback ;
        this.asyncEventEntityDao = asyncEventEntityDao ;
        this.asyncSendBufferHandler = asyncSendBufferHandler ;
    }

    /** Java序列化读取时允许的类 */
    private static boolean isAllowedClass(String name){
        // Takes a JVM class name as given by ObjectStreamClass and strips array markers before the
        // package check, e.g. "[[Ljava.lang.String;" loses both "[" to give "Ljava.lang.String;",
        // then the "L" and ";" to give "java.lang.String", which passes.
        String n = name;
        boolean isArray = n.startsWith("[");
        while(n.startsWith("[")){
            n = n.substring(1);
        }
        if(isArray){
            // A single remaining character after the brackets is a primitive component descriptor
            // such as "[I", so primitive arrays are accepted outright.
            if(n.length() == 1){
                return true;
            }
            if(n.startsWith("L") && n.endsWith(";")){
                n = n.substring(1, n.length() - 1);
            }
        }
        // A plain prefix match, so any class under one of these package roots, including nested
        // packages, is accepted.
        return n.startsWith("com.zalmevel.") || n.startsWith("java.lang.") || n.startsWith("java.util.")
                || n.startsWith("java.math.") || n.startsWith("java.time.");
    }

    @Override
    public void onMessage(Message message, Channel channel) throws IOException {
        boolean isConsume = true;// 是否消费MQ消息
        // These defaults reach the ack/nack and the log line in finally if an exception occurs
        // before the message properties are read.
        long deliveryTag = 0;
        String queue = "";
        if(!isConsume){
            //重新放回队列
            channel.basicNack(deliveryTag, false, true);
            return;
        }

        AsyncEventEntity asyncEventConsumerEntity = null;

        AsyncListenerBean asyncListenerBean = null;
        String exceptionMsg = null;
        //出错信息
        OutErrorCode outErrorCode = null;
        //切面需要的参数
        Object returnObject = null;
        //队列消费成功标识,默认false
        boolean flag = false;
        //接口调用起始时间
        long launchTime = System.currentTimeMillis();
        // Read before PerformanceLogTracer.setMqMdc changes the MDC, so the summary log reports
        // the "sonId" value the thread held on entry.
        String sortid = MDC.get("sonId");
        try{
            deliveryTag = message.getMessageProperties().getDeliveryTag();
            queue = message.getMessageProperties().getConsumerQueue();
            logger.info("consumer onMessage queue===========>" + queue);
            //等待启动完成后再消费
            while(!AsyncCommandLineRunnerImpl.startEnd){
                // Blocks this consumer thread in 30-second steps until startup has finished; the
                // delivery stays unacknowledged meanwhile.
                Thread.sleep(30000);
            }

            //unpack message
            AsyncEventEntity asyncEventProducerEntity = null;
            // Can be null for a queue with no registered listener; dispatch is then skipped, flag
            // stays false and the message is nacked.
            asyncListenerBean = AsyncContainer.getAsyncListenerBeanMap(queue);

            // String deserialization is used unless the queue is flagged as serialized-bytes or
            // appears in list; with list null only the flag decides.
            if(!StringUtil.getSerializeByte(queue)
                    && (list==null
                    || !list.contains(queue))){
                String msg = new String(message.getBody(), "UTF-8");
                asyncEventProducerEntity = com.zalmevel.common.async.util.SerializationUtil
                        .deserializeObject(msg, AsyncEventEntity.class);
            }else{
                boolean flagMsg = true;
                try{
                    String msg = new String(message.getBody(), "UTF-8");
                    //fastjson
                    asyncEventProducerEntity = JSONObject.parseObject(msg, AsyncEventEntity.class, Feature.OrderedField);
                }catch(Exception e){
                    // A fastjson failure is only logged here, and the same body is then retried as
                    // a Java serialization stream.
                    flagMsg = false;
                    logger.error("onMessage error===>{}===>{}", queue, e.toString());
                }
                //JSON解析失败时按Java序列化读取
                if(!flagMsg){
                    ByteArrayInputStream bi = new ByteArrayInputStream(message.getBody());
                    // Every class descriptor in the stream is checked before it is loaded; a
                    // rejected name throws InvalidClassException, which the outer catch turns into
                    // a nack.
                    ObjectInputStream oi = new ObjectInputStream(bi){
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            if(!isAllowedClass(desc.getName())){
                                throw new InvalidClassException(desc.getName(), "class not allowed");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    // If the root object is not an AsyncEventEntity the cast throws
                    // ClassCastException, handled by the outer catch like any other decode
                    // failure.
                    asyncEventProducerEntity = (AsyncEventEntity)oi.readObject();
                    bi.close();
                    oi.close();
                }
            }

            /**
             * 设置消费者服务名
             */
            asyncEventProducerEntity.setConsumerApplicationName(applicationName);

            // consumer
            /**
             * 标识<0:生产者发布，1:消费者消费>
             */
            asyncEventConsumerEntity = asyncEventProducerEntity;
            // Identification 0 builds a separate consumer entity from the producer one; 1 or any
            // other value keeps the producer entity, and only 0 reaches the listener dispatch
            // below.
            if(0 == asyncEventProducerEntity.getEventIdentification()){
                asyncEventConsumerEntity = AsyncEventEntityBuilder.builder().buildConsumer(asyncEventProducerEntity);
            }else if(1 ==asyncEventProducerEntity.getEventIdentification()){
                asyncEventConsumerEntity = asyncEventProducerEntity ;
            }

            //是否对消息做持久化
            if(asyncProperties.isPersistence()){
                // Buffering happens before the already-consumed check and the listener call, so
                // messages that are skipped or fail later are still buffered.
                asyncSendBufferHandler.sendBuffer(asyncEventConsumerEntity);
            }

            //invoke consumer方法
            if(asyncListenerBean!=null&&0 == asyncEventProducerEntity.getEventIdentification()){
                //重试消息先判断是否已消费
                if(asyncEventProducerEntity.getRetryCount() > 0){
                    //查询状态，判断成功或者失败
                    Integer consumerStatus = asyncEventEntityDao.queryConsumerStatus(asyncEventProducerEntity.getId());

                    //已消费成功，这条消息不再处理
                    if(consumerStatus!=null && AsyncThreadCallback.CONSUMED == consumerStatus.intValue()){
                        // A retried message already recorded as consumed skips the listener; the
                        // finally block still runs, and with flag false it is nacked without
                        // requeue.
                        return;
                    }
                }

                // The listener must declare exactly one parameter of type AsyncBean<T>; any other
                // shape only records exceptionMsg and ends in a nack.
                Type[] paramTypes = asyncListenerBean.getMethod().getGenericParameterTypes();
                if(paramTypes.length==1){
                    Type paramsType = paramTypes[0];
                    if(paramsType instanceof ParameterizedType){
                        ParameterizedType parameterizedType = (ParameterizedType) paramsType;
                        // The raw type is compared by name, so a non-generic AsyncBean parameter
                        // is not a ParameterizedType and falls to the branch at 306.
                        if(AsyncBean.class.getName().equals(parameterizedType.getRawType().getTypeName())){

                            Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                            // The name of T is resolved later with Class.forName to convert the
                            // payload before the invoke.
                            String typeName = AsyncThread.messageTypeName(actualTypeArguments[0]);// 反射获取的参数类型
                            returnObject = null;

                            // The trace, tenant and employee values copied onto thread context
                            // below come from this bean, not from the incoming message headers.
                            AsyncBean asyncBean = asyncEventConsumerEntity.getAsyncBean();

                            String tenantKey = asyncBean.getTenantKey() ;
                            String traceId = asyncBean.getTraceId() ;
                            String sonId = asyncBean.getSonId() ;
                            String sortId = asyncBean.getSortId() ;
                            String employeeId = asyncBean.getEmployeeId() ;


                            //同步设置的traceId、租户信息
                            ObjectProvider<MonitorInfoQuery> beanProvider = CustomizeSpringContextHolder.getBeanProvider(MonitorInfoQuery.class);
                            // MonitorInfoQuery is optional; without that bean the log4j2 extra
                            // parameters are not set.
                            MonitorInfoQuery monitorInfoQuery = beanProvider.getIfAvailable();
                            if(monitorInfoQuery!=null){
                                monitorInfoQuery.setLog4j2ExtParam(traceId, sonId, sortId, tenantKey, employeeId);
                            }

                            // This local shadows the applicationName field: the entity's server
                            // name comes from the bean, while the consumer application name set
                            // earlier still comes from the field.
                            String applicationName = asyncBean.getServerName() ;
                            asyncEventConsumerEntity.setServerName(applicationName);

                            //异步方法全局传递租户信息
                            com.zalmevel.framework.rpc.context.impl.TenantRpcContext.setTargetTenantKey(tenantKey);
                            // These thread-locals and the tenant keys are cleared in the outer
                            // finally, so a failure anywhere after this point does not leak them
                            // to the next message on this thread.
                            MainThreadTagContainer.jobKeyThreadContext.set(tenantKey);
                            MainThreadTagContainer.isMQThread.set(true);

                            PerformanceLogTracer.setMqMdc(traceId);

                            try {
                                /**
                                 *  设置方法调用的类名
                                 */
                                asyncListenerBean.getClassName();
                                // Removed in the inner finally right after the listener call,
                                // before the result is inspected.
                                EntranceContext.set(asyncListenerBean.getClassName());

                                logger.info("consumer onMessage queue data===>" + queue + "===>" + asyncListenerBean.getClassName() +
                                        "===>" + asyncListenerBean.getMethodName());

                                // 调用监听器,处理回调对象
                                try {
                                    // Before-filter failures are turned into an error code and
                                    // discarded; the listener still runs.
                                    MqFilterContainer.executorBefore(CommonUtils.buildFilterBeforeDto(
                                            asyncListenerBean, asyncEventConsumerEntity, MqConsumerTypeEnum.RABBIT_MQ_QUEUE));
                                } catch (Throwable e) {
                                    ErrorCodeBuilder.buildDefaultOutErrorCode(e);
                                }
                                //查找指定队列类型SERIALIZE_STRING类型
                                if(StringUtil.getSerializeByte(queue)){
                                    // Both branches round-trip the generic payload into an
                                    // instance of T and replace the message; serialized-bytes
                                    // queues use serializeString02 for the intermediate string,
                                    // other queues serializeString.
                                    Object invokeObject = SerializationUtil.deserializeObject(
                                            SerializationUtil.serializeString02(asyncBean.getMessage()), Class.forName(typeName));
                                    asyncBean.setMessage(invokeObject);
                                    returnObject = asyncListenerBean.getMethod().invoke(asyncListenerBean.getObject(), asyncBean);
                                }else{
                                    Object invokeObject = SerializationUtil.deserializeObject(
                                            SerializationUtil.serializeString(asyncBean.getMessage()), Class.forName(typeName));
                                    asyncBean.setMessage(invokeObject);
                                    returnObject = asyncListenerBean.getMethod().invoke(asyncListenerBean.getObject(), asyncBean);
                                }
                            } catch (Exception e) {
                                // Listener exceptions, including the InvocationTargetException
                                // that wraps errors from the invoked method, are recorded for the
                                // after-filter; returnObject stays null, so the message is nacked.
                                outErrorCode = ErrorCodeBuilder.buildDefaultOutErrorCode(e);
                                exceptionMsg = "rabbit mq handle msg is error, queue name is " + queue + ", result is " + e.getMessage() ;
                                // 方法执行异常的处理
                                logger.error("consumer onMessage queue error===>" + queue + "===>" + typeName +
                                        "===>" + asyncListenerBean.getClassName() + "===>" + asyncListenerBean.getMethodName() + "===>" + e.toString());
                            } finally {
                                //清空类名
                                EntranceContext.remove();
                            }
                            // 返回值结果是否成功
                            if (returnObject!=null && returnObject instanceof AsyncListenerResultBean) {
                                // Only a result bean whose status is true sets flag and leads to
                                // an ack; other return values, including null from a void method,
                                // skip the callback and end in a nack.
                                AsyncListenerResultBean asyncListenerResultBean = (AsyncListenerResultBean)returnObject ;
                                if(asyncListenerResultBean.isStatus()){
                                    flag = true ;
                                } else {
                                    // The failing payload is logged in its serialized string form
                                    // for diagnosis; the callback below still runs for this
                                    // unsuccessful result.
                                    logger.error("类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "此消息消费失败：" + SerializationUtil.serializeString(asyncBean.getMessage()));
                                }
                                /**
                                 * 队列的回调
                                 */
                                asyncThreadCallback.callback(asyncListenerResultBean, asyncEventConsumerEntity);
                            }
                        } else {
                            // 参数检验异常
                            exceptionMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() +"参数类型不是AsyncBean";
                            // Sets exceptionMsg for the after-filter; the message is then nacked
                            // because flag was never set.
                            logger.info(exceptionMsg);
                        }
                    } else {
                        exceptionMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "参数类型不是AsyncBean";
                        logger.info(exceptionMsg);
                    }
                } else if(paramTypes.length>1){
                    // More than one parameter cannot be filled from a single AsyncBean, so the
                    // invoke is skipped.
                    exceptionMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "参数长度大于1";
                    logger.info(exceptionMsg);
                } else {
                    exceptionMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "参数为空";
                    logger.info(exceptionMsg);
                }
            }
        } catch (Exception e) {
            // Catches decoding, lookup and setup failures outside the listener call; outErrorCode
            // and exceptionMsg then reach the after-filter.
            outErrorCode = ErrorCodeBuilder.buildDefaultOutErrorCode(e);
            exceptionMsg = "RabbitMQHandler onMessage error===>" + e.getMessage();
            logger.error("RabbitMQHandler onMessage error===>{}" + e.toString());
        }  finally {
            try{
                //结束时间
                long finishTime = System.currentTimeMillis();
                long timeConsuming = finishTime - launchTime;
                // Left as "not found" when no listener was registered for the queue or its class
                // or method name is missing.
                String invoker = "not found";
                if (asyncListenerBean != null) {
                    if (asyncListenerBean.getClassName() != null && asyncListenerBean.getMethodName() != null) {
                        invoker = asyncListenerBean.getClassName() + "#" + asyncListenerBean.getMethodName();
                    }
                }
                /**
                 * MQ消息消费日志
                 * [sortId:"" ],[time:"142" ],[topic:],[queue:"queue"],[invoker:"invoker"]
                 */
                StringJoiner stringJoiner ;
                // Empty delimiter, prefix and suffix, so the fragments join directly, e.g.
                // "[sortId:abc],[time:142],[topic:],[queue:q1],[invoker:A#m],[launchTime:...],[isConsume:true]".
                stringJoiner = new StringJoiner("","","");
                stringJoiner.add("[sortId:"+sortid);
                stringJoiner.add("],[time:"+(timeConsuming));
                //Rabbit不记录topic
                stringJoiner.add("],[topic:");
                stringJoiner.add("],[queue:"+queue);
                stringJoiner.add("],[invoker:"+invoker);
                stringJoiner.add("],[launchTime:"+launchTime);
                stringJoiner.add("],[isConsume:"+ isConsume+"]");
                LOGGER_MQ.info(stringJoiner.toString());

                // 调用完成之后清除调用信息
                MainThreadTagContainer.jobKeyThreadContext.remove();
                com.zalmevel.framework.rpc.context.impl.TenantRpcContext.removeAttachmentTenantKey();
                MainThreadTagContainer.isMQThread.remove();
                com.zalmevel.common.util.cache.E10CacheThreadLocal.cacheThread.remove();
                //异步方法全局传递租户信息
                com.zalmevel.framework.rpc.context.impl.TenantRpcContext.removeFrameworkTenantKey();

                PerformanceLogTracer.removeMqMdc();

                //Rabbit是手动ACK
                if(flag){
                    // multiple=true acknowledges this tag and every earlier unacknowledged tag on
                    // the channel; the nack branch sets requeue=false, so failed messages are not
                    // put back on the queue.
                    channel.basicAck(deliveryTag, true);
                }else{
                    /**
                     * 执行业务方法失败或者程序出现异常，消息不重新放回队列
                     */
                    channel.basicNack(deliveryTag, false, false);
                }
            }catch(Exception e){
                // An ack or nack failure is only logged; the after-filter block below still runs
                // because it has its own try.
                logger.error("RabbitMQHandler basicAck error===>{}", e.getMessage());
            }
            // Runs after the ack so filter work never delays acknowledgement, and catches
            // Throwable so filter errors cannot escape onMessage.
            try{
                //结束时间
                long finishTime = System.currentTimeMillis();
                long timeConsuming = finishTime - launchTime;
                // asyncListenerBean and asyncEventConsumerEntity may still be null here when
                // decoding or listener lookup failed.
                MqConsumerAfterDTO mqConsumerAfterDTO = CommonUtils.buildFilterAfterDto(
                        asyncListenerBean, asyncEventConsumerEntity,
                        MqConsumerTypeEnum.RABBIT_MQ_QUEUE, returnObject, timeConsuming);
                mqConsumerAfterDTO.setStartTime(launchTime);
                mqConsumerAfterDTO.setEndTime(finishTime);
                if (StringUtils.isNotEmpty(exceptionMsg)) {
                    mqConsumerAfterDTO.setExceptionMsg(exceptionMsg);
                }
                if (outErrorCode != null) {
                    mqConsumerAfterDTO.setOutErrorCode(outErrorCode);
                }
                MqFilterContainer.executorAfter(mqConsumerAfterDTO);
            } catch (Throwable e) {
                com.zalmevel.common.base.errorcode.builder.ErrorCodeBuilder.buildDefaultOutErrorCode(e);
            }
        }
    }
}

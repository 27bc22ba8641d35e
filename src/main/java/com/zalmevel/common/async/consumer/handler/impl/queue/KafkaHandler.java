/*
 * Consumes Kafka records when weaver.async.channel is kafka and calls a registered listener method
 * by reflection. Each record's value becomes an AsyncEventEntity, and the record's topic selects
 * the listener from AsyncContainer. The type argument of the listener's single AsyncBean<T>
 * parameter decides which class the payload is rebuilt as before the call. Tenant and trace values
 * live in thread-locals for the call, and the final block clears them after every record.
 * Exceptions are logged and not rethrown.
 */
package com.zalmevel.common.async.consumer.handler.impl.queue;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerBean;
import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.handler.AsyncHandler;
import com.zalmevel.common.async.consumer.thread.listener.AsyncThread;
import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.prop.AsyncProperties;
import com.zalmevel.common.async.util.SerializationUtil;
import com.zalmevel.common.mybatis.monitor.interceptor.MonitorInfoQuery;
import com.zalmevel.common.util.cache.E10CacheThreadLocal;
import com.zalmevel.common.util.context.EntranceContext;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.kafka.listener.MessageListener;
import org.springframework.stereotype.Component;

/**
 * @Description: Kafka消息订阅通道消费者消费入口(run)
 */
@Component
@ConditionalOnProperty(name = "weaver.async.channel", havingValue = "kafka")
public class KafkaHandler extends AsyncHandler implements MessageListener<String, String> {

    private static final Logger logger = LoggerFactory.getLogger(KafkaHandler.class);

    @Autowired
    private AsyncProperties asyncProperties;

    @Override
    public void onMessage(ConsumerRecord<String, String> consumerRecord) {
        // The catch below takes every exception from the whole dispatch, so a bad record is logged
        // and dropped instead of being raised to the Kafka listener container.
        try {
            // 对象转化
            AsyncEventEntity asyncEventProducerEntity =
                    SerializationUtil.deserializeObject(consumerRecord.value(), AsyncEventEntity.class);
            logger.info("consumer onMessage queue===>{}===>{}===>{}===>{}",consumerRecord.key(), consumerRecord.topic(),
                    asyncEventProducerEntity == null ? null : asyncEventProducerEntity.getEnableConsumer(), asyncEventProducerEntity);
            // 获取队列
            AsyncListenerBean asyncListenerBean = AsyncContainer.getAsyncListenerBeanMap(consumerRecord.topic());
            // Three cases skip the record: no listener is registered for the topic, the value
            // deserialized to null, or the outer flag is not "enable". A null flag throws here and
            // lands in the outer catch.
            if(asyncListenerBean == null || asyncEventProducerEntity == null || !asyncEventProducerEntity.getEnableConsumer().equals("enable")){
                logger.info("asyncListenerBean is null===>{}===>{}===>{}===>{}", consumerRecord.topic(), asyncListenerBean, asyncEventProducerEntity == null ? null : asyncEventProducerEntity.getEnableConsumer(), asyncEventProducerEntity);
                return;
            }
            // 校验方法是否有且只有一个参数，且参数类型是AsyncBean，不满足则记录日志
            Type[] paramTypes = asyncListenerBean.getMethod().getGenericParameterTypes();
            String exceptionMsg = null;
            Object obj = null;
            // A method with no parameters matches neither branch, so it is neither invoked nor
            // logged.
            if (paramTypes.length == 1) {
                Type paramType = paramTypes[0];
                // A raw AsyncBean parameter with no type argument is a plain Class, not a
                // ParameterizedType, so it is reported as not being AsyncBean.
                if (paramType instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) paramType;
                    // The raw type must be AsyncBean itself; a subclass has a different name and
                    // falls to the else branch.
                    if (AsyncBean.class.getName().equals(parameterizedType.getRawType().getTypeName())) {
                        Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                        // Only the first type argument is used. It goes to Class.forName at 132,
                        // so a generic argument such as List<String> gives its raw class.
                        String typeName = AsyncThread.messageTypeName(actualTypeArguments[0]);
                        AsyncBean asyncBean = asyncEventProducerEntity.getAsyncBean();
                        // 检查队列是否启用
                        if(asyncBean.getEnableConsumer().equals("enable")) {
                            /**
                             * 记录租户、日志2.0标志
                             */
                            String tenantKey = asyncBean.getTenantKey();
                            String traceId = asyncBean.getTraceId();
                            String sonId = asyncBean.getSonId();
                            String sortId = asyncBean.getSortId();
                            String employeeId = asyncBean.getEmployeeId();

                            // The monitor bean is optional: getIfAvailable gives null when none is
                            // defined, and the trace fields are then not set.
                            ObjectProvider<MonitorInfoQuery> beanProvider = CustomizeSpringContextHolder.getBeanProvider(MonitorInfoQuery.class);
                            MonitorInfoQuery monitorInfoQuery = beanProvider.getIfAvailable();
                            if (monitorInfoQuery != null) {
                                monitorInfoQuery.setLog4j2ExtParam(traceId, sonId, sortId, tenantKey, employeeId);
                            }
                            // 重新设置服务名
                            String applicationName = asyncBean.getServerName();
                            asyncEventProducerEntity.setServerName(applicationName);
                            // Both flags are switched to "unable" before the listener runs. The
                            // listener therefore receives a bean whose flag reads unable, and the
                            // data log below prints unable.
                            asyncEventProducerEntity.setEnableConsumer("unable");
                            asyncBean.setEnableConsumer("unable");
                            // These thread-locals stay on the consumer thread, which also handles
                            // later records. The outer finally removes them, including after early
                            // returns and failures.
                            MainThreadTagContainer.jobKeyThreadContext.set(tenantKey);
                            MainThreadTagContainer.isMQThread.set(true);
                            try {
                                EntranceContext.set(asyncListenerBean.getClassName());
                                logger.info("consumer onMessage queue data===>{}===>{}===>{}===>{}===>{}"
                                        , consumerRecord.key(), consumerRecord.topic(), asyncBean.getEnableConsumer()
                                        , asyncListenerBean.getClassName(), asyncListenerBean.getMethodName());
                                //消息体对象处理
                                Object invokeObject = SerializationUtil.deserializeObject(SerializationUtil.serializeString(asyncBean.getMessage()), Class.forName(typeName));
                                // The payload is serialized back to a string and deserialized as
                                // the class named by the parameter's type argument. The listener
                                // so gets its own type, not the generic form left by the entity's
                                // deserialization, and the converted value replaces the original
                                // on the bean.
                                asyncBean.setMessage(invokeObject);
                                //执行方法
                                obj = asyncListenerBean.getMethod().invoke(asyncListenerBean.getObject(), asyncBean);
                            } catch (Exception e) {
                                // Failures in conversion or in the listener are logged here with
                                // the stack trace and not rethrown. These include an unknown class
                                // name and an exception wrapped by Method.invoke.
                                logger.error("onMessage error===>{}===>{}===>{}===>{}", consumerRecord.topic(),
                                        typeName, asyncBean.getMessage(), e.getMessage(), e);
                            }finally {
                                EntranceContext.remove();
                            }
                        }else{
                            logger.error("unable onMessage===>{}===>{}===>{}", consumerRecord.topic(), typeName, asyncBean.getMessage());
                        }
                    } else {
                        exceptionMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "参数类型不是AsyncBean";
                        logger.info(exceptionMsg);
                    }
                } else {
                    exceptionMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "参数类型不是AsyncBean";
                    logger.info(exceptionMsg);
                }
            } else if (paramTypes.length > 1) {
                // More than one parameter is rejected and only logged; exceptionMsg goes nowhere
                // but the log.
                exceptionMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "参数长度大于1";
                logger.info(exceptionMsg);
            }
        }catch (Exception e){
            // Only e.toString() is logged here, so the stack trace of an outer failure is not
            // recorded.
            logger.error("KafkaHandler onMessage error===>{}===>{}===>{}", consumerRecord.value(), consumerRecord.topic(), e.toString());
        }finally {
            // Runs for every record. It clears the job key and MQ flag set above along with the
            // tenant, employee and cache thread-locals, so none of them carry over to the next
            // record on this thread.
            MainThreadTagContainer.jobKeyThreadContext.remove();
            TenantRpcContext.removeAttachmentTenantKey();
            MainThreadTagContainer.isMQThread.remove();
            E10CacheThreadLocal.cacheThread.remove();
            TenantRpcContext.removeFrameworkEmployeeId();
            TenantRpcContext.removeFrameworkTenantKey();
        }
    }

}

/*
 * Turns each Kafka record into an AsyncEventEntity and delivers its AsyncBean, by reflection, to
 * every listener method registered in AsyncContainer for the record's topic. A listener qualifies
 * only when it takes exactly one parameter declared as AsyncBean<T>. Its message is converted to
 * T, and tenant, trace and employee context is copied into thread-locals before the call. All
 * those thread-locals are cleared in the outer finally, so a reused consumer thread starts the
 * next record clean. The handler is registered only when weaver.async.channel is kafka.
 */
package com.zalmevel.common.async.consumer.handler.impl.topic;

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
import java.util.HashSet;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.kafka.listener.MessageListener;
import org.springframework.stereotype.Component;

/**
 * @description:Kafka 服务端接收消息,在核心包不要添加重复的处理逻辑
 */
@Component
@ConditionalOnProperty(name = "weaver.async.channel", havingValue = "kafka")
public class KafkaTopicHandler extends AsyncHandler implements MessageListener<String, String> {
    private static final Logger logger = LoggerFactory.getLogger(KafkaTopicHandler.class);

    @Autowired
    private AsyncProperties asyncProperties;

    @Override
    public void onMessage(ConsumerRecord<String, String> record) {
        try {
            // Logging of the raw payload is opt-in through the queueLog property.
            if (asyncProperties.getQueueLog()) {
                logger.info("consumer onMessage topic===>{}===>{}", record.topic(), record.value());
            }
            AsyncEventEntity asyncEventProducerEntity = SerializationUtil.deserializeObject(record.value(), AsyncEventEntity.class);
            HashSet<AsyncListenerBean> asyncListenerBeans = AsyncContainer.getAsyncTopicListenerBeanMap(record.topic());
            // If there is no listener set, or the record deserializes to null, control falls to
            // the else branch and the record is only logged.
            if (asyncListenerBeans != null && asyncListenerBeans.size() > 0 && asyncEventProducerEntity != null) {
                // Listeners are tried independently when the failure is inside the inner try,
                // which is logged before the loop moves on. An exception before that point, for
                // example in clone or context setup, reaches the outer catch and skips the
                // remaining listeners.
                for (AsyncListenerBean asyncListenerBean : asyncListenerBeans) {
                    // 获取监听方法的参数
                    Type[] paramTypes = asyncListenerBean.getMethod().getGenericParameterTypes();
                    String errorMsg = null;
                    Object result = null;
                    // 参数个数等于1
                    if (paramTypes.length == 1) {
                        Type paramType = paramTypes[0];
                        if (paramType instanceof ParameterizedType) {
                            ParameterizedType parameterizedType = (ParameterizedType) paramType;
                            // 参数类型为AsyncBean
                            if (AsyncBean.class.getName().equals(parameterizedType.getRawType().getTypeName())) {
                                Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                                String msgType = AsyncThread.messageTypeName(actualTypeArguments[0]);
                                // Each listener gets its own clone because setMessage below
                                // replaces the message. Converting on the shared bean would hand
                                // the next listener an object that is already converted.
                                AsyncBean asyncProducerBean = (AsyncBean) asyncEventProducerEntity.getAsyncBean().clone();

                                //把租户信息放到当前线程
                                String nickname = asyncProducerBean.getTenantKey();
                                String traceId = asyncProducerBean.getTraceId();
                                String sonTraceId = asyncProducerBean.getSonId();
                                String sortId = asyncProducerBean.getSortId();
                                String employeeId =  asyncProducerBean.getEmployeeId();
                                // MonitorInfoQuery is optional: when no such bean exists, the
                                // trace fields are not pushed into the log context, but the call
                                // still goes ahead.
                                ObjectProvider<MonitorInfoQuery> monitorInfoQueryObjectProvider = CustomizeSpringContextHolder.getBeanProvider(MonitorInfoQuery.class);
                                MonitorInfoQuery monitorInfoQuery = monitorInfoQueryObjectProvider.getIfAvailable();
                                if (monitorInfoQuery != null) {
                                    monitorInfoQuery.setLog4j2ExtParam(traceId, sonTraceId, sortId, nickname,employeeId);
                                }
                                String applicationName = asyncProducerBean.getServerName();
                                // 设置服务名称
                                asyncEventProducerEntity.setServerName(applicationName);
                                // 设置租户ID
                                MainThreadTagContainer.jobKeyThreadContext.set(nickname);
                                // 是否在异步或者定时任务线程里面判断
                                MainThreadTagContainer.isMQThread.set(true);


                                try {
                                    // EntranceContext holds the listener class name only for the
                                    // duration of the call and is cleared in the inner finally.
                                    EntranceContext.set(asyncListenerBean.getClassName());
                                    logger.info("consumer onMessage topic data===>" + record.topic() + "===>" + asyncListenerBean.getClassName() + "===>" + asyncListenerBean.getMethodName());

                                    // The JSON round trip converts the message to T. For example,
                                    // a listener taking AsyncBean<OrderDto> receives an OrderDto.
                                    // A generic T such as List<String> is read as its raw class.
                                    String messageJson = SerializationUtil.serializeString(asyncProducerBean.getMessage());
                                    Object message = SerializationUtil.deserializeObject(messageJson, Class.forName(msgType));
                                    asyncProducerBean.setMessage(message);
                                    result = asyncListenerBean.getMethod().invoke(asyncListenerBean.getObject(), asyncProducerBean);

                                } catch (Exception e) {
                                    // Depending on where the failure happened, the logged message
                                    // is either the original payload or the converted T.
                                    logger.error("onMessage error===>{}===>{}===>{}===>{}", record.topic(), msgType, asyncProducerBean.getMessage(), e.getMessage());
                                } finally {
                                    EntranceContext.remove();
                                }
                            } else {
                                errorMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "参数类型不是AsyncBean";
                                logger.info(errorMsg);
                            }
                        } else {
                            errorMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "参数类型不是AsyncBean";
                            logger.info(errorMsg);
                        }
                    } else if (paramTypes.length > 1) {
                        errorMsg = "类名：" + asyncListenerBean.getClassName() + "方法名：" + asyncListenerBean.getMethodName() + "参数长度大于1";
                        logger.info(errorMsg);
                    }

                }
            } else {
                logger.info("asyncListenerBean is null===>{}===>{}", record.topic(), asyncEventProducerEntity);
            }
        } catch (Exception e) {
            // Catches deserialization and lookup failures as well as any exception that escaped
            // the loop; the record is logged and the method returns normally.
            logger.error("KafkaTopicHandler onMessage error===>{}===>{}===>{}", record.value(), record.topic(), e.toString());
        } finally {
            // Runs on every path, including the early else branch, so no tenant, employee or cache
            // state from this record carries over to the next one on this thread.
            MainThreadTagContainer.jobKeyThreadContext.remove();
            TenantRpcContext.removeAttachmentTenantKey();
            MainThreadTagContainer.isMQThread.remove();
            E10CacheThreadLocal.cacheThread.remove();
            TenantRpcContext.removeFrameworkEmployeeId();
            TenantRpcContext.removeFrameworkTenantKey();

        }
    }
}

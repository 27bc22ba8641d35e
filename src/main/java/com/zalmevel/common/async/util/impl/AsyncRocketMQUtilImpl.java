/*
 * Implements the async channel over RocketMQ when weaver.async.channel is rocketmq. createQueue
 * starts a push consumer for the queue that feeds messages to the shared RocketMQHandler.
 * registerListener only records each matching public method of a Spring bean in AsyncContainer
 * under the resolved queue name. The two calls are independent, so a queue receives messages only
 * once createQueue has started its consumer. The deletion, exchange and length operations take no
 * action here and answer false or null.
 */
package com.zalmevel.common.async.util.impl;

import com.zalmevel.common.async.constant.rocketmq.RocketMQConstant;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerBean;
import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.handler.impl.queue.RocketMQHandler;
import com.zalmevel.common.async.consumer.util.StringUtil;
import com.zalmevel.common.async.util.AsyncUtilInter;

import java.lang.reflect.Method;

import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationContext;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@ConditionalOnProperty(name = "weaver.async.channel", havingValue = "rocketmq")
@Component
public class AsyncRocketMQUtilImpl implements AsyncUtilInter, EnvironmentAware {
    private Environment environment;


    /**
     * Optional; the one handler instance is registered with every consumer that createQueue
     * starts.
     */
    @Autowired(required = false)
    private RocketMQHandler rocketMQHandler;

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Required property with no default, so startup fails if rocketmq.name-server is missing.
     */
    @Value("${rocketmq.name-server}")
    private String namesrvAddr;

    private final static Logger logger = LoggerFactory.getLogger(AsyncRocketMQUtilImpl.class);


    @Override
    public boolean createQueue(String queueName, Boolean durable) {
        try {
            // The queue name serves as the consumer group, so each queue gets its own group.
            DefaultMQPushConsumer consumer = new DefaultMQPushConsumer(queueName);
            consumer.setNamesrvAddr(namesrvAddr);
            // All queues subscribe to one topic, and StringUtil.convertQueue(queueName) supplies
            // the subscription expression for this consumer.
            consumer.subscribe(RocketMQConstant.QUEUE_TOPIC, StringUtil.convertQueue(queueName));
            consumer.registerMessageListener(rocketMQHandler);
            // start() connects the consumer; a failure here or in subscribe is logged and returns
            // false. The consumer is not kept in a field, so this class cannot later stop it.
            consumer.start();
            logger.info("createQueue success===>{}", queueName);
            return true;
        } catch (Exception e) {
            logger.error("createQueue error===>{}====>{}", queueName, e.getMessage());
        }
        return false;
    }

    @Override
    public boolean deleteQueue(String queueName) {
        // Nothing is deleted; the call always reports false.
        return false;
    }

    @Override
    public boolean createExchange(String exchangeName, String queueName, Boolean durable, String routingKey) {
        return false;
    }

    @Override
    public Integer getQueueLength(String queueName) {
        // No queue length is read over this channel, so callers get null.
        return null;
    }

    @Override
    public boolean createExchange(String exchangeName) {
        return false;
    }

    @Override
    public boolean deleteExchange(String exchangeName) {
        return false;
    }

    @Override
    public void registerListener(String queueName, String classPath, String methodName) {
        try {
            logger.info("registerListener start===>{}===>{}===>{}", queueName, classPath, methodName);
            Class clazz = Class.forName(classPath);
            // The listener must be a Spring bean of this class, so its injected fields are set.
            // If lookup fails, the catch logs it.
            Object bean = applicationContext.getBean(clazz);

            Method[] methods = clazz.getMethods();
            for (Method method : methods) {
                // Matching is by name only, so every public overload, inherited ones included, is
                // registered under the resolved queue name.
                if (method.getName().equals(methodName)) {
                    AsyncListenerBean asyncListenerBean = new AsyncListenerBean();
                    asyncListenerBean.setObject(bean);
                    asyncListenerBean.setMethod(method);
                    asyncListenerBean.setClassName(bean.getClass().getName());
                    asyncListenerBean.setMethodName(method.getName());
                    // 收集队列名、监听类所有监听器
                    AsyncContainer.setAsyncListenerBeanMap(environment.resolvePlaceholders(queueName), asyncListenerBean);
                    //log
                    String msg = bean.getClass().getName() + ":" + queueName + ":" + method.getName();
                    logger.info("registerListener collect queue===>{}===>{}", queueName, msg);
                }
            }

            logger.info("end registerListener queueName=====>" + queueName);
        } catch (Exception e) {
            logger.error("registerListener error===>{}===>{}", queueName, e.toString());
        }
    }

    @Override
    public void registerListener(String queueName, String classPath, String methodName, int consumerSize) {
        try {
            logger.info("registerListener start===>{}===>{}===>{}", queueName, classPath, methodName);

            Class clazz = Class.forName(classPath);
            Object bean = applicationContext.getBean(clazz);

            Method[] methods = clazz.getMethods();
            for (Method method : methods) {
                if (method.getName().equals(methodName)) {
                    AsyncListenerBean asyncListenerBean = new AsyncListenerBean();
                    asyncListenerBean.setObject(bean);
                    asyncListenerBean.setMethod(method);
                    asyncListenerBean.setClassName(bean.getClass().getName());
                    asyncListenerBean.setMethodName(method.getName());
                    // 收集队列名、监听类所有监听器
                    AsyncContainer.setAsyncListenerBeanMap(environment.resolvePlaceholders(queueName), asyncListenerBean);
                    //log
                    String msg = bean.getClass().getName() + ":" + queueName + ":" + method.getName();
                    logger.info("registerListener collect queue===>{}===>{}", queueName, msg);
                }
            }

            logger.info("end registerListener queueName=====>" + queueName);
        } catch (Exception e) {
            logger.error("registerListener error===>{}===>{}", queueName, e.toString());
        }
    }

    @Override
    public void setEnvironment(Environment environment) {
        // Set by Spring; both registerListener overloads need it to resolve queue names.
        this.environment = environment;
    }
}

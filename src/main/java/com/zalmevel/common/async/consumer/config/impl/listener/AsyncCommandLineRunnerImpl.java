package com.zalmevel.common.async.consumer.config.impl.listener;

import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerBean;
import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.util.StringUtil;
import com.zalmevel.common.async.prop.AsyncProperties;
import com.zalmevel.common.async.util.AsyncUtilInter;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.core.MethodIntrospector;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * Readies the consumers of this program. Once every bean exists (before the listener containers
 * start) it collects the @AsyncListener methods into AsyncContainer and has the channel's
 * AsyncUtilInter (when there is one) make the consumed queues, and the topic queues bound to their
 * topic's exchange. When the program has started, startEnd turns true: the consumers hold their
 * messages until then.
 */
@Component
public class AsyncCommandLineRunnerImpl implements SmartInitializingSingleton, CommandLineRunner {

    private static final Logger logger = LoggerFactory.getLogger(AsyncCommandLineRunnerImpl.class);

    /** True once the program has started. */
    public static volatile boolean startEnd = false;

    /** This machine's address: the suffix of the topic queues that each running instance has for itself. */
    public static final String ip = localAddress();

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private Environment environment;

    @Autowired
    private AsyncProperties asyncProperties;

    @Autowired
    private ObjectProvider<AsyncUtilInter> asyncUtilInter;

    @Value("${spring.application.name}")
    private String applicationName;

    @Override
    public void afterSingletonsInstantiated() {
        collectListeners();
        AsyncUtilInter util = asyncUtilInter.getIfAvailable();
        if (util != null) {
            declareDestinations(util);
        }
    }

    @Override
    public void run(String... args) {
        startEnd = true;
        logger.info("async consumers started===>{}", ip);
    }

    /** Puts every @AsyncListener method of the singleton beans into AsyncContainer, under its resolved names. */
    void collectListeners() {
        for (String beanName : applicationContext.getBeanNamesForType(Object.class, false, false)) {
            Class<?> type = applicationContext.getType(beanName, false);
            if (type == null) {
                continue;
            }
            Map<Method, AsyncListener> methods = MethodIntrospector.selectMethods(ClassUtils.getUserClass(type),
                    (MethodIntrospector.MetadataLookup<AsyncListener>) method -> AnnotatedElementUtils.findMergedAnnotation(method, AsyncListener.class));
            if (methods.isEmpty()) {
                continue;
            }
            Object bean = applicationContext.getBean(beanName);
            for (Map.Entry<Method, AsyncListener> entry : methods.entrySet()) {
                AsyncListenerBean asyncListenerBean = new AsyncListenerBean();
                asyncListenerBean.setObject(bean);
                asyncListenerBean.setMethod(AopUtils.selectInvocableMethod(entry.getKey(), bean.getClass()));
                asyncListenerBean.setClassName(ClassUtils.getUserClass(type).getName());
                asyncListenerBean.setMethodName(entry.getKey().getName());
                for (String queue : names(entry.getValue().queues())) {
                    AsyncContainer.setAsyncListenerBeanMap(queue, asyncListenerBean);
                    logger.info("collect queue listener===>{}===>{}", queue, asyncListenerBean);
                }
                for (String topic : names(entry.getValue().topic())) {
                    AsyncContainer.setAsyncTopicListenerBeanMap(topic, asyncListenerBean);
                    logger.info("collect topic listener===>{}===>{}", topic, asyncListenerBean);
                }
            }
        }
    }

    /**
     * Makes the queues that the containers consume (the configured and dynamic ones) and binds each
     * topic queue to the exchange "topic_exchange", routing key "weaver_topic_perfix_topic".
     */
    void declareDestinations(AsyncUtilInter util) {
        String queues = StringUtil.getQueue(asyncProperties.getQueue(), AsyncContainer.getAsyncDynamicQueue());
        for (String queue : names(queues)) {
            util.createQueue(queue, true);
        }
        String topics = StringUtil.getQueue(asyncProperties.getTopic(), AsyncContainer.getAsyncDynamicTopic());
        List<String> fanout = names(asyncProperties.getTopicfanout());
        for (String topic : names(topics)) {
            String queueName = StringUtil.getPerfixTopicArray(applicationName + "weaver_topic_perfix_", topic, fanout)[0];
            util.createExchange(topic + "_exchange", queueName, true, "weaver_topic_perfix_" + topic);
        }
    }

    /** The non-empty names of a comma-separated list, placeholders resolved. */
    private List<String> names(String list) {
        List<String> names = new ArrayList<>();
        if (StringUtils.isBlank(list)) {
            return names;
        }
        String resolved = environment == null ? list : environment.resolvePlaceholders(list);
        for (String name : Arrays.asList(resolved.split(","))) {
            if (StringUtils.isNotEmpty(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private static String localAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return "127.0.0.1";
        }
    }
}

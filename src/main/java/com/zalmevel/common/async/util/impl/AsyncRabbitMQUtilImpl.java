/*
 * Implements the async channel over RabbitMQ and is active only when weaver.async.channel is
 * rabbitmq. Queue and fanout exchange declarations go through the injected AmqpAdmin, while queue
 * depth is read from the RabbitMQ management HTTP API with basic authentication. registerListener
 * ties both halves together: it starts a listener container whose RabbitMQHandler receives
 * messages, and it records each matching public method of a Spring bean in AsyncContainer under
 * the resolved queue name. Every operation catches and logs its own exceptions and reports failure
 * through a false or null return.
 */
package com.zalmevel.common.async.util.impl;

import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerBean;
import com.zalmevel.common.async.consumer.callback.AsyncThreadCallback;
import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.handler.impl.queue.RabbitMQHandler;
import com.zalmevel.common.async.dao.AsyncEventEntityDao;
import com.zalmevel.common.async.handler.AsyncSendBufferHandler;
import com.zalmevel.common.async.prop.AsyncProperties;
import com.zalmevel.common.async.util.ApplicationContextUtil;
import com.zalmevel.common.async.util.AsyncUtilInter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.AcknowledgeMode;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.FanoutExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.amqp.support.ConsumerTagStrategy;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@ConditionalOnProperty(name = "weaver.async.channel", havingValue = "rabbitmq")
@Configuration
public class AsyncRabbitMQUtilImpl implements AsyncUtilInter, EnvironmentAware, ApplicationContextAware {
    private Environment environment;

    private ApplicationContext applicationContext;

    /**
     * All collaborators are optional. When one is absent, the field stays null and the methods
     * that use it fail inside their try blocks, so they log and return false, null or nothing
     * rather than throwing.
     */
    @Autowired(required = false)
    private AmqpAdmin rabbitAdmin;

    @Autowired(required = false)
    private CachingConnectionFactory connectionFactory;

    @Autowired(required = false)
    private AsyncProperties asyncProperties;

    @Autowired(required = false)
    AsyncEventEntityDao asyncEventEntityDao;

    @Autowired(required = false)
    AsyncSendBufferHandler asyncSendBufferHandler;

    @Autowired(required = false)
    AsyncThreadCallback asyncThreadCallback;

    /**
     * Passed to each RabbitMQHandler created in registerListener.
     */
    @Value("${spring.application.name}")
    private String applicationName;

    /**
     * Host for the management API URL when realPath is not set. The default after the colon keeps
     * startup from failing when the property is absent.
     */
    @Value("${spring.rabbitmq.host: 0}")
    private String host;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * Fixed management API port, used only together with host in getQueueLength; the AMQP
     * connection itself comes from connectionFactory.
     */
    private String port = "15672";

    @Value("${spring.rabbitmq.username: 0}")
    private String username;

    @Value("${spring.rabbitmq.password: 0}")
    private String password;

    /**
     * When set to anything other than the placeholder default, realPath replaces host:port in the
     * management URL, so it can carry its own host, port and path prefix.
     */
    @Value("${weaver.rabbitmq.realPath: 0}")
    private String realPath;

    private final static Logger logger = LoggerFactory.getLogger(AsyncRabbitMQUtilImpl.class);

    /**
     * @param queueName 队列名
     * @Param durable   是否持久化  true 是 false 否
     */
    @Override
    public boolean createQueue(String queueName, Boolean durable) {
        Map<String, Object> map = new HashMap<>();
        map.put("x-max-length", 1000000);// 队列中最大消息
        // The queue is non-exclusive and not auto-deleted, so it outlives this connection; only
        // durability comes from the caller. If a queue already exists with different arguments,
        // the broker rejects the declaration, which lands in the catch and returns false.
        Queue queue = new Queue(queueName, durable, false, false, map);

        try {
            rabbitAdmin.declareQueue(queue);
            return true;
        } catch (Exception e) {
            logger.error("createQueue error===>{}===>{}===>{}", queueName, durable, e.toString());
        }
        return false;
    }

    /**
     * 删除队列
     *
     * @param queueName 队列
     */
    @Override
    public boolean deleteQueue(String queueName) {
        try {
            rabbitAdmin.deleteQueue(queueName);
            return true;
        } catch (Exception e) {
            logger.error("deleteQueue error===>{}===>{}", queueName, e.toString());
        }
        return false;
    }

    /**
     * 创建交换机绑定队列
     *
     * @param exchangeName 交换机名称
     * @param queueName    队列名称
     * @param durable      是否持久化 true是 false否
     * @param routingKey   路由键
     */
    @Override
    public boolean createExchange(String exchangeName, String queueName, Boolean durable, String routingKey) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("x-max-length", 1000000);// 队列中最大消息
            // The queue is declared with the same arguments as in createQueue, so calling both for
            // one name does not conflict.
            Queue queue = new Queue(queueName, durable, false, false, map);
            // Unlike the one-argument createExchange, this uses the name as given, without the
            // _exchange suffix.
            FanoutExchange fanoutExchange = new FanoutExchange(exchangeName);
            // Queue and exchange are declared before the binding because the broker rejects a
            // binding whose ends do not exist. A fanout exchange copies every message to all bound
            // queues, whatever the routing key.
            rabbitAdmin.declareQueue(queue);
            rabbitAdmin.declareExchange(fanoutExchange);
            rabbitAdmin.declareBinding(BindingBuilder.bind(queue).to(fanoutExchange));
            return true;
        } catch (Exception e) {
            logger.error("createExchange error===>{}===>{}===>{}", queueName, exchangeName, e.toString());
        }
        return false;
    }

    /**
     * 获取队列中数量
     *
     * @param queueName 队列名
     */
    @Override
    public Integer getQueueLength(String queueName) {
        Integer count = null;
        try {
            String url;
            // realPath wins when it is non-empty and not the 0 default after trimming. Example:
            // for queue orders with realPath unset, the request goes to host on port 15672 at
            // /api/queues/%2F/orders, where %2F is the encoded default virtual host.
            if (StringUtils.isNotEmpty(realPath) && !realPath.trim().equals("0")) {
                url = "http://" + realPath + "/api/queues/%2F/" + queueName;
            } else {
                url = "http://" + host + ":" + port + "/api/queues/%2F/" + queueName;
            }

            // These sort parameters go out as the query of the GET request; the count itself comes
            // from the single queue's JSON.
            Map<String, Object> map = new HashMap<>();
            map.put("sort", "messages");
            map.put("sort_reverse", true);


            HashMap<String, String> headers = new HashMap<>();
            // HTTP Basic header: Base64 of username:password encoded as UTF-8.
            String encoding = "Basic " + DatatypeConverter.printBase64Binary((username + ":" + password).getBytes("UTF-8"));
            headers.put("Authorization", encoding);
            String result = HttpUtil.createGet(url).addHeaders(headers).form(map).execute().body();

            JSONObject jsonObject = JSONObject.parseObject(result);
            // In the management API response, messages is the queue's total of ready and
            // unacknowledged messages; if the key is absent, the result is null.
            count = jsonObject.getInteger("messages");
            return count;
        } catch (Exception e) {
            logger.error("getQueueLength error===>{}===>{}===>{}===>{}===>{}===>{}", queueName, host, port, username, realPath, e.toString());
        } finally {
            // Returning from finally makes the method return count on every path, so any failure,
            // from the HTTP call to JSON parsing, yields null after logging.
            return count;
        }
    }

    /**
     * 创建交换机
     *
     * @param exchangeName 交换机名称
     */
    @Override
    public boolean createExchange(String exchangeName) {
        try {
            // The _exchange suffix is added here and in deleteExchange, so both take the same base
            // name.
            FanoutExchange fanoutExchange = new FanoutExchange(exchangeName + "_exchange");
            rabbitAdmin.declareExchange(fanoutExchange);
            return true;
        } catch (Exception e) {
            logger.error("createExchange error===>{}===>{}", exchangeName, e.toString());
        }
        return false;
    }

    /**
     * 删除交换机
     *
     * @param exchangeName 交换机名称
     */
    @Override
    public boolean deleteExchange(String exchangeName) {
        try {
            rabbitAdmin.deleteExchange(exchangeName + "_exchange");
            return true;
        } catch (Exception e) {
            logger.error("deleteExchange error===>{}===>{}", exchangeName, e.toString());
        }
        return false;
    }

    /**
     * 监听队列
     *
     * @param queueName  队列名
     * @param classPath  类路径
     * @param methodName 方法名
     */
    @Override
    public void registerListener(String queueName, String classPath, String methodName) {
        registerListener(queueName, classPath, methodName, 1);
    }

    /**
     * 监听队列
     *
     * @param queueName    队列名
     * @param classPath    类路径
     * @param methodName   方法名
     * @param consumerSize 消费者个数
     */
    @Override
    public void registerListener(String queueName, String classPath, String methodName, int consumerSize) {
        try {
            logger.info("registerListener start===>{}===>{}===>{}", queueName, classPath, methodName);
            // Each call builds its own container, so registering a queue twice starts a second set
            // of consumers on it.
            SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(connectionFactory);
            // Setting both limits to consumerSize fixes the consumer count; the three-argument
            // overload passes 1.
            container.setConcurrentConsumers(consumerSize);
            container.setMaxConcurrentConsumers(consumerSize);
            // Placeholders in queueName are resolved against the environment, and the same
            // resolved name keys the AsyncContainer entries below, so the listener and the map
            // agree on one name.
            container.setQueueNames(environment.resolvePlaceholders(queueName));
            container.setConnectionFactory(connectionFactory);

            container.setMessageListener(new RabbitMQHandler(asyncProperties, asyncSendBufferHandler,
                    asyncThreadCallback, applicationName, asyncEventEntityDao));
            // With manual acknowledgement the container does not ack by itself; each message must
            // be acknowledged through RabbitMQHandler, or it stays unacknowledged on the broker.
            container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
            container.setConsumerTagStrategy(new ConsumerTagStrategy() {
                //消费者标签添加随机数
                public String createConsumerTag(String queue) {
                    // The random suffix keeps tags unique across all consumers and containers that
                    // share one queue.
                    String tag = queue + "_" + UUID.randomUUID().toString();
                    logger.info(("registerListener createConsumerTag=====>" + tag));
                    return tag;
                }

            });

            // The bean name gets a random UUID so repeated registrations for one queue do not
            // clash. If a later step throws, this container stays registered but is never started.
            ApplicationContextUtil.registerBean(container, queueName + UUID.randomUUID());

            // 注册业务处理类
            Class clazz = Class.forName(classPath);
            Object bean = applicationContext.getBean(clazz);
            Method[] methods = clazz.getMethods();
            for (Method method : methods) {
                // Matching is by name only, so every public overload with this name, inherited
                // ones included, is registered for the queue.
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
            // The container starts only after the listener beans are stored, so the first
            // delivered message already has its targets recorded.
            container.start();
            logger.info("end registerListener queueName=====>" + queueName);
        } catch (Exception e) {
            logger.error("registerListener error===>{}===>{}", queueName, e.toString());
        }
    }

    @Override
    public void setEnvironment(Environment environment) {
        // Called by Spring before the bean is used; registerListener needs it to resolve queue
        // names.
        this.environment = environment;
    }
}

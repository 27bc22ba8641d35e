/*
 * Tests the consumer side of the async messaging by registering a listener under a random queue or
 * topic in AsyncContainer and feeding it a producer event that carries tenant "t9" and the payload
 * {"x":7}. The event goes through the RabbitMQ queue handler, the RabbitMQ topic handler or the
 * ActiveMQ handler, and the RocketMQ util's registration is checked separately. Assertions check
 * that the listener got the payload converted to its parameter type and saw the tenant key only
 * during the call. They also check that the mocked Channel was acked or nacked with the message's
 * delivery tag. The runner's static startEnd flag is forced true for the whole class and put back
 * afterwards, around a shared empty test context.
 */
package com.zalmevel.common.async;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.rabbitmq.client.Channel;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.builder.AsyncEventEntityBuilder;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerBean;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.async.consumer.callback.AsyncThreadCallback;
import com.zalmevel.common.async.consumer.config.impl.listener.AsyncCommandLineRunnerImpl;
import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.handler.impl.queue.ActiveMQHandler;
import com.zalmevel.common.async.consumer.handler.impl.queue.RabbitMQHandler;
import com.zalmevel.common.async.consumer.handler.impl.topic.RabbitMQTopicHandler;
import com.zalmevel.common.async.enums.MqConsumerTypeEnum;
import com.zalmevel.common.async.handler.AsyncSendBufferHandler;
import com.zalmevel.common.async.prop.AsyncProperties;
import com.zalmevel.common.async.util.SerializationUtil;
import com.zalmevel.common.async.util.impl.AsyncRocketMQUtilImpl;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

/** The rules of consuming: which listener gets a message, in which form, and when it is acknowledged. */
class AsyncConsumerRulesTest {

    /**
     * Keeps the runner's flag as it stood before the class, so restore can write it back; the flag
     * is static, so a changed value would carry into later test classes.
     */
    static boolean startEnd;

    @BeforeAll
    static void context() {
        AsyncTestContext.useEmpty();
        // Read before the next line overwrites it; in the other order restore would always write
        // back true.
        startEnd = AsyncCommandLineRunnerImpl.startEnd;
        AsyncCommandLineRunnerImpl.startEnd = true;
    }

    @AfterAll
    static void restore() {
        AsyncTestContext.restore();
        AsyncCommandLineRunnerImpl.startEnd = startEnd;
    }

    /**
     * Target type of Listener.receive: the untyped {"x":7} payload must arrive here as a Point
     * with x = 7.
     */
    public static class Point {
        public int x;
    }

    /** Answers with the status it is given; records the message and the tenant it saw. */
    public static class Listener {
        /**
         * Each receive call adds two entries, the message then the tenant key seen during the
         * call; receiveMap adds only one, the map's "x" value.
         */
        final List<Object> got = new ArrayList<>();
        /**
         * Tests set this to false to make the next delivery fail and be nacked.
         */
        boolean status = true;

        public AsyncListenerResultBean receive(AsyncBean<Point> bean) {
            got.add(bean.getMessage());
            got.add(TenantRpcContext.getTenantKey());
            AsyncListenerResultBean result = new AsyncListenerResultBean();
            result.setStatus(status);
            return result;
        }
    }

    /** Takes its message as a map. */
    public static class MapListener extends Listener {
        /**
         * Parameter of a generic type: the payload is expected as a map whose "x" is the Integer
         * 7, so two deliveries leave got as [7, 7].
         */
        public AsyncListenerResultBean receiveMap(AsyncBean<Map<String, Object>> bean) {
            got.add(bean.getMessage().get("x"));
            AsyncListenerResultBean result = new AsyncListenerResultBean();
            result.setStatus(true);
            return result;
        }
    }

    /**
     * Always binds Listener.receive, even for a MapListener instance; a caller that wants another
     * method replaces it with setMethod afterwards, as the generic-type test does.
     */
    static AsyncListenerBean listenerBean(Listener listener) throws Exception {
        AsyncListenerBean bean = new AsyncListenerBean();
        bean.setObject(listener);
        bean.setMethod(Listener.class.getMethod("receive", AsyncBean.class));
        bean.setClassName(Listener.class.getName());
        bean.setMethodName("receive");
        return bean;
    }

    /**
     * The payload is deserialized to Object rather than Point, so the consumer has to convert it
     * to the listener's type; exactly one of queue and topic is non-null in the tests.
     */
    static String event(String queue, String topic) {
        AsyncBean<Object> bean = new AsyncBean<>();
        bean.setQueue(queue);
        bean.setTopic(topic);
        bean.setTenantKey("t9");
        bean.setMessage(SerializationUtil.deserializeObject("{\"x\":7}", Object.class));
        return SerializationUtil.serializeString(AsyncEventEntityBuilder.builder().setAsyncBean(bean).buildProducer());
    }

    /**
     * The delivery tag set here is the number later checked in basicAck or basicNack.
     */
    static Message message(String body, String consumerQueue, String routingKey, long tag) {
        MessageProperties properties = new MessageProperties();
        properties.setConsumerQueue(consumerQueue);
        properties.setReceivedRoutingKey(routingKey);
        properties.setDeliveryTag(tag);
        return new Message(body.getBytes(StandardCharsets.UTF_8), properties);
    }

    /**
     * Fills the private asyncProperties field with default AsyncProperties through reflection,
     * since the callback is built with new and gets no injection.
     */
    static AsyncThreadCallback callback() {
        AsyncThreadCallback callback = new AsyncThreadCallback();
        ReflectionTestUtils.setField(callback, "asyncProperties", new AsyncProperties());
        return callback;
    }

    @Test
    void queueHandlerAcksWhatItsListenerHandledAndRejectsTheRest() throws Exception {
        // A random name keeps this registration apart from the others in AsyncContainer, which the
        // tests share.
        String queue = "cq_" + UUID.randomUUID();
        Listener listener = new Listener();
        AsyncContainer.setAsyncListenerBeanMap(queue, listenerBean(listener));
        RabbitMQHandler handler = new RabbitMQHandler(new AsyncProperties(), mock(AsyncSendBufferHandler.class), callback(), "app", null);
        Channel channel = mock(Channel.class);

        // A listener answering status true gets tag 1 acked with multiple = true, and the tenant
        // key is no longer set once the handler returns.
        handler.onMessage(message(event(queue, null), queue, queue, 1), channel);
        assertEquals(7, ((Point) listener.got.get(0)).x);
        assertEquals("t9", listener.got.get(1));
        assertNull(TenantRpcContext.getTenantKey());
        verify(channel).basicAck(1, true);

        // With status false the delivery is nacked with requeue = false, so a failed message is
        // not put back on the queue.
        listener.status = false;
        handler.onMessage(message(event(queue, null), queue, queue, 2), channel);
        verify(channel).basicNack(2, false, false);

        // A queue with no registered listener is nacked the same way, without calling anyone.
        handler.onMessage(message(event("nobody", null), "nobody_" + queue, "x", 3), channel);
        verify(channel).basicNack(3, false, false);
    }

    @Test
    void topicHandlerRunsListenersOnlyWhenRoutingKeyAndQueueNameTheSameTopic() throws Exception {
        String topic = "ct_" + UUID.randomUUID();
        Listener listener = new Listener();
        AsyncContainer.setAsyncTopicListenerBeanMap(topic, listenerBean(listener));
        RabbitMQTopicHandler handler = new RabbitMQTopicHandler(new AsyncProperties(), mock(AsyncSendBufferHandler.class), callback(), "app", null, null);
        Channel channel = mock(Channel.class);
        // The per-host fanout queue name that the topic handler receives on: application name,
        // topic prefix, topic and the runner's ip.
        String fanoutQueue = "appweaver_topic_perfix_" + topic + "_" + AsyncCommandLineRunnerImpl.ip;

        // The routing key names the registered topic, so the listener runs and tag 5 is acked.
        handler.onMessage(message(event(null, topic), fanoutQueue, "weaver_topic_perfix_" + topic, 5), channel);
        assertEquals(7, ((Point) listener.got.get(0)).x);
        verify(channel).basicAck(5, true);

        // A routing key for another topic leaves got at its two entries from the first delivery
        // and nacks tag 6.
        handler.onMessage(message(event(null, topic), fanoutQueue, "weaver_topic_perfix_other", 6), channel);
        assertEquals(2, listener.got.size());
        verify(channel).basicNack(6, false, false);
    }

    @Test
    void otherChannelsHandTheMessageToTheListenerInItsOwnType() throws Exception {
        String queue = "aq_" + UUID.randomUUID();
        Listener listener = new Listener();
        AsyncContainer.setAsyncListenerBeanMap(queue, listenerBean(listener));
        // Built with the no-arg constructor, so its callback and application name are set
        // reflectively; consumeQueue takes the raw string and has no channel to ack.
        ActiveMQHandler handler = new ActiveMQHandler();
        AsyncThreadCallback callback = callback();
        ReflectionTestUtils.setField(handler, "asyncThreadCallback", callback);
        ReflectionTestUtils.setField(handler, "applicationName", "app");

        handler.consumeQueue(queue, event(queue, null), MqConsumerTypeEnum.ACTIVE_MQ_QUEUE);
        assertEquals(7, ((Point) listener.got.get(0)).x);
        assertEquals("t9", listener.got.get(1));
        assertNull(TenantRpcContext.getTenantKey());
    }

    @Test
    void aListenerOfAGenericTypeGetsItsMessage() throws Exception {
        String queue = "gq_" + UUID.randomUUID();
        MapListener listener = new MapListener();
        AsyncListenerBean bean = listenerBean(listener);
        // Only the method is swapped; the object stays the MapListener, so receive is never called
        // and no tenant keys are recorded.
        bean.setMethod(MapListener.class.getMethod("receiveMap", AsyncBean.class));
        AsyncContainer.setAsyncListenerBeanMap(queue, bean);
        RabbitMQHandler rabbit = new RabbitMQHandler(new AsyncProperties(), mock(AsyncSendBufferHandler.class), callback(), "app", null);
        Channel channel = mock(Channel.class);
        rabbit.onMessage(message(event(queue, null), queue, queue, 8), channel);
        verify(channel).basicAck(8, true);

        ActiveMQHandler active = new ActiveMQHandler();
        ReflectionTestUtils.setField(active, "asyncThreadCallback", callback());
        ReflectionTestUtils.setField(active, "applicationName", "app");
        // The same event through the ActiveMQ path must convert to the map as well, giving the
        // second 7.
        active.consumeQueue(queue, event(queue, null), MqConsumerTypeEnum.ACTIVE_MQ_QUEUE);
        assertEquals(List.of(7, 7), listener.got);
    }

    @Test
    void aRocketListenerIsTheProgramsBeanOfItsClass() {
        // A context holding exactly one Listener singleton, so the registration can be checked for
        // reusing that bean instead of making a new instance.
        StaticApplicationContext context = new StaticApplicationContext();
        context.registerSingleton("listener", Listener.class);
        context.refresh();
        AsyncRocketMQUtilImpl rocket = new AsyncRocketMQUtilImpl();
        ReflectionTestUtils.setField(rocket, "applicationContext", context);
        rocket.setEnvironment(context.getEnvironment());
        String queue = "rq_" + UUID.randomUUID();
        // Takes only the class name and method name; assertSame then proves the object looked up
        // is the context's bean.
        rocket.registerListener(queue, Listener.class.getName(), "receive");
        assertSame(context.getBean(Listener.class), AsyncContainer.getAsyncListenerBeanMap(queue).getObject());
    }
}

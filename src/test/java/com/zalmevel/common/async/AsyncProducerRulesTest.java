/*
 * Checks the sending rules at two levels. A Recorder subclass of AsyncClient captures the events
 * that the base send logic hands on. A RabbitMQClient over mocked RabbitTemplates shows which
 * exchange, routing key, body and expiration would reach the broker. The wire helper injects by
 * reflection the fields AsyncClient reads (application name, properties, enable switch, send
 * buffer), and rabbit adds the RabbitMQClient fields on top. The static context holder is swapped
 * around all tests, and static state such as the byte-serialize queue set and the flow mark is
 * undone in finally blocks.
 */
package com.zalmevel.common.async;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.config.WeaverMqConfig;
import com.zalmevel.common.async.constant.AsyncConstant;
import com.zalmevel.common.async.consumer.util.StringUtil;
import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.handler.AsyncSendBufferHandler;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.async.producer.client.impl.RabbitMQClient;
import com.zalmevel.common.async.prop.AsyncProperties;
import com.zalmevel.common.async.util.SerializationUtil;
import com.zalmevel.framework.util.TransmittableThreadLocalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessagePostProcessor;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/** The rules of sending: AsyncClient's checks and what RabbitMQClient puts on the broker. */
class AsyncProducerRulesTest {

    /**
     * Runs once before any test: AsyncTestContext keeps the current context and dynamic queue
     * list, then installs an empty context.
     */
    @BeforeAll
    static void context() {
        AsyncTestContext.useEmpty();
    }

    /**
     * Puts back what context() saved, so later test classes in the same JVM see the old holder and
     * queue list.
     */
    @AfterAll
    static void restore() {
        AsyncTestContext.restore();
    }

    /**
     * Records instead of sending. Single queue sends and broadcasts are kept in sent in call
     * order, and the list variants do nothing. A set failure makes convertAndSend throw, while
     * broadCastAndSend still records.
     */
    static class Recorder extends AsyncClient {
        final List<AsyncEventEntity> sent = new ArrayList<>();
        /**
         * Null means success; a test sets it to make the broker step throw.
         */
        RuntimeException failure;

        @Override
        public void convertAndSend(AsyncEventEntity e) {
            if (failure != null) {
                throw failure;
            }
            sent.add(e);
        }

        @Override
        public void convertAndSendList(List<AsyncEventEntity> list) {
        }

        @Override
        public void broadCastAndSend(AsyncEventEntity e) {
            sent.add(e);
        }

        @Override
        public void broadCastAndSendList(List<AsyncEventEntity> list) {
        }
    }

    /**
     * Each field is looked up on the declared class AsyncClient, so the base class's fields are
     * reached even on a subclass instance. The enabled argument becomes WeaverMqConfig's enable
     * switch.
     */
    static <T extends AsyncClient> T wire(T client, AsyncProperties properties, boolean enabled, AsyncSendBufferHandler buffer) {
        WeaverMqConfig config = new WeaverMqConfig();
        config.setEnable(enabled);
        ReflectionTestUtils.setField(client, AsyncClient.class, "applicationName", "app", String.class);
        ReflectionTestUtils.setField(client, AsyncClient.class, "asyncProperties", properties, AsyncProperties.class);
        ReflectionTestUtils.setField(client, AsyncClient.class, "weaverMqConfig", config, WeaverMqConfig.class);
        ReflectionTestUtils.setField(client, AsyncClient.class, "asyncSendBufferHandler", buffer, AsyncSendBufferHandler.class);
        return client;
    }

    /**
     * Only queue and message are set; topic, TTL and tenant stay unset unless a test sets them.
     */
    static AsyncBean<Object> bean(String queue, Object message) {
        AsyncBean<Object> bean = new AsyncBean<>();
        bean.setQueue(queue);
        bean.setMessage(message);
        return bean;
    }

    @Test
    void sendStampsTheEventAndMarksSerializeByteQueues() {
        Recorder client = wire(new Recorder(), new AsyncProperties(), true, mock(AsyncSendBufferHandler.class));
        // The set is static and shared, so byteQ is added only for these two sends and removed in
        // finally even if an assertion throws.
        StringUtil.SERIALIZE_BYTE_QUEUES.add("byteQ");
        try {
            assertTrue(client.send(bean("plainQ", "m")).isStatus());
            assertTrue(client.send(bean("byteQ", "m")).isStatus());
        } finally {
            StringUtil.SERIALIZE_BYTE_QUEUES.remove("byteQ");
        }
        // Index 0 is the plainQ send and index 1 the byteQ send, because Recorder appends in call
        // order.
        AsyncEventEntity first = client.sent.get(0);
        assertEquals(0, first.getSendType());
        assertEquals("app", first.getProducerApplicationName());
        assertEquals("app", first.getAsyncBean().getServerName());
        // With no topic on the bean, the stamped topic is the four-letter string "null", not a
        // null reference.
        assertEquals("null", first.getAsyncBean().getTopic());
        assertEquals(0, first.getFlag());
        // Only the queue listed in SERIALIZE_BYTE_QUEUES gets flag 1; plainQ keeps 0.
        assertEquals(1, client.sent.get(1).getFlag());
    }

    @Test
    void sendFailsWithTheQueueWhenDisabledTooLargeOrTheBrokerThrows() {
        AsyncProperties persistent = new AsyncProperties();
        persistent.setPersistence(true);
        AsyncSendBufferHandler buffer = mock(AsyncSendBufferHandler.class);
        // A disabled client with persistence on must hand the event to the send buffer and return
        // a result naming q1.
        Recorder disabled = wire(new Recorder(), persistent, false, buffer);
        assertEquals("q1", disabled.send(bean("q1", "m")).getQueue());
        verify(buffer).sendBuffer(any());

        Recorder client = wire(new Recorder(), new AsyncProperties(), true, buffer);
        // Appending ten characters until the length reaches 5,130,000 gives a message of exactly
        // that length, which send must refuse without calling convertAndSend.
        StringBuilder big = new StringBuilder();
        while (big.length() < 5_130_000) {
            big.append("0123456789");
        }
        assertFalse(client.send(bean("q2", big.toString())).isStatus());
        assertTrue(client.sent.isEmpty());

        // From here on convertAndSend throws; send must catch it and still return a result naming
        // q3.
        client.failure = new IllegalStateException("broker down");
        assertEquals("q3", client.send(bean("q3", "m")).getQueue());
    }

    /**
     * specialMap maps the key specialAdmin1 to vipQ, which the test below expects to go through
     * the special template instead of the main one.
     */
    static RabbitMQClient rabbit(RabbitTemplate template, RabbitTemplate special, String sendTopic) {
        AsyncProperties properties = new AsyncProperties();
        HashMap<String, String> specials = new HashMap<>();
        specials.put("specialAdmin1", "vipQ");
        properties.setSpecialMap(specials);
        RabbitMQClient client = wire(new RabbitMQClient(), properties, true, mock(AsyncSendBufferHandler.class));
        // Set by name only, so the first asyncProperties field found from RabbitMQClient upward
        // gets the same properties as the AsyncClient field wired above.
        ReflectionTestUtils.setField(client, "asyncProperties", properties);
        ReflectionTestUtils.setField(client, "rabbitmqTemplate", template);
        ReflectionTestUtils.setField(client, "specialRabbitTemplate1", special);
        // Set as the string "false"; the verifications below run right after each send, with no
        // wait.
        ReflectionTestUtils.setField(client, "enableExecutor", "false");
        ReflectionTestUtils.setField(client, "sendTopic", sendTopic);
        ReflectionTestUtils.setField(client, "limitSize", 1_000_000);
        ReflectionTestUtils.setField(client, "limitTime", 10_000);
        return client;
    }

    /**
     * Applies a captured post-processor to an empty message and reads back the expiration it set,
     * as a string.
     */
    static String expiration(MessagePostProcessor processor) {
        return processor.postProcessMessage(new Message(new byte[0], new MessageProperties())).getMessageProperties().getExpiration();
    }

    @Test
    void rabbitQueueSendUsesTheQueueAsRoutingKeyWithItsExpiration() {
        RabbitTemplate template = mock(RabbitTemplate.class);
        RabbitTemplate special = mock(RabbitTemplate.class);
        RabbitMQClient client = rabbit(template, special, "false");
        AsyncBean<Object> withTtl = bean("ordersQ", "m");
        withTtl.setTtlTime("5000");
        assertTrue(client.send(withTtl).isStatus());
        assertTrue(client.send(bean("ordersQ", "m")).isStatus());
        client.send(bean("vipQ", "m"));

        ArgumentCaptor<Object> body = ArgumentCaptor.forClass(Object.class);
        ArgumentCaptor<MessagePostProcessor> post = ArgumentCaptor.forClass(MessagePostProcessor.class);
        // Two of the three sends go to ordersQ on the main template, with the queue as routing
        // key; the vipQ send is checked on the special template instead.
        verify(template, org.mockito.Mockito.times(2)).convertAndSend(eq("ordersQ"), body.capture(), post.capture());
        // The first capture is the send with TTL 5000; the second, which has no TTL, must carry
        // 1728000000.
        assertEquals("5000", expiration(post.getAllValues().get(0)));
        assertEquals("1728000000", expiration(post.getAllValues().get(1)));
        // getValue returns the last capture, the second ordersQ send, whose body is the whole
        // event serialized to a string.
        AsyncEventEntity sent = SerializationUtil.deserializeObject((String) body.getValue(), AsyncEventEntity.class);
        assertEquals("m", sent.getAsyncBean().getMessage());
        verify(special).convertAndSend(eq("vipQ"), any(Object.class), any(MessagePostProcessor.class));
        // The per-queue counter map is static, so only a lower bound is asserted: other tests may
        // have counted ordersQ too.
        assertTrue(AsyncConstant.concurrentMap.get("ordersQ").get() >= 1);
    }

    @Test
    void rabbitBroadcastGoesToTheTopicExchangeAndTheListenerCopy() {
        RabbitTemplate template = mock(RabbitTemplate.class);
        // The bean has no queue. With topic order and sendTopic "false", it goes to order_exchange
        // under routing key weaver_topic_perfix_order, and a copy goes to the listener topic
        // exchange.
        AsyncBean<Object> order = bean(null, "m");
        order.setTopic("order");
        rabbit(template, null, "false").broadCast(order);
        verify(template).convertAndSend(eq("order_exchange"), eq("weaver_topic_perfix_order"), anyString(), any(MessagePostProcessor.class));
        verify(template).convertAndSend(eq("weaver_esb_inner_mq_listener_topic_exchange"),
                eq("weaver_topic_perfix_weaver_esb_inner_mq_listener_topic"), anyString(), any(MessagePostProcessor.class));

        RabbitTemplate fanout = mock(RabbitTemplate.class);
        // With sendTopic "true" the same broadcast goes to the fanout exchange under the same
        // routing key, and never to order_exchange.
        rabbit(fanout, null, "true").broadCast(order);
        verify(fanout).convertAndSend(eq("weaver_fanout_exchange_topic"), eq("weaver_topic_perfix_order"), anyString(), any(MessagePostProcessor.class));
        verify(fanout, never()).convertAndSend(eq("order_exchange"), anyString(), anyString(), any(MessagePostProcessor.class));
    }

    @Test
    void flowMarkFourSendsNothing() {
        RabbitTemplate template = mock(RabbitTemplate.class);
        // The flow mark is thread-local and is removed in finally, so later tests on this thread
        // send normally.
        TransmittableThreadLocalUtil.setFlowMark("4");
        try {
            // Under flow mark 4, send still reports success while the template is never touched.
            assertTrue(rabbit(template, null, "false").send(bean("q", "m")).isStatus());
        } finally {
            TransmittableThreadLocalUtil.removeFlowMark();
        }
        verifyNoInteractions(template);
    }
}

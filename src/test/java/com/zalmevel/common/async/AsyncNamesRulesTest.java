/*
 * Checks the naming rules behind consumption. It covers how AsyncProperties assembles topic and
 * queue lists, and how StringUtil and AsyncContainer join, split and prefix names. It also checks
 * how the event builder sets ids and roles and sorts entities by kind, and how listener
 * annotations resolve placeholders from the environment. Finally it checks when MqScheduledScan
 * resets send counters. The dynamic-queue and listener tests either put static state back or use
 * random names, because AsyncContainer and AsyncConstant are shared across tests.
 */
package com.zalmevel.common.async;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.builder.AsyncEventEntityBuilder;
import com.zalmevel.common.async.config.MqScheduledScan;
import com.zalmevel.common.async.constant.AsyncConstant;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.async.consumer.config.impl.listener.AsyncCommandLineRunnerImpl;
import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.consumer.util.StringUtil;
import com.zalmevel.common.async.entity.AsyncEventEntity;
import com.zalmevel.common.async.prop.AsyncProperties;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.env.MockEnvironment;
import org.springframework.test.util.ReflectionTestUtils;

/** The names that decide what is consumed, how events are built, and when counters reset. */
class AsyncNamesRulesTest {

    @BeforeAll
    static void context() {
        AsyncTestContext.useEmpty();
    }

    @AfterAll
    static void restore() {
        AsyncTestContext.restore();
    }

    @Test
    void topicsAlwaysHoldTheSecurityAndLicenceTopicsOnce() {
        AsyncProperties properties = new AsyncProperties();
        // By default the topic holds only the two fixed topics. Setting topic and specialTopic
        // puts the configured one first and the special one last. A second read returns the same
        // string, so the fixed topics are not appended twice.
        assertEquals("security_mq_topic,license_change_mq_topic", properties.getTopic());
        properties.setTopic("order");
        properties.setSpecialTopic("vip");
        assertEquals("order,security_mq_topic,license_change_mq_topic,vip", properties.getTopic());
        assertEquals("order,security_mq_topic,license_change_mq_topic,vip", properties.getTopic());
        // Queue has no fixed entries. queue and specialQueue are simply joined with a comma.
        properties.setQueue("a");
        properties.setSpecialQueue("b");
        assertEquals("a,b", properties.getQueue());
    }

    @Test
    void consumedNamesJoinConfiguredAndDynamicOnesAndFanoutTopicsGetThisMachine() {
        // getQueue joins configured and dynamic names with a comma. A blank configured value is
        // dropped, leaving "c". null with an empty dynamic value gives null, not an empty string.
        assertEquals("a,b,c", StringUtil.getQueue("a,b", "c"));
        assertEquals("c", StringUtil.getQueue(" ", "c"));
        assertNull(StringUtil.getQueue(null, ""));
        // Each name gets the prefix and the empty entry between the commas is skipped. Names found
        // in the fanout list, here b, also get the runner's ip appended. So "a,,b" with b listed
        // gives p_a and p_b_ followed by the ip.
        assertArrayEquals(new String[] {"p_a", "p_b_" + AsyncCommandLineRunnerImpl.ip},
                StringUtil.getPerfixTopicArray("p_", "a,,b", Collections.singletonList("b")));
        // convertQueue turns a comma list into an or-expression joined by " || ".
        assertEquals("a || b", StringUtil.convertQueue("a,b"));

        // The dynamic queue is static and shared, so the old value is saved here and written back
        // at the end.
        String before = AsyncContainer.getAsyncDynamicQueue();
        AsyncContainer.cleanAsyncDynamicQueue();
        // Quotes are stripped, an empty addition is ignored and later additions are appended. The
        // three calls give "q1,q2,q3".
        AsyncContainer.setAsyncDynamicQueue("'q1','q2'");
        AsyncContainer.setAsyncDynamicQueue("");
        AsyncContainer.setAsyncDynamicQueue("q3");
        assertEquals("q1,q2,q3", AsyncContainer.getAsyncDynamicQueue());
        AsyncContainer.cleanAsyncDynamicQueue();
        AsyncContainer.setAsyncDynamicQueue(before);
    }

    @Test
    void producerEventsDefaultTheirNamesAndEntitiesSplitByKind() {
        AsyncBean<String> bean = new AsyncBean<>();
        // Building a producer from an empty bean sets its queue to the string "null" and gives the
        // event a 32-character id.
        AsyncEventEntity<String> produced = AsyncEventEntityBuilder.builder().setAsyncBean(bean).buildProducer();
        assertEquals("null", bean.getQueue());
        assertEquals(32, produced.getId().length());
        // buildConsumer keeps the producer's id and marks role 1, against role 0 for producers.
        AsyncEventEntity consumed = AsyncEventEntityBuilder.builder().buildConsumer(produced);
        assertEquals(1, consumed.getEventRole());
        assertEquals(0, produced.getEventRole());
        assertEquals(produced.getId(), consumed.getId());

        // The list mixes three kinds: a fresh producer, a producer with retry count 2 and an
        // update built from the consumer event. Each builder method below picks out only its own
        // kind, and the insert list starts with the first producer.
        AsyncEventEntity retried = AsyncEventEntityBuilder.builder().setAsyncBean(new AsyncBean<>()).buildProducer();
        retried.setRetryCount(2);
        AsyncEventEntity update = AsyncEventEntityBuilder.builder().buildUpdate(consumed);
        List<AsyncEventEntity> all = Arrays.asList(produced, retried, update);
        AsyncEventEntityBuilder<Object> builder = new AsyncEventEntityBuilder<>();
        assertEquals(produced.getId(), builder.buildInsertAsyncEventPersistenceEntityList(all).get(0).getId());
        assertEquals(1, builder.buildUpdateRetryCountAsyncEventPersistenceEntityList(all).size());
        assertEquals(1, builder.buildUpdateConsumerStatusAsyncEventPersistenceEntityList(all).size());
    }

    public static class Listener {
        /**
         * Placeholders in queues and topic resolve from the environment. The queue attribute lists
         * two names, so onQueue is registered under both.
         */
        @AsyncListener(queues = "l1_${n},l2_${n}")
        public AsyncListenerResultBean onQueue(AsyncBean<String> bean) {
            return new AsyncListenerResultBean();
        }

        @AsyncListener(topic = "t_${n}")
        public AsyncListenerResultBean onTopic(AsyncBean<String> bean) {
            return new AsyncListenerResultBean();
        }
    }

    @Test
    void listenersAreCollectedUnderTheirResolvedNames() {
        String n = UUID.randomUUID().toString();
        StaticApplicationContext context = new StaticApplicationContext();
        context.registerSingleton("listener", Listener.class);
        context.refresh();
        // The runner is built outside Spring, so its context and environment are injected by
        // reflection and the private collectListeners is invoked directly.
        AsyncCommandLineRunnerImpl runner = new AsyncCommandLineRunnerImpl();
        ReflectionTestUtils.setField(runner, "applicationContext", context);
        // n is random, so the resolved names are unique to this run and cannot clash with other
        // registrations in the static container.
        ReflectionTestUtils.setField(runner, "environment", new MockEnvironment().withProperty("n", n));
        ReflectionTestUtils.invokeMethod(runner, "collectListeners");

        assertEquals("onQueue", AsyncContainer.getAsyncListenerBeanMap("l1_" + n).getMethodName());
        assertEquals("onQueue", AsyncContainer.getAsyncListenerBeanMap("l2_" + n).getMethodName());
        // Topic registrations are a collection per topic, while queue registrations are a single
        // bean per queue.
        assertEquals("onTopic", AsyncContainer.getAsyncTopicListenerBeanMap("t_" + n).iterator().next().getMethodName());
    }

    @Test
    void countersResetEachMinuteUnlessSendsAreThrottled() {
        AtomicInteger count = new AtomicInteger(9);
        // The static map may not exist yet in a plain unit test, so it is created before the
        // counter is put in.
        if (AsyncConstant.concurrentMap == null) {
            AsyncConstant.concurrentMap = new ConcurrentHashMap<>();
        }
        AsyncConstant.concurrentMap.put("scanQ", count);
        // With startLimit on, the scan leaves counter 9 untouched. With it off, the same scan
        // resets the counter to 0 but keeps the key in the map.
        AsyncConstant.startLimit = true;
        new MqScheduledScan().mqScanTargetTable();
        assertEquals(9, count.get());
        AsyncConstant.startLimit = false;
        new MqScheduledScan().mqScanTargetTable();
        assertEquals(0, count.get());
        assertTrue(AsyncConstant.concurrentMap.containsKey("scanQ"));
    }
}

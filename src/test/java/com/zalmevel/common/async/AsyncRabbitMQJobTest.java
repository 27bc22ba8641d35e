/*
 * Starts the whole program against a real broker and sends one queue message and one broadcast
 * through the injected AsyncClient. Each must arrive at one of the Listener bean's @AsyncListener
 * methods, which put it into the static RECEIVED queue that the test polls. The queue and topic
 * names are registered by DynamicPropertySource and feed the weaver.async properties. When the
 * context closes, Listener's @PreDestroy removes this run's queues and exchange and takes its
 * queue out of AsyncContainer's static list.
 */
package com.zalmevel.common.async;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.async.consumer.container.AsyncContainer;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.async.producer.client.impl.RabbitMQClient;
import com.zalmevel.common.async.util.AsyncUtilInter;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.PreDestroy;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Job of part 008 on the started program: a message sent through the RabbitMQ client reaches the
 * consumer handler, which hands it to the @AsyncListener method of its queue or topic. The names
 * are new for each run, so no other program on the broker takes the messages.
 */
@SpringBootTest(properties = {"weaver.async.queue=${t008.queue}", "weaver.async.topic=${t008.topic}"})
@Import(AsyncRabbitMQJobTest.Listener.class)
@DirtiesContext
class AsyncRabbitMQJobTest {

    // Eight characters of a random UUID, fixed per class load: every name below is the same within
    // a run and differs between runs.
    static final String ID = UUID.randomUUID().toString().substring(0, 8);

    // Static because the listener bean and the test instance are different objects: the listeners
    // add to it and the test takes from it in arrival order.
    static final BlockingQueue<AsyncBean<Order>> RECEIVED = new LinkedBlockingQueue<>();

    @DynamicPropertySource
    static void names(DynamicPropertyRegistry registry) {
        // If ID were 1a2b3c4d, the queue would be t008_queue_1a2b3c4d.
        registry.add("t008.queue", () -> "t008_queue_" + ID);
        registry.add("t008.topic", () -> "t008_topic_" + ID);
    }

    public static class Order {
        public String no;
        public int amount;
    }

    public static class Listener {
        @Autowired
        AsyncUtilInter util;

        /** Runs when the program stops (after its consumers): the run's queues and exchange go. */
        @PreDestroy
        void dropNames() {
            util.deleteQueue("t008_queue_" + ID);
            // The topic listener's queue name joins, without separators, the program name asserted
            // below, the broadcast routing prefix and the topic.
            util.deleteQueue("zalmevel-commonweaver_topic_perfix_t008_topic_" + ID);
            util.deleteExchange("t008_topic_" + ID);
            // The dynamic queue list is a comma-separated string. Only this run's queue is
            // dropped, and the list is cleared before the rest is set back.
            String rest = Arrays.stream(AsyncContainer.getAsyncDynamicQueue().split(","))
                    .filter(name -> !name.equals("t008_queue_" + ID)).collect(Collectors.joining(","));
            AsyncContainer.cleanAsyncDynamicQueue();
            AsyncContainer.setAsyncDynamicQueue(rest);
        }

        @AsyncListener(queues = "${t008.queue}")
        public AsyncListenerResultBean onQueue(AsyncBean<Order> bean) {
            RECEIVED.add(bean);
            AsyncListenerResultBean result = new AsyncListenerResultBean();
            result.setStatus(true);
            return result;
        }

        @AsyncListener(topic = "${t008.topic}")
        public AsyncListenerResultBean onTopic(AsyncBean<Order> bean) {
            // Shares the queue listener's body, so a broadcast lands in the same RECEIVED queue.
            return onQueue(bean);
        }
    }

    @Autowired
    AsyncClient asyncClient;

    @Test
    void queueAndBroadcastMessagesReachTheirListeners() throws Exception {
        assertTrue(asyncClient instanceof RabbitMQClient);
        Order order = new Order();
        order.no = "A-1";
        order.amount = 3;
        AsyncBean<Order> bean = new AsyncBean<>();
        bean.setQueue("t008_queue_" + ID);
        bean.setTenantKey("tenant1");
        bean.setMessage(order);
        assertTrue(asyncClient.send(bean).isStatus());

        // poll returns null after 30 seconds without a message, and the next line then fails with
        // a NullPointerException.
        AsyncBean<Order> got = RECEIVED.poll(30, TimeUnit.SECONDS);
        assertEquals("A-1", got.getMessage().no);
        assertEquals(3, got.getMessage().amount);
        assertEquals("tenant1", got.getTenantKey());
        // The server name is stamped by the client; the bean above never set it.
        assertEquals("zalmevel-common", got.getServerName());

        AsyncBean<Order> broadcast = new AsyncBean<>();
        broadcast.setTopic("t008_topic_" + ID);
        broadcast.setMessage(order);
        // No queue is set on this bean, so delivery depends on the topic listener alone.
        assertTrue(asyncClient.broadCast(broadcast).isStatus());
        assertEquals("A-1", RECEIVED.poll(30, TimeUnit.SECONDS).getMessage().no);
    }
}

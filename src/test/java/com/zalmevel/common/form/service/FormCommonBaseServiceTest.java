/*
 * Spring Boot tests of the form service's cache and messaging paths, run against the application
 * context, its Redis-backed cache manager and a RabbitMQ broker on 127.0.0.1. The first test seeds
 * the static local cache maps, reads them back by cache type, then clears one form's entries
 * through the cache listener. The second loads a value once into a Redis hash and removes it by
 * deleting the form's layout cache. The third sends a message to a fresh queue and polls until it
 * arrives.
 */
package com.zalmevel.common.form.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.form.metadata.FormBaseServiceImpl;
import com.zalmevel.common.form.metadata.field.FormFieldBaseServiceImpl;
import com.zalmevel.common.form.mq.FormAsyncClient;
import com.zalmevel.common.form.mq.FormLocalCacheDto;
import com.zalmevel.common.form.mq.FormLocalCacheListener;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = "spring.elasticsearch.rest.uris=")
class FormCommonBaseServiceTest {

    @Autowired
    @Qualifier("formCommonBaseService")
    FormCommonBaseService service;
    @Autowired
    FormLocalCacheListener listener;
    @Autowired
    FormRedisGenericCacheManager cache;
    @Autowired
    FormAsyncClient client;

    /**
     * Builds a cache request for one form and one cache type; the clearing message passes a null
     * type.
     */
    static FormLocalCacheDto dto(Long formId, String type) {
        FormLocalCacheDto dto = new FormLocalCacheDto();
        dto.setFormId(formId);
        dto.setCacheType(type);
        return dto;
    }

    @Test
    void readsAndClearsTheLocalFormCachesOfAForm() {
        // the local caches are static: entries other tests of this JVM left for form 12 go first
        FormBaseServiceImpl.LOCAL_CACHE_MAP.clear();
        FormFieldBaseServiceImpl.LOCAL_CACHE_MAP.clear();
        // The keys carry the form id, so form_12_a and field_12 belong to form 12 while form_99_a
        // must survive the clear. Type FORM returns one entry whose data holds only form_12_a, and
        // type OTHER returns an entry with null data.
        FormBaseServiceImpl.LOCAL_CACHE_MAP.put("form_12_a", "f12");
        FormBaseServiceImpl.LOCAL_CACHE_MAP.put("form_99_a", "f99");
        FormFieldBaseServiceImpl.LOCAL_CACHE_MAP.put("field_12", "x");
        List<FormLocalCacheDto> found = service.getFormLocalCache(dto(12L, "FORM"));
        assertEquals(1, found.get(0).getData().size());
        assertNull(service.getFormLocalCache(dto(12L, "OTHER")).get(0).getData());

        AsyncBean<FormLocalCacheDto> message = new AsyncBean<>();
        message.setMessage(dto(12L, null));
        // A message with no cache type makes the listener clear form 12 from both local maps and
        // return a non-null result.
        assertNotNull(listener.receive(message));
        assertNull(FormBaseServiceImpl.LOCAL_CACHE_MAP.get("form_12_a"));
        assertNull(FormFieldBaseServiceImpl.LOCAL_CACHE_MAP.get("field_12"));
        assertEquals("f99", FormBaseServiceImpl.LOCAL_CACHE_MAP.get("form_99_a"));
    }

    @Test
    void cachesFormEntriesInRedisHashesUntilTheFormCacheIsDeleted() {
        // A nanoTime form id makes the hash key unique to this run, so no entry left by an earlier
        // run can be hit.
        long formId = System.nanoTime();
        String item = new RedisCacheKey("Test", "load", formId).toString();
        AtomicInteger loads = new AtomicInteger();
        // Reads the same hash field twice: the loader runs only on the first miss and the second
        // read is served from Redis, so loads ends at 1.
        for (int i = 0; i < 2; i++) {
            assertEquals("v", cache.getEntityByRedis("form:hash:layout:common:key:v1:" + formId, item, (k, it) -> {
                loads.incrementAndGet();
                return "v";
            }));
        }
        assertEquals(1, loads.get());
        // Deleting the layout cache with a null second argument removes the field from that form's
        // layout hash.
        service.deleteFormLayoutCache(formId, null);
        assertNull(cache.hgetGeneric("form:hash:layout:common:key:v1:" + formId, item));
    }

    @Test
    void sendsFormMessagesToTheirQueue() throws Exception {
        String queue = "form030_test_" + System.nanoTime();
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            // The queue is declared non-durable, non-exclusive and auto-delete, under a name
            // unique to this run.
            channel.queueDeclare(queue, false, false, true, null);
            client.sendMsg(queue, "hello-030");
            // Sending to an empty queue name must not throw; nothing checks where that message
            // goes.
            client.sendMsg("", "dropped");
            GetResponse response = null;
            // Polls with auto-ack up to 50 times, sleeping 100 ms each time, for about five
            // seconds in all, because the message may land after sendMsg returns.
            for (int i = 0; i < 50 && response == null; i++) {
                response = channel.basicGet(queue, true);
                Thread.sleep(100);
            }
            assertNotNull(response);
            // The body is only checked to contain the text, so any envelope the client adds around
            // it is accepted.
            assertTrue(new String(response.getBody(), StandardCharsets.UTF_8).contains("hello-030"));
        }
    }
}

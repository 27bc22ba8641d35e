/*
 * Runs the log component in a started Spring context and checks its results in the database.
 * Annotated calls on the Orders bean become main and detail rows, records also reach storage
 * through the local async queue or straight through LocalElogService, and rollBackElog removes
 * them again. LoggerTemplate and ElogHttpClients are checked apart from the database, with a mock
 * AsyncClient and a local HTTP server. Rows from annotated calls and the queue are written on
 * other threads, so those tests poll through rowsOf. Ids are random and Orders keeps its data in
 * static collections, so every test shares one schema with nothing cleared between runs.
 */
package com.zalmevel.common.elog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.elog.annotation.Elog;
import com.zalmevel.common.elog.annotation.ElogPrimaryKey;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.elog.annotation.ElogUpdate;
import com.zalmevel.common.elog.config.ELogTableChecker;
import com.zalmevel.common.elog.dao.ElogTableCheckerMapper;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.LoggerDetailContext;
import com.zalmevel.common.elog.service.impl.LocalElogService;
import com.zalmevel.common.elog.dto.TableChangeBean;
import com.zalmevel.common.elog.util.ElogHttpClients;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.publishkit.api.config.PublishkitRuntimeConfig;
import com.zalmevel.publishkit.api.entry.PublishGroupConfig;
import com.zalmevel.publishkit.api.util.PublishKitUtil;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.http.client.config.RequestConfig;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Jobs of part 024 on the started program: a call of an @ElogUpdate method is written to the
 * operation log of its module and function (table elogt_orderlogs, made at the first record) with
 * the changed fields as details; a record sent to the program's local log queue is stored by the
 * listener; a stored record is rolled back. The program has a name of its own here, and so its own
 * local log queue, so no started program on the broker takes the record.
 */
@SpringBootTest(properties = "spring.application.name=zalmevel-common-elogt")
@Import({ElogJobTest.Orders.class, ElogJobTest.PublishedApp.class})
class ElogJobTest {

    // The test expects the table description "orders" and the field description "Quantity" to
    // appear in detail rows; note gets no description and, holding "same" on both reads, never
    // changes.
    @ElogTransform(tablename = "orders")
    public static class Order {
        @ElogTransform(name = "Quantity")
        private Integer qty;
        private String note;

        public Integer getQty() { return qty; }
        public void setQty(Integer qty) { this.qty = qty; }
        public String getNote() { return note; }
        public void setNote(String note) { this.note = note; }
    }

    // State is static because the bean is made by Spring; QTY is thread-safe while the two lists
    // are plain, and their index 0 is the first entry made since the JVM started.
    public static class Orders {
        static final Map<Long, Integer> QTY = new ConcurrentHashMap<>();
        static final List<Object> KEYS_SEEN = new ArrayList<>();
        static final List<Object> CONTEXTS_SEEN = new ArrayList<>();

        /**
         * The test expects the old and new values to come from getOrder read around the call: QTY
         * 3 before and 5 after gives one detail row for qty, while note is "same" both times and
         * gives none.
         */
        @ElogUpdate(module = "elogt", function = "order", infoMethod = "getOrder")
        public void updateOrder(@ElogPrimaryKey Long id, int newQty) {
            QTY.put(id, newQty);
        }

        public Order getOrder(Long id) {
            Order order = new Order();
            order.setQty(QTY.get(id));
            order.setNote("same");
            return order;
        }

        @Elog(module = "elogt", function = "order", operateType = "delete", operateTypeName = "delete", isSendExp = true)
        public void deleteOrder(@ElogPrimaryKey String id) {
            KEYS_SEEN.add(id);
            throw new IllegalStateException("no order " + id);
        }

        @Elog(module = "elogt", function = "order", operateType = "view")
        public void viewOrder(@ElogPrimaryKey Long id) {
            // Marking the current context as ignored is expected to leave no row for this call's
            // target.
            ElogUtils.currentElogContext().setLogIgnore(true);
        }

        /** Notes its log context before and after two annotated calls of its own. */
        @Elog(module = "elogt", function = "order", operateType = "view")
        public void viewAround(@ElogPrimaryKey Long id, Orders self) {
            // self must be the Spring proxy for the nested calls to pass through the log advice,
            // because a call on this skips Spring's proxy; the context is read before and after
            // them to show it is the same object.
            CONTEXTS_SEEN.add(ElogUtils.currentElogContext());
            self.updateOrder(id, 6);
            self.viewOrder(id);
            CONTEXTS_SEEN.add(ElogUtils.currentElogContext());
        }
    }

    /** The publish kit of a suite where app "app1" is published: run by service "svc" in group "g". */
    public static class PublishedApp {
        @Bean
        PublishKitUtil publishKitUtil() {
            // Only app1 maps to a service name; other ids get null.
            return new PublishKitUtil() {
                @Override
                public String getRealService(String appId) {
                    return "app1".equals(appId) ? "svc" : null;
                }
            };
        }

        @Bean
        PublishkitRuntimeConfig publishkitRuntimeConfig() {
            // The group config is built on each call but returned only for app1, so other apps get
            // null.
            return new PublishkitRuntimeConfig() {
                @Override
                public PublishGroupConfig getGroupConfigByAppId(String appId) {
                    PublishGroupConfig config = new PublishGroupConfig();
                    config.setGroupModule("g");
                    return "app1".equals(appId) ? config : null;
                }
            };
        }
    }

    @Autowired
    Orders orders;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    LocalElogService localElogService;
    @Autowired
    AsyncClient asyncClient;
    @Autowired
    ELogTableChecker tableChecker;
    // The name set in the class's properties, used to build the local queue name Elog + name +
    // LocalQueue.
    @Value("${spring.application.name}")
    String application;

    // Ten-digit random ids make a clash with rows left by earlier runs unlikely, since no test
    // clears the tables.
    static long newId() {
        return ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_000_000_000L);
    }

    /** The main rows of the target (polled: the record is written on the log's insert pool). */
    List<Map<String, Object>> rowsOf(long targetId, int expected) throws InterruptedException {
        // Polls up to 100 times at 200 ms, about 20 seconds, and stops as soon as the expected
        // count is reached; fewer rows are returned as they are, so the caller's assertion reports
        // the real count.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < 100 && rows.size() < expected; i++) {
            Thread.sleep(200);
            // The table only exists after the first record, and querying a missing table would
            // throw, so its existence is checked first.
            if (!jdbc.queryForList("SHOW TABLES LIKE 'elogt_orderlogs'").isEmpty()) {
                rows = jdbc.queryForList("SELECT * FROM elogt_orderlogs WHERE targetid = ?", targetId);
            }
        }
        return rows;
    }

    @Test
    void anAnnotatedUpdateIsLoggedWithItsChangedFields() throws Exception {
        long id = newId();
        // Seeds the old quantity that getOrder will report before the update.
        Orders.QTY.put(id, 3);
        orders.updateOrder(id, 5);

        List<Map<String, Object>> rows = rowsOf(id, 1);
        assertEquals(1, rows.size());
        assertEquals("update", rows.get(0).get("operatetype"));
        assertEquals("updateOrder", rows.get(0).get("interfacename"));
        List<Map<String, Object>> details = jdbc.queryForList(
                "SELECT * FROM elogt_orderlogs_detail WHERE mainid = ?", rows.get(0).get("uuid"));
        assertEquals(1, details.size(), "only the changed field");
        assertEquals("qty", details.get(0).get("fieldname"));
        assertEquals("Quantity", details.get(0).get("fielddesc"));
        assertEquals("orders", details.get(0).get("tableNameDesc"));
        assertEquals("3", details.get(0).get("oldvalue"));
        assertEquals("5", details.get(0).get("newvalue"));
    }

    @Test
    void aFailedCallIsLoggedWithItsMessageAndAnIgnoredCallIsNot() throws Exception {
        assertThrows(IllegalStateException.class, () -> orders.deleteOrder("0"));
        // Index 0 relies on this being the first deleteOrder call since KEYS_SEEN was created.
        assertEquals("-1", Orders.KEYS_SEEN.get(0), "a 0 key reaches the method as -1");

        long ignored = newId();
        long failed = newId();
        // Written before the failing call, so by the time the failed record is polled for, the
        // ignored one would normally have had time to appear too.
        orders.viewOrder(ignored);
        assertThrows(IllegalStateException.class, () -> orders.deleteOrder(String.valueOf(failed)));
        List<Map<String, Object>> rows = rowsOf(failed, 1);
        assertEquals("no order " + failed, rows.get(0).get("resultdesc"));
        assertEquals("delete", rows.get(0).get("operatetype"));
        assertTrue(jdbc.queryForList("SELECT id FROM elogt_orderlogs WHERE targetid = ?", ignored).isEmpty());
    }

    @Test
    void aNestedAnnotatedCallLeavesTheOuterCallItsLogContext() {
        orders.viewAround(newId(), orders);
        assertNotNull(Orders.CONTEXTS_SEEN.get(0));
        // The two reads around the nested calls must give the very same context object, not one
        // left by an inner call.
        assertSame(Orders.CONTEXTS_SEEN.get(0), Orders.CONTEXTS_SEEN.get(1));
    }

    @Test
    void aRecordOnTheLocalQueueIsStoredOnceAndRolledBack() throws Exception {
        long id = newId();
        LoggerContext<Object> context = new LoggerContext<>();
        context.setId(id);
        context.setUuid("u" + id);
        context.setModuleName("elogt");
        context.setFunctionName("order");
        context.setOperateType("add");
        context.setTargetId(String.valueOf(id));
        LoggerDetailContext<Object> detail = new LoggerDetailContext<>();
        detail.setFieldName("qty");
        detail.setNewValue("1");
        List<LoggerDetailContext> details = new ArrayList<>();
        details.add(detail);
        context.setDetailContexts(details);
        AsyncBean<LoggerContext> bean = new AsyncBean<>();
        // The queue named after this program, so only this program's listener takes the record.
        bean.setQueue("Elog" + application + "LocalQueue");
        bean.setMessage(context);
        assertTrue(asyncClient.send(bean).isStatus());

        assertEquals(1, rowsOf(id, 1).size());
        // Inserting the already stored id again returns 1 and adds no second row, as the next two
        // checks show.
        assertEquals(1, localElogService.insertLocalElog(context), "a stored id counts as stored");
        assertEquals(1, rowsOf(id, 1).size());
        assertEquals(1, jdbc.queryForList("SELECT * FROM elogt_orderlogs_detail WHERE mainid = ?", "u" + id).size());

        // Rollback is expected to delete both the main row by id and its detail rows by uuid.
        localElogService.rollBackElog(context);
        assertTrue(jdbc.queryForList("SELECT * FROM elogt_orderlogs WHERE id = ?", id).isEmpty());
        assertTrue(jdbc.queryForList("SELECT * FROM elogt_orderlogs_detail WHERE mainid = ?", "u" + id).isEmpty());
    }

    @Test
    void aCustomValueWithABackslashAndAnApostropheIsStoredAsGiven() {
        long id = newId();
        // In Java source the backslashes are doubled, so the stored value holds single backslashes
        // and one apostrophe.
        String note = "Bob's files in C:\\temp\\";
        LoggerContext<Object> context = new LoggerContext<>();
        context.setId(id);
        context.setUuid("u" + id);
        context.setModuleName("elogt");
        context.setFunctionName("note");
        // check makes the note function's main and detail tables, so the extra column can be added
        // before the insert.
        tableChecker.check(context);
        jdbc.execute("ALTER TABLE elogt_notelogs ADD COLUMN IF NOT EXISTS note VARCHAR(200)");
        jdbc.execute("ALTER TABLE elogt_notelogs_detail ADD COLUMN IF NOT EXISTS note VARCHAR(200)");
        // Keys of the custom info maps name the columns the value goes into, for the main row and
        // the detail row.
        context.setCustomInfo(Collections.singletonMap("note", note));
        LoggerDetailContext<Object> detail = new LoggerDetailContext<>();
        detail.setCustomDetailInfo(Collections.singletonMap("note", note));
        context.setDetailContexts(new ArrayList<>(Collections.singletonList(detail)));
        localElogService.insertLocalElog(context);
        assertEquals(note, jdbc.queryForObject("SELECT note FROM elogt_notelogs WHERE id = ?", String.class, id));
        assertEquals(note, jdbc.queryForObject("SELECT note FROM elogt_notelogs_detail WHERE mainid = ?", String.class, "u" + id));
    }

    @Test
    void twoRecordsWrittenAtOnceIntoANewFunctionAreBothStored() throws Exception {
        // A random suffix makes a function, and so a table, that no earlier run has made.
        String function = "new" + newId();
        List<LoggerContext<Object>> records = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            LoggerContext<Object> context = new LoggerContext<>();
            context.setId(newId());
            context.setModuleName("elogt");
            context.setFunctionName(function);
            records.add(context);
        }
        // Making a table takes a while here; the second record comes as soon as the new table is recorded.
        Object mapper = ReflectionTestUtils.getField(tableChecker, "elogTableCheckerMapper");
        ReflectionTestUtils.setField(tableChecker, "elogTableCheckerMapper", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ElogTableCheckerMapper.class}, (proxy, method, args) -> {
                    // Only methods whose name starts with create are slowed by 300 ms, leaving a
                    // window in which the table is recorded but not yet made.
                    Thread.sleep(method.getName().startsWith("create") ? 300 : 0);
                    return method.invoke(mapper, args);
                }));
        try {
            Thread first = new Thread(() -> localElogService.insertLocalElog(records.get(0)));
            first.start();
            // Waits up to 300 times 10 ms, about 3 seconds, for the table's version row to appear
            // before sending the second record.
            for (int i = 0; i < 300 && jdbc.queryForList("SELECT id FROM elog_table_version WHERE tablename = ?", "elogt_" + function + "logs").isEmpty(); i++) {
                Thread.sleep(10);
            }
            localElogService.insertLocalElog(records.get(1));
            first.join();
        } finally {
            ReflectionTestUtils.setField(tableChecker, "elogTableCheckerMapper", mapper);
        }
        // Both records must be in the new table, so the second write has waited for, or redone,
        // the table creation.
        assertEquals(2, jdbc.queryForList("SELECT id FROM elogt_" + function + "logs").size());
    }

    @Test
    void aTemplateSendsOnlyChangedKeysAndDropsAWeakRecordWithoutChanges() {
        AsyncClient client = mock(AsyncClient.class);
        LoggerTemplate template = new LoggerTemplate();
        template.setModule("elogt");
        template.setAsyncClient(client);

        LoggerContext<Object> weak = new LoggerContext<>();
        weak.setWeakElogReocrd(true);
        // A weak record with no changes is expected to be dropped without any send.
        template.write(weak, false);
        verify(client, never()).send(any(AsyncBean.class));

        Map<String, Object> before = new LinkedHashMap<>();
        before.put("id", "7");
        before.put("qty", "3");
        before.put("note", "same");
        Map<String, Object> after = new LinkedHashMap<>(before);
        // Only qty differs between the two maps, so only it should become a detail row.
        after.put("qty", "4");
        TableChangeBean<Object> change = new TableChangeBean<>();
        change.setOldValue(before);
        change.setNewValue(after);
        LoggerContext<Object> context = new LoggerContext<>();
        List<TableChangeBean> changes = new ArrayList<>();
        changes.add(change);
        context.setChangeValues(changes);
        template.write(context, false);

        ArgumentCaptor<AsyncBean> sent = ArgumentCaptor.forClass(AsyncBean.class);
        // Two sends in total, both from the second write, since the weak write sent nothing: first
        // to the centre log queue, then to the audit log queue.
        verify(client, times(2)).send(sent.capture());
        assertEquals("Elog_cneterlogQueue", sent.getAllValues().get(0).getQueue());
        assertEquals(LoggerTemplate.AUDITLOGQUEUE, sent.getAllValues().get(1).getQueue());
        assertEquals("elogt", context.getModuleName());
        // With nothing set on the context, write fills in the template's module, the function
        // "common" and the operator "-1".
        assertEquals("common", context.getFunctionName());
        assertEquals("-1", context.getOperator());
        assertEquals(1, context.getDetailContexts().size());
        LoggerDetailContext detail = context.getDetailContexts().get(0);
        // Worked case: field qty, old 3, new 4, and the row's "id" entry 7 taken as the detail's
        // data id.
        assertEquals("qty 3>4 7", detail.getFieldName() + " " + detail.getOldValue() + ">" + detail.getNewValue() + " " + detail.getDataid());
    }

    @Test
    void aRecordOverOneMegabyteIsNotSent() {
        LoggerContext<Object> context = new LoggerContext<>();
        // 1,100,000 characters of parameters are expected to be refused; 900,000 are expected to
        // pass without an exception.
        context.setParamsStr("x".repeat(1_100_000));
        AsyncBean<LoggerContext> bean = new AsyncBean<>();
        bean.setMessage(context);
        assertThrows(RuntimeException.class, () -> new LoggerTemplate().checkAsyncBean(bean));
        context.setParamsStr("x".repeat(900_000));
        new LoggerTemplate().checkAsyncBean(bean);
    }

    @Test
    void aRecordsOwnQueueLeavesTheNextRecordOnTheTemplatesQueue() {
        AsyncClient client = mock(AsyncClient.class);
        List<String> queues = new ArrayList<>();
        // The mock records each queue name and returns null, since the test only looks at where
        // records were sent.
        when(client.send(any(AsyncBean.class))).thenAnswer(call -> {
            queues.add(call.<AsyncBean>getArgument(0).getQueue());
            return null;
        });
        LoggerTemplate template = new LoggerTemplate();
        template.setModuleName("elogt");
        template.setAsyncClient(client);
        LoggerContext<Object> published = new LoggerContext<>();
        published.setPublishkitAppId("app1");
        template.write(published);
        // A record with a publish app id goes to service + LocalQueue + group: "svc", then
        // "LocalQueue", then "g".
        assertEquals("svcLocalQueueg", queues.get(queues.size() - 1));
        template.write(new LoggerContext<>());
        assertEquals("elogtLocalQueue" + template.getPublishkitGroup(), queues.get(queues.size() - 1));
        template.write(new LoggerContext<>(), true, "elogt", "order", "custom");
        // A queue given with the record is used as custom + LocalQueue, and the next plain write
        // goes back to the template's own queue.
        assertEquals("customLocalQueue", queues.get(queues.size() - 1));
        template.write(new LoggerContext<>());
        assertEquals("elogtLocalQueue" + template.getPublishkitGroup(), queues.get(queues.size() - 1));
    }

    @Test
    void aGetGivesUpAtTheSocketTimeoutOfItsRequestConfig() throws Exception {
        // Port 0 lets the system pick a free port, and the handler waits 3 seconds before it
        // answers.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/slow", exchange -> {
            try { Thread.sleep(3000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            long start = System.currentTimeMillis();
            // With a 300 ms socket timeout the call is expected to give up and return null;
            // finishing under 2 seconds shows it did not wait for the 3 second answer.
            assertNull(ElogHttpClients.sendGET("elogt", "http", "http://127.0.0.1:" + server.getAddress().getPort() + "/slow",
                    null, RequestConfig.custom().setSocketTimeout(300).build()));
            assertTrue(System.currentTimeMillis() - start < 2000);
        } finally {
            // Stopping at once in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}

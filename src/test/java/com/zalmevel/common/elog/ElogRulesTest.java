/*
 * Without a Spring context, checks the helpers the log writers rely on: the interceptor clearing
 * the thread's log contexts, LoggerContext pairing old and new values, ElogUtils' Base64-gzip
 * compression, search-index markers, CLOB splitting, and filling a record from the request.
 */
package com.zalmevel.common.elog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.dto.TableChangeBean;
import com.zalmevel.common.elog.interceptor.ElogInterceptor;
import com.zalmevel.common.elog.threadlocal.ElogThreadLocal;
import com.zalmevel.common.elog.util.ElogUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Rules the operation-log writers rest on. */
class ElogRulesTest {

    @Test
    void eachRequestStartsWithNoLogContextLeftFromTheLastOne() throws Exception {
        // A context is deliberately left on the thread, as an earlier request on a pooled thread
        // could leave one.
        ElogThreadLocal.addLoggerContext(new LoggerContext<>());
        // preHandle lets the request through and removes what the thread held, so getLast finds
        // nothing.
        assertTrue(new ElogInterceptor().preHandle(new MockHttpServletRequest(), new MockHttpServletResponse(), null));
        assertNull(ElogThreadLocal.getLast());
    }

    @Test
    void oldAndNewRecordsPairUpInTheOrderGiven() {
        LoggerContext<Object> context = new LoggerContext<>();
        // Two old values and three new ones are paired by position, so the third new value gets a
        // null old value.
        context.setOldValueList(Arrays.asList("a", "b"));
        context.setNewValues("x");
        context.setNewValues("y");
        context.setNewValues("z");
        List<TableChangeBean> changes = context.getChangeValues();
        assertEquals(3, changes.size());
        assertEquals("a>x b>y null>z", changes.get(0).getOldValue() + ">" + changes.get(0).getNewValue() + " "
                + changes.get(1).getOldValue() + ">" + changes.get(1).getNewValue() + " "
                + changes.get(2).getOldValue() + ">" + changes.get(2).getNewValue());
    }

    @Test
    void parametersAreStoredGzippedInBase64() throws Exception {
        String stored = ElogUtils.compress("{\"qty\":5}");
        assertTrue(stored.startsWith("H4s"), "the readers recognise compressed parameters by this start");
        // Base64-decoding and then gunzipping gives back the original text.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(stored)))) {
            assertEquals("{\"qty\":5}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Empty text stays empty instead of becoming a compressed empty stream.
        assertEquals("", ElogUtils.compress(""));
    }

    @Test
    void aFieldKeptInTheSearchIndexLeavesItsMarkInTheRow() {
        LoggerContext<Object> context = new LoggerContext<>();
        context.setParamsStr("p");
        context.setResult("ok");
        // A known name, params here and LOG_RESULT below, replaces that field's value with the
        // marker ES. An unknown name leaves everything as it was.
        ElogUtils.getEsField(context, "params");
        ElogUtils.getEsField(context, "unknown");
        assertEquals("ES", context.getParamsStr());
        assertEquals("ok", context.getResult());
        ElogUtils.getEsField(context, "LOG_RESULT");
        assertEquals("ES", context.getResult());
    }

    @Test
    void aLongClobValueIsCutWithoutSplittingAnEscapedQuote() {
        // The 999 a's put the escaped quote pair right at the end of the first piece. The expected
        // text keeps both quotes in that piece, closes it, joins with || and starts a second
        // TO_CLOB holding the b's.
        String text = "a".repeat(999) + "''" + "b".repeat(10);
        String clob = ElogUtils.handleClobColumn(text);
        assertEquals("'" + "a".repeat(999) + "''') || TO_CLOB('" + "b".repeat(10) + "'", clob);
    }

    @Test
    void requestInfoFillsOnlyWhatTheRecordLacks() {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/x");
        // Of the forwarded-for list, the first address is taken as the client IP.
        request.addHeader("x-forwarded-for", "10.1.2.3, 10.0.0.1");
        request.addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 13) Mobile");
        LoggerContext<Object> context = new LoggerContext<>();
        // A request URL already set is kept, while the unset URI is filled from the request.
        context.setRequestUrl("given");
        ElogUtils.initRequestInfo(request, context);
        assertEquals("10.1.2.3", context.getClientIp());
        assertEquals("given", context.getRequestUrl());
        assertEquals("/api/x", context.getRequestUri());
        // The terminal type is derived from the User-Agent header, here a mobile one.
        assertEquals("android", context.getFromTerminal());
    }
}

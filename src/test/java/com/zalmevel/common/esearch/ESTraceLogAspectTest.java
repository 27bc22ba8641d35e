/*
 * Checks that methods carrying the trace-log annotation are written to standard output when their
 * switch is open. A nested test configuration supplies the annotated methods. Each test binds a
 * mock HTTP request into the request context before the call, unbinds it afterwards, and asserts
 * on the captured output. The record is expected to hold the name, the arguments, the result or
 * exception message, the client address and the request URL. Failing calls are still rethrown, and
 * a method whose switch is left closed writes nothing.
 */
package com.zalmevel.common.esearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.esearch.utils.annotation.ESearchTraceLog;
import com.zalmevel.common.esearch.utils.exception.ESearchTraceLogException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Import;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@SpringBootTest
@Import(ESTraceLogAspectTest.Traced.class)
@ExtendWith(OutputCaptureExtension.class)
class ESTraceLogAspectTest {

    /**
     * Registered as a bean through the Import on the test class, so calls from the tests go
     * through the Spring proxy where the aspect can intercept them; calling these methods on an
     * instance made with new would bypass it.
     */
    @TestConfiguration
    static class Traced {
        @ESearchTraceLog(name = "sum", openFlag = true)
        public int sum(int a, int b) {
            return a + b;
        }

        /**
         * Throws the code's own exception type so the test can check that its code and description
         * reach the caller unchanged after the aspect has logged the failure.
         */
        @ESearchTraceLog(name = "fail", openFlag = true, storePolicy = ESearchTraceLog.StorePolicy.PRINTERRORLOG)
        public int fail(int code) {
            throw new ESearchTraceLogException(code, "refused");
        }

        /**
         * Throws an unrelated runtime exception, so the test can see what the record holds for a
         * failure the aspect does not know.
         */
        @ESearchTraceLog(name = "broken", openFlag = true)
        public String broken() {
            throw new IllegalStateException("broken inside");
        }

        /**
         * openFlag is left out here; the closed-switch test relies on that writing no record while
         * the method still runs.
         */
        @ESearchTraceLog(name = "quiet")
        public int quiet() {
            return 5;
        }
    }

    @Autowired
    private Traced traced;

    @BeforeEach
    void bindRequest() {
        // MockHttpServletRequest reports server name localhost on port 80 over http, which is why
        // the expected URL carries no port.
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/api/sum");
        // Two addresses in the forwarded header; the requestIp assertion expects only the leftmost
        // one to be logged.
        request.addHeader("X-Forwarded-For", "10.1.2.3, 10.0.0.1");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
    }

    @AfterEach
    void unbindRequest() {
        // RequestContextHolder is bound to the thread, so a request left in place here would leak
        // into later tests on the same thread.
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void annotatedCallIsRecordedWithItsArgumentsAndResult(CapturedOutput output) {
        assertEquals(3, traced.sum(1, 2));
        String log = output.getOut();
        assertTrue(log.contains("name=sum"), log);
        // Arguments are expected as name:value pairs written back to back, so sum(1, 2) gives
        // a:1b:2.
        assertTrue(log.contains("requestParam=a:1b:2"), log);
        assertTrue(log.contains("responseParam=3"), log);
        assertTrue(log.contains("requestIp=10.1.2.3"), log);
        assertTrue(log.contains("requestUrl=http://localhost/api/sum"), log);
    }

    @Test
    void failuresAreRecordedThenRethrown(CapturedOutput output) {
        // The exception thrown by the method must arrive at the caller with the same code and
        // description it was built with.
        ESearchTraceLogException thrown = assertThrows(ESearchTraceLogException.class, () -> traced.fail(42));
        assertEquals(42, thrown.getCode());
        assertEquals("refused", thrown.getDesc());
        assertTrue(output.getOut().contains("name=fail"));
        assertThrows(IllegalStateException.class, () -> traced.broken());
        // For a failure that is not the code's own exception type, the exception message itself is
        // what lands in responseParam.
        assertTrue(output.getOut().contains("responseParam=broken inside"));
    }

    @Test
    void aCallOutsideAWebRequestIsRecordedAndLeavesNoTraceId(CapturedOutput output) {
        // Drops the request bound in setup, so the aspect runs with no web request; it must still
        // log and must leave no traceId in the MDC.
        RequestContextHolder.resetRequestAttributes();
        assertEquals(3, traced.sum(1, 2));
        assertTrue(output.getOut().contains("name=sum"));
        assertNull(MDC.get("traceId"));
    }

    @Test
    void closedSwitchRunsTheMethodWithoutARecord(CapturedOutput output) {
        assertEquals(5, traced.quiet());
        // quiet still returns its value, but no record bearing its name may appear.
        assertTrue(!output.getOut().contains("name=quiet"));
    }
}

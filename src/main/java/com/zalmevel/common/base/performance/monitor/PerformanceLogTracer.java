package com.zalmevel.common.base.performance.monitor;

import org.slf4j.MDC;

/**
 * Puts the trace id of a consumed message into the log context (MDC) of the consumer thread, so the
 * log lines of the listener carry the trace of the call that sent the message.
 */
public class PerformanceLogTracer {

    /** MDC key of the trace id. */
    public static final String TRACE_ID = "traceId";

    private PerformanceLogTracer() {
    }

    /** Sets the trace id; a null trace id leaves the MDC as it is. */
    public static void setMqMdc(String traceId) {
        if (traceId != null) {
            MDC.put(TRACE_ID, traceId);
        }
    }

    public static void removeMqMdc() {
        MDC.remove(TRACE_ID);
    }
}

// Stands in for the suite framework's common request context; here only the trace id (wid) of the current thread, kept in the log MDC.
package com.zalmevel.framework.context;

import org.slf4j.MDC;

public class WeaverCommonContext {

    /** The trace id of the current thread (MDC key "traceId"); null when none is set. */
    public static String getWid() {
        return MDC.get("traceId");
    }
}

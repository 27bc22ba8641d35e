// Stands in for the suite framework's common request context; here only the trace id (wid) of the current thread, kept in the log MDC.
package com.zalmevel.framework.context;

import org.slf4j.MDC;

public class WeaverCommonContext {

    /** The trace id of the current thread (MDC key "traceId"); null when none is set. */
    public static String getWid() {
        return MDC.get("traceId");
    }

    private static final ThreadLocal<String> KEY_WFC_SPARE_TYPE = new ThreadLocal<>();

    /** Marks the current thread's workflow queries (e.g. "1": the fast share table is used). */
    public static void setKeyWfcSpareType(String type) {
        KEY_WFC_SPARE_TYPE.set(type);
    }

    public static String getKeyWfcSpareType() {
        return KEY_WFC_SPARE_TYPE.get();
    }

    public static void removeKeyWfcSpareType() {
        KEY_WFC_SPARE_TYPE.remove();
    }

    private static final WeaverCommonContext COMMON_CONTEXT = new WeaverCommonContext();

    /** The context of the current thread; its values are per thread. */
    public static WeaverCommonContext getCommonContext() {
        return COMMON_CONTEXT;
    }

    /** Clears the values the current thread keeps here. */
    public void clearValues() {
        KEY_WFC_SPARE_TYPE.remove();
    }

    /** The workflow request id, create time and DML spare type are not kept here, so there is nothing to remove. */
    public void removeKeyWfcRequestId() {
    }

    public void removeKeyWfcCreateTime() {
    }

    public void removeContextWfcDMLSpareType() {
    }
}

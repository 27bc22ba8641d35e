// Stands in for the suite framework's per-thread trace-mode flag (set by its tracing filter; false here unless a caller sets it).
package com.zalmevel.framework.log.container;

public class TraceMode {

    public static final ThreadLocal<Boolean> traceModeDetail = ThreadLocal.withInitial(() -> Boolean.FALSE);
}

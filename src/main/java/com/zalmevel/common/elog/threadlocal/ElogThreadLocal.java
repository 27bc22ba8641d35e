package com.zalmevel.common.elog.threadlocal;

import com.zalmevel.common.elog.dto.LoggerContext;

import java.util.LinkedList;

/**
 * The log contexts of the annotated calls running on this thread, innermost last.
 */
public class ElogThreadLocal {

    private static final ThreadLocal<LinkedList<LoggerContext>> CONTEXTS = ThreadLocal.withInitial(LinkedList::new);

    private ElogThreadLocal() {
    }

    public static void addLoggerContext(LoggerContext loggerContext) {
        CONTEXTS.get().addLast(loggerContext);
    }

    /** The context of the innermost running call, or null when none runs. */
    public static LoggerContext getLast() {
        return CONTEXTS.get().peekLast();
    }

    /** Pops the context of the innermost call (nothing when none is left). */
    public static void removeLast() {
        CONTEXTS.get().pollLast();
    }

    /** Drops the thread's contexts and the thread-local itself. */
    public static void remove() {
        CONTEXTS.remove();
    }

    /** Empties the thread's contexts (at the start of each request). */
    public static void clear() {
        CONTEXTS.get().clear();
    }
}

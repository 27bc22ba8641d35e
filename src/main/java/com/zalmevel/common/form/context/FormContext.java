package com.zalmevel.common.form.context;

import java.util.HashMap;
import java.util.Map;

import org.springframework.util.StopWatch;

/**
 * The form module's per-thread context: one {@link FormContextParam} per form id that a request
 * works on, kept until {@link #clean()} at the end of the request.
 */
public final class FormContext {

    private static final ThreadLocal<Map<Long, FormContextParam>> CONTEXTS = ThreadLocal.withInitial(HashMap::new);
    private static final ThreadLocal<StopWatch> STOP_WATCH = new ThreadLocal<>();

    private FormContext() {
    }

    /**
     * The context of the form on this thread, made on first use; null for a null form id.
     */
    public static FormContextParam get(Long formId) {
        if (formId == null) {
            return null;
        }
        return CONTEXTS.get().computeIfAbsent(formId, FormContextParam::new);
    }

    /**
     * The context of this form alone: the contexts of other forms on this thread are dropped.
     */
    public static FormContextParam getOnlyFormId(Long formId) {
        Map<Long, FormContextParam> map = CONTEXTS.get();
        map.keySet().removeIf(id -> !id.equals(formId));
        return get(formId);
    }

    /**
     * The stop watch of this thread, made on first use.
     */
    public static StopWatch getStopWatch() {
        StopWatch stopWatch = STOP_WATCH.get();
        if (stopWatch == null) {
            stopWatch = new StopWatch();
            STOP_WATCH.set(stopWatch);
        }
        return stopWatch;
    }

    /**
     * Drops every form context and the stop watch of this thread.
     */
    public static void clean() {
        CONTEXTS.remove();
        STOP_WATCH.remove();
    }
}

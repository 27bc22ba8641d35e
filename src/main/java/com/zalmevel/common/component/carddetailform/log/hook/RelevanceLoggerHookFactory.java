package com.zalmevel.common.component.carddetailform.log.hook;

import com.zalmevel.component.utils.spring.IOCContext;

/**
 * Finds a module's relevance logger hook: the bean named "{module}_relevanceLoggerHook".
 */
public class RelevanceLoggerHookFactory {

    public static final String BEAN_SUFFIX = "_relevanceLoggerHook";

    /** The module's hook, or null when the module registers none. */
    public static RelevanceLoggerHook getHandler(String module) {
        try {
            return IOCContext.getBean(module + BEAN_SUFFIX, RelevanceLoggerHook.class);
        } catch (Exception e) {
            return null;
        }
    }
}

package com.zalmevel.common.base.inherit;

/**
 * The tenant key handed from a thread to the threads it starts (an inheritable thread local): set
 * where a tenant is known, such as a message consumer, and read by code that has no request.
 */
public class InheritThreadLocalContainer {

    private static final InheritableThreadLocal<String> TENANT_KEY = new InheritableThreadLocal<>();

    private InheritThreadLocalContainer() {
    }

    public static String get() {
        return TENANT_KEY.get();
    }

    public static void set(String tenantKey) {
        TENANT_KEY.set(tenantKey);
    }

    public static void remove() {
        TENANT_KEY.remove();
    }
}

package com.zalmevel.common.cache.laycache.core.util;

/**
 * Settings of the layered cache shared by static code: the namespace of the application
 * (weaver.cache.namespace), set when the cache starts.
 */
public class GlobalConfig {

    public static String NAMESPACE = "";

    public static void setNamespace(String namespace) {
        NAMESPACE = namespace == null ? "" : namespace;
    }
}

// Stands in for the SQL-intercept filter of the suite's patched Druid: only the switches its configuration writes.
package com.alibaba.druid.filter.interceptor;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InterceptorFilter {

    public static volatile boolean isInterceptorFlag = false;

    public static final Set<String> interceptorSet = ConcurrentHashMap.newKeySet();
}

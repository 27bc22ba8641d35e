// Stands in for the suite framework's per-thread tags (data-source route and job tenant) that its log and routing layers read.
package com.zalmevel.framework.log4j2.container;

public class MainThreadTagContainer {

    /** The data-source route of the current thread, e.g. "singleDS" or "allDS"; this program has one data source. */
    public static final ThreadLocal<String> routeDataBase = new ThreadLocal<>();

    /** The tenant key a scheduled job works for on the current thread. */
    public static final ThreadLocal<String> jobKeyThreadContext = new ThreadLocal<>();

    /** Set on a thread that serves a request or job of the program itself; message beans built there take its tenant. */
    public static final ThreadLocal<Boolean> isMainThread = new ThreadLocal<>();

    /** True while a message consumer runs a listener on the current thread. */
    public static final ThreadLocal<Boolean> isMQThread = new ThreadLocal<>();

    /** Set while the HTTP log of the current request is written to its tenant's shard. */
    public static final ThreadLocal<Boolean> shardingHttpLog = new ThreadLocal<>();
}

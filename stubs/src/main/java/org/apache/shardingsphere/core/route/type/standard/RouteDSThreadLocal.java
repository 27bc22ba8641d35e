// Stands in for the suite's patched sharding route: the data sources ("allDS" for all) that the current thread's next query is routed to; this program has one data source, so nothing reads it.
package org.apache.shardingsphere.core.route.type.standard;

public class RouteDSThreadLocal {

    private static final ThreadLocal<String> ROUTE = new ThreadLocal<>();

    private RouteDSThreadLocal() {
    }

    public static ThreadLocal<String> getRouteThreadLocal() {
        return ROUTE;
    }
}

// Stands in for the suite's patched ShardingSphere route mark: the data source(s) the statements of the thread go to
// ("allDS" for every data source). This program has one data source, so the mark is kept and not read.
package org.apache.shardingsphere.core.route.type.standard;

public final class RouteDSThreadLocal {

    private static final ThreadLocal<String> ROUTE = new ThreadLocal<>();

    private RouteDSThreadLocal() {
    }

    public static ThreadLocal<String> getRouteThreadLocal() {
        return ROUTE;
    }
}

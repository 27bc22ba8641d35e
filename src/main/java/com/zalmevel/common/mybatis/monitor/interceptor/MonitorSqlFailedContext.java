/*
 * Per-thread flag, false until set, that MonitorSqlFailedFilter reads and removes.
 */
package com.zalmevel.common.mybatis.monitor.interceptor;

public class MonitorSqlFailedContext {

    public static ThreadLocal<Boolean> monitorSqlFailedFlag = ThreadLocal.withInitial(()->false);
}

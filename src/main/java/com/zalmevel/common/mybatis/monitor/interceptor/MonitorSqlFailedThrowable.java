/*
 * Unchecked exception type with no state of its own; each of its four constructors passes any
 * message and cause straight to RuntimeException.
 */
package com.zalmevel.common.mybatis.monitor.interceptor;

public class MonitorSqlFailedThrowable extends RuntimeException {

    public MonitorSqlFailedThrowable() {

    }

    public MonitorSqlFailedThrowable(String message) {
        super(message);
    }

    public MonitorSqlFailedThrowable(String message, Throwable cause) {
        super(message, cause);
    }

    public MonitorSqlFailedThrowable(Throwable cause) {
        super(cause);
    }
}

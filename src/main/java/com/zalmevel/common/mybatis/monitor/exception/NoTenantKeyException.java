/*
 * Unchecked exception with no state of its own; each of the four constructors passes any message
 * and cause straight to RuntimeException.
 */
package com.zalmevel.common.mybatis.monitor.exception;

public class NoTenantKeyException extends RuntimeException {
    public NoTenantKeyException() {

    }

    public NoTenantKeyException(String message) {
        super(message);
    }

    public NoTenantKeyException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoTenantKeyException(Throwable cause) {
        super(cause);
    }
}

package com.zalmevel.common.mybatis.permission.exception;

/**
 * Thrown when the data-permission filter cannot be built for a query (no employee, no table, a
 * failing permission SQL).
 */
public class PermissionFailedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PermissionFailedException(String message) {
        super(message);
    }

    public PermissionFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}

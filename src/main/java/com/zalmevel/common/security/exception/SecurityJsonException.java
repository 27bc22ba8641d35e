/*
 * Unchecked message-only exception; HutoolJSONArray throws it for a null list.
 */
package com.zalmevel.common.security.exception;

public class SecurityJsonException extends RuntimeException{
    public SecurityJsonException(String message) {
        super(message);
    }
}

package com.zalmevel.common.distribution.lock.exception;

/**
 * Thrown by the locks when a lock cannot be taken (held elsewhere) or a lock row cannot be written.
 * Unchecked, so it may leave a scheduled renewal task.
 */
public class ParameterNotFoundException extends RuntimeException {

    public ParameterNotFoundException(String message) {
        super(message);
    }
}

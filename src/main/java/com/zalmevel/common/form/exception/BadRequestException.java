package com.zalmevel.common.form.exception;

/**
 * Thrown when a request names something that does not exist or is not allowed; it answers as an
 * HTTP 400 (bad request).
 */
public class BadRequestException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int status = 400;

    public BadRequestException(String msg) {
        super(msg);
    }

    public int getStatus() {
        return status;
    }
}

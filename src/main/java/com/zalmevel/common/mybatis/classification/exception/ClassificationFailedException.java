package com.zalmevel.common.mybatis.classification.exception;

/**
 * The data classification of a statement could not be applied; the statement is not run.
 */
public class ClassificationFailedException extends RuntimeException {

    public ClassificationFailedException(String message) {
        super(message);
    }

    public ClassificationFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}

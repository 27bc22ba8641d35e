package com.zalmevel.common.component.carddetailform.exception;

/**
 * A relevance config failure whose message is meant for the caller.
 */
public class RelevanceConfigException extends RuntimeException {
    public RelevanceConfigException(String message) {
        super(message);
    }
}

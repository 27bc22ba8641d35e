package com.zalmevel.common.security.reflect.rsa;

/**
 * A Decoder could not decode its input.
 */
public class DecoderException extends Exception {

    public DecoderException(String message) {
        super(message);
    }

    public DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}

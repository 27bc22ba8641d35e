package com.zalmevel.common.security.reflect.rsa;

/**
 * An Encoder could not encode its input.
 */
public class EncoderException extends Exception {

    public EncoderException(String message) {
        super(message);
    }
}

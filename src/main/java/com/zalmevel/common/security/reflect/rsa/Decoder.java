package com.zalmevel.common.security.reflect.rsa;

/**
 * Decoding methods.
 */
public interface Decoder {

    /**
     * Decodes an "encoded" Object and returns a "decoded" Object. Note that the implementation of this interface will
     * try to cast the Object parameter to the specific type expected by a particular Decoder implementations. If a
     * {@link ClassCastException} occurs this decode method will throw a DecoderException.
     *
     * @param source
     *                  the object to decode
     * @return a 'decoded" object
     */
    Object decode(Object source) throws DecoderException;
}

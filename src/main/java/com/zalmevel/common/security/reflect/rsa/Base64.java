package com.zalmevel.common.security.reflect.rsa;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of keys and signatures. Decoding skips line breaks and other characters outside the
 * alphabet, so keys copied from PEM files with their line breaks decode as well.
 */
public class Base64 implements BinaryEncoder, BinaryDecoder {

    public static String encodeBase64String(byte[] data) {
        return data == null ? null : java.util.Base64.getEncoder().encodeToString(data);
    }

    @Override
    public byte[] encode(byte[] source) {
        return java.util.Base64.getEncoder().encode(source);
    }

    @Override
    public Object encode(Object source) throws EncoderException {
        if (!(source instanceof byte[])) {
            throw new EncoderException("Parameter supplied to Base64 encode is not a byte[]");
        }
        return encode((byte[]) source);
    }

    public byte[] decode(String source) {
        return decode(source.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public byte[] decode(byte[] source) {
        return java.util.Base64.getMimeDecoder().decode(source);
    }

    @Override
    public Object decode(Object source) throws DecoderException {
        if (source instanceof byte[]) {
            return decode((byte[]) source);
        }
        if (source instanceof String) {
            return decode((String) source);
        }
        throw new DecoderException("Parameter supplied to Base64 decode is not a byte[] or a String");
    }
}

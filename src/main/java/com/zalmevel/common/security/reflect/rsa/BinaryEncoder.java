package com.zalmevel.common.security.reflect.rsa;

/**
 * 定义byte[]-to-byte[]编码.
 */
public interface BinaryEncoder extends Encoder {

    /**
     * Encodes a byte array into a byte[] array.
     *
     * @param source
     *            byte[]数组不能为null.
     * @return A encoded byte[] array.
     * @throws EncoderException 发生编译异常
     */
    byte[] encode(byte[] source) throws EncoderException;

}

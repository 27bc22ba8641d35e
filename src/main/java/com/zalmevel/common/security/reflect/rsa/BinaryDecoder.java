package com.zalmevel.common.security.reflect.rsa;

/**
 * Definition of byte[]-to-byte[] decoding.
 */
public interface BinaryDecoder extends Decoder {

    /**
     * 将byte[]解码为byte[]
     *
     * @param source the byte[] to decode, it must not be <code>null</code>
     * @return  A decoded array of byte[].
     *
     * @throws DecoderException
     * A decoder exception can be thrown for any number of reasons.
     * Some good candidates are that the array of  byte[]数组为空
     */
    byte[] decode(byte[] source) throws DecoderException;

}

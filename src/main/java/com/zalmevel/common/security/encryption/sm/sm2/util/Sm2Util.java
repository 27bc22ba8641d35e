package com.zalmevel.common.security.encryption.sm.sm2.util;

import org.bouncycastle.util.encoders.Hex;

/**
 * Encoding helpers of the SM2 algorithm.
 */
public class Sm2Util {

    /** Lowercase hex, two characters a byte. */
    public static String byteToHex(byte[] bytes) {
        return Hex.toHexString(bytes);
    }
}

// Stands in for the Sansec device library's BigInteger helper (a vendor library).
package com.sansec.util;

import java.math.BigInteger;

public class BigIntegerUitl {

    /** The value as 32 unsigned big-endian bytes (left-padded with zeros, sign byte dropped). */
    public static byte[] asUnsigned32ByteArray(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[32];
        int len = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - len, out, 32 - len, len);
        return out;
    }
}

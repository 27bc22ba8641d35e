package com.zalmevel.common.ln.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * MD5 of licence fields, as 32 upper-case hex characters (the signature a licence carries in its
 * "license" field).
 */
public class MD5 {

    /** MD5 of the string's bytes in the platform charset, over as many bytes as the string has characters. */
    public String getMD5ofStr(String inbuf) {
        return getMD5ofStr(inbuf.getBytes(), inbuf.length());
    }

    /** MD5 of the first len bytes of inbuf (all of them when inbuf is shorter). */
    public String getMD5ofStr(byte[] inbuf, int len) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(Arrays.copyOf(inbuf, Math.min(Math.max(len, 0), inbuf.length)));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
                        .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

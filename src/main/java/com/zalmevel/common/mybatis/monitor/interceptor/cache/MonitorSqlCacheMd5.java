package com.zalmevel.common.mybatis.monitor.interceptor.cache;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 keys for cached SQL results and request locks.
 */
public class MonitorSqlCacheMd5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The MD5 of the text in the given charset (the platform charset when it is null or empty), as
     * 32 hex digits, upper case when asked.
     */
    public static String MD5Encode(String origin, String charsetname, boolean upperCase) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = charsetname == null || charsetname.isEmpty()
                    ? origin.getBytes() : origin.getBytes(Charset.forName(charsetname));
            byte[] digest = md.digest(bytes);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            String md5 = new String(out);
            return upperCase ? md5.toUpperCase() : md5;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stands in for the suite's encoding helper: a text as the hex of its MD5 digest (a stable key for it).
package com.zalmevel.teams.security;

import org.apache.commons.codec.digest.DigestUtils;

public class EncodeUtils {

    private EncodeUtils() {
    }

    /** The MD5 hex of the text; null gives null. */
    public static String encode(String text) {
        return text == null ? null : DigestUtils.md5Hex(text);
    }
}

// Stands in for the e-builder's general helpers (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.common.util;

import java.util.UUID;

public class Util {

    private Util() {
    }

    /**
     * A new random UUID without dashes whose first character is a letter, so that it can serve as
     * an HTML id or a key that must not start with a digit.
     */
    public static String getUUIDStartsWithLetter() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        char first = uuid.charAt(0);
        if (Character.isDigit(first)) {
            uuid = (char) ('a' + (first - '0')) + uuid.substring(1);
        }
        return uuid;
    }

    /** The value as text; "" for null. */
    public static String null2String(Object value) {
        return value == null ? "" : value.toString();
    }
}

// Stands in for the e-builder form engine's value helper (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.form.common.utils;

public class Util {

    private Util() {
    }

    /** The value as an int; -1 when it is null or not a whole number. */
    public static int getIntValue(Object value) {
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

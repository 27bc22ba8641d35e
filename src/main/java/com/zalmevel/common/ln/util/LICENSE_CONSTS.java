package com.zalmevel.common.ln.util;

/**
 * Licence constants.
 */
public final class LICENSE_CONSTS {

    /** The user count of a module or terminal that has no limit ("999999" in the licence). */
    public static final int HRM_NUM_INT = 999999;

    private LICENSE_CONSTS() {
    }
}

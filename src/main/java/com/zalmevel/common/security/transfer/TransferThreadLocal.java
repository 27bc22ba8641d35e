/*
 * Holds a per-thread Boolean flag marking data as SM2-format; an unset flag reads as false, and
 * removeIsSM2Data clears it before the thread is reused.
 */
package com.zalmevel.common.security.transfer;

public class TransferThreadLocal {
    private static ThreadLocal<Boolean> isSM2Data = new ThreadLocal<Boolean>();

    public static void setIsSM2Data(Boolean isSM2) {
        isSM2Data.set(isSM2);
    }

    public static Boolean isSM2Data() {
        return isSM2Data.get() == null ? false : isSM2Data.get();
    }

    public static void removeIsSM2Data() {
        isSM2Data.remove();
    }
}

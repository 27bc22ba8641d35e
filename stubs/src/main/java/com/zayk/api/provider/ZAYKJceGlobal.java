// Stands in for the ZAYK crypto device's algorithm codes (a vendor library); the values follow the SDF standard's codes.
package com.zayk.api.provider;

public class ZAYKJceGlobal {
    public static final int SGD_SMS4_CBC = 0x00000402;
    public static final int SGD_SM3 = 0x00000001;
}

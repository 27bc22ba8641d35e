// Stands in for the ZAYK crypto device's API (a hardware security module reached over the network): no device is reachable, so set-up and every operation fail.
package com.zayk.api;

import java.io.InputStream;

/**
 * Each boolean method here returns false and each method giving bytes or a stream returns null, so
 * callers see every call fail without contacting any device.
 */
public class ZAYKHSMAPI {

    public static boolean ZAYK_SetHsmIp(String ip, int count) {
        return false;
    }

    public static boolean ZAYK_EncInit(int keyIndex, byte[] key, byte[] iv, int alg, ZAYKSYMHANDLE handle) {
        return false;
    }

    public static byte[] ZAYK_EncFinal(ZAYKSYMHANDLE handle, byte[] data) {
        return null;
    }

    public static boolean ZAYK_DecInit(int keyIndex, byte[] key, byte[] iv, int alg, ZAYKSYMHANDLE handle) {
        return false;
    }

    public static byte[] ZAYK_DecFinal(ZAYKSYMHANDLE handle, byte[] data) {
        return null;
    }

    public static InputStream ZAYK_EncFile(int keyIndex, byte[] key, InputStream in) {
        return null;
    }

    public static InputStream ZAYK_DecFile(int keyIndex, byte[] key, InputStream in) {
        return null;
    }

    public static byte[] ZAYK_HMAC(int keyIndex, byte[] key, int alg, byte[] data) {
        return null;
    }

    public static boolean ZAYK_HMACVerify(int keyIndex, byte[] key, int alg, byte[] data, byte[] mac) {
        return false;
    }

    public static InputStream ZAYK_SM3File(InputStream in) {
        return null;
    }

    public static byte[] ZAYK_SM2Sign(int keyIndex, byte[] key, byte[] data) {
        return null;
    }

    public static boolean ZAYK_SM2Verify(int keyIndex, byte[] key, byte[] data, byte[] sign) {
        return false;
    }

    public static byte[] ZAYK_Random(int length) {
        return null;
    }
}

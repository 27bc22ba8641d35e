package com.zalmevel.common.ln.util;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

/**
 * The key step of the older licence format (licence key under the licence's public key). Its
 * algorithm is hidden in the product and is not rebuilt here: every call is refused, so a licence
 * of the older format never parses.
 */
public final class f {

    private f() {
    }

    public static byte[] f(byte[] licenseEncryptKey, byte[] publicKey) throws GeneralSecurityException {
        throw new InvalidKeyException("the older licence format cannot be read");
    }
}

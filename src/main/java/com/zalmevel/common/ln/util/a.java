package com.zalmevel.common.ln.util;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

/**
 * The body step of the older licence format (licence text under the licence key). Its algorithm
 * is hidden in the product and is not rebuilt here: every call is refused, so a licence of the
 * older format never parses.
 */
public final class a {

    private a() {
    }

    public static byte[] b(byte[] license, byte[] key) throws GeneralSecurityException {
        throw new InvalidKeyException("the older licence format cannot be read");
    }
}

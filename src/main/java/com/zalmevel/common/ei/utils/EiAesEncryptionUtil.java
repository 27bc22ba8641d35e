package com.zalmevel.common.ei.utils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.KeyGenerator;

/**
 * AES keys of the EI services.
 */
public class EiAesEncryptionUtil {

    private static final int KEY_SIZE = 128;

    /** a new random AES key, Base64 encoded */
    public static String generateKey() throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(KEY_SIZE, new SecureRandom());
        return Base64.getEncoder().encodeToString(generator.generateKey().getEncoded());
    }
}

package com.zalmevel.common.security.reflect.rsa;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Reads an RSA public key from its Base64 (X.509) text, with or without the PEM header lines.
 */
public class PublicKeyReader {

    public static PublicKey getFromBase64String(String publicKey) throws Exception {
        String body = publicKey.replaceAll("-----(BEGIN|END) PUBLIC KEY-----", "");
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(new Base64().decode(body)));
    }
}

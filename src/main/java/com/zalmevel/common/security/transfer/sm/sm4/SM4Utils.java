package com.zalmevel.common.security.transfer.sm.sm4;

import com.zalmevel.common.security.util.SecurityKey;

import java.nio.charset.StandardCharsets;

import cn.hutool.crypto.symmetric.SM4;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * SM4 of the transfer encryption (data that the browser encrypted with the transfer key).
 */
public class SM4Utils {

    /**
     * Decrypts SM4/ECB with PKCS#7 padding under the key's text (16 characters); the cipher text is
     * hex, or else Base64. The plain text is UTF-8.
     */
    public static String decryptDataECB(String cipherText, SecurityKey key) {
        byte[] bytes;
        try {
            bytes = Hex.decode(cipherText);
        } catch (Exception e) {
            bytes = Base64.decode(cipherText);
        }
        byte[] plain = new SM4(key.getValue().getBytes(StandardCharsets.UTF_8)).decrypt(bytes);
        return new String(plain, StandardCharsets.UTF_8);
    }
}

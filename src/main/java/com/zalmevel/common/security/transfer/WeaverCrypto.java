/*
 * Decrypts and encrypts transport payloads with AES/ECB or SM4, and unwraps transport keys with
 * SM2 or RSA. Incoming strings are first hex-decoded when they parse as hex, then have escape
 * markers turned back into characters before decryption. Decryption picks SM4 or AES from the
 * per-thread flag that isSM2Data sets, and decryptKey sets that flag from the key's prefix, so
 * decryptKey must run on the same thread before the decrypt methods for SM4 to be chosen.
 * Encryption instead asks SecurityTransferRpc whether the current tenant uses SM transfer.
 */
package com.zalmevel.common.security.transfer;

import cfca.sadk.org.bouncycastle.util.encoders.Hex;

import com.zalmevel.common.security.encryption.EncryptionAlgorithm;
import com.zalmevel.common.security.transfer.rpc.SecurityTransferRpc;
import com.zalmevel.common.security.transfer.sm.sm4.SM4Utils;
import com.zalmevel.common.security.util.EncryptionAlgorithmManager;
import com.zalmevel.common.security.util.SecurityKey;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.net.URLDecoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WeaverCrypto {

    private static final Logger log = LoggerFactory.getLogger(WeaverCrypto.class);

    /**
     * Charset name used by the two-argument decrypt when it URL-decodes results.
     */
    static String encode = "utf-8";

    @Autowired
    SecurityTransferRpc securityTransferRpc;

    public String decrypt(String content, SecurityKey key) throws Exception {
        return decrypt(content, key, encode);
    }

    /**
     * Removes every "_ec_" and hex-decodes the rest into a string using the platform charset. If
     * Hex.decode throws, the text is returned as it stands after that removal, so non-hex input
     * flows on to changeSpecialMark.
     */
    private String decode2String(String hexString) {
        if (hexString == null || "".equals(hexString)) {
            return hexString;
        }
        try {
            if (hexString.endsWith("_ec_")) {
                hexString = StringUtils.replace(hexString, "_ec_", "");
            }
            return new String(Hex.decode(hexString));
        } catch (Exception e) {
            return hexString;
        }
    }

    private String getCurrentTenantKey() {
        return TenantRpcContext.getTenantKey();
    }

    /**
     * The key value's platform-default bytes are used directly as the AES key, so their length
     * must be 16, 24 or 32 bytes; content is Base64 ciphertext.
     */
    private String decryptAES(SecurityKey key, String content) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key.getValue().getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        String result = new String(cipher.doFinal(Base64.decodeBase64(content)), "UTF-8");
        return result;
    }

    /**
     * Same as the three-argument decrypt, except URL decoding only happens when method is "get".
     */
    public String decrypt(String content, SecurityKey key, String urlEncode, String method)
            throws Exception {
        if (content == null || key == null || "".equals(content)) {
            return content;
        }
        content = decode2String(content);
        content = changeSpecialMark(content);

        String result;
        String tmp = content;
        // When the thread flag is set, SM4 is tried first and AES is used if SM4 throws; an AES
        // failure propagates to the caller.
        if (TransferThreadLocal.isSM2Data()) {
            try {
                result = SM4Utils.decryptDataECB(content, key);
            } catch (Exception e) {
                log.error("SM4 decrypt error!", e);
                result = decryptAES(key, content);
            }
        } else {
            result = decryptAES(key, content);
        }

        // A result equal to the prepared input is only logged, and is still returned.
        if (result.equals(tmp)) {
            log.error(">>>>>>>>>>WeaverCrypto decryptAES failed content = {}", content);
        }
        // Example: a decrypted "a%20b" for a "get" request becomes "a b"; decoding errors are
        // swallowed and the decrypted text is kept.
        if ("get".equals(method) && result.contains("%")) {
            try {
                result = URLDecoder.decode(result, urlEncode);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Output gets no hex encoding or marker escaping; the AES branch returns Base64 text. Null,
     * empty content and a null key are returned as given.
     */
    public String encrypt(String content, SecurityKey key) throws Exception {
        if (content == null || key == null || "".equals(content)) {
            return content;
        }
        String result;
        // With no loaded config, isSMTransfer answers true, so SM4 is the default.
        if (securityTransferRpc.isSMTransfer(getCurrentTenantKey())) {
            EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", "SM4");
            result = encryptionAlgorithm.encrypt(content, key);
        } else {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getValue().getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            result = Base64.encodeBase64String(cipher.doFinal(content.getBytes("UTF-8")));
        }
        return result;
    }

    public String decrypt(String content, SecurityKey key, String urlEncode)
            throws Exception {
        if (content == null || key == null || "".equals(content)) {
            return content;
        }
        content = decode2String(content);
        content = changeSpecialMark(content);

        String result;
        String tmp = content;
        if (TransferThreadLocal.isSM2Data()) {
            try {
                result = SM4Utils.decryptDataECB(content, key);
            } catch (Exception e) {
                log.error("SM4 decrypt error!", e);
                result = decryptAES(key, content);
            }
        } else {
            result = decryptAES(key, content);
        }

        if (result.equals(tmp)) {
            log.error(">>>>>>>>>>WeaverCrypto decryptAES failed content = {}", content);
        }
        // Any result containing '%' is URL-decoded here, whatever the request method.
        if (result.contains("%")) {
            try {
                result = URLDecoder.decode(result, urlEncode);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Blank data returns true without touching the thread flag, so any flag left from earlier on
     * this thread stays. Otherwise the flag is set from the "04" prefix, e.g. "04ab…" sets true
     * and "ab…" sets false.
     */
    public boolean isSM2Data(String data) {
        if (StringUtils.isBlank(data))
            return true;
        if (data.startsWith("04")) {
            TransferThreadLocal.setIsSM2Data(true);
        } else {
            TransferThreadLocal.setIsSM2Data(false);
        }
        return TransferThreadLocal.isSM2Data();
    }

    /**
     * Prepares the data the same way as content (hex decode, marker replacement) and wraps the RSA
     * decryption result as the key.
     */
    private SecurityKey decryptRSA(String encryptKeyData) {
        EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", "RSA");
        encryptKeyData = decode2String(encryptKeyData);
        encryptKeyData = changeSpecialMark(encryptKeyData);
        SecurityKey key = new SecurityKey(encryptionAlgorithm.decrypt(encryptKeyData));
        return key;
    }

    /**
     * Calls isSM2Data on the raw data, which also sets the thread flag that the later decrypt
     * calls on this thread read. The SM2 branch decrypts the raw data and Base64-decodes the
     * output into key text; an SM2 failure falls back to RSA.
     */
    public SecurityKey decryptKey(String encryptKeyData) throws Exception {
        if (encryptKeyData == null || "".equals(encryptKeyData))
            return null;
        SecurityKey key;
        SecurityKey tmp = new SecurityKey(encryptKeyData);
        if (isSM2Data(encryptKeyData)) {
            try {
                EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("asymmetric", "SM2");
                key = new SecurityKey(new String(Base64.decodeBase64(encryptionAlgorithm.decrypt(encryptKeyData))));
            } catch (Exception e) {
                log.error("SM2 decrypt error!", e);
                key = decryptRSA(encryptKeyData);
            }
        } else {
            key = decryptRSA(encryptKeyData);
        }
        // A key equal to the input is logged as a failure but still returned.
        if (key == null || key.getValue().equals(tmp.getValue()))
            log.error(">>>>>>>>>>WeaverCrypto decryptKey failed key = {}", tmp.getValue());
        return key;
    }

    /**
     * Unlike decrypt, this does no URL decoding and has no AES fallback: an SM4 exception
     * propagates.
     */
    public String decryptWithoutDecode(String content, SecurityKey key) throws Exception {
        if (content == null || key == null || "".equals(content)) {
            return content;
        }
        content = decode2String(content);
        content = changeSpecialMark(content);

        String result;
        String tmp = content;
        if (TransferThreadLocal.isSM2Data()) {
            result = SM4Utils.decryptDataECB(content, key);
        } else {
            SecretKeySpec skeySpec = new SecretKeySpec(key.getValue().getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            result = new String(cipher.doFinal(Base64.decodeBase64(content)), "UTF-8");
        }
        if (result.equals(tmp)) {
            log.error(">>>>>>>>>>WeaverCrypto decryptAES failed content = {}", content);
        }
        return result;
    }

    /**
     * Markers are replaced in sequence, e.g. "ab_s-s_cd_s-5_" becomes "ab+cd=". None of the
     * patterns holds a regex metacharacter, so replaceAll matches them literally.
     */
    private String changeSpecialMark(String value) {
        if (value == null) {
            return null;
        }
        value = value.replaceAll("_s-s_", "+");
        value = value.replaceAll("_s-1_", "on");
        value = value.replaceAll("_s-2_", "oN");
        value = value.replaceAll("_s-3_", "On");
        value = value.replaceAll("_s-4_", "ON");
        value = value.replaceAll("_s-5_", "=");
        value = value.replaceAll("_s-6_", "0X");
        value = value.replaceAll("_s-7_", "0x");
        value = value.replaceAll("_s-8_", "`");
        value = value.replaceAll("_s-9_", "/");
        // Truncates at the first "_ec_" found, not only at the trailing one.
        if (value.endsWith("_ec_")) {
            value = value.substring(0, value.indexOf("_ec_"));
        }
        return value;
    }

}

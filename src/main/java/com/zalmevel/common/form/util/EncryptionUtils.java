/*
 * Wraps the symmetric "SM4" algorithm from EncryptionAlgorithmManager in static encrypt and
 * decrypt helpers. Each call looks the algorithm up again, and any failure becomes a FormException
 * carrying a localized message.
 */
package com.zalmevel.common.form.util;

import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.security.encryption.EncryptionAlgorithm;
import com.zalmevel.common.security.util.EncryptionAlgorithmManager;

/**
 * 加解密
 */
public class EncryptionUtils {

    /**
     * 加密方法
     *
     * @param value
     * @return
     */
    public static String encryptAES256(String value) {
        try {
            // The algorithm is fetched on every call rather than cached.
            EncryptionAlgorithm encryptionAes = EncryptionAlgorithmManager.getInstance("symmetric", "SM4");
            return encryptionAes.encrypt(value);
        } catch (Exception e) {
            // This catches failures from both the lookup and the encryption step.
            throw new FormException(SystemEnv.getHtmlLabelName(0, "AES加密失败"));
        }
    }

    /**
     * 解密方法
     *
     * @param value
     * @return
     */
    public static String decryptAES256(String value) {
        try {
            // This lookup must stay identical to the one in encryptAES256 so that values it
            // produced decrypt back.
            EncryptionAlgorithm encryptionAes = EncryptionAlgorithmManager.getInstance("symmetric", "SM4");
            return encryptionAes.decrypt(value);
        } catch (Exception e) {
            throw new FormException(SystemEnv.getHtmlLabelName(0, "AES解密失败"));
        }
    }
}

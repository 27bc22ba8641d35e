/*
 * Declares the remote crypto operations: encryption, decryption, signing, signature verification
 * and key lookup, for single strings and batches. Most come in two forms, one taking a SecurityKey
 * plus encoding and one taking a tenant key plus a security type or key index, and many also have
 * a variant with an extra sm flag. Most stream methods have default bodies that hand back the
 * given stream unchanged, so an implementation that doesn't override them passes stream data
 * through untouched.
 */
package com.zalmevel.common.security.rpc.service;

import com.zalmevel.common.security.util.SecurityKey;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 加解密远程调用服务
 */
public interface CryptoRpcService {

    String encrypt(String plainText, SecurityKey securityKey, String encoding);

    List<String> batchEncrypt(List<String> plainText, SecurityKey securityKey, String encoding);

    String encrypt(String plainText, String tenantKey, String securityType);

    String encrypt(String plainText, String tenantKey, String securityType, boolean sm);

    /**
     * Default returns the input stream itself and performs no encryption.
     */
    default InputStream encrypt(InputStream is, String keyIndex, String tenantKey, boolean isNative) {
        return is;
    }

    default InputStream encrypt(InputStream is, SecurityKey securityKey, String secTypeDesc) {
        return is;
    }

    /**
     * The OutputStream parameter is named is; the default returns it unchanged.
     */
    default OutputStream encrypt(OutputStream is, SecurityKey securityKey, String secTypeDesc) {
        return is;
    }

    List<String> batchEncrypt(List<String> plainText, String tenantKey, String securityType);

    List<String> batchEncrypt(List<String> plainText, String tenantKey, String securityType, boolean sm);

    String decrypt(String cipherText, SecurityKey securityKey, String encoding);

    /**
     * 解密
     */
    InputStream decrypt(InputStream is, SecurityKey securityKey, String encoding);

    /**
     * 解密流
     */
    OutputStream decrypt(OutputStream outputStream, SecurityKey securityKey, String encoding);

    /**
     * 批量解密
     */
    List<String> batchDecrypt(List<String> cipherText, SecurityKey securityKey, String encoding);


    String decrypt(String cipherText, String tenantKey, String securityType);

    String decrypt(String cipherText, String tenantKey, String securityType, boolean sm);

    /**
     * 解密
     */
    InputStream decrypt(InputStream is, String tenantKey, String securityType, boolean sm);

    List<String> batchDecrypt(List<String> cipherText, String tenantKey, String securityType);

    /**
     * 混合场景的批量解密
     */
    List<String> batchDecrypt(List<String> cipherText, String tenantKey, String securityType, boolean sm);

    String sign(String plainText, String tenantKey, String keyIndex);

    String sign(String plainText, String tenantKey, String keyIndex, boolean sm);

    List<String> batchSign(List<String> plainText, String tenantKey, String keyIndex);

    List<String> batchSign(List<String> plainText, String tenantKey, String keyIndex, boolean sm);

    boolean verifySign(String plainText, String signData, String tenantKey, String keyIndex);

    boolean verifySign(String plainText, String signData, String tenantKey, String keyIndex, boolean sm);

    List<Boolean> batchVerifySign(List<String> plainText, List<String> signData, String tenantKey, String keyIndex);

    List<Boolean> batchVerifySign(List<String> plainText, List<String> signData, String tenantKey, String keyIndex, boolean sm);

    SecurityKey getPublicKey(String keyIndex, String tenantKey);

    /**
     * Returns an array rather than a single key for the tenant and security type.
     */
    SecurityKey[] getSymmetricKey(String tenantKey, String securityType);

    /**
     * Default returns the given stream; valueOf, tenantKey and isNative are ignored.
     */
    default OutputStream decrypt(OutputStream outputStream, String valueOf, String tenantKey, boolean isNative) {
        return outputStream;
    }

    /**
     * Unlike the other stream defaults, this one returns null instead of the passed stream.
     */
    default OutputStream encrypt(OutputStream outputStream, String valueOf, String tenantKey, boolean isNative) {
        return null;
    }
}

package com.zalmevel.common.security.encryption.secondev;

import java.io.InputStream;

/**
 * 二开外链算法，接口
 */
public interface SecondevEncryptionAlgorithm {

    /**
     * 加密
     *
     * @param property：二开的配置文件信息
     * @param encryptText：原始数据
     * @return ：加密后的密文
     */
    String encrypt(String property, String encryptText);

    /**
     * 解密
     *
     * @param property：二开的配置文件信息
     * @param encryptText：加密后的密文
     * @return ：解密后的原文
     */
    String decrypt(String property, String encryptText);

    /**
     * 加密
     *
     * @param property：二开的配置文件信息
     * @param encryptInputStream：原始数据
     * @return ：加密后的密文
     */
    InputStream encrypt(String property, InputStream encryptInputStream);

    /**
     * 解密
     *
     * @param property：二开的配置文件信息
     * @param cipherInputStream：加密后的密文
     * @return ：解密后的原文
     */
    InputStream decrypt(String property, InputStream cipherInputStream);

    /**
     * 哈希
     *
     * @param property：二开的配置文件信息
     * @param hashText：原始数据
     * @return ：哈希后的密文
     */
    String hash(String property, String hashText);

    /**
     * 验证哈希
     *
     * @param property：二开的配置文件信息
     * @param encryptText：原始数据
     * @param hash：哈希后的密文
     * @return ：哈希验证结果
     */
    boolean verifyHash(String property, String encryptText, String hash);

    /**
     * 哈希
     *
     * @param property：二开的配置文件信息
     * @param hashInputStream：原始数据
     * @return ：哈希后的密文
     */
    String hash(String property, InputStream hashInputStream);

    /**
     * 验证哈希
     *
     * @param property：二开的配置文件信息
     * @param encryptInputStream：原始数据
     * @param hash：哈希后的密文
     * @return ：哈希验证结果
     */
    boolean verifyHash(String property, InputStream encryptInputStream, String hash);

    /**
     * 签名
     *
     * @param property：二开的配置文件信息
     * @param signText：原始数据
     * @return ：签名后的密文
     */
    String sign(String property, String signText);

    /**
     * 验证签名
     *
     * @param property：二开的配置文件信息
     * @param encryptText：原始数据
     * @param sign：签名后的密文
     * @return ：签名验证结果
     */
    boolean verifySign(String property, String encryptText, String sign);

    /**
     * 签名
     *
     * @param property：二开的配置文件信息
     * @param signInputStream：原始数据
     * @return ：签名后的密文
     */
    String sign(String property, InputStream signInputStream);

    /**
     * 验证签名
     *
     * @param property：二开的配置文件信息
     * @param encryptInputStream：原始数据
     * @param sign：签名后的密文
     * @return ：签名验证结果
     */
    boolean verifySign(String property, InputStream encryptInputStream, String sign);

}

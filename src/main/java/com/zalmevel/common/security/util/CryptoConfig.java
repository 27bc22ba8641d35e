/*
 * Defines the six algorithm name strings, grouped as digest, symmetric and asymmetric, that
 * EncryptionAlgorithmManager re-exports and matches in its switch.
 */
package com.zalmevel.common.security.util;

/**
 * 密码机配置参数类
 *
 */
public class CryptoConfig {
    //abstract算法类型
    public static final String SM3 = "SM3";
    public static final String SHA = "SHA";

    //symmetric算法类型
    public static final String SM4 = "SM4";
    public static final String AES = "AES";

    //asymmetric算法类型
    public static final String SM2 = "SM2";
    public static final String RSA = "RSA";



}

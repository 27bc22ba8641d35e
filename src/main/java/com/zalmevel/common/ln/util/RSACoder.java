/*
 * Wraps JDK RSA operations over raw encoded key bytes. generateKeys creates a 2048-bit pair and
 * stores both keys in a map under fixed names. getPrivateKey and getPublicKey pull their encoded
 * forms from that map, and those bytes are what the encrypt and decrypt methods take: PKCS#8 for
 * private keys, X.509 for public keys. Each call rebuilds its key and cipher, so calls share no
 * state. Data encrypted with one key of a pair is decrypted with the other.
 */
package com.zalmevel.common.ln.util;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RSACoder {
    /**
     * 算法名称
     */
    public static final String ALGORITHM = "RSA";
    /**
     * 密钥长度
     */
    private static final int KEY_SIZE = 2048;
    /**
     * Map keys shared by generateKeys and the two getters; changing one side breaks the lookups.
     */
    private static final String PUBLIC_KEY_NAME = "RSAPublicKey";
    private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";

    /**
     * * 生成密钥对
     *
     * @throws Exception
     */
    public static Map<String, Object> generateKeys() throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM);
        keyPairGenerator.initialize(KEY_SIZE);
        KeyPair keyPair = keyPairGenerator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        Map<String, Object> keys = new HashMap<String, Object>();
        keys.put(PUBLIC_KEY_NAME, publicKey);
        keys.put(PRIVATE_KEY_NAME, privateKey);
        return keys;
    }

    /**
     * 加密过程
     *
     * @param key 密钥
     * @return 密文
     * @throws Exception
     */
    public static byte[] encryptByPrivateKey(byte[] sensData, byte[] key)
            throws Exception {
        // Expects PKCS#8 bytes, as returned by getPrivateKey; public-key bytes make
        // generatePrivate throw.
        PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(pKCS8EncodedKeySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        // A single doFinal with no chunking, so sensData must fit in one RSA block of the given
        // key, which is the modulus size minus padding overhead.
        return cipher.doFinal(sensData);
    }

    /**
     * 加密过程
     *
     * @param key 密钥
     * @return 密文
     * @throws Exception
     */
    public static byte[] encryptByPublicKey(byte[] sensData, byte[] key)
            throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        // Expects X.509 bytes, as returned by getPublicKey.
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(key));
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(sensData);
    }

    /**
     * 解密过程
     *
     * @return 明文
     * @throws Exception
     */
    public static byte[] decryptByPrivateKey(byte[] encryptText, byte[] key)
            throws Exception {
        PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(pKCS8EncodedKeySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // Undoes encryptByPublicKey when given the matching private key.
        return cipher.doFinal(encryptText);
    }

    /**
     * * 解密过程
     *
     * @return 明文
     * @throws Exception
     */
    public static byte[] decryptByPublicKey(byte[] encryptText, byte[] key)
            throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(key));
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] decryt = cipher.doFinal(encryptText);
        //超过8字节时只保留解密结果的最后8个字节
        byte[] SIGN_RAW_bt = new byte[8];
        // A 20-byte plaintext yields only bytes 12 to 19; a plaintext of 8 bytes or fewer comes
        // back whole, so callers never get more than 8 bytes.
        if (decryt.length > 8) {
            System.arraycopy(decryt, decryt.length - 8, SIGN_RAW_bt, 0, 8);
            return SIGN_RAW_bt;
        }
        return decryt;
    }

    /**
     * * 取得私钥
     */
    public static byte[] getPrivateKey(Map<String, Object> keys) {
        // Throws NullPointerException if the map lacks this entry, for example a map not built by
        // generateKeys.
        Key key = (Key) keys.get(PRIVATE_KEY_NAME);
        // PKCS#8 encoding, the form the private-key methods parse.
        return key.getEncoded();
    }

    /**
     * * 取得公钥
     *
     * @throws Exception
     */
    public static byte[] getPublicKey(Map<String, Object> keyMap) throws Exception {
        // Same lookup as getPrivateKey; the encoded result is the X.509 form the public-key
        // methods parse.
        Key key = (Key) keyMap.get(PUBLIC_KEY_NAME);
        return key.getEncoded();
    }
}

/*
 * Wraps JCA RSA operations: SHA1withRSA signing and verification over a string's bytes, parsing of
 * Base64 X.509 and PKCS#8 keys, and single-block public-key encryption. encrypt keeps one Cipher
 * per thread and records a per-thread status code, which getMessage reads back. getPublicKey loads
 * key text from WEB-INF/prop under the root path that SecurityCore gives.
 */
package com.zalmevel.common.security.reflect.rsa;

import com.zalmevel.common.security.reflect.core.SecurityCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RSA {

    public static final String PUBLIC_KEY = "PUBLIC_KEY";
    public static final String PRIVATE_KEY = "PRIVATE_KEY";


    private static final String ALGORITHM = "RSA";
    private static final String SIGN_TYPE = "SHA1withRSA";

    /**
     * A Cipher holds per-operation state, so each thread reuses its own, and encrypt reinitialises
     * it with the given key on every call.
     */
    private static ThreadLocal<Cipher> encryptThreadLocal = new ThreadLocal<Cipher>();

    //1表示正常，-1表示待加密内容超过245个字节，-2表示加密异常
    private static ThreadLocal<Integer> messageThreadLocal = ThreadLocal.withInitial(() -> 1);

    private static Logger logger = LoggerFactory.getLogger(RSA.class);

    public String getPublicKey(){
        SecurityCore sc = new SecurityCore();
        String rootPath = sc.getRootPath();
        File rsa = new File(rootPath+File.separator+"WEB-INF"+File.separator+"prop"+File.separator+"rsa_2048_pub.key");
        StringBuffer sbf = new StringBuffer();
        if(rsa.exists()){
            BufferedReader reader = null;
            try{
                reader = new BufferedReader(new FileReader(rsa));
                String tempStr;
                while ((tempStr = reader.readLine()) != null) {
                    // Lines are joined with no separator, so Base64 wrapped over several lines
                    // becomes one continuous string.
                    sbf.append(tempStr);
                }
            }catch (IOException e) {
                logger.error("读取公钥文件异常", e);
                // A partial read is discarded, so the caller gets an empty string both when the
                // file is missing and when reading fails.
                sbf.setLength(0);
            }finally {

                if(reader!=null){
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return sbf.toString();
    }

    /**
     * RSA签名
     */
    public String createSign(String source, PrivateKey privateKey) throws Exception {
        java.security.Signature signet = java.security.Signature.getInstance(SIGN_TYPE);
        signet.initSign(privateKey);
        // getBytes() uses the platform default charset, so for non-ASCII sources the signer and
        // verifier must run with the same default.
        signet.update(source.getBytes());
        return Base64.encodeBase64String(signet.sign());
    }

    public String createSign(String source, String privateKeyBase64Encoded) throws Exception {
        return createSign(source, parseString2PrivateKey(privateKeyBase64Encoded));
    }

    /**
     * RSA验签名检查
     */
    public boolean checkSign(String expected, byte[] sign, PublicKey publicKey) throws Exception {
        Signature signetCheck = Signature.getInstance(SIGN_TYPE);
        signetCheck.initVerify(publicKey);
        signetCheck.update(expected.getBytes());
        return signetCheck.verify(sign);
    }

    /**
     * Bad Base64 or an invalid key encoding throws instead of returning false.
     */
    public boolean checkSign(String expected, byte[] sign, String publicKeyBase64Encoded) throws Exception {
        return checkSign(expected, sign, parseString2PublicKey(publicKeyBase64Encoded));
    }

    /**
     * 字符串转公钥
     */
    public PublicKey parseString2PublicKey(String publicKeyBase64Encoded) throws Exception {
        return KeyFactory.getInstance(ALGORITHM).generatePublic(
                new X509EncodedKeySpec(new Base64().decode(publicKeyBase64Encoded)));
    }

    /**
     * 字符串转私钥
     */
    public PrivateKey parseString2PrivateKey(String privateKeyBase64Encoded) throws Exception {
        return KeyFactory.getInstance(ALGORITHM).generatePrivate(
                new PKCS8EncodedKeySpec(new Base64().decode(privateKeyBase64Encoded)));
    }

    public String encrypt(String value, String salt, String charset, String rsaPublicFile) {
        // Null or empty input is returned unchanged without updating the status, so getMessage
        // still reports this thread's previous result.
        if(value==null||"".equals(value))return value;
        String result = "";
        try{
            byte[] msgBytes = value.getBytes(charset);
            // 245 bytes is the largest plaintext that one PKCS#1 v1.5 block holds with a 2048-bit
            // key (256 − 11). Longer input is returned unencrypted with status -1.
            if(msgBytes.length>245){
                messageThreadLocal.set(-1);
                return value;
            }
            PublicKey publicKey = null;
            publicKey = PublicKeyReader.getFromBase64String(rsaPublicFile);

            Cipher cipher = encryptThreadLocal.get();
            if(cipher==null){
                cipher = Cipher.getInstance("RSA");
                encryptThreadLocal.set(cipher);
            }
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] results = cipher.doFinal(msgBytes);
            messageThreadLocal.set(1);
            return Base64.encodeBase64String(results);
        }catch(Exception e){
            messageThreadLocal.set(-2);
            logger.error("加密异常",e);
            // On any failure the result is an empty string and the status is -2.
            return result;
        }
    }

    /**
     * Reads the calling thread's status, so it must be called on the same thread right after
     * encrypt. Before any call on that thread it is 1.
     */
    public int getMessage(){
        return messageThreadLocal.get();
    }

}

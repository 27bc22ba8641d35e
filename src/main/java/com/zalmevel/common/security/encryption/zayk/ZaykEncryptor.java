/*
 * Implements EncryptionAlgorithm by sending each operation to a hardware security module through
 * ZAYKHSMAPI; keys are named by index on the device, and no key bytes are passed. A static
 * initializer loads the zayk settings through a Spring-held GetAlgKey bean, checks them, and
 * registers the device address and connection count. Each constructor call repeats this while it
 * has not yet succeeded, and all state is static and shared. Strings use SM4-CBC with the
 * configured IV and hex output, and signing uses SM2. String hashes are keyed SM3 HMACs, while
 * file and stream hashes are plain SM3 digests. No method uses its key, salt or IV arguments.
 */
package com.zalmevel.common.security.encryption.zayk;

import com.zalmevel.common.security.encryption.EncryptionAlgorithm;
import com.zalmevel.common.security.encryption.dao.GetAlgKey;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.util.CryptoSpringContextHolder;
import com.zalmevel.common.security.util.SecurityKey;
import com.zayk.api.ZAYKHSMAPI;
import com.zayk.api.ZAYKSYMHANDLE;
import com.zayk.api.provider.ZAYKJceGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZaykEncryptor implements EncryptionAlgorithm {
    private static final Logger log = LoggerFactory.getLogger(ZaykEncryptor.class);

    /**
     * 初始化状态标记，如果连接加密机失败，则标记为false
     */
    private static boolean isInit = false;
    /**
     * 加密机地址
     */
    private static String ip;
    /**
     * 加密机并发数目，默认为10
     */
    private static int hsmCount = 10;

    /**
     * 非对称算法（SM2）密钥索引，<strong>该属性为必填项。</strong>
     */
    private static int sm2KeyIndex = -1;
    /**
     * 对称算法（SM4）密钥索引，<strong>该属性为必填项。</strong>
     */
    private static int sm4KeyIndex = -1;
    /**
     * 对称算法（SM4）密钥向量，<strong>该属性为必填项。</strong>
     */
    private static SecurityKey sm4Iv = null;
    /**
     * 密钥配置信息获取类
     */
    private static GetAlgKey getAlgKey;

    /**
     * Charset used whenever a caller gives none.
     */
    private static final String ENCODE_DEF = "utf-8";
    /**
     * 是否开启日志功能
     */
    private static boolean enableLogger = false;

    /**
     * 是否启用加密机基础功能
     */
    private static boolean status = true;

    static {
        // Reads the configuration at class load. If the Spring bean is not yet available, the
        // exception is caught and logged inside init, and the constructor tries again later.
        init();
    }

    /**
     * Synchronized so that concurrent callers cannot register the device twice; once isInit is
     * true it returns at once. Every failure path logs and returns with isInit still false, and
     * any fields already read keep their new values.
     */
    private static synchronized void init() {
        if (isInit) {
            return;
        }

        try {
            getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
            JSONObject jsonObject = getAlgKey.getEncryptorByCipherType("zayk");
            if (jsonObject != null) {
                ip = jsonObject.getString("zayk.ip");
                // A missing hsmCount keeps 10; values outside 1 to 99 are reset to 10 below, e.g.
                // 150 becomes 10.
                hsmCount = jsonObject.containsKey("zayk.hsmCount") ? jsonObject.getIntValue("zayk.hsmCount") : 10;
                sm2KeyIndex = jsonObject.getIntValue("zayk.sm2KeyIndex");
                sm4KeyIndex = jsonObject.getIntValue("zayk.sm4KeyIndex");
                sm4Iv = new SecurityKey(jsonObject.getString("zayk.sm4Iv"));
                // Both flags are true only for the exact string "true"; a missing key gives false,
                // even though status starts as true.
                enableLogger = jsonObject.containsKey("zayk.enableLogger") ? "true".equals(jsonObject.getString("zayk.enableLogger")) : false;
                status = jsonObject.containsKey("zayk.status") ? "true".equals(jsonObject.getString("zayk.status")) : false;

                if (hsmCount > 99 || hsmCount < 1) {
                    hsmCount = 10;
                }
            } else {
                log.error("加密机配置信息获取失败。");
                return;
            }

            // A negative SM2 or SM4 index stops initialisation; zero is accepted.
            if (sm2KeyIndex < 0 || sm4KeyIndex < 0) {
                log.error("key index must be > 0!");
                return;
            }

            if (sm4Iv == null) {
                log.error("IV can't be empty!");
                return;
            }

            //设置加密机地址及并发数目
            boolean boolRet = ZAYKHSMAPI.ZAYK_SetHsmIp(ip, hsmCount);
            // Registration failure leaves isInit false, so the next constructor call tries the
            // whole sequence again.
            if (!boolRet) {
                log.error("init error! ip:" + ip);
                return;
            }
            // Reached only after the settings, the index checks and device registration have all
            // passed.
            isInit = true;
        } catch (Exception e) {
            log.error("初始化加密机信息失败！", e);
        }
    }

    @Override
    public boolean isInitSuccess() {
        return isInit;
    }

    /**
     * The unsynchronized read only avoids taking the lock; init checks isInit again while holding
     * it.
     */
    public ZaykEncryptor() {
        if (!isInit) {
            init();
        }
    }

    @Override
    public void setSalt(SecurityKey salt) {
    }

    @Override
    public void setSymmetricKey(SecurityKey symmetricKey) {
    }

    @Override
    public SecurityKey getIv() {
        // Returns the IV shared by all instances, or null if init never read one.
        return sm4Iv;
    }

    @Override
    public void setAsymmetricKey(SecurityKey priKey, SecurityKey pubKey) {
    }

    @Override
    public String encrypt(String value) {
        return encrypt(value, ENCODE_DEF);
    }

    @Override
    public String encrypt(String value, String encode) {
        return encrypt(value, encode, null);
    }

    @Override
    public String encrypt(String value, SecurityKey key) {
        return encrypt(value, ENCODE_DEF, key);
    }

    @Override
    public String encrypt(String value, SecurityKey key, SecurityKey iv) {
        // Both key and iv are dropped; encryption uses the device SM4 index and the configured IV.
        return encrypt(value, key);
    }

    @Override
    public String encrypt(String value, String encoding, SecurityKey key) {
        long startTime = new Date().getTime();
        try {
            ZAYKSYMHANDLE handle = new ZAYKSYMHANDLE();
            // Each call opens a fresh handle bound to sm4KeyIndex and the configured IV in SM4 CBC
            // mode. If no IV was read, sm4Iv is null and the resulting exception is caught,
            // returning null.
            boolean boolRet = ZAYKHSMAPI.ZAYK_EncInit(sm4KeyIndex, null, sm4Iv.getByteValue(), ZAYKJceGlobal.SGD_SMS4_CBC, handle);
            if (boolRet) {
                if (encoding == null) {
                    encoding = ENCODE_DEF;
                }
                // A null value throws here and ends in null. The result is lowercase hex, e.g. 16
                // ciphertext bytes give 32 characters.
                byte[] encrypted = ZAYKHSMAPI.ZAYK_EncFinal(handle, value.getBytes(encoding));
                return new String(Hex.encode(encrypted));
            } else {
                log.error("加密失败。{}", boolRet);
                return null;
            }
        } catch (Exception e) {
            log.error("加密失败.", e);
            return null;
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("加密字符串耗时：{}毫秒", endTime - startTime);
            }
        }
    }

    @Override
    public String decrypt(String value) {
        return decrypt(value, ENCODE_DEF);
    }

    @Override
    public String decrypt(String value, SecurityKey key) {
        return decrypt(value, ENCODE_DEF, key);
    }

    @Override
    public String decrypt(String value, String encode) {
        return decrypt(value, encode, null);
    }

    @Override
    public String decrypt(String value, String encode, SecurityKey key) {
        long startTime = new Date().getTime();
        try {
            // Unlike encrypt, null input returns null before the device is contacted.
            if (value == null) {
                return null;
            }
            if (encode == null) {
                encode = ENCODE_DEF;
            }
            ZAYKSYMHANDLE handle = new ZAYKSYMHANDLE();
            boolean boolRet = ZAYKHSMAPI.ZAYK_DecInit(sm4KeyIndex, null, sm4Iv.getByteValue(), ZAYKJceGlobal.SGD_SMS4_CBC, handle);
            if (boolRet) {
                // Hex.decode throws on non-hex input, and the catch turns this into null; a null
                // plaintext from the device also gives null.
                byte[] plain = ZAYKHSMAPI.ZAYK_DecFinal(handle, Hex.decode(value));
                return plain == null ? null : new String(plain, encode);
            } else {
                log.error("解密失败。{}", boolRet);
                return null;
            }
        } catch (Exception e) {
            log.error("解密失败.", e);
            return null;
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("解密字符串耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    @Override
    public String decrypt(String value, SecurityKey key, SecurityKey iv) {
        // key and iv are ignored, and UTF-8 is assumed.
        return decrypt(value);
    }

    @Override
    public InputStream encrypt(InputStream inputStream) {
        return encrypt(inputStream, null);
    }

    @Override
    public InputStream decrypt(InputStream inputStream) {
        return decrypt(inputStream, null);
    }

    @Override
    public InputStream encrypt(InputStream inputStream, SecurityKey key) {
        long startTime = new Date().getTime();
        try {
            // The device API encrypts the whole stream with the SM4 index and returns its own
            // stream; any exception gives null.
            InputStream encryptedStream = ZAYKHSMAPI.ZAYK_EncFile(sm4KeyIndex, null, inputStream);
            return encryptedStream;
        } catch (Exception e) {
            log.error("加密文件失败。", e);
            return null;
        } finally {
            if (enableLogger) {
                long endTime = new Date().getTime();
                log.info("加密文件耗时：{}毫秒", endTime - startTime);
            }
        }
    }

    @Override
    public InputStream decrypt(InputStream inputStream, SecurityKey key) {
        long startTime = new Date().getTime();
        try {
            InputStream decryptedStream = ZAYKHSMAPI.ZAYK_DecFile(sm4KeyIndex, null, inputStream);
            return decryptedStream;
        } catch (Exception e) {
            log.error("文件解密失败。", e);
            return null;
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.error("文件解密耗时：{}毫秒", endTime - startTime);
            }
        }
    }

    @Override
    public OutputStream encrypt(OutputStream outputStream) {
        // None of the four OutputStream methods is implemented here; each returns null.
        return null;
    }

    @Override
    public OutputStream decrypt(OutputStream outputStream) {
        return null;
    }

    @Override
    public OutputStream encrypt(OutputStream outputStream, SecurityKey key) {
        return null;
    }

    @Override
    public OutputStream decrypt(OutputStream outputStream, SecurityKey key) {
        return null;
    }

    @Override
    public void setEncryptedStandard(String standard) {
    }

    @Override
    public String hash(String value) {
        // Blank input, whether null, empty or whitespace, returns null without contacting the
        // device.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        long startTime = new Date().getTime();
        try {
            // A keyed SM3 HMAC on the SM4 key index, so a result only matches values made with the
            // same device key; output is hex.
            byte[] plainData = ZAYKHSMAPI.ZAYK_HMAC(sm4KeyIndex, null, ZAYKJceGlobal.SGD_SM3, value.getBytes("UTF-8"));
            return new String(Hex.encode(plainData));
        } catch (Exception e) {
            log.error("hash计算失败", e);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("计算字符串hash值耗时：{}毫秒", (endTime - startTime));
            }
        }
        return null;
    }

    @Override
    public String hash(String value, SecurityKey salt) {
        return hash(value);
    }

    @Override
    public String hash(InputStream inputStream) {
        long startTime = new Date().getTime();
        try {
            // The device returns the SM3 digest as a stream, and a single read of up to 1024 bytes
            // is trimmed to the count read; e.g. a 32-byte digest gives 64 hex characters. If that
            // read returns -1, the negative array size throws and the method returns null.
            InputStream sm3Stream = ZAYKHSMAPI.ZAYK_SM3File(inputStream);
            byte[] readTmp = new byte[1024];
            int readTmpLen = sm3Stream.read(readTmp);
            byte[] readTmp2 = new byte[readTmpLen];
            System.arraycopy(readTmp, 0, readTmp2, 0, readTmpLen);
            String hashData = new String(Hex.encode(readTmp2));
            return hashData;
        } catch (Exception e) {
            log.error("文件hash计算失败", e);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("计算文件hash耗时：{}毫秒", (endTime - startTime));
            }
        }
        return null;
    }

    @Override
    public String hash(InputStream inputStream, SecurityKey salt) {
        return hash(inputStream);
    }

    @Override
    public String hash(File file) {
        InputStream inFile = null;
        try {
            // The file stream is closed in finally whatever hash returns.
            inFile = new FileInputStream(file);
            return hash(inFile);
        } catch (Exception e) {
            log.error("文件hash计算失败", e);
        } finally {
            if (inFile != null) {
                try {
                    inFile.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        return null;
    }

    @Override
    public String hash(File file, SecurityKey salt) {
        return hash(file);
    }

    @Override
    public boolean verifyHash(File file, String hashData) {
        InputStream inFile = null;
        try {
            inFile = new FileInputStream(file);
            return verifyHash(inFile, hashData);
        } catch (Exception e) {
            log.error("文件hash校验失败", e);
        } finally {
            if (inFile != null) {
                try {
                    inFile.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        return false;
    }

    @Override
    public boolean verifyHash(String data, String hashData) {
        long startTime = new Date().getTime();
        try {
            // The device checks the decoded expected HMAC itself; null data or bad hex throws and
            // yields false.
            return ZAYKHSMAPI.ZAYK_HMACVerify(sm4KeyIndex, null, ZAYKJceGlobal.SGD_SM3, data.getBytes("UTF-8"), Hex.decode(hashData));
        } catch (Exception e) {
            log.error("hash校验失败", e);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("校验字符串hash耗时：{}毫秒", (endTime - startTime));
            }
        }
        return false;
    }

    @Override
    public boolean verifyHash(InputStream is, String hashData) {
        long startTime = new Date().getTime();
        try {
            // Recomputes the plain SM3 stream digest, not the keyed HMAC used for strings, and
            // compares the hex exactly, so the expected value must be lowercase as Hex.encode
            // writes it.
            String newHash = hash(is);
            if (hashData == null || newHash == null) {
                return false;
            }

            return hashData.equals(newHash);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件hash校验耗时：{}毫秒", (endTime - startTime));
            }
        }
    }

    @Override
    public SecurityKey getPubKey() {
        return null;
    }

    @Override
    public SecurityKey getSymmetricKey() {
        return null;
    }

    @Override
    public SecurityKey getSalt() {
        return null;
    }

    @Override
    public String sign(String value) {
        return sign(value, null);
    }

    @Override
    public String sign(String value, SecurityKey priKey) {
        long startTime = new Date().getTime();
        try {
            // Signs the UTF-8 bytes with the device SM2 key at sm2KeyIndex; a null value throws
            // and ends in null.
            byte[] signData = ZAYKHSMAPI.ZAYK_SM2Sign(sm2KeyIndex, null, value.getBytes("UTF-8"));
            return new String(Hex.encode(signData));
        } catch (Exception e) {
            log.error("签名失败", e);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("字符串签名耗时：{}毫秒", (endTime - startTime));
            }
        }
        return null;
    }

    @Override
    public boolean verifySign(String value, String signData) {
        long startTime = new Date().getTime();
        try {
            boolean result = ZAYKHSMAPI.ZAYK_SM2Verify(sm2KeyIndex, null, value.getBytes("UTF-8"), Hex.decode(signData));
            return result;
        } catch (Exception e) {
            log.error("验签失败", e);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("签名验签耗时：{}毫秒", (endTime - startTime));
            }
        }
        return false;
    }

    @Override
    public boolean verifySign(String value, SecurityKey pubKey, String signData) {
        return verifySign(value, signData);
    }

    @Override
    public String sign(File file) {
        long startTime = new Date().getTime();
        try {
            // A file is signed by hashing it first and then signing the hex digest as text, so
            // verification must hash the same way. If hashing fails, null reaches sign and the
            // result is null.
            String hashData = hash(file);
            return sign(hashData);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件签名耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    @Override
    public String sign(File file, SecurityKey priKey) {
        return sign(file);
    }

    @Override
    public String sign(InputStream is) {
        return sign(is, null);
    }

    @Override
    public String sign(InputStream is, SecurityKey priKey) {
        long startTime = new Date().getTime();
        try {
            String hashData = hash(is);
            return sign(hashData);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件签名耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    @Override
    public boolean verifySign(File file, String signData) {
        return verifySign(file, null, signData);
    }

    @Override
    public boolean verifySign(File file, SecurityKey pubKey, String signData) {
        long startTime = new Date().getTime();
        try {
            String hashData = hash(file);
            // Rebuilds the same hex digest and verifies the signature over that string; a failed
            // hash makes verifySign throw internally and return false.
            return verifySign(hashData, signData);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件验签耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    @Override
    public boolean verifySign(InputStream is, String signData) {
        return verifySign(is, null, signData);
    }

    @Override
    public boolean verifySign(InputStream is, SecurityKey pubKey, String signData) {
        long startTime = new Date().getTime();
        try {
            // Same scheme as for files: the stream's hex SM3 digest is what was signed.
            String hashData = hash(is);
            return verifySign(hashData, signData);
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("文件验签耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }

    @Override
    public String hmac(String data) {
        // The hmac methods are the hash methods. String HMACs are keyed on the device, but file
        // and stream HMACs are plain SM3 digests, so the two kinds are not comparable.
        return hash(data);
    }

    @Override
    public String hmac(File file) {
        return hash(file);
    }

    @Override
    public String hmac(InputStream is) {
        return hash(is);
    }

    @Override
    public boolean verifyHmac(String data, String hmacData) {
        return verifyHash(data, hmacData);
    }

    @Override
    public boolean verifyHmac(File file, String hmacData) {
        return verifyHash(file, hmacData);
    }

    @Override
    public boolean verifyHmac(InputStream is, String hmacData) {
        return verifyHash(is, hmacData);
    }

    @Override
    public String hmac(String data, SecurityKey key) {
        return hash(data);
    }

    @Override
    public String hmac(File file, SecurityKey key) {
        return hash(file);
    }

    @Override
    public String hmac(InputStream is, SecurityKey key) {
        return hash(is);
    }

    @Override
    public boolean verifyHmac(String data, SecurityKey key, String hmacData) {
        // The key is ignored; the device SM4 index is used.
        return verifyHash(data, hmacData);
    }

    @Override
    public boolean verifyHmac(File file, SecurityKey key, String hmacData) {
        return verifyHash(file, hmacData);
    }

    @Override
    public boolean verifyHmac(InputStream is, SecurityKey key, String hmacData) {
        return verifyHash(is, hmacData);
    }

    @Override
    public String random(int length) {
        long startTime = new Date().getTime();
        // The length is clamped before the call: above 512 becomes 512, and zero or negative
        // becomes 32; e.g. 0 requests 32.
        if (length > 512) {
            length = 512;
        } else if (length <= 0) {
            length = 32;
        }
        try {
            byte[] randomData = ZAYKHSMAPI.ZAYK_Random(length);
            // Hex doubles the size, so n returned bytes give 2n characters.
            return new String(Hex.encode(randomData));
        } catch (Exception e) {
            log.error("随机数生成失败", e);
            // Failure returns an empty string rather than the null other methods use.
            return "";
        } finally {
            long endTime = new Date().getTime();
            if (enableLogger) {
                log.info("随机数生成耗时：" + (endTime - startTime) + "毫秒");
            }
        }
    }
}

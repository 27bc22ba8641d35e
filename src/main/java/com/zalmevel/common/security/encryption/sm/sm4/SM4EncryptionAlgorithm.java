/*
 * Implements EncryptionAlgorithm with SM4 for strings and streams and with an SM3-based HMAC, and
 * delegates plain hashing to an AbstractEncryptionAlgorithm set to the "CHINA" standard. Keys are
 * resolved by chooseSymmertrickKey: an explicit key wins, then the instance key from
 * setSymmetricKey, then a default loaded through GetAlgKey and kept in static fields shared by all
 * instances. String encryption yields hex through the local SM4 class in ECB mode with padding,
 * while string decryption accepts hex or Base64 and runs Hutool's SM4. Stream methods only wrap
 * the given stream in CipherInputStreamSM4 or CipherOutputStreamSM4. The fromCryptoService flag is
 * cleared at the end of each encrypt or decrypt, so setting it covers just one call.
 */
package com.zalmevel.common.security.encryption.sm.sm4;

import cfca.sadk.org.bouncycastle.crypto.Digest;
import cfca.sadk.org.bouncycastle.crypto.Mac;
import cfca.sadk.org.bouncycastle.crypto.digests.SM3Digest;
import cfca.sadk.org.bouncycastle.crypto.macs.HMac;
import cfca.sadk.org.bouncycastle.crypto.params.KeyParameter;

import cn.hutool.crypto.GlobalBouncyCastleProvider;
import cn.hutool.crypto.symmetric.SymmetricCrypto;

import com.zalmevel.common.security.encryption.AbstractEncryptionAlgorithm;
import com.zalmevel.common.security.encryption.EncryptionAlgorithm;
import com.zalmevel.common.security.encryption.SymmetricEncryptionAlgorithm;
import com.zalmevel.common.security.encryption.dao.GetAlgKey;
import com.zalmevel.common.security.encryption.tenant.TenantKeyComInfo;
import com.zalmevel.common.security.rpc.service.CryptoRpcService;
import com.zalmevel.common.security.rpc.service.impl.CryptoRpcServiceImpl;
import com.zalmevel.common.security.util.CryptoSpringContextHolder;
import com.zalmevel.common.security.util.SecurityKey;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description :SM4加密计算类
 *               支持：
 *                   1.对称加密
 *                   2.数据完整性验证（基于SM3的HMAC）
 *
 */
public class SM4EncryptionAlgorithm  implements EncryptionAlgorithm {
    private static final Logger log = LoggerFactory.getLogger(SymmetricEncryptionAlgorithm.class);
    /**
     * This key is used by chooseSymmertrickKey only when no key argument is given and its value is
     * non-empty.
     */
    private SecurityKey symmetricKey ;
    private static final String ENCODE_DEF = "utf-8" ;
    private SecurityKey iv;

    private String tenantKey = null ;

    /**
     * A tenant key set explicitly wins; a null or blank one falls back to the current RPC
     * context's tenant on every call.
     */
    public String getTenantKey() {
        return StringUtils.isBlank(this.tenantKey) ? TenantRpcContext.getCurrentTenantKey() : this.tenantKey;
    }

    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    CryptoRpcService cryptoRpcService;
    /**
     * A single delegate serves every hash call; its standard is set again before each use.
     */
    EncryptionAlgorithm abstractEncryptionAlgorithm = new AbstractEncryptionAlgorithm();

    /**
     * If the current tenant's key info is not initialised, its store config is loaded through
     * GetAlgKey; a failure there is only logged, so construction does not stop on it.
     */
    public SM4EncryptionAlgorithm() {
        String tenantKey = TenantRpcContext.getCurrentTenantKey();
        cryptoRpcService =  CryptoSpringContextHolder.getBean(CryptoRpcServiceImpl.class);
        if (!TenantKeyComInfo.isInit(tenantKey)) {
            try {
                getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
                getAlgKey.getTenantStoreConfig(tenantKey);
            } catch (Exception e) {
                log.error("初始化默认密钥失败!", e);
            }
        }
    }


    /**
     *  盐值（不使用）
     **/
    @Override
    public void setSalt(SecurityKey salt) {

    }

    /**
     *  对称密钥
     **/
    @Override
    public void setSymmetricKey(SecurityKey symmetricKey){
        this.symmetricKey = symmetricKey;
    }


    @Override
    public void setIv(SecurityKey iv) {
        this.iv = iv;
    }

    @Override
    public SecurityKey getIv() {
        return this.iv;
    }

    /**
     *  非对称加解密密钥
     **/
    @Override
    public void setAsymmetricKey(SecurityKey priKey, SecurityKey pubKey) {
    }

    /**
     *  加密数据
     * @param value 待加密数据
     * @return String
     **/
    @Override
    public String encrypt(String value){
        return this.encrypt(value,ENCODE_DEF);
    }

    /**
     *  加密数据
     * @param value 待加密数据
     * @param encode 编码
     * @return String
     **/
    @Override
    public String encrypt(String value,String encode){
        return encrypt(value, encode,null);
    }

    /**
     *  加密数据
     * @param value 待加密数据
     * @param key 加密密钥
     * @return String
     **/
    @Override
    public String encrypt(String value, SecurityKey key){
        return encrypt(value, ENCODE_DEF, key);
    }

    /**
     *  加密数据
     * @param value 待加密数据
     * @param encoding 编码
     * @param key 加密密钥
     * @return String
     **/
    @Override
    public String encrypt(String value,String encoding, SecurityKey key){
        try {
            // Null input returns null before any key lookup; a null encoding falls back to UTF-8.
            if(value == null)
                return null;
            if(encoding == null)
                encoding = ENCODE_DEF;

            try {
                // When no key can be found this returns null, and the getValue() call below then
                // throws; the outer catch logs it and the method returns null.
                key = chooseSymmertrickKey(key);

                SM4_Context ctx = new SM4_Context();
                ctx.isPadding = true;
                ctx.mode = SM4.SM4_ENCRYPT;

                SM4 sm4 = new SM4();
                // Key bytes come from the key's string value with the platform default charset,
                // while the plaintext uses the requested encoding.
                sm4.sm4_setkey_enc(ctx, key.getValue().getBytes());
                byte[] encrypted = sm4.sm4_crypt_ecb(ctx, value.getBytes(encoding));
                // Ciphertext is returned as lowercase hex, two characters per byte, which is the
                // form decrypt tries first.
                String cipherText = Hex.toHexString(encrypted).toString();
                return cipherText;
            } finally {
                // Clearing in finally keeps the flag one-shot even when encryption throws.
                if (this.fromCryptoService) {
                    this.setFromCryptoService(false);
                }
            }
        } catch (Exception e) {
            log.error("对称加密失败！", e);
        }
        return null;
    }

    private boolean fromCryptoService = false;

    @Override
    public boolean fromCryptoService(){
        return this.fromCryptoService ;
    }

    @Override
    public void setFromCryptoService(boolean fromCryptoService){
        this.fromCryptoService = fromCryptoService ;
    }

    /**
     *  加密数据
     * @param value 待加密数据
     * @param key 加密密钥
     * @param iv iv密钥
     * @return String
     **/
    @Override
    public String encrypt(String value,SecurityKey key, SecurityKey iv){
         // The iv is kept on the instance, so getIv returns it afterwards.
         this.iv= iv;
         return encrypt(value, key);
    }
    /**
     *  解密数据
     * @param value 待解密数据
     * @return String
     **/
    @Override
    public String decrypt(String value){
        return decrypt(value,ENCODE_DEF);
    }


    /**
     *  解密数据
     * @param value 待解密数据
     * @param key 解密密钥
     * @return String
     **/
    @Override
    public String decrypt(String value, SecurityKey key){
        return decrypt(value, ENCODE_DEF,key);
    }

    /**
     * 解密数据
     * @param value 待解密数据
     * @param encode 编码
     * @return String
     */
    @Override
    public String decrypt(String value ,String encode){
       return decrypt( value,encode,null);
    }

    /**
     *  解密数据
     * @param value 待解密数据（十六进制或Base64）
     * @param encode 编码
     * @param key 解密密钥
     *
     * @return String
     **/
    @Override
    public String decrypt(String value,String encode, SecurityKey key){
        if(value == null)
            return null;
        if(encode == null)
            encode = ENCODE_DEF;

        try {
            key = this.chooseSymmertrickKey(key);

            SM4_Context ctx = new SM4_Context();
            ctx.isPadding = true;
            ctx.mode = SM4.SM4_DECRYPT;

            byte[] keyBytes = key.getValue().getBytes();
            byte[] bytes = null ;
            // Hex is tried first and any parse failure falls back to Base64, so input that parses
            // as hex is never read as Base64.
            try{
                bytes = Hex.decode(value) ;
            }catch (Exception e){
                bytes = Base64.decode(value) ;
            }

            SymmetricCrypto sm4 = new cn.hutool.crypto.symmetric.SM4(keyBytes);
            // This switches Hutool's global Bouncy Castle setting, which is process-wide state
            // shared with other Hutool crypto users.
            GlobalBouncyCastleProvider.setUseBouncyCastle(true);
            byte[] decrypted = sm4.decrypt(bytes);

            return new String(decrypted,encode);
        } catch (Exception e) {
            /*仅在使用默认密钥解密失败时记录日志*/
            if(symmetricKeyDef != null && key !=null &&
                    key.getValue().equalsIgnoreCase(symmetricKeyDef.getValue())){
                log.error("SM4对称解密失败：",e);
            }
            return null;
        } finally {
            if(this.fromCryptoService) {
                this.setFromCryptoService(false);
            }
        }
    }

    /**
     *  解密数据
     * @param value 待解密数据
     * @param key 解密密钥
     * @param iv iv密钥（不使用）
     * @return String
     **/
    @Override
    public String decrypt(String value,SecurityKey key, SecurityKey iv){
        return decrypt(value,key);
    }

    /**
     * 字节流加密
     *
     * @param inputStream 输入流
     * @return InputStream
     */
    @Override
    public InputStream encrypt(InputStream inputStream){
        return encrypt( inputStream,  null);
    }

    /**
     * 字节流解密
     *
     * @param inputStream 输入流
     * @return InputStream
     */
    @Override
    public InputStream decrypt(InputStream inputStream){

        return decrypt( inputStream,  null);
    }

    /**
     * 字节流加密
     * @param inputStream 输入流
     * @param key
     * @return
     */
    @Override
    public InputStream encrypt(InputStream inputStream, SecurityKey key) {
        try {
            // In encrypt mode CipherInputStreamSM4 does not use this size; any failure, including
            // a missing key, is logged and null is returned.
            return this.encrypt(inputStream,key,inputStream.available());
        } catch (Exception e) {
            log.error("文件加密失败：",e);
        }
        return null;
    }

    /**
     * 字节流加密
     *
     * @param factSize
     * @return InputStream
     */
    @Override
    public InputStream encrypt(InputStream inputStream ,long factSize) {
        return encrypt( inputStream,  null ,factSize);
    }

    @Override
    public InputStream encrypt(InputStream inputStream, SecurityKey key,long factSize) {
        if(inputStream == null)
            return inputStream;

        try {
            key = chooseSymmertrickKey(key);

            // The returned stream transforms lazily as it is read, so encryption errors appear
            // later as IOException from its read methods.
            CipherInputStreamSM4 cis = new CipherInputStreamSM4(inputStream, key.getByteValue(), 1 , factSize);

            return cis;
        } finally {
            if(this.fromCryptoService) {
                this.setFromCryptoService(false);
            }
        }
    }

    /**
     * 字节流解密
     *
     * @param key
     * @return InputStream
     */
    @Override
    public InputStream decrypt(InputStream inputStream, SecurityKey key) {
        try {
            // available() becomes factSize, which sets the length of the final 512-byte group; it
            // reports only what can be read without blocking, which for some streams is less than
            // the whole content.
            return this.decrypt(inputStream,key,inputStream.available());
        } catch (Exception e) {
           log.error("文件解密失败：",e);
        }
        return null;
    }

    @Override
    public InputStream decrypt(InputStream inputStream ,long factSize){

        return decrypt(inputStream,null,factSize);
    }

    @Override
    public InputStream decrypt(InputStream inputStream, SecurityKey key, long factSize) {
        if(inputStream == null)
            return inputStream;

        try {
            key = chooseSymmertrickKey(key);
            CipherInputStreamSM4 cis = new CipherInputStreamSM4(inputStream, key.getByteValue(), 0 , factSize);

            return cis;
        }  finally {
            if(this.fromCryptoService) {
                this.setFromCryptoService(false);
            }
        }
    }

    /**
     * 字节流加密
     * @param outputStream 输出流
     * @return OutputStream
     */
    @Override
    public OutputStream encrypt(OutputStream outputStream) {

        return encrypt(outputStream,null);
    }

    /**
     * 字节流解密
     * @param outputStream 输出流
     * @return OutputStream
     */
    @Override
    public OutputStream decrypt(OutputStream outputStream) {

        return decrypt(outputStream,null);
    }

    /**
     * 字节流加密
     * @param outputStream 输出流
     * @param key
     * @return OutputStream
     */
    @Override
    public OutputStream encrypt(OutputStream outputStream, SecurityKey key) {
        if(outputStream == null)
            return outputStream;

        try {
            key = chooseSymmertrickKey(key);
            // The output wrappers take no size, so the three-argument constructor passes 0.
            CipherOutputStreamSM4 cos = new CipherOutputStreamSM4(outputStream, key.getByteValue(), 1);

            return cos;
        } finally {
            if(this.fromCryptoService) {
                this.setFromCryptoService(false);
            }
        }
    }

    /**
     * 字节流解密
     * @param outputStream 输出流
     * @param key
     * @return OutputStream
     */
    @Override
    public OutputStream decrypt(OutputStream outputStream, SecurityKey key) {
        if(outputStream == null)
            return outputStream;

        try {
            key = chooseSymmertrickKey(key);
            // Bytes written to the returned stream are decoded before they reach outputStream.
            CipherOutputStreamSM4 cos = new CipherOutputStreamSM4(outputStream, key.getByteValue(), 0);

            return cos;
        }   finally {
            if(this.fromCryptoService) {
                this.setFromCryptoService(false);
            }
        }
    }

    @Override
    public void setEncryptedStandard(String standard) {

    }

    private String getEncryptedStandard(){
        return "CHINA" ;
    }

    /**
     *  摘要
     * @param value 待摘要值
     * @return String
     **/
    @Override
    public String hash(String value) {
        // Setting the standard on every call keeps hashing under "CHINA" whatever was set on the
        // shared delegate before.
        this.abstractEncryptionAlgorithm.setEncryptedStandard(getEncryptedStandard());
        return this.abstractEncryptionAlgorithm.hash(value);

    }

    /**
     *  摘要
     * @param value 待摘要值
     * @param salt 随机密钥
     * @return String
     **/
    @Override
    public String hash(String value,SecurityKey salt) {
        this.abstractEncryptionAlgorithm.setEncryptedStandard(getEncryptedStandard());
        return this.abstractEncryptionAlgorithm.hash(value,salt);

    }

    /**
     *  摘要
     * @param inputStream 待摘要值
     * @return String
     **/
    @Override
    public String hash(InputStream inputStream) {
        this.abstractEncryptionAlgorithm.setEncryptedStandard(getEncryptedStandard());
        return this.abstractEncryptionAlgorithm.hash(inputStream);
    }

    /**
     *  摘要
     * @param inputStream 待摘要值
     * @param salt 随机密钥
     * @return String
     **/
    @Override
    public String hash(InputStream inputStream, SecurityKey salt) {
        this.abstractEncryptionAlgorithm.setEncryptedStandard(getEncryptedStandard());
        return this.abstractEncryptionAlgorithm.hash(inputStream,salt);

    }

    /**
     *  摘要
     * @param file 待摘要文件
     * @return String
     **/
    @Override
    public String hash(File file) {
        this.abstractEncryptionAlgorithm.setEncryptedStandard(getEncryptedStandard());
        return this.abstractEncryptionAlgorithm.hash(file);
    }

    /**
     *  摘要
     * @param file 待摘要值
     * @param salt 随机密钥
     * @return String
     **/
    @Override
    public String hash(File file, SecurityKey salt) {
        this.abstractEncryptionAlgorithm.setEncryptedStandard(getEncryptedStandard());
        return this.abstractEncryptionAlgorithm.hash(file,salt);
    }

    /*
     * 获取公钥（不支持）
     */
    @Override
    public SecurityKey getPubKey() {
        return null;
    }

    /*
     * 获取共享密钥（不支持）
     */
    @Override
    public SecurityKey getSymmetricKey() {
        return null;
    }

    @Override
    public SecurityKey getSalt() {
        return null;
    }

    /**
     * 初始化缺省对称秘钥
     **/
    public void initDefSymmertrickKey(SecurityKey iv ,SecurityKey symKey) {
        symmetricKeyDef = symKey;
        ivDef = iv;
    }

    /**
     * Being static, defaults loaded through any instance serve every instance in the JVM;
     * initDefSymmertrickKey writes both of them.
     */
    static SecurityKey ivDef;
    static SecurityKey symmetricKeyDef;

    GetAlgKey getAlgKey;

    /**
     * 生成对称秘钥
     *
     * @return SecurityKey
     */
    @Override
    public SecurityKey createSymmetricSecurityKey() {
        return EncryptionAlgorithm.super.createSymmetricSecurityKey();
    }

    /**
     * 生成iv密钥
     *
     * @return SecurityKey
     */
    @Override
    public SecurityKey createSymmetricIvKey() {
        // The IV is generated by the same interface default as a symmetric key.
        return EncryptionAlgorithm.super.createSymmetricSecurityKey();
    }

    /**
     * A non-null argument is returned unchanged; otherwise the defaults are loaded if needed, then
     * a non-empty instance key is preferred over the default, and null comes back only when
     * neither exists.
     */
    private SecurityKey chooseSymmertrickKey(SecurityKey key) {
        if (key == null) {
            // Both defaults are reloaded when either is null; a loading failure is only logged,
            // and the null check below decides the outcome.
            if (null == symmetricKeyDef || null == ivDef) {
                try {
                    getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
                    getAlgKey.getDefaultSecurity();
                    initDefSymmertrickKey(new SecurityKey(getAlgKey.getDefSm4IV()),
                            new SecurityKey(getAlgKey.getDefSm4Key()));
                } catch (Exception e) {
                    log.error("初始化SM4默认密钥失败！", e);
                }
            }
            // An instance key with an empty value counts as unset.
            if (symmetricKey == null || "".equals(symmetricKey.getValue())) {
                if (null == symmetricKeyDef) {
                    log.error(">>>>>>>>>密钥初始化异常！当前系统无默认密钥...");
                    return null;
                }
                key = symmetricKeyDef;
            } else {
                key = symmetricKey;
            }
        }
        return key;
    }

    /**
     * hmac 基于SM3
     * @param data 待摘要数据
     * @return
     */
    @Override
    public String hmac(String data) {
        return hmac(data,null);
    }

    @Override
    public String hmac(File file) {
        return hmac(file,null);
    }

    @Override
    public String hmac(InputStream is) {
        return hmac(is,null);
    }

    @Override
    public boolean verifyHmac(String data, String hmacData) {
        return verifyHmac(data,null,hmacData);
    }

    @Override
    public boolean verifyHmac(File file, String hmacData) {
        return verifyHmac(file,null,hmacData);
    }

    @Override
    public boolean verifyHmac(InputStream is, String hmacData) {
        return verifyHmac(is,null,hmacData);
    }

    /**
     * hmac 基于SM3
     * @param data 待摘要数据
     * @return
     */
    @Override
    public String hmac(String data, SecurityKey key) {
        // Null or blank data returns null before any key lookup.
        if(null == data || StringUtils.isBlank(data)){
            return null ;
        }

        // A null key makes getByteValue() throw inside the try, so the method logs the error and
        // returns null.
        key = this.chooseSymmertrickKey(key);
        try {
            Digest sm3Digest = new SM3Digest();
            Mac sm3Hmac = new HMac(sm3Digest);
            sm3Hmac.init(new KeyParameter(key.getByteValue()));
            // The buffer size comes from the MAC: 32 bytes for SM3, which gives 64 hex characters.
            byte[] result = new byte[sm3Hmac.getMacSize()];

            // Data is always encoded as UTF-8 here, whatever encodings encrypt and decrypt use.
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            sm3Hmac.update(bytes, 0, bytes.length);
            sm3Hmac.doFinal(result, 0);

            return Hex.toHexString(result);
        } catch (Exception e) {
            log.error("HMAC运算失败。",e);
        }
        return null ;
    }

    @Override
    public String hmac(File file, SecurityKey key) {
        // The HMAC is taken over the file's hash string, not its raw bytes; verifyHmac for files
        // hashes the same way, so the two match.
        String hashData = this.hash(file);
        return this.hmac(hashData,key);
    }

    @Override
    public String hmac(InputStream is, SecurityKey key) {
        String hashData = this.hash(is);
        return this.hmac(hashData,key);
    }

    @Override
    public boolean verifyHmac(String data, SecurityKey key, String hmacData) {
        // Both blank counts as a match, while blank data with a non-blank MAC fails; for example,
        // ("", null) gives true and ("", "ab") gives false.
        if(StringUtils.isBlank(data) && StringUtils.isBlank(hmacData)){
            return true ;
        }
        if(StringUtils.isBlank(data)){
            return false ;
        }
        String newHmacData = this.hmac(data,key);
        // A failed recomputation, such as a missing key or a MAC error, is reported as a mismatch
        // rather than an exception.
        if(StringUtils.isBlank(newHmacData)){
            return false ;
        }
        if(hmacData == null){
            return false ;
        }
        // MessageDigest.isEqual takes time independent of where the bytes differ; the comparison
        // is case-sensitive, so an uppercase hex MAC does not match the lowercase one from hmac.
        return MessageDigest.isEqual(newHmacData.getBytes(StandardCharsets.UTF_8),
                hmacData.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean verifyHmac(File file, SecurityKey key, String hmacData) {
        String hashData = this.hash(file);
        return this.verifyHmac(hashData,key,hmacData);
    }

    @Override
    public boolean verifyHmac(InputStream is, SecurityKey key, String hmacData) {
        String hashData = this.hash(is);
        return this.verifyHmac(hashData,key,hmacData);
    }

}

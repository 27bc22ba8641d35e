/*
 * Hashes strings, streams and files into lowercase hex, using SM3 when the resolved standard is
 * "CHINA" and SHA-512 otherwise. Setters and getters hold a salt, a standard override and a tenant
 * key, and the hash methods read them on every call. The standard is the explicit one if set;
 * otherwise it comes from the tenant's stored setting or the manager's default. Encryption and
 * decryption overloads pass down to the fullest signature, which returns null here, and
 * decrypt(String) returns its input unchanged. Hash failures return "-1" and are logged rather
 * than thrown.
 */
package com.zalmevel.common.security.encryption;

import cfca.sadk.algorithm.sm2.SM3Digest;

import com.zalmevel.common.security.encryption.dao.GetAlgKey;
import com.zalmevel.common.security.encryption.tenant.TenantKeyComInfo;
import com.zalmevel.common.security.util.CryptoSpringContextHolder;
import com.zalmevel.common.security.util.EncryptionAlgorithmManager;
import com.zalmevel.common.security.util.SecurityKey;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractEncryptionAlgorithm implements EncryptionAlgorithm {

    private static final Logger log = LoggerFactory.getLogger(AbstractEncryptionAlgorithm.class);
    /**
     * Default salt used by hash(String), hash(InputStream) and encrypt(String); hash(File) ignores
     * it and passes null.
     */
    private SecurityKey salt;
    /**
     * When non-null, this overrides the tenant-derived standard in getEncryptedStandard.
     */
    private String encryptedStandard;
    private static final String ENCODEDEF = "UTF-8";
    private static final String TYPE = "SHA-512";
    /**
     * Explicit tenant override; getTenantKey falls back to the RPC context tenant when this is
     * null, empty or whitespace.
     */
    private String tenantKey = null;

    GetAlgKey getAlgKey;

    /**
     * Loads the current tenant's store config through the Spring-held GetAlgKey bean, but only
     * when TenantKeyComInfo reports that tenant as not yet initialised. Any failure is swallowed,
     * so construction always completes and later standard lookups use whatever TenantKeyComInfo
     * already holds.
     */
    public AbstractEncryptionAlgorithm() {
        // This local shadows the field, which is still null at construction, so a later
        // setTenantKey call does not change which tenant is loaded here.
        String tenantKey = TenantRpcContext.getCurrentTenantKey();
        if (!TenantKeyComInfo.isInit(tenantKey)) {
            try {
                getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
                getAlgKey.getTenantStoreConfig(tenantKey);
            } catch (Exception e) {
                // 不做特殊处理
            }
        }
    }


    @Override
    public void setSalt(SecurityKey salt) {
        this.salt = salt;
    }

    @Override
    public void setSymmetricKey(SecurityKey symmetrickey) {
    }

    @Override
    public void setAsymmetricKey(SecurityKey priKey, SecurityKey pubKey) {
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
        return this.salt;
    }

    @Override
    public String encrypt(String inputString) {
        // The chain runs encrypt(input, salt), then encrypt(input, "UTF-8", salt), which returns
        // null in this class.
        return encrypt(inputString, this.salt);
    }

    @Override
    public String encrypt(String inputString, String encoding) {
        // Passes a null key, so the stored salt is not applied on this path.
        return encrypt(inputString, encoding, null);
    }

    @Override
    public String decrypt(String value) {
        return value;
    }

    @Override
    public String encrypt(String inputString, SecurityKey key) {

        return encrypt(inputString, "UTF-8", key);
    }

    @Override
    public String encrypt(String inputString, String encoding, SecurityKey key) {

        return null;
    }

    @Override
    public String decrypt(String value, SecurityKey key) {

        return null;
    }

    @Override
    public String decrypt(String value, String encoding) {


        return null;
    }

    @Override
    public String decrypt(String value, String encoding, SecurityKey key) {

        return null;
    }

    @Override
    public InputStream encrypt(InputStream instream) {

        return null;
    }

    @Override
    public InputStream decrypt(InputStream instream) {

        return null;
    }

    @Override
    public InputStream encrypt(InputStream instream, SecurityKey key) {

        return null;
    }

    @Override
    public InputStream decrypt(InputStream instream, SecurityKey key) {

        return null;
    }

    @Override
    public OutputStream encrypt(OutputStream outStream) {

        return null;
    }

    @Override
    public OutputStream decrypt(OutputStream outstream) {

        return null;
    }

    @Override
    public OutputStream encrypt(OutputStream outstream, SecurityKey key) {

        return null;
    }

    @Override
    public OutputStream decrypt(OutputStream outstream, SecurityKey key) {

        return null;
    }


    @Override
    public void setEncryptedStandard(String standard) {
        this.encryptedStandard = standard;
    }

    @Override
    public String hash(String input) {
        return hash(input, this.salt);

    }

    /**
     * A null or empty input returns null instead of a digest. A salt is appended after the input
     * text before UTF-8 encoding: input "abc" with salt value "xyz" hashes the bytes of "abcxyz".
     */
    @Override
    public String hash(String input, SecurityKey salt) {
        String strResult = null;
        if (input == null || input.length() <= 0) {
            return strResult;
        }

        byte[] sourceData = null;
        try {
            if (salt != null) {
                sourceData = (input + salt.getValue()).getBytes(ENCODEDEF);
            }
            else {
                sourceData = input.getBytes(ENCODEDEF);
            }
        } catch (Exception e1) {
            log.error("原始数据解码失败：", e1);
        }
        // The standard is resolved on every call, so changing the tenant or the override between
        // calls changes which digest is produced.
        if (isChinaStand()){
            return hashSM3(sourceData);
        }
        return hashISO(sourceData);
    }

    @Override
    public String hash(InputStream inputStream) {
        return hash(inputStream, this.salt);
    }

    public String getTenantKey() {
        return StringUtils.isBlank(tenantKey) ? TenantRpcContext.getCurrentTenantKey() : tenantKey;
    }

    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    private String getEncryptedStandard() {
        if (encryptedStandard == null) {
            // A tenant setting of 0 selects "CHINA"; any other value defers to the manager's
            // global standard.
            return TenantKeyComInfo.get(getTenantKey()) == 0 ? "CHINA"
                    : EncryptionAlgorithmManager.getEncryptedStandard();
        }
        return encryptedStandard;
    }

    private String hashSM3(byte[] srcData){
        // 国密Hash计算
        SM3Digest digest = new SM3Digest();
        digest.update(srcData, 0, srcData.length);
        // SM3 yields 32 bytes, which getHexString turns into 64 hex characters.
        byte[] hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
        byte[] re = hash;
        if (re.length < 1) {
            log.error(">>>>>SM3 hash计算失败！", new RuntimeException("SM3 hash计算失败！"));
            // "-1" is the failure marker shared by every hash helper.
            return "-1";
        }
        return getHexString(re);
    }

    private String hashSM3(InputStream inputStream, SecurityKey salt){
        SM3Digest digest = new SM3Digest();
        if (salt != null) {
            // Unlike the string path, the salt is fed in before the data as a prefix and encoded
            // with the platform default charset. A salted stream hash therefore differs from a
            // salted string hash of the same text.
            digest.update(salt.getValue().getBytes(), 0, salt.getValue().getBytes().length);
        }
        byte[] buffer = new byte[1024];
        int length = -1;
        try {
            // Reads 1024-byte chunks until end of stream; the stream is consumed but not closed,
            // so the caller keeps ownership of it.
            while ((length = inputStream.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, length);
            }
            byte[] hash = new byte[digest.getDigestSize()];
            digest.doFinal(hash, 0);
            return getHexString(hash);
        } catch (Exception e) {
            log.error(">>>>>SM3 input流hash计算失败！",e);
            return "-1";
        }
    }

    private String hashISO(byte[] srcData){
        try {
            // SHA-512 yields 64 bytes, or 128 hex characters.
            MessageDigest messageDigest = MessageDigest.getInstance(TYPE);
            messageDigest.update(srcData);
            byte byteBuffer[] = messageDigest.digest();
            return getHexString(byteBuffer);
        } catch (NoSuchAlgorithmException e) {
            log.error(">>>>>hash计算失败！", e);
        }
        return "-1";
    }

    private String hashISO(InputStream inputStream, SecurityKey salt){
        byte[] buffer = new byte[1024];
        int length = -1;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(TYPE);
            if (salt != null) {
                // The salt is prefixed with default-charset bytes, matching hashSM3's stream
                // variant so both standards treat salts the same way.
                messageDigest.update(salt.getValue().getBytes(), 0, salt.getValue().getBytes().length);
            }
            while ((length = inputStream.read(buffer, 0, 1024)) != -1) {
                messageDigest.update(buffer, 0, length);
            }
            byte byteBuffer[] = messageDigest.digest();
            return getHexString(byteBuffer);
        } catch (Exception e) {
            log.error(">>>>>input流hash计算失败！",e);
        }
        return "-1";
    }

    /**
     * Each byte is masked to 0–255 and written as two lowercase hex digits. For example, byte -5
     * becomes 251 and then "fb", and byte 10 becomes "a", padded to "0a".
     */
    private String getHexString(byte[] byteBuffer) {
        StringBuffer strHexString = new StringBuffer();
        for (int i = 0; i < byteBuffer.length; i++) {
            String hex = Integer.toHexString(0xFF & byteBuffer[i]);
            if (hex.length() == 1) {
                strHexString.append('0');
            }
            strHexString.append(hex);
        }
        return strHexString.toString();
    }


    @Override
    public String hash(InputStream inputStream, SecurityKey salt) {
        String strResult = null;
        // A null stream returns null, while I/O failures return "-1". An empty stream still
        // produces a digest of the salt alone, or of nothing.
        if (inputStream == null) {
            return strResult;
        }

        if (getEncryptedStandard().equalsIgnoreCase("CHINA")) {
            return hashSM3(inputStream, salt);
        }

        return hashISO(inputStream, salt);
    }

    @Override
    public String hash(File file) {
        // Passes a null salt, so the stored salt is not used for files.
        return hash(file, null);
    }

    @Override
    public String hash(File file, SecurityKey salt) {
        InputStream in = null;
        // The file is opened here and closed in the finally block even after a successful return.
        // A missing file is logged and yields "-1", and errors on close are ignored.
        try {
            in = new FileInputStream(file);
            if (getEncryptedStandard().equalsIgnoreCase("CHINA")) {
                return hashSM3(in, salt);
            }
            return hashISO(in, salt);
        } catch (FileNotFoundException e) {
            log.error(">>>>>文件hash计算失败!", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return "-1";
    }

    /**
     * Only hash(String, SecurityKey) calls this; the stream and file paths repeat the same
     * comparison inline.
     */
    private boolean isChinaStand() {
        return getEncryptedStandard().equalsIgnoreCase("CHINA");
    }
}

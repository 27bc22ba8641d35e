/*
 * Encrypts, decrypts, signs and verifies strings with RSA, or hands every such call to an SM2
 * implementation when the resolved standard is "CHINA". Each call first resolves the standard: an
 * explicit value set on the instance wins; otherwise it comes from the tenant's stored setting or
 * the global manager. Keys are chosen in a fixed order: a key passed to the call, then the
 * instance key pair, then a process-wide default pair that is loaded lazily from the GetAlgKey
 * bean. Hashing, and the hashing step inside file and stream signing, is delegated to an
 * AbstractEncryptionAlgorithm. Every encrypt, decrypt, sign and verify call clears the
 * fromCryptoService flag when it finishes.
 */
package com.zalmevel.common.security.encryption;

import com.zalmevel.common.security.encryption.dao.GetAlgKey;
import com.zalmevel.common.security.encryption.sm.sm2.util.SM2EncryptionAlgorithm;
import com.zalmevel.common.security.encryption.tenant.TenantKeyComInfo;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.rpc.service.CryptoRpcService;
import com.zalmevel.common.security.rpc.service.impl.CryptoRpcServiceImpl;
import com.zalmevel.common.security.util.CryptoSpringContextHolder;
import com.zalmevel.common.security.util.EncryptionAlgorithmManager;
import com.zalmevel.common.security.util.SecurityKey;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsymmetricEncryptionAlgorithm implements EncryptionAlgorithm {
    /**
     * Explicit standard name; while null, getEncryptedStandard derives it from the current tenant
     * on every call.
     */
    private String encryptedStandard;
    /**
     * Raw Base64 instance keys; the parsed forms used for cipher work are held in publicKey and
     * privateKey, which setAsymmetricKey fills.
     */
    private SecurityKey pri;
    private SecurityKey pub;
    private static final Logger log = LoggerFactory.getLogger(AsymmetricEncryptionAlgorithm.class);

    //密钥算法
    private static final String ALG = "RSA";
    //加密算法
    private static final String ALG_MODE = "RSA/ECB/PKCS1Padding";
    //编码方式
    private static final String ENCODE_DEF = "utf-8";

    /**
     * Receives every call while the standard is "CHINA", and also serves as a fallback in RSA-mode
     * decryption.
     */
    SM2EncryptionAlgorithm sm2EncryptionAlgorithm = new SM2EncryptionAlgorithm();
    /**
     * Does the actual hashing; before each use it is told the standard, because hash output
     * depends on it.
     */
    EncryptionAlgorithm abstractEncryptionAlgorithm = new AbstractEncryptionAlgorithm();
    GetAlgKey getAlgKey;
    /**
     * Per-instance tenant override; while blank, getTenantKey falls back to the tenant in the RPC
     * call context.
     */
    private String tenantKey = null;

    CryptoRpcService cryptoRpcService;

    public AsymmetricEncryptionAlgorithm() {
        // This local reads the context tenant directly and does not set the tenantKey field, so a
        // later setTenantKey call does not rerun this initialisation.
        String tenantKey = TenantRpcContext.getCurrentTenantKey();
        this.cryptoRpcService = CryptoSpringContextHolder.getBean(CryptoRpcServiceImpl.class);
        // Asks GetAlgKey to load the tenant's store configuration only once per tenant; a failure
        // is logged and the instance is still built.
        if (!TenantKeyComInfo.isInit(tenantKey)) {
            try {
                getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
                getAlgKey.getTenantStoreConfig(tenantKey);
            } catch (Exception e) {
                log.error("初始化RSA默认密钥失败!", e);
            }
        }
    }

    @Override
    public JSONObject createAsymmetricSecurityKey() {
        // Under the "CHINA" standard, SM2 produces the key pair and no RSA keys are made.
        if (this.isChinaStand()) return sm2EncryptionAlgorithm.createAsymmetricSecurityKey();
        try {
            JSONObject json = new JSONObject();
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
            // The 2048-bit size is what fixes the 245-byte plaintext limit enforced in
            // encryptedISO.
            keyPairGenerator.initialize(2048);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();
            // getEncoded yields X.509 SubjectPublicKeyInfo and PKCS#8 bytes, the same formats
            // getPublicKey and getPrivateKey parse back. Any exception makes the method return
            // null.
            json.put("publicKey", Base64.encodeBase64String(publicKey.getEncoded()));
            json.put("privateKey", Base64.encodeBase64String(privateKey.getEncoded()));
            return json;
        } catch (Exception e) {
            log.error("RSA密钥生成失败！", e);
        }
        return null;
    }

    @Override
    public void setSalt(SecurityKey salt) {
    }

    @Override
    public void setSymmetricKey(SecurityKey symmetricKey) {

    }

    @Override
    public void setAsymmetricKey(SecurityKey priKey, SecurityKey pubKey) {
        // In SM2 mode the keys go only to the SM2 delegate, and pri/pub on this instance keep
        // their previous values.
        if (this.isChinaStand()) {
            sm2EncryptionAlgorithm.setAsymmetricKey(priKey, pubKey);
            return;
        }
        // The raw keys are stored before parsing. If parsing throws, pri/pub hold the new values
        // while publicKey or privateKey may still hold earlier ones, or null.
        this.pri = priKey;
        this.pub = pubKey;
        try {
            publicKey = getPublicKey(pub);
            privateKey = getPrivateKey(pri);
        } catch (Exception e) {
            log.error(">>>>>rsa设置密钥失败！", e);
        }
    }

    @Override
    public String encrypt(String value) {
        return encrypt(value, ENCODE_DEF, null);
    }

    @Override
    public String encrypt(String value, String encode) {
        return encrypt(value, encode, null);
    }

    @Override
    public String decrypt(String value) {
        return decrypt(value, (SecurityKey) null);
    }

    @Override
    public String encrypt(String value, SecurityKey key) {
        return encrypt(value, ENCODE_DEF, key);
    }


    public String getTenantKey() {
        // Example: tenantKey of " " counts as blank, so the context tenant is returned instead.
        return (StringUtils.isBlank(tenantKey)) ? TenantRpcContext.getCurrentTenantKey() : tenantKey;
    }

    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        // Kept in step with the SM2 delegate so both resolve keys for the same tenant.
        sm2EncryptionAlgorithm.setTenantKey(tenantKey);
    }

    @Override
    public String encrypt(String value, String encoding, SecurityKey key) {
        // A null encoding falls back to UTF-8 on the next line, and a null value short-circuits
        // before any standard or key lookup.
        if (value == null) return null;
        if (encoding == null) encoding = ENCODE_DEF;
        // "-1" is the failure marker returned when the plaintext is too long or the SM2 path
        // yields it; when an exception is caught, the same marker comes back.
        String result = "-1";
        if (this.isChinaStand()) {
            result = sm2EncryptionAlgorithm.encrypt(value, encoding, key);
        } else {
            try {
                //获得公钥
                PublicKey chosenKey = this.choosePublicKey(key);
                byte[] msgBytes;
                msgBytes = value.getBytes(encoding);
                // encryptedISO returns null, without throwing, when the byte length exceeds 245.
                // Example: 100 Chinese characters take 300 UTF-8 bytes and give "-1".
                byte[] results = encryptedISO(msgBytes, chosenKey);
                if (results == null) {
                    return result;
                } else {
                    // Ciphertext is returned as lowercase hex. A 2048-bit key gives 256 bytes,
                    // which is 512 hex characters.
                    return Hex.toHexString(results);
                }

            } catch (Exception e) {
                log.error(">>>>>rsa加密失败！", e);
            } finally {
                // Runs on success, failure and early return alike, so the flag only covers a
                // single call.
                setFromCryptoService(false);
            }
        }
        return result;
    }

    /**
     * Per-call marker that a caller can set before an operation; each encrypt, decrypt, sign and
     * verify resets it to false.
     */
    private boolean fromCryptoService = false;

    @Override
    public boolean fromCryptoService() {
        return this.fromCryptoService;
    }

    @Override
    public void setFromCryptoService(boolean fromCryptoService) {
        this.fromCryptoService = fromCryptoService;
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
        // Unlike encrypt, failures here produce null and never "-1".
        if (value == null) return null;
        if (encode == null) encode = ENCODE_DEF;
        String result = null;
        // In SM2 mode, SM2 is tried first, and the RSA block below still runs. An RSA result
        // replaces the SM2 one only when RSA decryption succeeds.
        if (this.isChinaStand()) {
            result = sm2EncryptionAlgorithm.decrypt(value, encode, key);
        }

        try {
            if (result == null || this.isChinaStand()) {
                //获得私钥
                PrivateKey chosenKey = this.choosePrivateKey(getSecurityKey(key));
                byte[] bytes = null;
                try {
                    // Input format is guessed from its characters. "3fa0" has no '=', '+' or '/'
                    // and is read as hex; "q+Zx==" is read as Base64.
                    if (!value.endsWith("=") && !value.contains("+") && !value.contains("/")) {
                        bytes = Hex.decode(value);
                    } else {
                        bytes = Base64.decodeBase64(value);
                    }

                } catch (Exception e) {
                    // Base64 text made only of letters and digits first goes down the hex branch;
                    // when hex decoding throws, it is reread here as Base64.
                    bytes = Base64.decodeBase64(value);
                }
                // decryptedISO logs and returns null on padding or key mismatch, so the result
                // stays null and the SM2 fallback below can run.
                byte[] re = decryptedISO(bytes, chosenKey);
                if (re != null) {
                    try {
                        result = new String(re, encode);
                    } catch (Exception e) {
                        log.error(">>>>>rsa解密失败！", e);
                    }
                }
            }
            if (result == null) {
                if (!this.isChinaStand()) {
                    // In RSA mode, ciphertext that RSA could not decrypt is tried as SM2. Output
                    // that isGarbled flags for this encoding is discarded, and null is returned.
                    result = sm2EncryptionAlgorithm.decrypt(value, encode, key);
                    if (result != null && this.isGarbled(result, encode)) result = null;
                }
            }
        } finally {
            setFromCryptoService(false);
        }
        return result;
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
        // Stream encryption has no RSA form here; both stream overloads, including the keyless
        // ones that delegate to them, throw.
        throw new RuntimeException("unsupport encrypt for inputstream with rsa");
    }

    @Override
    public InputStream decrypt(InputStream inputStream, SecurityKey key) {
        throw new RuntimeException("unsupport decrypt for inputstream with rsa");
    }

    @Override
    public OutputStream encrypt(OutputStream outputStream) {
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
        encryptedStandard = standard;
    }

    @Override
    public String hash(String value) {
        // The resolved standard is pushed to the delegate before each hash, so a tenant-derived
        // "CHINA" setting also applies to hashing.
        abstractEncryptionAlgorithm.setEncryptedStandard(this.getEncryptedStandard());
        return abstractEncryptionAlgorithm.hash(value);
    }

    @Override
    public String hash(String value, SecurityKey salt) {
        abstractEncryptionAlgorithm.setEncryptedStandard(this.getEncryptedStandard());
        return abstractEncryptionAlgorithm.hash(value, salt);
    }

    @Override
    public String hash(InputStream inputStream) {
        abstractEncryptionAlgorithm.setEncryptedStandard(this.getEncryptedStandard());
        return abstractEncryptionAlgorithm.hash(inputStream);
    }

    @Override
    public String hash(InputStream inputStream, SecurityKey salt) {
        abstractEncryptionAlgorithm.setEncryptedStandard(this.getEncryptedStandard());
        return abstractEncryptionAlgorithm.hash(inputStream, salt);
    }

    @Override
    public String hash(File file) {
        abstractEncryptionAlgorithm.setEncryptedStandard(this.getEncryptedStandard());
        return abstractEncryptionAlgorithm.hash(file);
    }

    @Override
    public String hash(File file, SecurityKey salt) {
        abstractEncryptionAlgorithm.setEncryptedStandard(this.getEncryptedStandard());
        return abstractEncryptionAlgorithm.hash(file, salt);
    }

    @Override
    public SecurityKey getPubKey() {
        // Under SM2, the SM2 delegate's public key is returned, and RSA defaults are never loaded.
        if (this.isChinaStand()) return sm2EncryptionAlgorithm.getPubKey();
        // Lazily loads the process-wide default pair on first use; GetAlgKey must fetch the
        // defaults before its getters are read.
        if (pubDef == null) {
            try {
                getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
                getAlgKey.getDefaultSecurity();
                initDefSymmetricKey(new SecurityKey(getAlgKey.getDefAsymPriKey()), new SecurityKey(getAlgKey.getDefAsymPubKey()));
            } catch (Exception e) {
                log.error("初始化RSA默认密钥失败!", e);
            }
        }
        // The instance public key wins over the default; this is null when neither is set and
        // loading failed.
        return pub == null ? pubDef : pub;
    }

    @Override
    public SecurityKey getSymmetricKey() {
        return null;
    }

    @Override
    public SecurityKey getSalt() {
        return null;
    }


    //    static들
    static volatile SecurityKey priDef;
    /**
     * Defaults are static and shared by every instance. The volatile raw keys act as the "already
     * loaded" test, and their parsed forms sit in publicKeyDef and privateKeyDef.
     */
    static volatile SecurityKey pubDef;
    private static PublicKey publicKeyDef;
    private static PrivateKey privateKeyDef;
    /**
     * Parsed forms of pub and pri. They are only filled by setAsymmetricKey and are read when both
     * raw instance keys are non-null.
     */
    private PublicKey publicKey;
    private PrivateKey privateKey;


    /**
     * Despite its name, it installs the default asymmetric pair. Both parsed keys are attempted
     * before the raw values are published.
     */
    void initDefSymmetricKey(SecurityKey priKey, SecurityKey pubkey) {
        try {
            publicKeyDef = getPublicKey(pubkey);
            privateKeyDef = getPrivateKey(priKey);
        } catch (Exception e) {
            log.error(">>>>>rsa初始化默认密钥失败！", e);
        }
        // The raw defaults are set even if parsing failed. Later calls then see them as loaded and
        // do not retry, while the parsed defaults may be null.
        priDef = priKey;
        pubDef = pubkey;
    }

    private String getEncryptedStandard() {
        if (encryptedStandard == null) {
            // With no explicit standard, a tenant value of 0 from TenantKeyComInfo selects
            // "CHINA"; any other value defers to the global manager's standard.
            return TenantKeyComInfo.get(this.getTenantKey()) == 0 ? "CHINA" : EncryptionAlgorithmManager.getEncryptedStandard();
        } else {
            return encryptedStandard;
        }
    }

    /**
     * Resolves the private key in this order: a given key parsed fresh, else the instance pair if
     * both halves are set, else the static default. It returns null only when no pair exists at
     * all.
     */
    private PrivateKey choosePrivateKey(SecurityKey key) {
        PrivateKey chosenKey = null;
        if (key == null) {
            if (pubDef == null || priDef == null) {
                try {
                    getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
                    getAlgKey.getDefaultSecurity();
                    initDefSymmetricKey(new SecurityKey(getAlgKey.getDefAsymPriKey()), new SecurityKey(getAlgKey.getDefAsymPubKey()));
                } catch (Exception e) {
                    log.error("初始化RSA默认密钥失败!", e);
                }
            }
            // The instance pair is required as a whole; a lone pri without pub falls through to
            // the defaults.
            if (pub != null && pri != null) {
                chosenKey = privateKey;
            } else if (pubDef != null && priDef != null) {
                chosenKey = privateKeyDef;
            } else {
                log.error(">>>>>>>>>密钥初始化异常！当前系统无默认密钥...");
                return null;
            }
        } else {
            try {
                // A parse failure is logged and null is returned, and decryptedISO then fails and
                // logs in turn.
                chosenKey = getPrivateKey(key);
            } catch (Exception e) {
                log.error(">>>>>rsa设置私钥失败！当前系统无默认密钥...", e);
            }
        }
        return chosenKey;
    }

    /**
     * Mirrors choosePrivateKey for the public side, including the same lazy default loading.
     */
    private PublicKey choosePublicKey(SecurityKey key) {
        PublicKey chosenKey = null;
        if (key == null) {
            if (pubDef == null || priDef == null) {
                try {
                    getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
                    getAlgKey.getDefaultSecurity();
                    initDefSymmetricKey(new SecurityKey(getAlgKey.getDefAsymPriKey()), new SecurityKey(getAlgKey.getDefAsymPubKey()));
                } catch (Exception e) {
                    log.error("初始化RSA默认密钥失败!", e);
                }
            }
            if (pub != null && pri != null) {
                chosenKey = publicKey;
            } else if (pubDef != null && priDef != null) {
                chosenKey = publicKeyDef;
            } else {
                log.error(">>>>>>>>>密钥初始化异常！");
                return null;
            }
        } else {
            try {
                chosenKey = getPublicKey(key);
            } catch (Exception e) {
                log.error(">>>>>rsa设置公钥失败！", e);
            }
        }
        return chosenKey;
    }

    public static void main(String[] args) throws Exception {
    }

    /**
     * 初始化公钥
     *
     * @param pub
     * @return
     * @throws Exception
     */
    private static PublicKey getPublicKey(SecurityKey pub) throws Exception {
        //通过X509编码的Key指令获得公钥对象
        byte[] ks = Base64.decodeBase64(pub.getValue().getBytes(ENCODE_DEF));
        // X.509 SubjectPublicKeyInfo is expected; a raw PKCS#1 RSA key fails in generatePublic.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(ks);
        KeyFactory kf = KeyFactory.getInstance(ALG);
        return kf.generatePublic(spec);
    }

    /**
     * Same steps as getPublicKey, but it expects PKCS#8 bytes, the format
     * createAsymmetricSecurityKey emits.
     */
    private static PrivateKey getPrivateKey(SecurityKey pri) throws Exception {
        //通过PKCS#8编码的Key指令获得私钥对象
        byte[] keyBytes = pri.getValue().getBytes(ENCODE_DEF);
        byte[] ks = Base64.decodeBase64(keyBytes);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(ks);
        KeyFactory kf = KeyFactory.getInstance(ALG);
        return kf.generatePrivate(spec);
    }


    /**
     * 对数据解密
     *
     * @param bytes
     * @param key
     * @return
     */
    private byte[] decryptedISO(byte[] bytes, PrivateKey key) {
        byte[] re = null;
        try {
            // A new Cipher is made per call; PKCS#1 v1.5 padding must match what encryptedISO
            // used.
            Cipher cipher = Cipher.getInstance(ALG_MODE);
            cipher.init(Cipher.DECRYPT_MODE, key);
            re = cipher.doFinal(bytes);
        } catch (Exception e) {
            log.error(">>>>>rsa解密失败！", e);
        }
        return re;
    }

    private SecurityKey getSecurityKey(SecurityKey key) {
        if (key == null) {
            // The non-short-circuit '|' evaluates both sides, but the outcome is the same: the
            // instance pri is used only when both pri and pub are set, otherwise priDef.
            key = (pub == null | pri == null) ? priDef : pri;
        }
        return key;
    }


    private byte[] encryptedISO(byte[] msgBytes, PublicKey key) throws Exception {
        byte[] results = null;
        // 245 is 256 bytes for a 2048-bit modulus minus the 11-byte minimum PKCS#1 v1.5 padding.
        // Longer input gets null rather than an exception.
        if (msgBytes.length > 245) {
            log.error(">>>>>rsa加密数据长度过长");
        } else {
            Cipher cipher = Cipher.getInstance(ALG_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            results = cipher.doFinal(msgBytes);
        }
        return results;
    }

    private boolean isChinaStand() {
        // Case-insensitive, so "china" and "China" also route to SM2.
        return this.getEncryptedStandard().equalsIgnoreCase("CHINA");
    }

    //签名算法
    private static final String SIGN_TYPE = "SHA1withRSA";

    @Override
    public String sign(String value) {
        return sign(value, null);
    }

    @Override
    public String sign(String value, SecurityKey priKey) {
        if (this.isChinaStand()) return sm2EncryptionAlgorithm.sign(value, priKey);
        try {
            // The key falls back from the argument to the instance key to the static default. This
            // method never triggers lazy default loading, so priDef is only present after an
            // earlier call loaded it.
            if (priKey == null) priKey = pri;
            if (priKey == null) priKey = priDef;
            if (priKey == null) {
                log.error("系统默认公钥不存在，无法签名！");
                return null;
            }
            Signature signet = Signature.getInstance(SIGN_TYPE);
            signet.initSign(this.parseString2PrivateKey(priKey.getValue()));
            signet.update(value.getBytes(ENCODE_DEF));
            // The signature is hex-encoded; verifySign accepts hex or Base64.
            return Hex.toHexString(signet.sign());
        } catch (Exception e) {
            log.error("签名失败!", e);
        } finally {
            setFromCryptoService(false);
        }
        return null;
    }

    public PrivateKey parseString2PrivateKey(String privateKeyBase64Encoded) throws Exception {
        // Same parse as getPrivateKey, except that the Base64 decoder takes the String directly.
        return KeyFactory.getInstance(ALG).generatePrivate(new PKCS8EncodedKeySpec(new Base64().decode(privateKeyBase64Encoded)));
    }

    @Override
    public boolean verifySign(String value, String signData) {
        return verifySign(value, null, signData);
    }

    @Override
    public boolean verifySign(String value, SecurityKey pubKey, String signData) {
        // verifySign(value, signData) passes a null key, and it resolves here to pub, then pubDef.
        if (this.isChinaStand()) return sm2EncryptionAlgorithm.verifySign(value, pubKey, signData);
        try {
            if (pubKey == null) pubKey = pub;
            if (pubKey == null) pubKey = pubDef;
            if (pubKey == null) {
                log.error("系统默认公钥不存在，无法验签！");
                return false;
            }
            Signature signetCheck = Signature.getInstance(SIGN_TYPE);
            signetCheck.initVerify(this.parseString2PublicKey(pubKey.getValue()));
            signetCheck.update(value.getBytes(ENCODE_DEF));
            byte[] signBytes = null;
            try {
                // Hex is tried first, and Base64 is used when hex decoding throws.
                signBytes = Hex.decode(signData);
            } catch (Exception e) {
                signBytes = Base64.decodeBase64(signData);
            }
            return signetCheck.verify(signBytes);
        } catch (Exception e) {
            // An exception is logged only when the key in use equals the default public key; with
            // other keys it is silent, and false is returned either way.
            if (pubKey != null && pubDef != null && pubKey.getValue().equals(pubDef.getValue()))
                log.error("验签失败！", e);
        } finally {
            setFromCryptoService(false);
        }
        return false;
    }

    public PublicKey parseString2PublicKey(String publicKeyBase64Encoded) throws Exception {
        return KeyFactory.getInstance(ALG).generatePublic(new X509EncodedKeySpec(new Base64().decode(publicKeyBase64Encoded)));
    }

    @Override
    public String sign(File file) {
        return this.sign(file, null);
    }

    @Override
    public String sign(File file, SecurityKey priKey) {
        String hashData = null;
        // This passes the raw field, which may be null, instead of the tenant-resolved standard
        // that the hash methods use. The digest string is then signed as ordinary text.
        abstractEncryptionAlgorithm.setEncryptedStandard(this.encryptedStandard);
        hashData = abstractEncryptionAlgorithm.hash(file);
        return sign(hashData, priKey);
    }

    @Override
    public String sign(InputStream is) {
        return this.sign(is, null);
    }

    @Override
    public String sign(InputStream is, SecurityKey priKey) {
        String hashData = null;
        abstractEncryptionAlgorithm.setEncryptedStandard(this.encryptedStandard);
        hashData = abstractEncryptionAlgorithm.hash(is);
        return sign(hashData, priKey);
    }

    @Override
    public boolean verifySign(File file, String signData) {
        return this.verifySign(file, null, signData);
    }

    @Override
    public boolean verifySign(File file, SecurityKey pubKey, String signData) {
        String hashData = null;
        abstractEncryptionAlgorithm.setEncryptedStandard(this.encryptedStandard);
        // Verification rehashes the file the same way sign(File) does, so both sides must see the
        // same standard to produce matching digest text.
        hashData = abstractEncryptionAlgorithm.hash(file);
        return this.verifySign(hashData, pubKey, signData);
    }

    @Override
    public boolean verifySign(InputStream is, String signData) {
        return this.verifySign(is, null, signData);
    }

    @Override
    public boolean verifySign(InputStream is, SecurityKey pubKey, String signData) {
        String hashData = null;
        abstractEncryptionAlgorithm.setEncryptedStandard(this.encryptedStandard);
        hashData = abstractEncryptionAlgorithm.hash(is);
        return this.verifySign(hashData, pubKey, signData);
    }
}

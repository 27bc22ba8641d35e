/*
 * Implements the EncryptionAlgorithm contract for SM2 on the sm2p256v1 curve: point-based
 * public-key encryption that emits hex C1C3C2 ciphertext, decryption that checks the C3 digest
 * before returning plaintext, SM2-with-SM3 signing and verifying through the BouncyCastle
 * provider, and key pair generation. The string encrypt, decrypt, sign and verify paths choose a
 * key in the same order: an explicitly passed key first, then the instance pair from
 * setAsymmetricKey, then a static default pair shared by every instance and loaded on demand from
 * the GetAlgKey bean. Hashing, and signing or verifying files and streams, go through one
 * AbstractEncryptionAlgorithm delegate set to the "CHINA" standard, so a file or stream signature
 * covers its hash string. The string encrypt, sign and verify methods reset the fromCryptoService
 * flag in a finally block. decrypt_js decodes hex ciphertext with the BigIntegerJS, ECPointFp and
 * word-array helpers instead of BouncyCastle points.
 */
package com.zalmevel.common.security.encryption.sm.sm2.util;

import com.zalmevel.common.security.encryption.AbstractEncryptionAlgorithm;
import com.zalmevel.common.security.encryption.EncryptionAlgorithm;
import com.zalmevel.common.security.encryption.dao.GetAlgKey;
import com.zalmevel.common.security.encryption.sm.sm2.cipher.Cipher;
import com.zalmevel.common.security.encryption.sm.sm2.cipher.ECCurveFp;
import com.zalmevel.common.security.encryption.sm.sm2.cipher.ECPointFp;
import com.zalmevel.common.security.encryption.sm.sm2.entity.BigIntegerJS;
import com.zalmevel.common.security.encryption.sm.sm2.entity.KjurCryptoEcdsa;
import com.zalmevel.common.security.encryption.sm.sm2.entity.Sm2;
import com.zalmevel.common.security.encryption.sm.sm2.vo.Sm2KeyVO;
import com.zalmevel.common.security.encryption.sm.sm2.vo.WordArrayVO;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.rpc.service.CryptoRpcService;
import com.zalmevel.common.security.rpc.service.impl.CryptoRpcServiceImpl;
import com.zalmevel.common.security.util.CryptoSpringContextHolder;
import com.zalmevel.common.security.util.SecurityKey;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SM2EncryptionAlgorithm implements EncryptionAlgorithm {

    private final static Logger logger = LoggerFactory.getLogger(SM2EncryptionAlgorithm.class);
    private static final int BUFFER_SIZE = 102400;

    public static final String UTF8_ENCODING = "UTF-8";
    private String encryptedStandard;
    /**
     * Instance key pair; choosePublicKey and choosePrivateKey use it only when both halves are
     * non-null, otherwise they fall back to the static pair.
     */
    private SecurityKey pri;
    private SecurityKey pub;
    /**
     * Static default pair shared by all instances; written through initDefSymmetricKey and loaded
     * from GetAlgKey whenever either half is still null.
     */
    static SecurityKey priDef;
    static SecurityKey pubDef;
    private BouncyCastleProvider provider;
    /**
     * When blank, getTenantKey falls back to the tenant of the current RPC context.
     */
    private String tenantKey = null;

    CryptoRpcService cryptoRpcService;

    /**
     * Curve parameters, spec and key factory are used only by sign and verifySign to build
     * BouncyCastle key objects; if the constructor fails they stay null, and the resulting
     * exception inside those methods is caught, giving null or false.
     */
    private X9ECParameters parameters;
    private ECParameterSpec ecParameterSpec;
    private KeyFactory keyFactory;

    /**
     * Every step runs in one try, so if the bean lookup on the first line throws, the provider and
     * curve fields are never set; the error is only logged and the object is still returned.
     */
    public SM2EncryptionAlgorithm() {
        try {
            this.cryptoRpcService = CryptoSpringContextHolder.getBean(CryptoRpcServiceImpl.class);
            this.provider = new BouncyCastleProvider();
            this.parameters = GMNamedCurves.getByName("sm2p256v1");
            // Spec assembled from the curve, base point G, order N and cofactor H of sm2p256v1.
            this.ecParameterSpec = new ECParameterSpec(parameters.getCurve(), parameters.getG(), parameters.getN(), parameters.getH());
            this.keyFactory = KeyFactory.getInstance("EC", this.provider);
        } catch (Exception e) {
            logger.error("初始化SM2失败！", e);
        }
    }

    public String getTenantKey() {
        // 已设置租户时用已设置的值，否则取当前上下文的租户
        return StringUtils.isBlank(this.tenantKey) ? TenantRpcContext.getCurrentTenantKey() : this.tenantKey;
    }

    /**
     * 设置租户key
     *
     * @param tenantKey
     */
    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * 非对称加密，生成密钥
     */
    @Override
    public JSONObject createAsymmetricSecurityKey() {
        // Returns a JSON object with "privateKey" and "publicKey" from the Sm2KeyVO inner getters,
        // or null when generation throws.
        try {
            Sm2KeyVO sm2KeyVO = generateKeyPair();
            JSONObject json = new JSONObject();
            json.put("privateKey",sm2KeyVO.innerGetPrivateKey());
            json.put("publicKey",sm2KeyVO.innerGetPublicKey());
            return json;
        } catch (Exception e) {
            logger.error("生成SM2密钥失败！", e);
        }
        return null;
    }

    /**
     * @return 生成密钥对
     */
    public static Sm2KeyVO generateKeyPair() {
        Sm2 sm2 = Sm2.instance();
        AsymmetricCipherKeyPair key = null;
        // Regenerates until BigInteger.toByteArray of d is exactly 32 bytes; since that array is
        // two's complement, a d with its top bit set yields 33 bytes and a d below 2^247 yields 31
        // or fewer, so only 2^247 <= d < 2^255 is kept.
        do {
            key = sm2.ecc_key_pair_generator.generateKeyPair();
        } while (((ECPrivateKeyParameters) key
                .getPrivate()).getD().toByteArray().length != 32);

        ECPrivateKeyParameters ecpriv = (ECPrivateKeyParameters) key
                .getPrivate();
        ECPublicKeyParameters ecpub = (ECPublicKeyParameters) key.getPublic();
        BigInteger privateKey = ecpriv.getD();
        ECPoint publicKey = ecpub.getQ();
        Sm2KeyVO sm2KeyVO = new Sm2KeyVO();
        sm2KeyVO.setPrivateKey(privateKey);
        sm2KeyVO.setPublicKey(publicKey);
        return sm2KeyVO;
    }

    /**
     * @description 将数据写入到文件
     */
    private static void writeDataToFile(File file, String data)
            throws Exception {
        BufferedOutputStream bops = null;
        try {
            // FileOutputStream truncates an existing file; the stream is closed in finally even
            // when the write fails.
            bops = new BufferedOutputStream(new FileOutputStream(file));
            byte[] bytes = data.getBytes(UTF8_ENCODING);
            bops.write(bytes, 0, bytes.length);
            bops.flush();
        } finally {
            if (bops != null) {
                bops.close();
            }
        }
    }

    /**
     * @param publicKey 公钥
     * @param data      明文数据
     * @return
     * @description SM2加密算法
     */
    public String encrypt(byte[] publicKey, byte[] data) {
        // Null or empty key or data gives null rather than an exception.
        if (publicKey == null || publicKey.length == 0) {
            return null;
        }
        if (data == null || data.length == 0) {
            return null;
        }
        // The cipher works on this copy in place, and the copy then holds C2, so the caller's data
        // array is left unchanged.
        byte[] source = new byte[data.length];
        System.arraycopy(data, 0, source, 0, data.length);
        Cipher cipher = new Cipher();
        Sm2 sm2 = Sm2.instance();
        // The public key bytes are an encoded curve point, such as 04 followed by 32-byte X and Y.
        ECPoint userKey = sm2.ecc_curve.decodePoint(publicKey);
        ECPoint c1 = cipher.init_enc(sm2, userKey);
        cipher.encrypt(source);
        // C3 is the 32-byte digest that dofinal fills after the plaintext has been processed.
        byte[] c3 = new byte[32];
        cipher.dofinal(c3);
        // 密文按 C1C3C2 拼接
        String c = Hex.toHexString(c1.getEncoded(false)) + Sm2Util.byteToHex(c3) + Sm2Util.byteToHex(source);
        return c;
    }

    /**
     * @param privateKey    私钥
     * @param encryptedData 密文数据
     * @return
     * @throws IOException
     * @description SM2解密算法
     */
    public byte[] decrypt(byte[] privateKey, byte[] encryptedData) throws IOException {
        if (privateKey == null || privateKey.length == 0) {
            return null;
        }
        if (encryptedData == null || encryptedData.length == 0) {
            return null;
        }
        // 97 bytes is the 65-byte uncompressed C1 plus the 32-byte C3; any shorter input cannot
        // hold both.
        if (encryptedData.length < 97) {
            throw new IOException("Invalid SM2 ciphertext length");
        }
        // Offsets below are in hex characters, twice the byte offsets: C1 is 0 to 130, C3 130 to
        // 194, C2 from 194.
        String data = Hex.toHexString(encryptedData);
        String c1Data = data.substring(0, 130);
        byte[] c1Bytes = Hex.decode(c1Data);
        // For a 105-byte ciphertext c2Len is 8, so C2 is read from hex characters 194 to 210.
        int c2Len = encryptedData.length - 97;
        byte[] c2 = Hex.decode(data.substring(194, 194 + 2 * c2Len));
        byte[] c3 = Hex.decode(data.substring(130, 130 + 64));
        Sm2 sm2 = Sm2.instance();
        // The key bytes are read as an unsigned big-endian number, so a leading byte of 0x80 or
        // more does not make it negative.
        BigInteger userD = new BigInteger(1, privateKey);
        ECPoint c1 = sm2.ecc_curve.decodePoint(c1Bytes);
        Cipher cipher = new Cipher();
        cipher.init_dec(userD, c1);
        // Decrypts in place; from here c2 holds the plaintext.
        cipher.decrypt(c2);
        byte[] computedC3 = new byte[32];
        cipher.dofinal(computedC3);
        // Constant-time comparison; a mismatch from a wrong key or altered ciphertext throws, so
        // no plaintext is returned.
        if (!MessageDigest.isEqual(c3, computedC3)) {
            throw new IOException("SM2 ciphertext digest mismatch");
        }
        return c2;
    }

    /**
     * Expects a hex string of C1 X (64 characters), C1 Y (64), then C3 and C2 with no leading 04
     * tag; the layout is always read as C1C3C2 whatever cipherMode the caller passes.
     */
    public String decrypt_js(String privateKey, String ciphertext,String cipherMode) throws IOException {
        cipherMode = "C1C3C2";
        if (privateKey == null || privateKey.length() == 0) {
            return null;
        }
        if (ciphertext == null || ciphertext.length() == 0) {
            return null;
        }


        BigIntegerJS privateKeyBigInteger = new BigIntegerJS(privateKey, 16, "undefined");
        int[] temp = privateKeyBigInteger.getData();
        // Cuts the data array at its first zero entry: [a, b, 0, 0] becomes [a, b]; an array with
        // no zero is kept whole.
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] == 0) {
                int[] newArr = new int[i];
                System.arraycopy(temp,0,newArr,0, i);
                privateKeyBigInteger.setData(newArr);
                break;
            }
        }

        String c1X = ciphertext.substring(0, 64);
        String c1Y = ciphertext.substring(c1X.length(), c1X.length() + 64);
        // These C1C2C3 offsets are replaced by the C1C3C2 branch below.
        String encrypData = ciphertext.substring(c1X.length() + c1Y.length(), ciphertext.length() - 64);
        String c3 = ciphertext.substring(ciphertext.length() - 64);
        int byteCount = 0;
        // 如果采用C1C3C2方式，特殊处理
        if ("C1C3C2".equals(cipherMode)) {
            // C3 takes characters 128 to 192 and C2 the rest; a 200-character input leaves 8 hex
            // characters, 4 bytes, of C2.
            c3 = ciphertext.substring(c1X.length() + c1Y.length(), c1X.length() + c1Y.length() + 64);
            encrypData = ciphertext.substring(c1X.length() + c1Y.length() + 64);
        }


        Cipher cipher = new Cipher();

        // Hex C2 is turned into bytes; a null result ends with null.
        byte[] data = cipher.getWords(encrypData);

        if (data == null)
            return null;

        ECPointFp c1 = createPoint(c1X,c1Y);
        cipher.init_dec_js(privateKeyBigInteger, c1);
        // Decrypts data in place, so it holds the plaintext before the digest is checked.
        cipher.decrypt_js(data);
        if (data == null)
            return null;
        byte[] c3Bytes = new byte[32];
        cipher.dofinal_js(c3Bytes);
        // Signed bytes are widened to 0 to 255 so the word packing does not carry sign bits.
        int[] c3Ints = new int[c3Bytes.length];
        for (int i = 0; i < c3Bytes.length; i++) {
            c3Ints[i] = c3Bytes[i] & 0xff;
        }
        WordArrayVO wordArrayVO = cipher.getHex_js(c3Ints);
        // toString_js emits lowercase hex, so the C3 in the input must be lowercase to match.
        boolean isDecrypt = toString_js(wordArrayVO).equals(c3);
        String decryptResult = null;
        // new String without a charset uses the platform default encoding; on digest mismatch the
        // method returns null.
        if (isDecrypt)
            decryptResult = new String(data);
        return decryptResult;
    }

    /**
     * Unpacks a big-endian word array: byte i comes from word i >>> 2 shifted right by 24 - 8 * (i
     * % 4); word 0x11223344 with sigBytes 3 gives [0x11, 0x22, 0x33].
     */
    private static int[] stringify(WordArrayVO wordArray ) {
        int[] words = wordArray.getWords();
        int sigBytes = wordArray.getSigBytes();

        // Convert
        int[] decryptResult = new int[sigBytes];
        for (int i = 0; i < sigBytes; i++){
            int bite = words[i >>> 2] >>> (24 - (i % 4) * 8) & 0xff;
            decryptResult[i] = bite;
        }
        return decryptResult;
    }

    /**
     * Takes the "sm2" curve from the KjurCryptoEcdsa parameters and builds an uncompressed point
     * by prefixing 04 to the X and Y hex.
     */
    private static ECPointFp createPoint(String x,String y)
    {
        HashMap<String, String > param = new HashMap<>();
        param.put("curveName", "sm2");
        KjurCryptoEcdsa ec = KjurCryptoEcdsa.instance(param);
        Map ecparams = ec.getEcparams();
        ECCurveFp ecc_curve = (ECCurveFp )ecparams.get("curve");
        String pubkeyHex = "04" + x + y;
        ECPointFp pointG = decodeFromHex(ecc_curve, pubkeyHex);
        return pointG;
    }

    /**
     * Splits the hex after the two-character tag into equal halves; for 130 characters, x is
     * characters 2 to 66 and y 66 to 130.
     */
    private static ECPointFp decodeFromHex(ECCurveFp curve,String pubkeyHex)
    {
        String formatTag = pubkeyHex.substring(0, 2);
        int dataLength = pubkeyHex.length() - 2;
        String xHex = pubkeyHex.substring(2, 2 + dataLength / 2);
        String yHex = pubkeyHex.substring(2 + dataLength / 2, 2 + dataLength / 2 + dataLength / 2);

        BigIntegerJS x = new BigIntegerJS(xHex, 16, "undefined");
        BigIntegerJS y = new BigIntegerJS(yHex, 16, "undefined");
        ECPointFp point = new ECPointFp(curve, curve.fromBigInteger(x), curve.fromBigInteger(y), null);
        return point;
    }

    /**
     * Uses the same unpacking as stringify and writes each byte as two lowercase hex digits; 0x0a
     * becomes "0a" because the high nibble is printed even when zero.
     */
    private static String toString_js(WordArrayVO wordArrayVO){
        int[] words = wordArrayVO.getWords();
        int sigBytes = wordArrayVO.getSigBytes();

        // Convert
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < sigBytes; i++){
            int bite = words[i >>> 2] >>> (24 - (i % 4) * 8) & 0xff;
            sb.append(Integer.toString(bite >>> 4,16));
            sb.append(Integer.toHexString(bite & 0x0f));
        }
        return sb.toString();
    }

    /**
     * 设置盐（SM2中不使用）
     *
     * @param salt
     */
    @Override
    public void setSalt(SecurityKey salt) {
    }

    /**
     * 设置对称加密密钥（SM2中不使用）
     *
     * @param symmetricKey
     */
    @Override
    public void setSymmetricKey(SecurityKey symmetricKey) {
    }

    /**
     * 设置非对称加密密钥
     *
     * @param priKey
     * @param pubKey
     */
    @Override
    public void setAsymmetricKey(SecurityKey priKey, SecurityKey pubKey) {
        // Either argument may be null; the pair then counts as unset and the static defaults are
        // used.
        this.pri = priKey;
        this.pub = pubKey;
    }

    /**
     * 加密, 使用UTF-8编码
     *
     * @param value
     * @return
     */
    @Override
    public String encrypt(String value) {
        // Every string encrypt overload ends in encrypt(value, encode, key).
        return encrypt(value, UTF8_ENCODING);
    }

    /**
     * 加密, 指定编码
     *
     * @param value
     * @return
     */
    @Override
    public String encrypt(String value, String encode) {
        return encrypt(value, encode, null);
    }

    /**
     * 加密, 使用UTF-8编码
     *
     * @param value
     * @param key
     * @return
     */
    @Override
    public String encrypt(String value, SecurityKey key) {
        return encrypt(value, UTF8_ENCODING, key);
    }

    /**
     * 加密, 指定编码
     *
     * @param value
     * @param encode
     * @param key
     * @return
     */
    @Override
    public String encrypt(String value, String encode, SecurityKey key) {
        // A null encoding falls back to UTF-8.
        encode = encode == null ? UTF8_ENCODING : encode;
        try {
            key = choosePublicKey(key);
            if (key == null) {
                return null;
            }
            // The key value is hex of an encoded point; an unknown charset name is caught, logged
            // and gives null.
            return encrypt(Hex.decode(key.getValue()),
                    value.getBytes(encode));
        } catch (UnsupportedEncodingException e) {
            logger.error("SM2非对称加密失败！", e);
        } finally {
            // Runs on every exit, including the early null return.
            setFromCryptoService(false);
        }
        return null;
    }

    /**
     * 选择加密用的公钥
     *
     * @param key
     * @return
     */
    private SecurityKey choosePublicKey(SecurityKey key) {
        // An explicit key is returned untouched; otherwise the defaults are loaded if either half
        // is missing, with getDefaultSecurity called before the getters are read, and a failure is
        // only logged so selection continues.
        if (key == null) { // 没有指定密钥
            if (pubDef == null || priDef == null) {
                try {
                    getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
                    getAlgKey.getDefaultSecurity();
                    this.initDefSymmetricKey(new SecurityKey(getAlgKey.getDefSm2PriKey()), new SecurityKey(getAlgKey.getDefSm2PubKey()));
                } catch (Exception e) {
                    logger.error("初始化SM2默认密钥失败!", e);
                }
            }
            if (this.pub != null && this.pri != null) {
                key = this.pub;
            } else if (SM2EncryptionAlgorithm.pubDef != null && SM2EncryptionAlgorithm.priDef != null) {
                key = SM2EncryptionAlgorithm.pubDef;
            } else { //默认密钥都不存在，返回null
                logger.error(">>>>>>>>>密钥初始化异常！");
                return null;
            }
        }
        return key;
    }
    
    /**
     * Same selection as choosePublicKey, returning the private half of whichever pair wins.
     */
    private SecurityKey choosePrivateKey(SecurityKey key) {
        if (key == null) { // 没有指定密钥
            if (pubDef == null || priDef == null) {
                try {
                    getAlgKey = CryptoSpringContextHolder.getBean(GetAlgKey.class);
                    getAlgKey.getDefaultSecurity();
                    this.initDefSymmetricKey(new SecurityKey(getAlgKey.getDefSm2PriKey()), new SecurityKey(getAlgKey.getDefSm2PubKey()));
                } catch (Exception e) {
                    logger.error("初始化SM2默认密钥失败!", e);
                }
            }
            if (this.pub != null && this.pri != null) {
                key = this.pri;
            } else if (SM2EncryptionAlgorithm.pubDef != null && SM2EncryptionAlgorithm.priDef != null) {
                key = SM2EncryptionAlgorithm.priDef;
            } else { //默认密钥都不存在，返回null
                logger.error(">>>>>>>>>密钥初始化异常！当前系统无默认密钥...");
                return null;
            }
        }
        return key;
    }

    /**
     * 解密, 使用由setAsymmetricKey()指定的密钥, 字符集默认UTF-8
     *
     * @param value
     * @return
     */
    @Override
    public String decrypt(String value) {
        return decrypt(value, UTF8_ENCODING);
    }

    /**
     * 解密, 使用指定的密钥, 字符集默认UTF-8
     *
     * @param value
     * @param key
     * @return
     */
    @Override
    public String decrypt(String value, SecurityKey key) {
        return decrypt(value, UTF8_ENCODING, key);
    }

    /**
     * 解密, 使用由setAsymmetricKey()指定的密钥, 指定字符集
     *
     * @param value
     * @param encode
     * @return
     */
    @Override
    public String decrypt(String value, String encode) {
        return decrypt(value, encode, null);
    }

    /**
     * 解密, 使用指定的密钥, 指定字符集
     *
     * @param value
     * @param encode
     * @param key
     * @return
     */
    @Override
    public String decrypt(String value, String encode, SecurityKey key) {
        if (value == null) {
            return null;
        }
        // A null encoding falls back to UTF-8.
        encode = encode == null ? UTF8_ENCODING : encode;
        key = choosePrivateKey(key);
        try {
            // When no key was chosen this falls back to priDef; if that is also null, bad hex,
            // short ciphertext, digest mismatch or an unknown charset all end in the catch below
            // and give null.
            return new String(decrypt(key == null ? Hex.decode(priDef.getValue()) : Hex.decode(key.getValue()), Hex.decode(value)), encode);
        } catch (Exception e) {
            logger.error("SM2对称解密失败！", e);
        }
        return null;
    }

    //标识是否来自加解密服务
    private boolean fromCryptoService = false;

    @Override
    public boolean fromCryptoService() {
        return fromCryptoService;
    }

    @Override
    public void setFromCryptoService(boolean fromCryptoService) {
        this.fromCryptoService = fromCryptoService;
    }

    /**
     * 加密（不支持）
     *
     * @param inputStream
     * @return
     */
    @Override
    public InputStream encrypt(InputStream inputStream) {
        throw new RuntimeException("Not Supoorted!");
    }

    /**
     * 解密（不支持）
     *
     * @param inputStream
     * @return
     */
    @Override
    public InputStream decrypt(InputStream inputStream) {
        throw new RuntimeException("Not Supoorted!");
    }

    /**
     * 加密（不支持）
     *
     * @param inputStream
     * @param key
     * @return
     */
    @Override
    public InputStream encrypt(InputStream inputStream, SecurityKey key) {
        throw new RuntimeException("Not Supoorted!");
    }

    /**
     * 解密（不支持）
     *
     * @param inputStream
     * @param key
     * @return
     */
    @Override
    public InputStream decrypt(InputStream inputStream, SecurityKey key) {
        throw new RuntimeException("Not Supoorted!");
    }

    /**
     * 加密（不支持）
     *
     * @param outputStream
     * @return
     */
    @Override
    public OutputStream encrypt(OutputStream outputStream) {
        throw new RuntimeException("Not Supoorted!");
    }

    /**
     * 解密（不支持）
     *
     * @param outputStream
     * @return
     */
    @Override
    public OutputStream decrypt(OutputStream outputStream) {
        throw new RuntimeException("Not Supoorted!");
    }

    /**
     * 加密（不支持）
     *
     * @param outputStream
     * @param key
     * @return
     */
    @Override
    public OutputStream encrypt(OutputStream outputStream, SecurityKey key) {
        throw new RuntimeException("Not Supoorted!");
    }

    /**
     * 解密（不支持）
     *
     * @param outputStream
     * @param key
     * @return
     */
    @Override
    public OutputStream decrypt(OutputStream outputStream, SecurityKey key) {
        throw new RuntimeException("Not Supoorted!");
    }

    @Override
    public void setEncryptedStandard(String standard) {
        this.encryptedStandard = "CHINA";
    }

    /**
     * 加密方法类型, 中国标准
     *
     * @return
     */
    private String getEncryptedStandard() {
        return "CHINA";
    }

    /**
     * The delegate is shared by all hash and sign paths on this object, so its standard is set
     * again before each call.
     */
    @Override
    public String hash(String value) {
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
        // Order is the instance public key, then pubDef, then choosePublicKey(null), which may
        // load the defaults; unlike choosePublicKey, this.pub is returned even when this.pri is
        // null.
        return this.pub == null ? (pubDef == null ? choosePublicKey(null) : pubDef) : this.pub;
    }

    @Override
    public SecurityKey getSymmetricKey() {
        throw new RuntimeException("Not Supoorted!");
    }

    @Override
    public SecurityKey getSalt() {
        throw new RuntimeException("Not Supoorted!");
    }

    /**
     * Reassigned each time the default pair is loaded.
     */
    GetAlgKey getAlgKey;

    /**
     * Writes the static pair, so the change applies to every instance.
     */
    public void initDefSymmetricKey(SecurityKey priKey, SecurityKey pubkey) {
        priDef = priKey;
        pubDef = pubkey;
    }

    /**
     * 非对称签名
     *
     * @param value 签名原文
     * @return
     */
    @Override
    public String sign(String value) {
        return sign(value, null);
    }

    /**
     * 非对称签名
     *
     * @param value  签名原文
     * @param priKey 指定私钥. 如果为null, 则取默认密钥
     * @return
     */
    @Override
    public String sign(String value, SecurityKey priKey) {
        if (value == null) {
            logger.error("value is empty!");
            return null;
        }
        String s = null;
        try {
            // A null priKey selects the instance or default private key.
            priKey = choosePrivateKey(priKey);
            if (priKey == null) {
                logger.error("默认密钥不存在，无法实现签名！");
                return null;
            }
            try {
                // The SM2-with-SM3 algorithm is looked up by its OID string in the BouncyCastle
                // provider.
                Signature signature = Signature.getInstance(GMObjectIdentifiers.sm2sign_with_sm3.toString(), this.provider);
                // The private key value is read as hex; non-hex text throws and the inner catch
                // returns null.
                BigInteger bigInteger = new BigInteger(priKey.getValue(), 16);
                BCECPrivateKey privateKey = (BCECPrivateKey) this.keyFactory.generatePrivate(new ECPrivateKeySpec(bigInteger, this.ecParameterSpec));
                signature.initSign(privateKey);
                signature.update(value.getBytes(UTF8_ENCODING));

                // Signature bytes are returned as a hex string; verifySign also accepts Base64.
                s = Hex.toHexString(signature.sign());

            } catch (Exception e) {
                logger.error("签名失败！", e);
                return null;
            }
        } finally {
            setFromCryptoService(false);
        }
        return s;
    }

    /**
     * 非对称验签
     *
     * @param value    签名原文
     * @param signData 签名值, 即sign()返回的串
     * @return
     */
    @Override
    public boolean verifySign(String value, String signData) {
        return verifySign(value, null, signData);
    }

    /**
     * 非对称验签
     *
     * @param value    签名原文
     * @param pubKey   指定公钥. 如果为null, 则取该算法的默认公钥
     * @param signData 签名值, 即sign()返回的串
     * @return
     */
    @Override
    public boolean verifySign(String value, SecurityKey pubKey, String signData) {
        if (value == null) {
            logger.error("value is empty!");
            return false;
        }
        if (signData == null) {
            logger.error("signData is empty!");
            return false;
        }
        boolean verify = false;
        try {
            pubKey = choosePublicKey(pubKey);
            if (pubKey == null) {
                logger.error("默认SM2公钥不存在，无法验签！");
                return false;
            }
            try {
                Signature signature = Signature.getInstance(GMObjectIdentifiers.sm2sign_with_sm3.toString(), this.provider);
                // The public key value is hex of an encoded point on the same curve.
                ECPoint ecPoint = this.parameters.getCurve().decodePoint(Hex.decode(pubKey.getValue()));
                BCECPublicKey key = (BCECPublicKey) this.keyFactory.generatePublic(new ECPublicKeySpec(ecPoint, this.ecParameterSpec));
                signature.initVerify(key);
                signature.update(value.getBytes(UTF8_ENCODING));
                // 兼容前端传过来的不管是 hex 还是 base64 编码的签名数据
                byte[] signBytes;
                // Hex is tried first and Base64 only when hex decoding throws, so a signature such
                // as "MEUCIQ..." with non-hex letters is read as Base64.
                try {
                    signBytes = Hex.decode(signData);
                } catch (final Exception e) {
                    signBytes = Base64.getDecoder().decode(signData);
                }
                verify = signature.verify(signBytes);

            } catch (Exception e) {
                // Failures are logged only for the default public key; other keys fail silently
                // with false.
                if (pubKey != null && pubDef != null && pubKey.getValue().equals(pubDef.getValue())) {
                    logger.error("验签失败！", e);
                }
                return false;
            }
        } finally {
            setFromCryptoService(false);
        }
        return verify;
    }

    /**
     * Delegate for hashing; its standard is set to "CHINA" before each use.
     */
    EncryptionAlgorithm abstractEncryptionAlgorithm = new AbstractEncryptionAlgorithm();

    /**
     * 非对称签名
     *
     * @param file
     * @return
     */
    @Override
    public String sign(File file) {
        return sign(file, null);
    }

    /**
     * 非对称签名
     *
     * @param file
     * @param priKey 指定私钥. 如果为null, 则取默认密钥
     * @return
     */
    @Override
    public String sign(File file, SecurityKey priKey) {
        // Signs the hash string of the file, not its bytes, so a matching check must hash the same
        // way, as verifySign(File) does.
        String hashData = null;
        abstractEncryptionAlgorithm.setEncryptedStandard("CHINA");
        hashData = abstractEncryptionAlgorithm.hash(file);
        return this.sign(hashData, priKey);
    }

    /**
     * 非对称签名
     *
     * @param is
     * @return
     */
    @Override
    public String sign(InputStream is) {
        return sign(is, null);
    }

    /**
     * 非对称签名
     *
     * @param is
     * @param priKey 指定私钥. 如果为null, 则取默认密钥
     * @return
     */
    @Override
    public String sign(InputStream is, SecurityKey priKey) {
        String hashData = null;
        abstractEncryptionAlgorithm.setEncryptedStandard("CHINA");
        // The stream is consumed by hashing, and the resulting hash string is what gets signed.
        hashData = abstractEncryptionAlgorithm.hash(is);
        return this.sign(hashData, priKey);
    }

    /**
     * 非对称验签
     *
     * @param file
     * @param signData 签名值, 即sign()返回的串
     * @return
     */
    @Override
    public boolean verifySign(File file, String signData) {
        return verifySign(file, null, signData);
    }

    /**
     * 非对称验签
     *
     * @param file
     * @param pubKey   指定公钥. 如果为null, 则取该算法的默认公钥
     * @param signData 签名值, 即sign()返回的串
     * @return
     */
    @Override
    public boolean verifySign(File file, SecurityKey pubKey, String signData) {
        String hashData = null;
        abstractEncryptionAlgorithm.setEncryptedStandard("CHINA");
        // Rehashes the file and verifies the signature against that hash string, matching
        // sign(File).
        hashData = abstractEncryptionAlgorithm.hash(file);
        return this.verifySign(hashData, pubKey, signData);
    }

    /**
     * 非对称验签
     *
     * @param is
     * @param signData 签名值, 即sign()返回的串
     * @return
     */
    @Override
    public boolean verifySign(InputStream is, String signData) {
        return verifySign(is, null, signData);
    }

    /**
     * 非对称验签
     *
     * @param is
     * @param pubKey   指定公钥. 如果为null, 则取该算法的默认公钥
     * @param signData 签名值, 即sign()返回的串
     * @return
     */
    @Override
    public boolean verifySign(InputStream is, SecurityKey pubKey, String signData) {
        String hashData = null;
        abstractEncryptionAlgorithm.setEncryptedStandard("CHINA");
        // Rehashes the stream and verifies against that hash string, matching sign(InputStream).
        hashData = abstractEncryptionAlgorithm.hash(is);
        return this.verifySign(hashData, pubKey, signData);
    }
}

// Stands in for the suite's security service (a host that keeps the keys and does remote crypto work), in this process.
// Keys come from the settings securityframework.* where given, else they are made at start and kept in memory.
// Key indexes: "AES", "SM4", "RSA", "SM2", or "2000".."2255" (symmetric) and "5000".."5255" (asymmetric), whose algorithm
// follows the tenant's store crypto (0: SM4/SM2, else AES/RSA). Results use the formats of the project's own algorithms
// (hex; AES/CBC, SM4/ECB with PKCS#7 padding, RSA/PKCS#1, SM2 C1C3C2, SHA1withRSA and SM3withSM2 signatures).
package com.zalmevel.securityframework;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveSpec;
import org.bouncycastle.util.encoders.Hex;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class CryptoStandIn implements Crypto {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();
    private static final X9ECParameters SM2_CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN(), SM2_CURVE.getH());

    private final Environment env;
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    /**
     * Keys are stored by tenant, index and algorithm. Each key is made the first time it is asked
     * for and is held only for the life of this process. The suite's host keeps its keys instead,
     * so values encrypted here before a restart cannot be decrypted after it.
     */
    private final Map<String, KeyEntry> keys = new ConcurrentHashMap<>();

    public CryptoStandIn(Environment env) {
        this.env = env;
        KeyEntry aes = KeyEntry.create("AES");
        KeyEntry sm4 = KeyEntry.create("SM4");
        KeyEntry rsa = KeyEntry.create("RSA");
        KeyEntry sm2 = KeyEntry.create("SM2");
        defaults.put("defSymKey", setting("def-sym-key", aes.secKey));
        defaults.put("defSymIV", setting("def-sym-iv", aes.secIv));
        defaults.put("defSm4Key", setting("def-sm4-key", sm4.secKey));
        defaults.put("defSm4IV", setting("def-sm4-iv", sm4.secIv));
        defaults.put("defAsymPubKey", setting("def-asym-pub-key", rsa.pubKey));
        defaults.put("defAsymPriKey", setting("def-asym-pri-key", rsa.priKey));
        defaults.put("defSm2PubKey", setting("def-sm2-pub-key", sm2.pubKey));
        defaults.put("defSm2PriKey", setting("def-sm2-pri-key", sm2.priKey));
    }

    private String setting(String name, String otherwise) {
        return env.getProperty("securityframework." + name, otherwise);
    }

    private static String tenant(Map<String, Object> params) {
        Object tenantKey = params.get("tenantKey");
        return tenantKey == null || "".equals(tenantKey) ? "all_teams" : tenantKey.toString();
    }

    private int storeCrypto(String tenantKey) {
        return Integer.parseInt(env.getProperty("securityframework." + tenantKey + ".store-crypto",
                env.getProperty("securityframework.store-crypto", "1")));
    }

    private static String ok(Object data) {
        JSONObject json = new JSONObject();
        json.put("result", true);
        if (data != null) {
            json.put("data", data);
        }
        return json.toJSONString();
    }

    private static String fail(String msg) {
        JSONObject json = new JSONObject();
        json.put("result", false);
        json.put("msg", msg);
        return json.toJSONString();
    }

    @Override
    public String getSecurityKey(Map<String, Object> params) {
        JSONObject json = new JSONObject();
        json.put("result", true);
        json.putAll(defaults);
        return json.toJSONString();
    }

    @Override
    public String getStoreCryptoConfig(Map<String, Object> params) {
        JSONObject json = new JSONObject();
        json.put("result", true);
        json.put("storeCrypto", storeCrypto(tenant(params)));
        return json.toJSONString();
    }

    @Override
    public String getEncryptorByCipherType(Map<String, Object> params) {
        String config = env.getProperty("securityframework.encryptor." + params.get("cipherType"));
        return config == null ? fail("no crypto device of type " + params.get("cipherType")) : ok(config);
    }

    @Override
    public String getEncryptorList(Map<String, Object> params) {
        // This is always an empty array, whatever the params, and even when settings under
        // securityframework.encryptor. exist. The interface describes the crypto devices of the
        // service instead.
        return ok("[]");
    }

    @Override
    public String getTransferConfig(Map<String, Object> params) {
        String tenantKey = tenant(params);
        JSONObject json = new JSONObject();
        json.put("result", true);
        json.put("isEnable", Integer.parseInt(env.getProperty("securityframework." + tenantKey + ".transfer.is-enable",
                env.getProperty("securityframework.transfer.is-enable", "0"))));
        json.put("crypto", Integer.parseInt(env.getProperty("securityframework." + tenantKey + ".transfer.crypto",
                env.getProperty("securityframework.transfer.crypto", "0"))));
        return json.toJSONString();
    }

    /** The algorithm of a key index, or null for an index that names no key. */
    private String typeOf(String keyIndex, String tenantKey) {
        if ("AES".equals(keyIndex) || "SM4".equals(keyIndex) || "RSA".equals(keyIndex) || "SM2".equals(keyIndex)) {
            return keyIndex;
        }
        boolean china = storeCrypto(tenantKey) == 0;
        if (keyIndex.compareTo("2000") >= 0 && keyIndex.compareTo("2255") <= 0) {
            return china ? "SM4" : "AES";
        }
        if (keyIndex.compareTo("5000") >= 0 && keyIndex.compareTo("5255") <= 0) {
            return china ? "SM2" : "RSA";
        }
        return null;
    }

    private KeyEntry key(Map<String, Object> params) {
        Object keyIndex = params.get("keyIndex");
        if (keyIndex == null) {
            return null;
        }
        String tenantKey = tenant(params);
        String type = typeOf(keyIndex.toString(), tenantKey);
        return type == null ? null : keys.computeIfAbsent(tenantKey + "/" + keyIndex + "/" + type, k -> KeyEntry.create(type));
    }

    @Override
    public String getSecurityKeyByKeyIndexAndTenantKey(Map<String, Object> params) {
        KeyEntry key = key(params);
        if (key == null) {
            return fail("no key of index " + params.get("keyIndex"));
        }
        JSONObject data = new JSONObject();
        data.put("secTypeDesc", key.type);
        if (key.symmetric()) {
            data.put("secKey", key.secKey);
            data.put("secIv", key.secIv);
        } else {
            data.put("secPubKey", key.pubKey);
            if ("true".equals(String.valueOf(params.get("needPrivateKey")))) {
                data.put("secPriKey", key.priKey);
            }
        }
        return ok(data);
    }

    private interface Work {
        Object apply(KeyEntry key, String data) throws Exception;
    }

    private String one(Map<String, Object> params, Work work) {
        KeyEntry key = key(params);
        if (key == null) {
            return fail("no key of index " + params.get("keyIndex"));
        }
        try {
            return ok(work.apply(key, (String) params.get("data")));
        } catch (Exception e) {
            return fail(e.toString());
        }
    }

    @SuppressWarnings("unchecked")
    private String batch(Map<String, Object> params, Work work) {
        KeyEntry key = key(params);
        if (key == null) {
            return fail("no key of index " + params.get("keyIndex"));
        }
        List<String> data = (List<String>) params.get("data");
        List<String> signData = (List<String>) params.get("signData");
        List<Object> out = new ArrayList<>();
        try {
            for (int i = 0; i < data.size(); i++) {
                out.add(signData == null ? work.apply(key, data.get(i)) : key.verify(data.get(i), signData.get(i)));
            }
        } catch (Exception e) {
            return fail(e.toString());
        }
        return ok(JSON.toJSONString(out));
    }

    @Override
    public String encrypt(Map<String, Object> params) {
        return one(params, KeyEntry::encrypt);
    }

    @Override
    public String decrypt(Map<String, Object> params) {
        return one(params, KeyEntry::decrypt);
    }

    @Override
    public String batchEncrypt(Map<String, Object> params) {
        return batch(params, KeyEntry::encrypt);
    }

    @Override
    public String batchDecrypt(Map<String, Object> params) {
        return batch(params, KeyEntry::decrypt);
    }

    @Override
    public String sign(Map<String, Object> params) {
        return one(params, KeyEntry::sign);
    }

    @Override
    public String verifySign(Map<String, Object> params) {
        return one(params, (key, data) -> key.verify(data, (String) params.get("signData")));
    }

    @Override
    public String batchSign(Map<String, Object> params) {
        return batch(params, KeyEntry::sign);
    }

    @Override
    public String batchVerifySign(Map<String, Object> params) {
        return batch(params, null);
    }

    /** One key of the store. */
    static final class KeyEntry {
        final String type;
        String secKey;
        String secIv;
        String pubKey;
        String priKey;

        private KeyEntry(String type) {
            this.type = type;
        }

        boolean symmetric() {
            return "AES".equals(type) || "SM4".equals(type);
        }

        static String randomHex16() {
            byte[] bytes = new byte[8];
            RANDOM.nextBytes(bytes);
            return Hex.toHexString(bytes);
        }

        static KeyEntry create(String type) {
            KeyEntry key = new KeyEntry(type);
            try {
                if (key.symmetric()) {
                    key.secKey = randomHex16();
                    key.secIv = randomHex16();
                } else if ("RSA".equals(type)) {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(2048);
                    KeyPair pair = generator.generateKeyPair();
                    key.pubKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
                    key.priKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
                } else {
                    ECKeyPairGenerator generator = new ECKeyPairGenerator();
                    generator.init(new ECKeyGenerationParameters(SM2_DOMAIN, RANDOM));
                    AsymmetricCipherKeyPair pair = generator.generateKeyPair();
                    key.pubKey = Hex.toHexString(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false));
                    key.priKey = String.format("%064x", ((ECPrivateKeyParameters) pair.getPrivate()).getD());
                }
            } catch (Exception e) {
                throw new IllegalStateException("key generation failed", e);
            }
            return key;
        }

        private Cipher symmetricCipher(int mode) throws Exception {
            byte[] keyBytes = secKey.getBytes(StandardCharsets.UTF_8);
            if ("AES".equals(type)) {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(secIv.getBytes(StandardCharsets.UTF_8)));
                return cipher;
            }
            Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS7Padding", BC);
            cipher.init(mode, new SecretKeySpec(keyBytes, "SM4"));
            return cipher;
        }

        private Cipher rsaCipher(int mode) throws Exception {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            KeyFactory factory = KeyFactory.getInstance("RSA");
            cipher.init(mode, mode == Cipher.ENCRYPT_MODE
                    ? factory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pubKey)))
                    : factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(priKey))));
            return cipher;
        }

        Object encrypt(String data) throws Exception {
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            if (symmetric()) {
                return Hex.toHexString(symmetricCipher(Cipher.ENCRYPT_MODE).doFinal(plain));
            }
            if ("RSA".equals(type)) {
                return Hex.toHexString(rsaCipher(Cipher.ENCRYPT_MODE).doFinal(plain));
            }
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(SM2_CURVE.getCurve().decodePoint(Hex.decode(pubKey)), SM2_DOMAIN), RANDOM));
            return Hex.toHexString(engine.processBlock(plain, 0, plain.length));
        }

        Object decrypt(String data) throws Exception {
            byte[] cipherText = Hex.decode(data);
            byte[] plain;
            if (symmetric()) {
                plain = symmetricCipher(Cipher.DECRYPT_MODE).doFinal(cipherText);
            } else if ("RSA".equals(type)) {
                plain = rsaCipher(Cipher.DECRYPT_MODE).doFinal(cipherText);
            } else {
                SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
                engine.init(false, new ECPrivateKeyParameters(new BigInteger(priKey, 16), SM2_DOMAIN));
                plain = engine.processBlock(cipherText, 0, cipherText.length);
            }
            return new String(plain, StandardCharsets.UTF_8);
        }

        private Signature signature() throws Exception {
            return "RSA".equals(type) ? Signature.getInstance("SHA1withRSA") : Signature.getInstance("SM3withSM2", BC);
        }

        Object sign(String data) throws Exception {
            if (symmetric()) {
                throw new IllegalArgumentException("a symmetric key cannot sign");
            }
            Signature signature = signature();
            if ("RSA".equals(type)) {
                signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(priKey))));
            } else {
                ECNamedCurveSpec spec = new ECNamedCurveSpec("sm2p256v1", SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN(), SM2_CURVE.getH());
                signature.initSign(KeyFactory.getInstance("EC", BC).generatePrivate(new ECPrivateKeySpec(new BigInteger(priKey, 16), spec)));
            }
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Hex.toHexString(signature.sign());
        }

        boolean verify(String data, String signData) throws Exception {
            if (symmetric()) {
                throw new IllegalArgumentException("a symmetric key cannot verify a signature");
            }
            Signature signature = signature();
            if ("RSA".equals(type)) {
                signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pubKey))));
            } else {
                ECNamedCurveSpec spec = new ECNamedCurveSpec("sm2p256v1", SM2_CURVE.getCurve(), SM2_CURVE.getG(), SM2_CURVE.getN(), SM2_CURVE.getH());
                org.bouncycastle.math.ec.ECPoint q = SM2_CURVE.getCurve().decodePoint(Hex.decode(pubKey)).normalize();
                signature.initVerify(KeyFactory.getInstance("EC", BC).generatePublic(new ECPublicKeySpec(
                        new java.security.spec.ECPoint(q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger()), spec)));
            }
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Hex.decode(signData));
        }
    }
}

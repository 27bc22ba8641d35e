/*
 * Exercises the encryption layer inside a started Spring Boot context, so default keys and
 * settings are loaded before any test runs. The context properties register a device cipher
 * "testdev" backed by the SM4 class and a secondev tenant "jobsTenant" whose customer class is the
 * nested Reverse. They also set "otherTenant" to a class that is not an algorithm. Tests
 * round-trip text and streams through algorithms from EncryptionAlgorithmManager, through
 * CryptoRpcService over both of its call forms, and through WeaverCrypto's transfer-key
 * decryption, checking that each decrypt returns the original. Several tests fetch a second
 * instance for decrypting, so cipher text made by one instance must open in another.
 */
package com.zalmevel.common.security.encryption;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.security.encryption.secondev.SecondevEncryptionAlgorithm;
import com.zalmevel.common.security.encryption.secondev.SecondevEncryptionAlgorithmManager;
import com.zalmevel.common.security.encryption.sm.sm4.SM4EncryptionAlgorithm;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.rpc.service.CryptoRpcService;
import com.zalmevel.common.security.transfer.WeaverCrypto;
import com.zalmevel.common.security.util.EncryptionAlgorithmManager;
import com.zalmevel.common.security.util.SecurityKey;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** The encryption jobs as the program joins them: default keys from the security service at start. */
@SpringBootTest(properties = {
        "securityframework.encryptor.testdev={\"cipherClassName\":\"com.zalmevel.common.security.encryption.sm.sm4.SM4EncryptionAlgorithm\"}",
        "datasecurity.jobsTenant.enc-mode=secondev",
        "datasecurity.jobsTenant.defined-interface-class=com.zalmevel.common.security.encryption.EncryptionJobsTest$Reverse",
        "datasecurity.jobsTenant.secondev-info={\"k\":\"v\"}",
        "datasecurity.otherTenant.defined-interface-class=java.lang.String"})
class EncryptionJobsTest {

    // Mixes Chinese characters with ASCII so multi-byte UTF-8 passes through every cipher, and is
    // long enough to span several 16-byte blocks.
    private static final String TEXT = "加密 data 0123456789 0123456789 0123456789";

    // Its calls take a key index and the label "jobs". The forms with a trailing true are paired
    // with the forms without it, so cipher text must be readable across the two.
    @Autowired
    private CryptoRpcService cryptoRpcService;
    // Unwraps a transfer key the browser encrypted, then decrypts data sealed under that key.
    @Autowired
    private WeaverCrypto weaverCrypto;

    @ParameterizedTest
    @ValueSource(strings = {"AES", "SM4", "RSA", "SM2"})
    void eachCipherDecryptsWhatItEncrypted(String alg) {
        // getInstance needs the type that matches the name, so isSymmetric picks "symmetric" or
        // "asymmetric" first.
        String type = EncryptionAlgorithmManager.isSymmetric(alg) ? "symmetric" : "asymmetric";
        EncryptionAlgorithm algorithm = EncryptionAlgorithmManager.getInstance(type, alg);
        String cipher = algorithm.encrypt(TEXT);
        assertNotEquals(TEXT, cipher);
        // A fresh instance decrypts, so both instances must end up with the same default key.
        assertEquals(TEXT, EncryptionAlgorithmManager.getInstance(type, alg).decrypt(cipher));
    }

    @Test
    void rsaInstanceStillEncryptsAfterItDecrypted() {
        EncryptionAlgorithm rsa = EncryptionAlgorithmManager.getInstance("asymmetric", "RSA");
        String first = rsa.encrypt(TEXT);
        assertEquals(TEXT, rsa.decrypt(first));
        // After decrypt has run on this instance, encrypt must still give text the same instance
        // can read, so decrypting must not leave it unable to encrypt.
        assertEquals(TEXT, rsa.decrypt(rsa.encrypt(TEXT)));
    }

    @ParameterizedTest
    @ValueSource(strings = {"RSA", "SM2"})
    void asymmetricKeysSignAndVerify(String alg) {
        EncryptionAlgorithm algorithm = EncryptionAlgorithmManager.getInstance("asymmetric", alg);
        String sign = algorithm.sign(TEXT);
        assertTrue(algorithm.verifySign(TEXT, sign));
        // Appending one dot must break verification, so the signature is tied to the exact text.
        assertFalse(algorithm.verifySign(TEXT + ".", sign));

        // A fresh pair comes back as JSON under "publicKey" and "privateKey", apart from the
        // instance's default keys.
        JSONObject pair = algorithm.createAsymmetricSecurityKey();
        SecurityKey pub = new SecurityKey(pair.getString("publicKey"));
        SecurityKey pri = new SecurityKey(pair.getString("privateKey"));
        assertEquals(TEXT, algorithm.decrypt(algorithm.encrypt(TEXT, pub), pri));
        // The signature came from the default private key, so checking it with the fresh public
        // key must fail.
        assertFalse(algorithm.verifySign(TEXT, pub, sign));
    }

    @ParameterizedTest
    @ValueSource(strings = {"AES", "SM4"})
    void symmetricStreamsAndHmac(String alg) throws Exception {
        EncryptionAlgorithm algorithm = EncryptionAlgorithmManager.getInstance("symmetric", alg);
        // 1500 bytes is not a multiple of 16, so the last block of the stream is partial.
        byte[] plain = new byte[1500];
        Arrays.fill(plain, (byte) 7);
        byte[] cipher = IOUtils.toByteArray(algorithm.encrypt(new ByteArrayInputStream(plain)));
        // Decrypting takes the plain length, here 1500, and must return exactly the original
        // bytes, nothing added.
        InputStream back = EncryptionAlgorithmManager.getInstance("symmetric", alg).decrypt(new ByteArrayInputStream(cipher), plain.length);
        assertArrayEquals(plain, IOUtils.toByteArray(back));

        String hmac = algorithm.hmac(TEXT);
        assertTrue(algorithm.verifyHmac(TEXT, hmac));
        assertFalse(algorithm.verifyHmac(TEXT + ".", hmac));
    }

    // Numeric key indexes and algorithm names go through the same calls with the label "jobs".
    @ParameterizedTest
    @ValueSource(strings = {"2001", "SM4", "5001", "SM2"})
    void onlineKeysWorkRemotelyAndNatively(String keyIndex) {
        // Encrypt with one call form and decrypt with the other, then the reverse, so both forms
        // must produce interchangeable cipher text under the same key.
        String remote = cryptoRpcService.encrypt(TEXT, keyIndex, "jobs");
        assertEquals(TEXT, cryptoRpcService.decrypt(remote, keyIndex, "jobs", true));
        String local = cryptoRpcService.encrypt(TEXT, keyIndex, "jobs", true);
        assertEquals(TEXT, cryptoRpcService.decrypt(local, keyIndex, "jobs"));
        // Order must be kept: "a" and "b" come back in the order given.
        List<String> batch = cryptoRpcService.batchEncrypt(Arrays.asList("a", "b"), keyIndex, "jobs");
        assertEquals(Arrays.asList("a", "b"), cryptoRpcService.batchDecrypt(batch, keyIndex, "jobs", true));
        // Signing is checked just for values isASymmetric accepts.
        if (EncryptionAlgorithmManager.isASymmetric(keyIndex)) {
            assertTrue(cryptoRpcService.verifySign(TEXT, cryptoRpcService.sign(TEXT, keyIndex, "jobs"), keyIndex, "jobs", true));
            // A signature over "x" must not verify TEXT, with the sign and verify calls again made
            // in opposite forms.
            assertFalse(cryptoRpcService.verifySign(TEXT, cryptoRpcService.sign("x", keyIndex, "jobs", true), keyIndex, "jobs"));
        }
    }

    @Test
    void transferDataFromTheBrowserIsDecrypted() throws Exception {
        // Sixteen ASCII characters give a 16-byte key that serves both SM4 and AES.
        String transferKey = "0123456789abcdef";
        // Chinese standard: the key under SM2, the data under SM4, the cipher text hex-encoded once more
        EncryptionAlgorithm sm2 = EncryptionAlgorithmManager.getInstance("asymmetric", "SM2");
        // The key is Base64-encoded before SM2 encryption, and decryptKey must undo both steps to
        // give back the same 16 characters.
        String sm2Key = sm2.encrypt(Base64.getEncoder().encodeToString(transferKey.getBytes(StandardCharsets.UTF_8)));
        SecurityKey key = weaverCrypto.decryptKey(sm2Key);
        assertEquals(transferKey, key.getValue());
        // The plain text is percent-encoded; decrypt must return "a b", so it URL-decodes after
        // decrypting.
        String sm4 = EncryptionAlgorithmManager.getInstance("symmetric", "SM4").encrypt("a%20b", key);
        assertEquals("a b", weaverCrypto.decrypt(Hex.toHexString(sm4.getBytes(StandardCharsets.UTF_8)), key));

        // international: the key under RSA (Base64), the data under AES/ECB (Base64)
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The default RSA public key is Base64 X.509 text, turned into a JCE key so the JDK's own
        // cipher can act as the browser.
        String pub = EncryptionAlgorithmManager.getInstance("asymmetric", "RSA").getPubKey().getValue();
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pub))));
        String rsaKey;
        do { // a key text starting with 04 is taken for SM2
            // PKCS#1 padding is random, so each pass gives new cipher text; the loop retries until
            // the Base64 form does not begin with "04".
            rsaKey = Base64.getEncoder().encodeToString(rsa.doFinal(transferKey.getBytes(StandardCharsets.UTF_8)));
        } while (rsaKey.startsWith("04"));
        assertEquals(transferKey, weaverCrypto.decryptKey(rsaKey).getValue());
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(transferKey.getBytes(StandardCharsets.UTF_8), "AES"));
        String content = Base64.getEncoder().encodeToString(aes.doFinal(TEXT.getBytes(StandardCharsets.UTF_8)));
        // The Base64 AES text is hex-encoded once more, and the SM4 key object from above is
        // reused because it holds the same 16 characters.
        assertEquals(TEXT, weaverCrypto.decrypt(Hex.toHexString(content.getBytes(StandardCharsets.UTF_8)), key));
    }

    @Test
    void devicesAndCustomerAlgorithmsComeFromSettings() {
        // "testdev" is built from the securityframework.encryptor property that names the SM4
        // class; "nodev" has no setting and gives null.
        assertTrue(EncryptionAlgorithmManager.getInstance("symmetric", "testdev") instanceof SM4EncryptionAlgorithm);
        assertNull(EncryptionAlgorithmManager.getInstance("symmetric", "nodev"));

        assertTrue(SecondevEncryptionAlgorithmManager.isSecondevEncryptionAlgorithm("jobsTenant"));
        // Reverse ignores its property argument, so null is passed, and "abc" comes back as "cba".
        assertEquals("cba", SecondevEncryptionAlgorithmManager.getInstance("jobsTenant").encrypt(null, "abc"));
        // The secondev-info JSON property is parsed per tenant; a tenant without it gets an empty
        // object rather than null.
        assertEquals("v", SecondevEncryptionAlgorithmManager.getSecondevInfo("jobsTenant").getString("k"));
        // otherTenant has no enc-mode and names java.lang.String, which does not implement
        // SecondevEncryptionAlgorithm, so it is not taken as secondev and yields no instance.
        assertFalse(SecondevEncryptionAlgorithmManager.isSecondevEncryptionAlgorithm("otherTenant"));
        assertNull(SecondevEncryptionAlgorithmManager.getInstance("otherTenant"));
        assertTrue(SecondevEncryptionAlgorithmManager.getSecondevInfo("noTenant").isEmpty());
    }

    /** A customer-written algorithm: reverses the text. */
    public static class Reverse implements SecondevEncryptionAlgorithm {
        public String encrypt(String property, String text) { return new StringBuilder(text).reverse().toString(); }
        /**
         * Reversing twice restores the text, so decrypt just calls encrypt.
         */
        public String decrypt(String property, String text) { return encrypt(property, text); }
        /**
         * The stream, hash and sign methods return their input or null and accept any check; the
         * tests call just the text encrypt.
         */
        public InputStream encrypt(String property, InputStream in) { return in; }
        public InputStream decrypt(String property, InputStream in) { return in; }
        public String hash(String property, String text) { return text; }
        public boolean verifyHash(String property, String text, String hash) { return true; }
        public String hash(String property, InputStream in) { return null; }
        public boolean verifyHash(String property, InputStream in, String hash) { return true; }
        public String sign(String property, String text) { return text; }
        public boolean verifySign(String property, String text, String sign) { return true; }
        public String sign(String property, InputStream in) { return null; }
        public boolean verifySign(String property, InputStream in, String sign) { return true; }
    }
}

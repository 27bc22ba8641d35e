/*
 * Checks, without a Spring context, the rules the encryption layer builds on. These cover how type
 * names and numeric key indexes sort into symmetric or asymmetric, and which class and digest a
 * name selects. They also cover where a salt goes when hashing, how a tenant's store-crypto
 * setting picks SM4 or AES, and that an AES stream is read to its real end. The last test covers
 * which cached files the scanner deletes. TenantKeyComInfo keeps static state, so each tenant here
 * has a name of its own.
 */
package com.zalmevel.common.security.encryption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.security.encryption.jit.FileScanUtil;
import com.zalmevel.common.security.encryption.sm.sm4.SM4EncryptionAlgorithm;
import com.zalmevel.common.security.encryption.tenant.TenantKeyComInfo;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.util.EncryptionAlgorithmManager;
import com.zalmevel.common.security.util.SecurityKey;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The rules the encryption jobs rest on: type names, the tenant's store crypto, hashing, cache cleaning. */
class EncryptionRulesTest {

    /**
     * As text, "21" sorts after "2000" and before "2255", so it counts as symmetric though
     * numerically smaller. "2256" sorts after "2255" and does not count. Names are case-sensitive,
     * so "aes" is neither.
     */
    @ParameterizedTest
    @CsvSource({"AES,true,false", "SM4,true,false", "2000,true,false", "21,true,false", "2255,true,false", "2256,false,false",
            "RSA,false,true", "SM2,false,true", "51,false,true", "5256,false,false", "aes,false,false"})
    void typeNamesAndKeyIndexRangesCompareAsText(String type, boolean symmetric, boolean asymmetric) {
        assertEquals(symmetric, EncryptionAlgorithmManager.isSymmetric(type));
        assertEquals(asymmetric, EncryptionAlgorithmManager.isASymmetric(type));
    }

    @Test
    void namedAlgorithmsPickClassAndStandard() {
        assertTrue(EncryptionAlgorithmManager.getInstance("symmetric", "AES") instanceof SymmetricEncryptionAlgorithm);
        assertTrue(EncryptionAlgorithmManager.getInstance("asymmetric", "SM2") instanceof AsymmetricEncryptionAlgorithm);
        // An unknown type with no name gives null.
        assertNull(EncryptionAlgorithmManager.getInstance("other"));
        // SM3 and SHA-512 of "abc"
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                EncryptionAlgorithmManager.getInstance("abstract", "SM3").hash("abc"));
        // Just the leading hex of the digest is compared.
        assertTrue(EncryptionAlgorithmManager.getInstance("abstract", "SHA").hash("abc").startsWith("ddaf35a193617aba"));
    }

    @Test
    void saltGoesAfterTextButBeforeStreams() {
        EncryptionAlgorithm sha = EncryptionAlgorithmManager.getInstance("abstract", "SHA");
        // A text salt goes after the text, so "ab" salted with "c" hashes like "abc".
        assertEquals(sha.hash("abc"), sha.hash("ab", new SecurityKey("c")));
        // A stream's salt goes first, so the stream "ab" salted with "c" hashes like "cab".
        assertEquals(sha.hash("cab"), sha.hash(new ByteArrayInputStream("ab".getBytes(StandardCharsets.UTF_8)), new SecurityKey("c")));
        // Empty text gives null rather than a digest.
        assertNull(sha.hash(""));
    }

    @Test
    void tenantStoreCryptoChoosesSm4OrAes() {
        JSONObject china = new JSONObject();
        // Store crypto 0 keeps its SM4 key index, 2003 here.
        china.put("storeCrypto", 0);
        china.put("sm4KeyIndex", 2003);
        TenantKeyComInfo.put("rulesChina", china);
        JSONObject odd = new JSONObject();
        // An unknown value such as 7 reads back as 1 and keeps no key index.
        odd.put("storeCrypto", 7);
        TenantKeyComInfo.put("rulesOdd", odd);
        assertEquals(0, TenantKeyComInfo.get("rulesChina"));
        assertEquals(1, TenantKeyComInfo.get("rulesOdd"));
        assertEquals(2003, TenantKeyComInfo.getKeyIndex("rulesChina"));
        assertNull(TenantKeyComInfo.getKeyIndex("rulesOdd"));
        // A tenant never put reports itself as not initialized.
        assertFalse(TenantKeyComInfo.isInit("rulesNone"));

        SecurityKey key = new SecurityKey("0123456789abcdef");
        SecurityKey iv = new SecurityKey("fedcba9876543210");
        // No algorithm is named; the tenant set next decides which cipher this instance uses.
        EncryptionAlgorithm forChina = EncryptionAlgorithmManager.getInstance("symmetric");
        forChina.setTenantKey("rulesChina");
        String sm4 = forChina.encrypt("text", key, iv);
        // Cipher text made for store crypto 0 opens with a plain SM4 instance given only the key.
        assertEquals("text", new SM4EncryptionAlgorithm().decrypt(sm4, key));
        EncryptionAlgorithm forOdd = EncryptionAlgorithmManager.getInstance("symmetric");
        forOdd.setTenantKey("rulesOdd");
        String aes = forOdd.encrypt("text", key, iv);
        // Store crypto 7 gives different cipher text, and it decrypts with the same key and iv
        // through the same path.
        assertNotEquals(sm4, aes);
        assertEquals("text", forOdd.decrypt(aes, key, iv));
    }

    @Test
    void aesStreamIsReadToItsEndNotJustWhatIsAvailable() throws Exception {
        EncryptionAlgorithm aes = EncryptionAlgorithmManager.getInstance("symmetric", "AES");
        // The iv is set once on the instance, and the same instance both encrypts and decrypts.
        aes.setIv(new SecurityKey("fedcba9876543210"));
        SecurityKey key = new SecurityKey("0123456789abcdef");
        byte[] half = "0123456789".repeat(50).getBytes(StandardCharsets.UTF_8);
        // SequenceInputStream reports as available only what is left in its current part, 500
        // bytes here. Stopping there would lose the second half, and the result must be all 1000
        // characters.
        SequenceInputStream twoParts = new SequenceInputStream(new ByteArrayInputStream(half), new ByteArrayInputStream(half));
        byte[] back = IOUtils.toByteArray(aes.decrypt(aes.encrypt(twoParts, key), key));
        assertEquals("0123456789".repeat(100), new String(back, StandardCharsets.UTF_8));
    }

    @Test
    void cacheScanDeletesOnlyOldFilesButTheMarker(@TempDir Path dir) throws Exception {
        // Two hours back, so these files count as old to the scanner.
        long old = System.currentTimeMillis() - 2 * 3600000L;
        File stale = Files.createFile(dir.resolve("stale")).toFile();
        File marker = Files.createFile(dir.resolve("init.txt")).toFile();
        File fresh = Files.createFile(dir.resolve("fresh")).toFile();
        // setLastModified reports failure by returning false, so asserting it makes sure the setup
        // took effect.
        assertTrue(stale.setLastModified(old) && marker.setLastModified(old));
        // Just "stale" is removed: "init.txt" is kept though old, and "fresh" is too new.
        assertEquals(1, FileScanUtil.fileScanner(dir.toFile()));
        assertFalse(stale.exists());
        assertTrue(marker.exists() && fresh.exists());
        // A directory that does not exist gives a count of 0 rather than an error.
        assertEquals(0, FileScanUtil.fileScanner(dir.resolve("missing").toFile()));
    }
}

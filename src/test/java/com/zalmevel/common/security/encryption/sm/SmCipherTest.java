/*
 * Tests the SM4 and SM2 classes directly. The SM4 block cipher, run with separate encrypt and
 * decrypt contexts, is checked against a fixed expected block and then inverted.
 * CipherInputStreamSM4 encrypts in mode 1 and decrypts in mode 0, working in groups; tests check
 * the group lengths, reads that return few bytes, and cipher text cut off mid-group. SM2 cipher
 * text is exchanged both ways with Bouncy Castle's SM2Engine in C1C3C2 order, and checked in the
 * browser form that drops C1's 04 prefix.
 */
package com.zalmevel.common.security.encryption.sm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalmevel.common.security.encryption.sm.sm2.util.SM2EncryptionAlgorithm;
import com.zalmevel.common.security.encryption.sm.sm2.vo.Sm2KeyVO;
import com.zalmevel.common.security.encryption.sm.sm4.CipherInputStreamSM4;
import com.zalmevel.common.security.encryption.sm.sm4.CipherOutputStreamSM4;
import com.zalmevel.common.security.encryption.sm.sm4.SM4;
import com.zalmevel.common.security.encryption.sm.sm4.SM4_Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

/** The SM4 block cipher, its stream groups, and SM2 public-key encryption against the standard and Bouncy Castle. */
class SmCipherTest {

    /**
     * Sixteen bytes, used both as the key and, in the block test, as the plain block.
     */
    private static final byte[] KEY = Hex.decode("0123456789abcdeffedcba9876543210");

    @Test
    void sm4MatchesTheStandardVectorAndInverts() {
        // Encryption and decryption each get their own context, filled by sm4_setkey_enc or
        // sm4_setkey_dec.
        SM4_Context enc = new SM4_Context();
        // Padding is off so one 16-byte block maps to exactly one 16-byte block, comparable with
        // the fixed expected hex.
        enc.isPadding = false;
        new SM4().sm4_setkey_enc(enc, KEY);
        byte[] cipher = new SM4().sm4_crypt_ecb(enc, KEY);
        assertEquals("681edf34d206965e86b3e94f536e4246", Hex.toHexString(cipher));
        SM4_Context dec = new SM4_Context();
        new SM4().sm4_setkey_dec(dec, KEY);
        dec.isPadding = false;
        assertArrayEquals(KEY, new SM4().sm4_crypt_ecb(dec, cipher));
        dec.isPadding = true;
        // With padding on, a block that was encrypted without padding must be refused.
        assertThrows(IllegalArgumentException.class, () -> new SM4().sm4_crypt_ecb(dec, cipher));
    }

    @Test
    void sm4StreamGroupsComeBackToThePlainLength() throws IOException {
        byte[] plain = new byte[1300];
        Arrays.fill(plain, (byte) 'x');
        // A different last byte shows whether the tail is lost or altered on the way back.
        plain[1299] = 'y';
        byte[] cipher = IOUtils.toByteArray(new CipherInputStreamSM4(new ByteArrayInputStream(plain), KEY, 1));
        // 1300 is 512 + 512 + 276, so this fits two whole 512-byte groups and a last 276-byte
        // remainder padded up to the next multiple of 16, which is 288.
        assertEquals(512 + 512 + 288, cipher.length);
        // Decryption takes the plain length, 1300, and must return exactly the original bytes.
        byte[] back = IOUtils.toByteArray(new CipherInputStreamSM4(new ByteArrayInputStream(cipher), KEY, 0, plain.length));
        assertArrayEquals(plain, back);
    }

    @Test
    void sm4StreamsKeepTheirGroupsOverShortReadsAndReportBrokenGroups() throws IOException {
        byte[] plain = new byte[1300];
        Arrays.fill(plain, (byte) 'x');
        InputStream shortReads = new FilterInputStream(new ByteArrayInputStream(plain)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Each read returns at most 100 bytes, so a group must be filled from several
                // reads.
                return super.read(b, off, Math.min(len, 100));
            }
        };
        byte[] cipher = IOUtils.toByteArray(new CipherInputStreamSM4(shortReads, KEY, 1));
        assertArrayEquals(plain, IOUtils.toByteArray(new CipherInputStreamSM4(new ByteArrayInputStream(cipher), KEY, 0, plain.length)));

        // a cipher text cut off inside a group
        assertThrows(IOException.class, () -> IOUtils.toByteArray(new CipherInputStreamSM4(new ByteArrayInputStream(cipher, 0, 600), KEY, 0, plain.length)));
        // The output stream in mode 0 must refuse the same cut-off 600 bytes.
        assertThrows(IllegalStateException.class, () -> new CipherOutputStreamSM4(new ByteArrayOutputStream(), KEY, 0).write(cipher, 0, 600));
    }

    @Test
    void sm2InteroperatesWithBouncyCastleAndTheBrowserFormat() throws Exception {
        Sm2KeyVO key = SM2EncryptionAlgorithm.generateKeyPair();
        SM2EncryptionAlgorithm sm2 = new SM2EncryptionAlgorithm();
        // The message spans more than one 32-byte block, so the key stream must be derived for
        // more than one block.
        byte[] message = "国密 SM2 message longer than one 32-byte key block".getBytes(StandardCharsets.UTF_8);
        String ours = sm2.encrypt(Hex.decode(key.innerGetPublicKey()), message);

        X9ECParameters p = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(p.getCurve(), p.getG(), p.getN(), p.getH());
        SM2Engine bcDecrypt = new SM2Engine(SM2Engine.Mode.C1C3C2);
        // The private key is hex text, read as a positive base-16 integer.
        bcDecrypt.init(false, new ECPrivateKeyParameters(new BigInteger(key.innerGetPrivateKey(), 16), domain));
        byte[] c = Hex.decode(ours);
        // Bouncy Castle in C1C3C2 mode reads this class's output, so the output is in that order.
        assertArrayEquals(message, bcDecrypt.processBlock(c, 0, c.length));

        SM2Engine bcEncrypt = new SM2Engine(SM2Engine.Mode.C1C3C2);
        bcEncrypt.init(true, new ParametersWithRandom(new ECPublicKeyParameters(p.getCurve().decodePoint(Hex.decode(key.innerGetPublicKey())), domain)));
        byte[] theirs = bcEncrypt.processBlock(message, 0, message.length);
        // The reverse direction: cipher text from Bouncy Castle must decrypt here.
        assertArrayEquals(message, sm2.decrypt(Hex.decode(key.innerGetPrivateKey()), theirs));

        // the browser sends C1 without its 04 prefix
        assertEquals(new String(message, StandardCharsets.UTF_8), sm2.decrypt_js(key.innerGetPrivateKey(), ours.substring(2), "C1C3C2"));
        // C1 with its 04 prefix is 65 bytes, 130 hex characters, so index 130 is the first digit
        // of C3, the digest. Changing it must make the check fail.
        String tampered = ours.substring(0, 130) + (ours.charAt(130) == '0' ? '1' : '0') + ours.substring(131);
        // decrypt_js reports the failed check by returning null.
        assertNull(sm2.decrypt_js(key.innerGetPrivateKey(), tampered.substring(2), "C1C3C2"));
        assertThrows(IOException.class, () -> sm2.decrypt(Hex.decode(key.innerGetPrivateKey()), Hex.decode(tampered)));
        // 96 zero bytes do not form a valid C1 point, so decryption must fail.
        assertThrows(IOException.class, () -> sm2.decrypt(Hex.decode(key.innerGetPrivateKey()), new byte[96]));
    }
}

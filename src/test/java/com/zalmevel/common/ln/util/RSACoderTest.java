/*
 * Round-trips bytes through RSACoder with a fresh key pair from generateKeys. Encrypting with the
 * private key and decrypting with the public key gives back only the last eight bytes of a longer
 * input, while a short input and the public-to-private direction come back whole.
 */
package com.zalmevel.common.ln.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** RSACoder (part 040): keys it makes, and what a public-key decryption gives back. */
class RSACoderTest {

    @Test
    void publicKeyDecryptionKeepsTheLastEightBytes() throws Exception {
        Map<String, Object> keys = RSACoder.generateKeys();
        byte[] pub = RSACoder.getPublicKey(keys);
        byte[] pri = RSACoder.getPrivateKey(keys);
        byte[] data = "0123456789abcdefXYZ".getBytes();
        // The input has 19 bytes, so indices 11 to 18, "bcdefXYZ", are what comes back.
        assertArrayEquals(Arrays.copyOfRange(data, data.length - 8, data.length),
                RSACoder.decryptByPublicKey(RSACoder.encryptByPrivateKey(data, pri), pub));
        byte[] shortData = "abc".getBytes();
        assertArrayEquals(shortData, RSACoder.decryptByPublicKey(RSACoder.encryptByPrivateKey(shortData, pri), pub));
        assertArrayEquals(data, RSACoder.decryptByPrivateKey(RSACoder.encryptByPublicKey(data, pub), pri));
        // A 246-byte input is refused by private-key encryption.
        assertThrows(Exception.class, () -> RSACoder.encryptByPrivateKey(new byte[246], pri));
    }
}

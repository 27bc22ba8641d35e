package com.zalmevel.common.security.encryption.sm.sm2.cipher;

import com.zalmevel.common.security.encryption.sm.sm2.entity.BigIntegerJS;
import com.zalmevel.common.security.encryption.sm.sm2.entity.Sm2;
import com.zalmevel.common.security.encryption.sm.sm2.vo.WordArrayVO;

import java.math.BigInteger;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

/**
 * One SM2 public-key encryption or decryption (GB/T 32918.4). The shared point (x2, y2) = k * P
 * (encryption) or d * C1 (decryption) gives the key stream KDF(x2 || y2) = SM3(x2 || y2 || ct)
 * for ct = 1, 2, ... that is XORed with the data (C2), and the check value C3 = SM3(x2 || M || y2).
 * Use: init_enc or init_dec, then encrypt or decrypt (in place, any number of times), then dofinal.
 */
public class Cipher {

    private byte[] x2;
    private byte[] y2;
    private int ct;
    private SM3Digest sm3c3;
    private final byte[] key = new byte[32];
    private int keyOff;

    /**
     * Starts an encryption for the public key: picks a random k and returns C1 = k * G.
     */
    public ECPoint init_enc(Sm2 sm2, ECPoint userKey) {
        AsymmetricCipherKeyPair pair = sm2.ecc_key_pair_generator.generateKeyPair();
        BigInteger k = ((ECPrivateKeyParameters) pair.getPrivate()).getD();
        ECPoint c1 = ((ECPublicKeyParameters) pair.getPublic()).getQ();
        ECPoint p2 = userKey.multiply(k).normalize();
        setP2(p2.getAffineXCoord().toBigInteger(), p2.getAffineYCoord().toBigInteger());
        return c1;
    }

    /** Starts a decryption with the private key d and the C1 of the ciphertext. */
    public void init_dec(BigInteger userD, ECPoint c1) {
        ECPoint p2 = c1.multiply(userD).normalize();
        if (p2.isInfinity()) {
            throw new IllegalArgumentException("invalid SM2 C1 point");
        }
        setP2(p2.getAffineXCoord().toBigInteger(), p2.getAffineYCoord().toBigInteger());
    }

    /** Encrypts the bytes in place. */
    public void encrypt(byte[] data) {
        sm3c3.update(data, 0, data.length);
        xorKey(data);
    }

    /** Decrypts the bytes in place. */
    public void decrypt(byte[] data) {
        xorKey(data);
        sm3c3.update(data, 0, data.length);
    }

    /** Writes C3 (32 bytes) and makes the cipher ready for the same shared point again. */
    public void dofinal(byte[] c3) {
        sm3c3.update(y2, 0, y2.length);
        sm3c3.doFinal(c3, 0);
        reset();
    }

    /** Starts a decryption with the browser-side key and point types. */
    public void init_dec_js(BigIntegerJS userD, ECPointFp c1) {
        ECPointFp p2 = c1.multiply(userD);
        if (p2.isInfinity()) {
            throw new IllegalArgumentException("invalid SM2 C1 point");
        }
        setP2(p2.getX().toBigInteger().toBigInteger(), p2.getY().toBigInteger().toBigInteger());
    }

    public void decrypt_js(byte[] data) {
        decrypt(data);
    }

    public void dofinal_js(byte[] c3) {
        dofinal(c3);
    }

    /** The bytes of a hex text, or null when it is no hex. */
    public byte[] getWords(String hex) {
        try {
            return Hex.decode(hex);
        } catch (Exception e) {
            return null;
        }
    }

    /** Packs byte values (0..255) four to a word, big-endian. */
    public WordArrayVO getHex_js(int[] bytes) {
        int[] words = new int[(bytes.length + 3) / 4];
        for (int i = 0; i < bytes.length; i++) {
            words[i >>> 2] |= (bytes[i] & 0xff) << (24 - (i % 4) * 8);
        }
        return new WordArrayVO(words, bytes.length);
    }

    private void setP2(BigInteger x, BigInteger y) {
        x2 = to32Bytes(x);
        y2 = to32Bytes(y);
        reset();
    }

    private static byte[] to32Bytes(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[32];
        int len = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - len, out, 32 - len, len);
        return out;
    }

    private void reset() {
        sm3c3 = new SM3Digest();
        sm3c3.update(x2, 0, x2.length);
        ct = 1;
        nextKey();
    }

    private void nextKey() {
        SM3Digest kdf = new SM3Digest();
        kdf.update(x2, 0, x2.length);
        kdf.update(y2, 0, y2.length);
        kdf.update((byte) (ct >>> 24));
        kdf.update((byte) (ct >>> 16));
        kdf.update((byte) (ct >>> 8));
        kdf.update((byte) ct);
        kdf.doFinal(key, 0);
        keyOff = 0;
        ct++;
    }

    private void xorKey(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            if (keyOff == key.length) {
                nextKey();
            }
            data[i] ^= key[keyOff++];
        }
    }
}

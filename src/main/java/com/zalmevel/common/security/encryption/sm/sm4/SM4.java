/*
 * Implements SM4 in ECB mode over a context the caller holds. Setting a key expands it into 32
 * round keys in the context, reversed for decryption, and records the direction; sm4_crypt_ecb
 * then runs each 16-byte block through the 32 rounds with those keys. With isPadding on, PKCS#7
 * padding is added before encryption and checked and removed after decryption; otherwise the
 * caller must supply whole blocks. The S-box, FK and CK tables are shared constants used by the
 * key schedule and the round transform.
 */
package com.zalmevel.common.security.encryption.sm.sm4;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * The SM4 block cipher (GB/T 32907), ECB mode. A context holds the 32 round keys and the
 * direction: {@link #sm4_setkey_enc} or {@link #sm4_setkey_dec} sets them up; with
 * {@code isPadding} the data is padded (PKCS#7) before encryption and unpadded after decryption.
 */
public class SM4 {

    public static final int SM4_ENCRYPT = 1;
    public static final int SM4_DECRYPT = 0;

    private static final int[] SBOX = {
            0xd6, 0x90, 0xe9, 0xfe, 0xcc, 0xe1, 0x3d, 0xb7, 0x16, 0xb6, 0x14, 0xc2, 0x28, 0xfb, 0x2c, 0x05,
            0x2b, 0x67, 0x9a, 0x76, 0x2a, 0xbe, 0x04, 0xc3, 0xaa, 0x44, 0x13, 0x26, 0x49, 0x86, 0x06, 0x99,
            0x9c, 0x42, 0x50, 0xf4, 0x91, 0xef, 0x98, 0x7a, 0x33, 0x54, 0x0b, 0x43, 0xed, 0xcf, 0xac, 0x62,
            0xe4, 0xb3, 0x1c, 0xa9, 0xc9, 0x08, 0xe8, 0x95, 0x80, 0xdf, 0x94, 0xfa, 0x75, 0x8f, 0x3f, 0xa6,
            0x47, 0x07, 0xa7, 0xfc, 0xf3, 0x73, 0x17, 0xba, 0x83, 0x59, 0x3c, 0x19, 0xe6, 0x85, 0x4f, 0xa8,
            0x68, 0x6b, 0x81, 0xb2, 0x71, 0x64, 0xda, 0x8b, 0xf8, 0xeb, 0x0f, 0x4b, 0x70, 0x56, 0x9d, 0x35,
            0x1e, 0x24, 0x0e, 0x5e, 0x63, 0x58, 0xd1, 0xa2, 0x25, 0x22, 0x7c, 0x3b, 0x01, 0x21, 0x78, 0x87,
            0xd4, 0x00, 0x46, 0x57, 0x9f, 0xd3, 0x27, 0x52, 0x4c, 0x36, 0x02, 0xe7, 0xa0, 0xc4, 0xc8, 0x9e,
            0xea, 0xbf, 0x8a, 0xd2, 0x40, 0xc7, 0x38, 0xb5, 0xa3, 0xf7, 0xf2, 0xce, 0xf9, 0x61, 0x15, 0xa1,
            0xe0, 0xae, 0x5d, 0xa4, 0x9b, 0x34, 0x1a, 0x55, 0xad, 0x93, 0x32, 0x30, 0xf5, 0x8c, 0xb1, 0xe3,
            0x1d, 0xf6, 0xe2, 0x2e, 0x82, 0x66, 0xca, 0x60, 0xc0, 0x29, 0x23, 0xab, 0x0d, 0x53, 0x4e, 0x6f,
            0xd5, 0xdb, 0x37, 0x45, 0xde, 0xfd, 0x8e, 0x2f, 0x03, 0xff, 0x6a, 0x72, 0x6d, 0x6c, 0x5b, 0x51,
            0x8d, 0x1b, 0xaf, 0x92, 0xbb, 0xdd, 0xbc, 0x7f, 0x11, 0xd9, 0x5c, 0x41, 0x1f, 0x10, 0x5a, 0xd8,
            0x0a, 0xc1, 0x31, 0x88, 0xa5, 0xcd, 0x7b, 0xbd, 0x2d, 0x74, 0xd0, 0x12, 0xb8, 0xe5, 0xb4, 0xb0,
            0x89, 0x69, 0x97, 0x4a, 0x0c, 0x96, 0x77, 0x7e, 0x65, 0xb9, 0xf1, 0x09, 0xc5, 0x6e, 0xc6, 0x84,
            0x18, 0xf0, 0x7d, 0xec, 0x3a, 0xdc, 0x4d, 0x20, 0x79, 0xee, 0x5f, 0x3e, 0xd7, 0xcb, 0x39, 0x48};

    /**
     * FK is XORed into the four key words before the key schedule runs.
     */
    private static final long[] FK = {0xa3b1bac6L, 0x56aa3350L, 0x677d9197L, 0xb27022dcL};

    /** CK[i] has the bytes (4i + j) * 7 mod 256, j = 0..3. */
    private static final long[] CK = new long[32];

    static {
        // Builds each CK word from four bytes, most significant first: for i = 0 the bytes are 0,
        // 7, 14, 21, giving 0x00070e15, and for i = 1 they are 28, 35, 42, 49, giving 0x1c232a31.
        for (int i = 0; i < 32; i++) {
            long ck = 0;
            for (int j = 0; j < 4; j++) {
                ck = (ck << 8) | (((4 * i + j) * 7) & 0xff);
            }
            CK[i] = ck;
        }
    }

    /**
     * Rotates a 32-bit value held in a long; the mask drops the bits that x << n pushes above bit
     * 31. Here n is always one of 2, 10, 13, 18, 23 or 24, so the shift by 32 - n stays in range.
     */
    private static long rotl(long x, int n) {
        return ((x << n) | (x >>> (32 - n))) & 0xffffffffL;
    }

    /** The S-box applied to each byte of the word. */
    private static long tau(long a) {
        return ((long) SBOX[(int) (a >>> 24) & 0xff] << 24) | ((long) SBOX[(int) (a >>> 16) & 0xff] << 16)
                | ((long) SBOX[(int) (a >>> 8) & 0xff] << 8) | SBOX[(int) a & 0xff];
    }

    /** The round function's transform T = L(tau(.)). */
    private static long t(long a) {
        long b = tau(a);
        return b ^ rotl(b, 2) ^ rotl(b, 10) ^ rotl(b, 18) ^ rotl(b, 24);
    }

    /** The key schedule's transform T' = L'(tau(.)). */
    private static long tKey(long a) {
        long b = tau(a);
        return b ^ rotl(b, 13) ^ rotl(b, 23);
    }

    /**
     * Reads four bytes big-endian into an unsigned 32-bit word; putWord writes one back the same
     * way.
     */
    private static long word(byte[] b, int off) {
        return ((b[off] & 0xffL) << 24) | ((b[off + 1] & 0xffL) << 16) | ((b[off + 2] & 0xffL) << 8) | (b[off + 3] & 0xffL);
    }

    private static void putWord(long w, byte[] b, int off) {
        b[off] = (byte) (w >>> 24);
        b[off + 1] = (byte) (w >>> 16);
        b[off + 2] = (byte) (w >>> 8);
        b[off + 3] = (byte) w;
    }

    /**
     * Each new word k[i + 4] depends on the four words before it, so the 32 round keys come out in
     * order; sk must hold at least 32 entries.
     */
    private static void setKey(long[] sk, byte[] key) {
        if (key == null || key.length != 16) {
            throw new IllegalArgumentException("SM4 key must be 16 bytes");
        }
        long[] k = new long[36];
        for (int i = 0; i < 4; i++) {
            k[i] = word(key, 4 * i) ^ FK[i];
        }
        for (int i = 0; i < 32; i++) {
            k[i + 4] = k[i] ^ tKey(k[i + 1] ^ k[i + 2] ^ k[i + 3] ^ CK[i]);
            sk[i] = k[i + 4];
        }
    }

    public void sm4_setkey_enc(SM4_Context ctx, byte[] key) {
        ctx.mode = SM4_ENCRYPT;
        setKey(ctx.sk, key);
    }

    public void sm4_setkey_dec(SM4_Context ctx, byte[] key) {
        ctx.mode = SM4_DECRYPT;
        setKey(ctx.sk, key);
        // Swaps sk[i] with sk[31 - i], because decryption is the same 32 rounds with the round
        // keys in reverse order.
        for (int i = 0; i < 16; i++) {
            long tmp = ctx.sk[i];
            ctx.sk[i] = ctx.sk[31 - i];
            ctx.sk[31 - i] = tmp;
        }
    }

    /**
     * Runs all 32 rounds on one 16-byte block. The four words slide along one place each round,
     * and the result is written in reverse order (X35, X34, X33, X32).
     */
    private static void oneRound(long[] sk, byte[] in, int inOff, byte[] out, int outOff) {
        long x0 = word(in, inOff);
        long x1 = word(in, inOff + 4);
        long x2 = word(in, inOff + 8);
        long x3 = word(in, inOff + 12);
        for (int i = 0; i < 32; i++) {
            long x4 = x0 ^ t(x1 ^ x2 ^ x3 ^ sk[i]);
            x0 = x1;
            x1 = x2;
            x2 = x3;
            x3 = x4;
        }
        putWord(x3, out, outOff);
        putWord(x2, out, outOff + 4);
        putWord(x1, out, outOff + 8);
        putWord(x0, out, outOff + 12);
    }

    private static byte[] padding(byte[] input, int mode) {
        if (mode == SM4_ENCRYPT) {
            // p is always 1 to 16. For example, 13 bytes gain three bytes of 0x03, and 16 bytes
            // gain a whole block of sixteen 0x10 bytes, so decryption can always find the pad.
            int p = 16 - input.length % 16;
            byte[] out = Arrays.copyOf(input, input.length + p);
            Arrays.fill(out, input.length, out.length, (byte) p);
            return out;
        }
        // Empty input gives p = 0 and is refused. Otherwise the last byte must be 1 to 16 and no
        // longer than the data, and every one of the last p bytes must equal p.
        int p = input.length == 0 ? 0 : input[input.length - 1] & 0xff;
        if (p < 1 || p > 16 || p > input.length) {
            throw new IllegalArgumentException("bad SM4 padding");
        }
        for (int i = input.length - p; i < input.length; i++) {
            if ((input[i] & 0xff) != p) {
                throw new IllegalArgumentException("bad SM4 padding");
            }
        }
        return Arrays.copyOf(input, input.length - p);
    }

    /**
     * Encrypts or decrypts (as the context was set up) block by block. Without padding the length
     * must be a multiple of 16.
     */
    public byte[] sm4_crypt_ecb(SM4_Context ctx, byte[] input) {
        if (input == null) {
            throw new IllegalArgumentException("input is null");
        }
        // Padding comes before the length check, so padded encryption accepts any length, while
        // decryption, padded or not, needs whole blocks.
        if (ctx.isPadding && ctx.mode == SM4_ENCRYPT) {
            input = padding(input, SM4_ENCRYPT);
        }
        if (input.length % 16 != 0) {
            throw new IllegalArgumentException("SM4 data length must be a multiple of 16");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(input.length);
        byte[] block = new byte[16];
        for (int off = 0; off < input.length; off += 16) {
            // The one block buffer is reused; ByteArrayOutputStream.write copies it before the
            // next block overwrites it.
            oneRound(ctx.sk, input, off, block, 0);
            out.write(block, 0, 16);
        }
        byte[] output = out.toByteArray();
        if (ctx.isPadding && ctx.mode == SM4_DECRYPT) {
            output = padding(output, SM4_DECRYPT);
        }
        return output;
    }
}

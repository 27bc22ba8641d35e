package com.zalmevel.common.security.encryption.sm.sm4;

import java.util.Arrays;

/**
 * SM4 (ECB) for the cipher streams, which work in groups: each group is encrypted on its own,
 * zero-filled to a multiple of 16 bytes, so a full group keeps its length; on decryption the
 * group is cut back to its known plain length.
 */
public class SM4Util {

    /** Encrypts one group, zero-filled to a multiple of 16 bytes. */
    public static byte[] encode(byte[] input, byte[] key) {
        SM4 sm4 = new SM4();
        SM4_Context ctx = new SM4_Context();
        ctx.isPadding = false;
        sm4.sm4_setkey_enc(ctx, key);
        int length = (input.length + 15) / 16 * 16;
        return sm4.sm4_crypt_ecb(ctx, Arrays.copyOf(input, length));
    }

    /**
     * Decrypts one group and keeps its first {@code length} bytes (the plain length); a length
     * that is not shorter than the group keeps the whole group.
     */
    public static byte[] decode(byte[] input, byte[] key, int length) {
        SM4 sm4 = new SM4();
        SM4_Context ctx = new SM4_Context();
        ctx.isPadding = false;
        sm4.sm4_setkey_dec(ctx, key);
        byte[] plain = sm4.sm4_crypt_ecb(ctx, input);
        return length >= 0 && length < plain.length ? Arrays.copyOf(plain, length) : plain;
    }
}

package com.zalmevel.common.security.rpc;

import java.security.SecureRandom;

import org.springframework.stereotype.Component;

/**
 * Makes the random value (__RPC_RND__) that goes with each call to the security and licence services
 * alongside the caller's name (__RPC_NAME__).
 */
@Component
public class RpcUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A fresh random value for one call of the named caller: 32 lowercase hex characters.
     */
    public String getRpcRnd(String rpcName) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}

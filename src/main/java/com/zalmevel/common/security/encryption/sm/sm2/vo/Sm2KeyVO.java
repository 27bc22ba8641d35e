package com.zalmevel.common.security.encryption.sm.sm2.vo;

import java.math.BigInteger;

import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

/**
 * An SM2 key pair.
 */
public class Sm2KeyVO {

    private BigInteger privateKey;
    private ECPoint publicKey;

    public void setPrivateKey(BigInteger privateKey) {
        this.privateKey = privateKey;
    }

    public void setPublicKey(ECPoint publicKey) {
        this.publicKey = publicKey;
    }

    /** The private key D as 64 lowercase hex characters. */
    public String innerGetPrivateKey() {
        return String.format("%064x", privateKey);
    }

    /** The public key as the uncompressed point in hex: "04", then X and Y of 64 characters each. */
    public String innerGetPublicKey() {
        return Hex.toHexString(publicKey.getEncoded(false));
    }
}

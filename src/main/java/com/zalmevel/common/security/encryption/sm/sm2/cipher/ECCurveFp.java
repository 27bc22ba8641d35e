/*
 * Represents a curve over the prime field of q, holding a and b as field elements and one shared
 * point at infinity. It also parses hex-encoded points into ECPointFp values bound to this curve.
 */
package com.zalmevel.common.security.encryption.sm.sm2.cipher;

import com.zalmevel.common.security.encryption.sm.sm2.entity.BigIntegerJS;

public class ECCurveFp {
    private BigIntegerJS q;
    private ECFieldElementFp a;
    private ECFieldElementFp b;
    private ECPointFp infinity;

    public ECCurveFp() {

    }

    public ECCurveFp(BigIntegerJS q, BigIntegerJS a, BigIntegerJS b) {
        this.q = q;
        this.a = this.fromBigInteger(a);
        this.b = this.fromBigInteger(b);
        // The point at infinity has null coordinates; decodePointHex returns this same instance
        // for prefix 00.
        this.infinity = new ECPointFp(this, null, null, null);
    }

    public ECFieldElementFp fromBigInteger(BigIntegerJS x) {
        return new ECFieldElementFp(this.q, x);
    }

    public ECPointFp decodePointHex(String s) {
        // The two-character prefix is parsed as a decimal number and turned back into hex text, so
        // "04" becomes "4". Prefixes 02 and 03, and any unlisted prefix, give null.
        switch (Integer.toHexString(Integer.parseInt(s.substring(0, 2)))) {
            case "0":
                return this.infinity;
            case "2":
            case "3":
                return null;
            case "4":
            case "6":
            case "7":
                // The text after the prefix is split in half: with 128 hex characters after it,
                // len is 64, x is characters 2 to 65 and y is characters 66 to 129.
                int  len = (s.length() - 2) / 2;
                String xHex = s.substring(2, 2 + len);
                String yHex = s.substring(len + 2, len + 2 + len);
                return new ECPointFp(this,this.fromBigInteger(new BigIntegerJS(xHex, 16, "undefined")), this.fromBigInteger(new BigIntegerJS(yHex, 16, "undefined")), null);
            default:
                return null;
        }
    }

    public BigIntegerJS getQ() {
        return q;
    }

    public ECFieldElementFp getA() {
        return a;
    }

    public ECFieldElementFp getB() {
        return b;
    }

    public ECPointFp getInfinity() {
        return infinity;
    }
}

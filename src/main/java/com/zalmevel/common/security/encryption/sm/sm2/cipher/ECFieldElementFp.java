/*
 * Holds one element x of the prime field with modulus q and supports negation modulo q.
 */
package com.zalmevel.common.security.encryption.sm.sm2.cipher;

import com.zalmevel.common.security.encryption.sm.sm2.entity.BigIntegerJS;

public class ECFieldElementFp {
    private BigIntegerJS x;
    private BigIntegerJS q;

    public ECFieldElementFp() {
    }

    public ECFieldElementFp(BigIntegerJS q, BigIntegerJS x) {
        // An x whose array has 64 slots but only t used ones, with t from 1 to 63, is trimmed to
        // those t elements before it is stored.
        if((x.getData().length == 64) && ((x.getT()!=0)&&(x.getT()!=64))){
            ECCCurveJS.dataFilterR(x);
        }

        this.x = x;
        this.q = q;
    }

    public BigIntegerJS getX() {
        return x;
    }

    public BigIntegerJS getQ() {
        return q;
    }

    public ECFieldElementFp feFpNegate() {
        // Returns a new element holding -x mod q.
        return new ECFieldElementFp(this.q, this.x.negate().mod(this.q));
    }

    public BigIntegerJS toBigInteger() {
        return this.x;
    }
}

package com.zalmevel.common.security.encryption.sm.sm2.cipher;

import com.zalmevel.common.security.encryption.sm.sm2.entity.BigIntegerJS;

import java.math.BigInteger;

/**
 * A point of a prime-field curve y^2 = x^3 + ax + b (mod q) as the browser-side SM2 code holds it:
 * x and y with a projective z (null means 1). The point with null x and y is the point at infinity.
 */
public class ECPointFp {

    private final ECCurveFp curve;
    private final ECFieldElementFp x;
    private final ECFieldElementFp y;
    private final BigIntegerJS z;

    public ECPointFp(ECCurveFp curve, ECFieldElementFp x, ECFieldElementFp y, BigIntegerJS z) {
        this.curve = curve;
        this.x = x;
        this.y = y;
        this.z = z == null ? BigIntegerJS.fromBigInteger(BigInteger.ONE) : z;
    }

    public boolean isInfinity() {
        return x == null && y == null;
    }

    /** The affine x, i.e. x / z (mod q). */
    public ECFieldElementFp getX() {
        return affine(x);
    }

    /** The affine y, i.e. y / z (mod q). */
    public ECFieldElementFp getY() {
        return affine(y);
    }

    private ECFieldElementFp affine(ECFieldElementFp coordinate) {
        if (coordinate == null) {
            return null;
        }
        BigInteger q = curve.getQ().toBigInteger();
        BigInteger zInverse = z.toBigInteger().modInverse(q);
        return curve.fromBigInteger(BigIntegerJS.fromBigInteger(coordinate.toBigInteger().toBigInteger().multiply(zInverse).mod(q)));
    }

    /** k times this point (double and add, affine coordinates). */
    public ECPointFp multiply(BigIntegerJS k) {
        if (isInfinity()) {
            return this;
        }
        BigInteger q = curve.getQ().toBigInteger();
        BigInteger a = curve.getA().toBigInteger().toBigInteger();
        BigInteger[] point = {getX().toBigInteger().toBigInteger(), getY().toBigInteger().toBigInteger()};
        BigInteger e = k.toBigInteger();
        if (e.signum() < 0) {
            e = e.negate();
            point[1] = point[1].negate().mod(q);
        }
        BigInteger[] result = null;
        for (int i = e.bitLength() - 1; i >= 0; i--) {
            result = add(result, result, q, a);
            if (e.testBit(i)) {
                result = add(result, point, q, a);
            }
        }
        if (result == null) {
            return curve.getInfinity();
        }
        return new ECPointFp(curve, curve.fromBigInteger(BigIntegerJS.fromBigInteger(result[0])),
                curve.fromBigInteger(BigIntegerJS.fromBigInteger(result[1])), null);
    }

    /** P + Q in affine coordinates; null is the point at infinity. */
    private static BigInteger[] add(BigInteger[] p, BigInteger[] r, BigInteger q, BigInteger a) {
        if (p == null) {
            return r;
        }
        if (r == null) {
            return p;
        }
        BigInteger lambda;
        if (p[0].equals(r[0])) {
            if (p[1].add(r[1]).mod(q).signum() == 0) {
                return null;
            }
            lambda = p[0].pow(2).multiply(BigInteger.valueOf(3)).add(a)
                    .multiply(p[1].shiftLeft(1).modInverse(q)).mod(q);
        } else {
            lambda = r[1].subtract(p[1]).multiply(r[0].subtract(p[0]).modInverse(q)).mod(q);
        }
        BigInteger x3 = lambda.pow(2).subtract(p[0]).subtract(r[0]).mod(q);
        BigInteger y3 = lambda.multiply(p[0].subtract(x3)).subtract(p[1]).mod(q);
        return new BigInteger[]{x3, y3};
    }
}

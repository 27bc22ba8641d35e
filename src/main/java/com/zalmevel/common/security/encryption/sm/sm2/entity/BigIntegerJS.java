package com.zalmevel.common.security.encryption.sm.sm2.entity;

import java.math.BigInteger;

/**
 * A big integer held the way the browser-side SM2 code holds it: the magnitude in 28-bit digits,
 * least significant first ({@link #getData()}), the count of digits in use ({@link #getT()}) and
 * the sign (0 or -1). Only the first t digits count; a digit array cut shorter
 * counts up to its length. The arithmetic is done on {@link BigInteger}.
 */
public class BigIntegerJS {

    /** Bits per digit. */
    public static final int DB = 28;
    private static final BigInteger DM = BigInteger.ONE.shiftLeft(DB).subtract(BigInteger.ONE);

    private int[] data;
    private int t;
    private int s;

    /**
     * Parses the text in the given radix, e.g. ("1F", 16, "undefined"); the third argument is the
     * browser code's unused one and is ignored.
     */
    public BigIntegerJS(String value, int radix, String unused) {
        set(new BigInteger(value, radix));
    }

    private BigIntegerJS(BigInteger value) {
        set(value);
    }

    public static BigIntegerJS fromBigInteger(BigInteger value) {
        return new BigIntegerJS(value);
    }

    private void set(BigInteger value) {
        s = value.signum() < 0 ? -1 : 0;
        BigInteger magnitude = value.abs();
        t = (magnitude.bitLength() + DB - 1) / DB;
        data = new int[t];
        for (int i = 0; i < t; i++) {
            data[i] = magnitude.shiftRight(DB * i).and(DM).intValue();
        }
    }

    public BigInteger toBigInteger() {
        BigInteger magnitude = BigInteger.ZERO;
        for (int i = Math.min(t, data.length) - 1; i >= 0; i--) {
            magnitude = magnitude.shiftLeft(DB).or(BigInteger.valueOf(data[i]));
        }
        return s < 0 ? magnitude.negate() : magnitude;
    }

    public int[] getData() {
        return data;
    }

    public void setData(int[] data) {
        this.data = data;
    }

    public int getT() {
        return t;
    }

    public BigIntegerJS negate() {
        return new BigIntegerJS(toBigInteger().negate());
    }

    /** The remainder in 0..m-1, also for a negative value. */
    public BigIntegerJS mod(BigIntegerJS m) {
        return new BigIntegerJS(toBigInteger().mod(m.toBigInteger()));
    }
}

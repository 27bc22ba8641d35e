package com.zalmevel.common.form.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for form values.
 */
public class BigDecimalUtil {

    private BigDecimalUtil() {
    }

    public static BigDecimal add(BigDecimal v1, BigDecimal v2) {
        return v1.add(v2);
    }

    public static BigDecimal sub(BigDecimal v1, BigDecimal v2) {
        return v1.subtract(v2);
    }

    /**
     * Divides v1 by v2, rounding half up to the given number of decimal places.
     *
     * @throws IllegalAccessException when scale is negative
     */
    public static BigDecimal div(BigDecimal v1, BigDecimal v2, int scale) throws IllegalAccessException {
        if (scale < 0) {
            throw new IllegalAccessException("The scale must be a positive integer or zero");
        }
        return v1.divide(v2, scale, RoundingMode.HALF_UP);
    }

    public static BigDecimal mul(BigDecimal v1, BigDecimal v2) {
        return v1.multiply(v2);
    }

    /** v1 / v2 rounded half up to scale decimals; as the BigDecimal form, a negative scale is refused. */
    public static double div(double v1, double v2, int scale) throws IllegalAccessException {
        if (scale < 0) {
            throw new IllegalAccessException("The scale must be a positive integer or zero");
        }
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, java.math.RoundingMode.HALF_UP).doubleValue();
    }
}

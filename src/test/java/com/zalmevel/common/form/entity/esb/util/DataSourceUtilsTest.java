/*
 * Checks the money, decimal and time formatting helpers of DataSourceUtils against fixed inputs
 * and the strings they should produce.
 */
package com.zalmevel.common.form.entity.esb.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DataSourceUtilsTest {

    @Test
    void moneyAndDecimalsLoseTheirTrailingZerosOrAreCut() {
        // Trailing fractional zeros go ("12.500" gives "12.5"), and the point goes too when only
        // zeros follow it ("12.000" gives "12"). "-1.50" comes back unchanged. cleanTailZero keeps
        // the given number of decimals, and scale 0 leaves only the integer part.
        assertEquals("12.5", DataSourceUtils.getRealMoneyValue("12.500"));
        assertEquals("12", DataSourceUtils.getRealMoneyValue("12.000"));
        assertEquals("-1.50", DataSourceUtils.getRealMoneyValue("-1.50"));
        assertEquals("3.14", DataSourceUtils.cleanTailZero("3.14159", 2));
        assertEquals("3", DataSourceUtils.cleanTailZero("3.14159", 0));
    }

    @Test
    void timesAreReadInTheirFormAndTheHourFormTakesDatedInput() throws Exception {
        // A bare date is read as midnight, so "HH:mm" gives "00:00". getLongToDate returns "0" for
        // a zero time instead of formatting it, while 1000 ms formats as a date. Text that is not
        // a time throws.
        assertEquals("08:30", DataSourceUtils.getFormatTime("2024-05-06 08:30:00", "HH:mm"));
        assertEquals("00:00", DataSourceUtils.getFormatTime("2024-05-06", "HH:mm"));
        assertEquals("0", DataSourceUtils.getLongToDate(0L, "yyyy-MM-dd"));
        assertEquals("1970-01-01", DataSourceUtils.getLongToDate(1000L, "yyyy-MM-dd"));
        assertThrows(Exception.class, () -> DataSourceUtils.getFormatTime("noon", "HH:mm"));
    }
}

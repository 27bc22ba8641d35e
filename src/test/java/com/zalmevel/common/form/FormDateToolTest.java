/*
 * Checks DateTool.dateDiff in each unit letter, with date-time and date-only strings, a negative
 * result when the end is earlier, five-decimal rounding, and what null start or unit inputs do.
 */
package com.zalmevel.common.form;

import com.zalmevel.common.form.util.date.DateTool;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Date differences that the date-calculation fields of a form compute.
 */
class FormDateToolTest {

    @Test
    void differencesInEachUnit() {
        assertEquals(1.5, DateTool.dateDiff("2024-01-01 00:00", "2024-01-01 01:30", "h"));
        assertEquals(-90.0, DateTool.dateDiff("2024-01-01 01:30", "2024-01-01 00:00", "m"));
        // Date-only strings parse too: 1 Jan to 3 Jan is 2.0 days.
        assertEquals(2.0, DateTool.dateDiff("2024-01-01", "2024-01-03", "d"));
        // Eight hours is 8/24 of a day, 0.3333..., rounded to five decimals as 0.33333.
        assertEquals(0.33333, DateTool.dateDiff("2024-01-01 00:00:00", "2024-01-01 08:00:00", "d"));
        // Unit x gives milliseconds: 90 minutes is 90 × 60,000 = 5,400,000.
        assertEquals(5400000.0, DateTool.dateDiff("2024-01-01 00:00", "2024-01-01 01:30", "x"));
        // A null start gives 0.0, while a null unit throws NullPointerException.
        assertEquals(0.0, DateTool.dateDiff(null, "2024-01-03", "d"));
        assertThrows(NullPointerException.class, () -> DateTool.dateDiff("2024-01-01", "2024-01-03", null));
    }
}

/*
 * Checks that DateUtil.month gives the current month zero-padded to two digits, such as 03 for
 * March.
 */
package com.zalmevel.common.print.util.common.date;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class DateUtilTest {

    @Test
    void monthIsTwoDigits() {
        assertEquals(String.format("%02d", LocalDate.now().getMonthValue()), DateUtil.month());
    }
}

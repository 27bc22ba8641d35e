/*
 * Checks the per-character weights of findContentWidth at font size 11: 1.7 for an upper-case
 * letter, 1.5 for lower case, 1.6 for a digit and 2.7 for both the CJK character and the hyphen,
 * with the sum times 256; empty text gives 1.
 */
package com.zalmevel.common.print.util.common.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ExcelContentUtilTest {

    @Test
    void widthCountsEachKindOfCharacter() {
        assertEquals((1.7f + 1.5f + 1.6f) * 256, ExcelContentUtil.findContentWidth("Ab1", (short) 11), 0.01);
        assertEquals(2 * 2.7f * 256, ExcelContentUtil.findContentWidth("中-", (short) 11), 0.01);
        assertEquals(1f, ExcelContentUtil.findContentWidth("", (short) 11));
    }
}

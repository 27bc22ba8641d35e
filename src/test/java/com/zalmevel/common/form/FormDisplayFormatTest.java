/*
 * Runs number, percent and scientific display formats through FormDisplayFormatConfigUtil.parse
 * and checks the text it returns. It then checks that format turns numbers into Chinese numerals.
 * The parse helper nests the setting inside the formatter, the formatter inside the format, the
 * format inside the config, and the config inside the parse param, and always asks for negative
 * formatting.
 */
package com.zalmevel.common.form;

import com.zalmevel.common.form.param.form.format.FormDisplayFormatParseParam;
import com.zalmevel.common.form.relate.format.FormDisplayFormat;
import com.zalmevel.common.form.relate.format.FormDisplayFormatConfig;
import com.zalmevel.common.form.relate.format.FormDisplayFormatter;
import com.zalmevel.common.form.relate.format.FormDisplayFormatterSetting;
import com.zalmevel.common.form.util.field.FormDisplayFormatConfigUtil;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Display formats of field values (digits, separators, negatives, percent, scientific, Chinese
 * numerals) as the data list and export jobs show them.
 */
class FormDisplayFormatTest {

    /**
     * digit is the decimal count as a string; passing null for separate or negative leaves that
     * option unset on the setting.
     */
    private static String parse(String type, String digit, Boolean separate, String negative, String content) {
        FormDisplayFormatterSetting setting = new FormDisplayFormatterSetting();
        setting.setDigit(digit);
        setting.setSeparate(separate);
        setting.setNegative(negative);
        FormDisplayFormatter formatter = new FormDisplayFormatter();
        formatter.setType(type);
        formatter.setSetting(setting);
        FormDisplayFormat format = new FormDisplayFormat();
        format.setFormatter(formatter);
        FormDisplayFormatConfig config = new FormDisplayFormatConfig();
        config.setDisplayFormat(format);
        FormDisplayFormatParseParam param = new FormDisplayFormatParseParam();
        param.setDisplayFormatConfig(config);
        param.setContent(content);
        param.setNeedNegativeFormat(true);
        return FormDisplayFormatConfigUtil.parse(param);
    }

    @Test
    void numbers() {
        assertEquals("3.14", parse("number", "2", null, null, "3.14159"));
        assertEquals("1,234,567.50", parse("number", "2", true, null, "1234567.5"));
        // With the pattern (number), -1234 is given two decimals and separators, then wrapped in
        // parentheses without a minus sign: (1,234.00).
        assertEquals("(1,234.00)", parse("number", "2", true, "(number)", "-1234"));
        // A 17-digit integer comes back unformatted, with no separators or decimals, and
        // non-numeric text such as abc is returned as given.
        assertEquals("12345678901234567", parse("number", "2", true, null, "12345678901234567"));
        assertEquals("abc", parse("number", "2", true, null, "abc"));
    }

    @Test
    void percentAndScientific() {
        // percent scales by 100 and then rounds to the digit count: 0.12345 becomes 12.345, shown
        // as 12.35%.
        assertEquals("12.35%", parse("percent", "2", null, null, "0.12345"));
        // scientific rounds the mantissa to the digit count and signs the exponent: 12345 is
        // 1.2345 × 10^4, shown as 1.23e+4, and -0.000123 becomes -1.23e-4.
        assertEquals("1.23e+4", parse("scientific", "2", null, null, "12345"));
        assertEquals("-1.23e-4", parse("scientific", "2", null, null, "-0.000123"));
    }

    @Test
    void chineseNumerals() {
        // A zero inside the number is written 〇, so 1005 gives 一千〇五.
        assertEquals("一千〇五", FormDisplayFormatConfigUtil.format("1005", false));
        // The fraction is read digit by digit after the dot: 1500.25 gives 一千五百.二五.
        assertEquals("一千五百.二五", FormDisplayFormatConfigUtil.format("1500.25", false));
        // A 17-digit number is returned unchanged instead of being written in numerals.
        assertEquals("12345678901234567", FormDisplayFormatConfigUtil.format("12345678901234567", false));
    }
}

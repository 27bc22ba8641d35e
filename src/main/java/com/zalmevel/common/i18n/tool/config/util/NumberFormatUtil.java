/*
 * Converts numbers between a plain form such as 2535.87 and locale styles with their own grouping
 * and decimal separators. The public getLocaleNum overloads turn their argument into a plain
 * decimal string and pass it to the String version. That version asks NumberFormatService for the
 * tenant and employee setting, maps it to a Locale through transLocale, and formats the integer
 * and fractional parts separately. getNormalNum maps a setting back to the plain form. The static
 * helpers do not use the service: getPatternLocal infers a locale from a sample pattern by
 * counting spaces, dots and commas, and convertToLocale and convertToStandard convert with that
 * locale.
 */
package com.zalmevel.common.i18n.tool.config.util;

import com.zalmevel.common.i18n.numberformat.service.NumberFormatService;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hpsf.Decimal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NumberFormatUtil {

    private static final Logger logger = LoggerFactory.getLogger(NumberFormatUtil.class);

    /**
     * Source of the per-tenant, per-employee format setting; only the instance methods can reach
     * it, so the static helpers rely on a pattern instead.
     */
    @Autowired
    private NumberFormatService numberFormatService;

    /**
     * 根据语言包格式将标准数字转换成本地格式
     *
     * @param data    入参 标准数字
     * @param pattern 语言包格式 如2,535.87
     * @return 本地格式 如2 535,87
     */
    private static String convertToLocale(String data, String pattern) {
        String rst = "";
        try {
            // Data that already holds a space or comma is passed through; null or empty data
            // counts as standard, reaches parseDouble, throws, and the catch returns it unchanged.
            if (pattern == null || "".equals(pattern) || !isStandardNumber(data)) {
                rst = data;
            } else {
                pattern = pattern.trim(); // 去除两边的空格，如果不去掉可能无法匹配到场景
                // Non-numeric text such as "abc" has no space or comma, so it gets here, fails to
                // parse, and is returned as is by the catch.
                double dbData = Double.parseDouble(data);
                if (getPatternLocal(pattern) == Locale.FRANCE) {
                    NumberFormat decimalFormat = NumberFormat.getNumberInstance(Locale.FRANCE);

                    // With US, 2535 becomes "2,535.00"; the default maximum of three fraction
                    // digits still applies, so 2535.8765 becomes "2,535.877".
                    decimalFormat.setMinimumFractionDigits(2);// 设置最小小数位为 2
                    rst = decimalFormat.format(dbData);
                } else if (getPatternLocal(pattern) == Locale.GERMAN) {
                    NumberFormat decimalFormat = NumberFormat.getNumberInstance(Locale.GERMAN);

                    decimalFormat.setMinimumFractionDigits(2);// 设置最小小数位为 2
                    rst = decimalFormat.format(dbData);
                } else if (getPatternLocal(pattern) == Locale.US) {
                    NumberFormat decimalFormat = NumberFormat.getNumberInstance(Locale.US);

                    decimalFormat.setMinimumFractionDigits(2);// 设置最小小数位为 2
                    rst = decimalFormat.format(dbData);
                }
            }
            return rst;
        } catch (Exception e) {
            logger.error("convertToLocale error", e);
            return data;
        }
    }

    /**
     * 根据语言包格式转换成门户数字的格式
     *
     * @param data    入参 门户数字
     * @param pattern 语言包格式 如2,535.87
     * @return 门户数字格式 如2535.87
     */
    private static String convertToStandard(String data, String pattern) {
        // Null or empty data counts as standard here, so the replace calls below never see null.
        if (pattern == null || "".equals(pattern) || isStandardNumber(data)) {
            // 无需转换
        } else {
            pattern = pattern.trim(); // 去除两边的空格，如果不去掉可能无法匹配到场景
            if (getPatternLocal(pattern) == Locale.FRANCE) {
                data = data.replace(",", ".").replace(" ", "");
            } else if (getPatternLocal(pattern) == Locale.GERMAN) {
                // Dots must be removed before commas become dots: "2.535,87" → "2535,87" →
                // "2535.87"; in the other order the decimal point would be deleted too.
                data = data.replace(".", "").replace(",", ".");
            } else if (getPatternLocal(pattern) == Locale.US) {
                data = data.replace(",", "");
            }
        }
        return data;
    }

    /**
     * 根据语言包格式获取对应的Locale
     *
     * @param pattern 语言包格式，如2,535.87
     * @return Locale
     */
    private static Locale getPatternLocal(String pattern) {
        if (pattern == null || "".equals(pattern)) {
            return null;
        }
        pattern = pattern.trim(); // 去除两边的空格，如果不去掉可能无法匹配到场景
        // A pattern with no comma, no space and at most one dot, such as "2535.87", carries no
        // locale.
        if (count(pattern, ",") == 0 && count(pattern, " ") == 0 && count(pattern, ".") <= 1) {
            return null;
        } else if (count(pattern, " ") >= 1) {
            return Locale.FRANCE;
        } else if (count(pattern, ".") > 1) {
            return Locale.GERMAN;
        } else if (count(pattern, ",") > 1) {
            return Locale.US;
        }
        return null;
    }

    /**
     * 返回 des字符串 在 str中的数量
     */
    private static int count(String str, String des) {
        // Counts non-overlapping matches, e.g. count("1.234.567", ".") is 2; des must be
        // non-empty, because an empty des is found at the same offset forever.
        int cnt = 0;
        int offset = 0;
        while ((offset = str.indexOf(des, offset)) != -1) {
            offset = offset + des.length();
            cnt++;
        }
        return cnt;
    }

    /**
     * 判断是否是标准数字（即门户数字格式）
     *
     * @param data 数字
     * @return true:标准数字, false:非标准数字
     */
    private static boolean isStandardNumber(String data) {
        if (data == null || "".equals(data)) {
            return true;
        } else {
            // Only spaces and commas mark a localized number; dots and letters are not checked, so
            // "abc" and "2.535" count as standard.
            if (data.indexOf(" ") < 0 && data.indexOf(",") < 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Writes a numeric string without an exponent; a value that does not parse is returned as is.
     */
    private static String toPlain(String s) {
        try {
            // Removes the exponent that String.valueOf uses for large or small values, e.g.
            // "1.0E7" → "10000000.0", so the dot split in getLocaleNum sees only digits; "NaN" and
            // "Infinity" come back unchanged.
            return new BigDecimal(s).toPlainString();
        } catch (NumberFormatException e) {
            return s;
        }
    }

    /**
     * Formats the integer part, keeping the minus sign of a negative zero such as "-0".
     */
    private static String formatInteger(NumberFormat nf, String s) {
        BigDecimal value = new BigDecimal(s);
        String r = nf.format(value);
        // BigDecimal has no negative zero, so "-0" from "-0.5" would format as "0"; the sign is
        // added back so the result stays negative.
        return s.trim().startsWith("-") && value.signum() == 0 ? "-" + r : r;
    }

    /**
     * 获取格式化类型，默认 0
     */
    private Integer getNumberFormat() {
        return 0;
    }

    /**
     * Maps the stored setting to a Locale; 0 and any unlisted value give null, which makes
     * getLocaleNum return its input unchanged.
     */
    private Locale transLocale(int i) {
        switch (i) {
            case 0:
                return null;
            case 1:
                //1,234.56
                return Locale.US;
            case 2:
                //1 234,56
                return Locale.FRANCE;
            case 3:
                //1.234,56
                return Locale.GERMAN;
        }
        return null;
    }

    public String getLocaleNum(Long number,String tenantKey,long empId) {
        if (number == null) {
            return null;
        }
        String result = getLocaleNum(String.valueOf(number),tenantKey,empId);
        return result;
    }

    public String getLocaleNum(Integer number,String tenantKey,long empId) {
        if (number == null) {
            return null;
        }
        String result = getLocaleNum(String.valueOf(number),tenantKey,empId);
        return result;
    }

    public String getLocaleNum(Float number,String tenantKey,long empId) {
        if (number == null) {
            return null;
        }
        // String.valueOf(Float) switches to an exponent for large values, e.g. 1.0E10, which
        // toPlain rewrites as "10000000000.0" before the dot split.
        String result = getLocaleNum(toPlain(String.valueOf(number)),tenantKey,empId);
        return result;
    }

    public String getLocaleNum(Double number,String tenantKey,long empId) {
        if (number == null) {
            return null;
        }
        String result = getLocaleNum(toPlain(String.valueOf(number)),tenantKey,empId);
        return result;
    }

    public String getLocaleNum(Decimal number,String tenantKey,long empId) {
        if (number == null) {
            return null;
        }
        // Uses the value's toString form, which must be a plain decimal for the formatting to
        // apply.
        String result = getLocaleNum(String.valueOf(number),tenantKey,empId);
        return result;
    }
    /**
     * 格式化数字
     *
     * @param number 数字字符串
     * @return 转换后的字符串
     */
    public String getLocaleNum(String number,String tenantKey,long empId) {
        // The setting is fetched again on every call; nothing is cached here.
        int set = numberFormatService.getFormat(tenantKey,empId);
        Locale locale = transLocale(set);
        // 未设置格式时原样返回
        if (locale == null) {
            return number;
        }
        NumberFormat numberFormat1 = NumberFormat.getNumberInstance(locale);
        try {
            // A whole number is formatted in one pass, e.g. US "1234567" → "1,234,567";
            // unparseable text throws and the catch returns it.
            if (!number.contains(".")) {
                String decimal = numberFormat1.format(new BigDecimal(number));
                return decimal;
            } else {
                // A trailing dot such as "12." leaves one element, so strings[1] throws and the
                // catch returns the input unchanged.
                String[] strings = number.split("\\.");
                List<String> numbers = new ArrayList<>();
                if (set == 1) {
                    String integer = formatInteger(numberFormat1, strings[0]);
                    numbers.add(integer);
                    // Reversing lets grouping run from the decimal point rightwards: fraction
                    // "1234567" → "7654321" → "7,654,321" → "123,456,7"; trailing zeros become
                    // leading zeros and vanish, so "1.50" gives "1.5".
                    StringBuilder stringBuilder = new StringBuilder(strings[1]).reverse();
                    String decimalS = numberFormat1.format(new BigDecimal(stringBuilder.toString()));
                    String decimal = new StringBuilder(decimalS).reverse().toString();
                    numbers.add(decimal);
                    return String.join(".", numbers);
                } else {
                    // For settings 2 and 3 the same steps join with a comma, e.g. German "1234.5"
                    // → "1.234,5".
                    String integer = formatInteger(numberFormat1, strings[0]);
                    numbers.add(integer);
                    StringBuilder stringBuilder = new StringBuilder(strings[1]).reverse();
                    String decimalS = numberFormat1.format(new BigDecimal(stringBuilder.toString()));
                    String decimal = new StringBuilder(decimalS).reverse().toString();
                    numbers.add(decimal);
                    return String.join(",", numbers);
                }

            }
        }catch (Exception e){
            return number;
        }

    }
    public String getNormalNum(String number,String tenantKey,long empId) {
        // With set at 0 the input is returned as is; the other branches undo getLocaleNum, e.g.
        // setting 1 "1,234.5" → "1234.5".
        int set = 0;
        if (set == 0) {
            return number;
        } else if (set == 1) {
            String res = number.replace(",", "");
            return res;
        } else if (set == 2) {
            String res = number.replace(" ", "").replace(",", ".");
            return res;
        }
        // Setting 3 and any other value: dots go before commas become dots, "1.234,5" → "1234.5".
        String res = number.replace(".", "").replace(",", ".");
        return res;
    }

}

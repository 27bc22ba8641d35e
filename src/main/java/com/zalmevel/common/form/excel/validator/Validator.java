package com.zalmevel.common.form.excel.validator;

import cn.hutool.core.date.DateUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Checks and normalizes the text values of form fields (numbers, dates, e-mail, phone, ID card).
 * Every check returns false for null.
 */
public class Validator {

    private static final Pattern FLOAT = Pattern.compile("^[-+]?(\\d+(\\.\\d+)?|\\.\\d+)$");
    private static final Pattern INT = Pattern.compile("^[-+]?\\d+$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9_%+-]+(\\.[A-Za-z0-9_%+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9\\- ()]{3,19}$");
    private static final Pattern ID_CARD_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern ID_CARD_18 = Pattern.compile("^\\d{17}[0-9Xx]$");
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CARD_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /**
     * Digits a stored number may have before the point: number columns are DECIMAL(38,15).
     */
    private static final int MAX_INTEGER_DIGITS = 23;
    private static final Map<PhoneLocale, Pattern> MOBILE = new EnumMap<>(PhoneLocale.class);

    static {
        MOBILE.put(PhoneLocale.zh_CN, Pattern.compile("^((\\+|00)86)?1[3-9]\\d{9}$"));
        MOBILE.put(PhoneLocale.en_GB, Pattern.compile("^(\\+?44|0)7\\d{9}$"));
        MOBILE.put(PhoneLocale.en_ZA, Pattern.compile("^(\\+?27|0)\\d{9}$"));
        MOBILE.put(PhoneLocale.en_AU, Pattern.compile("^(\\+?61|0)4\\d{8}$"));
        MOBILE.put(PhoneLocale.en_HK, Pattern.compile("^(\\+?852-?)?[456789]\\d{3}-?\\d{4}$"));
        MOBILE.put(PhoneLocale.fr_FR, Pattern.compile("^(\\+?33|0)[67]\\d{8}$"));
        MOBILE.put(PhoneLocale.pt_PT, Pattern.compile("^(\\+?351)?9[1236]\\d{7}$"));
        MOBILE.put(PhoneLocale.el_GR, Pattern.compile("^(\\+?30)?69\\d{8}$"));
    }

    private Validator() {
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** A plain decimal number such as "-3", "3.14" or ".5" (no exponent, no separators). */
    public static boolean isFloat(String value) {
        return value != null && FLOAT.matcher(value).matches();
    }

    /** A plain decimal number from 0 up to max inclusive (no upper bound when max is null). */
    public static boolean isFloat(String value, Float max) {
        if (!isFloat(value)) {
            return false;
        }
        double number = Double.parseDouble(value);
        return number >= 0 && (max == null || number <= max);
    }

    /** A whole number such as "42" or "-7". */
    public static boolean isInt(String value) {
        return value != null && INT.matcher(value).matches();
    }

    /**
     * A number that a number column can hold: it parses, and has at most 23 digits before the
     * point.
     */
    public static boolean checkNumRange(String value) {
        if (isBlank(value)) {
            return false;
        }
        try {
            BigDecimal number = new BigDecimal(value.trim()).abs();
            return number.compareTo(BigDecimal.ONE) < 0 || number.precision() - number.scale() <= MAX_INTEGER_DIGITS;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The number with exactly pointSize decimal places, rounded half up: ("3.14159", 2) gives
     * "3.14" and ("5", 2) gives "5.00". hasPointSize tells whether pointSize was configured or
     * counted from the value; the result has pointSize places either way. Money's callers pass
     * true last, numbers' false; the text is a plain number either way, as the value is stored:
     * "1234.5" gives "1234.50".
     */
    public static String formatNum(String value, int pointSize, boolean hasPointSize, boolean money) {
        return new BigDecimal(value.trim()).setScale(Math.max(pointSize, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /** Number of digits after the decimal point: "3.140" gives 3, "7" gives 0. */
    public static int getPointLength(String value) {
        if (value == null || !value.contains(".")) {
            return 0;
        }
        return value.length() - value.indexOf('.') - 1;
    }

    /** Drops trailing zeros of the fraction and a trailing point: "1.500" gives "1.5", "2.0" gives "2". */
    public static String subZeroAndDot(String value) {
        if (value != null && value.indexOf('.') >= 0) {
            value = value.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return value;
    }

    /** The whole value is a date in the given pattern (strict: "2024-02-30" fails for yyyy-MM-dd). */
    public static boolean isDate(String value, String pattern) {
        return parseStrict(value, pattern) != null;
    }

    /**
     * The value rewritten in the given pattern, or "" when it is no date. A value already in the
     * pattern is read strictly; any other common date or time form is recognised too:
     * ("2024-3-5 08:00", "yyyy-MM-dd") gives "2024-03-05".
     */
    public static String checkDateAndFormat(String value, String pattern) {
        if (isBlank(value) || isBlank(pattern)) {
            return "";
        }
        Date date = parseStrict(value.trim(), pattern);
        if (date == null) {
            try {
                date = DateUtil.parse(value.trim());
            } catch (Exception e) {
                return "";
            }
        }
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    public static boolean isEmail(String value) {
        return value != null && EMAIL.matcher(value).matches();
    }

    /** A telephone number: digits with an optional leading +, and dashes, spaces or brackets. */
    public static boolean isPhone(String value) {
        return value != null && PHONE.matcher(value).matches();
    }

    /** A mobile number of the given country. */
    public static boolean isMobilePhone(String value, PhoneLocale locale) {
        Pattern pattern = MOBILE.get(locale);
        return value != null && pattern != null && pattern.matcher(value).matches();
    }

    /**
     * A resident ID card number of mainland China: 15 digits, or 17 digits and a check character
     * that matches the ISO 7064 checksum.
     */
    public static boolean isIDCard(String value) {
        if (value == null) {
            return false;
        }
        if (ID_CARD_15.matcher(value).matches()) {
            return true;
        }
        if (!ID_CARD_18.matcher(value).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (value.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        return Character.toUpperCase(value.charAt(17)) == ID_CARD_CHECK[sum % 11];
    }

    private static Date parseStrict(String value, String pattern) {
        if (value == null || pattern == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            return position.getIndex() == value.length() ? date : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Whether the text is a whole number within [min, max] (a null bound is open). */
    public static boolean isLong(String value, Long min, Long max) {
        if (value == null || !INT.matcher(value.trim()).matches()) {
            return false;
        }
        try {
            long number = Long.parseLong(value.trim());
            return (min == null || number >= min) && (max == null || number <= max);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The text as a text field keeps it: cut to maxLen characters when maxLen is above 0. */
    public static String isText(String value, String regular, int maxLen) {
        if (value == null) {
            return null;
        }
        return maxLen > 0 && value.length() > maxLen ? value.substring(0, maxLen) : value;
    }

    /** A time "HH:mm:ss" shown without its seconds unless showSeconds is true. */
    public static String formatTime(String value, Boolean showSeconds) {
        if (value == null || Boolean.TRUE.equals(showSeconds)) {
            return value;
        }
        String[] parts = value.split(":");
        return parts.length > 2 ? parts[0] + ":" + parts[1] : value;
    }

    /** A number copied into a field keeps that field's decimal places; other values are left as they are. */
    public static String formatValue(String value, com.zalmevel.common.form.metadata.field.SimpleFormField field) {
        if (value == null || field == null || !isFloat(value) || !isInt(field.getPointSize())) {
            return value;
        }
        return formatNum(value, Integer.parseInt(field.getPointSize()), true, false);
    }
}

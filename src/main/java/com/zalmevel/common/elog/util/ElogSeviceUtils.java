package com.zalmevel.common.elog.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpers of the log queries: table names, numbers, the stored parameters, the language, and the
 * checks of the values, operators and connectors that a query puts into its SQL text.
 */
public class ElogSeviceUtils {

    /** Operators a filter condition may use (upper case). */
    private static final Set<String> TYPES = new HashSet<>(Arrays.asList("=", "!=", "<>", ">", "<", ">=", "<=",
            "LIKE", "NOT LIKE", "IN", "NOT IN", "IS NULL", "IS NOT NULL", "BETWEEN"));

    private ElogSeviceUtils() {
    }

    public static String getTableName(String module, String function) {
        return ElogServiceUtils.getTableName(module, function);
    }

    /** The main log table of the module and function, or its detail table. */
    public static String getTableName(String module, String function, boolean detail) {
        return getTableName(module, function) + (detail ? "_detail" : "");
    }

    public static int getIntValue(String value, int defaultValue) {
        return Util.getIntValue(value, defaultValue);
    }

    /** The text as a number, or -1 when it is none. */
    public static long getLongValue(String value) {
        return Util.getLongValue(value);
    }

    public static long getLongValue(String value, long defaultValue) {
        return Util.getLongValue(value, defaultValue);
    }

    /** The stored parameters read back (gzipped, Base64): the text as given when it is not such. */
    public static String uncompress(String stored) {
        if (StringUtils.isEmpty(stored)) {
            return stored;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(stored)))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            return stored;
        }
    }

    /** The language of the signed-in employee (7 without one). */
    public static int currentLanguage() {
        return ElogUtils.currentLanguage();
    }

    /**
     * A value for a quoted SQL literal whose quotes the caller doubles: its backslashes are
     * doubled too (MySQL reads a backslash as an escape).
     */
    public static String checkValSql(String value) {
        return value == null ? null : value.replace("\\", "\\\\");
    }

    /** The connector of a filter condition: AND, OR or none; anything else is refused. */
    public static String checkConditionSql(String connectCondition) {
        if (StringUtils.isBlank(connectCondition)) {
            return connectCondition;
        }
        String upper = connectCondition.trim().toUpperCase(Locale.ROOT);
        if (!"AND".equals(upper) && !"OR".equals(upper)) {
            throw new IllegalArgumentException("connectCondition not allowed: " + connectCondition);
        }
        return upper;
    }

    /** The operator of a filter condition: one of TYPES or none; anything else is refused. */
    public static String checkTypeSql(String type) {
        if (StringUtils.isBlank(type)) {
            return type;
        }
        String upper = type.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
        if (!TYPES.contains(upper)) {
            throw new IllegalArgumentException("type not allowed: " + type);
        }
        return upper;
    }

    /** True when the value is a whole number. */
    public static boolean checkIsNumber(Object value) {
        return value != null && ElogUtils.isLongValue(value.toString());
    }
}

package com.zalmevel.common.ei.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Value and rule-text helpers of the EI services.
 */
public class Util {

    /** the text of a value; "" for null */
    public static String null2String(Object value) {
        return Objects.isNull(value) ? "" : String.valueOf(value);
    }

    /** the text of a value; the default for null or "" */
    public static String null2String(Object value, String defaultValue) {
        String text = null2String(value);
        return text.isEmpty() ? defaultValue : text;
    }

    /** a value as a long; -1 when it is no number */
    public static long getLongValue(Object value) {
        try {
            return Long.parseLong(null2String(value).trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /** whether the collection holds the text, case ignored */
    public static boolean containIgnoreCase(Collection<String> list, String target) {
        if (Objects.isNull(list) || Objects.isNull(target)) {
            return false;
        }
        return list.stream().anyMatch(item -> target.equalsIgnoreCase(StringUtils.trim(item)));
    }

    /**
     * The fields of a not-generated primary-key setting ("field=javaType" items, or plain fields,
     * separated by "," or ";"), in order; an empty list for a blank setting.
     */
    public static List<String> parseNotPriGenColumnField(String notPriGenColumn) {
        List<String> fields = new ArrayList<>();
        if (StringUtils.isBlank(notPriGenColumn)) {
            return fields;
        }
        for (String item : notPriGenColumn.split("[,;]")) {
            String field = StringUtils.substringBefore(item, "=").trim();
            if (!field.isEmpty() && !fields.contains(field)) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * The field value rules of a cache column convert rule ("field=regex" items separated by ";";
     * the regex is all after the first "="): field to rule, in order. Items without a field or a
     * rule are left out.
     */
    public static Map<String, String> getCacheColumnConvertFieldRuleMap(String rule) {
        Map<String, String> result = new LinkedHashMap<>();
        if (StringUtils.isBlank(rule)) {
            return result;
        }
        for (String item : rule.split(";")) {
            int idx = item.indexOf('=');
            if (idx <= 0) {
                continue;
            }
            String field = item.substring(0, idx).trim();
            String fieldRule = item.substring(idx + 1).trim();
            if (!field.isEmpty() && !fieldRule.isEmpty()) {
                result.put(field, fieldRule);
            }
        }
        return result;
    }
}

/*
 * Helpers for preparing and reading database rows. They fill audit columns into parameter maps,
 * read the first result, and convert loosely typed column values into integers, booleans, longs
 * and lists. Boolean-like values are matched as text, so Boolean, number and string columns share
 * one rule. The list parsers accept a List, a JSON array string or a plain value, and
 * transToLongList then turns the elements into longs. splitStr, splitStrLast and countSplit work
 * on delimited strings such as paths.
 */
package com.zalmevel.common.hrm.util;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;

public class HrmDbUtils {

    /**
     * 放置基础字段进去等
     */
    public static void putCommonParamForInsert(Map<String, Object> data, Date date, String tenantKey, Long optId) {
        if (data == null) {
            return;
        }
        data.put("create_time", date);
        data.put("update_time", date);
        data.put("delete_type", "0");
        data.put("tenant_key", tenantKey);
        data.put("creator", optId);
    }


    /**
     * 放置基础字段进去等
     */
    public static void putCommonParamForUpdate(Map<String, Object> params, Date date) {
        if (params == null) {
            return;
        }
        params.put("update_time", date);
    }


    /**
     * Only the first element is read. An empty or null list, or a null first element, gives null
     * without calling the function.
     */
    public static <T, R> R getResultFirstValue(List<T> result, Function<T, R> value) {
        if (CollectionUtils.isEmpty(result)) {
            return null;
        }
        T t = result.get(0);
        if (t == null) {
            return null;
        }
        return value.apply(t);
    }

    /**
     * Returns 1 only for "true", "t" or "1" in any letter case, after String.valueOf. Everything
     * else, including null, "yes" or 2, gives 0.
     */
    public static Integer getIntegerByBooleanField(Object v) {
        if (v == null) {
            return 0;
        }
        String strValue = String.valueOf(v);
        if (StringUtils.isEmpty(strValue)) {
            return 0;
        }
        if ("true".equalsIgnoreCase(strValue)) {
            return 1;
        }
        if ("t".equalsIgnoreCase(strValue)) {
            return 1;
        }
        if ("1".equalsIgnoreCase(strValue)) {
            return 1;
        }
        if ("false".equalsIgnoreCase(strValue)) {
            return 0;
        }
        if ("f".equalsIgnoreCase(strValue)) {
            return 0;
        }
        if ("0".equalsIgnoreCase(strValue)) {
            return 0;
        }
        return 0;
    }

    /**
     * Unlike getBooleanByIntegerField, keeps null as null, so callers can tell a missing value
     * from false.
     */
    public static Boolean getObjBooleanBy(Object v) {
        if (v == null) {
            return null;
        }
        return getBooleanByIntegerField(v);
    }

    /**
     * Same text rule as getIntegerByBooleanField: Boolean.TRUE, Integer 1 and "T" give true, while
     * "2" and "yes" give false.
     */
    public static boolean getBooleanByIntegerField(Object v) {
        if (v == null) {
            return false;
        }
        String strValue = String.valueOf(v);
        if (StringUtils.isEmpty(strValue)) {
            return false;
        }
        if ("true".equalsIgnoreCase(strValue)) {
            return true;
        }
        if ("t".equalsIgnoreCase(strValue)) {
            return true;
        }
        if ("1".equalsIgnoreCase(strValue)) {
            return true;
        }
        if ("false".equalsIgnoreCase(strValue)) {
            return false;
        }
        if ("f".equalsIgnoreCase(strValue)) {
            return false;
        }
        if ("0".equalsIgnoreCase(strValue)) {
            return false;
        }
        return false;
    }

    public static Long getLongValue(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            // longValue drops the fraction, so 3.9 becomes 3.
            return ((BigDecimal) v).longValue();
        }
        if (v instanceof Long) {
            return (Long) v;
        }
        return Util.getLongValue(v);
    }

    /**
     * Accepts only Long, BigDecimal or numeric String values, so "12a" or an Integer 12 gives null
     * rather than a number. The map itself must not be null.
     */
    public static Long getLongValData(Map<String, Object> dataMap, String field) {
        Object val = dataMap.get(field);
        if (val == null) {
            return null;
        }
        if (val instanceof Long) {
            return (Long) val;
        }
        if (val instanceof BigDecimal) {
            return ((BigDecimal) val).longValue();
        }
        if (val instanceof String) {
            String valStr = (String) val;
            try {
                return Long.parseLong(valStr);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }


    /**
     * For example, alias "t" and field "id" give "t.id", while a blank alias returns the field
     * unqualified.
     */
    public static String buildAliasAndField(String alias, String id) {
        if (StringUtils.isBlank(alias)) {
            return id;
        }
        return String.format("%s.%s", alias, id);
    }

    public static List<Long> parseToLongList(Object v) {
        return transToLongList(parseObjectToList(v));
    }

    /**
     * A null list gives a new empty list. Each element is turned into text and then into a long by
     * the elog Util helpers.
     */
    public static List<Long> transToLongList( List<Object> list) {
        if (list == null) {
            return Lists.newArrayList();
        }
        return list.stream()
                .map(o -> com.zalmevel.common.elog.util.Util.getLongValue(com.zalmevel.common.elog.util.Util.null2String(o)))
                .collect(Collectors.toList());
    }


    public static boolean isEmptyObject(Object v) {
        return v == null || Util.null2String(v).trim().length() == 0;
    }

    /**
     * Checks in order. A null or empty value gives null, and a List is returned as the same
     * instance. A JSON array string is parsed, so "[1,2]" gives [1, 2]. Anything else is wrapped
     * as a single element.
     */
    public static List parseObjectToList(Object v) {
        if (v == null) {
            return null;
        } else if (isEmptyObject(v)) {
            return null;
        } else if (v instanceof List) {
            return (List) v;
        }
        List jsonList = parseJsonToList(com.zalmevel.common.elog.util.Util.null2String(v));
        if (jsonList != null) {
            return jsonList;
        }
        List list = new ArrayList();
        list.add(v);
        return list;
    }

    public static List parseJsonToList(String v) {
        if (StringUtils.isBlank(v)) {
            return null;
        }
        try {
            return JSONObject.parseObject(v, List.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Never returns null despite the Boolean type, since null input gives false.
     */
    public static Boolean parseToBoolean(Object convertEmployee) {
        return getBooleanByIntegerField(convertEmployee);

    }

    /**
     * Like parseObjectToList, except that text which is not a JSON array is split on the delimiter
     * characters instead of being wrapped whole.
     */
    public static List parseObjectToListIfStrTestSplit(Object v, String split) {
        if (v == null) {
            return null;
        } else if (HrmCommonUtil.isEmptyObject(v)) {
            return null;
        } else if (v instanceof List) {
            return (List) v;
        }
        List jsonList = parseJsonToList(Util.null2String(v));
        if (jsonList != null) {
            return jsonList;
        } else {
            return splitStr(Util.null2String(v), split);
        }
    }

    public static List<String> splitStr(String v, String split) {
        if (StringUtils.isBlank(v)) {
            return Lists.newArrayList();
        }
        // StringTokenizer treats every character of split as a delimiter and skips empty tokens,
        // so "1,,2" with "," gives ["1", "2"].
        StringTokenizer stringTokenizer = new StringTokenizer(v, split);
        List<String> values = new ArrayList<>();
        while (stringTokenizer.hasMoreTokens()) {
            String s = stringTokenizer.nextToken();
            values.add(s);
        }
        return values;
    }


    /**
     * The pair holds the last segment first and the rest second, so "a/b/c" with "/" gives ("c",
     * "a/b"). Without the separator the pair is (s, null).
     */
    public static Pair<String, String> splitStrLast(String s, String split) {
        if (StringUtils.isBlank(s)) {
            return null;
        }
        if (!s.contains(split)) {
            return Pair.of(s, null);
        }
        int index = s.lastIndexOf(split);
        String lastName = s.substring(index + split.length());
        String parentName = s.substring(0, index);
        return Pair.of(lastName, parentName);
    }

    /**
     * Counts the occurrences of one character, and a blank string counts as 0 even when split is a
     * space.
     */
    public static int countSplit(String s, char split) {
        if (StringUtils.isBlank(s)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (Objects.equals(s.charAt(i), split)) {
                count++;
            }
        }
        return count;
    }
}

package com.zalmevel.common.hrm.util.sql;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.util.HrmDbUtils;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.security.util.SecurityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 处理sql 的参数传递
 */
public class HrmSqlParamsUtil {

    /**
     * Accepts a list, JSON array text or a single value, and returns the distinct Long values that
     * parse.
     */
    public static List<Long> parseToLongList(Object v) {
        return transToLongList(parseObjectToList(v));
    }

    /**
     * 转换为 Long 不重复的非空值
     *
     * @param list
     * @return
     */
    public static List<Long> transToLongList(List list) {
        // A null list gives an empty list, not null.
        if (list == null) return Lists.newArrayList();
        return HrmStreamsUtil.listToNonAndDictinct(list, HrmSqlParamsUtil::parseValueToLong);
    }

    /**
     * 转换为 String 不重复的非空值
     *
     * @param list
     * @return
     */
    public static List<String> transeToStringList(List list) {
        return HrmStreamsUtil.listToNonAndDictinct(list, Util::null2String);
    }

    /**
     * 将对象转换为 Long 集合
     *
     * @param v
     * @param keyOfMap 元素为 Map 时取值使用的 key
     * @return
     */
    public static List<Long> parseObjToLongList(Object v, String keyOfMap) {
        // Map elements are read by keyOfMap, strings are parsed, and other values go through
        // Util.getLongValue. Nulls and values that do not parse are skipped, and duplicates are
        // kept.
        List list = parseObjectToList(v);
        // Null or empty input is returned as is, so a caller may get null rather than an empty
        // list.
        if (CollectionUtils.isEmpty(list)) return list;
        List<Long> fileIdList = Lists.newArrayList();
        for (Object o : list) {
            if (o == null) continue;
            if (o instanceof Map) {
                Object value = ((Map) o).get(keyOfMap);
                Long fileId = parseValueToLong(value);
                if (fileId == null) continue;
                fileIdList.add(fileId);
                continue;
            }

            if (o instanceof String) {
                Long fileId = parseValueToLong(o);
                if (fileId == null) continue;
                fileIdList.add(fileId);
                continue;
            }
            Long fileId = Util.getLongValue(o);
            if (fileId == null) continue;
            fileIdList.add(fileId);
        }

        return fileIdList;
    }

    /**
     * 将对象转换成 Long
     * 1：如果对象为 long 直接返回，
     * 2：如果字符串直接转换 Long.parseLong ,
     * 3：其他情况转成字符串后转换，转换失败返回 null
     *
     * @param o
     * @return
     */
    private static Long parseValueToLong(Object o) {
        // A Long is returned unchanged, and anything else is parsed from its text form. For
        // example "12" gives 12, while "12.0" or "abc" gives null.
        if (o == null) return null;
        if (o instanceof Long) return (Long) o;
        if (o instanceof String) return getLongValueAndReturnLong((String) o, null);
        return getLongValueAndReturnLong(Util.null2String(o), null);
    }

    /**
     * 将字符类型的Long 转换为 Long
     *
     * @param v
     * @param def
     * @return
     */
    public static Long getLongValueAndReturnLong(String v, Long def) {
        // Long.parseLong throws for null, non-numeric text and values outside the long range, and
        // every such case returns def.
        try {
            return Long.parseLong(v);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 将传入的对象转换为 List
     *
     * @param v
     * @return
     */
    public static List<String> parseStringToList(Object v) {
        return transeToStringList(parseObjectToList(v));
    }

    /**
     * 1：如果 Object v 是一个List ,直接返回
     * 2: v 如果是 String 并且 是 json数组 返回 json 数组 List
     * 3: v 其他情况返回只有一个元素的集合
     *
     * @param
     * @return
     */
    public static List parseObjectToList(Object v) {
        if (v == null) return null;
        if (HrmDbUtils.isEmptyObject(v)) return null;
        // A list is returned as is. Other values are first tried as JSON array text, for example
        // "[1,2]" yields two elements. Only when that yields no list is the value wrapped as a
        // single element.
        if (v instanceof List) return (List) v;
        List jsonList = parseJsonToList(Util.null2String(v));
        if (jsonList != null) return jsonList;
        List list = new ArrayList();
        list.add(v);
        return list;
    }

    /**
     * 将json 字符串 转换成 List
     *
     * @param v
     * @return
     */
    public static List parseJsonToList(String v) {
        if (StringUtils.isBlank(v)) return null;
        try {
            // Parse failures are reported as null, so parseObjectToList falls back to a
            // one-element list.
            return JSONObject.parseObject(v, List.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 在前后两端添加%
     *
     * @param value
     * @return
     */
    public static String wrapperAllLikeParam(Object value) {
        return wrapperAllLikeParam(Util.null2String(value), false);
    }

    /**
     * 在前后两端添加%
     *
     * @param value
     * @return
     */
    public static String wrapperAllLikeParam(String value) {
        return wrapperAllLikeParam(value, false);
    }

    /**
     * 在传入值 前后添加 "%"
     *
     * @param value
     * @param rightLike
     * @return
     */
    public static String wrapperAllLikeParam(Object value, boolean rightLike) {
        return wrapperAllLikeParam(Util.null2String(value), rightLike);
    }

    /**
     * 在传入值 前后添加 "%"
     *
     * @param value
     * @param rightLike 只添加末尾添加 "%"
     * @return
     */
    public static String wrapperAllLikeParam(String value, boolean rightLike) {
        // Blank input is returned unchanged, with no % added.
        if (StringUtils.isBlank(value)) return value;
        if (value.contains("\'")) {
            // Single quotes are removed outright before escaping, for example "O'Neil" becomes
            // "ONeil".
            value = value.replaceAll("\'", "");
        }
        String ecodeValue = SecurityUtil.ecodeForSql(value);
        // With rightLike "abc" becomes "abc%", a prefix match. Otherwise it becomes "%abc%".
        if (rightLike) {
            return ecodeValue.concat("%");
        }
        return "%".concat(ecodeValue).concat("%");
    }
}

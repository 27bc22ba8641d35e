package com.zalmevel.common.hrm.dialect;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 数据库相关方言
 */
public interface HrmDbDialectSqlService {
    /**
     * 截取字符串
     *
     * @param source
     * @param from
     * @param to
     * @return
     */
    default String substr(String source, int from, int to) {
        // Arguments are inserted unquoted, so source must be a column or SQL expression, not user
        // text.
        return String.format(" substr(%s,%s,%s) ", source, from, to);
    }

    /**
     * 获取时间
     *
     * @return
     */
    default String toDateForDate(String value) {
        // Backslashes and then single quotes are doubled, so the value stays inside one literal;
        // O'x becomes 'O''x'.
        return String.format("TO_DATE('%s', 'YYYY-MM-DD')",
                StringUtils.replace(StringUtils.replace(value, "\\", "\\\\"), "'", "''"));
    }

    /**
     * 日期比较(TO_DATE)
     *
     * @param fieldName 字段名称
     * @param begin     开始时间
     * @param end       结束时间
     * @param hasEq     是否包含等于
     * @return 返回字符串数据
     */
    default String dateComparedForDate(String fieldName, String begin, String end, boolean hasEq) {
        List<String> cellList = new ArrayList<>();
        if (StringUtils.isNotBlank(begin)) {
            String opt = hasEq ? ">=" : ">";
            cellList.add(String.format("%s %s %s", fieldName, opt, toDateForDate(begin)));
        }
        if (StringUtils.isNotBlank(end)) {
            String opt = hasEq ? "<=" : "<";
            cellList.add(String.format("%s %s %s", fieldName, opt, toDateForDate(end)));
        }
        // Blank begin and end yield an empty string, and one bound yields no and. Callers must
        // handle the empty case.
        return cellList.stream().collect(Collectors.joining(" and "));
    }

    /**
     * 日期比较（key方式）
     *
     * @param fieldName 字段名称
     * @param begin     开始时间
     * @param end       结束时间
     * @return 返回字符串数据
     */
    default String dateCompared(String fieldName, String begin, String end) {
        // These are quoted string comparisons with no date conversion, so the values must compare
        // correctly as text in the column's stored format.
        List<String> cellList = new ArrayList<>();
        if (StringUtils.isNotBlank(begin)) {
            cellList.add(String.format("%s >= '%s'", fieldName,
                    StringUtils.replace(StringUtils.replace(begin, "\\", "\\\\"), "'", "''")));
        }
        if (StringUtils.isNotBlank(end)) {
            cellList.add(String.format("%s<='%s'", fieldName,
                    StringUtils.replace(StringUtils.replace(end, "\\", "\\\\"), "'", "''")));
        }
        return cellList.stream().collect(Collectors.joining(" and "));
    }

    /**
     * 基于CaseWhen的排序表达式，字段为空时取默认值
     * @param fieldName
     * @param defValue 是自定义的内容，有可能是数字排列，也可能是字段
     * @return
     */
    default String orderByCaseWhenNullAndDefault(String fieldName, Object defValue) {
        // fieldName and defValue are concatenated raw. Both must be valid SQL in the enclosing
        // query.
        return "case when " + fieldName + " is null then " + defValue + " else " + fieldName + " end";
    }
}

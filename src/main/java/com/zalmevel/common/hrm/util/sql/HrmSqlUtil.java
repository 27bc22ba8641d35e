package com.zalmevel.common.hrm.util.sql;

import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.util.HrmMultiDataBaseUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.common.security.util.SecurityUtil;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class HrmSqlUtil {

    /**
     * The constants carry their own surrounding spaces, so they can be concatenated directly
     * between terms.
     */
    public static final String joinAnd = " and ";
    public static final String joinOr = " or ";
    public static final String in = " in ";
    public static final String notIn = " not in ";


    /**
     * 构建公共库表的 insert 语句
     *
     * @param tableName
     * @param Columns
     * @param valueHolders
     * @return
     */
    public static String buildEteamsInsertSql(String tableName, List<String> Columns, List<String> valueHolders) {
        // The table is qualified with the public schema holder after DatabaseUtil.sqlRepalce.
        // Columns and valueHolders must match in count and order.
        return String.format("insert into %s.%s (%s) values (%s)", DatabaseUtil.sqlRepalce(HrmMultiDataBaseUtil.getPublicSchemaHolder()), tableName,
                String.join(",", Columns), String.join(",", valueHolders));
    }

    /**
     * 使用 in 进行查询
     *
     * @param sqlwhere           要查询的sql
     * @param fieldOrAliasField 要查询的字段
     * @return 字段 in ( sqlwhere )
     */
    public static String buildInSelectSqlwhere(String sqlwhere, String fieldOrAliasField) {
        // A blank subquery returns null, so callers can skip the condition instead of emitting "x
        // in ()".
        if (StringUtils.isBlank(sqlwhere)) return null;
        return String.format("%s in (%s)", fieldOrAliasField, sqlwhere);
    }


    /**
     * 使用指定的符号 进行连接查询条件
     *
     * @param sqlList
     * @param join
     * @return
     */
    public static String wrapperSqlwhere(List<String> sqlList, Function<String, String> formatter, String join) {
        // Blank entries are mapped to null and dropped. If none remain, the result is null.
        List<String> formatSqlList = HrmStreamsUtil.listToNonAndDictinct(sqlList,
                s -> {
                    if (StringUtils.isBlank(s)) return null;
                    return s;
                });

        if (CollectionUtils.isEmpty(formatSqlList)) return null;
        // Each surviving entry passes through the formatter before joining. For example ["a=1",
        // "", "b=2"] joined with and gives "(( a=1 ) and ( b=2 ) )".
        String sqlwhere = "(" + HrmStreamsUtil.listToNonAndDistinctJoin(formatSqlList, formatter, join) + " )";
        return sqlwhere;
    }

    /**
     * 使用指定的符号 进行连接查询条件
     *
     * @param sqlList
     * @param join
     * @return
     */
    public static String wrapperSqlwhere(List<String> sqlList, String join) {
        // The default formatter parenthesises each term, so or-joined terms keep their own
        // precedence.
        return wrapperSqlwhere(sqlList, HrmSqlUtil::wrapperSqlwhere, join);
    }

    /**
     * 使用 and 连接去除的 查询条件并在前后添加 ( )
     *
     * @param sqlList
     * @return
     */
    public static String wrapperSqlwhere(List<String> sqlList) {
        return wrapperSqlwhere(sqlList, joinAnd);
    }

    /**
     * 使用 and 进行组拼 sql 条件
     *
     * @param sqlwhere     where 查询条件
     * @param addCondition 要拼接的查询条件
     * @return
     */
    public static String wrapperSqlwhere(String sqlwhere, String addCondition) {
        // Only addCondition is parenthesised. When addCondition is blank, sqlwhere is returned
        // unchanged, even if it is null or blank.
        if (StringUtils.isNotBlank(addCondition) && StringUtils.isNotBlank(sqlwhere)) {
            return sqlwhere + joinAnd + "(" + addCondition + ") ";
        } else if (StringUtils.isNotBlank(addCondition)) {
            return " (" + addCondition + ") ";
        }
        return sqlwhere;

    }


    /**
     * 将各个sql 使用 union all 进行连接
     *
     * @param sqls sql语句
     * @return
     */
    public static String unionAllSqlwhere(String... sqls) {
        // Blank parts are skipped. With none left the result is an empty string, and a null array
        // throws NullPointerException.
        String unionSqlwhere =
                Arrays.stream(sqls).filter(StringUtils::isNotBlank)
                        .collect(Collectors.joining(" union all "));
        return unionSqlwhere;
    }


    /**
     * 将各个sql 使用 or 进行连接
     *
     * @param sqls sql语句
     * @return
     */
    public static String orAllSqlWhere(String... sqls) {
        // The or-joined text is not parenthesised, so the caller has to wrap it before combining
        // it with and.
        String unionSqlwhere =
                Arrays.stream(sqls).filter(StringUtils::isNotBlank)
                        .collect(Collectors.joining(" or "));
        return unionSqlwhere;
    }


    //====================================================== wrapper =====================================================================/////

    /**
     * 转义后使用单引号包裹
     *
     * @param value
     * @return
     */
    public static String wrapperObjectValue(Object value) {
        // Same as wrapperStringValue, but the value is first turned into text by Util.null2String.
        String ecodeValue = SecurityUtil.ecodeForSql(Util.null2String(value));
        return "\'".concat(ecodeValue).concat("\'");
    }

    /**
     * 转义后使用单引号包裹
     *
     * @param value
     * @return
     */
    public static String wrapperStringValue(String value) {
        String ecodeValue = SecurityUtil.ecodeForSql(value);
        return "\'".concat(ecodeValue).concat("\'");
    }


    public static String wrapperSqlwhere(String value) {
        // String.concat throws NullPointerException for a null value.
        return "( ".concat(value).concat(" )");
    }

//****************************************************** wrapper *************************************/////////////

    /**
     * 按首字母匹配员工的拼音、名称、简拼
     *
     * @param index
     * @return
     */
    public static String buildEmployeeIndexSqlwhere(String index) {
        // The text is lower-cased, escaped and given a trailing %, then matched as a prefix on
        // three columns joined with or. For example "Z" gives lower(PINYIN) like 'z%' or
        // lower(username) like 'z%' or lower(LOGOGRAM) like 'z%'. A null index throws.
        String formatIndx = SecurityUtil.ecodeForSql(index.toLowerCase()) + "%";
        List<String> list = com.google.common.collect.Lists.newArrayList("lower(PINYIN)", "lower(username)", "lower(LOGOGRAM)");
        return "( ".concat(HrmStreamsUtil.listToNonAndDistinctJoin(list, n -> n.concat(" like ").concat("'").concat(formatIndx).concat("'"), " or ")).concat(" )");
    }


    /**
     * varages 是一个二维数组
     * 1：[["12","234"],["12","234"],["12","234"]]    每个子list元素使用 listJoin 连接，最外层list使用 finalJoin 进行拼接
     * 2：[["12",""]]  最外层只有一个list 则使用 listJoin 连接，最外层的list只有一个的话是不会使用 finalJoin 进行拼接的
     * 3：[["",""]]    这种情况被视为只有一个list ，所以只使用 listJoin 连接
     * <p>
     *
     * @param listJoin    子集合元素拼接符号
     * @param finalJion   最外层list拼接
     * @param varages     是对个List 被视为是最外层的list
     * @return 构建最终的条件
     */
    public static String buildListAndfianlJoin(String listJoin, String finalJion, List<String>... varages) {
        // A null or empty array gives "", not null.
        if (varages == null || varages.length == 0) return "";

        List<List<String>> filterList = Arrays.stream(varages)
                .filter(CollectionUtils::isNotEmpty).collect(Collectors.toList());

        // Empty inner lists are dropped. Each remaining list is joined with listJoin, and the
        // results are joined with finalJion. Groups are not parenthesised, for example (" and ", "
        // or ", [a,b], [c]) gives " (a and b or c) ", so SQL precedence decides the grouping.
        List<String> aflterListJoinList = HrmStreamsUtil.listToNonAndDictinct(filterList,
                ll -> HrmStreamsUtil.listToNonAndDistinctJoin(ll, listJoin));

        if (CollectionUtils.isEmpty(aflterListJoinList)) return "";

        return " (".concat(HrmStreamsUtil.listToNonAndDistinctJoin(aflterListJoinList, finalJion)).concat(") ");

    }


    /**
     * ( list 使用 join 进行连接 )
     *
     * @param join
     * @param sql
     * @return
     */
    public static String buildSqlWithjoin(String join, List<String> sql) {
        // Only a null or empty list returns "". A list of blank entries still returns the
        // parenthesised join.
        if (CollectionUtils.isEmpty(sql)) return "";
        List<String> filterList = sql.stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());

        return "( ".concat(HrmStreamsUtil.listToNonAndDistinctJoin(filterList, join)).concat(" )");
    }


    /**
     * (v1 join v2 join v3 join v4..... )
     *
     * @param join
     * @param sql
     * @return
     */
    public static String buildSqlWithjoin(String join, String... sql) {
        if (sql == null || sql.length == 0) return "";
        List<String> filterList = Arrays.stream(sql).filter(StringUtils::isNotBlank).collect(Collectors.toList());

        return "( ".concat(HrmStreamsUtil.listToNonAndDistinctJoin(filterList, join)).concat(" )");
    }


    /**
     * 去除前面拼接的 in
     *
     * @param sqlwhere
     * @return
     */
    public static String removeInStartForSqlwhere(String sqlwhere) {
        if (StringUtils.isBlank(sqlwhere)) return sqlwhere;
        // After trimming, only a leading "in" is replaced, by a space. For example " in (1,2)"
        // becomes "  (1,2)".
        if (!sqlwhere.trim().startsWith("in")) return sqlwhere;
        return sqlwhere.trim().replaceFirst("in", " ");
    }


}

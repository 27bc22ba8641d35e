package com.zalmevel.common.authority.util;

import com.google.common.collect.Lists;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 权限相关sql拼接工具类
 */
public class AuthoritySqlUtil {

    /**
     * sql 相等 1=1
     */
    public static final String SQL_EQUAL = " 1=1 ";
    /**
     * sql 不相等 1=2
     */
    public static final String SQL_NOT_EQUAL = " 1=2 ";


    /**
     * sql 拼接  union all
     *
     * @param sql 原始sql
     * @param unionSql 待拼接sql
     */
    public static void unionSql(StringBuilder sql, String unionSql) {
        AuthoritySqlUtil.unionSql(sql, " union all ", unionSql);
    }

    /**
     * sql 拼接  or
     *
     * @param sql 原始sql
     * @param orSql 待拼接sql
     */
    public static void orSql(StringBuilder sql, String orSql) {
        AuthoritySqlUtil.unionSql(sql, " or ", orSql);
    }

    /**
     * sql 拼接  and
     *
     * @param sql 原始sql
     * @param andSql 待拼接sql
     */
    public static void andSql(StringBuilder sql, String andSql) {
        AuthoritySqlUtil.unionSql(sql, " and ", andSql);
    }

    /**
     * sql 拼接
     * @param sql 原始sql
     * @param unionStr 拼接的字符
     * @param unionSql 待拼接sql
     */
    public static void unionSql(StringBuilder sql, String unionStr, String unionSql) {
        // Blank fragments are ignored, so the separator is only added between two real fragments
        // and never leads.
        if(StringUtils.isBlank(unionSql)) {
            return;
        }
        if (sql.length() > 0) {
            sql.append(unionStr).append(unionSql);
        } else {
            sql.append(unionSql);
        }
    }


    /**
     * 拼接 in 语句 or 连接，用于拼接较长的in语句， 例如：(re.id in (1,2,3,xxx)) or (re.id in (11,22,xxx)) or (re.id in (66,77,xxx))
     * @param alias 别名
     * @param fieldName 字段名
     * @param idList id列表
     * @return String
     */
    public static String getOrInIdSql(String alias, String fieldName, List<Long> idList) {
        if(CollectionUtils.isEmpty(idList)) {
            // An empty id list yields " 1=2 ", which matches no rows.
            return SQL_NOT_EQUAL;
        }

        //sql in语句最大为1000，所以需要分割
        List<List<Long>> idLists = Lists.partition(idList, 1000);
        // For 2500 ids this yields three "in" clauses of 1000, 1000 and 500 ids joined by " or ",
        // with no outer parentheses. Callers must wrap the result before combining it with and.
        StringBuilder orInIdSql = new StringBuilder();
        for (List<Long> ids : idLists) {
            // select * from org_resource re where (re.id in (1,2,3,xxx) or re.id in (11,22,xxx) or re.id in (66,77,xxx))
            String unionSql = String.format(" %s.%s in (%s) ", alias, fieldName, ids.stream().map(String::valueOf).collect(Collectors.joining(",")));
            AuthoritySqlUtil.unionSql(orInIdSql, " or ", unionSql);
        }
        return orInIdSql.toString();
    }

    /**
     * 拼接 in 语句 and 用于拼接较长的in语句， 例如：(re.id not in (1,2,3,xxx)) and (re.id not in (11,22,xxx)) and (re.id not in (66,77,xxx))
     * @param alias 别名
     * @param fieldName 字段名
     * @param idList id列表
     * @return String
     */
    public static String getOrNotInIdSql(String alias, String fieldName, List<Long> idList) {
        if(CollectionUtils.isEmpty(idList)) {
            // An empty list gives an "in (0)" clause rather than a "not in" one.
            return String.format(" %s.%s in (0) ", alias, fieldName);
        }

        //sql in语句最大为1000，所以需要分割
        List<List<Long>> idLists = Lists.partition(idList, 1000);
        StringBuilder orInIdSql = new StringBuilder();
        for (List<Long> ids : idLists) {
            // select * from org_resource re where (re.id not in (1,2,3,xxx) and re.id not in (11,22,xxx) and re.id not in (66,77,xxx))
            String unionSql = String.format(" %s.%s not in (%s) ", alias, fieldName, ids.stream().map(String::valueOf).collect(Collectors.joining(",")));
            AuthoritySqlUtil.unionSql(orInIdSql, " and ", unionSql);
        }
        return orInIdSql.toString();
    }

    /**
     * 拼接 某个字段 ge 和 le 语句
     * @param alias 表别名
     * @param fieldName 字段名称
     * @param min 最小值
     * @param max 最大值
     * @return String
     */
    public static String getGeAndLeSql(String alias, String fieldName, long min, long max) {
        StringBuilder leAndGeSql = new StringBuilder();
        String mergedName = alias + "." + fieldName;
        // Both bounds are inclusive: min 10 and max 20 on alias re and field id give " (re.id >=
        // 10 and re.id <= 20) ".
        leAndGeSql.append(" (").append(mergedName).append(" >= ").append(min).append(" and ").append(mergedName).append(" <= ").append(max).append(") ");
        return leAndGeSql.toString();
    }

    /**
     * 拼接 union all 语句
     * @param aliasName 别名
     * @param idfield 主键字段
     * @param sqlwhereList sql列表
     */
    public static String buildUnionAllSql(String aliasName, String idfield, List<String> sqlwhereList) {
        if(CollectionUtils.isEmpty(sqlwhereList)) {
            // Returns null, not an empty string, for an empty list; callers must check before
            // concatenating.
            return null;
        }
        // The result has the form " select <idfield> from (<a> union all <b>) <aliasName> ".
        return String.format(" select %s from (%s) %s ", idfield, HrmStreamsUtil.listToNonAndDistinctJoin(sqlwhereList, " union all "), aliasName);
    }

    /**
     * 拼接 and in  语句
     * @param appdetachDept 别名
     * @param idfield       主键字段
     * @param sqlwhereList  sql列表
     */
    public static String unionSqlAndInSql(String appdetachDept, String idfield, List<String> sqlwhereList) {
        if (CollectionUtils.isEmpty(sqlwhereList)) {
            // Null on an empty list, as in buildUnionAllSql.
            return null;
        }
        return String.format(" %s.%s in (%s) ", appdetachDept, idfield, HrmStreamsUtil.listToNonAndDistinctJoin(sqlwhereList, " union all "));
    }


}

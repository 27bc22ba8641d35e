/*
 * Builds database-specific SQL fragments for report queries, choosing the dialect from the
 * database ids held in WeaDatabaseIdProvider. Each helper takes column names or literals as plain
 * strings, splices them verbatim into the dialect's function syntax and returns the text, most of
 * them padded with a space on each side so the fragment can be concatenated straight into a larger
 * statement. The is* predicates pick the branch for most helpers and read DB_ID, a copy of
 * Mockdbtype taken once at class load. fitMultiSql and the getXxxFitMulti helpers reread
 * Mockdbtype on every call, and some st, dm and oscar checks read databaseId instead. The three
 * map getters supply the function-name translations used by fitMultiSql.
 */
package com.zalmevel.common.form.stat.service.serarch;

import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拟合报表工具类
 */
public class FormFitSqlUtil implements Serializable {
    private static final Logger logger = LoggerFactory.getLogger(FormFitSqlUtil.class);
    private static final long serialVersionUID = 3037671392919844652L;
    /**
     * Read once when the class is initialised, so a later change to Mockdbtype is not seen by
     * isMysql, isPostGresql, isSqlServer, the oracle test in isOracle, or the dialect choice in
     * fitDateFormatFun.
     */
    private static String DB_ID = WeaDatabaseIdProvider.Mockdbtype;


    /**
     * 兼容不同数据库-标的拟合
     *
     * @param sqlWord
     * @return
     */
    public static String fitMultiSql(String sqlWord) {
        // Translates one function name into the current dialect by an exact, case-sensitive lookup
        // in the matching map. A word that is not a key, a null word or an unmatched database id
        // comes back unchanged. For example, IFNULL becomes isnull on sqlserver and COALESCE on
        // oracle, postgresql, st, oscar and dm. INSTR is rewritten only on sqlserver and
        // postgresql.
        String fitSqlWord = sqlWord;
        try {
            // The first three branches compare Mockdbtype, read fresh here, with exact case. The
            // st, oscar and dm branches test databaseId instead and are reached only when
            // Mockdbtype matched none of the first three; all of them reuse the Oracle map.
            String databaseId = WeaDatabaseIdProvider.Mockdbtype;
            if ("oracle".equals(databaseId)) {
                Map<String, String> fitOracleMap = getOracleSqlFun();
                if (fitOracleMap.containsKey(fitSqlWord)) {
                    fitSqlWord = fitOracleMap.get(fitSqlWord);
                }
            } else if ("sqlserver".equals(databaseId)) {
                Map<String, String> fitSqlServerMap = getSqlServerSqlFun();
                if (fitSqlServerMap.containsKey(fitSqlWord)) {
                    fitSqlWord = fitSqlServerMap.get(fitSqlWord);
                }
            } else if ("postgresql".equals(databaseId)) {
                Map<String, String> fitPgMap = getPgSqlFun();
                if (fitPgMap.containsKey(fitSqlWord)) {
                    fitSqlWord = fitPgMap.get(fitSqlWord);
                }
            } else if ("st".equals(WeaDatabaseIdProvider.databaseId) || "oscar".equals(WeaDatabaseIdProvider.databaseId)) {
                Map<String, String> fitOracleMap = getOracleSqlFun();
                if (fitOracleMap.containsKey(fitSqlWord)) {
                    fitSqlWord = fitOracleMap.get(fitSqlWord);
                }
            } else if ("dm".equals(WeaDatabaseIdProvider.databaseId)) {
                Map<String, String> fitOracleMap = getOracleSqlFun();
                if (fitOracleMap.containsKey(fitSqlWord)) {
                    fitSqlWord = fitOracleMap.get(fitSqlWord);
                }

            }


        } catch (Exception e) {
            // An exception during the lookup is only logged, and the word as it stood is returned.
            logger.error("error", e);
        }
        return fitSqlWord;
    }

    /**
     * 兼容数据库使用-字符查找- instr
     *
     * @param startContent---开始字符或者字段
     * @param middleContent--running后面拼接的字符
     * @param endContent-----结束字符或者字段
     * @return
     */
    public static String fitInstrFun(String startContent, String middleContent, String endContent) {
        // Builds the opening of a search for the position of endContent inside startContent. The
        // code adds only the closing quote after endContent, so middleContent must supply the
        // separator and opening quote, as the two-argument overload's ,' does. No branch appends
        // the outer call's closing parenthesis; that is left for text added after the returned
        // fragment.
        StringBuilder contentSql = new StringBuilder(" ");
        if (isSqlServer()) {
            // CHARINDEX takes the searched-for text first, so the order is swapped here,
            // middleContent is ignored and the literal is quoted and cast to nvarchar(max). With
            // startContent name and endContent abc this yields CHARINDEX(cast('abc' as
            // nvarchar(max)),name, while the last branch yields INSTR(name,'abc'.
            contentSql.append("CHARINDEX(").append("cast('").
                    append(endContent)
                    .append("' as nvarchar(max))").append(",")
                    .append(startContent);
        } else if (isPostGresql()) {
            contentSql.append("STRPOS(").append(startContent)
                    .append(middleContent).append(endContent).append("'");
        } else if (isOracle()) {
            // Also taken for st, dm and oscar through isOracle. The column is converted with
            // to_char before the search, giving for example INSTR(to_char(name) ,'abc'.
            contentSql.append("INSTR(to_char(").append(startContent).append(") ").append(middleContent)
                    .append(endContent).append("'");
        } else {
            contentSql.append("INSTR(").append(startContent).append(middleContent).append(endContent).append("'");
        }
        contentSql.append(" ");
        return contentSql.toString();
    }

    /**
     * 兼容数据库使用-字符查找- instr
     *
     * @param startContent--字段
     * @param endContent------字符拼接字段
     * @return
     */
    public static String fitInstrFun(String startContent, String endContent) {
        // Supplies ,' as the middle part, so endContent ends up as a single-quoted literal.
        return fitInstrFun(startContent, ",'", endContent);
    }

    /**
     * 查询时间时分秒----》11:33:00
     * @param startContent
     * @param middleContent
     * @param endContent
     * @return
     */
    public static String fitTimeComponentCompare(String startContent, String middleContent, String endContent) {
        // Every branch produces the same text: startContent, then middleContent, then endContent
        // in single quotes. middleContent must carry the operator, so col, >= and 11:33:00 give
        // col>='11:33:00' with a space on each side.
        StringBuilder contentSql = new StringBuilder(" ");
        if (isSqlServer()) {
            contentSql.append(startContent).
                    append(middleContent).append("'")
                    .append(endContent)
                    .append("'");
        } else if (isPostGresql()) {
            contentSql.append(startContent)
                    .append(middleContent).append("'")
                    .append(endContent)
                    .append("'");
        } else if (isOracle()) {
            contentSql.append(startContent)
                    .append(middleContent).append("'")
                    .append(endContent).append("'");
        } else {
            contentSql.append(startContent).append(middleContent)
                    .append("'").append(endContent).append("'");
        }
        contentSql.append(" ");
        return contentSql.toString();
    }

    /**
     * 时间函数拟合 sql
     *
     * @param date
     * @param format:yyyy、yyyy-mm、yyyy-mm-dd、yyyy-mm-dd HH24、yyyy-mm-dd HH24:mi、yyyy-mm-dd HH24:mi:ss、mm、ww、Q
     * @return
     */
    public static String fitDateFormatFun(String date, String format) {
        StringBuilder contentSql = new StringBuilder(" ");
        if (isSqlServer()) {//SqlServer
            // Branch and case are chosen by exact match of format; only the week format also
            // accepts upper-case WW. A null format throws NullPointerException from the string
            // switch. Style 120 renders yyyy-mm-dd hh:mi:ss, and the nvarchar length keeps only a
            // prefix: 4 characters give 2004, 7 give 2004-11, 19 the full timestamp. The mm, ww
            // and Q cases return numbers from DatePart, so January comes out as 1, not 01.
            switch (format) {
                case "yyyy":
                    contentSql.append("convert(nvarchar(4),").append(date).append(",120)");//格式:2004
                    break;
                case "yyyy-mm":
                    contentSql.append("convert(nvarchar(7),").append(date).append(",120)");//格式:2004-11
                    break;
                case "yyyy-mm-dd":
                    contentSql.append("convert(nvarchar(10),").append(date).append(",120)");//格式:2004-11-01
                    break;
                case "yyyy-mm-dd HH24":
                    contentSql.append("convert(nvarchar(13),").append(date).append(",120)");//格式:2004-11-01 00
                    break;
                case "yyyy-mm-dd HH24:mi":
                    contentSql.append("convert(nvarchar(16),").append(date).append(",120)");//格式:2004-11-01 00:01
                    break;
                case "yyyy-mm-dd HH24:mi:ss":
                    contentSql.append("convert(nvarchar(19),").append(date).append(",120)");//格式:2004-11-01 00:01:05
                    break;
                case "mm":
                    contentSql.append("DatePart(month,").append(date).append(")");//格式:1月
                    break;
                case "ww":
                case "WW":
                    contentSql.append("DatePart(week,").append(date).append(")");//格式:一年中的第几周
                    break;
                case "Q":
                    contentSql.append("DatePart(QUARTER,").append(date).append(")");//格式:1季度... 返回一个1-4的数字
                    break;
            }

        } else if ("st".equalsIgnoreCase(DB_ID) || "dm".equalsIgnoreCase(DB_ID)) {  //ST达梦
            // Selected by DB_ID here rather than by databaseId. The value is parsed with to_date
            // first, so date is expected as text: in yyyy-mm-dd form for the first three formats
            // and in yyyy-mm-dd HH24:mi:ss form for the rest.
            switch (format) {
                case "yyyy":
                    contentSql.append("to_char(to_date(").append(date).append(",'yyyy-mm-dd'),'yyyy')");
                    break;
                case "yyyy-mm":
                    contentSql.append("to_char(to_date(").append(date).append(",'yyyy-mm-dd'),'yyyy-mm')");
                    break;
                case "yyyy-mm-dd":
                    contentSql.append("to_char(to_date(").append(date).append(",'yyyy-mm-dd'),'yyyy-mm-dd')");
                    break;
                case "yyyy-mm-dd HH24":
                    contentSql.append("to_char(to_date(").append(date).append(",'yyyy-mm-dd HH24:mi:ss'),'yyyy-mm-dd HH24')");
                    break;
                case "yyyy-mm-dd HH24:mi":
                    contentSql.append("to_char(to_date(").append(date).append(",'yyyy-mm-dd HH24:mi:ss'),'yyyy-mm-dd HH24:mi')");
                    break;
                case "yyyy-mm-dd HH24:mi:ss":
                    contentSql.append("to_char(to_date(").append(date).append(",'yyyy-mm-dd HH24:mi:ss'),'yyyy-mm-dd HH24:mi:ss')");
                    break;
                case "mm":
                    contentSql.append("to_char(to_date(").append(date).append(",'yyyy-mm-dd HH24:mi:ss'),'mm')");
                    break;
                case "ww":
                case "WW":
                    contentSql.append("to_char(to_date(").append(date).append(",'yyyy-mm-dd HH24:mi:ss'),'WW')");
                    break;
                case "Q":
                    contentSql.append("to_char(to_date(").append(date).append(",'yyyy-mm-dd HH24:mi:ss'),'Q')");
                    break;
            }
        } else if ("oracle".equalsIgnoreCase(DB_ID) || isPostGresql()) {
            // Oracle and PostgreSQL apply to_char directly, so date must already be a date or
            // timestamp value. WW counts seven-day blocks from 1 January rather than calendar
            // weeks.
            switch (format) {
                case "yyyy":
                    contentSql.append("to_char(").append(date).append(",'yyyy')");
                    break;
                case "yyyy-mm":
                    contentSql.append("to_char(").append(date).append(",'yyyy-mm')");
                    break;
                case "yyyy-mm-dd":
                    contentSql.append("to_char(").append(date).append(",'yyyy-mm-dd')");
                    break;
                case "yyyy-mm-dd HH24":
                    contentSql.append("to_char(").append(date).append(",'yyyy-mm-dd HH24')");
                    break;
                case "yyyy-mm-dd HH24:mi":
                    contentSql.append("to_char(").append(date).append(",'yyyy-mm-dd HH24:mi')");
                    break;
                case "yyyy-mm-dd HH24:mi:ss":
                    contentSql.append("to_char(").append(date).append(",'yyyy-mm-dd HH24:mi:ss')");
                    break;
                case "mm":
                    contentSql.append("to_char(").append(date).append(",'mm')");
                    break;
                case "ww":
                case "WW":
                    contentSql.append("to_char(").append(date).append(",'WW')");
                    break;
                case "Q":
                    contentSql.append("to_char(").append(date).append(",'Q')");
                    break;
            }
        } else {  //MYSQL

            // Any unknown format leaves just the surrounding spaces.
            switch (format) {
                // Reached for mysql and for any id not matched by the branches above.
                case "yyyy":
                    contentSql.append("  DATE_FORMAT(").append(date).append(",'%Y')");
                    break;
                case "yyyy-mm":
                    contentSql.append("  DATE_FORMAT(").append(date).append(",'%Y-%m')");
                    break;
                case "yyyy-mm-dd":
                    contentSql.append("  DATE_FORMAT(").append(date).append(",'%Y-%m-%d')");
                    break;
                case "yyyy-mm-dd HH24":
                    contentSql.append("  DATE_FORMAT(").append(date).append(",'%Y-%m-%d %H')");
                    break;
                case "yyyy-mm-dd HH24:mi":
                    contentSql.append("  DATE_FORMAT(").append(date).append(",'%Y-%m-%d %H:%i')");
                    break;
                case "yyyy-mm-dd HH24:mi:ss":
                    contentSql.append("  DATE_FORMAT(").append(date).append(",'%Y-%m-%d %H:%i:%S')");
                    break;
                case "mm":
                    contentSql.append("  DATE_FORMAT(").append(date).append(",'%m')");
                    break;
                case "ww":
                case "WW":
                    // Reproduces the WW numbering of the other branches. Days 1 to 7 of the year
                    // give FLOOR(0 to 6 divided by 7)+1 = 1, day 8 gives FLOOR(7/7)+1 = 2, and day
                    // 365 gives FLOOR(364/7)+1 = 53.
                    contentSql.append("  (FLOOR((DAYOFYEAR(").append(date).append(")-1)/7)+1)");
                    break;
                case "Q":
                    contentSql.append("  QUARTER(").append(date).append(")");
                    break;
            }
        }


        contentSql.append(" ");
        return contentSql.toString();
    }


    /**
     * 拟合字符串拼接concat函数参数
     *
     * @param first
     * @param second
     * @param third
     * @param four
     * @return
     */
    public static String fitConcatFun(String first, String second, String third, String four) {
        StringBuilder contentSql = new StringBuilder(" ");
        // Oracle's CONCAT accepts only two arguments, so the four values are nested as
        // CONCAT(CONCAT(CONCAT(a,b),c),d). Other dialects get a single CONCAT(a,b,c,d). isOracle
        // also covers st, dm and oscar here.
        if (isOracle()) {
            contentSql.append(" CONCAT(CONCAT(CONCAT(").
                    append(first).append(",")
                    .append(second).append(")").append(",")
                    .append(third).append("),").append(four).append(")");
        } else {
            contentSql.append(" CONCAT(").append(first).
                    append(",").append(second)
                    .append(",").append(third).append(",").append(four).append(")");
        }
        contentSql.append(" ");
        return contentSql.toString();
    }

    /**
     * 不同数据库的函数拟合--Oracle数据库
     *
     * @return
     */
    public static Map<String, String> getOracleSqlFun() {
        // Each getter builds a fresh map on every call, so changing a returned map has no effect
        // on later lookups. Keys are upper-case and must match the word exactly.
        Map<String, String> fitOracleMap = new HashMap<>(8);
        fitOracleMap.put("IFNULL", "COALESCE");
        return fitOracleMap;
    }

    /**
     * 不同数据库的函数拟合--PostGresql数据库
     *
     * @return
     */
    public static Map<String, String> getPgSqlFun() {
        Map<String, String> fitPgMap = new HashMap<>(8);
        fitPgMap.put("IFNULL", "COALESCE");
        // STRPOS takes the string first and the searched-for text second, the same order as INSTR,
        // so renaming alone keeps the arguments valid.
        fitPgMap.put("INSTR", "STRPOS");
        return fitPgMap;
    }

    /**
     * 不同数据库的函数拟合--SqlServer数据库
     *
     * @return
     */
    public static Map<String, String> getSqlServerSqlFun() {
        Map<String, String> fitSqlServerMap = new HashMap<>(8);
        fitSqlServerMap.put("IFNULL", "isnull");
        // Only the name changes. CHARINDEX expects the searched-for text first, the reverse of
        // INSTR, and this map does not reorder arguments.
        fitSqlServerMap.put("INSTR", "CHARINDEX");
        return fitSqlServerMap;
    }


    public static boolean isMysql() {
        // Like isPostGresql and isSqlServer, compares the load-time DB_ID without regard to case.
        return "mysql".equalsIgnoreCase(DB_ID);
    }

    public static boolean isOracle() {
        // True for st, dm or oscar in databaseId, or for oracle in DB_ID, in any letter case. The
        // final return re-tests only the oracle case, so every other value yields false.
        if ("st".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId) || "dm".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId)
                ||"oscar".equalsIgnoreCase(WeaDatabaseIdProvider.databaseId) || "oracle".equalsIgnoreCase(DB_ID)) {
            return true;
        }
        return "oracle".equalsIgnoreCase(DB_ID);
    }

    public static boolean isPostGresql() {
        return "postgresql".equalsIgnoreCase(DB_ID);
    }

    public static boolean isSqlServer() {
        return "sqlserver".equalsIgnoreCase(DB_ID);
    }

    /**
     * 用于报表类sql扩展拟合，拟合时将字段转成字符串
     *
     * @param key
     * @return
     */
    public static String fitCastToChar(String key) {
        StringBuilder contentSql = new StringBuilder(" ");

        // On Oracle-like databases the value is cut to its first 1000 characters before to_char,
        // since Oracle treats a substr start of 0 as 1. SQL Server casts to nvarchar(max). Other
        // databases get the column unchanged between spaces.
        if (isOracle()) {
            contentSql.append(" to_char(substr(").append(key).append(",0,1000))");
        } else if (isSqlServer()) {
            contentSql.append(" cast(").append(key).append(" as nvarchar(max))");
        } else {
            contentSql.append(" ").append(key);
        }

        contentSql.append(" ");
        return contentSql.toString();
    }


    /**
     * 将毫秒时间戳字段转换为时间
     *
     * @param columnName
     * @return
     */
    public static String fitFormUninxTime(String columnName) {
        StringBuilder sb = new StringBuilder(" ");
        // columnName must hold milliseconds since 1970-01-01, hence the division by 1000. On
        // Oracle the seconds become days through /86400, then the session zone's hours are added
        // from the first three characters of tz_offset, so minutes in an offset are dropped. For
        // example, 86400000 with offset +08 gives 1970-01-02 08:00:00 as text.
        if (isOracle()) {
            sb.append("  to_char(").append("(to_date('19700101','yyyymmdd') + ").append("(").append(columnName).append("/1000) ").append("/86400 + to_number(substr(tz_offset(sessiontimezone),1,3))/24),'yyyy-mm-dd hh24:mi:ss')");
        } else if (isSqlServer()) {
            // Adds the seconds to the epoch without any zone shift and returns a datetime value,
            // not formatted text.
            sb.append(" DATEADD(s,").append("(").append(columnName).append("/1000) ").append(", '1970-01-01 00:00:00') ");
        } else if (isPostGresql()) {
            // The epoch is in UTC and to_char renders it in the session zone. For example, a value
            // of 0 ms formats as 1970-01-01 00:00:00 shifted by the session zone.
            sb.append(" to_char(TIMESTAMP WITH  TIME ZONE 'epoch' +( ").append(" (").append(columnName).append("/1000) ").append(") * INTERVAL '1 second','yyyy-mm-dd hh24:mi:ss')");
        } else {
            // FROM_UNIXTIME interprets the seconds in the MySQL session time zone.
            sb.append(" FROM_UNIXTIME(").append(columnName).append(" /1000 )");
        }
        sb.append(" ");
        return sb.toString();
    }

    /**
     * oracle数据库 varchar需要指定长度
     *
     * @param
     * @return
     */
    public static String getCharFitMulti(int length) {
        // Returns only the type part of a conversion. It gives as varchar(length) for oracle, st,
        // oscar, dm and sqlserver, as varchar without a length on postgresql, and ,char for any
        // other id. That pairs with getConvertFitMulti to form, for example, CONVERT(col,char) on
        // MySQL or cast(col as varchar(50)) for length 50. Mockdbtype is read on each call and
        // compared ignoring case.
        StringBuilder charMulti = new StringBuilder();
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        if ("oracle".equalsIgnoreCase(databaseId) || "st".equalsIgnoreCase(databaseId) || "oscar".equalsIgnoreCase(databaseId) || "dm".equalsIgnoreCase(databaseId)) {
            charMulti.append("as varchar(").append(length).append(")");
        } else if ("postgresql".equalsIgnoreCase(databaseId)) {
            charMulti.append("as varchar");
        } else if ("sqlserver".equalsIgnoreCase(databaseId)) {
            charMulti.append("as varchar(").append(length).append(")");
        } else {
            charMulti.append(",char");
        }
        return charMulti.toString();
    }

    /**
     * mysql使用CONVERT，其它数据库使用cast
     *
     * @param
     * @return
     */
    public static String getConvertFitMulti(String convert) {
        StringBuilder charMulti = new StringBuilder();
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        // Returns CONVERT only when Mockdbtype is mysql in any letter case; every other id,
        // including an unknown one, gets cast. The result depends on the database id alone.
        if ("mysql".equalsIgnoreCase(databaseId)) {
            charMulti.append("CONVERT");
        } else {
            charMulti.append("cast");
        }
        return charMulti.toString();
    }

    /**
     * mysql需要直接用字段，其它数据库需要进行类型转换
     *
     * @param
     * @return
     */
    public static String getContentCastFitMulti(String content) {
        StringBuilder charMulti = new StringBuilder();
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        // For example, amount stays amount on MySQL and becomes cast(amount as numeric) on every
        // other id, so the value is handled as a number there.
        if ("mysql".equalsIgnoreCase(databaseId)) {
            charMulti.append(content);
        } else {
            charMulti.append("cast(").append(content).append(" as numeric)");
        }
        return charMulti.toString();
    }

    /**
     * mysql别名不需要双引号，其他需要双引号
     *
     * @param
     * @return
     */
    public static String getOtherNameFitMulti(String content) {
        StringBuilder charMulti = new StringBuilder();
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        // Returns just the delimiter, empty on MySQL and a double quote elsewhere, not the content
        // itself. A double-quoted alias keeps its exact letter case on Oracle and PostgreSQL.
        if ("mysql".equalsIgnoreCase(databaseId)) {
            charMulti.append("");
        } else {
            charMulti.append('"');
        }
        return charMulti.toString();
    }


}

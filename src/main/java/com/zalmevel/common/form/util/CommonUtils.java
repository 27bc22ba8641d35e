/*
 * Static helpers for the form module, with no instance state. Database-specific choices hang on
 * the database id: column type text, quoting of default values, which strings count as special,
 * and batch sizes. DB_ID is read once from WeaDatabaseIdProvider when the class loads and is used
 * to key DB_TYPE_MAP, while getBatchSize reads the provider fields afresh on each call. Other
 * helpers validate data keys and operator tokens, flatten HTML in text-area details with Jsoup,
 * and map database error messages back to field titles. Others decide whether a field holds one
 * value or many, and resolve an employee's language id and tenant key, writing a missing tenant
 * key back into the employee.
 */
package com.zalmevel.common.form.util;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.OptionComponent;
import com.zalmevel.common.form.component.complex.ComboSelect;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.component.editable.ImageRadioBox;
import com.zalmevel.common.form.component.editable.RadioBox;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.SwitchComponent;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.dto.field.MatrixFieldDto;
import com.zalmevel.common.form.enums.component.FormComponentCategory;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.framework.lang.LangContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.TenantContext;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 工具类
 */

public class CommonUtils {
    private static final Logger logger = LoggerFactory.getLogger(CommonUtils.class);
    /**
     * Public and mutable: any code may add to this list, and every caller in the process sees the
     * change.
     */
    public static List<String> FIX_COLUMN_NAMES_EXT = new ArrayList<>();

    /**
     * Rows per multi-row insert, as returned by getBatchSize. The Oracle value also caps the
     * per-row parameter bound computed there.
     */
    public static final int ORACLE_BATCH_INSERT_SIZE = 199;
    public static final int DM_BATCH_INSERT_SIZE = 199;
    public static final int ST_BATCH_INSERT_SIZE = 7;
    public static final int SQLSERVER_BATCH_INSERT_SIZE = 15;
    public static final int POSTGRESQL_BATCH_INSERT_SIZE = 990;
    public static final int MYSQL_BATCH_INSERT_SIZE = 990;
    public static final int TEXTAREA_RICH_CONTENT_SIZE = 500000;

    /**
     * Read once when the class is initialized, so a later change to
     * WeaDatabaseIdProvider.Mockdbtype does not reach methods that use DB_ID. It is also the
     * prefix of every DB_TYPE_MAP key.
     */
    public static final String DB_ID = WeaDatabaseIdProvider.Mockdbtype;

    /**
     * Each scope type name maps to itself, so the map works as a by-key lookup of accepted names.
     * It is public and mutable.
     */
    public static Map<String, String> EMPLOYEE_SCOPE_TYPE_LIST = new HashMap<>();

    static {
        EMPLOYEE_SCOPE_TYPE_LIST.put("resource", "resource");
        EMPLOYEE_SCOPE_TYPE_LIST.put("department", "department");
        EMPLOYEE_SCOPE_TYPE_LIST.put("subcompany", "subcompany");
        EMPLOYEE_SCOPE_TYPE_LIST.put("channel", "channel");
        EMPLOYEE_SCOPE_TYPE_LIST.put("user", "user");
        EMPLOYEE_SCOPE_TYPE_LIST.put("position", "position");
        EMPLOYEE_SCOPE_TYPE_LIST.put("external", "external");
        EMPLOYEE_SCOPE_TYPE_LIST.put("group", "group");
        EMPLOYEE_SCOPE_TYPE_LIST.put("organization", "organization");
        EMPLOYEE_SCOPE_TYPE_LIST.put("role", "role");
        EMPLOYEE_SCOPE_TYPE_LIST.put("dept", "dept");
        EMPLOYEE_SCOPE_TYPE_LIST.put("all", "all");
        EMPLOYEE_SCOPE_TYPE_LIST.put("employeeManager", "employeeManager");
        EMPLOYEE_SCOPE_TYPE_LIST.put("allExternal", "allExternal");
    }

    /**
     * Keys are the database id, an underscore and a lower-case logical type; for example
     * "oracle_text" gives CLOB. getFieldDbTypeByType builds that key from DB_ID, so an id or type
     * absent here makes it throw.
     */
    private static final Map<String, String> DB_TYPE_MAP = new HashMap<>();

    static {
        DB_TYPE_MAP.put("mysql_varchar", "VARCHAR");
        DB_TYPE_MAP.put("mysql_decimal", "DECIMAL");
        DB_TYPE_MAP.put("mysql_text", "TEXT");
        DB_TYPE_MAP.put("mysql_datetime", "DATETIME");
        DB_TYPE_MAP.put("mysql_tinyint", "TINYINT");
        DB_TYPE_MAP.put("mysql_mediumtext", "MEDIUMTEXT");
        DB_TYPE_MAP.put("mysql_bigint", "BIGINT");
        DB_TYPE_MAP.put("mysql_double", "DOUBLE");
        DB_TYPE_MAP.put("mysql_time", "TIME");
        DB_TYPE_MAP.put("mysql_longtext", "LONGTEXT");

        // The ob entries give the same types as the mysql ones.
        DB_TYPE_MAP.put("ob_varchar","VARCHAR");
        DB_TYPE_MAP.put("ob_decimal","DECIMAL");
        DB_TYPE_MAP.put("ob_text","TEXT");
        DB_TYPE_MAP.put("ob_datetime","DATETIME");
        DB_TYPE_MAP.put("ob_tinyint","TINYINT");
        DB_TYPE_MAP.put("ob_mediumtext","MEDIUMTEXT");
        DB_TYPE_MAP.put("ob_bigint","BIGINT");
        DB_TYPE_MAP.put("ob_double","DOUBLE");
        DB_TYPE_MAP.put("ob_time","TIME");
        DB_TYPE_MAP.put("ob_longtext","LONGTEXT");

        // PostgreSQL has no TINYINT or MEDIUMTEXT, so tinyint becomes SMALLINT and every text kind
        // becomes TEXT. double is stored as DECIMAL.
        DB_TYPE_MAP.put("postgresql_varchar","VARCHAR");
        DB_TYPE_MAP.put("postgresql_decimal","DECIMAL");
        DB_TYPE_MAP.put("postgresql_text","TEXT");
        DB_TYPE_MAP.put("postgresql_datetime","TIMESTAMP WITHOUT TIME ZONE");
        DB_TYPE_MAP.put("postgresql_tinyint","SMALLINT");
        DB_TYPE_MAP.put("postgresql_mediumtext","TEXT");
        DB_TYPE_MAP.put("postgresql_bigint","BIGINT");
        DB_TYPE_MAP.put("postgresql_double","DECIMAL");
        DB_TYPE_MAP.put("postgresql_time","TIME");
        DB_TYPE_MAP.put("postgresql_longtext","TEXT");

        // Oracle keeps both datetime and time as DATE and every text kind as CLOB. The dm entries
        // below use the same types.
        DB_TYPE_MAP.put("oracle_varchar", "VARCHAR2");
        DB_TYPE_MAP.put("oracle_decimal", "DECIMAL");
        DB_TYPE_MAP.put("oracle_text", "CLOB");
        DB_TYPE_MAP.put("oracle_datetime", "DATE");
        DB_TYPE_MAP.put("oracle_tinyint", "NUMBER");
        DB_TYPE_MAP.put("oracle_mediumtext", "CLOB");
        DB_TYPE_MAP.put("oracle_bigint", "NUMBER");
        DB_TYPE_MAP.put("oracle_double", "DECIMAL");
        DB_TYPE_MAP.put("oracle_time", "DATE");
        DB_TYPE_MAP.put("oracle_longtext", "CLOB");


        DB_TYPE_MAP.put("dm_varchar", "VARCHAR2");
        DB_TYPE_MAP.put("dm_decimal", "DECIMAL");
        DB_TYPE_MAP.put("dm_text", "CLOB");
        DB_TYPE_MAP.put("dm_datetime", "DATE");
        DB_TYPE_MAP.put("dm_tinyint", "NUMBER");
        DB_TYPE_MAP.put("dm_mediumtext", "CLOB");
        DB_TYPE_MAP.put("dm_bigint", "NUMBER");
        DB_TYPE_MAP.put("dm_double", "DECIMAL");
        DB_TYPE_MAP.put("dm_time", "DATE");
        DB_TYPE_MAP.put("dm_longtext", "CLOB");


        // st differs from oracle only in the datetime and time types.
        DB_TYPE_MAP.put("st_varchar", "VARCHAR2");
        DB_TYPE_MAP.put("st_decimal", "DECIMAL");
        DB_TYPE_MAP.put("st_text", "CLOB");
        DB_TYPE_MAP.put("st_datetime", "TIMESTAMP");
        DB_TYPE_MAP.put("st_tinyint", "NUMBER");
        DB_TYPE_MAP.put("st_mediumtext", "CLOB");
        DB_TYPE_MAP.put("st_bigint", "NUMBER");
        DB_TYPE_MAP.put("st_double", "DECIMAL");
        DB_TYPE_MAP.put("st_time", "TIMESTAMP WITHOUT TIME ZONE");
        DB_TYPE_MAP.put("st_longtext", "CLOB");


        // On SQL Server every text kind becomes NVARCHAR(MAX) and tinyint becomes INT.
        DB_TYPE_MAP.put("sqlserver_varchar", "NVARCHAR");
        DB_TYPE_MAP.put("sqlserver_decimal", "DECIMAL");
        DB_TYPE_MAP.put("sqlserver_text", "NVARCHAR(MAX)");
        DB_TYPE_MAP.put("sqlserver_datetime", "DATETIME");
        DB_TYPE_MAP.put("sqlserver_tinyint", "INT");
        DB_TYPE_MAP.put("sqlserver_mediumtext", "NVARCHAR(MAX)");
        DB_TYPE_MAP.put("sqlserver_bigint", "BIGINT");
        DB_TYPE_MAP.put("sqlserver_double", "DECIMAL");
        DB_TYPE_MAP.put("sqlserver_time", "TIME");
        DB_TYPE_MAP.put("sqlserver_longtext", "NVARCHAR(MAX)");
    }


    /**
     * 分割多关键字
     *
     * @param keywords keywords
     * @return map
     */
    public static Map<String, Object> splitKeywords(String keywords) {
        // Null or empty input returns an empty map without the "type" and "str" keys. Otherwise
        // "type" is "and", "or" or null, and "str" is a String[] of trimmed terms.
        Map<String, Object> keywordMap = new HashMap<>();
        if (org.apache.commons.lang3.StringUtils.isEmpty(keywords)) {
            return Maps.newHashMap();
        }
        // Input is trimmed first, so "   " passes the empty check and ends as a one-element array
        // holding "" with type null.
        String temp_keywords = org.apache.commons.lang3.StringUtils.trimToEmpty(keywords);
        // 关键词条件
        String keywordCondition = null;
        // 拆分后的关键词数组
        String[] keywordArray = null;
        // 加号时，为 与的关系
        if (org.apache.commons.lang3.StringUtils.indexOf(temp_keywords, "+") != -1) {
            // split array
            keywordArray = org.apache.commons.lang3.StringUtils.split(temp_keywords, "+");
            // A '+' wins over spaces: "a b+c" splits into ["a b", "c"] with "and".
            // StringUtils.split drops empty pieces, so "a+" gives ["a"], and the type stays null
            // because only one term is left.
            if (keywordArray.length > 1) {
                keywordCondition = "and";
            }
        } else if (org.apache.commons.lang3.StringUtils.indexOf(temp_keywords, " ") != -1) {
            keywordArray = org.apache.commons.lang3.StringUtils.split(temp_keywords, " ");
            // Any space gives "or". Runs of spaces collapse, so "a  b" gives ["a", "b"].
            keywordCondition = "or";
        } else {
            keywordArray = new String[]{temp_keywords};
        }

        if (keywordArray != null) {
            // trim blank
            for (int i = 0, len = keywordArray.length; i < len; i++) {
                // Trims each term, so "a + b" yields ["a", "b"] rather than terms with edge
                // spaces.
                keywordArray[i] = org.apache.commons.lang3.StringUtils.trimToEmpty(keywordArray[i]);
            }
        }

        keywordMap.put("type", keywordCondition);
        keywordMap.put("str", keywordArray);
        return keywordMap;
    }


    /**
     * 比较方法
     * <li>当origVersion大于destVersion时，返回正数；</li>
     * <li>当origVersion等于destVersion时，return 0；</li>
     * <li>当origVersion小于destVersion时，返回负数；</li>
     *
     * @param origVersion origVersion
     * @param destVersion destVersion
     * @return int
     */
    public static int compareVersion(String origVersion, String destVersion) {
        return compareVersion(origVersion, destVersion, ".");
    }


    /**
     * 比较方法
     * <li>当origVersion大于destVersion时，返回正数；</li>
     * <li>当origVersion等于destVersion时，return 0；</li>
     * <li>当origVersion小于destVersion时，返回负数；</li>
     *
     * @param origVersion origVersion
     * @param destVersion destVersion
     * @param separator   the separator is a string separating the versions
     * @return int
     */
    public static int compareVersion(String origVersion, String destVersion, String separator) {
        // Blank versions count as "0" and a blank separator falls back to ".", so
        // compareVersion(null, "0.0") is 0.
        String tmp_origVer = org.apache.commons.lang3.StringUtils.defaultIfBlank(origVersion, "0");
        String tmp_destVer = org.apache.commons.lang3.StringUtils.defaultIfBlank(destVersion, "0");
        String tmp_sep = org.apache.commons.lang3.StringUtils.defaultIfBlank(separator, ".");

        // The separator is a set of characters, not a whole string: with "-." both '-' and '.'
        // split.
        String[] origVerArray = org.apache.commons.lang3.StringUtils.split(tmp_origVer, tmp_sep);
        String[] destVerArray = org.apache.commons.lang3.StringUtils.split(tmp_destVer, tmp_sep);

        int maxLength = Math.max(origVerArray.length, destVerArray.length);

        for (int i = 0; i < maxLength; i++) {
            // A side that runs out of segments counts as 0, and a non-numeric segment also becomes
            // 0. So "1.0" equals "1", and "1.a" equals "1.0".
            int origVer = (i < origVerArray.length ? NumberUtils.toInt(origVerArray[i]) : 0);
            int destVer = (i < destVerArray.length ? NumberUtils.toInt(destVerArray[i]) : 0);

            // The result is the first non-zero segment difference, not just its sign: "1.2"
            // against "1.10" returns 2 - 10 = -8.
            int diff = origVer - destVer;
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * 对象转换为map，当map中不包含与对象中属性相同的key时，将对象中的属性放入到map中
     *
     * @param resultMap 被转换的map
     * @param obj       将要转换的对象
     */
    public static void object2MapNotCovered(Map<String, Object> resultMap, Object obj) {
        if (obj != null && resultMap != null) {
            // getDeclaredFields covers only fields declared on the runtime class itself, not
            // inherited ones.
            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    String key = field.getName();
                    // Keys already present, even with a null value, are left as they are.
                    if (!resultMap.containsKey(key)) {
                        // The value comes from a public get-prefixed accessor named after the
                        // field; for example, field "title" is read through getTitle(). A field
                        // without one, such as a boolean read through an is-prefixed method,
                        // throws NoSuchMethodException; the exception is logged and the field
                        // skipped.
                        Method setMethod = obj.getClass().getMethod("get" + key.substring(0, 1).toUpperCase() + key.substring(1));
                        Object value = setMethod.invoke(obj);
                        resultMap.put(key, value);
                    }
                } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
                    logger.error(" object2MapNotCovered 异常 ", e);
                }
            }
        }
    }

    /**
     * 根据数据库类型获取批量插入的条数
     * @return 批量插入的条数
     */
    public static int getBatchSize()
    {
        // Both provider fields are read on every call. mysql, postgresql and oracle are decided by
        // Mockdbtype, dm and st by databaseId, and anything unmatched falls to the SQL Server
        // size.
        String dbType = WeaDatabaseIdProvider.Mockdbtype;
        String databaseId  = WeaDatabaseIdProvider.databaseId;
        if ("mysql".equalsIgnoreCase(dbType)){
            return MYSQL_BATCH_INSERT_SIZE;
        }
        else if ("postgresql".equalsIgnoreCase(dbType)){
            return POSTGRESQL_BATCH_INSERT_SIZE;
        }
        else if ("dm".equalsIgnoreCase(databaseId)){
            return DM_BATCH_INSERT_SIZE;
        }else if ("st".equalsIgnoreCase(databaseId)){
            return ST_BATCH_INSERT_SIZE;
        }
        else if ("oracle".equalsIgnoreCase(dbType)){
            return ORACLE_BATCH_INSERT_SIZE;
        } else {
            return SQLSERVER_BATCH_INSERT_SIZE;
        }
    }

    /**
     * 根据每条数据的参数个数获取批量插入的条数
     * @param paramsSize 每条数据的参数个数
     * @return 批量插入的条数
     */
    public static int getBatchSize(int paramsSize)
    {
        // Unlike the no-argument overload, every branch here, dm and st included, tests
        // Mockdbtype.
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        if ("mysql".equalsIgnoreCase(databaseId)){
            return MYSQL_BATCH_INSERT_SIZE;
        }
        else if ("postgresql".equalsIgnoreCase(databaseId)){
            return POSTGRESQL_BATCH_INSERT_SIZE;
        }
        else if ("oracle".equalsIgnoreCase(databaseId)){
            // Oracle bounds the rows by 65535 / paramsSize, capped at 199: 400 parameters per row
            // give 65535 / 400 = 163 rows.
            return Math.min(65535/paramsSize,ORACLE_BATCH_INSERT_SIZE);
        }
        else if ("dm".equalsIgnoreCase(databaseId)){
            return DM_BATCH_INSERT_SIZE;
        }
        else if ("st".equalsIgnoreCase(databaseId)){
            return ST_BATCH_INSERT_SIZE;
        }
        else if ("sqlserver".equalsIgnoreCase(databaseId)){
            // SQL Server gets 2100 / paramsSize rows; for example, 20 parameters give 105. Integer
            // division yields 0 once paramsSize exceeds 2100, and a paramsSize of 0 throws
            // ArithmeticException here and in the Oracle branch.
            return 2100/paramsSize;
        }
        else {
            return SQLSERVER_BATCH_INSERT_SIZE;
        }
    }

    /**
     * 获取文本内容
     * @param detail 明细
     * @return 文本内容
     */
    public static String getTextAreaText(FormDataDetail detail)
    {
        // A null detail gives "" rather than null.
        if (detail == null){
            return "";
        }
        FormDataText dataText = detail.getDataText();
        String content  = detail.getContent();
        // An attached FormDataText overrides detail.getContent(): its rich content is used if
        // non-null, otherwise its plain content.
        if (dataText!=null){

            if(dataText.getRichContent() != null)
            {
                content  = dataText.getRichContent();
                // Text counts as HTML only when it contains both "<" and "</". Such rich content
                // is reduced to its text, stored back as the plain content and returned at once.
                // If Jsoup throws, the raw rich content is returned.
                if(StringUtils.isNotBlank(content) && content.contains("<") && content.contains("</"))
                {
                    try{
                        content = Jsoup.parse(content).text();
                        dataText.setContent(content);
                    }catch (Exception e){
                        logger.error("富文本转化异常，{}",e.getMessage(),e);
                    }

                    return content;
                }
            }else {
                content = dataText.getContent();
            }
        }

        String newContent = content;

        // Non-HTML rich content passes through unchanged. HTML-like plain content such as
        // "<p>hi</p>" returns "hi", and an attached FormDataText then keeps the markup as rich
        // content and the text as content.
        if (content!=null && content.contains("<") && content.contains("</"))
        {
            try{
                newContent = Jsoup.parse(content).text();
                if (dataText!=null){
                    dataText.setRichContent(content);
                    dataText.setContent(newContent);
                }
            }catch (Exception e){
                logger.error("富文本转化异常，{}",e.getMessage(),e);
            }
        }
        return newContent;
    }


    public static  List<FormDataDetail> getSwitchContent(List<FormDataDetail> details)
    {
        if (details!=null){
            for (FormDataDetail detail : details) {
                // Changes each detail in place and returns the same list; every detail must have a
                // form field. Content "1" becomes label 28811, and any other value, null included,
                // becomes label 19876. A second call therefore turns every already-converted value
                // into the 19876 label.
                if (ComponentType.Switch.name().equals(detail.getFormField().getComponentKey()))
                {
                    detail.setContent("1".equals(detail.getContent())? SystemEnv.getHtmlLabelName(28811L,"开启"):SystemEnv.getHtmlLabelName(19876L,"关闭"));
                }
            }
        }
        return details;
    }


    public static  List<FormDataDetail> getSwitchContent(List<FormDataDetail> details,Map<Long,FormField> formFieldMap)
    {
        if (details!=null){
            for (FormDataDetail detail : details) {
                // The field is looked up in formFieldMap by the detail's field id, so the detail
                // needs only that id. Details whose id is absent from the map stay unchanged.
                FormField formField = formFieldMap.get(detail.getFormField().getId());
                if (formField!=null && ComponentType.Switch.name().equals(formField.getComponentKey()))
                {
                    detail.setContent("1".equals(detail.getContent())? SystemEnv.getHtmlLabelName(28811L,"开启"):SystemEnv.getHtmlLabelName(19876L,"关闭"));
                }
            }
        }
        return details;
    }

    /**
     * 判断是否包含数字
     * @param str 校验的字符
     * @return true 表示包含数字
     */
    public static  boolean checkDataIsNum(String str)
    {
        // find() searches anywhere in the string, and \d+ needs only one digit, so "ab1" and "v2."
        // both return true. A null argument throws.
        String pattern = "\\d+\\.*\\d*";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(str);
        return m.find();
    }

    /**
     * 校验数据是否为运算符号，符号有 加、减、乘、除、左括号、右括号
     * @param str 校验的字符
     * @return true 表示是运算符号，false表示不是运算符号
     */
    public static boolean checkDataIsOperation(String str)
    {
        if (org.apache.commons.lang3.StringUtils.isBlank(str))
        {
            return false;
        }
        // Only a single trimmed operator counts: " + " is true, while "++" and "1+" are false.
        switch (str.trim())
        {
            case "+":
            case "-":
            case "*":
            case "/":
            case "(":
            case ")": return true;
            default: return false;
        }
    }

    public static String subRichContent(String detail)
    {
        // Blank input, null included, becomes ""; anything else is returned unchanged.
        if (org.apache.commons.lang3.StringUtils.isBlank(detail)){
            return "";
        }

        return detail;
    }

    /**
     * 校验字符串特殊字符
     * @param str 校验的字符
     * @return true 表示包含特殊字符
     */
    public static boolean checkSpecial(String str){
        if (str == null || str.trim().length() == 0){
            return false;
        }
        // Only the mysql and ob ids are checked; every other id returns false without matching.
        if (!DB_ID.equalsIgnoreCase("mysql")&&!DB_ID.equalsIgnoreCase("ob")) {
            return false;
        }
        //匹配四字节字符（如 emoji）的正则表达式
        String regEx = "[\\x{10000}-\\x{10ffff}\\ud800-\\udfff]";

        //创建 Pattern对象，表示正则表达式的编译
        Pattern p = Pattern.compile(regEx);
        // Java regexes match by code point, so a surrogate pair is caught by the first range and
        // an unpaired surrogate by the second.
        Matcher m = p.matcher(str);
        return m.find();
    }




    /**
     * 检测是否有emoji字符
     *
     * @param text 校验的文本
     * @return 如果检测到emoji表情则返回true，否则返回false
     */
    public static boolean containsEmoji(String text) {

        // Two tests: code points in the listed symbol and pictograph blocks, or the literal text
        // of a backslash, 'x' and two hex digits. So the four-character string \x4a also counts. A
        // null text throws.
        Pattern pattern = Pattern.compile(
                "[\\x{1F300}-\\x{1F6FF}\\x{1F900}-\\x{1F9FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]");
        Pattern utf8Pattern = Pattern.compile("\\\\x[a-fA-F0-9]{2}");
        return utf8Pattern.matcher(text).find() || pattern.matcher(text).find();
    }



    /**
     * 校验数据key 长度等问题
     * @param dataKey 校验的 key
     * @param fieldName key 字段名称
     * @return Map<String, Object>
     */
    public static Map<String,Object> checkDataKey(String dataKey,String fieldName,String tips)
    {
        // Uses an empty params map, so keys over 20 characters always fail, with no way to ignore
        // the limit.
        return checkDataKey(dataKey,fieldName,tips,new HashMap<>());
    }

    public static Map<String,Object> checkDataKey(String dataKey,String fieldName,String tips,Map<String,Object> params)
    {
        // An empty returned map means the key passed. Otherwise "msg" holds the first failure, and
        // length failures raised under the 20-character rule also set "maxLen".
        Map<String,Object> map = new HashMap<>();
        // The literal text "null", in any case, is treated as empty.
        if (org.apache.commons.lang3.StringUtils.isEmpty(dataKey)||"null".equalsIgnoreCase(dataKey))
        {
            map.put("msg","【"+fieldName+"】"+tips+SystemEnv.getHtmlLabelName(199542L,"不能为空。"));
            return map;
        }

        // dataKeyMaxLen, read as a string and parsed, sets the limit. When it is absent or empty,
        // the -1 marker becomes 30, and an explicit -1 also means 30. A non-numeric value throws
        // NumberFormatException.
        int maxLen = params.get("dataKeyMaxLen") != null && org.apache.commons.lang3.StringUtils.isNotEmpty(params.get("dataKeyMaxLen").toString()) ? Integer.parseInt(params.get("dataKeyMaxLen").toString()) : -1;
        if (maxLen == -1)
        {
            maxLen = 30;
        }

        // Keys over 20 characters enter this block unless ignoreMaxLen is present and is either
        // null or parses as true. Without dataKeyMaxLen the limit is 20 and the method returns.
        // With it, a key over maxLen gets msg and maxLen, and the check below then returns.
        // Example: a 25-character key fails with no params, passes with ignoreMaxLen "true" (limit
        // 30), and passes with dataKeyMaxLen 40.
        if (dataKey.length() > 20 && (params==null || !params.containsKey("ignoreMaxLen") || params.get("ignoreMaxLen")!=null && !Boolean.TRUE.equals(Boolean.parseBoolean(params.get("ignoreMaxLen").toString())))){
            if (params.get("dataKeyMaxLen") == null){
                map.put("msg","【"+fieldName+"】"+tips+SystemEnv.getHtmlLabelName(199727L,"长度超过限制长度")+20+SystemEnv.getHtmlLabelName(200101L,",请缩短一些。"));
                map.put("maxLen",20);
                return map;
            }else if (dataKey.length() > maxLen){
                map.put("msg","【"+fieldName+"】"+tips+SystemEnv.getHtmlLabelName(199727L,"长度超过限制长度")+maxLen+SystemEnv.getHtmlLabelName(200101L,",请缩短一些。"));
                map.put("maxLen",maxLen);
            }
        }

        // Applies maxLen (default 30) to every key, including those that skipped the block above.
        if (dataKey.length()>maxLen)
        {
            map.put("msg","【"+fieldName+"】"+tips+SystemEnv.getHtmlLabelName(199727L,"长度超过限制长度")+maxLen+SystemEnv.getHtmlLabelName(200101L,",请缩短一些。"));
            return map;
        }

        // Content checks run in this order, and the first failure is returned: Chinese characters,
        // leading digit, leading underscore, trailing underscore, special characters.
        if (StringUtils.checkChinese(dataKey))
        {
            map.put("msg","【"+fieldName+"】"+tips+SystemEnv.getHtmlLabelName(199750L,"不能包含中文。"));
            return map;
        }
        if (StringUtils.startWithNumber(dataKey))
        {
            map.put("msg","【"+fieldName+"】"+tips+SystemEnv.getHtmlLabelName(199929L,"开头不能为数字。"));
            return map;
        }
        if (StringUtils.startsWith(dataKey,"_"))
        {
            map.put("msg","【"+fieldName+"】"+tips+SystemEnv.getHtmlLabelName(200123L,"开头不能为下划线。"));
            return map;
        }
        if (StringUtils.endsWith(dataKey,"_"))
        {
            map.put("msg","【"+fieldName+"】"+tips+SystemEnv.getHtmlLabelName(200115L,"结束不能为下划线。"));
            return map;
        }
        // With no import, the unqualified StringUtils is the class in this package, not Apache's;
        // this is not this class's own checkSpecial.
        if (StringUtils.checkSpecial(dataKey))
        {
            map.put("msg","【"+fieldName+"】"+tips+SystemEnv.getHtmlLabelName(199908L,"不能包含特殊字符。"));
            return map;
        }
        return map;
    }

    public static Map<String,Object> checkDataKey(String dataKey,String fieldName)
    {
        // Supplies label 120584 as the tips text placed after the field name.
        return checkDataKey(dataKey,fieldName, SystemEnv.getHtmlLabelName(120584L,"数据key"));
    }


    /**
     * 不同的db，根据字段类型获取统一的字段类型
     * @param dbType 字段类型
     * @param dbTypeLen  长度
     * @param dbTypeScale 精度
     * @return 转换后的类型
     */
    public static String getFieldDbTypeByType(String dbType, Integer dbTypeLen,Integer dbTypeScale)
    {
        // A blank type is returned unchanged, null included.
        if (org.apache.commons.lang3.StringUtils.isBlank(dbType))
        {
            return dbType;
        }
        StringBuilder result = new StringBuilder();
        // Lower-casing makes "VARCHAR" and "varchar" equal and forms the map key, such as
        // "oracle_varchar".
        dbType = dbType.toLowerCase(Locale.ROOT);
        String type =  DB_TYPE_MAP.get(DB_ID+"_"+dbType);
        if (type==null)
        {
            throw new RuntimeException(SystemEnv.getHtmlLabelName(299967L,"当前字段类型不支持")+dbType);
        }
        //处理长度
        String len = "";
        if (dbTypeLen!=null){
            switch (dbType)
            {
                case "varchar":
                    // A varchar over 1000 drops its length and takes the database's text type: on
                    // mysql, varchar(2000) becomes "TEXT ".
                    if (dbTypeLen>1000)
                    {
                        len = null;
                        type = DB_TYPE_MAP.get(DB_ID+"_text");
                    }else {
                        len = dbTypeLen.toString();
                    }
                    break;
                case "decimal":
                case "double":
                    // A zero length on decimal or double means 26 digits. When a scale is also
                    // passed, it becomes 5 below, giving "DECIMAL  (26,5) " on mysql.
                    if (dbTypeLen==0)
                    {
                        len = "26";
                    }else {
                        len = dbTypeLen.toString();
                    }
                    break;
                case "text":
                case "mediumtext":
                case "datetime":
                case "time":
                case "tinyint":
                    // Only tinyint on oracle, dm and st keeps its length, giving NUMBER(n); the
                    // other types in this group never take one.
                    if (dbType.equalsIgnoreCase("tinyint") && (DB_ID.equalsIgnoreCase("oracle")||DB_ID.equalsIgnoreCase("dm")||DB_ID.equalsIgnoreCase("st"))){
                        len = dbTypeLen.toString();
                    }else {
                        len = null;
                    }
                    break;
                case "bigint":
                    // bigint keeps its length on mysql, oracle, dm and st, and drops it elsewhere.
                    if(DB_ID.equalsIgnoreCase("mysql")){
                        len = dbTypeLen.toString();
                    }else if (DB_ID.equalsIgnoreCase("oracle") ||DB_ID.equalsIgnoreCase("dm")||DB_ID.equalsIgnoreCase("st")){
                        len= dbTypeLen.toString();
                    }else {
                        len =null;
                    }
                    break;
            }
        }
        //处理精度
        String scale = "";
        // Only decimal and double take a scale. With a null dbTypeScale, the output has no scale
        // part even for them.
        if (dbTypeScale!=null) {
            switch (dbType) {
                case "decimal":
                case "double":
                    if (dbTypeLen != null && dbTypeLen == 0) {
                        scale = "5";
                    } else {
                        scale = dbTypeScale.toString();
                    }
                    break;
                case "varchar":
                case "text":
                case "mediumtext":
                case "datetime":
                case "time":
                case "bigint":
                case "tinyint":
                    scale = null;
                    break;
            }
        }

        // The type is always followed by a space. With no length, for example a null dbTypeLen,
        // that is the whole result, such as "DATETIME ".
        result.append(type).append(" ");
        if (org.apache.commons.lang3.StringUtils.isBlank(len))
        {
            return result.toString();
        }

        // Traces: mysql decimal with 10 and 2 gives "DECIMAL  (10,2) ", and mysql varchar 100
        // gives "VARCHAR  (100)".
        result.append(" (").append(len);
        if (org.apache.commons.lang3.StringUtils.isBlank(scale))
        {
            // On oracle, dm and st a varchar length is counted in characters: varchar 100 becomes
            // "VARCHAR2  (100 char )".
            if (dbType.equalsIgnoreCase("varchar")&&(DB_ID.equalsIgnoreCase("oracle")||DB_ID.equalsIgnoreCase("dm")||DB_ID.equalsIgnoreCase("st"))){
                result.append(" char ");
            }
            result.append(")");
            return result.toString();
        }
        result.append(",").append(scale).append(") ");
        return result.toString();
    }

    public static String getDbFieldDefaultValue(String defaultValue)
    {
        if (org.apache.commons.lang3.StringUtils.isBlank(defaultValue))
        {
            return defaultValue;
        }
        // On oracle, dm and st, single quotes are doubled, so it's becomes it''s. Other databases
        // and blank values come back unchanged.
        if (DB_ID.equalsIgnoreCase("oracle")||DB_ID.equalsIgnoreCase("dm")||DB_ID.equalsIgnoreCase("st")){
            defaultValue =  defaultValue.replace("'","''");
        }
        return defaultValue;
    }


    /**
     * 获取实体表固定字段的索引
     * @return 索引名与索引字段的列表
     */
    public static List<Map<String,String>> listPhysicalTableFixIndexList(Long formId,Long formTableId){
        // Null ids give an empty list. formId is only checked; the index names use formTableId
        // alone.
        if (formId==null || formTableId==null){
            return new ArrayList<>();
        }
        List<Map<String,String>> indexNameList = new ArrayList<>();

        // Each element is a one-entry map from index name to its comma-separated columns, in a
        // fixed order. With formTableId 12, the first is IDX_12_DI -> DATA_INDEX and the fourth is
        // IDX_12_FCT -> FORM_DATA_ID,CREATE_TIME.
        indexNameList.add(new HashMap<String,String>() {
            private static final long serialVersionUID = 4379497780542832290L;

            {
                put("IDX_" + formTableId + "_DI", "DATA_INDEX");
            }
        });
        indexNameList.add(new HashMap<String,String>() {
            private static final long serialVersionUID = 4379497780542832290L;

            {
                put("IDX_" + formTableId + "_FD_ID", "FORM_DATA_ID");
            }
        });
        indexNameList.add(new HashMap<String,String>() {
            private static final long serialVersionUID = 4379497780542832290L;

            {
                put("IDX_" + formTableId + "_CTIME", "CREATE_TIME");
            }
        });
        indexNameList.add(new HashMap<String,String>() {
            private static final long serialVersionUID = 4379497780542832290L;

            {
                put("IDX_" + formTableId + "_FCT", "FORM_DATA_ID,CREATE_TIME");
            }
        });
        indexNameList.add(new HashMap<String,String>() {
            private static final long serialVersionUID = 4379497780542832290L;

            {
                put("IDX_" + formTableId + "_TKEY", "TENANT_KEY");
            }
        });
        indexNameList.add(new HashMap<String,String>() {
            private static final long serialVersionUID = 4379497780542832290L;

            {
                put("IDX_" + formTableId + "_UPTM", "UPDATE_TIME,DELETE_TYPE");
            }
        });
        indexNameList.add(new HashMap<String,String>() {
            private static final long serialVersionUID = 4379497780542832290L;

            {
                put("IDX_" + formTableId + "_DTTK", "DELETE_TYPE,TENANT_KEY");
            }
        });
        return indexNameList;
    }



    /**
     * 根据错误信息获取字段名称
     * @param errorMsg 错误信息
     * @param fieldMap 字段 <列名,字段列表>
     * @return 对应的字段名称
     */
    public static String getErrorColumnNameByErrMsg(String errorMsg, Map<String, List<FormField>> fieldMap) {

        // An empty message or map gives "".
        if (org.apache.commons.lang3.StringUtils.isEmpty(errorMsg) || MapUtils.isEmpty(fieldMap)) {
            return "";
        }
        StringBuilder result = new StringBuilder();

        try {
            //校验
            for (Map.Entry<String, List<FormField>> entry : fieldMap.entrySet()) {
                String columnName = entry.getKey();
                // The HashSet drops duplicates by equals and hashCode, and visits fields in hash
                // order, not list order.
                Set<FormField> fields = new HashSet<>(entry.getValue());
                // A column name matches when it appears quoted, bracketed or after ": " in the
                // message. Because && binds tighter than ||, the non-empty check guards only the
                // single-quote form, so another form matching an empty list appends a bare 【】.
                if (CollectionUtils.isNotEmpty(fields) && errorMsg.contains("'" + columnName + "'")
                        || errorMsg.contains("\"" + columnName + "\"")
                        || errorMsg.contains("“" + columnName + "”")
                        || errorMsg.contains(": " + columnName)
                        || errorMsg.contains("[" + columnName + "]")
                        || errorMsg.contains("【" + columnName + "】"))
                {
                    // Remembering where this group starts puts 【 before its first field and " ,"
                    // before the rest. Column f_1 with fields A(1) and B(2), in a message
                    // containing 'f_1', gives 【A(1) ,B(2)】, and further groups follow directly.
                    int groupStart = result.length();
                    for (FormField field : fields) {
                        if (result.length() == groupStart) {
                            result.append("【").append(field.getTitle()).append("(").append(field.getId()).append(")");
                            continue;
                        }
                        result.append(" ,").append(field.getTitle()).append("(").append(field.getId()).append(")");
                    }
                    result.append("】");
                }
            }
        }catch (Exception e){
            if (logger.isInfoEnabled()) {
                logger.info(" getErrorColumnNameByErrMsg 根据错误信息获取对应字段名称异常 {} {}", errorMsg, JSONObject.toJSONString(fieldMap), e);
            }
        }

        return result.toString();
    }



    /**
     * 获取主、明细固定字段描述
     * @return 字段描述
     */
    public static Map<String, Map<String, String>> getFormTableFIxField(@NotNull SimpleEmployee employee) {
        // employee must be non-null. Each of the 11 fixed column names maps to a one-entry map
        // whose "desc" is the label in the language found from employee.getId().
        Map<String,Map<String, String>> formTableFIxField = new HashMap<>();
        formTableFIxField.put("id", new HashMap<String, String>(){{ put("desc", SystemEnv.getHtmlLabelName(262003L,I18nLanguageUtil.getLangId(employee.getId()), "主键ID")); }});
        formTableFIxField.put("form_data_id", new HashMap<String, String>(){{ put("desc", SystemEnv.getHtmlLabelName(256309L,I18nLanguageUtil.getLangId(employee.getId()), "数据ID")); }});
        formTableFIxField.put("data_index", new HashMap<String, String>(){{ put("desc", SystemEnv.getHtmlLabelName(261807L,I18nLanguageUtil.getLangId(employee.getId()), "明细表数据索引")); }});
        formTableFIxField.put("create_time", new HashMap<String, String>(){{ put("desc", SystemEnv.getHtmlLabelName(119845L,I18nLanguageUtil.getLangId(employee.getId()), "创建时间")); }});
        formTableFIxField.put("update_time", new HashMap<String, String>(){{ put("desc", SystemEnv.getHtmlLabelName(119688L,I18nLanguageUtil.getLangId(employee.getId()), "更新时间")); }});
        formTableFIxField.put("tenant_key", new HashMap<String, String>(){{ put("desc", SystemEnv.getHtmlLabelName(261808L,I18nLanguageUtil.getLangId(employee.getId()), "租户标识")); }});
        formTableFIxField.put("is_delete", new HashMap<String, String>(){{ put("desc", SystemEnv.getHtmlLabelName(261809L,I18nLanguageUtil.getLangId(employee.getId()), "是否删除")); }});
        formTableFIxField.put("creator", new HashMap<String, String>(){{ put("desc", SystemEnv.getHtmlLabelName(119969L,I18nLanguageUtil.getLangId(employee.getId()), "创建人")); }});
        formTableFIxField.put("updater", new HashMap<String, String>(){{ put("desc", SystemEnv.getHtmlLabelName(261810L,I18nLanguageUtil.getLangId(employee.getId()), "更新人")); }});
        formTableFIxField.put("delete_type", new HashMap<String, String>(){{ put("desc", SystemEnv.getHtmlLabelName(261811L,I18nLanguageUtil.getLangId(employee.getId()), "删除状态")); }});
        formTableFIxField.put("ft_status", new HashMap<String, String>(){{ put("desc", SystemEnv.getHtmlLabelName(261812L,I18nLanguageUtil.getLangId(employee.getId()), "明细数据删除状态")); }});

        return formTableFIxField;
    }

    public static void deleteFile(String errorLocation, File... files){
        // A null or empty array and null entries are skipped. File.delete() reports failure by
        // returning false, which is ignored; only thrown exceptions are logged with errorLocation.
        if (ArrayUtils.isNotEmpty(files)){
            for (File file : files) {
                if (file != null){
                    try {
                        file.delete();
                    }catch (Exception e){
                        logger.error("临时文件删除异常，功能调用位置："+errorLocation, e);
                    }
                }
            }
        }
    }

    /**
     * 判定字段是单选还是多选
     * @param formField 字段
     * @param formComponentParam 缓存的一些字段
     * @return true 单选，false 多选，null 无法判定
     */
    public static Boolean checkIsSingle(FormField formField, Map<String,Object> formComponentParam)
    {
        // A blank component key gives null. So does a registered component that is not an option
        // component, a ComboSelect or a MatrixComponent.
        if (StringUtils.isNotBlank(formField.getComponentKey()))
        {
            String componentKey = formField.getComponentKey();

            Class<?> componentClass = ComponentConfig.getComponentClass(componentKey);

            // For a key with no registered class, the category from formComponentParam decides. No
            // categoryMap gives false, and MultiLanguage gives null. Text, RichText, Number and
            // DateTime give true. Select, Relate and File follow the field's single flag, with
            // null counting as false. Any other or missing category gives false.
            if (componentClass == null)
            {
                logger.info("当前控件不存在。{}",componentKey);
                if (formComponentParam==null || formComponentParam.get("categoryMap")==null){
                    return false;
                }
                Map<String,String> categoryMap =  (Map<String,String>) formComponentParam.get("categoryMap");
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(categoryMap.get(formField.getComponentKey()))){
                    if (ComponentType.MultiLanguage.name().equalsIgnoreCase(formField.getComponentKey()))
                    {
                        return  null;
                    }else if (FormComponentCategory.Text.name().equals(categoryMap.get(formField.getComponentKey()))
                            ||FormComponentCategory.RichText.name().equals(categoryMap.get(formField.getComponentKey()))
                            ||FormComponentCategory.Number.name().equals(categoryMap.get(formField.getComponentKey()))
                            ||FormComponentCategory.DateTime.name().equals(categoryMap.get(formField.getComponentKey())))
                    {
                        return true;
                    }else if (FormComponentCategory.Select.name().equals(categoryMap.get(formField.getComponentKey()))
                            || FormComponentCategory.Relate.name().equals(categoryMap.get(formField.getComponentKey()))
                            || FormComponentCategory.File.name().equals(categoryMap.get(formField.getComponentKey()))) {
                        return formField.getSingle()!=null && formField.getSingle();
                    }
                }


                return false;
            }

            // Radio box, image radio box, select and switch are always single; other option
            // components are single only when the field's single flag is true.
            if (OptionComponent.class.isAssignableFrom(componentClass)) {
                return RadioBox.class.isAssignableFrom(componentClass)
                        || ImageRadioBox.class.isAssignableFrom(componentClass)
                        || Select.class.isAssignableFrom(componentClass)
                        || SwitchComponent.class.isAssignableFrom(componentClass)
                        ||formField.getSingle()!=null && formField.getSingle();
            } else {
                if (ComboSelect.class.isAssignableFrom(componentClass)) {
                    return true;
                } else if (MatrixComponent.class.isAssignableFrom(componentClass)) {
                    // A matrix is single when otherProperties parses to a matrixType equal to
                    // RadioBox, ignoring case, or when otherProperties is blank.
                    if (StringUtils.isNotBlank(formField.getOtherProperties())) {
                        MatrixFieldDto matrixFieldDto = JSONObject.parseObject(formField.getOtherProperties(), MatrixFieldDto.class);
                        return matrixFieldDto.getMatrixType() !=null && matrixFieldDto.getMatrixType().equalsIgnoreCase(ComponentType.RadioBox.name());
                    } else {
                        return true;
                    }
                }
            }
        }
        return null;
    }


    /**
     * 获取字段是否单选
     * @param formField 字段
     * @param formComponentParam 缓存的一些字段
     * @return true 单选，false 多选，null 无法判定
     */
    public static Boolean checkIsSingle(SimpleFormField formField, Map<String,Object> formComponentParam)
    {
        // Same decision as the FormField overload, with two differences. MultiLanguage gets no
        // null special case, so its category alone decides. A matrix is judged from getDynamic()
        // instead of parsing otherProperties, and a null dynamic means single.
        if (StringUtils.isNotBlank(formField.getComponentKey()))
        {
            String componentKey = formField.getComponentKey();

            Class<?> componentClass = ComponentConfig.getComponentClass(componentKey);

            if (componentClass == null)
            {
                logger.info("当前控件不存在。{}",componentKey);
                if (formComponentParam==null || formComponentParam.get("categoryMap")==null){
                    return false;
                }
                Map<String,String> categoryMap =  (Map<String,String>) formComponentParam.get("categoryMap");
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(categoryMap.get(formField.getComponentKey()))){
                    if (FormComponentCategory.Text.name().equals(categoryMap.get(formField.getComponentKey()))
                            ||FormComponentCategory.RichText.name().equals(categoryMap.get(formField.getComponentKey()))
                            ||FormComponentCategory.Number.name().equals(categoryMap.get(formField.getComponentKey()))
                            ||FormComponentCategory.DateTime.name().equals(categoryMap.get(formField.getComponentKey())))
                    {
                        return true;
                    }else if (FormComponentCategory.Select.name().equals(categoryMap.get(formField.getComponentKey()))
                            || FormComponentCategory.Relate.name().equals(categoryMap.get(formField.getComponentKey()))
                            || FormComponentCategory.File.name().equals(categoryMap.get(formField.getComponentKey()))) {
                        return formField.getSingle()!=null && formField.getSingle();
                    }
                }


                return false;
            }

            if (OptionComponent.class.isAssignableFrom(componentClass)) {
                return RadioBox.class.isAssignableFrom(componentClass)
                        || ImageRadioBox.class.isAssignableFrom(componentClass)
                        || Select.class.isAssignableFrom(componentClass)
                        || SwitchComponent.class.isAssignableFrom(componentClass)
                        ||formField.getSingle()!=null && formField.getSingle();
            } else {
                if (ComboSelect.class.isAssignableFrom(componentClass)) {
                    return true;
                } else if (MatrixComponent.class.isAssignableFrom(componentClass)) {
                    String dynamic = formField.getDynamic();
                    if (dynamic!=null){
                        return dynamic.equalsIgnoreCase(ComponentType.RadioBox.name());
                    }else {
                        return true;
                    }

                }
            }
        }
        return null;
    }


    public static String getLanId(SimpleEmployee employee){
        // An employee with an employeeId wins. Otherwise the language type of the current
        // LangContext is converted to an id, and a blank type gives "".
        if (employee != null && employee.getEmployeeId() != null){
            return I18nLanguageUtil.getLangId(employee.getEmployeeId())+"";
        }
        String type = LangContext.getLangType();
        if (org.apache.commons.lang3.StringUtils.isBlank(type)) {
            return "";
        }
        return I18nLanguageUtil.langType2Id(type)+"";
    }

    public static int getLangId(SimpleEmployee employee){
        String currLangIdStr = getLanId(employee);
        // An empty id string falls back to language id 7.
        return "".equals(currLangIdStr)?7:Integer.parseInt(currLangIdStr);
    }

    /**
     * 拆分子明细为单个字段list
     * @param simpleFormFields simpleFormFields
     * @return List
     */
    public static Map<Long, List<SimpleFormField>> listComplexFieldMap(List<SimpleFormField> simpleFormFields) {
        if (CollectionUtils.isEmpty(simpleFormFields)) {
            return new HashMap<>();
        }
        // Fields are grouped by complexId and then removed from the input list, which is changed
        // in place and so must be mutable. For example, a(5), b(5) and c(null) give {5: [a, b]}
        // and leave [c].
        Map<Long, List<SimpleFormField>> complexFieldMap = simpleFormFields.stream().filter(field -> field.getComplexId() != null).collect(Collectors.groupingBy(SimpleFormField::getComplexId));
        simpleFormFields.removeIf(field -> field.getComplexId() != null && complexFieldMap.containsKey(field.getComplexId()));
        return complexFieldMap;
    }

    public static boolean isNumeric(final CharSequence cs) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(cs)) {
            return false;
        }
        final int sz = cs.length();
        for (int i = 0; i < sz; i++) {
            char nowChar = cs.charAt(i);
            // Only digits and '.' are allowed, with no check on their count or position: "1.2.3"
            // and "." return true, while "-1" and "1e3" return false. Character.isDigit also
            // accepts non-ASCII digits.
            if (nowChar != '.' && !Character.isDigit(nowChar)) {
                return false;
            }
        }
        return true;
    }


    /**
     * 获取当前登录用户的tenantKey
     * @return tenantKey
     */
    public static String getCurrentTenantKey() {
        if (TenantContext.getCurrentTenantKey()!=null) {
            return TenantContext.getCurrentTenantKey();
        }
        return null;
    }

    public static String getTenantKey(SimpleEmployee employee) {
        String currentTenantKey = null;
        // A tenant key already on the employee wins. Otherwise the context key is used and written
        // into the employee, even when that key is null.
        if (employee!=null && employee.getTenantKey()!=null) {
            currentTenantKey = employee.getTenantKey();
        }else {
            currentTenantKey = getCurrentTenantKey();
            if (employee!=null){
                employee.setTenantKey(currentTenantKey);
            }
        }
        return currentTenantKey;
    }


    public static SimpleEmployee checkEmployeeTenantKey(SimpleEmployee employee) {
        // Called for its effect of filling in the employee's tenant key; the same instance is
        // returned.
        getTenantKey(employee);
        return employee;
    }
}

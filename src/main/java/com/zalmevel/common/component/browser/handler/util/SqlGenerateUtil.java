/*
 * Turns a ConditionTreeDto tree into the text of a SQL where clause. parseConditionTree walks the
 * tree recursively. A parent node joins its children's fragments with and/or and wraps nested
 * groups in parentheses. A leaf node is rendered by switchField when it carries only a fieldValue,
 * and otherwise by switchCondition, which hands range comparisons to buildRangeCondition. The leaf
 * renderers fill operator templates from the shared static CONDITIONTYPE_MAP and return null when
 * a security check or number validation fails; parseConditionTree turns that null into 1 = 0, so
 * that leaf matches no rows.
 */
package com.zalmevel.common.component.browser.handler.util;

import com.zalmevel.common.i18n.tool.config.date.format.DateRangeTransformer;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Every member is static, so callers can use the methods directly without going through the Spring
 * bean.
 */
@Component
public class SqlGenerateUtil {

    private static final Logger    logger  = LoggerFactory.getLogger(SqlGenerateUtil.class);

    /**
     * Maps a compareType key to a String.format template. Most templates take one value, isNull
     * and isNotNull take the column twice, and range takes four. The map is filled once in the
     * static block and only read afterwards.
     */
    private static Map<String, String> CONDITIONTYPE_MAP;

    static {
        CONDITIONTYPE_MAP = new HashMap<>();
        CONDITIONTYPE_MAP.put("gtAndEq", " >= %s ");
        CONDITIONTYPE_MAP.put("ltAndEq", " <= %s ");
        CONDITIONTYPE_MAP.put("eq", " = %s ");
        CONDITIONTYPE_MAP.put("neq", " != %s ");
        CONDITIONTYPE_MAP.put("gt", " > %s ");
        CONDITIONTYPE_MAP.put("lt", " < %s ");
        // The like-style templates supply their own quotes, so switchCondition only adds the %
        // wildcards to the value.
        CONDITIONTYPE_MAP.put("like", " like '%s' ");
        CONDITIONTYPE_MAP.put("notLike", " not like '%s' ");
        // The template supplies the parentheses, so the value must already be a comma-separated
        // list, with each item quoted for non-numeric types.
        CONDITIONTYPE_MAP.put("in", " in (%s) ");
        CONDITIONTYPE_MAP.put("startWith", " like '%s' ");
        CONDITIONTYPE_MAP.put("endWith", " like '%s'");
        CONDITIONTYPE_MAP.put("range", " %s >= %s and %s <= %s ");
        CONDITIONTYPE_MAP.put("isNotNull", "%s is not null and %s != '' ");
        CONDITIONTYPE_MAP.put("isNull", "(%s = '' or %s is null) ");
    }

    /**
     * @param conditionTree 条件树
     * @Description 解析数据源条件的每一层
     */
    public static StringBuilder parseConditionTree(ConditionTreeDto conditionTree) {
        StringBuilder whereSql = new StringBuilder();
        // A parent node only combines its children. A relationship of "1" means and; any other
        // value, including null, means or.
        if (conditionTree.getIsParent()) {//判断当前条件是否是父条件
            String relationship = conditionTree.getRelationship();
            String opt = StringUtils.equals(relationship, "1") ? "and" : "or";
            List<ConditionTreeDto> childNodes = conditionTree.getConditionList();//存在条件，则遍历条件组合
            if (CollectionUtils.isNotEmpty(childNodes)) {
                for (int i = 0; i < childNodes.size(); i++) {
                    ConditionTreeDto childNode = childNodes.get(i);
                    StringBuilder partSql = parseConditionTree(childNode);//递归解析条件，当下级条件依然是条件组合时调用
                    // Only non-empty parent results get parentheses, so an empty group adds
                    // nothing rather than ().
                    if (childNode.getIsParent() && partSql.length() > 0) {
                        whereSql.append("(").append(partSql).append(")");
                    } else {
                        whereSql.append(partSql);
                    }
                    // The connector follows a child only when the next sibling passes
                    // validateConditionTree. For example, children a eq 1 and b eq 2 of Number
                    // type with relationship 1 give roughly a = 1 and b = 2.
                    if (i != childNodes.size() - 1 && validateConditionTree(childNodes.get(i + 1))) {
                        whereSql.append(" " + opt + " ");
                    }
                }
            }
        } else {
            //子条件解析规则
            String fieldName = conditionTree.getFieldName()==null?conditionTree.getConditionId():conditionTree.getFieldName();
            String conditionValue = conditionTree.getConditionValue();
            String conditionType = conditionTree.getConditionType();//条件类型
            // For Date values outside range comparisons, the ~ separator and * open-end markers
            // that buildRangeCondition expects are stripped, leaving a single value.
            if (StringUtils.equals(conditionType,"Date") && !"range".equalsIgnoreCase(conditionTree.getCompareType())){
                //日期非范围比较时，需要去掉~和*
                conditionValue = StringUtils.replace(conditionValue,"~","");
                conditionValue = StringUtils.replace(conditionValue,"*","");
            }
            String compareType = conditionTree.getCompareType();//条件运算符
            String fieldValue = conditionTree.getFieldValue();
            StringBuilder conditionSql;
            // A node with a fieldValue but no conditionValue goes to switchField. That method runs
            // both sides through sqlCheck and inserts the fieldValue unquoted.
            if (StringUtils.isNotEmpty(fieldValue) && StringUtils.isEmpty(conditionValue)){
                conditionSql = switchField(fieldName, compareType,fieldValue);
            }else{
                conditionSql = switchCondition(fieldName, compareType,
                        conditionValue,conditionType);//解析条件标记，返回对应的sql片段
            }
            // A null fragment means a check failed. Writing 1 = 0 keeps the surrounding and/or
            // syntax valid while excluding the rows.
            if (conditionSql == null) {
                whereSql.append("1 = 0");
            } else {
                whereSql.append(conditionSql);
            }

        }
        return whereSql;
    }

    /**
     * @param conditionId    条件标识，比如sql表达式、字段id
     * @param compareType  条件标记
     * @param conditionValue 条件
     */
    public static StringBuilder switchCondition(String conditionId, String compareType, String conditionValue,
                                                String conditionType) {
        StringBuilder wheresql = new StringBuilder();
        // compareType must be a key of CONDITIONTYPE_MAP for the branches below that format with
        // this template.
        String conditionModel = CONDITIONTYPE_MAP.get(compareType);
        try {
            // The identifier is only checked, while the value is encoded. Any exception from
            // either makes the method return null, which parseConditionTree renders as 1 = 0.
            SecurityUtil.sqlCheck(conditionId);
            conditionValue = SecurityUtil.ecodeForSql(conditionValue);
        } catch (Exception e) {
            logger.error("DataSourceError => " + e.getMessage());
            return null;
        }
        // Created on each call and used only by the four Date comparison branches below.
        DateRangeTransformer dateRangeTransformer = new DateRangeTransformer();
        if ("range".equalsIgnoreCase(compareType)) {
            return buildRangeCondition(conditionId, conditionValue, conditionType);
        } else if ("isNull".equalsIgnoreCase(compareType) || "isNotNull".equalsIgnoreCase(compareType)) {
            // The same column fills both placeholders, so col with isNull gives (col = '' or col
            // is null).
            wheresql.append(String.format(conditionModel, conditionId, conditionId));
            return wheresql;
        } else if ("neq".equalsIgnoreCase(compareType)) {
            String neqValue = conditionValue;
            if (StringUtils.equalsIgnoreCase("Number", conditionType)) {
                if (!isNumericValue(conditionValue)) {
                    logger.error("DataSourceError => invalid number value: " + conditionValue);
                    return null;
                }
            } else {
                neqValue = "'" + conditionValue + "'";
            }
            // IFNULL turns a null column into an empty string so that null rows still satisfy !=.
            // For example, col with value x gives IFNULL(col,'') != 'x'.
            wheresql.append("IFNULL("+conditionId+",'')").append(String.format(conditionModel, neqValue));
            return wheresql;
        } else{
            if ("like".equalsIgnoreCase(compareType) || "notLike".equalsIgnoreCase(compareType)) {
                // Here only the wildcards are added and the template adds the quotes, so ab
                // becomes like '%ab%'.
                conditionValue = "%" + conditionValue + "%";
            } else if ("startWith".equalsIgnoreCase(compareType)) {
                conditionValue = conditionValue + "%";
            } else if ("endWith".equalsIgnoreCase(compareType)) {
                conditionValue = "%" + conditionValue;
            } else if ("in".equalsIgnoreCase(compareType)) {
                // Numbers are validated item by item but kept as given, so 1,2 becomes in (1,2).
                if (StringUtils.equalsIgnoreCase("Number", conditionType)) {
                    if (conditionValue != null) {
                        for (String in : conditionValue.split(",")) {
                            if (!isNumericValue(in)) {
                                logger.error("DataSourceError => invalid number value: " + conditionValue);
                                return null;
                            }
                        }
                    }
                } else {
                    //校验in函数的参数，分隔符是英文逗号  如Y,N --> 'Y','N'
                    String[] ins = conditionValue.split(",");
                    StringBuilder inBuilder = new StringBuilder();
                    for (String in : ins) {
                        inBuilder.append("'").append(in).append("'").append(",");
                    }
                    // Removes the comma after the last item. split always yields at least one
                    // element, so the builder is never empty at this point.
                    inBuilder.deleteCharAt(inBuilder.length()-1);
                    conditionValue = inBuilder.toString();
                }
            } else if ("lt".equalsIgnoreCase(compareType) && "Date".equalsIgnoreCase(conditionType)) {
                // Only a ten-character value is passed through getDateRangeAfter; longer values go
                // to str_to_date unchanged. The Date branches build and return their own fragment
                // and skip the shared template at the end.
                if (conditionValue.length() == 10) {
                    conditionValue = dateRangeTransformer.getDateRangeAfter(conditionValue);
                    wheresql.append(conditionId).append(" < ").append("str_to_date('"+conditionValue+"','%Y-%m-%d %H:%i:%s')");
                } else {
                    wheresql.append(conditionId).append(" < ").append("str_to_date('"+conditionValue+"','%Y-%m-%d %H:%i:%s')");
                }
                return wheresql;
            } else if ("ltAndEq".equalsIgnoreCase(compareType) && "Date".equalsIgnoreCase(conditionType)) {
                if (conditionValue.length() == 10) {
                    conditionValue = dateRangeTransformer.getDateRangeBefore(conditionValue);
                    wheresql.append(conditionId).append(" <= ").append("str_to_date('"+conditionValue+"','%Y-%m-%d %H:%i:%s')");
                } else {
                    wheresql.append(conditionId).append(" <= ").append("str_to_date('"+conditionValue+"','%Y-%m-%d %H:%i:%s')");
                }
                return wheresql;
            } else if ("gt".equalsIgnoreCase(compareType) && "Date".equalsIgnoreCase(conditionType)) {
                // gt pairs with getDateRangeBefore and gtAndEq with getDateRangeAfter, the mirror
                // of the lt and ltAndEq pairing above.
                if (conditionValue.length() == 10) {
                    conditionValue = dateRangeTransformer.getDateRangeBefore(conditionValue);
                    wheresql.append(conditionId).append(" > ").append("str_to_date('"+conditionValue+"','%Y-%m-%d %H:%i:%s')");
                } else {
                    wheresql.append(conditionId).append(" > ").append("str_to_date('"+conditionValue+"','%Y-%m-%d %H:%i:%s')");
                }
                return wheresql;
            } else if ("gtAndEq".equalsIgnoreCase(compareType) && "Date".equalsIgnoreCase(conditionType)) {
                if (conditionValue.length() == 10) {
                    conditionValue = dateRangeTransformer.getDateRangeAfter(conditionValue);
                    wheresql.append(conditionId).append(" >= ").append("str_to_date('"+conditionValue+"','%Y-%m-%d %H:%i:%s')");
                } else {
                    wheresql.append(conditionId).append(" >= ").append("str_to_date('"+conditionValue+"','%Y-%m-%d %H:%i:%s')");
                }
                return wheresql;
            }else {
                // 其他类型的比较，如果是字符类型，需要给条件左右加''
                if (!StringUtils.equalsIgnoreCase("Number", conditionType)) {//数值类型直接使用conditionValue的值
                    conditionValue = "'"+conditionValue+"'";
                } else if (!isNumericValue(conditionValue)) {
                    logger.error("DataSourceError => invalid number value: " + conditionValue);
                    return null;
                }
            }
            // This is the shared exit for the remaining operators: the column followed by the
            // filled template. For example, price with eq and Number value 5 gives price = 5.
            wheresql.append(conditionId).append(String.format(conditionModel, conditionValue));
        }
        return wheresql;
    }

    /**
     * @param conditionId        范围字段id
     * @param conditionValue     范围起止值比较，前值*表示范围无下限，后值*表示范围无上限，~分隔
     */
    private static StringBuilder buildRangeCondition(String conditionId, String conditionValue, String conditionType) {
        StringBuilder wheresql = new StringBuilder();
        // An empty value means no bounds, so 1 = 1 keeps every row.
        if(StringUtils.isEmpty(conditionValue)) {
            wheresql.append("1 = 1");
            return wheresql;
        }

        // The value has the form low~high. For Number type, 5~10 gives (col >= 5 and col <= 10),
        // and *~10 gives (col <= 10).
        String[] split = conditionValue.split("~");
        wheresql.append("(");
        boolean left = StringUtils.equals(split[0], "*");
        boolean right = StringUtils.equals(split[1], "*");
        // Number bounds are validated before any text is used; a side given as * is exempt from
        // the check.
        if (StringUtils.equalsIgnoreCase("Number", conditionType)
                && ((!left && !isNumericValue(split[0])) || (!right && !isNumericValue(split[1])))) {
            logger.error("DataSourceError => invalid number value: " + conditionValue);
            return null;
        }
        DateRangeTransformer dateRangeTransformer = new DateRangeTransformer();
        if (!left) {
            String rangeLeft = "";
            if (StringUtils.equalsIgnoreCase("Number", conditionType)) {
                rangeLeft = split[0];
            } else if (StringUtils.equalsIgnoreCase("Date", conditionType)) {
                // Date bounds are quoted strings. The lower bound goes through getDateRangeAfter
                // and the upper bound through getDateRangeBefore.
                rangeLeft = "'" + dateRangeTransformer.getDateRangeAfter(split[0]) + "'";
            } else {
                rangeLeft = "'" + split[0] + "'";
            }
            wheresql.append(conditionId).append(" >= ").append(rangeLeft);
        }
        // and is written only when both bounds are present, so a one-sided range has no dangling
        // connector.
        if (!left && !right) {
            wheresql.append(" and ");
        }
        if (!right) {
            String rangeRight = "";
            if (StringUtils.equalsIgnoreCase("Number", conditionType)) {
                rangeRight = split[1];
            } else if (StringUtils.equalsIgnoreCase("Date", conditionType)) {
                rangeRight = "'" + dateRangeTransformer.getDateRangeBefore(split[1]) + "'";
            } else {
                rangeRight = "'" + split[1] + "'";
            }
            wheresql.append(conditionId).append(" <= ").append(rangeRight);
        }
        wheresql.append(")");
        return wheresql;
    }

    /**
     * @param conditionId    条件标识，比如sql表达式、字段id
     * @param compareType  条件标记
     * @param conditionValue 条件
     */
    public static StringBuilder switchField(String conditionId, String compareType, String conditionValue) {
        StringBuilder wheresql = new StringBuilder();
        try {
            // Unlike switchCondition, the value is also run through sqlCheck. It is then inserted
            // without quotes or wildcards, and the whole fragment is wrapped in parentheses, so a
            // and b with eq give (a = b ).
            SecurityUtil.sqlCheck(conditionId);
            SecurityUtil.sqlCheck(conditionValue);
            conditionValue = SecurityUtil.ecodeForSql(conditionValue);
            // This lookup sits inside the try, so an unknown compareType makes String.format
            // throw, which is caught and turned into a null result.
            String conditionModel = CONDITIONTYPE_MAP.get(compareType);
            wheresql.append("(").append(conditionId).append(String.format(conditionModel, conditionValue)).append(")");
        } catch (Exception e) {
            logger.error("DataSourceError => " + e.getMessage());
            return null;
        }
        return wheresql;
    }

    /**
     * Parses with BigDecimal after trimming, so 1e3, -2.5 and " 7 " all pass. A null value counts
     * as numeric.
     */
    private static boolean isNumericValue(String value) {
        if (value == null) {
            return true;
        }
        try {
            new BigDecimal(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Decides whether a sibling should be preceded by the connector. A leaf needs a non-empty
     * conditionId, and a parent takes the verdict of the recursion into its children. A null node,
     * a null isParent or an empty group counts as invalid.
     */
    private static Boolean validateConditionTree(ConditionTreeDto conditionTree) {
        if (conditionTree == null) {
            return false;
        }
        Boolean isParent = conditionTree.getIsParent();
        if (isParent == null) {
            return false;
        }

        if (!isParent) {
            String conditionId = conditionTree.getConditionId();
            if (StringUtils.isNotEmpty(conditionId)) {
                return true;
            }
        } else {
            List<ConditionTreeDto> childList = conditionTree.getConditionList();
            if (CollectionUtils.isNotEmpty(childList)) {
                // 只校验第一个子条件
                for (ConditionTreeDto childDto : childList) {
                    return validateConditionTree(childDto);
                }
            }
        }
        return false;
    }
}

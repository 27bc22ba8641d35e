/*
 * Evaluates a tree of simple conditions against one record map and merges condition lists into an
 * OR group. A node is a group when parent is "1" or it has children. Groups combine their
 * children's results recursively with AND or OR. Leaf nodes compare one field's string value to
 * conditionValue.
 */
package com.zalmevel.common.ei.utils;

import cn.hutool.core.util.NumberUtil;

import com.zalmevel.common.ei.bean.EiSimpleConditionBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class EiSimpleConditionUtils {

    /**
     * 判断记录是否满足条件，叶子条件字段：
     * tbField        表字段
     * condition      内置操作符
     * conditionValue 匹配值
     */
    public static boolean recordMeetCondition(Map<String, Object> record, EiSimpleConditionBean conditionBean) {
        // result stays null until something sets it, and the method returns true only when it ends
        // as Boolean.TRUE. So a null bean, or a group with no children, yields false.
        Boolean result = null;
        if (Objects.nonNull( conditionBean )) {
            String parent = Util.null2String( conditionBean.getParent() );
            List<EiSimpleConditionBean> childList = Optional.ofNullable( conditionBean.getChild() ).orElse( new ArrayList<>() );
            if ("1".equalsIgnoreCase( parent ) || CollectionUtils.isNotEmpty( childList )) {
                // Relation type "1" means AND; any other value means OR. The relation type
                // defaults to "1".
                String relationType = Util.null2String( conditionBean.getRelationType(), "1" );
                for (EiSimpleConditionBean child : childList) {
                    // The first child seeds the result. Java's && and || skip evaluating later
                    // children once the result is decided.
                    result = Objects.isNull( result ) ? recordMeetCondition( record, child ) : "1".equalsIgnoreCase( relationType ) ? result && recordMeetCondition( record, child ) :
                            result || recordMeetCondition( record, child );
                }
            } else {
                String tbField = conditionBean.getTbField();
                String condition = Util.null2String( conditionBean.getCondition() );
                String conditionValue = Util.null2String( conditionBean.getConditionValue() );
                String strFieldVal = Util.null2String( record.get( tbField ) );
                // Numeric comparison is used only when both values parse as numbers. For example,
                // gt on "10" against "9" is true numerically, but would be false as a string
                // comparison.
                boolean allNumber = NumberUtil.isNumber( strFieldVal ) && NumberUtil.isNumber( conditionValue );
                BigDecimal numFieldValue = null;
                BigDecimal numConditionValue = null;
                if (allNumber) {
                    numFieldValue = new BigDecimal( strFieldVal );
                    numConditionValue = new BigDecimal( conditionValue );
                }
                // An unknown or empty condition falls to the default and behaves as
                // case-insensitive "eq".
                switch (condition) {
                    // ——————————常用——————————
                    case "eq":
                    default:
                        result = strFieldVal.equalsIgnoreCase( conditionValue );
                        break;
                    case "empty":
                        result = StringUtils.isEmpty( strFieldVal );
                        break;
                    case "notEmpty":
                        result = StringUtils.isNotEmpty( strFieldVal );
                        break;
                    case "notEq":
                        result = !strFieldVal.equalsIgnoreCase( conditionValue );
                        break;
                    case "lt":
                        if (allNumber) {
                            result = numFieldValue.compareTo( numConditionValue ) < 0;
                        } else {
                            // The string fallback uses String.compareTo, which is case-sensitive,
                            // unlike eq and notEq.
                            result = strFieldVal.compareTo( conditionValue ) < 0;
                        }
                        break;
                    case "gt":
                        if (allNumber) {
                            result = numFieldValue.compareTo( numConditionValue ) > 0;
                        } else {
                            result = strFieldVal.compareTo( conditionValue ) > 0;
                        }
                        break;
                }
            }
        }
        return Boolean.TRUE.equals( result );
    }

    /**
     * 合并到或条件上
     */
    public static EiSimpleConditionBean mergeToOrCondition(List<EiSimpleConditionBean> conditionList) {
        // Returns null for a null or empty list. A single condition is returned as is, without a
        // wrapper.
        if (CollectionUtils.isEmpty( conditionList )) return null;
        EiSimpleConditionBean result = new EiSimpleConditionBean();
        if (conditionList.size() == 1) return conditionList.get( 0 );
        result.setParent( "1" );
        // Relation type "0" makes recordMeetCondition OR the children. The given list is set as
        // the child list directly.
        result.setRelationType( "0" );
        result.setChild( conditionList );
        return result;
    }

}

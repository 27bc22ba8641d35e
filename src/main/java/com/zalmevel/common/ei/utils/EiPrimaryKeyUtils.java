/*
 * Parses primary key rules and turns a record's key columns into one comparable match value. A
 * single key goes through convertKey, so numbers of different boxed types and scales compare
 * equal. Composite keys are joined into one comma-separated string.
 */
package com.zalmevel.common.ei.utils;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 主键相关处理
 */
public class EiPrimaryKeyUtils {

    //id=4c5c37dc83b44a678d7bdc4ef66eb5f5&
    //id=4c5c37dc83b44a678d7bdc4ef66eb5f5&& 不规范的表达式 id作为主键
    //id,name
    public static Map<String, String> getPkMap(String pkRule) {
        // Pairs are split on "," and each pair on "=". For example, "id=abc,name" gives {id="abc",
        // name=""}. In "a=b=c" only "b" is kept. Trailing "&" stays part of the value. The
        // LinkedHashMap keeps the rule's key order.
        String[] split = pkRule.split( "," );
        Map<String, String> pkMap = new LinkedHashMap<>();
        for (String pkExpression : split) {
            String[] pkItem = pkExpression.split( "=" );
            if (pkItem.length == 1) {
                pkMap.put( pkItem[0], "" );
            } else {
                pkMap.put( pkItem[0], Util.null2String( pkItem[1] ) );
            }
        }
        return pkMap;
    }

    public static Object getPkValueMatchKey(List<String> pkList, Map<String, Object> record) {
        // A single key is normalized with convertKey; composite values are joined without
        // normalization.
        if (pkList.size() == 1) {
            Object oldKey = record.get( pkList.get( 0 ) );
            return convertKey( oldKey );
        }
        //复合主键
        return getComplexPkValue( pkList, record );
    }

    public static Object convertKey(Object oldKey) {
        if (Objects.isNull( oldKey )) return null;
        return convertKey( oldKey, oldKey.getClass() );
    }

    /**
     * Strings come back as String. A Number becomes a BigDecimal with trailing zeros stripped:
     * 5.00 and Integer 5 both give Long 5, while 2.50 gives BigDecimal 2.5. Any other type is
     * returned unchanged. longValueExact throws ArithmeticException when a whole number does not
     * fit in a long.
     */
    public static Object convertKey(Object oldKey, Class clazz) {
        if (CharSequence.class.isAssignableFrom( clazz )) {
            return String.valueOf( oldKey );
        } else if (Number.class.isAssignableFrom( clazz )) {
            BigDecimal number = new BigDecimal( String.valueOf( oldKey ) ).stripTrailingZeros();
            return number.scale() <= 0 ? (Object) Long.valueOf( number.longValueExact() ) : number;
        } else {
            return oldKey;
        }
    }


    /**
     * Values are joined with "," in pkList order, and a missing value appears as "null". For
     * example, id=1 and name="a" give "1,a".
     */
    private static String getComplexPkValue(List<String> pkList, Map<String, Object> record) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pkList.size(); i++) {
            String pk = pkList.get( i );
            builder.append( record.get( pk ) );
            if (i < pkList.size() - 1) {
                builder.append( "," );
            }
        }
        return builder.toString();
    }


}

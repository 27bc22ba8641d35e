/*
 * Maps upper-case function names to fully qualified class names in the excel function package.
 * Keys are case-sensitive, so "if" finds nothing.
 */
package com.zalmevel.common.formula.core.function;

import java.util.HashMap;
import java.util.Map;

public class ExcelClazzConstant {

    /**
     * Public, static and mutable: entries added anywhere are seen by every reader of this map.
     */
    public static Map<String, String> clazzMap = new HashMap<String, String>(16) {
        {
            put("IN", "com.zalmevel.common.formula.core.function.excel.IN");
            put("LIKE", "com.zalmevel.common.formula.core.function.excel.LIKE");
            put("ISEMPTY", "com.zalmevel.common.formula.core.function.excel.ISEMPTY");
            put("IF", "com.zalmevel.common.formula.core.function.excel.IF");
        }
    };
}

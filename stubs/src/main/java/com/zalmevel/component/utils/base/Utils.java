// Stands in for the suite component utilities' value helper: a value as text, null as "".
package com.zalmevel.component.utils.base;

public class Utils {

    public static String null2String(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}

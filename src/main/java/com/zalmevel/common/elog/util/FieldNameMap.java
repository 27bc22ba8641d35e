package com.zalmevel.common.elog.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Titles of the main log table's columns on a log list.
 */
public class FieldNameMap {

    private static final Map<String, String> TITLES = new HashMap<>();

    static {
        TITLES.put("moduleName", "模块");
        TITLES.put("functionName", "功能");
        TITLES.put("clientIp", "IP地址");
        TITLES.put("operateTypeName", "操作类型");
        TITLES.put("targetName", "操作对象");
        TITLES.put("date", "操作时间");
        TITLES.put("operatorName", "操作人");
        TITLES.put("operatedesc", "操作描述");
        TITLES.put("interfaceName", "接口");
    }

    private FieldNameMap() {
    }

    /** The title of the column (the module or query and the function do not change it); a column without one is its own title. */
    public static String getMainFieldNameMap(String module, String function, String column) {
        return TITLES.getOrDefault(column, column);
    }
}

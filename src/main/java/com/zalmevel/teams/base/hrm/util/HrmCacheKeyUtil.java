/*
 * Holds string prefixes for cache keys and a helper that joins key parts. empKeyList and
 * hrmFieldKeyList each wrap one prefix in a fixed-size list, so adding to or removing from those
 * lists throws.
 */
package com.zalmevel.teams.base.hrm.util;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class HrmCacheKeyUtil {


    public final static String moudule = "HRM";

    public static final String CACHE_HRM_FIELD = "HRM_FIELD_BASE:V34:";
    public static final String COUNT_EMP_POSITION = "COUNT_EMP_POSITION_";

    public static final String TOP_TEAMS_CACHE = "TOP_TEAMS_CACHE:";

    public static final String SUBCOMPANY_DOWN = "SUBCOMPANY_DOWN:";

    public static final String INIT_SUBCOMPANY_CODE = "INIT_SUBCOMPANY_CODE_";
    public static final String INIT_DEPARTMENT_CODE = "INIT_DEPARTMENT_CODE_";
    public static final String INIT_EMPLOYEE_CODE = "INIT_EMPLOYEE_CODE_";
    public static final String INIT_POSITION_CODE = "INIT_POSITION_CODE_";

    public static final String ALL_EMPLOYEE_COUNT4LN = "ALLEMPLOYEECOUNT4LN:";


    public static List<String> empKeyList() {
        return Arrays.asList(COUNT_EMP_POSITION);
    }

    public static List<String> hrmFieldKeyList() {
        return Arrays.asList(CACHE_HRM_FIELD);
    }

    /**
     * 构建缓存索引key
     * @param orgs
     * @return
     */
    public static String buildCacheIndex(String... orgs) {
        // Parts are joined in argument order with colons, e.g. ("t1", "dept", "5") gives
        // "t1:dept:5". No arguments give an empty string, and a null part is written as the text
        // "null".
        return Arrays.stream(orgs).collect(Collectors.joining(":"));
    }
}

/*
 * Reads display flags for HR field browsers from a parameter map. Each method looks up one key and
 * returns true only when it holds Boolean.TRUE, so a null map, a missing key, the string "true" or
 * any other non-Boolean value all give false.
 */
package com.zalmevel.common.hrm.util.hrmfield;

import java.util.Map;

/**
 * 人力资源字段浏览框状态控制
 *
 */
public class HrmFieldBrowserUtil {
    public static boolean showUserInfo(Map<String, Object> params) {
        if (params == null) {
            return false;
        }

        Object hookSuccess = params.get("showUserInfo");
        return Boolean.TRUE.equals(hookSuccess);
    }


    public static boolean showUserInfoExtend(Map<String, Object> params) {
        if (params == null) {
            return false;
        }
        // The key is userInfoExtend, without the show prefix of the method name, so callers must
        // set exactly this key.
        Object hookSuccess = params.get("userInfoExtend");
        return Boolean.TRUE.equals(hookSuccess);
    }

    public static boolean showDepartmentExtend(Map<String, Object> params) {
        if (params == null) {
            return false;
        }
        Object hookSuccess = params.get("departmentExtend");
        return Boolean.TRUE.equals(hookSuccess);
    }

    public static boolean showSubcompanyExtend(Map<String, Object> params) {
        if (params == null) {
            return false;
        }
        Object hookSuccess = params.get("subcompanyExtend");
        return Boolean.TRUE.equals(hookSuccess);
    }

    public static boolean showEmployeeExtend(Map<String, Object> params) {
        if (params == null) {
            return false;
        }
        Object hookSuccess = params.get("employeeExtend");
        return Boolean.TRUE.equals(hookSuccess);
    }
}

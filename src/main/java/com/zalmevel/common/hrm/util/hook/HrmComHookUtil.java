/*
 * Reads a hook response map and reports success only when its hookSuccess entry is exactly Boolean
 * true.
 */
package com.zalmevel.common.hrm.util.hook;

import java.util.Map;

public class HrmComHookUtil {

    public static boolean hookSuccess(Map<String, Object> respResult) {
        if (respResult == null) {
            return false;
        }

        Object hookSuccess = respResult.get("hookSuccess");
        return Boolean.TRUE.equals(hookSuccess);
    }
}

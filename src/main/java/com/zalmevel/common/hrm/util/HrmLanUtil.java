/*
 * Chooses a language id for an employee, with a fixed fallback.
 */
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;

public class HrmLanUtil {
    public HrmLanUtil() {
    }

    public static int getLanId(Long employeeId) {
        // Kept as the result when employeeId is null.
        int languageid = 7;
        if (employeeId != null) {
            languageid = I18nLanguageUtil.getLangId(employeeId);
        }

        return languageid;
    }
}

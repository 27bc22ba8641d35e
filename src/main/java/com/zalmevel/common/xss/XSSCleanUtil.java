/*
 * Cleans XSS content from a string by delegating to XssCleanRule.
 */
package com.zalmevel.common.xss;

import com.zalmevel.common.security.rules.xss.XssCleanRule;

import org.apache.commons.lang3.StringUtils;

public class XSSCleanUtil {

    public static String cleanXSS(final String value) {
        // Null, empty or whitespace-only input is returned unchanged, so null stays null.
        if (StringUtils.isBlank(value)) {
            return value;
        }
        XssCleanRule xssCleanRule = new XssCleanRule();
        return xssCleanRule.cleanXss(value);

    }

}

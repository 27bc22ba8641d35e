/*
 * Sort direction with lower-case constants, so the names match the asc and desc keywords.
 */
package com.zalmevel.common.hrm.dto.enums.browser;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public enum HrmBrowserSortDirection {
    asc,
    desc;

    public static HrmBrowserSortDirection getByName(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        // Lower-casing first makes the lookup case-insensitive: "DESC" becomes "desc" and
        // resolves; blank input returns null before this line.
        String direction = name.toLowerCase();
        return Arrays.stream(values()).filter(value -> value.name().equals(direction)).findFirst().orElse(null);
    }

}

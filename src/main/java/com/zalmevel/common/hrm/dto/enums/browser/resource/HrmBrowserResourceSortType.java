package com.zalmevel.common.hrm.dto.enums.browser.resource;

/**
 * How the employee browser sorts its list: by its default order, by name, by department, by
 * position, by channel or by contact.
 */
public enum HrmBrowserResourceSortType {
    defaultSort, username, department, position, channel, contact;

    /** The sort of this name, or null when there is none. */
    public static HrmBrowserResourceSortType getByName(String name) {
        for (HrmBrowserResourceSortType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}

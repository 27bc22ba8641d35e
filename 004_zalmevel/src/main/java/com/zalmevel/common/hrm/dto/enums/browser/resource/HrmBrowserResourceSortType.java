package com.zalmevel.common.hrm.dto.enums.browser.resource;

public enum HrmBrowserResourceSortType {
    ;
}

package com.zalmevel.common.hrm.dto.browser.condition;

public enum HrmCommonBrowserPersonType {
    ;
}

/*
 * Lists the types that support virtual organizations, currently only hrm.
 */
package com.zalmevel.common.hrm.domain.virtual;

import java.util.Arrays;

/**
 * 支持 虚拟组织 的类型
 */
public enum HrmVirtualSupportType {
    hrm;//目前只支持人力

    /**
     * Case-insensitive match on constant names, so "HRM" passes and null gives false.
     */
    public static boolean isSupport(String name) {

        return Arrays.stream(values()).anyMatch(t -> t.name().equalsIgnoreCase(name));
    }
}

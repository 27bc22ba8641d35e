/*
 * Display hooks for implementing enums, where label and index value default to null and value
 * defaults to the constant's name.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;

/**
 * 用于列表展示时，展示类型字段的名字
 *
 */
public interface HrmCommonEnumType {
    default HrmCommonLabel getLabel(){
        return null;
    }

    default String getIndexValue(){
        return null;
    }

    /**
     * Needs an enum implementor, because for any other class the cast throws ClassCastException.
     */
    default String name(){
        return ((Enum<?>) this).name();
    }

    default Object getValue() {
        return name();
    }
}

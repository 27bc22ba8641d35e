package com.zalmevel.common.ei.enums;

/**
 * Kind of the root data that a linked id was taken from.
 */
public enum RootTypeEnum {
    APP,
    FORM,
    FLOW
}

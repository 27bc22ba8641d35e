package com.zalmevel.common.form.layout;

/**
 * Terminal a form layout is made for.
 */
public enum LayoutType {
    pc, mobile;
}

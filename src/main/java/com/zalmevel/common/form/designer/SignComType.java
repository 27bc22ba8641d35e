package com.zalmevel.common.form.designer;

/**
 * Kind of a signature control.
 */
public enum SignComType {
    Sign;
}

// Stands in for the e-builder enum of terminal types (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.common.module.app.enums;

/**
 * Terminal a layout is made for.
 */
public enum TerminalType {
    PC, MOBILE, ALL;
}

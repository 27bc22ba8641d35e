// Stands in for the e-builder enum of page layout types (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.common.module.page.enums;

/**
 * How a page lays out its components: a grid sheet (EXCEL) or a flowing list (FLOW).
 */
public enum LayoutType {
    EXCEL, FLOW;
}

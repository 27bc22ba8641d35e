/*
 * Holds the fixed key names that the relevance handlers use to look up config and ext-param
 * entries: fieldId, printLink and templateType.
 */
package com.zalmevel.common.print.ebuilder.html;

import java.io.Serializable;

/**
 * 字段常量
 *
 */
public class HtmlFieldConstant implements Serializable {

    private static final long serialVersionUID = 6849501993436951329L;

    public static String findFieldId() {
        return "fieldId";
    }
    public static String findPrintLink() {
        return "printLink";
    }

    public static String findTemplateType() {
        return "templateType";
    }
}

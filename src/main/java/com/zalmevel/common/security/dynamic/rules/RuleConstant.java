/*
 * Shared constants: an XPath selecting root elements, and boolean strings.
 */
package com.zalmevel.common.security.dynamic.rules;

public class RuleConstant {
    public static final String DOM_ROOT = "//root";
    public static final String TRUE = "true";
    public static final String FALSE = "false";

}

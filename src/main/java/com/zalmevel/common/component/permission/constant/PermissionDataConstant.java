/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.zalmevel.common.component.permission.constant;

public class PermissionDataConstant {
}

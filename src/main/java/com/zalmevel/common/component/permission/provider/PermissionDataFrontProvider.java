/*
 * Declares an empty public class with no fields or methods yet.
 */
package com.zalmevel.common.component.permission.provider;

public class PermissionDataFrontProvider {
}

/*
 * Declares an empty public class that has no fields, methods or state.
 */
package com.zalmevel.common.mybatis.permission.impl.monitor;

public class BaseDataPermissionWorkflow {
}

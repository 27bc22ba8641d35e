/*
 * Declares an empty condition class with no fields, so it carries no data.
 */
package com.zalmevel.common.hrm.entity;

public class HrmDepartmentBrowserCondition {


}

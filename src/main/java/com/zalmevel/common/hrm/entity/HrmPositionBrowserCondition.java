/*
 * An empty condition class; instances hold no fields and no data.
 */
package com.zalmevel.common.hrm.entity;

public class HrmPositionBrowserCondition {


}

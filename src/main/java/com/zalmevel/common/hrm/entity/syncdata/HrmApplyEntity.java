/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.zalmevel.common.hrm.entity.syncdata;

public class HrmApplyEntity {


}

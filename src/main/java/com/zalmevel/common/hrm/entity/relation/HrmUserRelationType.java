/*
 * Lists the four states a relation condition's relationType field can hold.
 */
package com.zalmevel.common.hrm.entity.relation;

/**
 * @Description 用户与用户上下级共有关系
 */

public enum HrmUserRelationType {
 unapproved, approved, none, both_approved
}

/*
 * Plain enum of three friend supply modes with no fields or behavior.
 */
package com.zalmevel.common.hrm.dto.enums.friend;

public enum HrmFriendSupplyType {
	infoSearch,
	all,
	allWithFriendDelMe,
}

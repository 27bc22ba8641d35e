/*
 * Column converter that shows a record's security-level range, or an empty string for the target
 * types listed in the switch.
 */
package com.zalmevel.common.component.permission.table.impl;

import com.zalmevel.common.component.permission.table.FrontFormListColumn;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;

public class FrontFormListColumnLevel implements FrontFormListColumn {

	@Override
	public Object transfer(PermissionShareBean record) {
		int targetType = record.getTargetType();
		// Each listed type falls through to the same empty result; any other type uses the default
		// branch.
		switch (targetType) {
		case 1:
		case 110:
		case 111:
		case 1110:
		case 1111:
		case 112:
		case 1120:
		case 1121:
		case 17:
		case 18:
		case 1801:
		case 19:
		case 1901:
		case 20:
		case 21:
		case 22:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 1411:
		case 12:
		case 12111:
		case 1201:
		case 13:
		case 1311:
		case 13110:
		case 13111:
		case 101:
		case 102:
		case 33:
		case 331:
		case 34:
		case 341:
		case 35:
			return "";
		default:
			// Both bounds must be present; for example min 10 and max 20 give "10 ~ 20", and a
			// missing bound gives "".
			if (ObjectUtils.isNotEmpty(record.getTargetMinSecLevel()) && ObjectUtils.isNotEmpty(record.getTargetMaxSecLevel())) {
				return record.getTargetMinSecLevel() + " ~ " + record.getTargetMaxSecLevel();
			} else {
				return "";
			}
		}
	}

	@Override
	public Object transfer(List<PermissionShareBean> recordList) {
		// Result maps each record id to its text; a duplicate id keeps the value from the later
		// record.
		Map<Long, Object> map = new HashMap<Long, Object>();
		for (PermissionShareBean record : recordList) {
			Object transfer = transfer(record);
			map.put(record.getId(), transfer);
		}
		return map;
	}

}

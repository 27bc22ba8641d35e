/*
 * Column converter that passes a record's permission type through unchanged, or as a map from
 * record id to type for a list.
 */
package com.zalmevel.common.component.permission.table.impl;

import com.zalmevel.common.component.permission.table.FrontFormListColumn;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FrontFormListColumnSecLevel implements FrontFormListColumn {

	@Override
	public Object transfer(PermissionShareBean record) {
		Integer permissionType = record.getPermissionType();
		return permissionType;
	}

	@Override
	public Object transfer(List<PermissionShareBean> recordList) {
		Map<Long, Object> map = new HashMap<Long, Object>();
		for (PermissionShareBean record : recordList) {
			// A duplicate id keeps the later record's type; a null type is stored as null.
			map.put(record.getId(), record.getPermissionType());
		}
		return map;
	}

}

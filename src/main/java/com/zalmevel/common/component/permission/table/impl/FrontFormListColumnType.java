package com.zalmevel.common.component.permission.table.impl;

import com.zalmevel.common.component.permission.table.FrontFormListColumn;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Column converter that reports whether a record has a positive permission config id, singly or as
 * a map from record id to flag.
 */
public class FrontFormListColumnType implements FrontFormListColumn {

	@Override
	public Object transfer(PermissionShareBean record) {
		// For example id 7 gives true, while 0, a negative id or null gives false; the null check
		// comes first, so unboxing never meets null.
		if (ObjectUtils.isNotEmpty(record.getPermissionConfigId()) && record.getPermissionConfigId() > 0L) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object transfer(List<PermissionShareBean> recordList) {
		// Each record is converted by the single-record overload, and a duplicate id keeps the
		// later record's flag.
		Map<Long, Object> map = new HashMap<Long, Object>();
		for (PermissionShareBean record : recordList) {
			Object transfer = transfer(record);
			map.put(record.getId(), transfer);
		}
		return map;
	}

}

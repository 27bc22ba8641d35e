/*
 * Column converter that renders a record's id as text; the list overload returns an empty string
 * instead of a per-id map.
 */
package com.zalmevel.common.component.permission.table.impl;

import com.zalmevel.common.component.permission.table.FrontFormListColumn;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.util.List;

public class FrontFormListColumnId implements FrontFormListColumn {

	@Override
	public Object transfer(PermissionShareBean record) {
		// String concatenation means a null id becomes the text "null".
		return record.getId() + "";
	}

	@Override
	public Object transfer(List<PermissionShareBean> recordList) {
		return "";
	}

}

/*
 * Column converter whose single-record and list overloads both return true, whatever the input
 * holds.
 */
package com.zalmevel.common.component.permission.table.impl;

import com.zalmevel.common.component.permission.table.FrontFormListColumn;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.util.List;

public class FrontFormListColumnDownload implements FrontFormListColumn {

	@Override
	public Object transfer(PermissionShareBean record) {
		return true;
	}

	@Override
	public Object transfer(List<PermissionShareBean> recordList) {
		return true;
	}

}

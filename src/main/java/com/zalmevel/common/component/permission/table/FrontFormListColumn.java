package com.zalmevel.common.component.permission.table;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.util.List;

/**
 * 前台列表数据转换接口
 * 
 */
public interface FrontFormListColumn {

	/**
	 * 单个数据转换
	 * @param record
	 * @return
	 */
	Object transfer(PermissionShareBean record);

	/**
	 * 多个数据转换
	 * @param recordList
	 * @return
	 */
	Object transfer(List<PermissionShareBean> recordList);

}

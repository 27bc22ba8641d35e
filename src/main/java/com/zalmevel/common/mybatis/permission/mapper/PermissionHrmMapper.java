/*
 * Declares a MyBatis mapper with one query. It takes a PermissionHrmBean as its filter,
 * PermissionHrmSqlProvider.get builds the SQL when the query is called, and each row maps back to
 * a PermissionHrmBean.
 */
package com.zalmevel.common.mybatis.permission.mapper;

import com.zalmevel.common.mybatis.permission.model.PermissionHrmBean;
import com.zalmevel.common.mybatis.permission.provider.PermissionHrmSqlProvider;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.SelectProvider;

@Mapper
public interface PermissionHrmMapper {
	//查询人员信息
	@SelectProvider(type = PermissionHrmSqlProvider.class, method = "get")
	public List<PermissionHrmBean> get(PermissionHrmBean bean);

	
}

/*
 * Declares a MyBatis mapper with one query that takes no arguments. Its SQL comes from
 * PermissionDynaSqlProvider.findAllModule, and each returned row maps to a PermissionModuleBean.
 */
package com.zalmevel.common.mybatis.permission.mapper;

import com.zalmevel.common.mybatis.permission.model.PermissionModuleBean;
import com.zalmevel.common.mybatis.permission.provider.PermissionDynaSqlProvider;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.SelectProvider;

@Mapper
public interface PermissionModuleMapper {
	//获得所有模块
	@SelectProvider(type = PermissionDynaSqlProvider.class, method = "findAllModule")
	public List<PermissionModuleBean> findAll();

}

/*
 * Exposes MyBatis statements for module-source records: a create with no arguments, a single and a
 * batch insert, a delete and a find. The matching method of PermissionModuleSourceDynaSqlProvider
 * builds the SQL for each one when it is called. The bean passed to add, delete and find is the
 * only input those statements receive, and find returns the matches as a list.
 */
package com.zalmevel.common.mybatis.permission.mapper;

import com.zalmevel.common.mybatis.permission.model.PermissionModuleSourceBean;
import com.zalmevel.common.mybatis.permission.provider.PermissionModuleSourceDynaSqlProvider;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.SelectProvider;

@Mapper
public interface PermissionModuleSourceMapper {

	/**
	 * The write methods return Boolean, which MyBatis sets to true when the statement reports more
	 * than zero affected rows.
	 */
	@InsertProvider(type=PermissionModuleSourceDynaSqlProvider.class,method="create")
	public Boolean create();
	
	@InsertProvider(type=PermissionModuleSourceDynaSqlProvider.class,method="add")
	public Boolean add(PermissionModuleSourceBean bean);
	
	@InsertProvider(type=PermissionModuleSourceDynaSqlProvider.class,method="addBatch")
	public Boolean addBatch(List<PermissionModuleSourceBean> permissionModuleSourceBeans);
	
	@DeleteProvider(type=PermissionModuleSourceDynaSqlProvider.class,method="delete")
	public Boolean delete(PermissionModuleSourceBean bean);
	
	@SelectProvider(type=PermissionModuleSourceDynaSqlProvider.class,method="find")
	public List<PermissionModuleSourceBean> find(PermissionModuleSourceBean bean);
}

/*
 * Exposes MyBatis statements for module-target records: a create with no arguments, single and
 * batch inserts, two delete variants and a find. The matching method of
 * PermissionModuleTargetDynaSqlProvider builds each statement's SQL when it is called. The write
 * methods return Boolean, which MyBatis derives from the affected-row count, and find maps its
 * rows to PermissionModuleTargetBean.
 */
package com.zalmevel.common.mybatis.permission.mapper;

import com.zalmevel.common.mybatis.permission.model.PermissionModuleTargetBean;
import com.zalmevel.common.mybatis.permission.provider.PermissionModuleTargetDynaSqlProvider;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.SelectProvider;

@Mapper
public interface PermissionModuleTargetMapper {

	@InsertProvider(type=PermissionModuleTargetDynaSqlProvider.class,method="create")
	public Boolean create();
	
	@InsertProvider(type=PermissionModuleTargetDynaSqlProvider.class,method="add")
	public Boolean add(PermissionModuleTargetBean bean);
	
	@InsertProvider(type=PermissionModuleTargetDynaSqlProvider.class,method="addBatch")
	public Boolean addBatch(List<PermissionModuleTargetBean> permissionModuleTargetBeans);
	
	@DeleteProvider(type=PermissionModuleTargetDynaSqlProvider.class,method="delete")
	public Boolean delete(PermissionModuleTargetBean bean);

	/**
	 * Takes the same bean as delete and differs only in the provider method it names, so the two
	 * deletes can differ only in the SQL that method builds.
	 */
	@DeleteProvider(type=PermissionModuleTargetDynaSqlProvider.class,method="deleteNew")
	public Boolean deleteNew(PermissionModuleTargetBean bean);

	@SelectProvider(type=PermissionModuleTargetDynaSqlProvider.class,method="find")
	public List<PermissionModuleTargetBean> find(PermissionModuleTargetBean bean);
}

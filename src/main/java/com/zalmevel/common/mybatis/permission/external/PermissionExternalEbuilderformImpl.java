/*
 * Answers each overridden PermissionExternal method with a constant: false for add, delete and
 * hasPermission, null for lookups. No arguments are read.
 */
package com.zalmevel.common.mybatis.permission.external;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

/**
 * These six overrides give the same results PermissionExternalDefaultImpl already gives. Paging,
 * owner lookup, checkDocRight and checkDocFolderDownload (true) are inherited.
 */
public class PermissionExternalEbuilderformImpl extends PermissionExternalDefaultImpl {

	@Override
	public boolean addPermission(PermissionShareBean permissionShareBean) {
		return false;
	}

	@Override
	public boolean addPermission(List<PermissionShareBean> permissionShareBeans) {
		return false;
	}

	@Override
	public boolean deletePermission(PermissionShareBean permissionShareBean) {
		return false;
	}

	@Override
	public List<PermissionShareBean> findPermission(PermissionShareBean permissionShareBean) {
		// This is null, not an empty list.
		return null;
	}

	@Override
	public boolean hasPermission(Map<String, Object> param) {
		return false;
	}

	@Override
	public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId, Map<String, Object> otherParam) {
		return null;
	}

}

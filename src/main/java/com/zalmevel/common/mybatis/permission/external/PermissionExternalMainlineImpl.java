/*
 * Answers each overridden PermissionExternal method with a constant, false for writes and
 * hasPermission and null for lookups, without reading its arguments.
 */
package com.zalmevel.common.mybatis.permission.external;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

/**
 * Its results match PermissionExternalDefaultImpl, which also supplies every method not overridden
 * here, including checkDocFolderDownload returning true.
 */
public class PermissionExternalMainlineImpl extends PermissionExternalDefaultImpl {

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
		return null;
	}

	@Override
	public boolean hasPermission(Map<String, Object> param) {
		return false;
	}

	@Override
	public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId, Map<String, Object> otherParam) {
		// Callers get null, not an empty map.
		return null;
	}

}

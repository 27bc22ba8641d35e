/*
 * Base PermissionExternal that answers every method with a constant. Boolean methods give false
 * except checkDocFolderDownload, which gives true, and every other method gives null. Classes
 * extending it override only some methods, so anything they leave out falls back to these answers.
 * No state is kept and no argument is read.
 */
package com.zalmevel.common.mybatis.permission.external;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.external.entity.DocOptType;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

/**
 * 权限外挂默认实现
 *
 */
public class PermissionExternalDefaultImpl implements PermissionExternal {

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
		// This is null rather than an empty list, so a caller looping over the result must check
		// it first.
		return null;
	}

	@Override
	public Page<PermissionShareBean> findPermissionByPage(Page<PermissionShareBean> page,
			PermissionShareBean permissionShareBean) {
		// The page argument is neither filled nor returned, and the result is null.
		return null;
	}

	@Override
	public List<Long> getEmployeeIdBySourceIdwithTargetTypeAsOne(Long sourceId, String tenantKey, String tableName,
			String permissionId, Integer permissionType) {
		return null;
	}

	@Override
	public Page<PermissionShareBean> findPermissionByPageTargetTypes(Page<PermissionShareBean> page,
			PermissionShareBean permissionShareBean, String targetTypes) {
		return null;
	}

	@Override
	public boolean hasPermission(Map<String, Object> param) {
		return false;
	}

	@Override
	public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId, Map<String, Object> otherParam) {
		// All four checkFileRight overloads, single and batch, with or without tenantKey, return
		// null.
		return null;
	}

	@Override
	public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId, String tenantKey,
			Map<String, Object> otherParam) {
		return null;
	}

	@Override
	public Map<Long, Map<FileOpType, Boolean>> checkFileRight(List<Long> fileIds, Long refId, Long currentEmployeeId, Map<String, Object> otherParam) {
		return null;
	}

	@Override
	public Map<Long, Map<FileOpType, Boolean>> checkFileRight(List<Long> fileIds, Long refId, Long currentEmployeeId, String tenantKey,
			Map<String, Object> otherParam) {
		return null;
	}

	@Override
	public Map<DocOptType, Boolean> checkDocRight(Long docId, Long currentEmployeeId, Map<String, Object> otherParam) {
		return null;
	}

	@Override
	public boolean checkDocFolderDownload(Long fileId, Long refId, Long currentEmployeeId, Map<String, Object> otherParam) {
		// True for any arguments, including null ids. The subclasses here do not override this
		// method, so each of them inherits this permissive answer.
		return true;
	}

}

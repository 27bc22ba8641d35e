/*
 * Spring service that stores and reads permission shares by handing each call to
 * PermissionShareService. The service is fetched through I18nContextUtil.getBean at the moment of
 * the call rather than held in a field. Add and delete first reject any bean whose sourceOriginId
 * is null and return false without reaching the service. Queries pass their arguments through
 * unchanged. The file and document checks return null, hasPermission returns false and
 * checkDocFolderDownload returns true, whatever the input.
 */
package com.zalmevel.common.mybatis.permission.external;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.external.entity.DocOptType;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;
import org.springframework.stereotype.Service;

/**
 * 权限对外接口实现类
 *
 */
@Service
public class PermissionExternalImpl implements PermissionExternal {

	@Override
	public boolean addPermission(PermissionShareBean permissionShareBean) {
		// A null sourceOriginId ends the call with false. A null bean itself throws
		// NullPointerException here.
		if (permissionShareBean.getSourceOriginId() == null) {
			return false;
		}
		PermissionShareService permissionShareService = I18nContextUtil
				.getBean(PermissionShareService.class);
		// The service's boolean is returned as is.
		return permissionShareService.add(permissionShareBean);
	}

	@Override
	public boolean addPermission(List<PermissionShareBean> permissionShareBeans) {
		// 任一数据的SourceOriginId为空则整体不新增
		for (PermissionShareBean permissionShareBean : permissionShareBeans) {
			// The loop only reads, so nothing is added until every bean has passed; one null id
			// among many returns false and adds none. An empty list passes straight to the
			// service.
			if (permissionShareBean.getSourceOriginId() == null) {
				return false;
			}
		}
		PermissionShareService permissionShareService = I18nContextUtil
				.getBean(PermissionShareService.class);
		return permissionShareService.add(permissionShareBeans);
	}

	@Override
	public boolean deletePermission(PermissionShareBean permissionShareBean) {
		if (permissionShareBean.getSourceOriginId() == null) {
			return false;
		}
		PermissionShareService permissionShareService = I18nContextUtil
				.getBean(PermissionShareService.class);
		// Deletion uses the same sourceOriginId guard as adding, so a bean without it never
		// reaches delete.
		return permissionShareService.delete(permissionShareBean);
	}

	@Override
	@Deprecated
	public List<PermissionShareBean> findPermission(PermissionShareBean permissionShareBean) {
		PermissionShareService permissionShareService = I18nContextUtil
				.getBean(PermissionShareService.class);
		// Unlike add and delete, the queries apply no sourceOriginId guard, and the bean goes to
		// the service unchanged as the filter.
		return permissionShareService.findPermission(permissionShareBean);
	}

	@Override
	public Page<PermissionShareBean> findPermissionByPage(Page<PermissionShareBean> page,
			PermissionShareBean permissionShareBean) {
		PermissionShareService permissionShareService = I18nContextUtil
				.getBean(PermissionShareService.class);
		return permissionShareService.findPermissionByPage(page, permissionShareBean);
	}


	/**
	 *
	 * @Description: 查询某个资源的拥有者的id集合
	 * @param sourceId
	 *            资源id
	 * @param tenantKey
	 * @param tableName
	 *            表名
	 * @param permissionId
	 * @param permissionType
	 * @return
	 */
	@Override
	public List<Long> getEmployeeIdBySourceIdwithTargetTypeAsOne(Long sourceId, String tenantKey,
			String tableName, String permissionId, Integer permissionType) {
		PermissionShareService permissionShareService = I18nContextUtil
				.getBean(PermissionShareService.class);
		return permissionShareService.getEmployeeIdBySourceIdwithTargetTypeAsOne(sourceId, tenantKey,
				tableName, permissionId, permissionType);
	}


	@Override
	public Page<PermissionShareBean> findPermissionByPageTargetTypes(Page<PermissionShareBean> page,
			PermissionShareBean permissionShareBean, String targetTypes) {
		PermissionShareService permissionShareService = I18nContextUtil
				.getBean(PermissionShareService.class);
		// targetTypes is forwarded as one unparsed string.
		return permissionShareService.findPermissionByPageTargetTypes(page, permissionShareBean, targetTypes);
	}

	@Override
	public boolean hasPermission(Map<String, Object> param) {
		// Always false, for any map, including null.
		return false;
	}

	@Override
	public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId, Map<String, Object> otherParam) {
		// These four checkFileRight overloads and checkDocRight return null, so callers must test
		// for null before reading rights.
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
		// Grants folder download for any arguments, including null ids.
		return true;
	}

}

package com.zalmevel.common.mybatis.permission.external;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.external.entity.DocOptType;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.eteams.file.client.constant.FileOpType;

import java.util.List;
import java.util.Map;

/**
 * Permission plug-in contract. Every class shown here except PermissionExternalImpl extends the
 * default implementation. That default returns false from the write methods and from
 * hasPermission. It returns null from every lookup and from every rights map. Only
 * checkDocFolderDownload returns true. A caller must therefore check for null before reading a
 * result, since null is not the same as an empty list or a map of false entries. The
 * checkFileRight overloads differ only by single or batch file ids and by whether a tenantKey is
 * passed. The batch addPermission expects every bean to share tenantKey, sourceModule,
 * rightModule, sourceId and sourceType. PermissionExternalImpl refuses the whole batch when any
 * bean lacks a source origin id.
 */
public interface PermissionExternal {

	/**
	 * 增加权限
	 *
	 * @param permissionShareBean
	 *
	 */
	boolean addPermission(PermissionShareBean permissionShareBean);

	/**
	 * 批量新增权限<br>
	 * 注意这个批量，请确保传入的list列表中所有对象的tenantKey、sourceModule、rightModule、sourceId、sourceType都一样
	 *
	 * @param list
	 */
	boolean addPermission(List<PermissionShareBean> list);

	/**
	 * 删除权限
	 *
	 * @param permissionShareBean
	 * @return
	 */
	boolean deletePermission(PermissionShareBean permissionShareBean);

	/**
	 * 不推荐使用
	 *
	 * @Description 废弃，查询结果请基于findPermissionByPage在model进行通用分页列表查询
	 * @param permissionShareBean
	 * @return
	 */
	List<PermissionShareBean> findPermission(PermissionShareBean permissionShareBean);

	/**
	 * findPermissionByPage 通用分页查询
	 *
	 * @param page
	 * @param permissionShareBean
	 * @return
	 */
	Page<PermissionShareBean> findPermissionByPage(Page<PermissionShareBean> page,
			PermissionShareBean permissionShareBean);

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
	List<Long> getEmployeeIdBySourceIdwithTargetTypeAsOne(Long sourceId, String tenantKey, String tableName,
			String permissionId, Integer permissionType);

	/**
	 * findPermissionByPage 通用分页查询
	 *
	 * @param page
	 * @param permissionShareBean
	 * @param targetTypes
	 *            以逗号分隔的String
	 * @return
	 */
	Page<PermissionShareBean> findPermissionByPageTargetTypes(Page<PermissionShareBean> page,
			PermissionShareBean permissionShareBean, String targetTypes);

	/**
	 * 暂不开放
	 *
	 * @param param
	 * @return
	 */
	boolean hasPermission(Map<String, Object> param);

	/**
	 * 校验某一个用户对某一个模块的文件是否有权限
	 *
	 * @param fileId
	 * @param refId
	 * @param currentEmployeeId
	 * @param otherParam        扩展参数
	 * @return 该方法应该返回一个map,其中key为操作,value则是是否有权限
	 */
	Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId,
			Map<String, Object> otherParam);

	/**
	 * 校验某一个用户对某一个模块的文件是否有权限
	 *
	 * @param fileId
	 * @param refId
	 * @param currentEmployeeId
	 * @param tenantKey
	 * @param otherParam        扩展参数
	 * @return 该方法应该返回一个map,其中key为操作,value则是是否有权限
	 */
	Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId, String tenantKey,
			Map<String, Object> otherParam);

	/**
	 * 根据模块批量校验文件的权限
	 *
	 * @param fileIds
	 * @param refId
	 * @param currentEmployeeId
	 * @param otherParam        扩展参数
	 *
	 * @return 该方法应该返回一个map,<br>
	 *         其中key为文件id,value则是该文件的操作及权限<br>
	 *         其中FileOpType 是文件的View、Edit等
	 */
	Map<Long, Map<FileOpType, Boolean>> checkFileRight(List<Long> fileIds, Long refId, Long currentEmployeeId,
			Map<String, Object> otherParam);

	/**
	 * 根据模块批量校验文件的权限
	 *
	 * @param fileIds
	 * @param refId
	 * @param currentEmployeeId
	 * @param tenantKey
	 * @param otherParam        扩展参数
	 *
	 * @return 该方法应该返回一个map,<br>
	 *         其中key为文件id,value则是该文件的操作及权限<br>
	 *         其中FileOpType 是文件的View、Edit等
	 */
	Map<Long, Map<FileOpType, Boolean>> checkFileRight(List<Long> fileIds, Long refId, Long currentEmployeeId,
			String tenantKey, Map<String, Object> otherParam);

	/**
	 * 知识管理、云文档专用权限接口<br>
	 * 根据文档id 校验文档的权限<br>
	 *
	 * @param docId
	 * @param currentEmployeeId
	 * @param otherParam        扩展参数
	 *
	 * @return 该方法应该返回一个map,文档的操作及权限
	 */
	Map<DocOptType, Boolean> checkDocRight(Long docId, Long currentEmployeeId, Map<String, Object> otherParam);

	/**
	 * 文件系统专用权限接口<br>
	 * 校验是否文件夹下载权限<br>
	 *
	 * @param fileId
	 * @param folderId
	 * @param currentEmployeeId
	 * @param otherParam        扩展参数
	 *
	 * @return 默认实现直接返回true
	 */
	boolean checkDocFolderDownload(Long fileId, Long folderId, Long currentEmployeeId, Map<String, Object> otherParam);
}

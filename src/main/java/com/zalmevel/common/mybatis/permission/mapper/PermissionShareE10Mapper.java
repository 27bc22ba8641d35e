/*
 * Declares MyBatis queries and writes against share tables, and PermissionShareE10Provider builds
 * the SQL for every one of them when it is called. Five methods share one eight-argument
 * signature: table name, permission id, tenant key, transfer ids, target type, from and to target
 * ids, and permission type. These are transferCount, transfer, transferCopySelect, transferDelete
 * and getPermissionList, so the same values can drive the count, the copy select, the move, the
 * removal and the listing. Other methods look up meeting room ids for one or several users, run
 * caller-built SQL with a parameter map, or page through a named table.
 */
package com.zalmevel.common.mybatis.permission.mapper;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.provider.PermissionShareE10Provider;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.SelectProvider;

@Mapper
public interface PermissionShareE10Mapper {

	/**
	 * Returns a primitive int from a query keyed only by tenantKey, so a null result makes MyBatis
	 * throw a BindingException instead of yielding 0.
	 */
	@SelectProvider(type = PermissionShareE10Provider.class, method = "hasData")
	public int hasData(String tenantKey);

	/**
	 * The MyBatis-Plus Page argument carries the current page and page size into the query, and
	 * the same type is returned holding the rows for the named table.
	 */
	@SelectProvider(type = PermissionShareE10Provider.class, method = "findPermissionByPage")
	public Page<PermissionShareBean> findPermissionByPage(Page<PermissionShareBean> page, String tableName);

	/**
	 * E10 会议应用去权限中心查询权限共享数据
	 * 
	 * @param sql
	 * @param param
	 * @return
	 */
	@SelectProvider(type = PermissionShareE10Provider.class, method = "findPermissionShareBeanList")
	List<PermissionShareBean> findPermissionShareBeanList(String sql, Map<String, Object> param);

	/**
	 * The single-user form takes the user id as a String, while getMeetingRoomListByHrmIds takes
	 * Long ids. Each result row maps to one Long room id.
	 */
	@SelectProvider(type = PermissionShareE10Provider.class, method = "getMeetingRoomListByHrmId")
	List<Long> getMeetingRoomListByHrmId(String userId, String tenantKey);

	/**
	 * userIds here is a list; getMeetingRoomListByHrmId is the single-id form.
	 */
	@SelectProvider(type = PermissionShareE10Provider.class, method = "getMeetingRoomListByHrmIds")
	List<Long> getMeetingRoomListByHrmIds(List<Long> userIds, String tenantKey);

	/**
	 * 负责查询转移count
	 */
	@SelectProvider(type = PermissionShareE10Provider.class, method = "transferCount")
	public int transferCount(String tableName, String permissionId, String tenantKey, String transferIds, String targetType,
			long targetIdFrom, long targetIdTo, String permissionType);

	/**
	 * 负责转移数据
	 */
	@InsertProvider(type = PermissionShareE10Provider.class, method = "transfer")
	public int transfer(String tableName, String permissionId, String tenantKey, String transferIds, String targetType, long targetIdFrom,
			long targetIdTo, String permissionType);

	/**
	 * 查询复制的数据
	 */
	@SelectProvider(type = PermissionShareE10Provider.class, method = "transferCopySelect")
	public List<Long> transferCopySelect(String tableName, String permissionId, String tenantKey, String transferIds,
			String targetType, long targetIdFrom, long targetIdTo, String permissionType);

	/**
	 * 负责删除转移数据
	 */
	@InsertProvider(type = PermissionShareE10Provider.class, method = "transferDelete")
	public int transferDelete(String tableName, String permissionId, String tenantKey, String transferIds, String targetType,
			long targetIdFrom, long targetIdTo, String permissionType);

	/**
	 * 查询列表
	 */
	@SelectProvider(type = PermissionShareE10Provider.class, method = "getPermissionList")
	public List<PermissionShareBean> getPermissionList(String tableName, String permissionId, String tenantKey,
			String transferIds, String targetType, long targetIdFrom, long targetIdTo, String permissionType);

	/**
	 * Takes only a Long named pre with no tenant key or table name, unlike the other queries in
	 * this mapper.
	 */
	@SelectProvider(type = PermissionShareE10Provider.class, method = "getFans")
	public List<Long> getFans(Long pre);

}

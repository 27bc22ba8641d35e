/*
 * Builds SQL text for MyBatis provider-annotated mappers that work on per-permission share tables
 * and on meeting rooms. The five methods that take a table name and a permission id all follow one
 * shape. Each derives the share table from the base name, the _ph_ suffix and the permission id,
 * and lets the ShardingTable bean map it to the tenant's table. Each then adds the same filters on
 * tenant, optional source ids, optional permission types, target types and the from-target. As a
 * result, the count, list, id select, reassigning update and soft delete all reach the same rows
 * for the same arguments. Comma-separated id strings go through toIdList before they are spliced
 * in, while other values stay as #{...} placeholders for MyBatis to bind.
 */
package com.zalmevel.common.mybatis.permission.provider;

import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PermissionShareE10Provider {
	
    /**
     * Joined between the base table name and the permission id, so base "doc" with permission id
     * "3" gives "doc_ph_3" before sharding resolution.
     */
    public static final String PERMISSION_SHARE_SUFFIX = "_ph_";

	/**
	 * Yields one row whose count column is true when the table holds at least one row and false
	 * when it is empty, since count(1) is 0 then.
	 */
	public String hasData(String tableName) {
		return "select count(1) > 0 as count from " + tableName;
	}

	public String findPermissionByPage(String tableName) {
		return "select id from " + tableName;
	}

	/**
	 * Returns the caller's SQL unchanged, so MyBatis runs that text and binds any #{...}
	 * placeholders in it from the param map.
	 */
	public String findPermissionShareBeanList(String sql, Map<String, Object> param) {
		return sql;
	}

	/**
	 * The default form uses CONCAT to wrap the user id in % wildcards, and the two branches below
	 * swap in the concatenation syntax of the other databases.
	 */
	public String getMeetingRoomListByHrmId(String userId, String tenantKey) {
		String sql = " select id from mt_room where tenant_key = #{tenantKey} and ( delete_type = 0 OR delete_type IS NULL ) and hrm_ids like CONCAT('%',#{userId},'%') ";
		String databaseId = DatabaseUtil.getDatabaseId();
		// SQL Server joins strings with +, so the pattern is built as '%'+value+'%'.
		if("sqlserver".equals(databaseId)){
			sql = "select id from mt_room where tenant_key = #{tenantKey} and ( delete_type = 0 OR delete_type IS NULL ) and hrm_ids like '%'+#{userId}+'%'   ";
		}
		// Oracle and PostgreSQL join strings with ||.
		if("oracle".equals(databaseId) || "postgresql".equals(databaseId)){
			sql = "select id from mt_room where tenant_key = #{tenantKey} and ( delete_type = 0 OR delete_type IS NULL ) and hrm_ids like '%'||#{userId}||'%'   ";
		}
		return sql;
	}

	/**
	 * Ids are appended as literals rather than placeholders, one LIKE per id joined by OR, so [5,
	 * 9] gives "( hrm_ids like '%5%' or hrm_ids like '%9%')".
	 */
	public String getMeetingRoomListByHrmIds(List<Long> userIds, String tenantKey) {
		StringBuilder sb = new StringBuilder();
		sb.append(" select id from mt_room where tenant_key = #{tenantKey} and ( delete_type = 0 OR delete_type IS NULL ) and ( ");
		// Without this, an empty list would leave "( )", which is not valid SQL; "1 = 0" makes the
		// group false, so no room is returned.
		if(userIds.isEmpty()){
			sb.append(" 1 = 0 ");
		}
		for(int i=0;i<userIds.size();i++){
			sb.append(" hrm_ids like ").append("'%" + userIds.get(i) + "%'") ;
			if(i != userIds.size()-1){
				sb.append(" or ");
			}
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Counts distinct source ids rather than rows, so one source shared to the same target through
	 * several rows counts once.
	 */
	public String transferCount(String tableName, String permissionId, String tenantKey, String transferIds,
								String targetType, long targetIdFrom, long targetIdTo, String permissionType) {
        // The tenant key is needed twice: once here to pick the physical sharded table, and again
        // below as the bound #{tenantKey} filter.
        tableName = tableName +  PERMISSION_SHARE_SUFFIX + permissionId;
        // 根据租户key获取分表共享权限表名
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
		String sql = " select count(DISTINCT(source_id)) from " + tableName + " where tenant_key = #{tenantKey} ";
		// The string "0" means no source restriction, so every source of the from-target is
		// included.
		if (!"0".equals(transferIds)) {
			sql += " and source_id in (" + toIdList(transferIds) + ") ";
		}
		// A null or blank permissionType drops the filter and matches every permission type.
		if (StringUtils.isNotBlank(permissionType)) {
            sql += " and permission_type in (" + toIdList(permissionType) + ") ";
        }
		// targetType is required; it goes through toIdList, so a non-numeric entry makes
		// Long.parseLong throw before any SQL is returned.
		sql += " and target_type in (" + toIdList(targetType) + ") and target_id = #{targetIdFrom} and ( delete_type = 0 OR delete_type IS NULL ) ";
		return sql;
	}

	/**
	 * Returns the full share rows that transfer would reassign, with columns aliased to camelCase
	 * bean property names.
	 */
	public String getPermissionList(String tableName, String permissionId, String tenantKey, String transferIds,
									String targetType, long targetIdFrom, long targetIdTo, String permissionType) {
        tableName = tableName +  PERMISSION_SHARE_SUFFIX + permissionId;
        // 根据租户key获取分表共享权限表名
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
		String sqlSelect = "id," + //PK
				"module_id as moduleId," + //场景id
				"source_type as sourceType," + //数据权限维度
				"source_id as sourceId," + //数据ID
				"source_origin_id as sourceOriginId," + //数据原共享id
				"source_sub_id as sourceSubId," + //共享子Id
				"source_min_sec_level as sourceMinSecLevel," + //安全级别最小值
				"source_max_sec_level as sourceMaxSecLevel," + //安全级别最大值
				"source_station_level as sourceStationLevel," + //当前岗位上下级
				"source_role_level as sourceRoleLevel," + //当前角色上下级
				"source_organization_dimension as sourceOrganizationDimension," + //当前部门维度
				"target_type as targetType," + //授权对象类型
				"target_id as targetId," + //授权对象id
				"target_sub_id as targetSubId," + //被共享人岗位类型
				"target_min_sec_level as targetMinSecLevel," + //被共享人安全级别最小值
				"target_max_sec_level as targetMaxSecLevel," + //被共享人安全级别最大值
				"target_station_level as targetStationLevel," + //被共享人岗位层级级别
				"target_station_bs_id as targetStationBsId," + //被共享人岗位业务id列表
				"target_role_level as targetRoleLevel," + //被共享人角色层级级别
				"target_organization_dimension as targetOrganizationDimension," + //被共享人所属部门维度
				"target_subordinate_include as targetSubordinateInclude," + //被共享人下级包含
				"permission_type as permissionType," + // 权限类型
				"permission_config_id as permissionConfigId," + //权限配置类型
				"permission_config_source_id as permissionConfigSourceId," + //权限配置类型对应来源id
				"tenant_key as tenantKey," + //租户key
				"create_time as createTime," + //创建时间
				"update_time as updateTime," + //更新时间
				"creator," + //创建人
				"create_time," + //创建时间
				"update_time," + //更新时间
				"source_create_time as sourceCreateTime";
		// The WHERE clause and conditions below are the same as in transferCount, so the number of
		// rows listed here relates to that count per distinct source.
		String sql = " select " + sqlSelect + " from " + tableName + " where tenant_key = #{tenantKey} ";
		if (!"0".equals(transferIds)) {
			sql += " and source_id in (" + toIdList(transferIds) + ") ";
		}
		if (StringUtils.isNotBlank(permissionType)) {
			sql += " and permission_type in (" + toIdList(permissionType) + ") ";
		}
		sql += " and target_type in (" + toIdList(targetType) + ") and target_id = #{targetIdFrom}  and ( delete_type = 0 OR delete_type IS NULL ) ";
		return sql;
	}

	/**
	 * Moves matching shares from targetIdFrom to targetIdTo in place, leaving ids and every other
	 * column untouched.
	 */
	public String transfer(String tableName, String permissionId, String tenantKey, String transferIds,
						   String targetType, long targetIdFrom, long targetIdTo, String permissionType) {
        tableName = tableName +  PERMISSION_SHARE_SUFFIX + permissionId;
        // 根据租户key获取分表共享权限表名
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
		// Only target_id is changed, and only rows currently held by targetIdFrom and not flagged
		// deleted match.
		String sql = " update " + tableName + " set target_id = #{targetIdTo} where tenant_key = #{tenantKey} ";
		if (!"0".equals(transferIds)) {
			sql += " and source_id in (" + toIdList(transferIds) + ") ";
		}
		if (StringUtils.isNotBlank(permissionType)) {
			sql += " and permission_type in (" + toIdList(permissionType) + ") ";
		}
		sql += " and target_type in (" + toIdList(targetType) + ") and target_id = #{targetIdFrom}  and ( delete_type = 0 OR delete_type IS NULL ) ";
		return sql;
	}

	/**
	 * Selects only the ids of the rows a transfer would touch.
	 */
	public String transferCopySelect(String tableName, String permissionId, String tenantKey, String transferIds,
									 String targetType, long targetIdFrom, long targetIdTo, String permissionType) {
        tableName = tableName +  PERMISSION_SHARE_SUFFIX + permissionId;
        // 根据租户key获取分表共享权限表名
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
		String sql = " select id from " + tableName + " where tenant_key = #{tenantKey} ";
		if (!"0".equals(transferIds)) {
			sql += " and source_id in (" + toIdList(transferIds) + ") ";
		}
		if (StringUtils.isNotBlank(permissionType)) {
			sql += " and permission_type in (" + toIdList(permissionType) + ") ";
		}
		sql += " and target_type in (" + toIdList(targetType) + ") and target_id = #{targetIdFrom}  and ( delete_type = 0 OR delete_type IS NULL ) ";
		// Ascending id order gives callers a stable sequence across repeated calls.
		sql += " order by id asc";
		return sql;
	}

	/**
	 * Marks the matching shares as deleted instead of removing them.
	 */
	public String transferDelete(String tableName, String permissionId, String tenantKey, String transferIds,
								 String targetType, long targetIdFrom, long targetIdTo, String permissionType) {
        tableName = tableName +  PERMISSION_SHARE_SUFFIX + permissionId;
        // 根据租户key获取分表共享权限表名
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
		// Setting delete_type to 3 takes these rows out of every query here, since each one keeps
		// only delete_type 0 or null.
		String sql = " update " + tableName + " set delete_type = 3 where tenant_key = #{tenantKey} ";
		if (!"0".equals(transferIds)) {
			sql += " and source_id in (" + toIdList(transferIds) + ") ";
		}
		if (StringUtils.isNotBlank(permissionType)) {
			sql += " and permission_type in (" + toIdList(permissionType) + ") ";
		}
		sql += " and target_type in (" + toIdList(targetType) + ") and target_id = #{targetIdFrom}  and ( delete_type = 0 OR delete_type IS NULL ) ";
		return sql;
	}

    public String getFans(Long empId) {
        return "SELECT FOLLOW FROM {$publicdb}.USER_RELATION WHERE FANS= " + empId + " AND TYPE='approved'";
    }

    /**
     * Normalises a comma-separated id string: blank entries are skipped and each entry is trimmed
     * and parsed as a long, so " 12, ,7" becomes "12,7". Any non-numeric entry throws
     * NumberFormatException.
     */
    private static String toIdList(String ids) {
        if (ids == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (StringUtils.isBlank(id)) {
                continue;
            }
            // A comma is written only before the second and later ids, so skipped blanks never
            // leave a stray separator.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(Long.parseLong(id.trim()));
        }
        return sb.toString();
    }

}

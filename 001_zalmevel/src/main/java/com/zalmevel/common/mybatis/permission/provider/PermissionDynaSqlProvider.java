package com.zalmevel.common.mybatis.permission.provider;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.cache.laycache.core.util.StringUtils;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.TenantContext;
import java.text.MessageFormat;
import java.util.List;

import javax.annotation.PostConstruct;
import org.apache.ibatis.jdbc.SQL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds SQL text for MyBatis. Share tables are named table + "_ph_" + permissionId and then
 * mapped to a per-tenant shard table. Values are bound later through #{} placeholders, while table
 * names, fixed literals and role ids are concatenated into the text.
 */
public class PermissionDynaSqlProvider {

	private static final Logger logger = LoggerFactory.getLogger(PermissionDynaSqlProvider.class);
	/**
	 * 权限共享表
	 */
	public static final String PERMISSION_SHARE_SUFFIX = "_ph_";

	public static final String PERMISSION_CONFIG_SUFFIX = "_permission_config";

	@PostConstruct
	public void init() {


	}


	public String getSourceType(final PermissionShareBean permissionShareBean) {
		// #{permissionId} binds from the bean's permissionId property.
		String sql = "select distinct source_type from permission_module_source where permission_id = #{permissionId} ";
		return sql;
	}

	public String getTargetType(final PermissionShareBean permissionShareBean) {
		String sql = "select distinct target_type from permission_module_target where permission_id = #{permissionId} ";
		return sql;
	}

	/**
	 * Reads every row of the shard table, with no tenant or delete_type filter.
	 */
	public String getTargetTypeFuzzy(String tableName, String tenantKey) {
		tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
		StringBuilder sql = new StringBuilder();
		sql.append("select distinct target_type from ").append(tableName);
		return sql.toString();
	}

	/**
	 * The given table name is sharded as passed. No "_ph_" suffix is added here.
	 */
	public String getTargetTypeByPermissionTable(String tableName, String tenantKey) {
		tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
		StringBuilder sql = new StringBuilder();
		sql.append("select distinct target_type from ").append(tableName).append(" where ")
				.append("tenant_key = #{tenantKey} and ( delete_type = 0 OR delete_type IS NULL )");
		return sql.toString();
	}

	/**
	 * 获取SourceType给定userId，RoleId等
	 *
	 * @return String SQL
	 */
	public String getWfcMonitorSourceTypeMap(String tableName, String permissionId, List<Long> currentUserIds, List<AuthRole> authRoleList,
	   String tenantKey, String permissionConfigSourceId) {
		// The table name is table + "_ph_" + permissionId, for example "t" and "p1" give
		// "t_ph_p1". It is used as built, with no shard lookup. The tenantKey and
		// permissionConfigSourceId arguments reach the SQL only through their placeholders.
		StringBuilder sql = new StringBuilder(
				"select target_type, target_id , source_type, source_id, source_sub_id, permission_type from "
						+ tableName + PERMISSION_SHARE_SUFFIX + permissionId
						+ " where tenant_key = #{tenantKey} and ( delete_type = 0 OR delete_type IS NULL ) and ");
		// eg.permission_config_source_id = 12345
		if (StringUtils.isNotBlank(permissionConfigSourceId)) {
			// This clause ends with "and", so the condition group appended next completes it.
			sql.append(" permission_config_source_id = #{permissionConfigSourceId} and ");
		}
		sql.append(" ( ( target_type in (1,31) ");
		// If there are no user ids, the user branch keeps every row with target type 1 or 31,
		// whatever its target_id. For three ids it reads "target_id in (
		// #{currentUserIds[0]},#{currentUserIds[1]},#{currentUserIds[2]})".
		if (currentUserIds != null && !currentUserIds.isEmpty()) {
			sql.append(" and target_id in ( ");
			// 当前用户id
			MessageFormat mf = new MessageFormat("#'{'currentUserIds[{0}]}");
			for (int i = 0; i < currentUserIds.size(); i++) {
				// The index is passed as a string because MessageFormat would otherwise format it
				// as a number with grouping in many locales, turning 1000 into "1,000" and
				// breaking the placeholder. The quoted brace is literal, so i = 0 gives
				// "#{currentUserIds[0]}".
				sql.append(mf.format(new Object[]{i + ""}));
				if (i < currentUserIds.size() - 1) {
					sql.append(",");
				}
			}
			sql.append(")");
		}
		sql.append(")");

		// Each role adds its own OR group inside the outer parentheses, for example "or (
		// target_type = 10 and target_id = 7 )". An empty role list leaves only the user branch.
		if (authRoleList != null && !authRoleList.isEmpty()) {
			for (AuthRole authRole : authRoleList) {
				sql.append(" or ( target_type = 10 and target_id = " + authRole.getId() + "  ) ");
			}
		}

		sql.append(" ) ");

		return sql.toString();
	}

	/**
	 * 通过sourceId获取targetType
	 */
	public String getTargetTypeBySourceId(String tableName, String permissionId, long sourceId, String tenantKey) {
		// The share table name is built first and then mapped to the tenant's shard, so the suffix
		// has to be in place before the lookup.
		tableName = tableName + PERMISSION_SHARE_SUFFIX + permissionId;
		tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);

		StringBuilder sql = new StringBuilder();
		sql.append("select distinct target_type as targetType from ").append(tableName)
				.append(" where tenant_key = #{tenantKey} and source_type = 1 and source_id = #{sourceId} and ( delete_type = 0 OR delete_type IS NULL ) ");

		return sql.toString();
	}

	/**
	 * 通过sourceIds获取targetType
	 */
	public String getTargetTypeBySourceIds(String tableName, String permissionId, List<Long> sourceIds, String tenantKey) {
		tableName = tableName + PERMISSION_SHARE_SUFFIX + permissionId;
		tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
		logger.info("---------------分表名:{},tenantKey:{}----------",tableName,tenantKey);
		StringBuilder sql = new StringBuilder();
		sql.append("select distinct target_type as targetType from ").append(tableName)
				.append(" where tenant_key = #{tenantKey} and ( delete_type = 0 OR delete_type IS NULL ) and source_type = 1 ");
		// With a null or empty list, no source_id filter is added, so target types of every
		// source_type = 1 row in the tenant are returned.
		if (sourceIds!=null&&!sourceIds.isEmpty()){
			sql.append(" and source_id in (");
			MessageFormat mf = new MessageFormat("#'{'sourceIds[{0}]}");
			for (int i = 0; i < sourceIds.size(); i++) {
				sql.append(mf.format(new Object[]{i + ""}));
				if (i < (sourceIds.size() - 1)) {
					sql.append(",");
				}
			}
			sql.append(")");
		}

		return sql.toString();
	}

	/**
	 * 通过sourceIds批量获取targetType&sourceId
	 */
	public String getSourceIdTargetTypeBySourceIds(String tableName, String permissionId, List<Long> sourceIds, String tenantKey) {
		tableName = tableName + PERMISSION_SHARE_SUFFIX + permissionId;
		tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
		logger.info("---------------分表名:{},tenantKey:{}----------",tableName,tenantKey);
		StringBuilder sql = new StringBuilder();
		sql.append("select distinct source_id, target_type as targetType from ").append(tableName)
				.append(" where tenant_key = #{tenantKey} and ( delete_type = 0 OR delete_type IS NULL ) and source_type = 1 ");
		// With a null or empty list, no source_id filter is added, so every source_type = 1 row in
		// the tenant is returned.
		if (sourceIds!=null&&!sourceIds.isEmpty()){
			sql.append(" and source_id in (");
			MessageFormat mf = new MessageFormat("#'{'sourceIds[{0}]}");
			for (int i = 0; i < sourceIds.size(); i++) {
				sql.append(mf.format(new Object[]{i + ""}));
				if (i < (sourceIds.size() - 1)) {
					sql.append(",");
				}
			}
			sql.append(")");
		}

		return sql.toString();
	}

	/**
	 * 判断数据是否存在权限
	 *
	 * @return String SQL
	 */
	public String hasPermissionShare(final PermissionShareBean permissionShareBean) {
		// This is only the logical name. The physical table is chosen after the tenant key is
		// resolved.
		String tableName = permissionShareBean.getTableName() + PERMISSION_SHARE_SUFFIX
				+ permissionShareBean.getPermissionId();

		// The tenant key is looked up in this order: bean, TenantContext, TenantRpcContext, then
		// InheritThreadLocalContainer. The first non-empty one wins.
		String tenantKey = permissionShareBean.getTenantKey();
		if (StringUtils.isEmpty(tenantKey)) {
			tenantKey = TenantContext.getCurrentTenantKey();
			if (StringUtils.isEmpty(tenantKey)) {
				tenantKey = TenantRpcContext.getTenantKey();
			}
			if (StringUtils.isEmpty(tenantKey)) {
				tenantKey = InheritThreadLocalContainer.get();
			}
			// The resolved key is written back to the bean so the #{tenantKey} placeholder binds
			// the same value that chose the shard table below.
			permissionShareBean.setTenantKey(tenantKey);
		}
		tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);

		String sbWhere = "tenant_key = #{tenantKey} and ( delete_type = 0 OR delete_type IS NULL ) ";

		if (permissionShareBean.getId() != null) {
			sbWhere += " and id = #{id} ";
		}
		if (permissionShareBean.getSourceType() != null) {
			sbWhere += " and source_type = #{sourceType} ";
		}
		if (permissionShareBean.getSourceId() != null) {
			sbWhere += " and source_id = #{sourceId} ";
		}
		if (permissionShareBean.getTargetType() != null) {
			sbWhere += " and target_type = #{targetType} ";
		}
		if (permissionShareBean.getTargetId() != null) {
			sbWhere += " and target_id = #{targetId} ";
		}
		if (permissionShareBean.getPermissionType() != null) {
			sbWhere += " and permission_type = #{permissionType} ";
		}
		if (permissionShareBean.getSourceSubId() != null) {
			sbWhere += " and source_sub_id = #{sourceSubId} ";
		}
		if (permissionShareBean.getTargetSubId() != null) {
			sbWhere += " and target_sub_id = #{targetSubId} ";
		}
		if (permissionShareBean.getSourceOriginId() != null) {
			sbWhere += " and source_origin_id = #{sourceOriginId} ";
		}
		if (permissionShareBean.getPermissionConfigId() != null) {
			// A config id only switches between config-generated rows and plain rows. Its value is
			// not compared.
			sbWhere += " and permission_config_id is not null ";
		} else {
			sbWhere += " and permission_config_id is null";
		}
		if (permissionShareBean.getPermissionConfigSourceId() != null) {
			sbWhere += " and permission_config_source_id = #{permissionConfigSourceId} ";
		}
		// Both security levels are always compared. If either is null, the SQL comparison is never
		// true, so the query returns no rows.
		sbWhere += " and target_min_sec_level >= #{targetMinSecLevel} and target_max_sec_level <= #{targetMaxSecLevel} ";
		if (permissionShareBean.getTargetRoleLevel() != null) {
			sbWhere += " and target_role_level = #{targetRoleLevel} ";
		}

		if (permissionShareBean.getTargetStationBsId() != null) {
			sbWhere += " and target_station_bs_id = #{targetStationBsId}";
		}


		String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId,"
				+ "source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,source_station_level as sourceStationLevel,"
				+ "source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,"
				+ "target_type as targetType,target_id as targetId,target_sub_id as targetSubId,"
				+ "target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,"
				+ "target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,"
				+ "target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,"
				+ "target_subordinate_include as targetSubordinateInclude,permission_type as permissionType,permission_config_id as permissionConfigId,"
				+ "permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey,"
				+ "create_time as createTime,update_time as updateTime,creator,create_time,update_time,"
				+ "source_create_time as sourceCreateTime";
		// Only the first matching branch adds columns. An id that would match several branches
		// gets only the columns of the first.
		if ("doc_s01".equals(permissionShareBean.getPermissionId())) {
			sqlSelect += ",download,permission_external_id as permissionExternalId";
		} else if (hasPermissionExternalId(permissionShareBean.getPermissionId())){
			sqlSelect += ",permission_external_id as permissionExternalId";
		} else if ("mainline_share".equals(permissionShareBean.getPermissionId())){
			sqlSelect += ",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
		} else if (isDimensionPermissionId(permissionShareBean.getPermissionId())) {
			sqlSelect += ",target_organization_id as targetOrganizationId";
		}



		SQL sql = new SQL();
		sql.SELECT(sqlSelect).FROM(tableName).WHERE(sbWhere);

		return sql.toString();

	}

	/**
	 * 分页判断数据是否存在权限
	 *
	 * @return String SQL
	 */
	public String hasPermissionShareByPage(PermissionShareBean permissionShareBean) {
		String tableName = permissionShareBean.getTableName() + PERMISSION_SHARE_SUFFIX
				+ permissionShareBean.getPermissionId();

		String tenantKey = permissionShareBean.getTenantKey();
		if (StringUtils.isEmpty(tenantKey)) {
			tenantKey = TenantContext.getCurrentTenantKey();
			if (StringUtils.isEmpty(tenantKey)) {
				tenantKey = TenantRpcContext.getTenantKey();
			}
			if (StringUtils.isEmpty(tenantKey)) {
				tenantKey = InheritThreadLocalContainer.get();
			}
			permissionShareBean.setTenantKey(tenantKey);
		}
		tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
		// Placeholders are prefixed with permissionShareBean, so the mapper method must expose the
		// bean under that parameter name, for instance next to a paging argument.
		String sbWhere = "tenant_key = #{permissionShareBean.tenantKey} and ( delete_type = 0 OR delete_type IS NULL ) ";

		if (permissionShareBean.getId() != null) {
			sbWhere += " and id = #{permissionShareBean.id} ";
		}
		if (permissionShareBean.getSourceType() != null) {
			sbWhere += " and source_type = #{permissionShareBean.sourceType} ";
		}
		if (permissionShareBean.getSourceId() != null) {
			sbWhere += " and source_id = #{permissionShareBean.sourceId} ";
		}
		if (permissionShareBean.getTargetType() != null) {
			sbWhere += " and target_type = #{permissionShareBean.targetType} ";
		}
		if (permissionShareBean.getTargetId() != null) {
			sbWhere += " and target_id = #{permissionShareBean.targetId} ";
		}
		if (permissionShareBean.getPermissionType() != null) {
			sbWhere += " and permission_type = #{permissionShareBean.permissionType} ";
		}
		if (permissionShareBean.getSourceSubId() != null) {
			sbWhere += " and source_sub_id = #{permissionShareBean.sourceSubId} ";
		}
		if (permissionShareBean.getTargetSubId() != null) {
			sbWhere += " and target_sub_id = #{permissionShareBean.targetSubId} ";
		}
		if (permissionShareBean.getSourceOriginId() != null) {
			sbWhere += " and source_origin_id = #{permissionShareBean.sourceOriginId} ";
		}
		if (permissionShareBean.getCreator() != null) {
			sbWhere += " and creator = #{permissionShareBean.creator} ";
		}
		if (permissionShareBean.getPermissionConfigId() != null) {
			sbWhere += " and permission_config_id is not null ";
		} else {
			sbWhere += " and permission_config_id is null";
		}
		if (permissionShareBean.getPermissionConfigSourceId() != null) {
			sbWhere += " and permission_config_source_id = #{permissionShareBean.permissionConfigSourceId} ";
		}
		sbWhere += " and target_min_sec_level >= #{permissionShareBean.targetMinSecLevel} and target_max_sec_level <= #{permissionShareBean.targetMaxSecLevel} ";
		if (permissionShareBean.getTargetRoleLevel() != null) {
			sbWhere += " and target_role_level = #{permissionShareBean.targetRoleLevel} ";
		}

		if (permissionShareBean.getTargetStationBsId() != null) {
			sbWhere += " and target_station_bs_id = #{permissionShareBean.targetStationBsId}";
		}

		String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId,"
				+ "source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,source_station_level as sourceStationLevel,"
				+ "source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,"
				+ "target_type as targetType,target_id as targetId,target_sub_id as targetSubId,"
				+ "target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,"
				+ "target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,"
				+ "target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,"
				+ "target_subordinate_include as targetSubordinateInclude,permission_type as permissionType,permission_config_id as permissionConfigId,"
				+ "permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey,"
				+ "create_time as createTime,update_time as updateTime,creator,create_time,update_time,"
				+ "source_create_time as sourceCreateTime";

		if ("doc_s01".equals(permissionShareBean.getPermissionId())) {
			sqlSelect += ",download,permission_external_id as permissionExternalId";
		} else if (hasPermissionExternalId(permissionShareBean.getPermissionId())){
			sqlSelect += ",permission_external_id as permissionExternalId";
		} else if ("mainline_share".equals(permissionShareBean.getPermissionId())){
			sqlSelect += ",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
		} else if (isDimensionPermissionId(permissionShareBean.getPermissionId())) {
			sqlSelect += ",target_organization_id as targetOrganizationId";
		}

		SQL sql = new SQL();
		sql.SELECT(sqlSelect).FROM(tableName).WHERE(sbWhere);

		return sql.toString();

	}

	/**
	 * 根据分享的Id获取权限对象
	 *
	 * @return String SQL
	 */
	public String getPermissionShareById(final PermissionShareBean permissionShareBean) {
		String tableName = permissionShareBean.getTableName() + PERMISSION_SHARE_SUFFIX
				+ permissionShareBean.getPermissionId();

		String tenantKey = permissionShareBean.getTenantKey();
		if (StringUtils.isEmpty(tenantKey)) {
			tenantKey = TenantContext.getCurrentTenantKey();
			if (StringUtils.isEmpty(tenantKey)) {
				tenantKey = TenantRpcContext.getTenantKey();
			}
			if (StringUtils.isEmpty(tenantKey)) {
				tenantKey = InheritThreadLocalContainer.get();
			}
			permissionShareBean.setTenantKey(tenantKey);
		}
		tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);

		String sbWhere = "tenant_key = #{tenantKey} and ( delete_type = 0 OR delete_type IS NULL ) ";

		// The id is always required. A null id binds null and matches nothing.
		sbWhere += " and id = #{id} ";

		String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId,"
				+ "source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,source_station_level as sourceStationLevel,"
				+ "source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,"
				+ "target_type as targetType,target_id as targetId,target_sub_id as targetSubId,"
				+ "target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,"
				+ "target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,"
				+ "target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,"
				+ "target_subordinate_include as targetSubordinateInclude,permission_type as permissionType,permission_config_id as permissionConfigId,"
				+ "permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey,"
				+ "create_time as createTime,update_time as updateTime,creator,create_time,update_time,"
				+ "source_create_time as sourceCreateTime";
		if ("doc_s01".equals(permissionShareBean.getPermissionId())) {
			sqlSelect += ",download,permission_external_id as permissionExternalId";
		} else if (hasPermissionExternalId(permissionShareBean.getPermissionId())){
			sqlSelect += ",permission_external_id as permissionExternalId";
		} else if ("mainline_share".equals(permissionShareBean.getPermissionId())){
			sqlSelect += ",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
		} else if (isDimensionPermissionId(permissionShareBean.getPermissionId())) {
			sqlSelect += ",target_organization_id as targetOrganizationId";
		}

		SQL sql = new SQL();
		sql.SELECT(sqlSelect).FROM(tableName).WHERE(sbWhere);

		return sql.toString();

	}



}

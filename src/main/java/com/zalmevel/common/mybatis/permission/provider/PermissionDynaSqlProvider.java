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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import com.zalmevel.common.mybatis.permission.constant.PermissionColumn;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanParam;
import java.util.stream.Collectors;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import cn.hutool.core.util.ObjectUtil;
import java.util.Locale;

/**
 * Keeps no mutable instance state: each call reads only its arguments, the tenant contexts and
 * static dialect settings. The same inputs and context therefore give the same SQL text, except
 * where the current time is inlined into an UPDATE.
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


	/**
	 * Returns fixed SQL and never reads the bean itself, but MyBatis resolves #{permissionId}
	 * against the mapper argument, so that argument must expose a permissionId property.
	 */
	public String getSourceType(final PermissionShareBean permissionShareBean) {
		String sql = "select distinct source_type from permission_module_source where permission_id = #{permissionId} ";
		return sql;
	}

	/**
	 * Same shape as getSourceType, read from permission_module_target; DISTINCT collapses repeated
	 * target types of one permission into one row each.
	 */
	public String getTargetType(final PermissionShareBean permissionShareBean) {
		String sql = "select distinct target_type from permission_module_target where permission_id = #{permissionId} ";
		return sql;
	}

	/**
	 * Uses tableName as the complete share table name: no "_ph_" suffix is appended before the
	 * shard lookup. No tenant or delete_type filter is added, so every target_type present in the
	 * resolved table comes back once.
	 */
	public String getTargetTypeFuzzy(String tableName, String tenantKey) {
		tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
		StringBuilder sql = new StringBuilder();
		sql.append("select distinct target_type from ").append(tableName);
		return sql.toString();
	}

	/**
	 * Like getTargetTypeFuzzy but limited to one tenant and to rows not soft-deleted; tenantKey
	 * serves both as the shard lookup key and, through #{tenantKey}, as the bound filter value.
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
		// The table name is concatenated here without the ShardingTable lookup used elsewhere, so
		// the query targets tableName + "_ph_" + permissionId exactly as built. The trailing "and
		// " needs a condition after it, which the target_type group below always supplies.
		StringBuilder sql = new StringBuilder(
				"select target_type, target_id , source_type, source_id, source_sub_id, permission_type from "
						+ tableName + PERMISSION_SHARE_SUFFIX + permissionId
						+ " where tenant_key = #{tenantKey} and ( delete_type = 0 OR delete_type IS NULL ) and ");
		// eg.permission_config_source_id = 12345
		if (StringUtils.isNotBlank(permissionConfigSourceId)) {
			// Added only when StringUtils.isNotBlank accepts the id; otherwise rows from any
			// config source match.
			sql.append(" permission_config_source_id = #{permissionConfigSourceId} and ");
		}
		// Opens two groups: the outer one ORs the user clause with one clause per role, the inner
		// one holds target_type in (1,31) and, when users are given, their id list. With two users
		// and a role of id 7 the tail reads ( ( target_type in (1,31)  and target_id in (
		// #{currentUserIds[0]},#{currentUserIds[1]}) ) or ( target_type = 10 and target_id = 7  )
		// ).
		sql.append(" ( ( target_type in (1,31) ");
		// With a null or empty user list the inner group keeps only the target_type test, so every
		// row of those two target types matches.
		if (currentUserIds != null && !currentUserIds.isEmpty()) {
			sql.append(" and target_id in ( ");
			// 当前用户id
			MessageFormat mf = new MessageFormat("#'{'currentUserIds[{0}]}");
			for (int i = 0; i < currentUserIds.size(); i++) {
				// Only the opening brace is quoted in the pattern, so MessageFormat emits a
				// literal #{ and substitutes just {0}. The index is passed as a String so no
				// number formatting applies; as a number, 1000 would render as 1,000 in many
				// locales. For i = 2 this appends #{currentUserIds[2]}, which MyBatis binds to the
				// third list element.
				sql.append(mf.format(new Object[]{i + ""}));
				if (i < currentUserIds.size() - 1) {
					sql.append(",");
				}
			}
			sql.append(")");
		}
		sql.append(")");

		if (authRoleList != null && !authRoleList.isEmpty()) {
			for (AuthRole authRole : authRoleList) {
				// Role ids are written into the SQL as literal text rather than bound, one OR
				// clause per role; ids 7 and 9 add two clauses.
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
		// The "_ph_" + permissionId suffix is added before the shard lookup, so the shard service
		// receives the full share table name. The query lists the distinct target types shared for
		// one source with source_type 1, aliased targetType for result mapping.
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
		// Logs the resolved shard table and tenant at info level on every call.
		logger.info("---------------分表名:{},tenantKey:{}----------",tableName,tenantKey);
		StringBuilder sql = new StringBuilder();
		sql.append("select distinct target_type as targetType from ").append(tableName)
				.append(" where tenant_key = #{tenantKey} and ( delete_type = 0 OR delete_type IS NULL ) and source_type = 1 ");
		// A null or empty sourceIds list drops the IN clause, so the query then covers every
		// source_type 1 row of the tenant.
		if (sourceIds!=null&&!sourceIds.isEmpty()){
			sql.append(" and source_id in (");
			// The placeholders index sourceIds, so the mapper parameter must carry that name;
			// three ids yield #{sourceIds[0]},#{sourceIds[1]},#{sourceIds[2]}.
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
		// Same filters as getTargetTypeBySourceIds but also selects source_id, so the distinct
		// pairs let a caller group target types per source from one query.
		tableName = tableName + PERMISSION_SHARE_SUFFIX + permissionId;
		tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
		logger.info("---------------分表名:{},tenantKey:{}----------",tableName,tenantKey);
		StringBuilder sql = new StringBuilder();
		sql.append("select distinct source_id, target_type as targetType from ").append(tableName)
				.append(" where tenant_key = #{tenantKey} and ( delete_type = 0 OR delete_type IS NULL ) and source_type = 1 ");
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
		// Lookup by example: each non-null bean field adds an equality test, so fewer set fields
		// mean a broader match. The sec-level range and the permission_config_id presence test are
		// always applied.
		String tableName = permissionShareBean.getTableName() + PERMISSION_SHARE_SUFFIX
				+ permissionShareBean.getPermissionId();

		// Fallback order: the bean's own key, then TenantContext, then TenantRpcContext, then
		// InheritThreadLocalContainer; each later source is tried only while the key is still
		// empty.
		String tenantKey = permissionShareBean.getTenantKey();
		if (StringUtils.isEmpty(tenantKey)) {
			tenantKey = TenantContext.getCurrentTenantKey();
			if (StringUtils.isEmpty(tenantKey)) {
				tenantKey = TenantRpcContext.getTenantKey();
			}
			if (StringUtils.isEmpty(tenantKey)) {
				tenantKey = InheritThreadLocalContainer.get();
			}
			// The resolved key is written back because MyBatis binds #{tenantKey} from this same
			// bean after the method returns; without the write-back the filter would bind the
			// bean's empty value.
			permissionShareBean.setTenantKey(tenantKey);
		}
		// The shard is resolved after the fallback, so the chosen table and the bound tenant
		// filter use the same key.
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
		// Only the presence of permissionConfigId matters here, not its value: a set id restricts
		// the match to rows with any config id, an unset one to rows without. Config-generated and
		// manual shares are therefore never returned together.
		if (permissionShareBean.getPermissionConfigId() != null) {
			sbWhere += " and permission_config_id is not null ";
		} else {
			sbWhere += " and permission_config_id is null";
		}
		if (permissionShareBean.getPermissionConfigSourceId() != null) {
			sbWhere += " and permission_config_source_id = #{permissionConfigSourceId} ";
		}
		// Always appended, so the bean must carry both sec levels; a NULL bound value makes the
		// comparison unknown in SQL and no row matches. With min 10 and max 50, rows need
		// target_min_sec_level >= 10 and target_max_sec_level <= 50.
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
		// Else-if chain on permissionId: doc_s01 adds download and the external id, the two
		// external-id permissions add the external id, mainline_share adds the external id and
		// target_source_id, and the dimension ids add target_organization_id. Any other id selects
		// only the common columns.
		if ("doc_s01".equals(permissionShareBean.getPermissionId())) {
			sqlSelect += ",download,permission_external_id as permissionExternalId";
		} else if (hasPermissionExternalId(permissionShareBean.getPermissionId())){
			sqlSelect += ",permission_external_id as permissionExternalId";
		} else if ("mainline_share".equals(permissionShareBean.getPermissionId())){
			sqlSelect += ",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
		} else if (isDimensionPermissionId(permissionShareBean.getPermissionId())) {
			sqlSelect += ",target_organization_id as targetOrganizationId";
		}



		// The MyBatis SQL builder renders SELECT, FROM and WHERE with the condition wrapped in
		// parentheses, so the string-built conditions stay grouped as one expression.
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
		// Same filters as hasPermissionShare plus an optional creator test, but every placeholder
		// is written as permissionShareBean.x. The mapper must therefore expose the bean under the
		// parameter name permissionShareBean.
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
			// Writing the key back lets #{permissionShareBean.tenantKey} resolve to the fallback
			// value.
			permissionShareBean.setTenantKey(tenantKey);
		}
		tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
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
		// Same sec-level range as hasPermissionShare, addressed through the named parameter; both
		// bounds must be set for any row to match.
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
		// Fetches one row by id; the tenant fallback and write-back work as in hasPermissionShare.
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

		// Only the tenant, soft-delete and id tests apply here; every other bean field is ignored.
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

    /**
     * Stricter variant of hasPermissionShare: config id and both sec levels are compared for
     * equality instead of presence or range, and target_source_id, download and creator can narrow
     * the match further.
     */
    public String hasPermissionShareByAdd(final PermissionShareBean permissionShareBean) {
        String tableName = permissionShareBean.getTableName()+"_ph_"+permissionShareBean.getPermissionId();
        String tenantKey=permissionShareBean.getTenantKey();

        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantContext.getCurrentTenantKey();
            if (StringUtils.isEmpty(tenantKey)) {
                tenantKey = TenantRpcContext.getTenantKey();
            }
            if (StringUtils.isEmpty(tenantKey)) {
                tenantKey = InheritThreadLocalContainer.get();
            }
            permissionShareBean.setTenantKey(tenantKey);
        }
        tableName=I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey,tableName);

        String sbWhere = "tenant_key = #{tenantKey} and ( delete_type = 0 OR delete_type IS NULL ) ";

        if(permissionShareBean.getId() != null) {
            sbWhere += " and id = #{id} ";
        }
        if(permissionShareBean.getSourceType() != null) {
            sbWhere += " and source_type = #{sourceType} ";
        }
        if(permissionShareBean.getSourceId() != null) {
            sbWhere += " and source_id = #{sourceId} ";
        }
        if(permissionShareBean.getTargetType() != null) {
            sbWhere += " and target_type = #{targetType} ";
        }
        if(permissionShareBean.getTargetId() != null) {
            sbWhere += " and target_id = #{targetId} ";
        }
        if(permissionShareBean.getPermissionType() != null) {
            sbWhere += " and permission_type = #{permissionType} ";
        }
        if(permissionShareBean.getSourceSubId() != null) {
            sbWhere += " and source_sub_id = #{sourceSubId} ";
        }
        if(permissionShareBean.getTargetSubId() != null) {
            sbWhere += " and target_sub_id = #{targetSubId} ";
        }
        if(permissionShareBean.getSourceOriginId() != null) {
            sbWhere += " and source_origin_id = #{sourceOriginId} ";
        }
        // Unlike hasPermissionShare, a set permissionConfigId is matched by its value, so rows
        // produced by another config do not match.
        if(permissionShareBean.getPermissionConfigId() != null) {
            sbWhere += " and permission_config_id = #{permissionConfigId} ";
        }else{
            sbWhere += " and permission_config_id is null";
        }
        if(permissionShareBean.getPermissionConfigSourceId() != null) {
            sbWhere += " and permission_config_source_id = #{permissionConfigSourceId} ";
        }

        // Exact equality on both sec levels: with min 10 and max 50 only rows stored with exactly
        // 10 and 50 match, not rows with a narrower range.
        sbWhere += " and target_min_sec_level = #{targetMinSecLevel} " +
                "and target_max_sec_level = #{targetMaxSecLevel} ";

        if(permissionShareBean.getTargetRoleLevel() != null) {
            sbWhere += " and target_role_level = #{targetRoleLevel} ";
        }
        if(permissionShareBean.getTargetStationBsId() != null) {
            sbWhere += " and target_station_bs_id = #{targetStationBsId}";
        }
        // Set only by callers that track a target source; the column is written by the
        // mainline_share insert branch.
        if (permissionShareBean.getTargetSourceId() != null){
            sbWhere += " and target_source_id = #{targetSourceId}";
        }
        // download is filtered by the isFilterDownload flag, not by its own nullness; with the
        // flag on and a null download, the bound NULL compares unknown and nothing matches.
        if(permissionShareBean.isFilterDownload()){
            sbWhere += " and download = #{download}";
        }
        if(permissionShareBean.getCreator() != null){
            sbWhere += " and creator = #{creator}";
        }

        String sqlSelect = "id,module_id as moduleId," +
                "source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId," +
                "source_sub_id as sourceSubId," +
                "source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel," +
                "source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel," +
                "source_organization_dimension as sourceOrganizationDimension," +
                "target_type as targetType,target_id as targetId,target_sub_id as targetSubId," +
                "target_min_sec_level as targetMinSecLevel," +
                "target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel," +
                "target_station_bs_id as targetStationBsId," +
                "target_role_level as targetRoleLevel," +
                "target_organization_dimension as targetOrganizationDimension," +
                "target_subordinate_include as targetSubordinateInclude," +
                "permission_type as permissionType,permission_config_id as permissionConfigId," +
                "permission_config_source_id as permissionConfigSourceId," +
                "tenant_key as tenantKey," +
                "create_time as createTime,update_time as updateTime," +
                "creator,create_time,update_time,source_create_time as sourceCreateTime";

        if ("doc_s01".equals(permissionShareBean.getPermissionId())) {
            sqlSelect += ",download,permission_external_id as permissionExternalId";
        }else if (this.hasPermissionExternalId(permissionShareBean.getPermissionId())){
            sqlSelect += ",permission_external_id as permissionExternalId";
        }else if ("mainline_share".equals(permissionShareBean.getPermissionId())){
            sqlSelect += ",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
        }else if (isDimensionPermissionId(permissionShareBean.getPermissionId())){
            sqlSelect += ",target_organization_id as targetOrganizationId";
        }

        SQL sql = new SQL();
        sql.SELECT(sqlSelect).FROM(tableName).WHERE(sbWhere);

        return sql.toString();
    }

    /**
     * Builds one INSERT for a single bean. The column set depends on permissionId, and each column
     * array pairs with its placeholder array by position, so a column added to one must be added
     * to the other at the same index.
     */
    public String addPermissionShare(final PermissionShareBean permissionShareBean){
        SQL sql = new SQL();
        String tableName = permissionShareBean.getTableName()+"_ph_"+permissionShareBean.getPermissionId();
        // Uses the bean's tenant key as given, with no context fallback, for the shard lookup;
        // #{tenantKey} in the values also binds the bean's value.
        tableName=I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(permissionShareBean.getTenantKey(),tableName);

        // Default columns for ids outside the special families below. delete_type comes from
        // #{deleteType}, and the readers here only see rows whose value is 0 or NULL.
        String[] insertColumns = {"id",
                "module_id",
                "tenant_key",
                "source_type",
                "source_id",
                "source_origin_id",
                "source_sub_id",
                "source_create_time",
                "source_min_sec_level",
                "source_max_sec_level",
                "source_station_level",
                "source_role_level",
                "source_organization_dimension",
                "target_type",
                "target_id",
                "target_sub_id",
                "target_min_sec_level",
                "target_max_sec_level",
                "target_station_level",
                "target_station_bs_id",
                "target_role_level",
                "target_organization_dimension",
                "permission_type",
                "create_time",
                "update_time",
                "creator",
                "delete_type",
                "permission_config_id",
                "permission_config_source_id"};
        String[] insertValues = {"#{id}",
                "#{moduleId}",
                "#{tenantKey}",
                "#{sourceType}",
                "#{sourceId}",
                "#{sourceOriginId}",
                "#{sourceSubId}",
                "#{sourceCreateTime}",
                "#{sourceMinSecLevel}",
                "#{sourceMaxSecLevel}",
                "#{sourceStationLevel}",
                "#{sourceRoleLevel}",
                "#{sourceOrganizationDimension}",
                "#{targetType}",
                "#{targetId}",
                "#{targetSubId}",
                "#{targetMinSecLevel}",
                "#{targetMaxSecLevel}",
                "#{targetStationLevel}",
                "#{targetStationBsId}",
                "#{targetRoleLevel}",
                "#{targetOrganizationDimension}",
                "#{permissionType}",
                "#{createTime}",
                "#{updateTime}",
                "#{creator}",
                "#{deleteType}",
                "#{permissionConfigId}",
                "#{permissionConfigSourceId}"};

        // doc_s01 also stores download, the external id and permission_source_creator_id;
        // updateCreator later matches rows by that last column.
        if ("doc_s01".equals(permissionShareBean.getPermissionId())) {
            insertColumns = new String[]{"id",
                    "module_id",
                    "tenant_key",
                    "source_type",
                    "source_id",
                    "source_origin_id",
                    "source_sub_id",
                    "source_create_time",
                    "source_min_sec_level",
                    "source_max_sec_level",
                    "source_station_level",
                    "source_role_level",
                    "source_organization_dimension",
                    "target_type",
                    "target_id",
                    "target_sub_id",
                    "target_min_sec_level",
                    "target_max_sec_level",
                    "target_station_level",
                    "target_station_bs_id",
                    "target_role_level",
                    "target_organization_dimension",
                    "permission_type",
                    "create_time",
                    "update_time",
                    "creator",
                    "delete_type",
                    "permission_config_id",
                    "permission_config_source_id",
                    "download",
                    "permission_external_id",
                    "permission_source_creator_id"};
            insertValues = new String[]{"#{id}",
                    "#{moduleId}",
                    "#{tenantKey}",
                    "#{sourceType}",
                    "#{sourceId}",
                    "#{sourceOriginId}",
                    "#{sourceSubId}",
                    "#{sourceCreateTime}",
                    "#{sourceMinSecLevel}",
                    "#{sourceMaxSecLevel}",
                    "#{sourceStationLevel}",
                    "#{sourceRoleLevel}",
                    "#{sourceOrganizationDimension}",
                    "#{targetType}",
                    "#{targetId}",
                    "#{targetSubId}",
                    "#{targetMinSecLevel}",
                    "#{targetMaxSecLevel}",
                    "#{targetStationLevel}",
                    "#{targetStationBsId}",
                    "#{targetRoleLevel}",
                    "#{targetOrganizationDimension}",
                    "#{permissionType}",
                    "#{createTime}",
                    "#{updateTime}",
                    "#{creator}",
                    "#{deleteType}",
                    "#{permissionConfigId}",
                    "#{permissionConfigSourceId}",
                    "#{download}",
                    "#{permissionExternalId}",
                    "#{permissionSourceCreatorId}"};
        }else if (this.hasPermissionExternalId(permissionShareBean.getPermissionId())||this.isEbdfPermissionId(permissionShareBean.getPermissionId())){
            // Reached for the external-id permissions and any id accepted by isEbdfPermissionId.
            // Because this test runs before the e-builder branch, the plain id ebdf, which both
            // predicates accept, stores permission_external_id and not target_organization_id.
            insertColumns = new String[]{"id",
                    "module_id",
                    "tenant_key",
                    "source_type",
                    "source_id",
                    "source_origin_id",
                    "source_sub_id",
                    "source_create_time",
                    "source_min_sec_level",
                    "source_max_sec_level",
                    "source_station_level",
                    "source_role_level",
                    "source_organization_dimension",
                    "target_type",
                    "target_id",
                    "target_sub_id",
                    "target_min_sec_level",
                    "target_max_sec_level",
                    "target_station_level",
                    "target_station_bs_id",
                    "target_role_level",
                    "target_organization_dimension",
                    "permission_type",
                    "create_time",
                    "update_time",
                    "creator",
                    "delete_type",
                    "permission_config_id",
                    "permission_config_source_id",
                    "permission_external_id"};
            insertValues = new String[]{"#{id}",
                    "#{moduleId}",
                    "#{tenantKey}",
                    "#{sourceType}",
                    "#{sourceId}",
                    "#{sourceOriginId}",
                    "#{sourceSubId}",
                    "#{sourceCreateTime}",
                    "#{sourceMinSecLevel}",
                    "#{sourceMaxSecLevel}",
                    "#{sourceStationLevel}",
                    "#{sourceRoleLevel}",
                    "#{sourceOrganizationDimension}",
                    "#{targetType}",
                    "#{targetId}",
                    "#{targetSubId}",
                    "#{targetMinSecLevel}",
                    "#{targetMaxSecLevel}",
                    "#{targetStationLevel}",
                    "#{targetStationBsId}",
                    "#{targetRoleLevel}",
                    "#{targetOrganizationDimension}",
                    "#{permissionType}",
                    "#{createTime}",
                    "#{updateTime}",
                    "#{creator}",
                    "#{deleteType}",
                    "#{permissionConfigId}",
                    "#{permissionConfigSourceId}",
                    "#{permissionExternalId}"};
        }else if ("mainline_share".equals(permissionShareBean.getPermissionId())) {
            // mainline_share stores the external id and target_source_id, the column that
            // hasPermissionShareByAdd and findPermissionByPage can filter on.
            insertColumns = new String[]{"id",
                    "module_id",
                    "tenant_key",
                    "source_type",
                    "source_id",
                    "source_origin_id",
                    "source_sub_id",
                    "source_create_time",
                    "source_min_sec_level",
                    "source_max_sec_level",
                    "source_station_level",
                    "source_role_level",
                    "source_organization_dimension",
                    "target_type",
                    "target_id",
                    "target_sub_id",
                    "target_min_sec_level",
                    "target_max_sec_level",
                    "target_station_level",
                    "target_station_bs_id",
                    "target_role_level",
                    "target_organization_dimension",
                    "permission_type",
                    "create_time",
                    "update_time",
                    "creator",
                    "delete_type",
                    "permission_config_id",
                    "permission_config_source_id",
                    "permission_external_id",
                    "target_source_id"};
            insertValues = new String[]{"#{id}",
                    "#{moduleId}",
                    "#{tenantKey}",
                    "#{sourceType}",
                    "#{sourceId}",
                    "#{sourceOriginId}",
                    "#{sourceSubId}",
                    "#{sourceCreateTime}",
                    "#{sourceMinSecLevel}",
                    "#{sourceMaxSecLevel}",
                    "#{sourceStationLevel}",
                    "#{sourceRoleLevel}",
                    "#{sourceOrganizationDimension}",
                    "#{targetType}",
                    "#{targetId}",
                    "#{targetSubId}",
                    "#{targetMinSecLevel}",
                    "#{targetMaxSecLevel}",
                    "#{targetStationLevel}",
                    "#{targetStationBsId}",
                    "#{targetRoleLevel}",
                    "#{targetOrganizationDimension}",
                    "#{permissionType}",
                    "#{createTime}",
                    "#{updateTime}",
                    "#{creator}",
                    "#{deleteType}",
                    "#{permissionConfigId}",
                    "#{permissionConfigSourceId}",
                    "#{permissionExternalId}",
                    "#{targetSourceId}"};
        }else if (isEbuilderPermissionId(permissionShareBean.getPermissionId())||this.isDimensionPermissionId(permissionShareBean.getPermissionId())) {
            // E-builder and dimension ids store target_organization_id after the common columns.
            insertColumns = new String[]{"id",
                    "module_id",
                    "tenant_key",
                    "source_type",
                    "source_id",
                    "source_origin_id",
                    "source_sub_id",
                    "source_create_time",
                    "source_min_sec_level",
                    "source_max_sec_level",
                    "source_station_level",
                    "source_role_level",
                    "source_organization_dimension",
                    "target_type",
                    "target_id",
                    "target_sub_id",
                    "target_min_sec_level",
                    "target_max_sec_level",
                    "target_station_level",
                    "target_station_bs_id",
                    "target_role_level",
                    "target_organization_dimension",
                    "permission_type",
                    "create_time",
                    "update_time",
                    "creator",
                    "delete_type",
                    "permission_config_id",
                    "permission_config_source_id",
                    "target_organization_id"};
            insertValues = new String[]{"#{id}",
                    "#{moduleId}",
                    "#{tenantKey}",
                    "#{sourceType}",
                    "#{sourceId}",
                    "#{sourceOriginId}",
                    "#{sourceSubId}",
                    "#{sourceCreateTime}",
                    "#{sourceMinSecLevel}",
                    "#{sourceMaxSecLevel}",
                    "#{sourceStationLevel}",
                    "#{sourceRoleLevel}",
                    "#{sourceOrganizationDimension}",
                    "#{targetType}",
                    "#{targetId}",
                    "#{targetSubId}",
                    "#{targetMinSecLevel}",
                    "#{targetMaxSecLevel}",
                    "#{targetStationLevel}",
                    "#{targetStationBsId}",
                    "#{targetRoleLevel}",
                    "#{targetOrganizationDimension}",
                    "#{permissionType}",
                    "#{createTime}",
                    "#{updateTime}",
                    "#{creator}",
                    "#{deleteType}",
                    "#{permissionConfigId}",
                    "#{permissionConfigSourceId},#{targetOrganizationId}"};
        }

        // When the bean enables the extension, permission_extend and #{permissionExtend} are
        // appended last to both arrays. Arrays have a fixed size, so each is copied into an
        // ArrayList, extended and copied back into a new array.
        if(permissionShareBean.isEnableExtend()) {
            List<String> insertColumnsList = new ArrayList<>(Arrays.asList(insertColumns));
            insertColumnsList.add("permission_extend");
            insertColumns = new String[insertColumnsList.size()];
            insertColumnsList.toArray(insertColumns);
            List<String> insertValuesList = new ArrayList<>(Arrays.asList(insertValues));
            insertValuesList.add("#{permissionExtend}");
            insertValues = new String[insertValuesList.size()];
            insertValuesList.toArray(insertValues);
        }


        // INTO_COLUMNS and INTO_VALUES list their arguments comma-separated, producing INSERT INTO
        // table (columns) VALUES (placeholders).
        sql.INSERT_INTO(tableName).INTO_COLUMNS(insertColumns).INTO_VALUES(insertValues);

        return sql.toString();
    }

    /**
     * Accepts only customer and crmexternal; a null id returns false because the literals are the
     * receivers of equals.
     */
    public Boolean hasPermissionExternalId(String permissionId) {
        if("customer".equals(permissionId) ||
                "crmexternal".equals(permissionId)){
            return true;
        }
        return false;
    }

    /**
     * Membership test for four ids; null returns false. participants_setting, calendar_share and
     * setting_share also pass isEbuilderPermissionId, which matters where a branch checks one
     * predicate but not the other.
     */
    public Boolean isDimensionPermissionId(String permissionId) {
        if("participants_setting".equals(permissionId) ||
                "participants_cus".equals(permissionId) ||
                "calendar_share".equals(permissionId)||
                "setting_share".equals(permissionId)){
            return true;
        }
        return false;
    }

    /**
     * Membership test for five ids; per_cus and ebdf pass here but not isDimensionPermissionId,
     * while participants_cus passes there but not here.
     */
    public Boolean isEbuilderPermissionId(String permissionId) {
        if("calendar_share".equals(permissionId) ||
                "setting_share".equals(permissionId) ||
                "per_cus".equals(permissionId) ||
                "ebdf".equals(permissionId) ||
                "participants_setting".equals(permissionId)){
            return true;
        }
        return false;
    }

    /**
     * Accepts ids that start with ebdf and, once every ebdf occurrence is removed, leave an
     * optional sign followed by digits. Traces: ebdf12 reduces to 12 and passes; ebdf alone
     * reduces to an empty string, which the pattern also matches; ebdfx1 reduces to x1 and fails;
     * xebdf1 fails the prefix test. A null id throws NullPointerException at startsWith.
     */
    public Boolean isEbdfPermissionId(String permissionId) {
        Boolean flag = true;
        if (permissionId.startsWith("ebdf")) {
            flag = true;
        } else {
            flag = false;
        }

        // replace removes every occurrence, not only the prefix, so ebdf1ebdf2 reduces to 12 and
        // passes.
        String replace = permissionId.replace("ebdf", "");
        // Compiled on each call; matches() must cover the whole remainder, and * also allows zero
        // digits.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        boolean qq = pattern.matcher(replace).matches();

        if (qq == false) {
            flag = false;
        }
        return flag;

    }


    /**
     * Multi-row insert for a batch. Table, permission family and tenant all come from the first
     * bean, so every bean in the list must share them; an empty list throws
     * IndexOutOfBoundsException at get(0).
     */
    public String addPermissionShares(List<PermissionShareBean> permissionShareBeans) {
        // The first bean's tenant key is used as given, with no context fallback.
        PermissionShareBean permissionShareBean = permissionShareBeans.get(0);
        StringBuilder sb = new StringBuilder();
        String permissionId = permissionShareBean.getPermissionId();
        String tableName = permissionShareBean.getTableName() + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(permissionShareBean.getTenantKey(), tableName);

        // Row template in which {0} stands for the list index: index 3 yields
        // (#{list[3].id},#{list[3].moduleId},...), so the beans must be bound under the name list.
        // The placeholder order must match insertColumns below.
        String mfStr = "(#'{'list[{0}].id},#'{'list[{0}].moduleId},#'{'list[{0}].tenantKey},#'{'list[{0}].sourceType}," +
                "#'{'list[{0}].sourceId},#'{'list[{0}].sourceOriginId},#'{'list[{0}].sourceSubId},#'{'list[{0}].sourceCreateTime}" +
                ",#'{'list[{0}].sourceMinSecLevel},#'{'list[{0}].sourceMaxSecLevel},#'{'list[{0}].sourceStationLevel}" +
                ",#'{'list[{0}].sourceRoleLevel},#'{'list[{0}].sourceOrganizationDimension},#'{'list[{0}].targetType}" +
                ",#'{'list[{0}].targetId},#'{'list[{0}].targetSubId},#'{'list[{0}].targetMinSecLevel}" +
                ",#'{'list[{0}].targetMaxSecLevel},#'{'list[{0}].targetStationLevel},#'{'list[{0}].targetStationBsId}" +
                ",#'{'list[{0}].targetRoleLevel},#'{'list[{0}].targetOrganizationDimension},#'{'list[{0}].permissionType}" +
                ",#'{'list[{0}].createTime},#'{'list[{0}].updateTime},#'{'list[{0}].creator},#'{'list[{0}].deleteType},#'{'list[{0}].permissionConfigId},#'{'list[{0}].permissionConfigSourceId}" +
                ")";
        String insertColumns = "id, module_id, tenant_key, source_type, source_id, source_origin_id, source_sub_id," +
                "source_create_time," +
                "source_min_sec_level," +
                "source_max_sec_level," +
                "source_station_level, source_role_level, source_organization_dimension," +
                "target_type, target_id, target_sub_id, " +
                "target_min_sec_level, target_max_sec_level," +
                "target_station_level," +
                "target_station_bs_id," +
                "target_role_level, target_organization_dimension," +
                "permission_type, " +
                "create_time, update_time, creator, delete_type, permission_config_id, permission_config_source_id";

        // Family selection mirrors addPermissionShare: doc_s01 adds download, external id and
        // source creator id. Ids that are neither external, mainline_share nor ebdf-style go to
        // the organization check, and the remaining ids store the external id.
        if ("doc_s01".equals(permissionId)) {
            mfStr = "(#'{'list[{0}].id},#'{'list[{0}].moduleId},#'{'list[{0}].tenantKey},#'{'list[{0}].sourceType}," +
                    "#'{'list[{0}].sourceId},#'{'list[{0}].sourceOriginId},#'{'list[{0}].sourceSubId},#'{'list[{0}].sourceCreateTime}" +
                    ",#'{'list[{0}].sourceMinSecLevel},#'{'list[{0}].sourceMaxSecLevel},#'{'list[{0}].sourceStationLevel}" +
                    ",#'{'list[{0}].sourceRoleLevel},#'{'list[{0}].sourceOrganizationDimension},#'{'list[{0}].targetType}" +
                    ",#'{'list[{0}].targetId},#'{'list[{0}].targetSubId},#'{'list[{0}].targetMinSecLevel}" +
                    ",#'{'list[{0}].targetMaxSecLevel},#'{'list[{0}].targetStationLevel},#'{'list[{0}].targetStationBsId}" +
                    ",#'{'list[{0}].targetRoleLevel},#'{'list[{0}].targetOrganizationDimension},#'{'list[{0}].permissionType}" +
                    ",#'{'list[{0}].createTime},#'{'list[{0}].updateTime},#'{'list[{0}].creator},#'{'list[{0}].deleteType},#'{'list[{0}].permissionConfigId},#'{'list[{0}].permissionConfigSourceId},#'{'list[{0}].download}," +
                    "#'{'list[{0}].permissionExternalId},#'{'list[{0}].permissionSourceCreatorId}" +
                    ")";
            insertColumns = insertColumns +
                    "," +
                    "download,permission_external_id,permission_source_creator_id";
        } else if (!hasPermissionExternalId(permissionId) && !"mainline_share".equals(permissionId) && !isEbdfPermissionId(permissionShareBean.getPermissionId())) {
            // Inside the plain branch, e-builder or dimension ids add target_organization_id; any
            // other id keeps the default template and columns.
            if (isEbuilderPermissionId(permissionShareBean.getPermissionId()) || isDimensionPermissionId(permissionShareBean.getPermissionId())) {
                mfStr = "(#'{'list[{0}].id},#'{'list[{0}].moduleId},#'{'list[{0}].tenantKey},#'{'list[{0}].sourceType}," +
                        "#'{'list[{0}].sourceId},#'{'list[{0}].sourceOriginId},#'{'list[{0}].sourceSubId},#'{'list[{0}].sourceCreateTime}" +
                        ",#'{'list[{0}].sourceMinSecLevel},#'{'list[{0}].sourceMaxSecLevel},#'{'list[{0}].sourceStationLevel}" +
                        ",#'{'list[{0}].sourceRoleLevel},#'{'list[{0}].sourceOrganizationDimension},#'{'list[{0}].targetType}" +
                        ",#'{'list[{0}].targetId},#'{'list[{0}].targetSubId},#'{'list[{0}].targetMinSecLevel}" +
                        ",#'{'list[{0}].targetMaxSecLevel},#'{'list[{0}].targetStationLevel},#'{'list[{0}].targetStationBsId}" +
                        ",#'{'list[{0}].targetRoleLevel},#'{'list[{0}].targetOrganizationDimension},#'{'list[{0}].permissionType}" +
                        ",#'{'list[{0}].createTime},#'{'list[{0}].updateTime},#'{'list[{0}].creator},#'{'list[{0}].deleteType},#'{'list[{0}].permissionConfigId},#'{'list[{0}].permissionConfigSourceId},#'{'list[{0}].targetOrganizationId}" +
                        ")";
                insertColumns = insertColumns +
                        "," +
                        "target_organization_id";
            }
        }else{
            // External-id, mainline_share and ebdf-style ids share this template. The closing
            // parenthesis is left off so mainline_share can append targetSourceId first; it is
            // closed just below.
            mfStr = "(#'{'list[{0}].id},#'{'list[{0}].moduleId},#'{'list[{0}].tenantKey},#'{'list[{0}].sourceType}," +
                    "#'{'list[{0}].sourceId},#'{'list[{0}].sourceOriginId},#'{'list[{0}].sourceSubId},#'{'list[{0}].sourceCreateTime}" +
                    ",#'{'list[{0}].sourceMinSecLevel},#'{'list[{0}].sourceMaxSecLevel},#'{'list[{0}].sourceStationLevel}" +
                    ",#'{'list[{0}].sourceRoleLevel},#'{'list[{0}].sourceOrganizationDimension},#'{'list[{0}].targetType}" +
                    ",#'{'list[{0}].targetId},#'{'list[{0}].targetSubId},#'{'list[{0}].targetMinSecLevel}" +
                    ",#'{'list[{0}].targetMaxSecLevel},#'{'list[{0}].targetStationLevel},#'{'list[{0}].targetStationBsId}" +
                    ",#'{'list[{0}].targetRoleLevel},#'{'list[{0}].targetOrganizationDimension},#'{'list[{0}].permissionType}" +
                    ",#'{'list[{0}].createTime},#'{'list[{0}].updateTime},#'{'list[{0}].creator},#'{'list[{0}].deleteType},#'{'list[{0}].permissionConfigId},#'{'list[{0}].permissionConfigSourceId},#'{'list[{0}].permissionExternalId}";

             if("mainline_share".equals(permissionId)){
                 mfStr += ",#'{'list[{0}].targetSourceId}";
             }
            mfStr += ")";

            insertColumns = insertColumns +
                    "," +
                    "permission_external_id";

            // Appended last so the column lines up with the targetSourceId placeholder added to
            // the template above.
            if("mainline_share".equals(permissionId)){
                insertColumns = insertColumns +
                        "," +
                        "target_source_id";
            }
        }

        // One MessageFormat is built from the chosen template and reused for every row.
        MessageFormat mf = new MessageFormat(mfStr);

        // The dialect is read from a static field on each call, so the value held at that moment
        // decides the syntax.
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        // For st, oracle and oscar each row gets its own INTO clause inside INSERT ALL, closed by
        // a SELECT from dual. Two beans give insert all  into T(cols) values (row0) into T(cols)
        // values (row1)select 1 from dual.
        if ("st".equals(databaseId) || "oracle".equals(databaseId)|| "oscar".equals(databaseId)) {
            sb.append("insert all ");
            for (int i = 0; i < permissionShareBeans.size(); i++) {
                sb.append(" into ").append(tableName).append("(").append(insertColumns).append(") values ");
                sb.append(mf.format(new Object[]{i + ""}));
            }
            sb.append("select 1 from dual");
        } else {
            // Other dialects get a single INSERT with a comma-separated VALUES list; two beans
            // give insert into T(cols) values (row0),(row1).
            sb.append("insert into ").append(tableName).append("(").append(insertColumns).append(") values ");
            for (int i = 0; i < permissionShareBeans.size(); i++) {
                sb.append(mf.format(new Object[]{i + ""}));
                if (i < permissionShareBeans.size() - 1) {
                    sb.append(",");
                }
            }
        }

        return sb.toString();
    }

    /**
     * Produces the current time as SQL text to inline into UPDATE statements instead of a bound
     * parameter; the clock is read when the SQL is built, not when it runs.
     */
    private String getUpdateTimeValue() {
        Timestamp updateTimestamp = new Timestamp(new Date().getTime());
        // Timestamp.toString() gives the date, the time and one to three fractional digits here,
        // since the value comes from millisecond time; it is wrapped in quotes as a string
        // literal.
        String updateTimestampSql = "'" + updateTimestamp + "'";
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        //兼容oracle 如果需要新增其它数据库的配置，可以在这里添加
        if ("oracle".equals(databaseId)) {
            // Oracle gets an explicit to_timestamp with a three-digit fraction mask; every other
            // dialect, st and oscar included, receives the bare quoted literal.
            updateTimestampSql = "to_timestamp('" + updateTimestamp + "' ,'yyyy-mm-dd hh24:mi:ss.ff3') ";
        }
        return updateTimestampSql;
    }

    /**
     * 逻辑删除单个或多个分享记录
     */
    public String deleteByIdList(List<Long> idList, String tableName, String permissionId, String tenantKey) {
        // Soft-deletes by primary key: rows get delete_type 3 and a fresh update_time, and stay in
        // the table.
        tableName = tableName + "_ph_" + permissionId;
        // Fallback order is TenantContext, TenantRpcContext, InheritThreadLocalContainer. The
        // local key only chooses the shard; #{tenantKey} binds the mapper's own tenantKey
        // argument, which these reassignments do not change.
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = InheritThreadLocalContainer.get();
        }
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sb = new StringBuilder();
        sb.append("update ")
                .append(tableName)
                .append(" set delete_type = 3,")
                .append("update_time = ")
                .append(getUpdateTimeValue())
                .append(" where tenant_key = #{tenantKey} ");
        // Lists of up to 1000 ids are bound through placeholders; longer lists are split into
        // chunks of 1000 that are ORed together, so no single IN list exceeds that size.
        int batch = 1_000;
        int size = idList.size();
        if (size <= batch) {
            // 小于等于最大批次，单次处理
            sb.append(" and id in ( ");
            MessageFormat mf1 = new MessageFormat("#'{'idList[{0}]}");
            for (int i = 0; i < idList.size(); i++) {
                sb.append(mf1.format(new Object[]{i + ""}));
                if (i < idList.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append(")");
        } else {
            // 超过最大批次 批量处理
            int mod = size % batch;
            // The chunk count rounds up: 2500 ids give 2500 / 1000 = 2 full chunks plus one for
            // the remainder 500, covering [0,1000), [1000,2000) and [2000,2500).
            int times = size / batch;
            if (mod > 0) {
                times += 1;
            }
            sb.append(" and (");
            for (int j = 0; j < times; j++) {
                int start = j * batch;
                int end = size;
                // Every chunk but the last ends at start + batch; the last runs to size, so it
                // holds the remainder, or a full batch when size divides evenly.
                if (j < times - 1) {
                    end = start + batch;
                }
                List<Long> tmpList = idList.subList(start, end);
                // In the chunked form the ids are written as literal numbers joined with commas
                // instead of placeholders; the list holds Long values, so only numbers and minus
                // signs reach the SQL.
                sb.append(" id in (").append(org.apache.commons.lang3.StringUtils.join(tmpList, ",")).append(")");
                if (j < times - 1) {
                    sb.append(" or ");
                }
            }
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Sets delete_type to the caller's value for the given ids, without batching. The list must be
     * non-empty, since an empty one leaves id in () with nothing inside.
     */
    public String updateDeleteType(List<Long> idList, String tableName, String permissionId, Integer deleteType, String tenantKey) {
        tableName = tableName + "_ph_" + permissionId;
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = InheritThreadLocalContainer.get();
        }
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sb = new StringBuilder();
        // Both delete_type and tenant are bound from the mapper's arguments; only update_time is
        // inlined.
        sb.append("update ")
                .append(tableName)
                .append(" set delete_type = #{deleteType}, ")
                .append("update_time = ")
                .append(getUpdateTimeValue())
                .append(" where tenant_key = #{tenantKey} and id in (");
        MessageFormat mf = new MessageFormat("#'{'idList[{0}]}");
        for (int i = 0; i < idList.size(); i++) {
            sb.append(mf.format(new Object[]{i + ""}));
            if (i < idList.size() - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Updates by source instead of by id. delete_type!=3 leaves rows already soft-deleted
     * untouched; under SQL three-valued logic, rows whose delete_type is NULL fail this test as
     * well and are not updated.
     */
    public String updateDeleteTypeBySourceIds(List<Long> sourceIds, String tableName, String permissionId, Integer deleteType, String tenantKey) {
        tableName = tableName + "_ph_" + permissionId;
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = InheritThreadLocalContainer.get();
        }
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sb = new StringBuilder();
        sb.append("update ")
                .append(tableName)
                .append(" set delete_type = #{deleteType}, ")
                .append("update_time = ")
                .append(getUpdateTimeValue())
                .append(" where tenant_key = #{tenantKey} and delete_type!=3 and source_id in (");
        MessageFormat mf = new MessageFormat("#'{'sourceIds[{0}]}");
        for (int i = 0; i < sourceIds.size(); i++) {
            sb.append(mf.format(new Object[]{i + ""}));
            if (i < sourceIds.size() - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Physical delete: rows are removed rather than marked, and no delete_type test applies, so
     * soft-deleted rows with these ids are removed too.
     */
    public String deleteCompletelyByIdList(List<Long> idList, String tableName, String permissionId, String tenantKey) {
        tableName = tableName + "_ph_" + permissionId;
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = InheritThreadLocalContainer.get();
        }
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sb = new StringBuilder();
        sb.append("delete from  ")
                .append(tableName)
                .append(" where tenant_key = #{tenantKey} and id in (");
        MessageFormat mf = new MessageFormat("#'{'idList[{0}]}");
        for (int i = 0; i < idList.size(); i++) {
            sb.append(mf.format(new Object[]{i + ""}));
            if (i < idList.size() - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Soft-deletes rows matching every non-null field listed below. The bean's own tenant key is
     * not consulted: the key comes from TenantContext, then TenantRpcContext, then
     * InheritThreadLocalContainer, and only chooses the shard.
     */
    public String deletePermission(PermissionShareBean permissionShareBean) {
        String tableName = permissionShareBean.getTableName() + "_ph_" + permissionShareBean.getPermissionId();
        String tenantKey = TenantContext.getCurrentTenantKey();
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = InheritThreadLocalContainer.get();
        }
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        // The WHERE text begins with exactly the literal compared against further down, so a
        // change to this prefix must be made in both places or the empty-filter check no longer
        // fires.
        StringBuilder sbWhere = new StringBuilder("tenant_key = #{tenantKey} ");
        // 以下默认不为空的字段，才拼where过滤
        Long id = permissionShareBean.getId();
        if (id != null)
            sbWhere.append(" and id = #{id} ");
        Integer sourceType = permissionShareBean.getSourceType();
        if (sourceType != null)
            sbWhere.append(" and source_type = #{sourceType} ");
        Long sourceId = permissionShareBean.getSourceId();
        if (sourceId != null)
            sbWhere.append(" and source_id = #{sourceId} ");
        Long sourceSubId = permissionShareBean.getSourceSubId();
        if (sourceSubId != null)
            sbWhere.append(" and source_sub_id = #{sourceSubId} ");
        Integer targetType = permissionShareBean.getTargetType();
        if (targetType != null)
            sbWhere.append(" and target_type = #{targetType} ");
        Long targetId = permissionShareBean.getTargetId();
        if (targetId != null)
            sbWhere.append(" and target_id = #{targetId} ");
        Long sourceOriginId = permissionShareBean.getSourceOriginId();
        if (sourceOriginId != null)
            sbWhere.append(" and source_origin_id = #{sourceOriginId} ");
        Long permissionConfigId = permissionShareBean.getPermissionConfigId();
        if (permissionConfigId != null)
            sbWhere.append(" and permission_config_id = #{permissionConfigId} ");
        Integer permissionType = permissionShareBean.getPermissionType();
        if (permissionType != null)
            sbWhere.append(" and permission_type = #{permissionType} ");
        Long permissionExternalId = permissionShareBean.getPermissionExternalId();
        if (permissionExternalId != null)
            sbWhere.append(" and permission_external_id = #{permissionExternalId} ");
        // 如果所有 where 条件都为空，则不允许删除
        if ("tenant_key = #{tenantKey} ".equals(sbWhere.toString())) {
            sbWhere.append(" and 1=-1 ");// 永远不执行删除
        }

        // Same soft-delete form as deleteByIdList: delete_type 3 plus an inlined timestamp,
        // followed by the collected conditions.
        StringBuilder sb = new StringBuilder();
        sb.append("update ")
                .append(tableName)
                .append(" set delete_type = 3, ")
                .append("update_time = ")
                .append(getUpdateTimeValue())
                .append(" where ").append(sbWhere);
        return sb.toString();
    }

    /**
     * Counts live share rows per source id. The tenant key only selects the shard and the WHERE
     * has no tenant_key test; its fallback skips TenantContext and starts with TenantRpcContext.
     */
    public String existsPermission(List<Long> sourceIdList, String tenantKey, String permissionId, String tableName) {
        tableName = tableName + "_ph_" + permissionId;
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = InheritThreadLocalContainer.get();
        }
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sb = new StringBuilder();
        sb.append("select  source_id,count(*) as count  from  ")
                .append(tableName)
                .append(" where  ( delete_type = 0 OR delete_type IS NULL ) and source_id in (");
        MessageFormat mf = new MessageFormat("#'{'sourceIdList[{0}]}");
        for (int i = 0; i < sourceIdList.size(); i++) {
            sb.append(mf.format(new Object[]{i + ""}));
            if (i < sourceIdList.size() - 1) {
                sb.append(",");
            }
        }
        // Grouping leaves out sources with no live rows instead of returning them with a count of
        // 0, so callers must treat a missing source as zero.
        sb.append(") group by source_id");
        return sb.toString();
    }

    /**
     * Maps share ids back to their distinct source ids; ids of soft-deleted rows contribute
     * nothing.
     */
    public String findSourceIdsByIdList(List<Long> idList, String tableName, String permissionId, String tenantKey) {
        tableName = tableName + "_ph_" + permissionId;
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = InheritThreadLocalContainer.get();
        }
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sb = new StringBuilder();
        sb.append("select distinct source_id as sourceId from  ")
                .append(tableName)
                .append(" where  ( delete_type = 0 OR delete_type IS NULL ) and tenant_key = #{tenantKey} and id in (");
        MessageFormat mf = new MessageFormat("#'{'idList[{0}]}");
        for (int i = 0; i < idList.size(); i++) {
            sb.append(mf.format(new Object[]{i + ""}));
            if (i < idList.size() - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Distinct target ids of one target type shared from a source; the tenant fallback only
     * affects the shard, while #{tenantKey} binds the argument.
     */
    public String getTargetIdBySourceId(Long sourceId, Integer targetType, String tableName, String permissionId, String tenantKey, Integer permissionType) {
        tableName = tableName + "_ph_" + permissionId;
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = InheritThreadLocalContainer.get();
        }
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sb = new StringBuilder();
        sb.append("select distinct target_id as targetId from  ")
                .append(tableName)
                .append(" where  ( delete_type = 0 OR delete_type IS NULL ) "
                        + " and target_type = #{targetType} and tenant_key = #{tenantKey} "
                        + " and source_id = #{sourceId} ");
        // permissionType narrows the result only when given.
        if (permissionType != null) {
            sb.append(" and permission_type = #{permissionType}");
        }
        return sb.toString();
    }


    
    /**
     * Chooses a single deletion key by priority and returns at the first one present:
     * permissionConfigId, then sourceOriginId, then id, then the sourceType and sourceId pair,
     * then the targetType and targetId pair. Once an earlier key is set, later fields are ignored;
     * when none is set, the method returns null instead of SQL.
     */
    public String delete(final PermissionShareBean permissionShareBean) {
        String tenantKey = permissionShareBean.getTenantKey();
        if (StringUtils.isEmpty(tenantKey)) {
            //未指定租户时，从当前上下文中获取租户

            tenantKey = TenantContext.getCurrentTenantKey();
            if (StringUtils.isEmpty(tenantKey)){
                tenantKey = TenantRpcContext.getTenantKey();
            }

            if (StringUtils.isEmpty(tenantKey)) {
                //尝试多策略获取一下
                tenantKey = InheritThreadLocalContainer.get();
            }

            permissionShareBean.setTenantKey(tenantKey);
        }

        SQL sql = new SQL();
        String tableName = permissionShareBean.getTableName() + "_ph_" + permissionShareBean.getPermissionId();
        //获取分表的表名
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);

        Long permissionConfigId = permissionShareBean.getPermissionConfigId();
        Long permissionConfigSourceId = permissionShareBean.getPermissionConfigSourceId();
        // Config branch: sourceSubId is preferred over the target pair, so with both set only
        // source_sub_id narrows the match.
        if (permissionConfigId != null) {
            Long sourceSubId = permissionShareBean.getSourceSubId();
            Integer targetType = permissionShareBean.getTargetType();
            Long targetId = permissionShareBean.getTargetId();
            String whereStr = " tenant_key = #{tenantKey} and permission_config_id = #{permissionConfigId} ";
            if (sourceSubId != null) {
                whereStr += "  and source_sub_id = #{sourceSubId} ";
            } else if (targetType != null && targetId != null) {
                whereStr += "  and target_id = #{targetId} and target_type = #{targetType} ";
            }
            if (permissionConfigSourceId != null) {
                whereStr += " and permission_config_source_id = #{permissionConfigSourceId}";
            }
            // delete_type 3 marks the rows deleted; update_time is the literal from
            // getUpdateTimeValue.
            sql.UPDATE(tableName).SET(" delete_type = 3, update_time = " + getUpdateTimeValue())
                    .WHERE(whereStr);
            return sql.toString();
        }

        // Reached only without a config id; matches every row carrying the same origin id.
        Long sourceOriginId = permissionShareBean.getSourceOriginId();
        if (sourceOriginId != null) {
            String whereStr = "tenant_key = #{tenantKey} and source_origin_id = #{sourceOriginId}";
            if (permissionConfigSourceId != null) {
                whereStr += " and permission_config_source_id = #{permissionConfigSourceId}";
            }
            sql.UPDATE(tableName).SET(" delete_type = 3, update_time = " + getUpdateTimeValue()).WHERE(whereStr);
            return sql.toString();
        }

        Long id = permissionShareBean.getId();
        if (id != null) {
            String whereStr = "tenant_key = #{tenantKey} and id = #{id}";
            if (permissionConfigSourceId != null) {
                whereStr += " and permission_config_source_id = #{permissionConfigSourceId}";
            }
            sql.UPDATE(tableName).SET(" delete_type = 3, update_time = " + getUpdateTimeValue()).WHERE(whereStr);
            return sql.toString();
        }

        Integer sourceType = permissionShareBean.getSourceType();
        Long sourceId = permissionShareBean.getSourceId();
        Integer targetType = permissionShareBean.getTargetType();
        Long targetId = permissionShareBean.getTargetId();
        Integer permissionType = permissionShareBean.getPermissionType();
        // Source branch: permissionType takes precedence over the target pair. Example: sourceType
        // 1, sourceId 5 and permissionType 3 give tests on tenant_key, source_id, source_type and
        // permission_type, even if a target is also set.
        if (sourceType != null && sourceId != null) {
            String whereStr = "tenant_key = #{tenantKey} and source_id = #{sourceId} and source_type = #{sourceType}";
            if (permissionType != null) {
                whereStr += " and permission_type = #{permissionType}";
            } else if (targetType != null && targetId != null) {
                whereStr += " and target_id = #{targetId} and target_type = #{targetType}";
            }

            if (permissionConfigSourceId != null) {
                whereStr += " and permission_config_source_id = #{permissionConfigSourceId}";
            }
            sql.UPDATE(tableName).SET(" delete_type = 3, update_time = " + getUpdateTimeValue()).WHERE(whereStr);
            return sql.toString();
        } else if (targetType != null && targetId != null) {
            String whereStr = "tenant_key = #{tenantKey} and target_id = #{targetId} and target_type = #{targetType}";

            if (permissionConfigSourceId != null) {
                whereStr += " and permission_config_source_id = #{permissionConfigSourceId}";
            }
            sql.UPDATE(tableName).SET(" delete_type = 3, update_time = " + getUpdateTimeValue()).WHERE(whereStr);
            return sql.toString();
        }
        // Returning null signals that the bean held no field this method can delete by.
        return null;
    }


    /**
     * Soft-deletes rows matching all non-null fields at once, unlike delete, which uses a single
     * key by priority. With no field set, the WHERE keeps only the tenant test and marks every row
     * of that tenant in the table.
     */
    public String deleteNew(final PermissionShareBean permissionShareBean) {
        String tenantKey = permissionShareBean.getTenantKey();
        if (StringUtils.isEmpty(tenantKey)) {
            //未指定租户时，从当前上下文中获取租户

            tenantKey = TenantContext.getCurrentTenantKey();
            if (StringUtils.isEmpty(tenantKey)){
                tenantKey = TenantRpcContext.getTenantKey();
            }

            if (StringUtils.isEmpty(tenantKey)) {
                //尝试多策略获取一下
                tenantKey = InheritThreadLocalContainer.get();
            }

            permissionShareBean.setTenantKey(tenantKey);
        }

        StringBuilder sbWhere = new StringBuilder("tenant_key = #{tenantKey} ");
        Long id = permissionShareBean.getId();
        if (id != null) {
            sbWhere.append(" and id = #{id} ");
        }
        Long permissionConfigId = permissionShareBean.getPermissionConfigId();
        if (permissionConfigId != null) {
            sbWhere.append(" and permission_config_id = #{permissionConfigId} ");
        }
        Long permissionConfigSourceId = permissionShareBean.getPermissionConfigSourceId();
        if (permissionConfigSourceId != null) {
            sbWhere.append(" and permission_config_source_id = #{permissionConfigSourceId} ");
        }
        Integer sourceType = permissionShareBean.getSourceType();
        if (sourceType != null) {
            sbWhere.append(" and source_type = #{sourceType} ");
        }
        Long sourceId = permissionShareBean.getSourceId();
        if (sourceId != null) {
            sbWhere.append(" and source_id = #{sourceId} ");
        }
        Long sourceSubId = permissionShareBean.getSourceSubId();
        if (sourceSubId != null) {
            sbWhere.append(" and source_sub_id = #{sourceSubId} ");
        }
        Integer targetType = permissionShareBean.getTargetType();
        if (targetType != null) {
            sbWhere.append(" and target_type = #{targetType} ");
        }
        
        Long targetId = permissionShareBean.getTargetId();
        if (targetId != null) {
            sbWhere.append(" and target_id = #{targetId} ");
        }

        Long sourceOriginId = permissionShareBean.getSourceOriginId();
        if (sourceOriginId != null) {
            sbWhere.append(" and source_origin_id = #{sourceOriginId} ");
        }
        
        Integer permissionType = permissionShareBean.getPermissionType();
        if (permissionType != null) {
            sbWhere.append(" and permission_type = #{permissionType} ");
        }

        Long permissionExternalId = permissionShareBean.getPermissionExternalId();
        if (permissionExternalId != null) {
            sbWhere.append(" and permission_external_id = #{permissionExternalId} ");
        }

        SQL sql = new SQL();
        String tableName = permissionShareBean.getTableName() + "_ph_" + permissionShareBean.getPermissionId();
        //获取分表的表名
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        // Table and bound tenant come from the same resolved key, because the bean was updated by
        // the fallback above.
        sql.UPDATE(tableName).SET(" delete_type = 3, update_time = " + getUpdateTimeValue()).WHERE(sbWhere.toString());
        return sql.toString();
    }

    /**
     * Lists live modules of the current tenant. The key is inlined as a quoted literal because no
     * argument carries it; a null key becomes the text 'null', which matches no tenant string
     * unless one literally holds that value.
     */
    public String findAllModule() {
        String tenantKey = TenantContext.getCurrentTenantKey();
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }

        if (StringUtils.isEmpty(tenantKey)){
            //尝试多策略获取一下
            tenantKey = InheritThreadLocalContainer.get();
        }
        //转义单引号，防止拼接的租户值破坏SQL
        String escapedTenantKey = tenantKey == null ? null : tenantKey.replace("'", "''");

        SQL sql = new SQL();
        // Doubling each single quote keeps the key inside the literal: a key ab'c is written as
        // 'ab''c'.
        sql.SELECT("id, module_name, module_label ").FROM("permission_module").WHERE(" ( delete_type = 0 OR delete_type IS NULL ) and tenant_key = '" + escapedTenantKey + "'");
        return sql.toString();
    }

    /**
     * Same tenant handling as findAllModule; the module filter is bound from #{moduleId} and added
     * only for a non-null id.
     */
    public String findAllPermissionType(final Long moduleId) {
        String tenantKey = TenantContext.getCurrentTenantKey();
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }

        if (StringUtils.isEmpty(tenantKey)){
            //尝试多策略获取一下
            tenantKey = InheritThreadLocalContainer.get();
        }
        //转义单引号，防止拼接的租户值破坏SQL
        String escapedTenantKey = tenantKey == null ? null : tenantKey.replace("'", "''");

        SQL sql = new SQL();
        sql.SELECT(
                "id, module_id as moduleId, permission_type as permissionType")
                .FROM("permission_type_detail").WHERE("( delete_type = 0 OR delete_type IS NULL ) and tenant_key = '" + escapedTenantKey + "'");

        // SQL.AND() joins the module test to the earlier condition, giving (tenant test) AND
        // (module_id = #{moduleId}).
        if (moduleId != null) {
            sql.AND().WHERE("module_id = #{moduleId}");
        }
        return sql.toString();
    }

    /**
     * Pass-through: the caller's statement is returned unchanged, so its SQL and placeholders run
     * exactly as built.
     */
    public String hasPermission(String sql) {
        return sql;
    }

    /**
     * Same pass-through; the map argument is not read here.
     */
    public  String  hasPermission2(String sql, Map<String, Object> param){
        return sql;
    }

    /**
     * Identical pass-through to hasPermission2.
     */
    public String hasPermissions(String sql,Map<String,Object> param){
        return sql;
    }

    /**
     * Counts the active share records between the given source and target.
     *
     * @param sourceId
     * @param targetId
     * @param permissionType
     * @param targetType
     * @param tenantKey
     * @param tableName
     * @param permissionId
     * @return
     */
    public String isRole(Long sourceId, String targetId, Integer permissionType, Integer targetType, String tenantKey, String tableName, String permissionId) {
        // Appends the suffix and resolves the shard with the key as passed, with no context
        // fallback; a null key binds NULL into the tenant_key test, and the count is then 0.
        tableName += "_ph_" + permissionId;
        //获取分表的表名
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sql = new StringBuilder(" SELECT COUNT(*) FROM ");
        sql.append(tableName);
        sql.append(" WHERE source_id = #{sourceId} and target_id = #{targetId} and tenant_key = #{tenantKey} and  ( delete_type = 0 OR delete_type IS NULL ) ");

            // permissionType and targetType each narrow the count only when non-null.
            if (permissionType != null) {
                sql.append(" and permission_type = #{permissionType}");
            }
        if (targetType != null) {
            sql.append(" and target_type = #{targetType}");
        }

        return sql.toString();
    }



    /**
     * Lists live share rows of a source with each target's employee and avatar joined; S.* returns
     * every share column, plus user name, employee type and avatar fields.
     */
    public String queryByShareEntry(Long id, Long sourceId, Long targetId,
                                    Integer permissionType, String tenantKey,
                                    String tableName,String permissionId) {
        tableName += "_ph_" + permissionId;
        //获取分表的表名
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        // The employee join uses NAME and employee_type as result aliases, so result mapping must
        // use those names.
        StringBuilder sql = new StringBuilder("SELECT S.*,E.USERNAME NAME,E.TYPE employee_type,A.ID AS aid,A.P5 AS p5 FROM ");

        sql.append(tableName).append(" S LEFT JOIN ETEAMS.EMPLOYEE E ON S.target_id = E.ID LEFT JOIN ETEAMS.AVATAR A ON E.AVATAR = A.ID")
                .append(" where S.source_id = #{sourceId} and ( S.delete_type = 0 OR S.delete_type IS NULL ) ");
        if (id != null) {
            sql.append(" and S.id = #{id}");
        }

        // With a null key the tenant test is left out, so rows of every tenant in the resolved
        // table can match.
        if (tenantKey != null) {
            sql.append(" and S.tenant_key = #{tenantKey}");
        }

        if (targetId != null) {
            sql.append(" and S.target_id = #{targetId}");
        }

        if (permissionType != null) {
            sql.append(" and S.permission_type = #{permissionType}");
        }
        // Rows come back with the highest permission_type first.
        sql.append(" ORDER BY  S.permission_type DESC ");
        return sql.toString();
    }



    /**
     * Filtered lookup that takes target types as comma text plus a free SQL fragment; all
     * placeholders use the permissionShareBean. prefix.
     */
    public String findPermissionByPageTargetTypes(PermissionShareBean permissionShareBean , String targetTypes) {

        StringBuilder sbWhere = new StringBuilder(" ( delete_type = 0 OR delete_type IS NULL )");
        Long id = permissionShareBean.getId();
        Integer sourceType = permissionShareBean.getSourceType();
        Long sourceId = permissionShareBean.getSourceId();
        Long sourceSubId = permissionShareBean.getSourceSubId();
        Long targetId = permissionShareBean.getTargetId();
        Long targetSubId = permissionShareBean.getTargetSubId();
        Integer permissionType = permissionShareBean.getPermissionType();
        Long permissionConfigId = permissionShareBean.getPermissionConfigId();
        Long permissionConfigSourceId = permissionShareBean.getPermissionConfigSourceId();
        Long permissionExternalId = permissionShareBean.getPermissionExternalId();

        if (id != null) {
            sbWhere.append(" and id = #{permissionShareBean.id} ");
        }
        if (sourceType != null) {
            sbWhere.append(" and source_type = #{permissionShareBean.sourceType} ");
        }
        if (sourceId != null) {
            sbWhere.append(" and source_id = #{permissionShareBean.sourceId} ");
        }
        if (sourceSubId != null) {
            sbWhere.append(" and source_sub_id = #{permissionShareBean.sourceSubId} ");
        }
        if (targetId != null) {
            sbWhere.append(" and target_id = #{permissionShareBean.targetId} ");
        }
        if (targetSubId != null) {
            sbWhere.append(" and target_sub_id = #{permissionShareBean.targetSubId} ");
        }
        if (permissionType != null) {
            sbWhere.append(" and permission_type = #{permissionShareBean.permissionType} ");
        }
        if (permissionConfigId != null) {
            sbWhere.append(" and permission_config_id = #{permissionShareBean.permissionConfigId} ");
        }
        if (permissionConfigSourceId != null) {
            sbWhere.append(" and permission_config_source_id = #{permissionShareBean.permissionConfigSourceId} ");
        }
        if (permissionExternalId != null) {
            sbWhere.append(" and permission_external_id = #{permissionShareBean.permissionExternalId} ");
        }


        // targetTypes is parsed to integers before being inlined; when it holds only separators,
        // the parsed list is empty and the clause renders as target_type in ().
        if(targetTypes != null && !targetTypes.isEmpty()){
            sbWhere.append(" and target_type in (" + toTargetTypeList(targetTypes) +")");
        }
        // getSqlWhere is appended verbatim after AND, so it must be a complete condition written
        // against this table's columns.
        if (StringUtils.isNotBlank(permissionShareBean.getSqlWhere())) {
            sbWhere.append(" and ").append(permissionShareBean.getSqlWhere());
        }

        //设置表名
        String tenantKey = permissionShareBean.getTenantKey();
        // The shard is resolved from the bean's key before the fallback below runs; the fallback
        // only changes the value bound to #{permissionShareBean.tenantKey}.
        String tableName = permissionShareBean.getTableName() + "_ph_" + permissionShareBean.getPermissionId();
        //获取分表的表名
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);

        if (StringUtils.isEmpty(tenantKey)) {
            //未指定租户时，从当前上下文中获取租户

            tenantKey = TenantContext.getCurrentTenantKey();
            if (StringUtils.isEmpty(tenantKey)){
                tenantKey = TenantRpcContext.getTenantKey();
            }

            if (StringUtils.isEmpty(tenantKey)) {
                //尝试多策略获取一下
                tenantKey = InheritThreadLocalContainer.get();
            }

            permissionShareBean.setTenantKey(tenantKey);
        }

        // The tenant test is appended last, after the optional filters and the free fragment.
        sbWhere.append(" and tenant_key = #{permissionShareBean.tenantKey} and  ( delete_type = 0 OR delete_type IS NULL ) ");
        
        String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId," +
                "source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel," +
                "source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension," +
                "target_type as targetType,target_id as targetId,target_sub_id as targetSubId," +
                "target_min_sec_level as targetMinSecLevel," +
                "target_max_sec_level as targetMaxSecLevel," +
                "target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,target_role_level as targetRoleLevel," +
                "target_organization_dimension as targetOrganizationDimension," +
                "target_subordinate_include as targetSubordinateInclude," +
                "permission_type as permissionType,permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId," +
                "tenant_key as tenantKey,create_time as createTime,update_time as updateTime,creator," +
                "create_time,update_time,source_create_time as sourceCreateTime";

        if("doc_s01".equals(permissionShareBean.getPermissionId())){
            sqlSelect += ",download,permission_external_id as permissionExternalId";
        }else if(hasPermissionExternalId(permissionShareBean.getPermissionId())){
            sqlSelect += ",permission_external_id as permissionExternalId";
        }else if("mainline_share".equals(permissionShareBean.getPermissionId())){
                sqlSelect += ",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
        }else if(isEbuilderPermissionId(permissionShareBean.getPermissionId())){
            sqlSelect += ",target_organization_id as targetOrganizationId";
        }

        SQL sql = new SQL();
        sql.SELECT(sqlSelect).FROM(tableName).WHERE(sbWhere.toString());
        return sql.toString();
    }

    /**
     * Parses comma-separated text into integers and rejoins it; blank parts are skipped and a
     * non-numeric part throws NumberFormatException. Example: " 1, 10,,211" becomes 1,10,211.
     */
    private static String toTargetTypeList(String targetTypes) {
        StringBuilder list = new StringBuilder();
        for (String part : targetTypes.split(",")) {
            String value = part.trim();
            if (value.isEmpty()) {
                continue;
            }
            if (list.length() > 0) {
                list.append(",");
            }
            // Integer.parseInt rejects anything but an optional sign and digits, so only numbers
            // are written into the SQL text.
            list.append(Integer.parseInt(value));
        }
        return list.toString();
    }

    /**
     * Broadest bean-driven finder: every non-null field adds a filter, ids can come as a
     * collection or as comma text, the extension column is optional, and an ORDER BY is appended.
     */
    public String findPermissionByPage(PermissionShareBean permissionShareBean) {

        StringBuilder sbWhere = new StringBuilder(" ( delete_type = 0 OR delete_type IS NULL )");

        Long id = permissionShareBean.getId();
        Integer sourceType = permissionShareBean.getSourceType();
        Long sourceId = permissionShareBean.getSourceId();
        Long sourceSubId = permissionShareBean.getSourceSubId();
        Long sourceOriginId = permissionShareBean.getSourceOriginId();
        Integer targetType = permissionShareBean.getTargetType();
        Long targetId = permissionShareBean.getTargetId();
        Long targetSubId = permissionShareBean.getTargetSubId();
        Integer permissionType = permissionShareBean.getPermissionType();
        Long permissionConfigId = permissionShareBean.getPermissionConfigId();
        Long permissionConfigSourceId = permissionShareBean.getPermissionConfigSourceId();
        Long permissionExternalId = permissionShareBean.getPermissionExternalId();
        Long targetStationBsId = permissionShareBean.getTargetStationBsId();
        String targetIds = permissionShareBean.getTargetIds();
        Integer targetRoleLevel = permissionShareBean.getTargetRoleLevel();
        Integer targetStationLevel = permissionShareBean.getTargetStationLevel();
        String sourceIds = permissionShareBean.getSourceIds();
        Long targetOrganizationId = permissionShareBean.getTargetOrganizationId();
        Long targetSourceId = permissionShareBean.getTargetSourceId();
        if (id != null){
            sbWhere.append(" and id = #{permissionShareBean.id} ");
        }

        // Ids from getIdList are joined as literal text instead of placeholders; they are Longs,
        // so only numbers are written.
        if (CollectionUtils.isNotEmpty(permissionShareBean.getIdList())) {
            String idListStr = org.apache.commons.lang3.StringUtils.join(permissionShareBean.getIdList(), ",");
            sbWhere.append(" and id in (").append(idListStr).append(") ");
        }

        if (sourceType != null){
            sbWhere.append(" and source_type = #{permissionShareBean.sourceType} ");
        }
        if (sourceId != null){
            sbWhere.append(" and source_id = #{permissionShareBean.sourceId} ");
        }
        if (sourceSubId != null){
            sbWhere.append(" and source_sub_id = #{permissionShareBean.sourceSubId} ");
        }
        if (targetType != null){
            sbWhere.append(" and target_type = #{permissionShareBean.targetType} ");
        }
        if (targetId != null){
            sbWhere.append(" and target_id = #{permissionShareBean.targetId} ");
        }
        // Comma-text id lists pass through toIdList, which parses each part as a long; "5, 007" is
        // written as 5,7.
        if (StringUtils.isNotBlank(targetIds)){
            sbWhere.append(" and target_id  in (" + toIdList(targetIds) + ")");
        }
        if (StringUtils.isNotBlank(sourceIds)){
            sbWhere.append(" and source_id  in (" + toIdList(sourceIds) + ")");
        }

        if (targetSubId != null){
            sbWhere.append(" and target_sub_id = #{permissionShareBean.targetSubId} ");
        }

        if (permissionType != null){
            sbWhere.append(" and permission_type = #{permissionShareBean.permissionType} ");
        }
        if (permissionConfigId != null){
            sbWhere.append(" and permission_config_id = #{permissionShareBean.permissionConfigId} ");
        }
        if (permissionConfigSourceId != null){
            sbWhere.append(" and permission_config_source_id = #{permissionShareBean.permissionConfigSourceId} ");
        }
        if (permissionExternalId != null){
            sbWhere.append(" and permission_external_id = #{permissionShareBean.permissionExternalId} ");
        }

        if (targetSourceId != null){
            sbWhere.append(" and target_source_id = #{permissionShareBean.targetSourceId} ");
        }
        if (targetStationBsId != null){
            sbWhere.append(" and target_station_bs_id = #{permissionShareBean.targetStationBsId} ");
        }
        if (targetRoleLevel != null){
            sbWhere.append(" and target_role_level = #{permissionShareBean.targetRoleLevel} ");
        }
        if (targetStationLevel != null){
            sbWhere.append(" and target_station_level = #{permissionShareBean.targetStationLevel} ");
        }

        if (targetOrganizationId != null){
            sbWhere.append(" and target_organization_id = #{permissionShareBean.targetOrganizationId} ");
        }
        // permission_extend is filtered only when the extension flag is on and the value is
        // non-blank.
        if (permissionShareBean.isEnableExtend() && org.apache.commons.lang3.StringUtils.isNotBlank(permissionShareBean.getPermissionExtend())){
            sbWhere.append(" and permission_extend = #{permissionShareBean.permissionExtend}");
        }

        // Free SQL fragment from the bean, appended as written after the fixed filters.
        if (StringUtils.isNotBlank(permissionShareBean.getSqlWhere())){
            sbWhere.append(" and ").append(permissionShareBean.getSqlWhere());
        }
        String tenantKey = permissionShareBean.getTenantKey();

        String tableName = permissionShareBean.getTableName()+"_ph_"+permissionShareBean.getPermissionId();
        ShardingTable bean = I18nContextUtil.getBean(ShardingTable.class);
        // The shard lookup uses the bean's key as given, before the fallback below.
        tableName = bean.getShardingShareTable(tenantKey, tableName);

        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantContext.getCurrentTenantKey();
            if (StringUtils.isEmpty(tenantKey)){
                tenantKey = TenantRpcContext.getTenantKey();
            }
            if (StringUtils.isEmpty(tenantKey)){
                tenantKey = InheritThreadLocalContainer.get();
            }
            permissionShareBean.setTenantKey(tenantKey);
        }
        // Binds through the bean, which holds the fallback key after the write-back above.
        sbWhere.append(" and tenant_key = #{permissionShareBean.tenantKey} ");

        String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId," +
                "source_origin_id as sourceOriginId," +
                "source_sub_id as sourceSubId," +
                "source_min_sec_level as sourceMinSecLevel," +
                "source_max_sec_level as sourceMaxSecLevel," +
                "source_station_level as sourceStationLevel," +
                "source_role_level as sourceRoleLevel," +
                "source_organization_dimension as sourceOrganizationDimension," +
                "target_type as targetType,target_id as targetId," +
                "target_sub_id as targetSubId," +
                "target_min_sec_level as targetMinSecLevel," +
                "target_max_sec_level as targetMaxSecLevel," +
                "target_station_level as targetStationLevel," +
                "target_station_bs_id as targetStationBsId," +
                "target_role_level as targetRoleLevel," +
                "target_organization_dimension as targetOrganizationDimension," +
                "target_subordinate_include as targetSubordinateInclude," +
                "permission_type as permissionType," +
                "permission_config_id as permissionConfigId," +
                "permission_config_source_id as permissionConfigSourceId," +
                "tenant_key as tenantKey,create_time as createTime,update_time as updateTime," +
                "creator,"+
                "create_time,"+
                "update_time," +
                "source_create_time as sourceCreateTime";

        if ("doc_s01".equals(permissionShareBean.getPermissionId())) {
            sqlSelect += ",download,permission_external_id as permissionExternalId";
        } else if (hasPermissionExternalId(permissionShareBean.getPermissionId())) {
            sqlSelect += ",permission_external_id as permissionExternalId";
        }else if ("mainline_share".equals(permissionShareBean.getPermissionId())) {
            sqlSelect += ",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
        } else if (isEbuilderPermissionId(permissionShareBean.getPermissionId()) || isDimensionPermissionId(permissionShareBean.getPermissionId())) {
            sqlSelect += ",target_organization_id as targetOrganizationId";
        }
        // With the extension on, permission_extend is also selected, as permissionExtend.
        if (permissionShareBean.isEnableExtend()) {
            sqlSelect += ",permission_extend as permissionExtend";
        }

        SQL sql = new SQL();
        sql.SELECT(sqlSelect)
                .FROM(tableName)
                .WHERE(sbWhere.toString());
        // id breaks ties between rows with equal update and create times, so repeated calls list
        // those rows in the same order.
        String orderByStr = " ORDER BY update_time ASC, create_time ASC, id ASC";

        return sql.toString().concat(orderByStr);
    }



    /**
     * Like findPermissionByPage but with fewer filters, unprefixed placeholders bound straight
     * from the bean, no source_create_time column, and ordering on update_time then create_time
     * only.
     */
    public String findPermission(PermissionShareBean permissionShareBean) {
        StringBuilder sbWhere = new StringBuilder(" ( delete_type = 0 OR delete_type IS NULL )");

        Long id = permissionShareBean.getId();
        Integer sourceType = permissionShareBean.getSourceType();
        Long sourceId = permissionShareBean.getSourceId();
        Long sourceSubId = permissionShareBean.getSourceSubId();
        Integer targetType = permissionShareBean.getTargetType();
        Long targetId = permissionShareBean.getTargetId();
        Long targetSubId = permissionShareBean.getTargetSubId();
        Integer permissionType = permissionShareBean.getPermissionType();
        Long permissionConfigId = permissionShareBean.getPermissionConfigId();
        Long permissionConfigSourceId = permissionShareBean.getPermissionConfigSourceId();
        Long permissionExternalId = permissionShareBean.getPermissionExternalId();
        Long targetOrganizationId = permissionShareBean.getTargetOrganizationId();

        if (id != null){
            sbWhere.append(" and id = #{id} ");
        }
        if (sourceType != null){
            sbWhere.append(" and source_type = #{sourceType} ");
        }
        if (sourceId != null){
            sbWhere.append(" and source_id = #{sourceId} ");
        }
        if (sourceSubId != null){
            sbWhere.append(" and source_sub_id = #{sourceSubId} ");
        }
        if (targetType != null){
            sbWhere.append(" and target_type = #{targetType} ");
        }
        if (targetId != null){
            sbWhere.append(" and target_id = #{targetId} ");
        }
        if (targetSubId != null){
            sbWhere.append(" and target_sub_id = #{targetSubId} ");
        }

        if (permissionType != null){
            sbWhere.append(" and permission_type = #{permissionType} ");
        }
        if (permissionConfigId != null){
            sbWhere.append(" and permission_config_id = #{permissionConfigId} ");
        }
        if (permissionConfigSourceId != null){
            sbWhere.append(" and permission_config_source_id = #{permissionConfigSourceId} ");
        }
        if (permissionExternalId != null){
            sbWhere.append(" and permission_external_id = #{permissionExternalId} ");
        }
        if (targetOrganizationId != null){
            sbWhere.append(" and target_organization_id = #{targetOrganizationId} ");
        }
        String tenantKey = permissionShareBean.getTenantKey();

        String tableName = permissionShareBean.getTableName()+"_ph_"+permissionShareBean.getPermissionId();
        ShardingTable bean = I18nContextUtil.getBean(ShardingTable.class);
        // The shard comes from the bean's key as given; the fallback below only feeds the bound
        // filter.
        tableName = bean.getShardingShareTable(tenantKey, tableName);

        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantContext.getCurrentTenantKey();
            if (StringUtils.isEmpty(tenantKey)){
                tenantKey = TenantRpcContext.getTenantKey();
            }
            if (StringUtils.isEmpty(tenantKey)){
                tenantKey = InheritThreadLocalContainer.get();
            }
            permissionShareBean.setTenantKey(tenantKey);
        }
        // Binds #{tenantKey} from the bean, which holds the fallback key after the write-back
        // above.
        sbWhere.append(" and tenant_key = #{tenantKey} ");

        String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId," +
                "source_origin_id as sourceOriginId," +
                "source_sub_id as sourceSubId," +
                "source_min_sec_level as sourceMinSecLevel," +
                "source_max_sec_level as sourceMaxSecLevel," +
                "source_station_level as sourceStationLevel," +
                "source_role_level as sourceRoleLevel," +
                "source_organization_dimension as sourceOrganizationDimension," +
                "target_type as targetType,target_id as targetId," +
                "target_sub_id as targetSubId," +
                "target_min_sec_level as targetMinSecLevel," +
                "target_max_sec_level as targetMaxSecLevel," +
                "target_station_level as targetStationLevel," +
                "target_station_bs_id as targetStationBsId," +
                "target_role_level as targetRoleLevel," +
                "target_organization_dimension as targetOrganizationDimension," +
                "target_subordinate_include as targetSubordinateInclude," +
                "permission_type as permissionType," +
                "permission_config_id as permissionConfigId," +
                "permission_config_source_id as permissionConfigSourceId," +
                "tenant_key as tenantKey,create_time as createTime,update_time as updateTime," +
                "creator,"+
                "create_time,"+
                "update_time";

        if ("doc_s01".equals(permissionShareBean.getPermissionId())) {
            sqlSelect += ",download,permission_external_id as permissionExternalId";
        } else if (hasPermissionExternalId(permissionShareBean.getPermissionId())) {
            sqlSelect += ",permission_external_id as permissionExternalId";
        }else if ("mainline_share".equals(permissionShareBean.getPermissionId())) {
            sqlSelect += ",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
        } else if (isEbuilderPermissionId(permissionShareBean.getPermissionId())) {
            sqlSelect += ",target_organization_id as targetOrganizationId";
        }

        SQL sql = new SQL();
        sql.SELECT(sqlSelect)
                .FROM(tableName)
                .WHERE(sbWhere.toString());
        String orderByStr = " ORDER BY update_time ASC, create_time ASC";


        return sql.toString().concat(orderByStr);
    }


    /**
     * Finder over PermissionShareBeanParam in which the caller can choose the select list;
     * placeholders use the permissionShareBeanParam. prefix.
     */
    public String findPermissionByParamColumns(PermissionShareBeanParam permissionShareBeanParam,List<PermissionColumn> columns) {
        StringBuilder sbWhere = new StringBuilder(" ( delete_type = 0 OR delete_type IS NULL ) ");

        Long id = permissionShareBeanParam.getId();
        Integer sourceType = permissionShareBeanParam.getSourceType();
        Long sourceId = permissionShareBeanParam.getSourceId();
        Long sourceSubId = permissionShareBeanParam.getSourceSubId();
        Integer targetType = permissionShareBeanParam.getTargetType();
        Long targetId = permissionShareBeanParam.getTargetId();
        Long targetSubId = permissionShareBeanParam.getTargetSubId();
        String permissionTypeCompare = permissionShareBeanParam.getPermissionTypeCompare();
        Long permissionConfigId = permissionShareBeanParam.getPermissionConfigId();
        Long permissionConfigSourceId = permissionShareBeanParam.getPermissionConfigSourceId();
        Long targetOrganizationId = permissionShareBeanParam.getTargetOrganizationId();

        if (id != null){
            sbWhere.append(" and id = #{permissionShareBeanParam.id} ");
        }
        if (sourceType != null){
            sbWhere.append(" and source_type = #{permissionShareBeanParam.sourceType} ");
        }
        if (sourceId != null){
            sbWhere.append(" and source_id = #{permissionShareBeanParam.sourceId} ");
        }
        if (sourceSubId != null){
            sbWhere.append(" and source_sub_id = #{permissionShareBeanParam.sourceSubId} ");
        }
        if (targetType != null){
            sbWhere.append(" and target_type = #{permissionShareBeanParam.targetType} ");
        }
        if (targetId != null){
            sbWhere.append(" and target_id = #{permissionShareBeanParam.targetId} ");
        }
        if (targetSubId != null){
            sbWhere.append(" and target_sub_id = #{permissionShareBeanParam.targetSubId} ");
        }

        if (targetOrganizationId != null){
            sbWhere.append(" and target_organization_id = #{permissionShareBeanParam.targetOrganizationId} ");
        }

        // Only the presence of permissionTypeCompare is checked: whatever its text, a non-empty
        // permissionTypes list is applied as an IN filter.
        if (!StringUtils.isEmpty(permissionTypeCompare)) {
            List<Integer> permissionTypes = permissionShareBeanParam.getPermissionTypes();
            if (permissionTypes != null && !permissionTypes.isEmpty()) {
                sbWhere.append(" and permission_type in ( ");
                // one #{permissionTypes[i]} placeholder per listed type
                MessageFormat mf = new MessageFormat("#'{'permissionTypes[{0}]}");
                    for (int i = 0; i < permissionTypes.size(); i++) {
                        sbWhere.append(mf.format(new Object[] {i + ""}));
                        if(i<permissionTypes.size()-1){
                            sbWhere.append(",");
                        }
                    }
                sbWhere.append(")");
            }
        }

        if (permissionConfigId != null){
            sbWhere.append(" and permission_config_id = #{permissionShareBeanParam.permissionConfigId} ");
        }
        if (permissionConfigSourceId != null){
            sbWhere.append(" and permission_config_source_id = #{permissionShareBeanParam.permissionConfigSourceId} ");
        }
        String tenantKey = permissionShareBeanParam.getTenantKey();

        String tableName = permissionShareBeanParam.getTableName()+"_ph_"+permissionShareBeanParam.getPermissionId();
        ShardingTable bean = I18nContextUtil.getBean(ShardingTable.class);
        // The shard is resolved with the key as given, before the fallback below.
        tableName = bean.getShardingShareTable(tenantKey, tableName);

        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantContext.getCurrentTenantKey();
            if (StringUtils.isEmpty(tenantKey)){
                tenantKey = TenantRpcContext.getTenantKey();
            }
            if (StringUtils.isEmpty(tenantKey)){
                tenantKey = InheritThreadLocalContainer.get();
            }
            permissionShareBeanParam.setTenantKey(tenantKey);
        }
        sbWhere.append(" and tenant_key = #{permissionShareBeanParam.tenantKey} ");


        // An empty columns list selects the standard column set; a non-empty one selects exactly
        // the listed columns with DISTINCT. columns must not be null, since isEmpty is called on
        // it.
        String sqlSelect = "*";
        if (columns.isEmpty()) {
            sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId," +
                    "source_origin_id as sourceOriginId," +
                    "source_sub_id as sourceSubId," +
                    "source_min_sec_level as sourceMinSecLevel," +
                    "source_max_sec_level as sourceMaxSecLevel," +
                    "source_station_level as sourceStationLevel," +
                    "source_role_level as sourceRoleLevel," +
                    "source_organization_dimension as sourceOrganizationDimension," +
                    "target_type as targetType,target_id as targetId," +
                    "target_sub_id as targetSubId," +
                    "target_min_sec_level as targetMinSecLevel," +
                    "target_max_sec_level as targetMaxSecLevel," +
                    "target_station_level as targetStationLevel," +
                    "target_station_bs_id as targetStationBsId," +
                    "target_role_level as targetRoleLevel," +
                    "target_organization_dimension as targetOrganizationDimension," +
                    "target_subordinate_include as targetSubordinateInclude," +
                    "permission_type as permissionType," +
                    "permission_config_id as permissionConfigId," +
                    "permission_config_source_id as permissionConfigSourceId," +
                    "tenant_key as tenantKey,create_time as createTime,update_time as updateTime," +
                    "creator,"+
                    "create_time,"+
                    "update_time," +
                    "source_create_time as sourceCreateTime";

            if ("doc_s01".equals(permissionShareBeanParam.getPermissionId())) {
                sqlSelect += ",download,permission_external_id as permissionExternalId";
            }else if (isEbuilderPermissionId(permissionShareBeanParam.getPermissionId())){
                sqlSelect += ",target_organization_id as targetOrganizationId";
            }
        }else {
            // Each PermissionColumn renders as column as field; columns col1 and col2 with fields
            // f1 and f2 give  distinct col1 as f1,col2 as f2.
            sqlSelect = columns.stream().map(column -> column.getColumn() + " as " + column.getField()).collect(Collectors.joining(","));
            sqlSelect = " distinct "+sqlSelect;
        }

        SQL sql = new SQL();
        sql.SELECT(sqlSelect)
                .FROM(tableName)
                .WHERE(sbWhere.toString());

        return sql.toString();
    }

    /**
     * Live share rows of one source. The fallback skips TenantContext and the local key only
     * chooses the shard; #{tenantKey} binds the bean's own value, which is not written back.
     */
    public String getPermissionBySourceId(PermissionShareBean permissionShareBean) {
        String tenantKey = permissionShareBean.getTenantKey();
        Long sourceId = permissionShareBean.getSourceId();
        Integer permissionType = permissionShareBean.getPermissionType();
        String tableName = permissionShareBean.getTableName() + "_ph_" + permissionShareBean.getPermissionId();
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = InheritThreadLocalContainer.get();
        }
        ShardingTable bean = I18nContextUtil.getBean(ShardingTable.class);
        tableName = bean.getShardingShareTable(tenantKey, tableName);
        String sbWhere = "tenant_key = #{tenantKey} and source_id = #{sourceId} and  ( delete_type = 0 OR delete_type IS NULL ) ";
        // ObjectUtils.isNotEmpty on an Integer is a non-null check, so a permission type of 0
        // still filters.
        if (ObjectUtils.isNotEmpty(permissionType)){
            sbWhere += " and permission_type = #{permissionType} ";
        }
        String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId," +
                "source_origin_id as sourceOriginId," +
                "source_sub_id as sourceSubId," +
                "source_min_sec_level as sourceMinSecLevel," +
                "source_max_sec_level as sourceMaxSecLevel," +
                "source_station_level as sourceStationLevel," +
                "source_role_level as sourceRoleLevel," +
                "source_organization_dimension as sourceOrganizationDimension," +
                "target_type as targetType,target_id as targetId," +
                "target_sub_id as targetSubId," +
                "target_min_sec_level as targetMinSecLevel," +
                "target_max_sec_level as targetMaxSecLevel," +
                "target_station_level as targetStationLevel," +
                "target_station_bs_id as targetStationBsId," +
                "target_role_level as targetRoleLevel," +
                "target_organization_dimension as targetOrganizationDimension," +
                "target_subordinate_include as targetSubordinateInclude," +
                "permission_type as permissionType," +
                "permission_config_id as permissionConfigId," +
                "permission_config_source_id as permissionConfigSourceId," +
                "tenant_key as tenantKey,create_time as createTime,update_time as updateTime," +
                "creator";


        SQL sql = new SQL();
        sql.SELECT(sqlSelect)
                .FROM(tableName)
                .WHERE(sbWhere);
        return sql.toString();
    }

    /**
     * Parses comma-separated ids as longs and rejoins them; blanks are dropped, leading zeros
     * disappear and a non-numeric part throws NumberFormatException.
     */
    private static String toIdList(String ids) {
        return Arrays.stream(ids.split(","))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .map(s -> String.valueOf(Long.parseLong(s)))
                .collect(Collectors.joining(","));
    }
    /**
     * Operators accepted wherever a caller-supplied comparison is written into SQL text.
     */
    private static final Set<String> COMPARISON_OPERATORS = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("=", "!=", "<>", ">", ">=", "<", "<=")));

    /**
     * Trims the input and checks it against COMPARISON_OPERATORS: " >= " returns >=, while like or
     * null throws IllegalArgumentException, so no other text is written into the query.
     */
    private static String comparisonOperator(String compare) {
        String op = compare == null ? null : compare.trim();
        if (op == null || !COMPARISON_OPERATORS.contains(op)) {
            throw new IllegalArgumentException("Unsupported comparison operator: " + compare);
        }
        return op;
    }

    /**
     * Returns only identifying columns: id, source id, tenant and target details. Filters follow
     * findPermissionByPage's prefixed style.
     */
    public String findPermissionSourceIdTenantKey(PermissionShareBean permissionShareBean) {
        StringBuilder sbWhere = new StringBuilder(" ( delete_type = 0 OR delete_type IS NULL )");

        Long pid = permissionShareBean.getId();
        Integer sourceType = permissionShareBean.getSourceType();
        Long sourceOriginId = permissionShareBean.getSourceOriginId();
        Long sourceId = permissionShareBean.getSourceId();
        Long sourceSubId = permissionShareBean.getSourceSubId();
        Integer targetType = permissionShareBean.getTargetType();
        Long targetId = permissionShareBean.getTargetId();
        Long targetSubId = permissionShareBean.getTargetSubId();
        Integer permissionType = permissionShareBean.getPermissionType();
        Long permissionConfigId = permissionShareBean.getPermissionConfigId();
        Long permissionConfigSourceId = permissionShareBean.getPermissionConfigSourceId();
        Long permissionExternalId = permissionShareBean.getPermissionExternalId();
        Long targetOrganizationId = permissionShareBean.getTargetOrganizationId();

        if (pid != null)
            sbWhere.append(" and id = #{permissionShareBean.id} ");
        if (sourceType != null) {
            sbWhere.append(" and source_type = #{permissionShareBean.sourceType} ");
        }
        if (sourceOriginId != null) {
            sbWhere.append(" and source_origin_id = #{permissionShareBean.sourceOriginId} ");
        }
        if (sourceId != null) {
            sbWhere.append(" and source_id = #{permissionShareBean.sourceId} ");
        }
        if (sourceSubId != null) {
            sbWhere.append(" and source_sub_id = #{permissionShareBean.sourceSubId} ");
        }
        if (targetType != null) {
            sbWhere.append(" and target_type = #{permissionShareBean.targetType} ");
        }
        if (targetId != null) {
            sbWhere.append(" and target_id = #{permissionShareBean.targetId} ");
        }
        if (targetSubId != null) {
            sbWhere.append(" and target_sub_id = #{permissionShareBean.targetSubId} ");
        }
        if (permissionType != null) {
            sbWhere.append(" and permission_type = #{permissionShareBean.permissionType} ");
        }
        if (permissionConfigId != null) {
            sbWhere.append(" and permission_config_id = #{permissionShareBean.permissionConfigId} ");
        }
        if (permissionConfigSourceId != null) {
            sbWhere.append(" and permission_config_source_id = #{permissionShareBean.permissionConfigSourceId} ");
        }
        if (permissionExternalId != null) {
            sbWhere.append(" and permission_external_id = #{permissionShareBean.permissionExternalId} ");
        }
        if (targetOrganizationId != null) {
            sbWhere.append(" and target_organization_id = #{permissionShareBean.targetOrganizationId} ");
        }

        String tenantKey = permissionShareBean.getTenantKey();
        String table = permissionShareBean.getTableName() + "_ph_" + permissionShareBean.getPermissionId();
        // Shard lookup with the bean's key before any fallback.
        table = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, table);

        // fall back to the tenant of the current context when the bean carries none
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
        sbWhere.append(" and tenant_key = #{permissionShareBean.tenantKey} ");

        // The trailing space in the select list is harmless: the builder inserts the FROM clause
        // after it.
        String sqlSelect = "id,source_id as sourceId,tenant_key as tenantKey,target_type as targetType,target_id as targetId,target_role_level as targetRoleLevel,target_station_bs_id as targetStationBsId ";

        SQL sql = new SQL();
        sql.SELECT(sqlSelect).FROM(table).WHERE(sbWhere.toString());

        return sql.toString();
    }

    /**
     * Same filters as findPermissionByParamColumns but with unprefixed placeholders and a fixed
     * column list.
     */
    public String findPermissionByParam(PermissionShareBeanParam permissionShareBeanParam) {
        StringBuilder sbWhere = new StringBuilder(" ( delete_type = 0 OR delete_type IS NULL ) ");

        Long pid = permissionShareBeanParam.getId();
        Integer sourceType = permissionShareBeanParam.getSourceType();
        Long sourceId = permissionShareBeanParam.getSourceId();
        Long sourceSubId = permissionShareBeanParam.getSourceSubId();
        Integer targetType = permissionShareBeanParam.getTargetType();
        Long targetId = permissionShareBeanParam.getTargetId();
        Long targetSubId = permissionShareBeanParam.getTargetSubId();
        String permissionTypeCompare = permissionShareBeanParam.getPermissionTypeCompare();
        Long permissionConfigId = permissionShareBeanParam.getPermissionConfigId();
        Long permissionConfigSourceId = permissionShareBeanParam.getPermissionConfigSourceId();
        Long targetOrganizationId = permissionShareBeanParam.getTargetOrganizationId();

        if (pid != null)
            sbWhere.append(" and id = #{id} ");

        if (sourceType != null) {
            sbWhere.append(" and source_type = #{sourceType} ");
        }
        if (sourceId != null) {
            sbWhere.append(" and source_id = #{sourceId} ");
        }
        if (sourceSubId != null) {
            sbWhere.append(" and source_sub_id = #{sourceSubId} ");
        }
        if (targetType != null) {
            sbWhere.append(" and target_type = #{targetType} ");
        }
        if (targetId != null) {
            sbWhere.append(" and target_id = #{targetId} ");
        }
        if (targetSubId != null) {
            sbWhere.append(" and target_sub_id = #{targetSubId} ");
        }
        if (targetOrganizationId != null) {
            sbWhere.append(" and target_organization_id = #{targetOrganizationId} ");
        }
        // As in findPermissionByParamColumns, the compare text only gates the IN filter.
        if (!StringUtils.isEmpty(permissionTypeCompare)) {
            List<Integer> permissionTypes = permissionShareBeanParam.getPermissionTypes();
            if (permissionTypes != null && !permissionTypes.isEmpty()) {
                sbWhere.append(" and permission_type in ( ");
                MessageFormat mf = new MessageFormat("#'{'permissionTypes[{0}]}");
                for (int i = 0; i < permissionTypes.size(); i++) {
                    sbWhere.append(mf.format(new Object[] { i + "" }));
                    if (i < permissionTypes.size() - 1) {
                        sbWhere.append(",");
                    }
                }
                sbWhere.append(")");
            }
        }
        if (permissionConfigId != null) {
            sbWhere.append(" and permission_config_id = #{permissionConfigId} ");
        }
        if (permissionConfigSourceId != null) {
            sbWhere.append(" and permission_config_source_id = #{permissionConfigSourceId} ");
        }

        String tenantKey = permissionShareBeanParam.getTenantKey();
        String table = permissionShareBeanParam.getTableName() + "_ph_" + permissionShareBeanParam.getPermissionId();
        table = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, table);

        // fall back to the tenant of the current context when the param carries none
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantContext.getCurrentTenantKey();
            if (StringUtils.isEmpty(tenantKey)) {
                tenantKey = TenantRpcContext.getTenantKey();
            }
            if (StringUtils.isEmpty(tenantKey)) {
                tenantKey = InheritThreadLocalContainer.get();
            }
            permissionShareBeanParam.setTenantKey(tenantKey);
        }
        sbWhere.append(" and tenant_key = #{tenantKey} ");

        String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId,source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,target_type as targetType,target_id as targetId,target_sub_id as targetSubId,target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,target_subordinate_include as targetSubordinateInclude,permission_type as permissionType,permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey,create_time as createTime,update_time as updateTime,creator,create_time,update_time,source_create_time as sourceCreateTime";

        if ("doc_s01".equals(permissionShareBeanParam.getPermissionId())) {
            sqlSelect += ",download,permission_external_id as permissionExternalId";
        } else if (isEbuilderPermissionId(permissionShareBeanParam.getPermissionId())) {
            sqlSelect += ",target_organization_id as targetOrganizationId";
        }

        SQL sql = new SQL();
        sql.SELECT(sqlSelect).FROM(table).WHERE(sbWhere.toString());

        return sql.toString();
    }

    /**
     * Employees that are targets of one source. With permissionTypeCompare equal to in,
     * permissionTypes becomes an IN filter; any other value must be one of COMPARISON_OPERATORS
     * and compares against #{permissionType}.
     */
    public String findByIdAndPermissionTypes(long sourceId, int targetType, String permissionTypeCompare, List<Integer> permissionTypes, Integer permissionType, String tenantKey, String tableName, String permissionId) {
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);

        StringBuilder sbWhere = new StringBuilder("S.source_id = #{sourceId} and S.target_type = #{targetType} and S.tenant_key = #{tenantKey} and  ( S.delete_type = 0 OR S.delete_type IS NULL ) ");
        if ("in".equals(permissionTypeCompare)) {
            sbWhere.append(" and S.permission_type in ( ");
            MessageFormat mf = new MessageFormat("#'{'permissionTypes[{0}]}");
            for (int i = 0; i < permissionTypes.size(); i++) {
                sbWhere.append(mf.format(new Object[] { i + "" }));
                if (i < permissionTypes.size() - 1) {
                    sbWhere.append(",");
                }
            }
            sbWhere.append(")");
        } else {
            // For example, a compare of >= yields S.permission_type >= #{permissionType}; an
            // unsupported operator throws before any SQL is returned.
            sbWhere.append(" and S.permission_type ").append(comparisonOperator(permissionTypeCompare));
            sbWhere.append(" #{permissionType}");
        }

        // Starts from the employee table and left-joins the share table, but the WHERE tests on S
        // columns reject rows without a share match, so only employees with a matching share
        // remain.
        StringBuilder sql = new StringBuilder(
                "SELECT DISTINCT E.ID,E.username,E.PINYIN,E.EMAIL,E.MOBILE,E.TELEPHONE,E.SEX,E.STATUS,E.AVATAR,E.DEPARTMENT,E.RANK,E.SUPERIOR,E.UPDATE_TIME as updateTime,E.LAST_LOGIN_TIME as lastLoginTime,E.LOGIN_COUNT as loginCount,E.FANS_COUNT as fansCount, E.FOLLOW_COUNT as followCount, E.BLOG_COUNT as blogCount, E.STATUS_DATE as statusDate, E.ACTIVE_DATE as activeDate, E.TENANT_KEY as tenantKey, E.SEC_LEVEL as secLevel, E.LAST_CLIENT as lastClient, E.LAST_VERSION as lastVersion, E.USER_ID as userId, E.LAST_ANDROID as lastAndroid, E.LAST_IPHONE as lastIphone, E.PASSWORD as password, E.ASSISTANT as assistant, E.WECHAT_EMPLOYEE as wechatEmployee, E.OPENID as openId, E.DING_USER_ID as dingUserId, E.DING_ID as dingId,E.POSITION as position, E.GRADE as grade, E.JOB_NUM as jobNum, E.PERSONNEL_STATUS as personnelStatus, E.LENOVO_ID as lenovoId, E.IM_UID as imUid, E.IM_CID as imCid, E.TEAMBITION_ID as teambitionId, E.TEAMBITION_ACCESSTOKEN as teamtibionAccesstoken, E.LOGOGRAM as logogram, E.HIREDATE as hireDate, E.SERIAL_NO as serialNo, E.PERMANENTLY_DELETE as permanentlyDelete, E.OPEN_USERID as openUserId, E.TYPE as type, E.EXTERNAL_ID as externalId, E.ALIAS alias, E.created FROM  eteams.employee E LEFT JOIN ").append(tableName).append(" S ON S.target_id = E.ID WHERE ");
        sql.append(sbWhere);

        return sql.toString();
    }

    /**
     * Employees targeted by any of the given sources with one permission type. No tenant test is
     * applied; tenantKey only selects the shard. sourceIds must be non-empty.
     */
    public String queryShareEntryByIds(List<Long> sourceIds, Integer permissionType, String tenantKey, String tableName, String permissionId) {
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);

        MessageFormat mf = new MessageFormat("#'{'sourceIds[{0}]}");

        StringBuilder sbWhere = new StringBuilder(
                "S.permission_type = #{permissionType} and ( S.delete_type = 0 OR S.delete_type IS NULL ) and S.source_id in (");
        for (int i = 0; i < sourceIds.size(); i++) {
            sbWhere.append(mf.format(new Object[] { i + "" }));
            if (i < sourceIds.size() - 1) {
                sbWhere.append(",");
            }
        }
        sbWhere.append(")");

        StringBuilder sql = new StringBuilder(
                "SELECT DISTINCT E.ID,E.username,E.PINYIN,E.EMAIL,E.MOBILE,E.TELEPHONE,E.SEX,E.STATUS,E.AVATAR,E.DEPARTMENT,E.RANK,E.SUPERIOR,E.UPDATE_TIME as updateTime,E.LAST_LOGIN_TIME as lastLoginTime,E.LOGIN_COUNT as loginCount,E.FANS_COUNT as fansCount, E.FOLLOW_COUNT as followCount, E.BLOG_COUNT as blogCount, E.STATUS_DATE as statusDate, E.ACTIVE_DATE as activeDate, E.TENANT_KEY as tenantKey, E.SEC_LEVEL as secLevel, E.LAST_CLIENT as lastClient, E.LAST_VERSION as lastVersion, E.USER_ID as userId, E.LAST_ANDROID as lastAndroid, E.LAST_IPHONE as lastIphone, E.PASSWORD as password, E.ASSISTANT as assistant, E.WECHAT_EMPLOYEE as wechatEmployee, E.OPENID as openId, E.DING_USER_ID as dingUserId, E.DING_ID as dingId, E.POSITION as position, E.GRADE as grade, E.JOB_NUM as jobNum, E.PERSONNEL_STATUS as personnelStatus, E.LENOVO_ID as lenovoId, E.IM_UID as imUid, E.IM_CID as imCid, E.TEAMBITION_ID as teambitionId, E.TEAMBITION_ACCESSTOKEN as teamtibionAccesstoken, E.LOGOGRAM as logogram, E.HIREDATE as hireDate, E.SERIAL_NO as serialNo, E.PERMANENTLY_DELETE as permanentlyDelete, E.OPEN_USERID as openUserId, E.TYPE as type, E.EXTERNAL_ID as externalId, E.ALIAS alias, E.created FROM  eteams.employee E LEFT JOIN ").append(tableName).append(" S ON S.target_id = E.ID WHERE ");
        sql.append(sbWhere);

        return sql.toString();
    }

    /**
     * Distinct SE.sid values for shares to one target with any listed permission type;
     * permissionTypes must be non-empty, since its IN list is always written.
     */
    public String queryRoleIds(Long targetId, List<Integer> permissionTypes, String tenantKey, String tableName, String permissionId) {
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sql = new StringBuilder(" select distinct SE.sid from ");
        sql.append(tableName).append(" SE LEFT JOIN eteams.employee E ON SE.sid = E.ID ");
        sql.append(
                " where SE.target_id = #{targetId} and SE.tenant_key = #{tenantKey} and ( SE.delete_type = 0 OR SE.delete_type IS NULL) ");
        sql.append(" and SE.permission_type in ( ");
        MessageFormat mf = new MessageFormat("#'{'permissionTypes[{0}]}");
        for (int i = 0; i < permissionTypes.size(); i++) {
            sql.append(mf.format(new Object[] { i + "" }));
            if (i < permissionTypes.size() - 1) {
                sql.append(",");
            }
        }
        sql.append(")");
        return sql.toString();
    }

    /**
     * Live shares to the given targets, optionally restricted to sources and a permission-type
     * comparison, with each target's user name joined from the employee table.
     */
    public String getAllDeleteShareEntry(List<Long> sourceIds, List<Long> targetIds, String permissionTypeCompare, Integer permissionType, String tenantKey, String tableName, String permissionId) {
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sql = new StringBuilder(
                "select S.id,S.module_id as moduleId,S.source_type as sourceType,S.source_id as sourceId,S.source_origin_id as sourceOriginId,S.source_sub_id as sourceSubId,S.source_min_sec_level as sourceMinSecLevel,S.source_max_sec_level as sourceMaxSecLevel,S.source_station_level as sourceStationLevel,S.source_role_level as sourceRoleLevel,S.source_organization_dimension as sourceOrganizationDimension,S.target_type as targetType,S.target_id as targetId,S.target_sub_id as targetSubId,S.target_min_sec_level as targetMinSecLevel,S.target_max_sec_level as targetMaxSecLevel,S.target_station_level as targetStationLevel,S.target_station_bs_id as targetStationBsId,S.target_role_level as targetRoleLevel,S.target_organization_dimension as targetOrganizationDimension,S.target_subordinate_include as targetSubordinateInclude,S.permission_type as permissionType,S.permission_config_id as permissionConfigId,S.tenant_key as tenantKey,S.create_time as createTime,S.update_time as updateTime,S.creator,S.download,E.USERNAME as username from ")
                .append(tableName).append(" S LEFT JOIN eteams.employee E ON S.target_id = E.ID ");
        sql.append(" where S.tenant_key = #{tenantKey} and ( S.delete_type = 0 OR S.delete_type IS NULL ) ");
        // The comparison is added only when both operator and value are present, and the operator
        // is checked by comparisonOperator first.
        if (StringUtils.isNotBlank(permissionTypeCompare) && ObjectUtils.isNotEmpty(permissionType)) {
            sql.append(" and S.permission_type ").append(comparisonOperator(permissionTypeCompare)).append(" #{permissionType} ");
        }
        if (CollectionUtils.isNotEmpty(sourceIds)) {
            sql.append(" and S.source_id in ( ");
            MessageFormat mf = new MessageFormat("#'{'sourceIds[{0}]}");
            for (int i = 0; i < sourceIds.size(); i++) {
                sql.append(mf.format(new Object[] { i + "" }));
                if (i < sourceIds.size() - 1) {
                    sql.append(",");
                }
            }
            sql.append(")");
        }
        // targetIds is always applied, unlike sourceIds, so it must be a non-empty list.
        sql.append(" and S.target_id in ( ");
        MessageFormat mf = new MessageFormat("#'{'targetIds[{0}]}");
        for (int i = 0; i < targetIds.size(); i++) {
            sql.append(mf.format(new Object[] { i + "" }));
            if (i < targetIds.size() - 1) {
                sql.append(",");
            }
        }
        sql.append(")");

        return sql.toString();
    }


    /**
     * 根据enitityId以及关系类型查询
     *
     * @param sourceIds 入参id
     * @param permissionTypes 关系类别
     * @param targetTypes 目标类型
     * @param tenantKey 租户key
     * @param tableName 表名
     * @return sql
     */
    public String getByEntityIdsAndTypes(List<Long> sourceIds, List<Integer> permissionTypes, List<Long> targetTypes, String tenantKey,
        String tableName, String permissionId) {
        // tenantKey is used as given for both the shard and the binding. sourceIds is required,
        // while targetTypes and permissionTypes only narrow the result when non-empty.
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sbWhere = new StringBuilder("tenant_key = #{tenantKey}");
        //sourceId in() 条件
        sbWhere.append(" and  ( delete_type = 0 OR delete_type IS NULL ) and source_id in ( ");
        //sourceIds 的 mybatis 取值占位
        MessageFormat mf = new MessageFormat("#'{'sourceIds[{0}]}");
        for (int i = 0; i < sourceIds.size(); i++) {
            sbWhere.append(mf.format(new Object[]{i + ""}));
            if (i < sourceIds.size() - 1) {
                sbWhere.append(",");
            }
        }
        sbWhere.append(")");
        //按 targetTypes 过滤
        if (targetTypes != null && !targetTypes.isEmpty()) {
            sbWhere.append(" and target_type in ( ");
            MessageFormat mfTmp = new MessageFormat("#'{'targetTypes[{0}]}");
            for (int i = 0; i < targetTypes.size(); i++) {
                sbWhere.append(mfTmp.format(new Object[]{i + ""}));
                if (i < targetTypes.size() - 1) {
                    sbWhere.append(",");
                }
            }
            sbWhere.append(")");
        }
        //permission_type in() 条件
        if (permissionTypes != null && !permissionTypes.isEmpty()) {
            sbWhere.append(" and permission_type in ( ");
            MessageFormat mfTmp = new MessageFormat("#'{'permissionTypes[{0}]}");
            for (int i = 0; i < permissionTypes.size(); i++) {
                sbWhere.append(mfTmp.format(new Object[]{i + ""}));
                if (i < permissionTypes.size() - 1) {
                    sbWhere.append(",");
                }
            }
            sbWhere.append(")");
        }

        // 查询字段
        String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,"
            + "source_sub_id as sourceSubId,source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,"
            + "source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,"
            + "target_type as targetType,target_id as targetId,target_sub_id as targetSubId,"
            + "target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,"
            + "target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,target_subordinate_include as targetSubordinateInclude,"
            + "permission_type as permissionType,permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,"
            + "tenant_key as tenantKey,create_time as createTime,update_time as updateTime,creator,create_time,update_time";

        if ("doc_s01".equals(permissionId)) {
            sqlSelect += ",download,permission_external_id as permissionExternalId";
        } else if (this.hasPermissionExternalId(permissionId)) {
            sqlSelect += ",permission_external_id as permissionExternalId";
        } else if ("mainline_share".equals(permissionId)) {
            sqlSelect += ",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
        } else if (this.isEbuilderPermissionId(permissionId)) { // 返回 targetOrganizationId 属性
            sqlSelect += ",target_organization_id as targetOrganizationId";
        }

        SQL sql = new SQL();
        sql.SELECT(sqlSelect);
        sql.FROM(tableName);
        sql.WHERE(sbWhere.toString());
        return sql.toString();
    }

    /**
     * Live rows for many sources, optionally limited to one permission type; tenantKey is used as
     * given for both the shard and the binding.
     */
    public String getBySourceIds(List<Long> sourceIds, String tenantKey, String tableName, String permissionId, Integer permissionType) {
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sbWhere = new StringBuilder("tenant_key = #{tenantKey}  and  ( delete_type = 0 OR delete_type IS NULL ) ");
        if (ObjectUtils.isNotEmpty(permissionType)) {
            sbWhere.append(" and permission_type = #{permissionType}");
        }
        //sourceId in() 条件，超过一批时分批拼接
        int batch = 100;
        // Source ids are split into OR-ed IN groups of at most 100, all bound through
        // placeholders.
        int size = sourceIds.size();
        //sourceIds 的 mybatis 取值占位
        MessageFormat mf = new MessageFormat("#'{'sourceIds[{0}]}");
        if (size <= batch) {
            sbWhere.append(" and source_id in ( ");
            for (int i = 0; i < sourceIds.size(); i++) {
                sbWhere.append(mf.format(new Object[]{i + ""}));
                if (i < sourceIds.size() - 1) {
                    sbWhere.append(",");
                }
            }
            sbWhere.append(")");
        } else {
            // 250 ids give 250 / 100 = 2 with remainder 50, so 3 groups covering indexes 0-99,
            // 100-199 and 200-249.
            int mod = size % batch;
            int times = size / batch;
            if (mod > 0) {
                times++;
            }
            sbWhere.append(" and (");
            for (int j = 0; j < times; j++) {
                int start = j * batch;
                int end = size;
                if (j < times - 1) {
                    end = start + batch;
                }
                List<Long> tmpList = sourceIds.subList(start, end);
                sbWhere.append(" source_id in ( ");
                for (int i = 0; i < tmpList.size(); i++) {
                    // The placeholder index is start + i, the position in the full sourceIds list,
                    // because MyBatis binds against the whole list and not the sublist; the second
                    // group therefore begins with #{sourceIds[100]}.
                    sbWhere.append(mf.format(new Object[]{start + i + ""}));
                    if (i < tmpList.size() - 1) {
                        sbWhere.append(",");
                    }
                }
                sbWhere.append(")");
                if (j < times - 1) {
                    sbWhere.append(" or ");
                }
            }
            sbWhere.append(")");
        }

        // 查询字段
        String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,"
            + "source_sub_id as sourceSubId,source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,"
            + "source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,"
            + "target_type as targetType,target_id as targetId,target_sub_id as targetSubId,"
            + "target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,"
            + "target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,target_subordinate_include as targetSubordinateInclude,"
            + "permission_type as permissionType,permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,"
            + "tenant_key as tenantKey,create_time as createTime,update_time as updateTime,creator,create_time,update_time,source_create_time as sourceCreateTime";
        if ("doc_s01".equals(permissionId)) {
            sqlSelect += ",download,permission_external_id as permissionExternalId";
        } else if (this.hasPermissionExternalId(permissionId)) {
            sqlSelect += ",permission_external_id as permissionExternalId";
        } else if ("mainline_share".equals(permissionId)) {
            sqlSelect += ",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
        } else if (this.isEbuilderPermissionId(permissionId)) { // 返回 targetOrganizationId 属性
            sqlSelect += ",target_organization_id as targetOrganizationId";
        }

        SQL sql = new SQL();
        sql.SELECT(sqlSelect);
        sql.FROM(tableName);
        sql.WHERE(sbWhere.toString());
        return sql.toString();
    }


    /**
     * Same batching and columns as getBySourceIds but without the delete_type test, so
     * soft-deleted rows are returned as well.
     */
    public String getBySourceIdsWithDelete(List<Long> sourceIds, String tenantKey, String tableName, String permissionId, Integer permissionType) {
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sbWhere = new StringBuilder("tenant_key = #{tenantKey} ");
        if (ObjectUtils.isNotEmpty(permissionType)) {
            sbWhere.append(" and permission_type = #{permissionType}");
        }
        //sourceId in() 条件，超过一批时分批拼接
        int batch = 100;
        int size = sourceIds.size();
        //sourceIds 的 mybatis 取值占位
        MessageFormat mf = new MessageFormat("#'{'sourceIds[{0}]}");
        if (size <= batch) {
            sbWhere.append(" and source_id in ( ");
            for (int i = 0; i < sourceIds.size(); i++) {
                sbWhere.append(mf.format(new Object[]{i + ""}));
                if (i < sourceIds.size() - 1) {
                    sbWhere.append(",");
                }
            }
            sbWhere.append(")");
        } else {
            int mod = size % batch;
            int times = size / batch;
            if (mod > 0) {
                times++;
            }
            sbWhere.append(" and (");
            for (int j = 0; j < times; j++) {
                int start = j * batch;
                int end = size;
                if (j < times - 1) {
                    end = start + batch;
                }
                List<Long> tmpList = sourceIds.subList(start, end);
                sbWhere.append(" source_id in ( ");
                for (int i = 0; i < tmpList.size(); i++) {
                    sbWhere.append(mf.format(new Object[]{start + i + ""}));
                    if (i < tmpList.size() - 1) {
                        sbWhere.append(",");
                    }
                }
                sbWhere.append(")");
                if (j < times - 1) {
                    sbWhere.append(" or ");
                }
            }
            sbWhere.append(")");
        }

        // 查询字段
        String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,"
            + "source_sub_id as sourceSubId,source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,"
            + "source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,"
            + "target_type as targetType,target_id as targetId,target_sub_id as targetSubId,"
            + "target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,"
            + "target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,target_subordinate_include as targetSubordinateInclude,"
            + "permission_type as permissionType,permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,"
            + "tenant_key as tenantKey,create_time as createTime,update_time as updateTime,creator,create_time,update_time,source_create_time as sourceCreateTime";
        if ("doc_s01".equals(permissionId)) {
            sqlSelect += ",download,permission_external_id as permissionExternalId";
        } else if (this.hasPermissionExternalId(permissionId)) {
            sqlSelect += ",permission_external_id as permissionExternalId";
        } else if ("mainline_share".equals(permissionId)) {
            sqlSelect += ",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
        } else if (this.isEbuilderPermissionId(permissionId)) { // 返回 targetOrganizationId 属性
            sqlSelect += ",target_organization_id as targetOrganizationId";
        }

        SQL sql = new SQL();
        sql.SELECT(sqlSelect);
        sql.FROM(tableName);
        sql.WHERE(sbWhere.toString());
        return sql.toString();
    }

    /**
     * 根据id列表，租户key
     *
     * @param ids 入参主键id
     * @param tenantKey 租户key
     * @param tableName 表名
     * @return sql
     */
    public String getByIds(List<Long> ids, String tenantKey, String tableName, String permissionId) {
        // Rows by primary key with no delete_type test, so soft-deleted rows are included.
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sbWhere = new StringBuilder("tenant_key = #{tenantKey}");
        //id in() 条件
        int batch = 1000;
        int size = ids.size();
        // Up to 1000 ids are bound through placeholders; longer lists use chunks of 1000 literal
        // ids ORed together, as in deleteByIdList.
        if (size <= batch) {
            sbWhere.append(" and id in ( ");
            MessageFormat mf = new MessageFormat("#'{'ids[{0}]}");
            for (int i = 0; i < ids.size(); i++) {
                sbWhere.append(mf.format(new Object[]{i + ""}));
                if (i < ids.size() - 1) {
                    sbWhere.append(",");
                }
            }
            sbWhere.append(")");
        } else {
            int mod = size % batch;
            int times = size / batch;
            if (mod > 0) {
                times++;
            }
            sbWhere.append(" and (");
            for (int j = 0; j < times; j++) {
                int start = j * batch;
                int end = size;
                if (j < times - 1) {
                    end = start + batch;
                }
                List<Long> tmpList = ids.subList(start, end);
                // Ids are Longs joined with commas, so each chunk contains only numbers.
                sbWhere.append(" id in (").append(org.apache.commons.lang3.StringUtils.join(tmpList, ",")).append(")");
                if (j < times - 1) {
                    sbWhere.append(" or ");
                }
            }
            sbWhere.append(")");
        }



        // 查询字段
        String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,"
            + "source_sub_id as sourceSubId,source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,"
            + "source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,"
            + "target_type as targetType,target_id as targetId,target_sub_id as targetSubId,"
            + "target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,"
            + "target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,target_subordinate_include as targetSubordinateInclude,"
            + "permission_type as permissionType,permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,"
            + "tenant_key as tenantKey,create_time as createTime,update_time as updateTime,creator,create_time,update_time,source_create_time as sourceCreateTime";
        if ("doc_s01".equals(permissionId)) {
            sqlSelect += ",download,permission_external_id as permissionExternalId";
        } else if (this.hasPermissionExternalId(permissionId)) {
            sqlSelect += ",permission_external_id as permissionExternalId";
        } else if ("mainline_share".equals(permissionId)) {
            sqlSelect += ",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
        } else if (this.isEbuilderPermissionId(permissionId)) { // 返回 targetOrganizationId 属性
            sqlSelect += ",target_organization_id as targetOrganizationId";
        }

        SQL sql = new SQL();
        sql.SELECT(sqlSelect);
        sql.FROM(tableName);
        sql.WHERE(sbWhere.toString());
        return sql.toString();
    }

    /**
     * 根据sourceId列表查询，并关联人员、部门、群聊的名称和头像
     *
     * @param sourceIds 入参id
     * @param tenantKey 租户key
     * @param tableName 表名
     * @return sql
     */
    public String getBySourceIdsExt(List<Long> sourceIds, String tenantKey, String tableName, String permissionId) {
        // Live shares of the given sources with name and avatar resolved from the employee,
        // department or channel joins according to target_type, sorted by type and then by name.
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sql = new StringBuilder(); //执行SQL语句
        sql.append("select S.id as id,S.module_id as moduleId,S.source_type as sourceType,S.source_id as sourceId,S.source_origin_id as sourceOriginId,"
            + "S.source_sub_id as sourceSubId,S.source_min_sec_level as sourceMinSecLevel,S.source_max_sec_level as sourceMaxSecLevel,"
            + "S.source_station_level as sourceStationLevel,S.source_role_level as sourceRoleLevel,S.source_organization_dimension as sourceOrganizationDimension,"
            + "S.target_type as targetType,S.target_id as targetId,S.target_sub_id as targetSubId,"
            + "S.target_min_sec_level as targetMinSecLevel,S.target_max_sec_level as targetMaxSecLevel,S.target_station_level as targetStationLevel,S.target_station_bs_id as targetStationBsId,"
            + "S.target_role_level as targetRoleLevel,S.target_organization_dimension as targetOrganizationDimension,S.target_subordinate_include as targetSubordinateInclude,"
            + "S.permission_type as permissionType,S.permission_config_id as permissionConfigId,S.tenant_key as tenantKey,S.create_time as createTime,"
            + "S.update_time as updateTime,S.creator as creator,download,"
        );
        // The name comes from the department join for 211, the channel join for 1411 and the
        // employee join for 1, 110, 111, 112 and 17; other types get an empty string. The same
        // expression is repeated as orderName for sorting.
        sql.append(" (CASE WHEN S.target_type=211 THEN dep.NAME WHEN S.target_type=1411 THEN cn.name WHEN S.target_type IN(1,110,111,112,17) THEN E.USERNAME ELSE '' END ) AS name, ");
        //排序用的名称别名
        sql.append(" (CASE WHEN S.target_type=211 THEN dep.NAME WHEN S.target_type=1411 THEN cn.name WHEN S.target_type IN(1,110,111,112,17) THEN E.USERNAME ELSE '' END ) AS orderName, ");
        //群聊头像别名
        sql.append(" (CASE S.target_type WHEN 1411 THEN CN.HEAD_IMG ELSE NULL END) AS headImg, ");
        //人员头像
        sql.append(" (CASE WHEN S.target_type IN(1,111,110,112,17) THEN A.ID ELSE 0 END ) AS aid, ");
        // aid and p5 come from the avatar join only for the employee target types; all other types
        // get 0.
        sql.append(" (CASE WHEN S.target_type IN(1,111,110,112,17) THEN A.P5 ELSE 0 END ) AS p5 from ").append(tableName).append(" S ");
        sql.append(" LEFT JOIN eteams.employee E ON S.target_id = E.ID  ");
        sql.append(" LEFT JOIN eteams.department dep ON dep.ID = S.target_id  ");
        sql.append(" LEFT JOIN eteams.channel CN ON CN.ID = S.target_id  ");
        sql.append(" LEFT JOIN ETEAMS.AVATAR A ON E.AVATAR = A.ID  ");
        sql.append("  WHERE S.tenant_key = #{tenantKey} and ( S.delete_type = 0 OR S.delete_type IS NULL ) and S.source_id in ( ");

        //sourceIds 的 mybatis 取值占位
        MessageFormat mf = new MessageFormat("#'{'sourceIds[{0}]}");
        for (int i = 0; i < sourceIds.size(); i++) {
            sql.append(mf.format(new Object[]{i + ""}));
            if (i < sourceIds.size() - 1) {
                sql.append(",");
            }
        }
        sql.append(")");
        // A row is kept only when the join for its type found a name; target_type 11 is kept with
        // no name check, and any other type is dropped.
        sql.append(" AND ((S.target_type in (1,110,111,112,17) and E.USERNAME is not null) ");
        sql.append(" OR (S.target_type = 211 and dep.NAME is not null) ");
        sql.append(" OR (S.target_type = 1411 and cn.NAME is not null) ");
        sql.append(" OR  S.target_type = 11 ) ORDER BY S.target_type ASC,");
        // On mysql and oracle the name is converted to GBK before sorting; other databases sort it
        // as stored.
        if ("mysql".equals(DatabaseUtil.getDatabaseId())) {
            sql.append("CONVERT(ORDERNAME USING GBK) ASC ");
        } else if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
            sql.append("CONVERT(ORDERNAME ,'ZHS16GBK') ASC ");
        } else {
            sql.append("ORDERNAME  ASC ");
        }
        return sql.toString();
    }

    /**
     * 查询某个权限下某个资源都有哪些人
     *
     * @param sourceId       目标id
     * @param permissionType 权限编号
     * @param targetIds      被授权人员id
     * @param tenantKey      租户
     * @param tableName      表
     * @return 完成sql
     */
    public String queryIdsByIds(Long sourceId, Integer permissionType, List<Long> targetIds, String tenantKey, String tableName, String permissionId) {
        // Target ids holding one permission type on a source; targetIds narrows the result only
        // when non-empty.
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sbWhere = new StringBuilder("source_id = #{sourceId} and  ( delete_type = 0 OR delete_type IS NULL ) and tenant_key = #{tenantKey} and permission_type = #{permissionType} ");
        //target_id in() 条件
        if (targetIds != null && !targetIds.isEmpty()) {
            sbWhere.append(" and target_id in ( ");
            // targetIds 的 mybatis 取值占位
            MessageFormat mf = new MessageFormat("#'{'targetIds[{0}]}");
            for (int i = 0; i < targetIds.size(); i++) {
                sbWhere.append(mf.format(new Object[]{i + ""}));
                if (i < targetIds.size() - 1) {
                    sbWhere.append(",");
                }
            }
            sbWhere.append(")");
        }
        SQL sql = new SQL();
        sql.SELECT("target_id as targetId");
        sql.FROM(tableName);
        sql.WHERE(sbWhere.toString());
        return sql.toString();
    }

    /**
     * 查找所有权限的实体
     */
    public String getAll(Long sourceId, String tenantKey, String tableName, String permissionId) {
        // All live shares of a source; the extras chain adds only download for doc_s01, without
        // the external id.
        tableName += "_ph_" + permissionId;
        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        StringBuilder sbWhere = new StringBuilder("source_id = #{sourceId} and tenant_key = #{tenantKey} and  ( delete_type = 0 OR delete_type IS NULL ) ");

        String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId," +
                "source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel," +
                "source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension," +
                "target_type as targetType,target_id as targetId,target_sub_id as targetSubId,target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel," +
                "target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,target_role_level as targetRoleLevel," +
                "target_organization_dimension as targetOrganizationDimension,target_subordinate_include as targetSubordinateInclude,permission_type as permissionType," +
                "permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey," +
                "create_time as createTime,update_time as updateTime,creator,create_time,update_time";
        if("doc_s01".equals(permissionId)){
            sqlSelect+=",download";
        } else if(hasPermissionExternalId(permissionId)){
            sqlSelect+=",permission_external_id as permissionExternalId";
        }else if("mainline_share".equals(permissionId)){
            sqlSelect+=",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
        }

        SQL sql = new SQL();

        // The builder's ORDER_BY sorts the rows by permission_type.
        sql.SELECT(sqlSelect)
            .FROM(tableName)
            .WHERE(sbWhere.toString()).ORDER_BY("permission_type");


        return sql.toString();
    }

    /**
     * tableName is used as given, with no suffix appended; the ebdf check below expects it to
     * contain _ph_ already.
     */
    public String findSourceAndTarget(long sourceId, String tableName
        , String permissionType, String tenantKey) {
        // Records whether the caller passed a key before the fallback overwrites the local copy.
        // tenantKeyValue then emits #{tenantKey} when the argument itself holds a key, and
        // otherwise inlines the fallback key as a literal, since binding would send the empty
        // argument.
        boolean tenantKeyBound = !StringUtils.isEmpty(tenantKey);
        /**
         *  ts的rpc请求方法，再次避免获取不到
         */
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = InheritThreadLocalContainer.get();
        }
        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        SQL sql = new SQL();
        String sbWhere = " (source_id = #{sourceId} ";
        // When the lowercased table name contains _ph_ebdf, rows with source_type -21 match in
        // addition to the source id. Locale.ROOT makes the lowercase mapping independent of the
        // JVM's default locale.
        if (tableName.toLowerCase(Locale.ROOT).contains("_ph_ebdf")){
            sbWhere = sbWhere + " or source_type = -21 ";
        }
        // The closing parenthesis ends the source group, so the soft-delete and tenant tests apply
        // to both alternatives.
        sbWhere = sbWhere + ") and (delete_type = 0 OR delete_type IS NULL ) and tenant_key = " + tenantKeyValue(tenantKeyBound, tenantKey);
        // permissionType is comma text parsed by numericList, so "1, 3" becomes permission_type in
        // (1,3).
        if (!StringUtils.isEmpty(permissionType))
            sbWhere = sbWhere + " and permission_type in (" + numericList(permissionType) + ")";
        sql.SELECT("distinct source_type as sourceType, target_type as targetType, source_id as sourceId")
            .FROM(tableName)
            .WHERE(sbWhere);

        return sql.toString();
    }

    /**
     * Same tenant handling as findSourceAndTarget, but requires both source_id and source_sub_id,
     * with no ebdf widening.
     */
    public String findSourceAndSourceSubAndTarget(long sourceId, long sourceSubId,
                                                  String tableName, String permissionType
        , String tenantKey) {
        boolean tenantKeyBound = !StringUtils.isEmpty(tenantKey);
        /**
         *  ts的rpc请求方法，再次避免获取不到
         */
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = InheritThreadLocalContainer.get();
        }
        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        SQL sql = new SQL();
        String sbWhere = " (source_id = #{sourceId} and source_sub_id = #{sourceSubId}";
        sbWhere = sbWhere + ") and (delete_type = 0 OR delete_type IS NULL ) and tenant_key = " + tenantKeyValue(tenantKeyBound, tenantKey);
        if (!StringUtils.isEmpty(permissionType))
            sbWhere = sbWhere + " and permission_type in (" + numericList(permissionType) + ")";
        sql.SELECT("distinct source_type as sourceType, target_type as targetType, source_id as sourceId")
            .FROM(tableName)
            .WHERE(sbWhere);

        return sql.toString();
    }

    /**
     * Produces the same SQL as findSourceAndTarget.
     */
    public String findSourceAndTargetList(long sourceId, String tableName
        , String permissionType, String tenantKey) {
        boolean tenantKeyBound = !StringUtils.isEmpty(tenantKey);
        /**
         *  ts的rpc请求方法，再次避免获取不到
         */
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = InheritThreadLocalContainer.get();
        }
        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        SQL sql = new SQL();
        String sbWhere = " (source_id = #{sourceId} ";
        if (tableName.toLowerCase(Locale.ROOT).contains("_ph_ebdf")){
            sbWhere = sbWhere + " or source_type = -21 ";
        }
        sbWhere = sbWhere + ") and (delete_type = 0 OR delete_type IS NULL ) and tenant_key = " + tenantKeyValue(tenantKeyBound, tenantKey);
        if (!StringUtils.isEmpty(permissionType))
            sbWhere = sbWhere + " and permission_type in (" + numericList(permissionType) + ")";
        sql.SELECT("distinct source_type as sourceType, target_type as targetType, source_id as sourceId")
            .FROM(tableName)
            .WHERE(sbWhere);

        return sql.toString();
    }

    /**
     * Array form of findSourceAndTarget: source ids use sourceIds[i] placeholders, and
     * permissionType is always applied, so it must hold at least one number.
     */
    public String findSourceAndTarget2(long[] sourceIds
        , String tableName
        , String permissionType, String tenantKey) {
        boolean tenantKeyBound = !StringUtils.isEmpty(tenantKey);
        /**
         *  ts的rpc请求方法，再次避免获取不到
         */
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = InheritThreadLocalContainer.get();
        }
        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        StringBuilder where = new StringBuilder();
        where.append(" (source_id in (");
        int len = sourceIds.length;
        for (int i = 0; i < len; i++) {
            MessageFormat mf1 = new MessageFormat("#'{'sourceIds[{0}]}");
            where.append(mf1.format(new Object[]{i + "",}));
            if (i < len - 1){
                where.append(",");
            }
        }
        where.append(") ");
        // The ebdf alternative is ORed with the whole source_id list inside the outer parenthesis.
        if (tableName.toLowerCase(Locale.ROOT).contains("_ph_ebdf")){
            where.append(" or source_type = -21 ");
        }
        where.append(" ) and ( delete_type = 0 OR delete_type IS NULL ) and tenant_key = " + tenantKeyValue(tenantKeyBound, tenantKey) + " and permission_type in (" + numericList(permissionType) + ")");
        SQL sql = new SQL();
        sql.SELECT("distinct source_type as sourceType, target_type as targetType ")
                .FROM(tableName).WHERE(where.toString());

        return sql.toString();
    }

    /**
     * Matches rows whose source_sub_id is 0 or the given sub id. sourceIdFlag also selects
     * source_id and must not be null, since it is unboxed.
     */
    public String findSourceSubAndTarget(long sourceSubId, String tableName
        , String permissionType, Boolean sourceIdFlag, String tenantKey) {
        boolean tenantKeyBound = !StringUtils.isEmpty(tenantKey);
        /**
         *  ts的rpc请求方法，再次避免获取不到
         */
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = InheritThreadLocalContainer.get();
        }
        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        SQL sql = new SQL();
        String sqlStr = "distinct source_type as sourceType, target_type as targetType ";
        if (sourceIdFlag) {
            sqlStr += " , source_id as sourceId";
        }
        sql.SELECT(sqlStr)
            .FROM(tableName)
            .WHERE(" source_sub_id in (0,#{sourceSubId}) and  ( delete_type = 0 OR delete_type IS NULL ) and tenant_key = " + tenantKeyValue(tenantKeyBound, tenantKey) + " and permission_type in (" + numericList(permissionType) + ")");
        return sql.toString();
    }

    /**
     * 检查 sourceId 是否给过任何 userId 权限
     */
    public String isPermission(Long sourceId, Long userId, Long departmentId, List<Long> allSubordinateIds, List<Integer> permissionTypes, String tenantKey, String tableName, String permissionId) {
        // Yes/no check that returns the text TRUE or FALSE: whether the source has a live share to
        // the user, the department, any listed subordinate, or a row whose target_id is 0.
        tableName += "_ph_" + permissionId;

        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        StringBuilder sql = new StringBuilder("SELECT CASE WHEN COUNT(1)>0 THEN 'TRUE' ELSE 'FALSE' END from ").append(tableName);
        // The OR group always starts with target_id = 0, so such rows count regardless of the
        // other ids, which are ORed onto it only when given.
        sql.append(" where tenant_key = #{tenantKey} and source_id=#{sourceId} and  ( delete_type = 0 OR delete_type IS NULL ) and ( target_id = 0 ");
        if (userId != null) {
            sql.append(" or ( target_type in (1,110,111,112,17) and target_id = #{userId} )");
        }
        if (departmentId != null) {
            sql.append(" or ( target_type = 211 and target_id = #{departmentId} )");
        }
        // Subordinates count only with the listed permission types; when allSubordinateIds is
        // non-empty, permissionTypes must be non-empty as well.
        if (allSubordinateIds != null && !allSubordinateIds.isEmpty()) {
            sql.append(" or ( target_type in (1,110,111,112,17) and target_id in (");
            MessageFormat mf1 = new MessageFormat("#'{'allSubordinateIds[{0}]}");
            for (int i = 0; i < allSubordinateIds.size(); i++) {
                sql.append(mf1.format(new Object[]{i + "",}));
                if (i < allSubordinateIds.size() - 1) {
                    sql.append(",");
                }
            }
            sql.append(" )");

            sql.append(" and permission_type in (");
            MessageFormat mf2 = new MessageFormat("#'{'permissionTypes[{0}]}");
            for (int i = 0; i < permissionTypes.size(); i++) {
                sql.append(mf2.format(new Object[]{i + "",}));
                if (i < permissionTypes.size() - 1) {
                    sql.append(",");
                }
            }
            sql.append(") )");
        }
        sql.append(")");
        return sql.toString();
    }

    /**
     * Highest permission_type among live shares of one source whose target is a CID in emp_link
     * rows with PID = userId and whose target_type is 111, 112, 17 or 1701. The {$publicdb} token
     * is written into the text unchanged.
     */
    public String querySubordinatePermission(Long sourceId, Long userId, String tenantKey, String tableName, String permissionId) {
        tableName += "_ph_" + permissionId;

        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        // The CASE returns 0 when nothing matches, instead of the NULL that MAX yields on no rows.
        StringBuilder sql = new StringBuilder("SELECT CASE WHEN COUNT(1)>0 THEN MAX(T.permission_type) ELSE 0 END FROM (");
        sql.append("  SELECT SE.target_id, SE.target_type, SE.permission_type FROM ").append(tableName).append(" SE WHERE SE.tenant_key=#{tenantKey} AND SE.permission_type >= 1 AND ( SE.delete_type = 0 OR SE.delete_type IS NULL ) AND SE.source_id = #{sourceId} ) T ");
        sql.append("  WHERE (T.target_type IN (111,112,17,1701) AND T.target_id IN (SELECT EL.CID FROM {$publicdb}.emp_link EL WHERE EL.PID=#{userId})) ");
        return sql.toString();
    }

    public String querySubordinatePermissionBySourceIds(List<Long> sourceIds, Long userId, String tenantKey, String tableName, String permissionId) {
        return "";
    }

    /**
     * List form for many sources: one row per matching share with source id, permission type and
     * target type; source ids are joined as literal numbers.
     */
    public String querySubordinatePermissionListBySourceIds(List<Long> sourceIds, Long userId, String tenantKey, String tableName, String permissionId) {
        tableName += "_ph_" + permissionId;

        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        // An empty sourceIds list renders IN (-1) instead of an empty IN ().
        String sourceIdStr = "-1";
        if (!sourceIds.isEmpty()) {
            sourceIdStr = org.apache.commons.lang3.StringUtils.join(sourceIds, ",");
        }
        StringBuilder sql = new StringBuilder();
        sql.append("  SELECT SE.source_id as sourceId, SE.permission_type as permissionType, SE.target_type as targetType FROM ").append(tableName).append(" SE WHERE SE.tenant_key=#{tenantKey} AND SE.permission_type >= 1 AND ( SE.delete_type = 0 OR SE.delete_type IS NULL ) AND SE.source_id in (").append(sourceIdStr).append(")");
        sql.append("  AND SE.target_type IN (111,112,17,1701) AND SE.target_id IN (SELECT EL.CID FROM {$publicdb}.emp_link EL WHERE EL.PID=#{userId}) ");
        return sql.toString();
    }

	/**
	 * Like the previous method, but subordinate ids are passed in instead of read from emp_link;
	 * userId does not appear in the SQL.
	 */
	public String querySubordinatePermissionListBySourceIds2(List<Long> sourceIds, List<Long> subordinateIds, Long userId, String tenantKey, String tableName, String permissionId) {
		tableName += "_ph_" + permissionId;

		ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
		tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
		String sourceIdStr = "-1"; 
		if (!sourceIds.isEmpty()) {
			sourceIdStr = org.apache.commons.lang3.StringUtils.join(sourceIds, ",");
		}
		String targetIdStr = "-1";
		StringBuilder sql = new StringBuilder();
		sql.append("  SELECT SE.source_id as sourceId, SE.permission_type as permissionType, SE.target_type as targetType FROM ")
				.append(tableName).append(" SE WHERE SE.tenant_key=#{tenantKey} AND SE.permission_type >= 1 AND ( SE.delete_type = 0 OR SE.delete_type IS NULL ) AND SE.source_id in (")
				.append(sourceIdStr).append(")");
		sql.append("  AND SE.target_type IN (111,112,17,1701) ");
		// Hutool's isNotEmpty covers both null and empty lists; either case renders SE.target_id
		// IN (-1).
		if(ObjectUtil.isNotEmpty(subordinateIds)) {
			// split the target ids into OR-joined IN lists of at most 900 entries each
			int batch = 900;
			int size = subordinateIds.size();
			if (size <= batch) {
				targetIdStr = org.apache.commons.lang3.StringUtils.join(subordinateIds, ",");
				sql.append(" AND SE.target_id IN (").append(targetIdStr).append(")");
			} else {
				// 1900 ids give 1900 / 900 = 2 with remainder 100, so 3 groups: [0,900),
				// [900,1800) and [1800,1900).
				int mod = size % batch;
				int times = size / batch;
				if (mod > 0) {
					times++;
				}
				sql.append(" AND (");
				for (int j = 0; j < times; j++) {
					int start = j * batch;
					int end = size;
					if (j < times - 1) {
						end = start + batch;
					}
					List<Long> tmpList = subordinateIds.subList(start, end);
					String tmpTargetIdStr = org.apache.commons.lang3.StringUtils.join(tmpList, ",");
					// Ids in each group are joined as literal numbers rather than placeholders.
					sql.append(" SE.target_id in (").append(tmpTargetIdStr).append(")");
					if (j < times - 1) {
						sql.append(" OR ");
					}
				}
				sql.append(")");
			}
		}else {
			sql.append(" AND SE.target_id IN (").append(targetIdStr).append(")");
		}
		return sql.toString();
	}

    /**
     * Pass-through that returns the caller's statement unchanged.
     */
    public String createPermissionIndex(String sql) {
        return sql;
    }

    /**
     * Fixed query on the comment table with no tenant or delete filter.
     */
    public String page() {
        return "select * from comment";
    }


    /**
     * Pass-through that returns the caller's statement unchanged.
     */
    public String getPermissionTypeBySourceId(String sql) {
        return sql;
    }


    /**
     * Pass-through; the map argument is not read here.
     */
    public String getPermissionTypeByParam(String sql, Map<String, Object> param) {
        return sql;
    }

    /**
     * One page of the user's linked employees (emp_link PID = userId, relation senior or
     * othersenior, status not unavailable), each with avatar, name and the count of distinct
     * source_type 1 sources shared to them with permission_type above 2.
     */
    public String queryDocEmp(String userId, String tenantKey, String tableName, String permissionId, int start, int pageSize) {
        tableName += "_ph_" + permissionId;
        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT emp.cid AS subId, av.p3 AS avatar, e.USERNAME AS SUBNAME , ( ");
        sql.append(" SELECT count(DISTINCT se.source_id) ");
        sql.append(" FROM ").append(tableName).append(" se ");
        sql.append(" WHERE se.target_id = emp.cid AND ( se.delete_type = 0 OR se.delete_type IS NULL ) AND se.source_type = 1 AND se.permission_type > 2 AND se.tenant_key = #{tenantKey} ) as docCount ");
        sql.append(" FROM ( ");
        // Paging syntax depends on the dialect; any database id other than mysql, oracle,
        // sqlserver or postgresql appends nothing, which leaves an empty subquery before emp.
        if ("mysql".equals(DatabaseUtil.getDatabaseId())) {
            sql.append("SELECT DISTINCT cid FROM {$publicdb}.emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE " + "PID = #{userId} AND RELATION IN ('senior', 'othersenior') AND E.STATUS != 'unavailable' LIMIT #{start}, #{pageSize}");
        } else if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
            // Oracle pages with rownum: the upper bound start + pageSize is computed in Java and
            // inlined, the lower bound is bound; start 20 with pageSize 10 keeps rows 21 to 30.
            sql.append("SELECT * FROM ( SELECT tmp.*,rownum row_id from (SELECT DISTINCT cid FROM {$publicdb}.emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE "
                + "PID = #{userId} AND RELATION IN ('senior', 'othersenior') AND E.STATUS != 'unavailable' ) tmp where rownum <= " + (start + pageSize) + " ) where row_id > #{start}");
        } else if ("sqlserver".equals(DatabaseUtil.getDatabaseId())) {
            // SQL Server uses ${pageSize}, which MyBatis substitutes as text instead of binding,
            // then skips rows whose rownumber is at most #{start}.
            sql.append("select * from ( select top ${pageSize} * from (select row_number() over(order by cid) as rownumber,* from (SELECT DISTINCT cid FROM {$publicdb}"
                + ".emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE PID = #{userId} AND RELATION IN ('senior', 'othersenior') AND E.STATUS != 'unavailable' ) tmp ) atmp where rownumber > #{start} )rtmp");
        } else if ("postgresql".equals(DatabaseUtil.getDatabaseId())) {
            // PostgreSQL takes LIMIT and OFFSET in that order, unlike the mysql form LIMIT start,
            // pageSize.
            sql.append("SELECT DISTINCT cid FROM {$publicdb}.emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE PID = #{userId} AND RELATION IN ('senior', 'othersenior') AND E.STATUS != 'unavailable' LIMIT #{pageSize} OFFSET #{start}");
        }
        sql.append(" ) emp LEFT JOIN eteams.employee e ON emp.cid = e.id LEFT JOIN ETEAMS.AVATAR av ON av.id = e.AVATAR ");
        return sql.toString();
    }

    /**
     * Emits the #{tenantKey} placeholder when the caller's argument held a key; otherwise it
     * writes the fallback key as a quoted literal with single quotes doubled, and a null key
     * becomes 'null'.
     */
    private static String tenantKeyValue(boolean bound, String tenantKey) {
        if (bound) {
            return "#{tenantKey}";
        }
        return "'" + (tenantKey == null ? null : tenantKey.replace("'", "''")) + "'";
    }

    /**
     * Parses comma text as longs and rejoins it; input that StringUtils.isEmpty accepts is
     * returned unchanged, and empty or non-numeric parts throw NumberFormatException. "1, 2"
     * becomes 1,2.
     */
    private static String numericList(String values) {
        if (StringUtils.isEmpty(values)) {
            return values;
        }
        StringBuilder sb = new StringBuilder();
        for (String part : values.split(",")) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            // Long.parseLong accepts only an optional sign and digits, so nothing else is inlined.
            sb.append(Long.parseLong(part.trim()));
        }
        return sb.toString();
    }

    /**
     * Same as queryDocEmp but limited to emp_link rows with depth 1.
     */
    public String queryDocEmpOnlySenior(String userId, String tenantKey, String tableName, String permissionId, int start, int pageSize) {
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT emp.cid AS subId, av.p3 AS avatar, e.USERNAME AS SUBNAME , ( ")
                .append(" SELECT count(DISTINCT se.source_id) ")
                .append(" FROM ").append(tableName).append(" se ")
                .append(" WHERE se.target_id = emp.cid AND se.source_type = 1 AND ( se.delete_type = 0 OR se.delete_type IS NULL )" )
                .append(" AND se.permission_type > 2 AND se.tenant_key = #{tenantKey} ) as docCount ")
                .append(" FROM ( ");
        // Dialect branches match queryDocEmp, including the empty subquery for unlisted databases.
        if("mysql".equals(DatabaseUtil.getDatabaseId())) {
            sql.append("SELECT DISTINCT cid FROM {$publicdb}.emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE PID = #{userId} AND RELATION IN ('senior', 'othersenior') ")
                    .append(" AND el.depth = 1 ")
                    .append(" AND E.STATUS != 'unavailable' LIMIT #{start}, #{pageSize}");
        } else if("oracle".equals(DatabaseUtil.getDatabaseId())) {
            sql.append("SELECT * FROM ( SELECT tmp.*,rownum row_id from (")
            .append("SELECT DISTINCT cid FROM {$publicdb}.emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE PID = #{userId} AND RELATION IN ('senior', 'othersenior') ")
                    .append("AND el.depth = 1 ")
                    .append("AND E.STATUS != 'unavailable' ")
            .append(") tmp where rownum <= ").append(start + pageSize).append(" ) where row_id > #{start}");
        } else if("sqlserver".equals(DatabaseUtil.getDatabaseId())) {
            sql.append("select * from ")
                .append("( select top ${pageSize} * from (select row_number() over(order by cid) as rownumber,* from")
                .append(" (SELECT DISTINCT cid FROM {$publicdb}.emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE PID = #{userId} AND RELATION IN ('senior', 'othersenior') ")
                    .append("AND el.depth = 1 ")
                    .append("AND E.STATUS != 'unavailable' ")
                .append(") tmp ")
                .append(") atmp where rownumber > #{start} )rtmp");
        } else if("postgresql".equals(DatabaseUtil.getDatabaseId())) {
            sql.append("SELECT DISTINCT cid FROM {$publicdb}.emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE PID = #{userId} AND RELATION IN ('senior', 'othersenior') ")
                    .append(" AND el.depth = 1 ")
                    .append(" AND E.STATUS != 'unavailable' LIMIT #{pageSize} OFFSET #{start}");
        }

        sql.append(" ) emp LEFT JOIN eteams.employee e ON emp.cid = e.id LEFT JOIN ETEAMS.AVATAR av ON av.id = e.AVATAR ");

        return sql.toString();
    }


    /**
     * Partial UPDATE by id: each non-null field adds column = placeholder followed by a comma.
     * Only the id is tested, with no tenant or delete_type condition.
     */
    public String update(PermissionShareBean permissionShareBean) {
        String tableName = permissionShareBean.getTableName();
        String permissionId = permissionShareBean.getPermissionId();
        String tenantKey = permissionShareBean.getTenantKey();
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sb = new StringBuilder();
        sb.append("update " + tableName + " set ");
        Integer permissionType = permissionShareBean.getPermissionType();
        // ObjectUtils.isNotEmpty on these boxed numbers and the Date is a non-null check, so 0
        // values are still written.
        if(ObjectUtils.isNotEmpty(permissionType)) {
            sb.append(" permission_type = #{permissionType},");
        }
        Long targetId = permissionShareBean.getTargetId();
        if(ObjectUtils.isNotEmpty(targetId)) {
            sb.append(" target_id = #{targetId},");
        }
        Integer targetType = permissionShareBean.getTargetType();
        if(ObjectUtils.isNotEmpty(targetType)) {
            sb.append(" target_type = #{targetType},");
        }
        Date updateTime = permissionShareBean.getUpdateTime();
        if(ObjectUtils.isNotEmpty(updateTime)) {
            sb.append(" update_time=#{updateTime},");
        }
        Integer targetMaxSecLevel = permissionShareBean.getTargetMaxSecLevel();
        if(ObjectUtils.isNotEmpty(targetMaxSecLevel)) {
            sb.append(" target_max_sec_level=#{targetMaxSecLevel},");
        }
        Integer targetMinSecLevel = permissionShareBean.getTargetMinSecLevel();
        if(ObjectUtils.isNotEmpty(targetMinSecLevel)) {
            sb.append(" target_min_sec_level=#{targetMinSecLevel},");
        }
        Integer targetRoleLevel = permissionShareBean.getTargetRoleLevel();
        if(ObjectUtils.isNotEmpty(targetRoleLevel)) {
            sb.append(" target_role_level=#{targetRoleLevel},");
        }
        Long targetStationBsId = permissionShareBean.getTargetStationBsId();
        if(ObjectUtils.isNotEmpty(targetStationBsId)) {
            sb.append(" target_station_bs_id=#{targetStationBsId},");
        }
        Integer targetStationLevel = permissionShareBean.getTargetStationLevel();
        if(ObjectUtils.isNotEmpty(targetStationLevel)) {
            sb.append(" target_station_level=#{targetStationLevel},");
        }
        Long targetOrganizationId = permissionShareBean.getTargetOrganizationId();
        if(ObjectUtils.isNotEmpty(targetOrganizationId)) {
            sb.append(" target_organization_id=#{targetOrganizationId},");
        }

        // Drops the last character, the comma after the final assignment. At least one field must
        // be set; otherwise the space after set is removed instead and no assignment remains.
        sb = new StringBuilder(sb.substring(0,sb.length()-1));
        // Binds #{id} from the bean.
        sb.append("  where id = #{id} ");
        return sb.toString();
    }

    /**
     *  批量更新目标类型
     */
    public String updateTargetType(PermissionShareBean permissionShareBean) {
        // Same partial update over several ids, plus a tenant test; the bean's tenant key is used
        // as given.
        String tableName = permissionShareBean.getTableName();
        String permissionId = permissionShareBean.getPermissionId();
        String tenantKey = permissionShareBean.getTenantKey();
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        List<Long> idList = permissionShareBean.getIdList();
        // With no ids, the bean's single id is wrapped in a list and written back so that
        // #{idList[0]} can bind it.
        if(CollectionUtils.isEmpty(idList)) {
            if(idList == null) {
                idList = new ArrayList<Long>();
            }
            idList.add(permissionShareBean.getId());
            permissionShareBean.setIdList(idList);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("update " + tableName + " set ");

        Integer targetType = permissionShareBean.getTargetType();
        if(ObjectUtils.isNotEmpty(targetType)) {
            sb.append(" target_type = #{targetType},");
        }
        Date updateTime = permissionShareBean.getUpdateTime();
        if(ObjectUtils.isNotEmpty(updateTime)) {
            sb.append(" update_time=#{updateTime},");
        }
        Integer targetMaxSecLevel = permissionShareBean.getTargetMaxSecLevel();
        if(ObjectUtils.isNotEmpty(targetMaxSecLevel)) {
            sb.append(" target_max_sec_level=#{targetMaxSecLevel},");
        }
        Integer targetMinSecLevel = permissionShareBean.getTargetMinSecLevel();
        if(ObjectUtils.isNotEmpty(targetMinSecLevel)) {
            sb.append(" target_min_sec_level=#{targetMinSecLevel},");
        }
        Integer targetRoleLevel = permissionShareBean.getTargetRoleLevel();
        if(ObjectUtils.isNotEmpty(targetRoleLevel)) {
            sb.append(" target_role_level=#{targetRoleLevel},");
        }
        Long targetStationBsId = permissionShareBean.getTargetStationBsId();
        if(ObjectUtils.isNotEmpty(targetStationBsId)) {
            sb.append(" target_station_bs_id=#{targetStationBsId},");
        }
        Integer targetStationLevel = permissionShareBean.getTargetStationLevel();
        if(ObjectUtils.isNotEmpty(targetStationLevel)) {
            sb.append(" target_station_level=#{targetStationLevel},");
        }
        Long targetOrganizationId = permissionShareBean.getTargetOrganizationId();
        if(ObjectUtils.isNotEmpty(targetOrganizationId)) {
            sb.append(" target_organization_id=#{targetOrganizationId},");
        }

        sb = new StringBuilder(sb.substring(0,sb.length()-1));
        // Each id binds as #{idList[i]}, read from the list just written onto the bean.
        sb.append("  where tenant_key = #{tenantKey} and id in (");
        MessageFormat mf = new MessageFormat("#'{'idList[{0}]}");
        for(int i=0; i<idList.size(); i++) {
            sb.append(mf.format(new Object[]{i+""}));
            if(i < idList.size() -1) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Reassigns rows keyed by permission_source_creator_id and target type to a new target id,
     * optionally updating the station id; the bean's tenant key is used as given.
     */
    public String updateCreator(PermissionShareBean permissionShareBean) {
        String tableName = permissionShareBean.getTableName();
        String permissionId = permissionShareBean.getPermissionId();
        String tenantKey = permissionShareBean.getTenantKey();
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sb = new StringBuilder();
        sb.append("update " + tableName + " set target_id = #{targetId} ");
        if(permissionShareBean.getTargetStationBsId() != null) {
            sb.append(",target_station_bs_id = #{targetStationBsId} ");
        }
        // permission_source_creator_id is stored only by the doc_s01 insert branches.
        sb.append(" where permission_source_creator_id = #{permissionSourceCreatorId} and target_type = #{targetType} and tenant_key = #{tenantKey}");
        return sb.toString();
    }

    /**
     * Target types configured for a permission; only delete_type = 0 counts here, NULL does not.
     */
    public String queryTargetTypes(String permissionId) {
        StringBuilder sb = new StringBuilder();
        sb.append("select target_type from permission_module_target where permission_id = #{permissionId} and delete_type =0 ");
        return sb.toString();

    }

    /**
     * Live share rows of the given sources, ordered by create_time and then id. sourceIds must be
     * non-empty; permissionType is a string bound as given.
     */
    public String getPermissionsBysourceId(String permissionId, List<Long> sourceIds, String tableName, String permissionType, String tenantKey) {
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey  = InheritThreadLocalContainer.get();
        }
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sbWhere = new StringBuilder("  tenant_key = #{tenantKey} and  ( delete_type = 0 OR delete_type IS NULL ) " ) ;
        sbWhere.append("  and source_id in (");
        MessageFormat mf = new MessageFormat("#'{'sourceIds[{0}]}");
        for(int i=0; i<sourceIds.size(); i++) {
            sbWhere.append(mf.format(new Object[]{i+""}));
            if(i < sourceIds.size() -1) {
                sbWhere.append(",");
            }
        }
        sbWhere.append(")");

        // Blank permission types skip the filter, so rows of every type are returned.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(permissionType)) {
            sbWhere.append(" and  permission_type = #{permissionType}");
        }

        String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId,"
                + "source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,source_station_level as sourceStationLevel,"
                + "source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,target_type as targetType,target_id as targetId,"
                + "target_sub_id as targetSubId,target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel,"
                + "target_station_bs_id as targetStationBsId,target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,target_subordinate_include as targetSubordinateInclude,"
                + "permission_type as permissionType,permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey,create_time as createTime,update_time as updateTime,creator,create_time,update_time";
        if( "doc_s01".equals(permissionId) ) {
            sqlSelect += ",download";
        }else if( hasPermissionExternalId(permissionId) ) {
            sqlSelect += ",permission_external_id as permissionExternalId";
        }else if("mainline_share".equals(permissionId)){
            sqlSelect += ",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
        }else if (isEbuilderPermissionId(permissionId)){
            sqlSelect += ",target_organization_id as targetOrganizationId";
        }
        SQL sql = new SQL();
        sql.SELECT(sqlSelect)
                 .FROM(tableName)
                 .WHERE(sbWhere.toString());
        String orderByStr = " ORDER BY create_time ASC, id ASC";
        return sql.toString().concat(orderByStr);
    }


    /**
     * Pass-through; the map argument is not read here.
     */
    public String getSourceIdByTarget(String sql, Map<String,Object> param) {
        return sql;
    }

    /**
     * Pass-through that returns the caller's statement unchanged.
     */
    public String getSourceIdList(String sql) {
        return sql;
    }

    /**
     * Reads source-type definitions from permission_source_type; only rows with delete_type 0
     * qualify.
     */
    public String findAll(){
        SQL sql = new SQL();
        sql.SELECT("t.source_type as sourceType,t.source_main_where_field as sourceMainWhereField, t.source_sub_table_name as sourceSubTableName,"+
                "t.source_sub_back_field as sourceSubBackField,t.source_sub_where_field as sourceSubWhereField,t.source_sub_where_field_value as sourceSubWhereFieldValue")
           .FROM("permission_source_type t")
           .WHERE("t.delete_type = 0");
        return sql.toString();
    }

    /**
     * Pass-through that returns the caller's statement unchanged.
     */
    public String getLongIdByPage(String sql) {
        return sql;
    }

    /**
     * 查询大于2次的sourceID
     */
    public String getSourceIdTargetIdByConfigSourceIdGt2(String permissionId, String tableName, String tenantKey, List<Long> sourceIds) {
        // Source and target pairs that appear more than twice among live, config-sourced rows of
        // the given sources.
        StringBuilder sql = new StringBuilder();
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        // The ids are joined as literal numbers, so an empty list renders source_id in ().
        String sourceIdStr = org.apache.commons.lang3.StringUtils.join(sourceIds, ",");
        sql.append("select source_id ,target_id from ").append(tableName).append(
                " where  tenant_key = #{tenantKey} and  ( delete_type = 0 OR delete_type IS NULL ) ").
                append(" and source_id in (").append(sourceIdStr).append(") and permission_config_source_id is not null group by source_id,target_id having count(*) > 2");
        return sql.toString();
    }


    /**
     * 获取职员信息
     */
    public String getEmployees(String tenantKey, Long employeeId, String status, String type, String loginStatus) {
        // Employee ids and tenants from the employee table under the {$publicdb} token; each
        // filter applies only when given.
        StringBuilder sql = new StringBuilder("select id, tenant_key as tenantKey from {$publicdb}.employee where ( delete_type = 0 OR delete_type IS NULL ) ");
        if (org.apache.commons.lang3.StringUtils.isNotBlank(tenantKey)) {
            sql.append(" and tenant_key = #{tenantKey} ");
        }
        if (employeeId != null) {
            // employeeId is inlined as a number while the other filters are bound.
            sql.append(" and id = ").append(employeeId).append(" ");
        }
        if (status != null) {
            sql.append(" and status = #{status} ");
        }
        if (type != null) {
            sql.append(" and type = #{type} ");
        }
        if (loginStatus != null) {
            sql.append(" and login_status = #{loginStatus} ");
        }
        return sql.toString();
    }

    /**
     * 获取 employee_manager 信息
     */
    public String getEmployeeManagers(String tenantKey, Long employeeId) {
        // Same pattern for employee_manager, with the id likewise inlined.
        StringBuilder sql = new StringBuilder("select id, tenant_key as tenantKey from {$publicdb}.employee_manager where ( delete_type = 0 OR delete_type IS NULL ) ");
        if (org.apache.commons.lang3.StringUtils.isNotBlank(tenantKey)) {
            sql.append(" and tenant_key = #{tenantKey} ");
        }
        if (employeeId != null) {
            sql.append(" and id = ").append(employeeId).append(" ");
        }
        return sql.toString();
    }


    /**
     * 变更targetId
     */
    public String batchUpdateTargetId(List<Long> sourceIdList, Long sourceOrgId, Long targetOrgId,
                                      Integer permissionType, String tableName, String permissionId, String tenantKey) {
        // Moves shares from one organization target to another for the given sources and
        // permission type, stamping the current time; sourceIdList must be non-empty.
        tableName = tableName + "_ph_" + permissionId;

        //多租户相关信息
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey  = InheritThreadLocalContainer.get();
        }
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);

        StringBuilder sb = new StringBuilder();
        // The fallback key only chooses the shard; #{tenantKey} binds the mapper's own argument.
        sb.append("update ").append(tableName).append(" set target_id = #{targetOrgId}, update_time = ").append(getUpdateTimeValue())
                .append(" where tenant_key = #{tenantKey} and target_id = #{sourceOrgId} and permission_type = #{permissionType}  and source_id in (");
        MessageFormat mf = new MessageFormat("#'{'sourceIdList[{0}]}");
        for (int i = 0; i < sourceIdList.size(); i++) {
            sb.append(mf.format(new Object[]{i + ""}));
            if (i < sourceIdList.size() - 1) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }



}

package com.zalmevel.common.mybatis.permission.provider;

import cn.hutool.core.util.ObjectUtil;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.cache.laycache.core.util.StringUtils;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.TenantContext;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.apache.ibatis.jdbc.SQL;

/**
 * SQL-building methods for permission queries, which assemble table-specific statements
 * from tenant, source and target filters.
 */
public class PermissionDynaSqlProvider {

    /**
     * 查找所有权限的实体
     */
    public String getAll(Long sourceId, String tenantKey, String tableName, String permissionId) {
        // The suffix must be added before the sharding lookup. For example, base "x" with
        // permissionId "doc_s01" gives "x_ph_doc_s01", which is then mapped for the tenant.
        tableName += "_ph_" + permissionId;
        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        // A delete_type of 0 or NULL both count as a live row; this filter recurs in every query
        // here.
        StringBuilder sbWhere = new StringBuilder("source_id = #{sourceId} and tenant_key = #{tenantKey} and  ( delete_type = 0 OR delete_type IS NULL ) ");

        String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId," +
                "source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel," +
                "source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension," +
                "target_type as targetType,target_id as targetId,target_sub_id as targetSubId,target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel," +
                "target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,target_role_level as targetRoleLevel," +
                "target_organization_dimension as targetOrganizationDimension,target_subordinate_include as targetSubordinateInclude,permission_type as permissionType," +
                "permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey," +
                "create_time as createTime,update_time as updateTime,creator,create_time,update_time";
        // This is an else-if chain, so a permissionId gets at most one set of extra columns;
        // "doc_s01" adds only download.
        if("doc_s01".equals(permissionId)){
            sqlSelect+=",download";
        } else if(hasPermissionExternalId(permissionId)){
            sqlSelect+=",permission_external_id as permissionExternalId";
        }else if("mainline_share".equals(permissionId)){
            sqlSelect+=",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
        }

        SQL sql = new SQL();

        sql.SELECT(sqlSelect)
            .FROM(tableName)
            .WHERE(sbWhere.toString()).ORDER_BY("permission_type");


        return sql.toString();
    }

    /**
     * Builds the same statement as findSourceAndTargetList.
     */
    public String findSourceAndTarget(long sourceId, String tableName
        , String permissionType, String tenantKey) {
        // Record whether the caller supplied the key before the fallbacks below overwrite
        // tenantKey; tenantKeyValue depends on this flag.
        boolean tenantKeyBound = !StringUtils.isEmpty(tenantKey);
        /**
         *  ts的rpc请求方法，再次避免获取不到
         */
        if(StringUtils.isEmpty(tenantKey)){
            // Fallback order is the security context, then the RPC context, then the inherited
            // thread-local; the first non-empty value wins.
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = InheritThreadLocalContainer.get();
        }
        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        // Sharding must run after the tenant key is resolved, because the physical table is chosen
        // per tenant.
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        SQL sql = new SQL();
        String sbWhere = " (source_id = #{sourceId} ";
        // Checked on the sharded name, case-insensitively. For tables containing _ph_ebdf, rows
        // with source_type -21 match whatever their source_id is.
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
        // Both source_id and source_sub_id must match, and unlike the other finders there is no
        // source_type -21 branch.
        String sbWhere = " (source_id = #{sourceId} and source_sub_id = #{sourceSubId}";
        sbWhere = sbWhere + ") and (delete_type = 0 OR delete_type IS NULL ) and tenant_key = " + tenantKeyValue(tenantKeyBound, tenantKey);
        if (!StringUtils.isEmpty(permissionType))
            sbWhere = sbWhere + " and permission_type in (" + numericList(permissionType) + ")";
        sql.SELECT("distinct source_type as sourceType, target_type as targetType, source_id as sourceId")
            .FROM(tableName)
            .WHERE(sbWhere);

        return sql.toString();
    }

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
        // Unlike findSourceAndTarget, the permission_type filter here is always appended, so
        // permissionType is expected to be non-empty.
        StringBuilder where = new StringBuilder();
        where.append(" (source_id in (");
        int len = sourceIds.length;
        for (int i = 0; i < len; i++) {
            // The brace is quoted so MessageFormat emits it literally. With three ids this yields
            // "#{sourceIds[0]},#{sourceIds[1]},#{sourceIds[2]}", one bound parameter per element.
            MessageFormat mf1 = new MessageFormat("#'{'sourceIds[{0}]}");
            where.append(mf1.format(new Object[]{i + "",}));
            if (i < len - 1){
                where.append(",");
            }
        }
        where.append(") ");
        if (tableName.toLowerCase(Locale.ROOT).contains("_ph_ebdf")){
            where.append(" or source_type = -21 ");
        }
        where.append(" ) and ( delete_type = 0 OR delete_type IS NULL ) and tenant_key = " + tenantKeyValue(tenantKeyBound, tenantKey) + " and permission_type in (" + numericList(permissionType) + ")");
        SQL sql = new SQL();
        sql.SELECT("distinct source_type as sourceType, target_type as targetType ")
                .FROM(tableName).WHERE(where.toString());

        return sql.toString();
    }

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
        // sourceIdFlag is unboxed here, so it must not be null.
        if (sourceIdFlag) {
            sqlStr += " , source_id as sourceId";
        }
        // Rows with source_sub_id 0 match every requested sub id.
        sql.SELECT(sqlStr)
            .FROM(tableName)
            .WHERE(" source_sub_id in (0,#{sourceSubId}) and  ( delete_type = 0 OR delete_type IS NULL ) and tenant_key = " + tenantKeyValue(tenantKeyBound, tenantKey) + " and permission_type in (" + numericList(permissionType) + ")");
        return sql.toString();
    }

    /**
     * 检查 sourceId 是否给过任何 userId 权限
     */
    public String isPermission(Long sourceId, Long userId, Long departmentId, List<Long> allSubordinateIds, List<Integer> permissionTypes, String tenantKey, String tableName, String permissionId) {
        tableName += "_ph_" + permissionId;

        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        // Returns the string 'TRUE' or 'FALSE' rather than a count. Rows with target_id 0 always
        // match.
        StringBuilder sql = new StringBuilder("SELECT CASE WHEN COUNT(1)>0 THEN 'TRUE' ELSE 'FALSE' END from ").append(tableName);
        sql.append(" where tenant_key = #{tenantKey} and source_id=#{sourceId} and  ( delete_type = 0 OR delete_type IS NULL ) and ( target_id = 0 ");
        if (userId != null) {
            sql.append(" or ( target_type in (1,110,111,112,17) and target_id = #{userId} )");
        }
        if (departmentId != null) {
            sql.append(" or ( target_type = 211 and target_id = #{departmentId} )");
        }
        // Only the subordinate branch is limited by permission_type. When allSubordinateIds is
        // non-empty, permissionTypes must be non-null.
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

    public String querySubordinatePermission(Long sourceId, Long userId, String tenantKey, String tableName, String permissionId) {
        tableName += "_ph_" + permissionId;

        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        // Yields the highest permission_type among matching subordinate rows, or 0 when none
        // match.
        StringBuilder sql = new StringBuilder("SELECT CASE WHEN COUNT(1)>0 THEN MAX(T.permission_type) ELSE 0 END FROM (");
        sql.append("  SELECT SE.target_id, SE.target_type, SE.permission_type FROM ").append(tableName).append(" SE WHERE SE.tenant_key=#{tenantKey} AND SE.permission_type >= 1 AND ( SE.delete_type = 0 OR SE.delete_type IS NULL ) AND SE.source_id = #{sourceId} ) T ");
        sql.append("  WHERE (T.target_type IN (111,112,17,1701) AND T.target_id IN (SELECT EL.CID FROM {$publicdb}.emp_link EL WHERE EL.PID=#{userId})) ");
        return sql.toString();
    }

    public String querySubordinatePermissionBySourceIds(List<Long> sourceIds, Long userId, String tenantKey, String tableName, String permissionId) {
        return "";
    }

    public String querySubordinatePermissionListBySourceIds(List<Long> sourceIds, Long userId, String tenantKey, String tableName, String permissionId) {
        tableName += "_ph_" + permissionId;

        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        // "-1" keeps the IN list non-empty so the statement stays valid when sourceIds is empty. A
        // null list throws here.
        String sourceIdStr = "-1";
        if (!sourceIds.isEmpty()) {
            sourceIdStr = org.apache.commons.lang3.StringUtils.join(sourceIds, ",");
        }
        StringBuilder sql = new StringBuilder();
        // Source ids are written into the SQL as number text rather than bound.
        sql.append("  SELECT SE.source_id as sourceId, SE.permission_type as permissionType, SE.target_type as targetType FROM ").append(tableName).append(" SE WHERE SE.tenant_key=#{tenantKey} AND SE.permission_type >= 1 AND ( SE.delete_type = 0 OR SE.delete_type IS NULL ) AND SE.source_id in (").append(sourceIdStr).append(")");
        sql.append("  AND SE.target_type IN (111,112,17,1701) AND SE.target_id IN (SELECT EL.CID FROM {$publicdb}.emp_link EL WHERE EL.PID=#{userId}) ");
        return sql.toString();
    }

	public String querySubordinatePermissionListBySourceIds2(List<Long> sourceIds, List<Long> subordinateIds, Long userId, String tenantKey, String tableName, String permissionId) {
		tableName += "_ph_" + permissionId;

		ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
		tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
		String sourceIdStr = "-1"; 
		if (!sourceIds.isEmpty()) {
			sourceIdStr = org.apache.commons.lang3.StringUtils.join(sourceIds, ",");
		}
		// Used as the sole target id when there are no subordinates, keeping the IN clause
		// non-empty.
		String targetIdStr = "-1";
		StringBuilder sql = new StringBuilder();
		sql.append("  SELECT SE.source_id as sourceId, SE.permission_type as permissionType, SE.target_type as targetType FROM ")
				.append(tableName).append(" SE WHERE SE.tenant_key=#{tenantKey} AND SE.permission_type >= 1 AND ( SE.delete_type = 0 OR SE.delete_type IS NULL ) AND SE.source_id in (")
				.append(sourceIdStr).append(")");
		sql.append("  AND SE.target_type IN (111,112,17,1701) ");
		if(ObjectUtil.isNotEmpty(subordinateIds)) {
			// split the target ids into OR-joined IN lists of at most 900 entries each
			int batch = 900;
			int size = subordinateIds.size();
			if (size <= batch) {
				targetIdStr = org.apache.commons.lang3.StringUtils.join(subordinateIds, ",");
				sql.append(" AND SE.target_id IN (").append(targetIdStr).append(")");
			} else {
				int mod = size % batch;
				int times = size / batch;
				if (mod > 0) {
					times++;
				}
				sql.append(" AND (");
				for (int j = 0; j < times; j++) {
					int start = j * batch;
					// Only the last slice runs to size, so it takes the remainder.
					int end = size;
					if (j < times - 1) {
						end = start + batch;
					}
					List<Long> tmpList = subordinateIds.subList(start, end);
					String tmpTargetIdStr = org.apache.commons.lang3.StringUtils.join(tmpList, ",");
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
     * Returns the caller-supplied SQL unchanged, as do getPermissionTypeBySourceId and
     * getPermissionTypeByParam.
     */
    public String createPermissionIndex(String sql) {
        return sql;
    }

    public String page() {
        return "select * from comment";
    }


    public String getPermissionTypeBySourceId(String sql) {
        return sql;
    }


    public String getPermissionTypeByParam(String sql, Map<String, Object> param) {
        return sql;
    }

    public String queryDocEmp(String userId, String tenantKey, String tableName, String permissionId, int start, int pageSize) {
        tableName += "_ph_" + permissionId;
        ShardingTable shardingTable = I18nContextUtil.getBean(ShardingTable.class);
        tableName = shardingTable.getShardingShareTable(tenantKey, tableName);
        StringBuilder sql = new StringBuilder();
        // docCount counts distinct source ids with source_type 1 and permission_type above 2 that
        // target each subordinate.
        sql.append("SELECT emp.cid AS subId, av.p3 AS avatar, e.USERNAME AS SUBNAME , ( ");
        sql.append(" SELECT count(DISTINCT se.source_id) ");
        sql.append(" FROM ").append(tableName).append(" se ");
        sql.append(" WHERE se.target_id = emp.cid AND ( se.delete_type = 0 OR se.delete_type IS NULL ) AND se.source_type = 1 AND se.permission_type > 2 AND se.tenant_key = #{tenantKey} ) as docCount ");
        sql.append(" FROM ( ");
        // Pagination syntax differs per database id; start is a zero-based row offset in every
        // branch.
        if ("mysql".equals(DatabaseUtil.getDatabaseId())) {
            sql.append("SELECT DISTINCT cid FROM {$publicdb}.emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE " + "PID = #{userId} AND RELATION IN ('senior', 'othersenior') AND E.STATUS != 'unavailable' LIMIT #{start}, #{pageSize}");
        } else if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
            // The upper bound is computed in Java. For example, start 20 and pageSize 10 give
            // rownum <= 30 and row_id > 20, which is rows 21 to 30.
            sql.append("SELECT * FROM ( SELECT tmp.*,rownum row_id from (SELECT DISTINCT cid FROM {$publicdb}.emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE "
                + "PID = #{userId} AND RELATION IN ('senior', 'othersenior') AND E.STATUS != 'unavailable' ) tmp where rownum <= " + (start + pageSize) + " ) where row_id > #{start}");
        } else if ("sqlserver".equals(DatabaseUtil.getDatabaseId())) {
            sql.append("select * from ( select top ${pageSize} * from (select row_number() over(order by cid) as rownumber,* from (SELECT DISTINCT cid FROM {$publicdb}"
                + ".emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE PID = #{userId} AND RELATION IN ('senior', 'othersenior') AND E.STATUS != 'unavailable' ) tmp ) atmp where rownumber > #{start} )rtmp");
        } else if ("postgresql".equals(DatabaseUtil.getDatabaseId())) {
            sql.append("SELECT DISTINCT cid FROM {$publicdb}.emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE PID = #{userId} AND RELATION IN ('senior', 'othersenior') AND E.STATUS != 'unavailable' LIMIT #{pageSize} OFFSET #{start}");
        }
        sql.append(" ) emp LEFT JOIN eteams.employee e ON emp.cid = e.id LEFT JOIN ETEAMS.AVATAR av ON av.id = e.AVATAR ");
        return sql.toString();
    }

    /**
     * When the caller passed a tenant key, it is bound as #{tenantKey}. Reassigning the local
     * tenantKey does not change the value MyBatis binds, so a key found through the context
     * fallbacks is inlined as a quoted literal instead, with single quotes doubled: O'Hara becomes
     * 'O''Hara'.
     */
    private static String tenantKeyValue(boolean bound, String tenantKey) {
        if (bound) {
            return "#{tenantKey}";
        }
        return "'" + (tenantKey == null ? null : tenantKey.replace("'", "''")) + "'";
    }

    /**
     * Each comma-separated entry is parsed as a long, so only digits and a sign reach the SQL
     * text. For example, " 1, 2 ,3" becomes "1,2,3". A non-numeric or empty middle entry such as
     * "1,,2" throws NumberFormatException. Trailing empties are dropped by split, so "1,2," gives
     * "1,2". Null or empty input is returned unchanged.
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
            sb.append(Long.parseLong(part.trim()));
        }
        return sb.toString();
    }

}

package com.zalmevel.common.mybatis.permission.provider;

import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import java.text.MessageFormat;
import java.util.List;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.jdbc.SQL;

/**
 * Builds SQL text for MyBatis provider methods. List arguments are written as indexed placeholders
 * such as #{sourceIds[3]}, so MyBatis binds the values. The table name is resolved per tenant and
 * concatenated into the statement.
 */
public class PermissionDynaSqlProvider {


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
        // The "_ph_" + permissionId suffix must be added before the sharding lookup, because the
        // lookup resolves the full name. For example, a table name "t" with permission id
        // "doc_s01" is looked up as "t_ph_doc_s01".
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sbWhere = new StringBuilder("tenant_key = #{tenantKey}");
        //sourceId in() 条件
        sbWhere.append(" and  ( delete_type = 0 OR delete_type IS NULL ) and source_id in ( ");
        //sourceIds 的 mybatis 取值占位
        MessageFormat mf = new MessageFormat("#'{'sourceIds[{0}]}");
        // sourceIds must be non-null and non-empty. An empty list leaves the clause as "source_id
        // in ( )" with no elements.
        for (int i = 0; i < sourceIds.size(); i++) {
            // The index is passed as a String so MessageFormat copies it as is. An Integer would
            // go through locale number formatting, and index 1000 could become "1,000", which is
            // not a valid placeholder.
            sbWhere.append(mf.format(new Object[]{i + ""}));
            if (i < sourceIds.size() - 1) {
                sbWhere.append(",");
            }
        }
        sbWhere.append(")");
        //按 targetTypes 过滤
        if (targetTypes != null && !targetTypes.isEmpty()) {
            // A null or empty targetTypes adds no target_type condition, so every target type
            // matches.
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
            // A null or empty permissionTypes adds no permission_type condition.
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

        // Only the first matching branch adds columns. "mainline_share" is reached only when
        // hasPermissionExternalId returns false for it, and the ebuilder check only when all
        // earlier checks fail.
        if ("doc_s01".equals(permissionId)) {
            sqlSelect += ",download,permission_external_id as permissionExternalId";
        } else if (this.hasPermissionExternalId(permissionId)) {
            sqlSelect += ",permission_external_id as permissionExternalId";
        } else if ("mainline_share".equals(permissionId)) {
            sqlSelect += ",permission_external_id as permissionExternalId,target_source_id as targetSourceId";
        } else if (this.isEbuilderPermissionId(permissionId)) { // 返回 targetOrganizationId 属性
            sqlSelect += ",target_organization_id as targetOrganizationId";
        }

        // The whole condition is passed as one WHERE string, so its own parentheses decide how AND
        // and OR group.
        SQL sql = new SQL();
        sql.SELECT(sqlSelect);
        sql.FROM(tableName);
        sql.WHERE(sbWhere.toString());
        return sql.toString();
    }

    /**
     * Like getByEntityIdsAndTypes, but with an optional single permission type, batched source
     * ids, and source_create_time in the columns.
     */
    public String getBySourceIds(List<Long> sourceIds, String tenantKey, String tableName, String permissionId, Integer permissionType) {
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sbWhere = new StringBuilder("tenant_key = #{tenantKey}  and  ( delete_type = 0 OR delete_type IS NULL ) ");
        // A null permissionType skips the filter. Any non-null Integer, including 0, adds it.
        if (ObjectUtils.isNotEmpty(permissionType)) {
            sbWhere.append(" and permission_type = #{permissionType}");
        }
        //sourceId in() 条件，超过一批时分批拼接
        int batch = 100;
        // Up to 100 ids go in one IN list. Larger lists are split into IN lists of 100 ids each,
        // joined with OR.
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
            // Ceiling division. For 250 ids, mod is 50 and times is 3, giving chunks [0,100),
            // [100,200) and [200,250). Only the last chunk runs to size.
            int mod = size % batch;
            int times = size / batch;
            if (mod > 0) {
                times++;
            }
            // The OR-joined IN lists need their own parentheses. Without them, AND binds tighter
            // than OR, and later chunks would match rows outside tenant_key and the delete_type
            // filter.
            sbWhere.append(" and (");
            for (int j = 0; j < times; j++) {
                int start = j * batch;
                int end = size;
                if (j < times - 1) {
                    end = start + batch;
                }
                // The sublist is used only for its size. Placeholders still refer to the full
                // sourceIds parameter.
                List<Long> tmpList = sourceIds.subList(start, end);
                sbWhere.append(" source_id in ( ");
                for (int i = 0; i < tmpList.size(); i++) {
                    // start + i keeps the index global. The first id of the third chunk is
                    // #{sourceIds[200]}, not #{sourceIds[0]}.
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
     * Same as getBySourceIds but without the delete_type condition, so rows of every delete_type
     * are returned.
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
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sbWhere = new StringBuilder("tenant_key = #{tenantKey}");
        //id in() 条件
        int batch = 1000;
        int size = ids.size();
        // The threshold here is 1000 ids per IN list, not 100.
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
                // Above 1000 ids, each chunk's ids are joined into the SQL text as literal values.
                // Only the 1000-or-fewer branch uses #{ids[i]} placeholders.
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
        // Unlike the other queries, this one writes its SQL by hand. It joins employee,
        // department, channel and avatar tables on target_id to return a display name and head
        // images.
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
        // The name comes from department, channel or employee, depending on target_type. Other
        // types get an empty string.
        sql.append(" (CASE WHEN S.target_type=211 THEN dep.NAME WHEN S.target_type=1411 THEN cn.name WHEN S.target_type IN(1,110,111,112,17) THEN E.USERNAME ELSE '' END ) AS name, ");
        //排序用的名称别名
        sql.append(" (CASE WHEN S.target_type=211 THEN dep.NAME WHEN S.target_type=1411 THEN cn.name WHEN S.target_type IN(1,110,111,112,17) THEN E.USERNAME ELSE '' END ) AS orderName, ");
        //群聊头像别名
        sql.append(" (CASE S.target_type WHEN 1411 THEN CN.HEAD_IMG ELSE NULL END) AS headImg, ");
        //人员头像
        sql.append(" (CASE WHEN S.target_type IN(1,111,110,112,17) THEN A.ID ELSE 0 END ) AS aid, ");
        // aid and p5 come from the avatar join only for the listed target types, and are 0
        // otherwise.
        sql.append(" (CASE WHEN S.target_type IN(1,111,110,112,17) THEN A.P5 ELSE 0 END ) AS p5 from ").append(tableName).append(" S ");
        // Every join matches on S.target_id, so one id can hit several tables. The CASE
        // expressions and the filter below pick the table that fits target_type.
        sql.append(" LEFT JOIN eteams.employee E ON S.target_id = E.ID  ");
        sql.append(" LEFT JOIN eteams.department dep ON dep.ID = S.target_id  ");
        sql.append(" LEFT JOIN eteams.channel CN ON CN.ID = S.target_id  ");
        sql.append(" LEFT JOIN ETEAMS.AVATAR A ON E.AVATAR = A.ID  ");
        sql.append("  WHERE S.tenant_key = #{tenantKey} and ( S.delete_type = 0 OR S.delete_type IS NULL ) and S.source_id in ( ");

        //sourceIds 的 mybatis 取值占位
        MessageFormat mf = new MessageFormat("#'{'sourceIds[{0}]}");
        // sourceIds must be non-empty. There is no batching here, so every id goes into one IN
        // list.
        for (int i = 0; i < sourceIds.size(); i++) {
            sql.append(mf.format(new Object[]{i + ""}));
            if (i < sourceIds.size() - 1) {
                sql.append(",");
            }
        }
        sql.append(")");
        // A row is kept only when the joined name for its target type exists. Target type 11 is
        // always kept, and any other type is dropped.
        sql.append(" AND ((S.target_type in (1,110,111,112,17) and E.USERNAME is not null) ");
        sql.append(" OR (S.target_type = 211 and dep.NAME is not null) ");
        sql.append(" OR (S.target_type = 1411 and cn.NAME is not null) ");
        sql.append(" OR  S.target_type = 11 ) ORDER BY S.target_type ASC,");
        // Rows sort by target_type, then by name. MySQL and Oracle convert the name to GBK so
        // Chinese names sort by GBK code order. Other databases use the column's default ordering.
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
        // Returns only target ids for one source and one permission type.
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        // permissionType is bound unconditionally here. A null value becomes "permission_type =
        // NULL", which matches no row.
        StringBuilder sbWhere = new StringBuilder("source_id = #{sourceId} and  ( delete_type = 0 OR delete_type IS NULL ) and tenant_key = #{tenantKey} and permission_type = #{permissionType} ");
        //target_id in() 条件
        if (targetIds != null && !targetIds.isEmpty()) {
            // A null or empty targetIds skips this filter, so all target ids of the source are
            // returned.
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

}

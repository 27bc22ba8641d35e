package com.zalmevel.common.mybatis.permission.provider;

import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.cache.laycache.core.util.StringUtils;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.TenantContext;
import java.util.Map;
import org.apache.ibatis.jdbc.SQL;

/**
 * Builds SQL strings for permission share records.
 */
public class PermissionDynaSqlProvider {


    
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
            sql.UPDATE(tableName).SET(" delete_type = 3, update_time = " + getUpdateTimeValue())
                    .WHERE(whereStr);
            return sql.toString();
        }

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
        return null;
    }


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
        sql.UPDATE(tableName).SET(" delete_type = 3, update_time = " + getUpdateTimeValue()).WHERE(sbWhere.toString());
        return sql.toString();
    }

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
        sql.SELECT("id, module_name, module_label ").FROM("permission_module").WHERE(" ( delete_type = 0 OR delete_type IS NULL ) and tenant_key = '" + escapedTenantKey + "'");
        return sql.toString();
    }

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

        if (moduleId != null) {
            sql.AND().WHERE("module_id = #{moduleId}");
        }
        return sql.toString();
    }

    public String hasPermission(String sql) {
        return sql;
    }

    public  String  hasPermission2(String sql, Map<String, Object> param){
        return sql;
    }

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
        tableName += "_ph_" + permissionId;
        //获取分表的表名
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sql = new StringBuilder(" SELECT COUNT(*) FROM ");
        sql.append(tableName);
        sql.append(" WHERE source_id = #{sourceId} and target_id = #{targetId} and tenant_key = #{tenantKey} and  ( delete_type = 0 OR delete_type IS NULL ) ");

            if (permissionType != null) {
                sql.append(" and permission_type = #{permissionType}");
            }
        if (targetType != null) {
            sql.append(" and target_type = #{targetType}");
        }

        return sql.toString();
    }



    public String queryByShareEntry(Long id, Long sourceId, Long targetId,
                                    Integer permissionType, String tenantKey,
                                    String tableName,String permissionId) {
        tableName += "_ph_" + permissionId;
        //获取分表的表名
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sql = new StringBuilder("SELECT S.*,E.USERNAME NAME,E.TYPE employee_type,A.ID AS aid,A.P5 AS p5 FROM ");

        sql.append(tableName).append(" S LEFT JOIN ETEAMS.EMPLOYEE E ON S.target_id = E.ID LEFT JOIN ETEAMS.AVATAR A ON E.AVATAR = A.ID")
                .append(" where S.source_id = #{sourceId} and ( S.delete_type = 0 OR S.delete_type IS NULL ) ");
        if (id != null) {
            sql.append(" and S.id = #{id}");
        }

        if (tenantKey != null) {
            sql.append(" and S.tenant_key = #{tenantKey}");
        }

        if (targetId != null) {
            sql.append(" and S.target_id = #{targetId}");
        }

        if (permissionType != null) {
            sql.append(" and S.permission_type = #{permissionType}");
        }
        sql.append(" ORDER BY  S.permission_type DESC ");
        return sql.toString();
    }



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


        if(targetTypes != null && !targetTypes.isEmpty()){
            sbWhere.append(" and target_type in (" + toTargetTypeList(targetTypes) +")");
        }
        if (StringUtils.isNotBlank(permissionShareBean.getSqlWhere())) {
            sbWhere.append(" and ").append(permissionShareBean.getSqlWhere());
        }

        //设置表名
        String tenantKey = permissionShareBean.getTenantKey();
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
            list.append(Integer.parseInt(value));
        }
        return list.toString();
    }


}

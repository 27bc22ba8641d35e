package com.zalmevel.common.mybatis.permission.provider;

import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.cache.laycache.core.util.StringUtils;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.constant.PermissionColumn;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanParam;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.TenantContext;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.jdbc.SQL;

/**
 * Builds dynamic SQL strings for querying permission share records, including paged and
 * column-selected variants.
 */
public class PermissionDynaSqlProvider {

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
        if (permissionShareBean.isEnableExtend() && org.apache.commons.lang3.StringUtils.isNotBlank(permissionShareBean.getPermissionExtend())){
            sbWhere.append(" and permission_extend = #{permissionShareBean.permissionExtend}");
        }

        if (StringUtils.isNotBlank(permissionShareBean.getSqlWhere())){
            sbWhere.append(" and ").append(permissionShareBean.getSqlWhere());
        }
        String tenantKey = permissionShareBean.getTenantKey();

        String tableName = permissionShareBean.getTableName()+"_ph_"+permissionShareBean.getPermissionId();
        ShardingTable bean = I18nContextUtil.getBean(ShardingTable.class);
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
        if (permissionShareBean.isEnableExtend()) {
            sqlSelect += ",permission_extend as permissionExtend";
        }

        SQL sql = new SQL();
        sql.SELECT(sqlSelect)
                .FROM(tableName)
                .WHERE(sbWhere.toString());
        String orderByStr = " ORDER BY update_time ASC, create_time ASC, id ASC";

        return sql.toString().concat(orderByStr);
    }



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
            sqlSelect = columns.stream().map(column -> column.getColumn() + " as " + column.getField()).collect(Collectors.joining(","));
            sqlSelect = " distinct "+sqlSelect;
        }

        SQL sql = new SQL();
        sql.SELECT(sqlSelect)
                .FROM(tableName)
                .WHERE(sbWhere.toString());

        return sql.toString();
    }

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

    private static String toIdList(String ids) {
        return Arrays.stream(ids.split(","))
                .map(String::trim)
                .filter(s -> !s.isEmpty())
                .map(s -> String.valueOf(Long.parseLong(s)))
                .collect(Collectors.joining(","));
    }

}

package com.zalmevel.common.mybatis.permission.provider;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.cache.laycache.core.util.StringUtils;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.TenantContext;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.jdbc.SQL;

/**
 * Builds SQL strings for MyBatis provider methods. Values go in as #{...} placeholders and are
 * bound by MyBatis, while table names are joined into the text because a placeholder cannot stand
 * for a table name.
 */
public class PermissionDynaSqlProvider {

    public String queryDocEmpOnlySenior(String userId, String tenantKey, String tableName, String permissionId, int start, int pageSize) {
        // The share table name is the base name plus "_ph_" plus the permission id, e.g.
        // "doc_share" and "doc_s01" give "doc_share_ph_doc_s01". It is then mapped to the tenant's
        // shard, so tenantKey must be set before this lookup.
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sql = new StringBuilder();
        // docCount counts distinct sources shared to each subordinate with source_type 1 and
        // permission_type above 2. Rows with a null delete_type count as not deleted.
        sql.append("SELECT emp.cid AS subId, av.p3 AS avatar, e.USERNAME AS SUBNAME , ( ")
                .append(" SELECT count(DISTINCT se.source_id) ")
                .append(" FROM ").append(tableName).append(" se ")
                .append(" WHERE se.target_id = emp.cid AND se.source_type = 1 AND ( se.delete_type = 0 OR se.delete_type IS NULL )" )
                .append(" AND se.permission_type > 2 AND se.tenant_key = #{tenantKey} ) as docCount ")
                .append(" FROM ( ");
        // Paging syntax differs by database, so only the inner subordinate query is paged. The
        // outer count and joins then run only on that page.
        if("mysql".equals(DatabaseUtil.getDatabaseId())) {
            sql.append("SELECT DISTINCT cid FROM {$publicdb}.emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE PID = #{userId} AND RELATION IN ('senior', 'othersenior') ")
                    .append(" AND el.depth = 1 ")
                    .append(" AND E.STATUS != 'unavailable' LIMIT #{start}, #{pageSize}");
        } else if("oracle".equals(DatabaseUtil.getDatabaseId())) {
            // Oracle pages with rownum. For example, start 20 and pageSize 10 give rownum <= 30
            // and then row_id > 20, which is rows 21 to 30. start + pageSize is computed in Java
            // and written as text.
            sql.append("SELECT * FROM ( SELECT tmp.*,rownum row_id from (")
            .append("SELECT DISTINCT cid FROM {$publicdb}.emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE PID = #{userId} AND RELATION IN ('senior', 'othersenior') ")
                    .append("AND el.depth = 1 ")
                    .append("AND E.STATUS != 'unavailable' ")
            .append(") tmp where rownum <= ").append(start + pageSize).append(" ) where row_id > #{start}");
        } else if("sqlserver".equals(DatabaseUtil.getDatabaseId())) {
            // SQL Server numbers rows by cid and takes the top pageSize rows after start.
            // ${pageSize} is pasted as text, not bound.
            sql.append("select * from ")
                .append("( select top ${pageSize} * from (select row_number() over(order by cid) as rownumber,* from")
                .append(" (SELECT DISTINCT cid FROM {$publicdb}.emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE PID = #{userId} AND RELATION IN ('senior', 'othersenior') ")
                    .append("AND el.depth = 1 ")
                    .append("AND E.STATUS != 'unavailable' ")
                .append(") tmp ")
                .append(") atmp where rownumber > #{start} )rtmp");
        } else if("postgresql".equals(DatabaseUtil.getDatabaseId())) {
            // PostgreSQL takes the count first and the offset second, the reverse of the MySQL
            // LIMIT above.
            sql.append("SELECT DISTINCT cid FROM {$publicdb}.emp_link el LEFT JOIN {$publicdb}.employee e ON el.cid = e.id WHERE PID = #{userId} AND RELATION IN ('senior', 'othersenior') ")
                    .append(" AND el.depth = 1 ")
                    .append(" AND E.STATUS != 'unavailable' LIMIT #{pageSize} OFFSET #{start}");
        }

        // Name and avatar are joined after paging, so they are looked up only for the rows on the
        // page.
        sql.append(" ) emp LEFT JOIN eteams.employee e ON emp.cid = e.id LEFT JOIN ETEAMS.AVATAR av ON av.id = e.AVATAR ");

        return sql.toString();
    }


    /**
     * Builds a partial update by id. Only non-null fields are written, and a null field keeps its
     * stored value.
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
        // For an Integer, Long or Timestamp, isNotEmpty is a plain non-null check, so a value of 0
        // is still written.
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
        Timestamp updateTime = permissionShareBean.getUpdateTime();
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

        // Drops the trailing comma of the last assignment. At least one field must be set, or the
        // cut removes the space after "set" instead.
        sb = new StringBuilder(sb.substring(0,sb.length()-1));
        sb.append("  where id = #{id} ");
        return sb.toString();
    }

    /**
     *  批量更新目标类型
     */
    public String updateTargetType(PermissionShareBean permissionShareBean) {
        String tableName = permissionShareBean.getTableName();
        String permissionId = permissionShareBean.getPermissionId();
        String tenantKey = permissionShareBean.getTenantKey();
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        List<Long> idList = permissionShareBean.getIdList();
        // An empty or null idList falls back to the single id. The list is stored back on the bean
        // because the bean is the parameter object, and the #{idList[i]} placeholders read from
        // it.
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
        Timestamp updateTime = permissionShareBean.getUpdateTime();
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
        sb.append("  where tenant_key = #{tenantKey} and id in (");
        // The quoted brace is literal, so index 0 gives "#{idList[0]}". Passing i as a String
        // avoids MessageFormat's number grouping, which would turn 1000 into "1,000".
        MessageFormat mf = new MessageFormat("#'{'idList[{0}]}");
        // Writes one placeholder per id. For three ids the text is
        // "#{idList[0]},#{idList[1]},#{idList[2]}".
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
     * Reassigns every row of one creator and target type to a new target_id. The station bs id
     * changes only when it is given.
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
        sb.append(" where permission_source_creator_id = #{permissionSourceCreatorId} and target_type = #{targetType} and tenant_key = #{tenantKey}");
        return sb.toString();
    }

    /**
     * permissionId is not used in Java. It binds through #{permissionId}.
     */
    public String queryTargetTypes(String permissionId) {
        StringBuilder sb = new StringBuilder();
        sb.append("select target_type from permission_module_target where permission_id = #{permissionId} and delete_type =0 ");
        return sb.toString();

    }

    public String getPermissionsBysourceId(String permissionId, List<Long> sourceIds, String tableName, String permissionType, String tenantKey) {
        // Tenant lookup order: the argument, then TenantContext, then TenantRpcContext, then the
        // inherited thread-local. This must happen before the shard lookup, which depends on the
        // tenant.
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
        // Writes one #{sourceIds[i]} placeholder per element, with the index matching the list
        // position.
        for(int i=0; i<sourceIds.size(); i++) {
            sbWhere.append(mf.format(new Object[]{i+""}));
            if(i < sourceIds.size() -1) {
                sbWhere.append(",");
            }
        }
        sbWhere.append(")");

        // A blank permissionType means no filter on permission type.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(permissionType)) {
            sbWhere.append(" and  permission_type = #{permissionType}");
        }

        String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId,"
                + "source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,source_station_level as sourceStationLevel,"
                + "source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,target_type as targetType,target_id as targetId,"
                + "target_sub_id as targetSubId,target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel,"
                + "target_station_bs_id as targetStationBsId,target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,target_subordinate_include as targetSubordinateInclude,"
                + "permission_type as permissionType,permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey,create_time as createTime,update_time as updateTime,creator,create_time,update_time";
        // Extra columns depend on the permission id. The checks run in this order and only the
        // first match adds columns.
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
        // The ORDER BY is appended after the SQL builder output. Ordering by id after create_time
        // keeps rows with the same time in a fixed order.
        String orderByStr = " ORDER BY create_time ASC, id ASC";
        return sql.toString().concat(orderByStr);
    }


    /**
     * Returns the caller's SQL unchanged. Any #{...} inside it binds against the mapper's
     * parameters.
     */
    public String getSourceIdByTarget(String sql, Map<String,Object> param) {
        return sql;
    }

    public String getSourceIdList(String sql) {
        return sql;
    }

    public String findAll(){
        SQL sql = new SQL();
        sql.SELECT("t.source_type as sourceType,t.source_main_where_field as sourceMainWhereField, t.source_sub_table_name as sourceSubTableName,"+
                "t.source_sub_back_field as sourceSubBackField,t.source_sub_where_field as sourceSubWhereField,t.source_sub_where_field_value as sourceSubWhereFieldValue")
           .FROM("permission_source_type t")
           .WHERE("t.delete_type = 0");
        return sql.toString();
    }

    public String getLongIdByPage(String sql) {
        return sql;
    }

    /**
     * 查询大于2次的sourceID
     */
    public String getSourceIdTargetIdByConfigSourceIdGt2(String permissionId, String tableName, String tenantKey, List<Long> sourceIds) {
        StringBuilder sql = new StringBuilder();
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        // Source ids are written as literal values, not placeholders. They are Longs, so the text
        // is only digits, e.g. [5, 9] gives "5,9".
        String sourceIdStr = org.apache.commons.lang3.StringUtils.join(sourceIds, ",");
        // Keeps only source/target pairs that have more than two undeleted rows with a config
        // source id.
        sql.append("select source_id ,target_id from ").append(tableName).append(
                " where  tenant_key = #{tenantKey} and  ( delete_type = 0 OR delete_type IS NULL ) ").
                append(" and source_id in (").append(sourceIdStr).append(") and permission_config_source_id is not null group by source_id,target_id having count(*) > 2");
        return sql.toString();
    }


    /**
     * 获取职员信息
     */
    public String getEmployees(String tenantKey, Long employeeId, String status, String type, String loginStatus) {
        // A blank tenantKey adds no tenant filter, so employees from every tenant match.
        StringBuilder sql = new StringBuilder("select id, tenant_key as tenantKey from {$publicdb}.employee where ( delete_type = 0 OR delete_type IS NULL ) ");
        if (org.apache.commons.lang3.StringUtils.isNotBlank(tenantKey)) {
            sql.append(" and tenant_key = #{tenantKey} ");
        }
        if (employeeId != null) {
            // employeeId is a Long, so it is written directly as digits.
            sql.append(" and id = ").append(employeeId).append(" ");
        }
        // Only null skips these filters. An empty string still filters on the empty value.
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
        StringBuilder sql = new StringBuilder("select id, tenant_key as tenantKey from {$publicdb}.employee_manager where ( delete_type = 0 OR delete_type IS NULL ) ");
        if (org.apache.commons.lang3.StringUtils.isNotBlank(tenantKey)) {
            sql.append(" and tenant_key = #{tenantKey} ");
        }
        if (employeeId != null) {
            // employeeId is a Long, so it is written directly as digits.
            sql.append(" and id = ").append(employeeId).append(" ");
        }
        return sql.toString();
    }


    /**
     * 变更targetId
     */
    public String batchUpdateTargetId(List<Long> sourceIdList, Long sourceOrgId, Long targetOrgId,
                                      Integer permissionType, String tableName, String permissionId, String tenantKey) {
        // Moves rows from target sourceOrgId to targetOrgId, limited to one permission type and
        // the given source ids.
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
        sb.append("update ").append(tableName).append(" set target_id = #{targetOrgId}, update_time = ").append(getUpdateTimeValue())
                .append(" where tenant_key = #{tenantKey} and target_id = #{sourceOrgId} and permission_type = #{permissionType}  and source_id in (");
        // Writes one #{sourceIdList[i]} placeholder per source id, joined by commas.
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

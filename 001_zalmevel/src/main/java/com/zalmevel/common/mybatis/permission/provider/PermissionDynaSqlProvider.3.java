package com.zalmevel.common.mybatis.permission.provider;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.cache.laycache.core.util.StringUtils;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.baseConfig.WeaDatabaseIdProvider;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.TenantContext;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

/**
 * Builds SQL statements for permission share tables.
 */
public class PermissionDynaSqlProvider {


    public String addPermissionShares(List<PermissionShareBean> permissionShareBeans) {
        // The first bean alone picks the table, permission id and column layout for the whole
        // batch, so every bean in one call must share them. An empty list throws
        // IndexOutOfBoundsException here.
        PermissionShareBean permissionShareBean = permissionShareBeans.get(0);
        StringBuilder sb = new StringBuilder();
        String permissionId = permissionShareBean.getPermissionId();
        String tableName = permissionShareBean.getTableName() + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(permissionShareBean.getTenantKey(), tableName);

        // MessageFormat pattern: '{' is quoted so it comes out as a literal brace, and {0} becomes
        // the row index. For index 2 this gives "(#{list[2].id},#{list[2].moduleId},...)". The
        // placeholder order must match insertColumns exactly.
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

        // doc_s01 appends three more values and three more columns in the same order. Any edit to
        // one list needs the same edit to the other.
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
            // Only permission ids outside the external-id, mainline_share and ebdf cases reach
            // this branch. target_organization_id is added only for ebuilder or dimension ids. All
            // other ids keep the base column list.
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
            // This pattern is left without its closing parenthesis so mainline_share can append
            // target_source_id before it is closed.
            mfStr = "(#'{'list[{0}].id},#'{'list[{0}].moduleId},#'{'list[{0}].tenantKey},#'{'list[{0}].sourceType}," +
                    "#'{'list[{0}].sourceId},#'{'list[{0}].sourceOriginId},#'{'list[{0}].sourceSubId},#'{'list[{0}].sourceCreateTime}" +
                    ",#'{'list[{0}].sourceMinSecLevel},#'{'list[{0}].sourceMaxSecLevel},#'{'list[{0}].sourceStationLevel}" +
                    ",#'{'list[{0}].sourceRoleLevel},#'{'list[{0}].sourceOrganizationDimension},#'{'list[{0}].targetType}" +
                    ",#'{'list[{0}].targetId},#'{'list[{0}].targetSubId},#'{'list[{0}].targetMinSecLevel}" +
                    ",#'{'list[{0}].targetMaxSecLevel},#'{'list[{0}].targetStationLevel},#'{'list[{0}].targetStationBsId}" +
                    ",#'{'list[{0}].targetRoleLevel},#'{'list[{0}].targetOrganizationDimension},#'{'list[{0}].permissionType}" +
                    ",#'{'list[{0}].createTime},#'{'list[{0}].updateTime},#'{'list[{0}].creator},#'{'list[{0}].deleteType},#'{'list[{0}].permissionConfigId},#'{'list[{0}].permissionConfigSourceId},#'{'list[{0}].permissionExternalId}";

             // This check and the one on the columns below must stay paired, or the value count
             // and the column count will differ.
             if("mainline_share".equals(permissionId)){
                 mfStr += ",#'{'list[{0}].targetSourceId}";
             }
            mfStr += ")";

            insertColumns = insertColumns +
                    "," +
                    "permission_external_id";

            if("mainline_share".equals(permissionId)){
                insertColumns = insertColumns +
                        "," +
                        "target_source_id";
            }
        }

        MessageFormat mf = new MessageFormat(mfStr);

        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        // For these database ids the rows go into one "insert all" with a repeated "into
        // table(cols) values" for each row. Every other id gets one multi-row "values (...),(...)"
        // list.
        if ("st".equals(databaseId) || "oracle".equals(databaseId)|| "oscar".equals(databaseId)) {
            sb.append("insert all ");
            for (int i = 0; i < permissionShareBeans.size(); i++) {
                sb.append(" into ").append(tableName).append("(").append(insertColumns).append(") values ");
                // The index is passed as a String so MessageFormat does not apply number grouping.
                // An Integer 1000 would come out as "1,000" and break the list[...] reference.
                sb.append(mf.format(new Object[]{i + ""}));
            }
            // "insert all" needs a closing subquery, and it inserts each row once because dual
            // returns a single row.
            sb.append("select 1 from dual");
        } else {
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
     * The timestamp is written into the SQL as a literal, not bound. Timestamp.toString gives a
     * "yyyy-mm-dd hh:mm:ss.fff..." text. Only "oracle" wraps it in to_timestamp, and every other
     * database id gets the plain quoted text.
     */
    private String getUpdateTimeValue() {
        Timestamp updateTimestamp = new Timestamp(new Date().getTime());
        String updateTimestampSql = "'" + updateTimestamp + "'";
        String databaseId = WeaDatabaseIdProvider.Mockdbtype;
        //兼容oracle 如果需要新增其它数据库的配置，可以在这里添加
        if ("oracle".equals(databaseId)) {
            updateTimestampSql = "to_timestamp('" + updateTimestamp + "' ,'yyyy-mm-dd hh24:mi:ss.ff3') ";
        }
        return updateTimestampSql;
    }

    /**
     * 逻辑删除单个或多个分享记录
     */
    public String deleteByIdList(List<Long> idList, String tableName, String permissionId, String tenantKey) {
        // The logical table is "<table>_ph_<permissionId>". ShardingTable then maps it, per
        // tenant, to the physical share table.
        tableName = tableName + "_ph_" + permissionId;
        // Tenant key lookup order: the argument, then TenantContext, then TenantRpcContext, then
        // InheritThreadLocalContainer. The resolved value only feeds the table lookup.
        // #{tenantKey} in the SQL is bound from the mapper parameters.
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
        // Ids are split into IN lists of at most 1000 joined with "or". For example, 2500 ids give
        // times = 3: ranges 0-1000, 1000-2000 and 2000-2500.
        int batch = 1_000;
        int size = idList.size();
        // This branch binds each id as #{idList[i]}. With an empty list the IN list stays empty.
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
            int times = size / batch;
            if (mod > 0) {
                times += 1;
            }
            sb.append(" and (");
            for (int j = 0; j < times; j++) {
                int start = j * batch;
                int end = size;
                if (j < times - 1) {
                    end = start + batch;
                }
                // subList end is exclusive, and only the last chunk runs to size. Ids here are
                // written into the SQL as their Long text rather than bound.
                List<Long> tmpList = idList.subList(start, end);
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
     * Unlike deleteByIdList, there is no batching here: every id becomes its own placeholder in a
     * single IN list.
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
        // delete_type!=3 leaves rows already logically deleted by deleteByIdList or
        // deletePermission untouched, so their update_time is kept.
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
     * This is a physical delete. The other delete methods only set delete_type = 3.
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

    public String deletePermission(PermissionShareBean permissionShareBean) {
        String tableName = permissionShareBean.getTableName() + "_ph_" + permissionShareBean.getPermissionId();
        // The bean's own tenant key is not consulted here. Only context sources decide the table.
        String tenantKey = TenantContext.getCurrentTenantKey();
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = InheritThreadLocalContainer.get();
        }
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        // The guard below compares against this exact text, trailing space included. Change both
        // together, or an all-null bean soft-deletes the whole tenant's rows.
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
            // "1=-1" is never true, so a bean with no filter fields updates no rows.
            sbWhere.append(" and 1=-1 ");// 永远不执行删除
        }

        StringBuilder sb = new StringBuilder();
        sb.append("update ")
                .append(tableName)
                .append(" set delete_type = 3, ")
                .append("update_time = ")
                .append(getUpdateTimeValue())
                .append(" where ").append(sbWhere);
        return sb.toString();
    }

    public String existsPermission(List<Long> sourceIdList, String tenantKey, String permissionId, String tableName) {
        tableName = tableName + "_ph_" + permissionId;
        // This method skips TenantContext in its lookup. Its WHERE has no tenant_key condition, so
        // the key only selects the sharded table.
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = InheritThreadLocalContainer.get();
        }
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sb = new StringBuilder();
        // A row is active when delete_type is 0 or NULL. This matches the other select methods.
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
        sb.append(")");
        return sb.toString();
    }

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
        // Returns each source id once, even when several active share rows point to it.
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
        // permissionType is optional. When it is null, rows of every permission type for this
        // source and target type are returned.
        if (permissionType != null) {
            sb.append(" and permission_type = #{permissionType}");
        }
        return sb.toString();
    }
}

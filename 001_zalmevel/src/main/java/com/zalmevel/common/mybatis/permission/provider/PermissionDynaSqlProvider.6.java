package com.zalmevel.common.mybatis.permission.provider;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.cache.laycache.core.util.StringUtils;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanParam;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.TenantContext;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.ibatis.jdbc.SQL;

public class PermissionDynaSqlProvider {
    /**
     * Whitelist for comparisonOperator; "in" is not listed, so callers that accept it must handle
     * it before calling.
     */
    private static final Set<String> COMPARISON_OPERATORS = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("=", "!=", "<>", ">", ">=", "<", "<=")));

    /**
     * Operators are spliced into the SQL text rather than bound as parameters, so only the exact
     * tokens in COMPARISON_OPERATORS pass. Surrounding blanks are trimmed, so " >= " yields ">=".
     * Null or any other token throws IllegalArgumentException.
     */
    private static String comparisonOperator(String compare) {
        String op = compare == null ? null : compare.trim();
        if (op == null || !COMPARISON_OPERATORS.contains(op)) {
            throw new IllegalArgumentException("Unsupported comparison operator: " + compare);
        }
        return op;
    }

    public String findPermissionSourceIdTenantKey(PermissionShareBean permissionShareBean) {
        // Rows with delete_type 0 or NULL both count as live; every query in this class keeps this
        // filter.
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

        // Each non-null field adds one equality filter, so a bean with only nulls matches every
        // live row of the tenant. Placeholders carry the "permissionShareBean." prefix, so the
        // mapper must name its parameter permissionShareBean.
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
            // Written back into the bean because the tenant_key placeholder below reads the value
            // from the bean, not from this local variable.
            permissionShareBean.setTenantKey(tenantKey);
        }
        sbWhere.append(" and tenant_key = #{permissionShareBean.tenantKey} ");

        String sqlSelect = "id,source_id as sourceId,tenant_key as tenantKey,target_type as targetType,target_id as targetId,target_role_level as targetRoleLevel,target_station_bs_id as targetStationBsId ";

        SQL sql = new SQL();
        // The whole condition string goes in as a single WHERE clause, so its own "and" joins are
        // kept as written.
        sql.SELECT(sqlSelect).FROM(table).WHERE(sbWhere.toString());

        return sql.toString();
    }

    /**
     * Placeholders are bare property names, so they resolve against the param object itself rather
     * than a named parameter.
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
        // The compare string only switches this filter on; its value is never used, and the list
        // is always matched with IN. An empty or null list adds no filter at all.
        if (!StringUtils.isEmpty(permissionTypeCompare)) {
            List<Integer> permissionTypes = permissionShareBeanParam.getPermissionTypes();
            if (permissionTypes != null && !permissionTypes.isEmpty()) {
                sbWhere.append(" and permission_type in ( ");
                // The quoted braces are literal, so index 2 gives "#{permissionTypes[2]}". The
                // index is passed as a String because a number would get locale digit grouping,
                // e.g. "1,000".
                MessageFormat mf = new MessageFormat("#'{'permissionTypes[{0}]}");
                // Commas go between items only, e.g. size 2 gives
                // "#{permissionTypes[0]},#{permissionTypes[1]}".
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
            // Written back so the bare #{tenantKey} placeholder binds the resolved key.
            permissionShareBeanParam.setTenantKey(tenantKey);
        }
        sbWhere.append(" and tenant_key = #{tenantKey} ");

        String sqlSelect = "id,module_id as moduleId,source_type as sourceType,source_id as sourceId,source_origin_id as sourceOriginId,source_sub_id as sourceSubId,source_min_sec_level as sourceMinSecLevel,source_max_sec_level as sourceMaxSecLevel,source_station_level as sourceStationLevel,source_role_level as sourceRoleLevel,source_organization_dimension as sourceOrganizationDimension,target_type as targetType,target_id as targetId,target_sub_id as targetSubId,target_min_sec_level as targetMinSecLevel,target_max_sec_level as targetMaxSecLevel,target_station_level as targetStationLevel,target_station_bs_id as targetStationBsId,target_role_level as targetRoleLevel,target_organization_dimension as targetOrganizationDimension,target_subordinate_include as targetSubordinateInclude,permission_type as permissionType,permission_config_id as permissionConfigId,permission_config_source_id as permissionConfigSourceId,tenant_key as tenantKey,create_time as createTime,update_time as updateTime,creator,create_time,update_time,source_create_time as sourceCreateTime";

        // Only these permission ids select the extra columns; other ids leave those fields
        // unmapped.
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
     * The share table S is the right side of a LEFT JOIN, but the WHERE filters on S columns, so
     * only employees with a matching share row are returned.
     */
    public String findByIdAndPermissionTypes(long sourceId, int targetType, String permissionTypeCompare, List<Integer> permissionTypes, Integer permissionType, String tenantKey, String tableName, String permissionId) {
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);

        StringBuilder sbWhere = new StringBuilder("S.source_id = #{sourceId} and S.target_type = #{targetType} and S.tenant_key = #{tenantKey} and  ( S.delete_type = 0 OR S.delete_type IS NULL ) ");
        // "in" matches the permissionTypes list and ignores permissionType; any other value,
        // including null, goes through comparisonOperator and binds permissionType instead.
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
            sbWhere.append(" and S.permission_type ").append(comparisonOperator(permissionTypeCompare));
            sbWhere.append(" #{permissionType}");
        }

        StringBuilder sql = new StringBuilder(
                "SELECT DISTINCT E.ID,E.username,E.PINYIN,E.EMAIL,E.MOBILE,E.TELEPHONE,E.SEX,E.STATUS,E.AVATAR,E.DEPARTMENT,E.RANK,E.SUPERIOR,E.UPDATE_TIME as updateTime,E.LAST_LOGIN_TIME as lastLoginTime,E.LOGIN_COUNT as loginCount,E.FANS_COUNT as fansCount, E.FOLLOW_COUNT as followCount, E.BLOG_COUNT as blogCount, E.STATUS_DATE as statusDate, E.ACTIVE_DATE as activeDate, E.TENANT_KEY as tenantKey, E.SEC_LEVEL as secLevel, E.LAST_CLIENT as lastClient, E.LAST_VERSION as lastVersion, E.USER_ID as userId, E.LAST_ANDROID as lastAndroid, E.LAST_IPHONE as lastIphone, E.PASSWORD as password, E.ASSISTANT as assistant, E.WECHAT_EMPLOYEE as wechatEmployee, E.OPENID as openId, E.DING_USER_ID as dingUserId, E.DING_ID as dingId,E.POSITION as position, E.GRADE as grade, E.JOB_NUM as jobNum, E.PERSONNEL_STATUS as personnelStatus, E.LENOVO_ID as lenovoId, E.IM_UID as imUid, E.IM_CID as imCid, E.TEAMBITION_ID as teambitionId, E.TEAMBITION_ACCESSTOKEN as teamtibionAccesstoken, E.LOGOGRAM as logogram, E.HIREDATE as hireDate, E.SERIAL_NO as serialNo, E.PERMANENTLY_DELETE as permanentlyDelete, E.OPEN_USERID as openUserId, E.TYPE as type, E.EXTERNAL_ID as externalId, E.ALIAS alias, E.created FROM  eteams.employee E LEFT JOIN ").append(tableName).append(" S ON S.target_id = E.ID WHERE ");
        sql.append(sbWhere);

        return sql.toString();
    }

    public String queryShareEntryByIds(List<Long> sourceIds, Integer permissionType, String tenantKey, String tableName, String permissionId) {
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);

        // Each id becomes its own indexed placeholder, e.g. three ids give
        // "#{sourceIds[0]},#{sourceIds[1]},#{sourceIds[2]}". This keeps values bound rather than
        // inlined.
        MessageFormat mf = new MessageFormat("#'{'sourceIds[{0}]}");

        // This query has no tenant_key filter; the tenant is only used to pick the sharded table.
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

    public String queryRoleIds(Long targetId, List<Integer> permissionTypes, String tenantKey, String tableName, String permissionId) {
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        // DISTINCT collapses duplicate sid values that arise when one target holds several of the
        // listed permission types.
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
     * The permission filter applies only when both the operator and the type are given. sourceIds
     * is optional. The target_id filter is always added.
     */
    public String getAllDeleteShareEntry(List<Long> sourceIds, List<Long> targetIds, String permissionTypeCompare, Integer permissionType, String tenantKey, String tableName, String permissionId) {
        tableName = tableName + "_ph_" + permissionId;
        tableName = I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey, tableName);
        StringBuilder sql = new StringBuilder(
                "select S.id,S.module_id as moduleId,S.source_type as sourceType,S.source_id as sourceId,S.source_origin_id as sourceOriginId,S.source_sub_id as sourceSubId,S.source_min_sec_level as sourceMinSecLevel,S.source_max_sec_level as sourceMaxSecLevel,S.source_station_level as sourceStationLevel,S.source_role_level as sourceRoleLevel,S.source_organization_dimension as sourceOrganizationDimension,S.target_type as targetType,S.target_id as targetId,S.target_sub_id as targetSubId,S.target_min_sec_level as targetMinSecLevel,S.target_max_sec_level as targetMaxSecLevel,S.target_station_level as targetStationLevel,S.target_station_bs_id as targetStationBsId,S.target_role_level as targetRoleLevel,S.target_organization_dimension as targetOrganizationDimension,S.target_subordinate_include as targetSubordinateInclude,S.permission_type as permissionType,S.permission_config_id as permissionConfigId,S.tenant_key as tenantKey,S.create_time as createTime,S.update_time as updateTime,S.creator,S.download,E.USERNAME as username from ")
                .append(tableName).append(" S LEFT JOIN eteams.employee E ON S.target_id = E.ID ");
        sql.append(" where S.tenant_key = #{tenantKey} and ( S.delete_type = 0 OR S.delete_type IS NULL ) ");
        // Both must be present: an operator without a type would leave the comparison with nothing
        // to bind.
        if (StringUtils.isNotBlank(permissionTypeCompare) && ObjectUtils.isNotEmpty(permissionType)) {
            sql.append(" and S.permission_type ").append(comparisonOperator(permissionTypeCompare)).append(" #{permissionType} ");
        }
        // A null or empty sourceIds list skips the source filter entirely, widening the match to
        // all sources.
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
        // Unlike sourceIds, targetIds is not checked first, so the list is always iterated here.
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
}

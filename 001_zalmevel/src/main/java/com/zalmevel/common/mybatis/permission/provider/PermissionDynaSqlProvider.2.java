package com.zalmevel.common.mybatis.permission.provider;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.cache.laycache.core.util.StringUtils;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.security.context.TenantContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import org.apache.ibatis.jdbc.SQL;

/**
 * Builds dynamic SQL strings for permission share lookups and inserts, and decides
 * which permission-type specific columns apply.
 */
public class PermissionDynaSqlProvider {

    public String hasPermissionShareByAdd(final PermissionShareBean permissionShareBean) {
        // Table name is base table, "_ph_" and the permission id; for example "doc" with "doc_s01"
        // gives "doc_ph_doc_s01". The sharding lookup below may rename it per tenant.
        String tableName = permissionShareBean.getTableName()+"_ph_"+permissionShareBean.getPermissionId();
        String tenantKey=permissionShareBean.getTenantKey();

        // Tenant fallback order is the bean, then the security context, then the RPC context, then
        // the inherited thread local. The first non-empty value wins.
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantContext.getCurrentTenantKey();
            if (StringUtils.isEmpty(tenantKey)) {
                tenantKey = TenantRpcContext.getTenantKey();
            }
            if (StringUtils.isEmpty(tenantKey)) {
                tenantKey = InheritThreadLocalContainer.get();
            }
            // The resolved key is written back because the WHERE clause binds #{tenantKey} from
            // the bean. It also leaves the key on the bean for a later addPermissionShare call
            // with the same bean.
            permissionShareBean.setTenantKey(tenantKey);
        }
        // Sharding must use the resolved key, not the bean's original value, so lookup and insert
        // hit the same physical table.
        tableName=I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(tenantKey,tableName);

        // Rows with delete_type 0 or NULL both count as not deleted. Every other optional filter
        // is appended with a leading " and", so this base clause must stay first.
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
        // Unlike the other optional filters, a null config id is not skipped. It restricts the
        // match to rows whose permission_config_id IS NULL, so config-less shares never match
        // config-bound ones.
        if(permissionShareBean.getPermissionConfigId() != null) {
            sbWhere += " and permission_config_id = #{permissionConfigId} ";
        }else{
            sbWhere += " and permission_config_id is null";
        }
        if(permissionShareBean.getPermissionConfigSourceId() != null) {
            sbWhere += " and permission_config_source_id = #{permissionConfigSourceId} ";
        }

        // Both security levels are always compared, with no null check. A null bound here becomes
        // "= NULL", which standard SQL never treats as true, so callers must set both.
        sbWhere += " and target_min_sec_level = #{targetMinSecLevel} " +
                "and target_max_sec_level = #{targetMaxSecLevel} ";

        if(permissionShareBean.getTargetRoleLevel() != null) {
            sbWhere += " and target_role_level = #{targetRoleLevel} ";
        }
        if(permissionShareBean.getTargetStationBsId() != null) {
            sbWhere += " and target_station_bs_id = #{targetStationBsId}";
        }
        if (permissionShareBean.getTargetSourceId() != null){
            sbWhere += " and target_source_id = #{targetSourceId}";
        }
        // Download is filtered only when the bean asks for it, not when a value is present.
        if(permissionShareBean.isFilterDownload()){
            sbWhere += " and download = #{download}";
        }
        if(permissionShareBean.getCreator() != null){
            sbWhere += " and creator = #{creator}";
        }

        // The aliases map columns onto bean property names. Added columns need an alias matching a
        // PermissionShareBean property to be populated.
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

        // Only the first matching branch adds columns. These extra columns exist only in the
        // tables of those permission ids, so selecting them elsewhere would reference missing
        // columns.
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
     * Uses the bean's tenant key as is, without the context fallback in hasPermissionShareByAdd.
     * Calling that method first on the same bean leaves the resolved key in place.
     */
    public String addPermissionShare(final PermissionShareBean permissionShareBean){
        SQL sql = new SQL();
        String tableName = permissionShareBean.getTableName()+"_ph_"+permissionShareBean.getPermissionId();
        tableName=I18nContextUtil.getBean(ShardingTable.class).getShardingShareTable(permissionShareBean.getTenantKey(),tableName);

        // Columns and values are paired by position. Every branch must keep the two arrays in the
        // same order, with a placeholder at the same index as its column.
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

        // The branch chain is ordered, and the first match wins. "ebdf" passes both
        // isEbdfPermissionId and isEbuilderPermissionId but takes the external id branch because
        // it is checked first. "calendar_share", "setting_share" and "participants_setting" pass
        // both the ebuilder and dimension checks and land in the same last branch.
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
            // The last entry carries two placeholders in one array slot. The array therefore has
            // one entry fewer than the columns, yet the generated VALUES list still has thirty
            // items because the builder joins entries with commas. Keep that in mind when counting
            // entries or appending.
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

        // permission_extend is added on top of whichever branch ran. It is appended to the end of
        // both arrays so the positional pairing stays intact.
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


        sql.INSERT_INTO(tableName).INTO_COLUMNS(insertColumns).INTO_VALUES(insertValues);

        return sql.toString();
    }

    /**
     * Ids whose tables carry permission_external_id on both select and insert.
     */
    public Boolean hasPermissionExternalId(String permissionId) {
        if("customer".equals(permissionId) ||
                "crmexternal".equals(permissionId)){
            return true;
        }
        return false;
    }

    /**
     * Ids whose tables carry target_organization_id. "calendar_share", "setting_share" and
     * "participants_setting" are also in the ebuilder set, so their insert columns come out the
     * same either way.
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
     * Used only on insert, where it selects the target_organization_id column set. "ebdf" listed
     * here never reaches that branch because isEbdfPermissionId matches it earlier.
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
     * True only when the id starts with "ebdf" and the rest, after removing every "ebdf"
     * occurrence, is an optional sign followed by digits or nothing. "ebdf" gives true, as do
     * "ebdf12" and "ebdf-3"; "ebdfx" and "xebdf" give false. A null id throws a
     * NullPointerException.
     */
    public Boolean isEbdfPermissionId(String permissionId) {
        Boolean flag = true;
        if (permissionId.startsWith("ebdf")) {
            flag = true;
        } else {
            flag = false;
        }

        // Every occurrence is removed, not just the prefix, so "ebdf1ebdf2" reduces to "12" and
        // matches.
        String replace = permissionId.replace("ebdf", "");
        // The digit group may be empty, which is why a bare "ebdf" still counts. The pattern is
        // compiled on every call.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        boolean qq = pattern.matcher(replace).matches();

        if (qq == false) {
            flag = false;
        }
        return flag;

    }
}

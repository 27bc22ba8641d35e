/*
 * Lists the permission columns, each pairing its snake_case database column name with a camelCase
 * field name. Callers pick a constant and read whichever spelling they need, so the two spellings
 * of each column are kept together in one place.
 */
package com.zalmevel.common.mybatis.permission.constant;

public enum PermissionColumn {
    // 固定字段
    ID("id", "id"),

    MODULE_ID("module_id", "moduleId"),

    // == 授权来源 ==
    SOURCE_TYPE("source_type", "sourceType"),

    SOURCE_ID("source_id", "sourceId"),

    SOURCE_ORIGIN_ID("source_origin_id", "sourceOriginId"),

    SOURCE_SUB_ID("source_sub_id", "sourceSubId"),

    SOURCE_MIN_SEC_LEVEL("source_min_sec_level", "sourceMinSecLevel"),

    SOURCE_MAX_SEC_LEVEL("source_max_sec_level", "sourceMaxSecLevel"),

    SOURCE_STATION_LEVEL("source_station_level", "sourceStationLevel"),

    SOURCE_ROLE_LEVEL("source_role_level", "sourceRoleLevel"),

    SOURCE_ORGANIZATION_DIMENSION("source_organization_dimension", "sourceOrganizationDimension"),

    // == 被授权来源 ==
    TARGET_TYPE("target_type", "targetType"),

    TARGET_ID("target_id", "targetId"),

    TARGET_SUB_ID("target_sub_id", "targetSubId"),

    TARGET_MIN_SEC_LEVEL("target_min_sec_level", "targetMinSecLevel"),

    TARGET_MAX_SEC_LEVEL("target_max_sec_level", "targetMaxSecLevel"),

    TARGET_STATION_LEVEL("target_station_level", "targetStationLevel"),

    TARGET_STATION_BS_ID("target_station_bs_id", "targetStationBsId"),

    TARGET_ROLE_LEVEL("target_role_level", "targetRoleLevel"),

    TARGET_ORGANIZATION_DIMENSION("target_organization_dimension", "targetOrganizationDimension"),

    /**
     * The field name follows the same rule as every other constant: drop the underscores from the
     * column name and capitalise each following word. For example, target_subordinate_include
     * becomes targetSubordinateInclude.
     */
    TARGET_SUBORDINATE_INCLUDE("target_subordinate_include","targetSubordinateInclude"),

    // == 授权类型 ==
    PERMISSION_TYPE("permission_type", "permissionType"),

    PERMISSION_CONFIG_ID("permission_config_id", "permissionConfigId"),

    PERMISSION_CONFIG_SOURCE_ID("permission_config_source_id", "permissionConfigSourceId"),

    // == 租户信息 ==
    TENANT_KEY("tenant_key", "tenantKey"),

    // == 操作人信息 ==
    CREATE_TIME("create_time", "createTime"),

    UPDATE_TIME("update_time", "updateTime"),

    CREATOR("creator", "creator"),

    SOURCE_CREATE_TIME("source_create_time", "sourceCreateTime"),

    // 是否分享下载
    DOWNLOAD("download", "download"),

    PERMISSION_EXTERNAL_ID("permission_external_id", "permissionExternalId");
    ;

    /**
     * Set only by the constructor and exposed only through getters, so each constant keeps its
     * declared pair for as long as the program runs.
     */
    private String column;
    private String field;

    PermissionColumn(String column, String field) {
        this.column = column;
        this.field = field;
    }

    public String getColumn() {
        return column;
    }

    public String getField() {
        return field;
    }
}

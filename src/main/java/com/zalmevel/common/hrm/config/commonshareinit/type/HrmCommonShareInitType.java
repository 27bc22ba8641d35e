/*
 * Lists the default share kinds, each pairing a table name with a permission id. One kind also
 * carries an extend field and a real table name, used for the internal share table when sharing
 * into it. findByPermissionId maps an id string back to its constant.
 */
package com.zalmevel.common.hrm.config.commonshareinit.type;

import com.zalmevel.common.hrm.util.StringUtils;

/**
 * 默认共享类型
 *
 */
public enum HrmCommonShareInitType {

    /**
     * Only this constant uses the four-argument constructor.
     */
    normal2external("hrm", "normal2external_share", "target_organization_id", "hrm_ph_normal2external_share"),
    ex2normal("hrm", "external2normal_share"),
    channel("channel", "channel_share"),
    // 外部协作默认共享
    extVirtOpt("hrm", "ext_virt_opt_share");


    private String tableName;
    private String permissionId;
    /**
     * 扩展字段，共享到内部时内部共享表字段
     */
    private String extendField;
    /**
     * 真实表名，共享到内部时内部共享表字段
     */
    private String realTableName;

    /**
     * Leaves extendField and realTableName null, so their getters return null for every constant
     * except normal2external.
     */
    HrmCommonShareInitType(String tableName, String permissionId) {
        this.tableName = tableName;
        this.permissionId = permissionId;
    }

    HrmCommonShareInitType(String tableName, String permissionId, String extendField, String realTableName) {
        this.tableName = tableName;
        this.permissionId = permissionId;
        this.extendField = extendField;
        this.realTableName = realTableName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getPermissionId() {
        return permissionId;
    }

    public String getRealTableName() {
        return realTableName;
    }

    public String getExtendField() {
        return extendField;
    }

    /**
     * Returns null for an id that StringUtils.isBlank rejects or that matches no constant.
     * Matching ignores case, so "CHANNEL_SHARE" gives channel.
     */
    public static HrmCommonShareInitType findByPermissionId(String permissionId) {
        if (StringUtils.isBlank(permissionId)) {
            return null;
        }
        for (HrmCommonShareInitType value : HrmCommonShareInitType.values()) {
            // Every constant passes a literal id, so getPermissionId is never null here.
            if (value.getPermissionId().equalsIgnoreCase(permissionId)) {
                return value;
            }
        }
        return null;
    }
}

/*
 * Wraps a nested query parameter object together with the menu code, module code, virtual group id
 * and two flags used for a permission-checked organisation tree lookup. It is a serializable bean
 * of getters and setters with no logic. The two boolean flags read false until they are set, and
 * every other field reads null.
 */
package com.zalmevel.common.hrm.entity;

import java.io.Serializable;

/**
 * 功能描述:查询组织树参数
 */
public class HrmOrgTreeQueryParam implements Serializable {
    /**
     * 查询参数
     */
    private HrmQueryParam queryParam;
    /**
     * 菜单属性，例：GM00000004
     */
    private String menuCode;
    /**
     * 是否仅分部
     */
    private boolean onlySubcompany;
    /**
     * 模块属性，例：c_staff_rights
     */
    private String moduleCode;
    /**
     * 虚拟分组ID
     */
    private Long virtualId;
    /**
     * 是否校验所有权限
     */
    private boolean checkAllPermission;

    /**
     * Returns the stored HrmQueryParam instance itself, so a caller that changes it also changes
     * this object.
     */
    public HrmQueryParam getQueryParam() {
        return queryParam;
    }

    public void setQueryParam(HrmQueryParam queryParam) {
        this.queryParam = queryParam;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public boolean isOnlySubcompany() {
        return onlySubcompany;
    }

    public void setOnlySubcompany(boolean onlySubcompany) {
        this.onlySubcompany = onlySubcompany;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public Long getVirtualId() {
        return virtualId;
    }

    public void setVirtualId(Long virtualId) {
        this.virtualId = virtualId;
    }

    public boolean isCheckAllPermission() {
        return checkAllPermission;
    }

    public void setCheckAllPermission(boolean checkAllPermission) {
        this.checkAllPermission = checkAllPermission;
    }
}

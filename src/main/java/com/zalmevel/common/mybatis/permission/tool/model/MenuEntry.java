/*
 * Plain data holder for one menu record, carrying a row id, a tenant key, a menu id, sid, an
 * entryType string and an int type. Each field has a getter and a setter that read or assign it
 * with no checks, so until set the numeric fields read as 0 and the strings as null.
 */
package com.zalmevel.common.mybatis.permission.tool.model;

/**
 * 菜单表实体
 *
 */

public class MenuEntry {

    /**
     * id
     */
    private long id;

    /**
     * 租户id
     */
    private String tenantKey;

    /**
     * 菜单id
     */
    private long menuId;

    /**
     * 源菜单id
     */
    private long sid;

    /**
     * 权限模块标识 <br>
     */
    private String entryType;

    /**
     * 类型
     */
    private int type;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

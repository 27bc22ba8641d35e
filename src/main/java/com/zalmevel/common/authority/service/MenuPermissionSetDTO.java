/*
 * Serializable holder of one permission-set code; the no-argument constructor leaves the code
 * null, and the other sets it directly.
 */
package com.zalmevel.common.authority.service;

import java.io.Serializable;

/**
 * 菜单权限项：当前用户在某菜单上拥有的一个权限项（以其编码表示）
 */
public class MenuPermissionSetDTO implements Serializable {

    /**
     * 权限项编码
     */
    private String code;

    public MenuPermissionSetDTO() {
    }

    public MenuPermissionSetDTO(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

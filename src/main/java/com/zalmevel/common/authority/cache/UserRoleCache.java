/*
 * Serializable holder for one user's cached roles, permission sets and interface permissions, with
 * plain accessors and Swagger descriptions.
 */
package com.zalmevel.common.authority.cache;

import com.zalmevel.authority.api.entity.AuthPermission;
import com.zalmevel.authority.api.entity.AuthPermissionSet;
import com.zalmevel.authority.api.entity.AuthRole;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ApiModel("用户角色缓存信息")
public class UserRoleCache implements Serializable {

    /**
     * Each list starts empty, so a new instance returns null only after a setter has been given
     * null.
     */
    @ApiModelProperty("角色列表")
    private List<AuthRole> roleList = new ArrayList<>();

    @ApiModelProperty("权限项列表")
    private List<AuthPermissionSet> permissionSetList = new ArrayList<>();

    @ApiModelProperty("接口权限列表")
    private List<AuthPermission> permissionList = new ArrayList<>();


    public List<AuthRole> getRoleList() {
        return roleList;
    }

    /**
     * Setters store the caller's list itself without copying it, and getters return that live
     * list, so changes made on either side are visible through the other.
     */
    public void setRoleList(List<AuthRole> roleList) {
        this.roleList = roleList;
    }

    public List<AuthPermissionSet> getPermissionSetList() {
        return permissionSetList;
    }

    public void setPermissionSetList(List<AuthPermissionSet> permissionSetList) {
        this.permissionSetList = permissionSetList;
    }

    public List<AuthPermission> getPermissionList() {
        return permissionList;
    }

    public void setPermissionList(List<AuthPermission> permissionList) {
        this.permissionList = permissionList;
    }
}

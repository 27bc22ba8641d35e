/*
 * Same shape as UserAppDetach, but the view and exclude scopes hold PermissionShareBean entries
 * while the preset options stay as AuthAppDetachDetail, so lists cannot be moved between those
 * fields without converting each element. All four collections start empty.
 */
package com.zalmevel.common.authority.entity;

import com.zalmevel.authority.api.entity.AuthAppDetachDetail;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description 通过员工id 获取到所在app分权共享范围集合
 */
public class UserAppDetachShare implements Serializable {

    private static final long serialVersionUID = -5053749734230246178L;
    /**
     * 分权的各层级选项
     */
    private List<PermissionShareBean> viewScope = new ArrayList<>();

    /**
     * 系统管理员预设的适用范围选项
     */
    private List<AuthAppDetachDetail> viewScopeOption = new ArrayList<>();

    /**
     * 分权的排除集合
     */
    private List<PermissionShareBean> excludeScope = new ArrayList<>();

    /**
     * 通过设置的id集合转换的对象，方便查找
     */
    private Set<Long> appDetachBy = new HashSet<>();

    public List<AuthAppDetachDetail> getViewScopeOption() {
        return viewScopeOption;
    }

    /**
     * The parameter name differs from the field, but the given list simply replaces the current
     * reference; nothing is merged or copied.
     */
    public void setViewScopeOption(List<AuthAppDetachDetail> viewScopeOptions) {
        this.viewScopeOption = viewScopeOptions;
    }

    public List<PermissionShareBean> getViewScope() {
        return viewScope;
    }

    public void setViewScope(List<PermissionShareBean> viewScope) {
        this.viewScope = viewScope;
    }

    /**
     * Returns the live list, so adding to or removing from it changes this object's exclude scope
     * directly.
     */
    public List<PermissionShareBean> getExcludeScope() {
        return excludeScope;
    }

    public void setExcludeScope(List<PermissionShareBean> excludeScope) {
        this.excludeScope = excludeScope;
    }

    public Set<Long> getAppDetachBy() {
        return appDetachBy;
    }

    public void setAppDetachBy(Set<Long> appDetachBy) {
        this.appDetachBy = appDetachBy;
    }
}

/*
 * Groups three lists of AuthAppDetachDetail and a set of Long ids into one Serializable value.
 * Every collection starts empty, so a fresh instance never returns null from a getter; only a
 * setter given null can cause that.
 */
package com.zalmevel.common.authority.entity;

import com.zalmevel.authority.api.entity.AuthAppDetachDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description 通过员工id 获取到app分权的范围集合
 */
public class UserAppDetach implements Serializable {


    private static final long serialVersionUID = -5053749797820246178L;
    /**
     * 分权的各层级选项
     */
    private List<AuthAppDetachDetail> viewScope = new ArrayList<>();

    /**
     * 系统管理员预设的适用范围选项 - 拆分成多条明细后的结果
     */
    private List<AuthAppDetachDetail> viewScopeOption = new ArrayList<>();

    /**
     * 分权的排除集合
     */
    private List<AuthAppDetachDetail> excludeScope = new ArrayList<>();

    /**
     * 通过设置的id集合转换的对象，方便查找
     */
    private Set<Long> appDetachBy = new HashSet<>();

    /**
     * Getters hand back the live collection and setters store the caller's reference as it is, so
     * a change made through either side shows up in this object.
     */
    public List<AuthAppDetachDetail> getViewScopeOption() {
        return viewScopeOption;
    }

    public void setViewScopeOption(List<AuthAppDetachDetail> viewScopeOption) {
        this.viewScopeOption = viewScopeOption;
    }

    public List<AuthAppDetachDetail> getViewScope() {
        return viewScope;
    }

    public void setViewScope(List<AuthAppDetachDetail> viewScope) {
        this.viewScope = viewScope;
    }

    public List<AuthAppDetachDetail> getExcludeScope() {
        return excludeScope;
    }

    public void setExcludeScope(List<AuthAppDetachDetail> excludeScope) {
        this.excludeScope = excludeScope;
    }

    public Set<Long> getAppDetachBy() {
        return appDetachBy;
    }

    /**
     * A HashSet gives constant-time contains checks; swapping in another Set keeps lookups working
     * but may change their cost.
     */
    public void setAppDetachBy(Set<Long> appDetachBy) {
        this.appDetachBy = appDetachBy;
    }

}

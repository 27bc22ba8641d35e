/*
 * Extends the shared search condition with a module name and a comma-separated quick-search field
 * list; both are plain fields set after construction.
 */
package com.zalmevel.common.authority.format;

import com.zalmevel.common.component.search.WeaSearchCondition;

/**
 * 搜索条件包装：在通用搜索条件上加上所属模块和快速搜索字段
 */
public class WeaSearchConditionWapper extends WeaSearchCondition {

    /**
     * 所属模块
     */
    private String module;

    /**
     * 快速搜索字段，多个以逗号分隔
     */
    private String quickSearchKey;

    public WeaSearchConditionWapper() {
    }

    /**
     * Passes the condition id to the parent constructor; module and quickSearchKey stay null until
     * set.
     */
    public WeaSearchConditionWapper(String conditionId) {
        super(conditionId);
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getQuickSearchKey() {
        return quickSearchKey;
    }

    public void setQuickSearchKey(String quickSearchKey) {
        this.quickSearchKey = quickSearchKey;
    }
}

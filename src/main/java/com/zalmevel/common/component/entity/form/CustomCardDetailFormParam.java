/*
 * Request body naming relation-module layouts to keep or add and layouts to exclude; the
 * controllers append to excludeLayout in place.
 */
package com.zalmevel.common.component.entity.form;

import java.util.List;

public class CustomCardDetailFormParam {
    //需要保留或需要新增的关联模块layout
    private List<String> includeLayout;
    //需要排除的关联模块layout
    private List<String> excludeLayout;

    public List<String> getIncludeLayout() {
        return includeLayout;
    }

    public void setIncludeLayout(List<String> includeLayout) {
        this.includeLayout = includeLayout;
    }

    /**
     * Returns the stored list itself, not a copy, which is why the controllers' addAll changes
     * this object.
     */
    public List<String> getExcludeLayout() {
        return excludeLayout;
    }

    public void setExcludeLayout(List<String> excludeLayout) {
        this.excludeLayout = excludeLayout;
    }
}

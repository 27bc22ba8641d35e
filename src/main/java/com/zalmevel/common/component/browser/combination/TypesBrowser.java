/*
 * Pairs a list of TypesBrowserOption entries with a map from string keys to WeaBrowserBean, so a
 * selector can show its options and look up browser data by key. Both fields start as empty
 * collections. The two-argument constructor and the setters store the given references as they
 * are, so later changes made by the caller show through here, and a null argument leaves the field
 * null.
 */
package com.zalmevel.common.component.browser.combination;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组合多选框
 */
public class TypesBrowser implements Serializable {
    private static final long serialVersionUID = -8984100898410089841L;

    /**
     * 组合选择框选项
     */
    private List<TypesBrowserOption> options = new ArrayList<>();

    /**
     * 根据选择项得到对应的多选框Id和数据
     */
    private Map<String,WeaBrowserBean> browsers = new HashMap<>();

    public TypesBrowser(){}

    public TypesBrowser(List<TypesBrowserOption> options, Map<String,WeaBrowserBean> browsers){
        this();
        this.options = options;
        this.browsers = browsers;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
    public List<TypesBrowserOption> getOptions() {
        return options;
    }

    public void setOptions(List<TypesBrowserOption> options) {
        this.options = options;
    }

    public Map<String, WeaBrowserBean> getBrowsers() {
        return browsers;
    }

    public void setBrowsers(Map<String, WeaBrowserBean> browsers) {
        this.browsers = browsers;
    }
}

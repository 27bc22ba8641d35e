/*
 * Serializable bean of a theme name and an ordered key list, with no checks on either.
 */
package com.zalmevel.common.component.browser.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 浏览框列表的主题模板：主题(如 col1_row2)与按顺序展示的数据 key。
 */
public class WeaTemplateDefaultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String theme;
    /**
     * The list is stored by reference; its order is the display order, and duplicates are not
     * removed.
     */
    private List<String> dataKeys;

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public List<String> getDataKeys() {
        return dataKeys;
    }

    public void setDataKeys(List<String> dataKeys) {
        this.dataKeys = dataKeys;
    }
}

/*
 * Plain bean, not Serializable, holding an id, a name and the condition items.
 */
package com.zalmevel.common.component.browser.handler.browserscope;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据范围条件设计器的布局：由浏览按钮高级搜索条件转换而来，id 为搜索条件 id，fields 为每个条件项。
 */
public class BrowserScopeConditionSet {

    private String id;
    private String name;
    /**
     * Starts as an empty ArrayList, so a new set can be filled through getFields().add, but
     * setFields may replace it with null.
     */
    private List<BrowserScopeConditionItem> fields = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BrowserScopeConditionItem> getFields() {
        return fields;
    }

    public void setFields(List<BrowserScopeConditionItem> fields) {
        this.fields = fields;
    }
}

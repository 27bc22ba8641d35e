/*
 * Holds the full state of a search form: its groups, a nested layout list, items keyed by string,
 * a data map, an id and a string condition. Each instance starts with two built-in groups and
 * empty layout, item and data collections, so callers can add to them straight away. The getters
 * hand out these live collections, so changes made through them change this object.
 */
package com.zalmevel.common.component.search;

import com.zalmevel.common.component.search.group.WeaSearchConditionGroup;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeaSearchCondition implements Serializable {

    private static final long serialVersionUID = 5054755597736111650L;

    private String conditionId;

    private List<WeaSearchConditionGroup> groups = new ArrayList<WeaSearchConditionGroup>();

    private List<List<WeaSearchConditionLayout>> layout;

    private Map<String, WeaSearchConditionItem> items;

    private Map<String, Object> data;

    private String condition;

    {
        // The instance initializer runs before either constructor body, so both constructors get
        // these two groups. The first has order -1 and the second has order 99 with custom set, so
        // when sorted by WeaSearchConditionGroup.compareTo they fall before and after any group
        // left at the default order 0.
        groups.add(new WeaSearchConditionGroup(WeaSearchConditionGroup.COMMON_GROUP_ID, SystemEnv.getHtmlLabelName(29157L, "常用条件"), Boolean.TRUE, -1));
        groups.add(new WeaSearchConditionGroup(WeaSearchConditionGroup.OTHER_GROUP_ID, SystemEnv.getHtmlLabelName(65544L, "其它条件"), Boolean.TRUE, 99, true));
        layout = new ArrayList<>();
        items = new HashMap<>();
        data = new HashMap<>();
    }

    public WeaSearchCondition() {

    }

    public WeaSearchCondition(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public List<WeaSearchConditionGroup> getGroups() {
        return groups;
    }

    /**
     * Replaces the whole list, built-in groups included; passing null makes getGroups return null.
     */
    public void setGroups(List<WeaSearchConditionGroup> groups) {
        this.groups = groups;
    }

    public List<List<WeaSearchConditionLayout>> getLayout() {
        return layout;
    }

    public void setLayout(List<List<WeaSearchConditionLayout>> layout) {
        this.layout = layout;
    }

    public Map<String, WeaSearchConditionItem> getItems() {
        return items;
    }

    public void setItems(Map<String, WeaSearchConditionItem> items) {
        this.items = items;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}

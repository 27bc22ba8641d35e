/*
 * Holds the display layout of one search condition as a serializable bean: which items it binds,
 * its group, its label width and its visibility flags. Instances sort by the order field through
 * compareTo, while JSON output drops order and any null field.
 */
package com.zalmevel.common.component.search.layout;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 条件布局
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = "order")
public class WeaSearchConditionLayout implements Comparable<WeaSearchConditionLayout>, Serializable {

    private static final long serialVersionUID = 5448659508329532090L;


    private String   id;
    private String   label;
    /**
     * Label width defaults to 6 unless a constructor or setter changes it.
     */
    private int      labelSpan           = 6;
    private int      order;
    private String   groupId;
    /**
     * Quick search is on by default; among the constructors, only the advanced-panel one takes it
     * as an argument.
     */
    private boolean  needQuickSearch     = Boolean.TRUE;
    private boolean  hide               = Boolean.FALSE;
    private boolean  delete             = Boolean.FALSE;
    private boolean  custom             = Boolean.FALSE;
    private boolean  disableCustomConditions = Boolean.FALSE;
    private boolean       selected  = Boolean.FALSE;
    private String        helpTip;
    private Map<String , Object> helpTipProps;
    /**
     * 字段绑定元素
     */
    private String[] items;
    /**
     * 级联规则
     */
    private Object cascadeRules;
    /**
     * 自定义名称
     */
    private String             customParameterName;

    // 字段类名
    private String className;
    // 外部的col类名
    private String  colClassName;
    // 是否只读
    private boolean readonly;
    private boolean disable;
    // 分组默认是否展示
    private Boolean defaultShowOuter;

    /**
     * 预览布局构造函数
     */
    public WeaSearchConditionLayout(String id, String label, String groupId,
                                    String[] items) {
        this.id = id;
        this.label = label;
        this.groupId = groupId;
        this.items = items;
    }

    /**
     * 高级搜索面板构造函数
     */
    public WeaSearchConditionLayout(String id, int labelSpan,
                                    String groupId, String[] items, boolean needQuickSearch) {
        this.id = id;
        this.labelSpan = labelSpan;
        this.groupId = groupId;
        this.items = items;
        this.needQuickSearch = needQuickSearch;
    }

    public WeaSearchConditionLayout(String id, String label, String[] items) {
        this.id = id;
        this.label = label;
        // Conditions built without a group id fall into the commonGroup group, here and in the
        // custom-condition constructor.
        this.groupId = "commonGroup";
        this.items = items;
    }

    /**
     * 自定义条件
     */
    public WeaSearchConditionLayout(String id, String label, String[] items, boolean custom) {
        this.id = id;
        this.label = label;
        this.groupId = "commonGroup";
        this.items = items;
        this.custom = custom;
    }

    /**
     * Needed for bean-style creation because other constructors are declared; every field keeps
     * its initializer.
     */
    public WeaSearchConditionLayout() {
    }

    /**
     * These get-prefixed accessors expose readonly and disable as bean properties of those names.
     */
    public boolean getReadonly() {
        return readonly;
    }

    public boolean getDisable() {
        return disable;
    }

    @Override
    public int compareTo(WeaSearchConditionLayout o) {
        // Subtracts order values, so the lower order sorts first: orders 2 and 5 give -3.
        return order - o.order;
    }
}

/*
 * Holds one function of a relate setting: the field or fields it targets, its type, sub-form id,
 * rank, component key and component. Apart from compareTo, every member is a plain accessor.
 * compareTo orders functions by rank, so a sorted list of them runs in rank order.
 */
package com.zalmevel.common.form.component.base;

import java.util.Set;

import java.io.Serializable;

/**
 * Function of a relate (linked data) setting. Functions sort by their rank (unranked last).
 */
public class RelateFunc implements Serializable, Comparable<RelateFunc> {
    private static final long serialVersionUID = 1L;

    private String fieldId;

    /**
     * Because this is a Set, a field id added twice is kept once.
     */
    private Set<String> fieldIds;

    private String type;

    private String subFormId;

    private Integer rank;

    private String componentKey;

    private Component component;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public Set<String> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(Set<String> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(String subFormId) {
        this.subFormId = subFormId;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public Component getComponent() {
        return component;
    }

    public void setComponent(Component component) {
        this.component = component;
    }

    /**
     * A null rank or a null other both count as Integer.MAX_VALUE, so unranked functions sort
     * after ranked ones, two unranked functions compare as equal, and a null argument does not
     * throw. For example, ranks 2, null and 1 sort as 1, 2, null. Integer.compare is used because
     * subtracting from MAX_VALUE could overflow.
     */
    @Override
    public int compareTo(RelateFunc other) {
        int mine = rank == null ? Integer.MAX_VALUE : rank;
        int theirs = other == null || other.rank == null ? Integer.MAX_VALUE : other.rank;
        return Integer.compare(mine, theirs);
    }
}

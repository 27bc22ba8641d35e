/*
 * Describes one named group of search conditions with a title, a visibility flag, a sort order and
 * a custom flag. Groups sort ascending by order through compareTo. Jackson skips order when
 * reading or writing JSON, so order survives Java serialization but not a JSON round trip.
 */
package com.zalmevel.common.component.search.group;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties("order")
public class WeaSearchConditionGroup implements Comparable<WeaSearchConditionGroup>, Serializable {

    private static final long serialVersionUID = -4018332836159795712L;

    /**
     * Ids of the two groups that every WeaSearchCondition adds when it is created.
     */
    public static final String OTHER_GROUP_ID = "otherGroup";

    public static final String COMMON_GROUP_ID = "commonGroup";

    private String id;

    private String title;

    /**
     * Groups start visible and not custom unless a constructor or setter says otherwise; order
     * defaults to 0.
     */
    private boolean visible = Boolean.TRUE;

    private int order;

    private boolean custom = Boolean.FALSE;

    public WeaSearchConditionGroup() {

    }

    public WeaSearchConditionGroup(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public WeaSearchConditionGroup(String id, String title, boolean visible) {
        this.title = title;
        this.id = id;
        this.visible = visible;
    }

    public WeaSearchConditionGroup(String id, String title, boolean visible, int order) {
        this.id = id;
        this.title = title;
        this.visible = visible;
        this.order = order;
    }

    public WeaSearchConditionGroup(String id, String title, boolean visible, int order, boolean custom) {
        this.id = id;
        this.title = title;
        this.visible = visible;
        this.order = order;
        this.custom = custom;
    }


    public String getId() {
        return id;
    }

    /**
     * Leaves id null, and the class has no setter for id, so a group built this way keeps a null
     * id.
     */
    public WeaSearchConditionGroup(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    /**
     * Returns a negative, zero or positive value as this order is below, equal to or above the
     * other's. For example, orders -1 and 99 give -100, so the common group sorts first.
     */
    @Override
    public int compareTo(WeaSearchConditionGroup o) {
        return this.order - o.order;
    }
}

package com.zalmevel.common.component.form.group;

import java.io.Serializable;

/**
 * A group of a form: the items whose show group id is this id are shown under its title. Groups
 * are shown in their order; a group that is not shown is left out.
 */
public class WeaFormGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private Boolean visible = Boolean.TRUE;
    private int order;

    public WeaFormGroup() {
    }

    public WeaFormGroup(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public WeaFormGroup(String id, String title, Boolean visible, int order) {
        this.id = id;
        this.title = title;
        this.visible = visible;
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}

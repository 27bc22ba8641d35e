/*
 * Holds an option's reference content, title and delete flag as a base entity that can be copied
 * with clone.
 */
package com.zalmevel.common.form.data.option.ext;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

public class FormDataOptionExt extends BaseEntity implements Cloneable {

    private static final long serialVersionUID = -267562725090705124L;

    private String refContent;

    private String title;

    private Integer deleteType;

    public String getRefContent() {
        return refContent;
    }

    public void setRefContent(String refContent) {
        this.refContent = refContent;
    }

    /**
     * A null delete type reads as 0, so callers need no null check, though the field itself stays
     * null until it is set.
     */
    public Integer getDeleteType() {
        return deleteType == null ? 0 : deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public FormDataOptionExt clone() {
        try {
            // The copy comes from the superclass clone, and a CloneNotSupportedException is
            // rethrown as an unchecked AssertionError, so callers need no catch.
            FormDataOptionExt clone = (FormDataOptionExt) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
}

/*
 * Carries one form field as a node of a tree: a string id, a display name, whether the node has
 * children, and the numeric id of its parent node. Instances are filled either through the setters
 * or through the nested Builder, whose chained calls each set one value on a single shared
 * instance.
 */
package com.zalmevel.common.form.dto.field.tree;

import java.io.Serializable;

/**
 * A form field as a tree node.
 */
public class FormFieldTreeDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private Boolean isParent;

    private Long parentId;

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

    public Boolean getIsParent() {
        return isParent;
    }

    public void setIsParent(Boolean isParent) {
        this.isParent = isParent;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public static final class Builder {
        private final FormFieldTreeDto dto = new FormFieldTreeDto();

        public Builder id(String id) {
            dto.setId(id);
            return this;
        }

        public Builder name(String name) {
            dto.setName(name);
            return this;
        }

        public Builder isParent(Boolean isParent) {
            dto.setIsParent(isParent);
            return this;
        }

        public Builder parentId(Long parentId) {
            dto.setParentId(parentId);
            return this;
        }

        /**
         * Returns the very instance the builder has been filling, not a copy, so calling a builder
         * method after build still changes the node already returned.
         */
        public FormFieldTreeDto build() {
            return dto;
        }
    }
}

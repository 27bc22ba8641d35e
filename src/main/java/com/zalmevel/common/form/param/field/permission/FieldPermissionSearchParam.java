/*
 * Collects search criteria for field permissions: a single form id and permission id alongside
 * lists of permission ids, permission detail ids and layout ids. It can be filled by setters or by
 * the nested Builder, whose build() copies each of the five collected values onto a new instance
 * through the setters. Every field starts null. Nothing checks that at least one criterion is
 * given or that the single permissionId and the permissionIds list agree.
 */
package com.zalmevel.common.form.param.field.permission;

import java.io.Serializable;
import java.util.List;

public class FieldPermissionSearchParam implements Serializable {
    private static final long serialVersionUID = 7006078598191256533L;

    private Long formId;
    /**
     * Both a single permissionId and a permissionIds list exist; they are stored independently and
     * neither is derived from the other.
     */
    private Long permissionId;
    private List<Long> permissionIds;
    private List<Long> permissionDetailIds;
    private List<Long> layoutIds;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    public List<Long> getPermissionIds() {
        return permissionIds;
    }

    public void setPermissionIds(List<Long> permissionIds) {
        this.permissionIds = permissionIds;
    }

    public List<Long> getPermissionDetailIds() {
        return permissionDetailIds;
    }

    public void setPermissionDetailIds(List<Long> permissionDetailIds) {
        this.permissionDetailIds = permissionDetailIds;
    }

    public List<Long> getLayoutIds() {
        return layoutIds;
    }

    public void setLayoutIds(List<Long> layoutIds) {
        this.layoutIds = layoutIds;
    }

    /**
     * Same chaining pattern as the other builders: each method sets one value and returns this,
     * and the last call for a field wins.
     */
    public static final class Builder {
        private Long formId;
        private Long permissionId;
        private List<Long> permissionIds;
        private List<Long> permissionDetailIds;
        private List<Long> layoutIds;

        public Builder() {
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder permissionId(Long permissionId) {
            this.permissionId = permissionId;
            return this;
        }

        public Builder permissionIds(List<Long> permissionIds) {
            this.permissionIds = permissionIds;
            return this;
        }

        public Builder permissionDetailIds(List<Long> permissionDetailIds) {
            this.permissionDetailIds = permissionDetailIds;
            return this;
        }

        public Builder layoutIds(List<Long> layoutIds) {
            this.layoutIds = layoutIds;
            return this;
        }

        /**
         * Lists are passed by reference, so later changes to a list given to the builder are seen
         * by every param built from it.
         */
        public FieldPermissionSearchParam build() {
            FieldPermissionSearchParam fieldPermissionSearchParam = new FieldPermissionSearchParam();
            fieldPermissionSearchParam.setFormId(formId);
            fieldPermissionSearchParam.setPermissionId(permissionId);
            fieldPermissionSearchParam.setPermissionIds(permissionIds);
            fieldPermissionSearchParam.setPermissionDetailIds(permissionDetailIds);
            fieldPermissionSearchParam.setLayoutIds(layoutIds);
            return fieldPermissionSearchParam;
        }
    }
}

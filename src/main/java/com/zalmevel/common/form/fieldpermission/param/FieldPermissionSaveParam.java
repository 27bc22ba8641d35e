/*
 * Holds the inputs for saving a field-permission configuration: a module source, a list of
 * per-field details, a flag, a permission id and a free-form map of extra values. The nested
 * Builder collects the same five values with the same defaults. Its build() copies them into a new
 * instance through the setters, so callers may set any subset in any order. Values never set stay
 * null, except the flag (false) and the map (an empty HashMap).
 */
package com.zalmevel.common.form.fieldpermission.param;

import com.zalmevel.common.form.fieldpermission.FieldPermissionDetail;
import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字段权限保存参数
 */
public class FieldPermissionSaveParam implements Serializable {
    private static final long serialVersionUID = -2762367180226550780L;
    private ModuleSource module;
    private List<FieldPermissionDetail> permissionDetails;
    /**
     * Boxed flag that starts as false, but the setter accepts null, so the getter can return null
     * after an explicit null assignment.
     */
    private Boolean addPermission = false;
    private Long permissionId;
    /**
     * Starts as an empty mutable map so callers can put entries straight away without a null
     * check; passing null to the setter leaves it null.
     */
    private Map<String, Object> customParam = new HashMap<>();

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public List<FieldPermissionDetail> getPermissionDetails() {
        return permissionDetails;
    }

    public void setPermissionDetails(List<FieldPermissionDetail> permissionDetails) {
        this.permissionDetails = permissionDetails;
    }

    public Boolean getAddPermission() {
        return addPermission;
    }

    public void setAddPermission(Boolean addPermission) {
        this.addPermission = addPermission;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        // Stores the caller's map reference rather than a copy, so later changes the caller makes
        // to that map show up here.
        this.customParam = customParam;
    }

    public static final class Builder {
        private ModuleSource module;
        private List<FieldPermissionDetail> permissionDetails;
        /**
         * These defaults match the outer class's, so calling build() without setting them gives
         * the same values as a plain new instance.
         */
        private Boolean addPermission = false;
        private Long permissionId;
        private Map<String, Object> customParam = new HashMap<>();

        public Builder module(ModuleSource module) {
            this.module = module;
            return this;
        }

        public Builder permissionDetails(List<FieldPermissionDetail> permissionDetails) {
            this.permissionDetails = permissionDetails;
            return this;
        }

        public Builder addPermission(Boolean addPermission) {
            this.addPermission = addPermission;
            return this;
        }

        public Builder permissionId(Long permissionId) {
            this.permissionId = permissionId;
            return this;
        }

        public Builder customParam(Map<String, Object> customParam) {
            this.customParam = customParam;
            return this;
        }

        /**
         * Each call creates a fresh instance but hands over the same list and map references. Two
         * params built from one builder therefore share the same customParam and permissionDetails
         * objects.
         */
        public FieldPermissionSaveParam build() {
            FieldPermissionSaveParam fieldPermissionSaveParam = new FieldPermissionSaveParam();
            fieldPermissionSaveParam.setModule(module);
            fieldPermissionSaveParam.setPermissionDetails(permissionDetails);
            fieldPermissionSaveParam.setAddPermission(addPermission);
            fieldPermissionSaveParam.setPermissionId(permissionId);
            fieldPermissionSaveParam.setCustomParam(customParam);
            return fieldPermissionSaveParam;
        }
    }
}

/*
 * Holds options passed along with a designer request: a source module, a layout-only switch, a
 * reference id and type, a button permission id, a save-permission flag and a convert flag. The
 * nested Builder stages six of these and copies them into a new instance on build. Convert sits
 * outside the Builder and is reached only through its own setter.
 */
package com.zalmevel.common.form.param.layout.version;

import java.io.Serializable;

public class FormDesignerParam implements Serializable {

    private static final long serialVersionUID = -4976349838031872667L;

    private String sourceModule;

    /**
     * Starts as false rather than null, so an instance made with the no-argument constructor
     * reports false until set; passing null through the setter or builder still stores null.
     */
    private Boolean onlyLayout = false;

    /**
     * Left null unless set; nothing here ties it to refType, so either may be present without the
     * other.
     */
    private Long refId;

    private String refType;

    /**
     * 按钮权限id
     */
    private Long permissionId;
    /**
     * 保存按钮权限
     */
    private Boolean savePermission;

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public Boolean getOnlyLayout() {
        return onlyLayout;
    }

    public void setOnlyLayout(Boolean onlyLayout) {
        this.onlyLayout = onlyLayout;
    }

    public Long getRefId() {
        return refId;
    }

    public void setRefId(Long refId) {
        this.refId = refId;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    public Boolean getSavePermission() {
        return savePermission;
    }

    public void setSavePermission(Boolean savePermission) {
        this.savePermission = savePermission;
    }

    public static final class Builder {
        private String sourceModule;
        /**
         * Mirrors the outer default, so a builder whose onlyLayout method is never called still
         * yields false instead of null.
         */
        private Boolean onlyLayout = false;
        private Long refId;
        private String refType;
        private Long permissionId;
        private Boolean savePermission;

        public Builder sourceModule(String sourceModule) {
            this.sourceModule = sourceModule;
            return this;
        }

        public Builder onlyLayout(Boolean onlyLayout) {
            this.onlyLayout = onlyLayout;
            return this;
        }

        public Builder refId(Long refId) {
            this.refId = refId;
            return this;
        }

        public Builder refType(String refType) {
            this.refType = refType;
            return this;
        }

        public Builder permissionId(Long permissionId) {
            this.permissionId = permissionId;
            return this;
        }

        public Builder savePermission(Boolean savePermission) {
            this.savePermission = savePermission;
            return this;
        }

        /**
         * Builds a new instance per call from the staged fields, so later builder changes do not
         * affect earlier results; convert is not among the copied fields and stays null.
         */
        public FormDesignerParam build() {
            FormDesignerParam designerParam = new FormDesignerParam();
            designerParam.setSourceModule(sourceModule);
            designerParam.setOnlyLayout(onlyLayout);
            designerParam.setRefId(refId);
            designerParam.setRefType(refType);
            designerParam.setPermissionId(permissionId);
            designerParam.setSavePermission(savePermission);
            return designerParam;
        }
    }

    /**
     * Declared after the Builder and never set by it, so it is null until setConvert is called on
     * the built object.
     */
    private Boolean convert;

    public Boolean getConvert() {
        return convert;
    }

    public void setConvert(Boolean convert) {
        this.convert = convert;
    }
}

/*
 * Describes a form component of type EmployeeOrganization built on RelateComponent. It carries a
 * display type, a flag for showing virtual dimensions, a list of virtual organization ids and a
 * default virtual organization id. The constructors only preset the inherited required and
 * single-selection flags. No value check is added here, so validation is whatever RelateComponent
 * provides.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import java.util.List;

public class EmployeeOrganization extends RelateComponent {

    private static final long serialVersionUID = -6363305825001271050L;

    /**
     * Starts as "space". The overridden getDisplayType and setDisplayType use this field rather
     * than the parent's accessors.
     */
    private String displayType = "space";
    /**
     * 是否展示虚拟维度
     */
    private Boolean showDimension;
    /**
     * 虚拟维度
     */
    private List<String> virtualOrganizationIds;
    /**
     * 默认虚拟组织
     */
    private String defaultVirtualOrganizationId;

    public EmployeeOrganization() {
    }

    public EmployeeOrganization(boolean required) {
        this.setRequired(required);
    }

    /**
     * Presets required and then single selection through the inherited setters. The other settings
     * stay null until set.
     */
    public EmployeeOrganization(boolean required, boolean isSingle) {
        this.setRequired(required);
        this.setIsSingle(isSingle);
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.EmployeeOrganization;
    }

    @Override
    public String getDisplayType() {
        return displayType;
    }

    @Override
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public Boolean getShowDimension() {
        return showDimension;
    }

    public void setShowDimension(Boolean showDimension) {
        this.showDimension = showDimension;
    }

    public List<String> getVirtualOrganizationIds() {
        return virtualOrganizationIds;
    }

    public void setVirtualOrganizationIds(List<String> virtualOrganizationIds) {
        this.virtualOrganizationIds = virtualOrganizationIds;
    }

    public String getDefaultVirtualOrganizationId() {
        return defaultVirtualOrganizationId;
    }

    public void setDefaultVirtualOrganizationId(String defaultVirtualOrganizationId) {
        this.defaultVirtualOrganizationId = defaultVirtualOrganizationId;
    }
}

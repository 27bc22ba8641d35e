// Stands in for the e-builder's registered component entity (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.common.module.designer.entity;

import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import java.util.List;

import com.zalmevel.form.dto.FormComponentDto;

import java.io.Serializable;

/**
 * A component type registered in the e-builder: its type, name, label of the name and the kind of
 * page it belongs to (prop, e.g. FORM), with the form description where it is a form component.
 */
public class ComponentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String name;
    private String labelId;
    private String prop;
    private FormComponentDto formComponent;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public FormComponentDto getFormComponent() {
        return formComponent;
    }

    public void setFormComponent(FormComponentDto formComponent) {
        this.formComponent = formComponent;
    }

    private String compPackage;

    private String category;

    private String icon;

    private List<TerminalType> terminalScopes;

    private String moduleScope;

    private String layoutScope;

    private String applyStyle;

    private String styleCategoryCompKey;

    private String styleCategoryPackage;

    public String getCompPackage() {
        return compPackage;
    }

    public void setCompPackage(String compPackage) {
        this.compPackage = compPackage;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<TerminalType> getTerminalScopes() {
        return terminalScopes;
    }

    public void setTerminalScopes(List<TerminalType> terminalScopes) {
        this.terminalScopes = terminalScopes;
    }

    public String getModuleScope() {
        return moduleScope;
    }

    public void setModuleScope(String moduleScope) {
        this.moduleScope = moduleScope;
    }

    public String getLayoutScope() {
        return layoutScope;
    }

    public void setLayoutScope(String layoutScope) {
        this.layoutScope = layoutScope;
    }

    public String getApplyStyle() {
        return applyStyle;
    }

    public void setApplyStyle(String applyStyle) {
        this.applyStyle = applyStyle;
    }

    public String getStyleCategoryCompKey() {
        return styleCategoryCompKey;
    }

    public void setStyleCategoryCompKey(String styleCategoryCompKey) {
        this.styleCategoryCompKey = styleCategoryCompKey;
    }

    public String getStyleCategoryPackage() {
        return styleCategoryPackage;
    }

    public void setStyleCategoryPackage(String styleCategoryPackage) {
        this.styleCategoryPackage = styleCategoryPackage;
    }
}

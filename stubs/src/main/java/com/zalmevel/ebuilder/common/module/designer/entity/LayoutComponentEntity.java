// Stands in for the e-builder's layout component entity (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.common.module.designer.entity;

import com.zalmevel.form.dto.FormComponentDto;

import java.io.Serializable;
import java.util.Map;

/**
 * A component placed on an e-builder page layout: its type and its settings as JSON text and as a map.
 */
public class LayoutComponentEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String category;
    private String compPackage;
    private String refCompId;
    private String tenantKey;
    private String config;
    private Map<String, Object> configMap;
    private String applyStyle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCompPackage() {
        return compPackage;
    }

    public void setCompPackage(String compPackage) {
        this.compPackage = compPackage;
    }

    public String getRefCompId() {
        return refCompId;
    }

    public void setRefCompId(String refCompId) {
        this.refCompId = refCompId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public Map<String, Object> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, Object> configMap) {
        this.configMap = configMap;
    }

    public String getApplyStyle() {
        return applyStyle;
    }

    public void setApplyStyle(String applyStyle) {
        this.applyStyle = applyStyle;
    }

    private Long refBusinessId;

    private Integer deleteType;

    private String prop;

    private FormComponentDto formComponent;

    private Integer showOrder;

    public Long getRefBusinessId() {
        return refBusinessId;
    }

    public void setRefBusinessId(Long refBusinessId) {
        this.refBusinessId = refBusinessId;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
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

    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }
}

// Stands in for the e-builder's page layout entity (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.common.module.designer.entity;

import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * An e-builder page layout and the components placed on it.
 */
public class PageLayoutEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private List<LayoutComponentEntity> comps;
    private LayoutType layoutType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<LayoutComponentEntity> getComps() {
        return comps;
    }

    public void setComps(List<LayoutComponentEntity> comps) {
        this.comps = comps;
    }

    /** The page's configuration as JSON text (e.g. its excel workbook). */
    private String config;
    /** The page's configuration as a map (the parsed config). */
    private Map<String, Object> configMap;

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

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }
}

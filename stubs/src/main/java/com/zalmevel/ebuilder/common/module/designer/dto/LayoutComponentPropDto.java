// Stands in for the e-builder's layout component property (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.common.module.designer.dto;

import java.io.Serializable;

/**
 * One property of a component placed on an e-builder page layout.
 */
public class LayoutComponentPropDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String compId;
    private String propKey;
    private Object propValue;

    public LayoutComponentPropDto() {
    }

    public LayoutComponentPropDto(String propKey, Object propValue) {
        this.propKey = propKey;
        this.propValue = propValue;
    }

    public LayoutComponentPropDto(String compId, String propKey, Object propValue) {
        this.compId = compId;
        this.propKey = propKey;
        this.propValue = propValue;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getPropKey() {
        return propKey;
    }

    public void setPropKey(String propKey) {
        this.propKey = propKey;
    }

    public Object getPropValue() {
        return propValue;
    }

    public void setPropValue(Object propValue) {
        this.propValue = propValue;
    }

    private Long pageId;

    public Long getPageId() {
        return pageId;
    }

    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }
}

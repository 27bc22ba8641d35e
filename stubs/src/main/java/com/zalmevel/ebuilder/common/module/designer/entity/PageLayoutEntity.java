// Stands in for the e-builder's page layout entity (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.common.module.designer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * An e-builder page layout and the components placed on it.
 */
public class PageLayoutEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private List<LayoutComponentEntity> comps;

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
}

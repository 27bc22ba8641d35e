// Stands in for the e-builder's export context (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.common.handler.export;

import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import java.util.List;

import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;

import java.io.Serializable;
import java.util.Map;

/**
 * What an export run hands every component handler: the extra parameters of the run (the data the
 * components render, keyed by field id or by purpose).
 */
public class ExporterContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> extParams;

    /** The data the run renders (form data details, statistics, the component map), keyed by purpose. */
    private Map<String, Object> dataMap;

    /** The page layout being exported. */
    private PageLayoutEntity pageLayoutEntity;

    public Map<String, Object> getExtParams() {
        return extParams;
    }

    public void setExtParams(Map<String, Object> extParams) {
        this.extParams = extParams;
    }

    public Map<String, Object> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public PageLayoutEntity getPageLayoutEntity() {
        return pageLayoutEntity;
    }

    public void setPageLayoutEntity(PageLayoutEntity pageLayoutEntity) {
        this.pageLayoutEntity = pageLayoutEntity;
    }

    private Long dataId;

    private List<LayoutComponentEntity> layoutComponents;

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public List<LayoutComponentEntity> getLayoutComponents() {
        return layoutComponents;
    }

    public void setLayoutComponents(List<LayoutComponentEntity> layoutComponents) {
        this.layoutComponents = layoutComponents;
    }
}

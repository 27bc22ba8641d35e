// Stands in for the e-builder's page layout entity (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.common.module.designer.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalmevel.ebuilder.common.enums.BelongModule;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * An e-builder page layout and the components placed on it. Written as a map it leaves out what it
 * does not hold (the layout log reads "config" only where the map has it).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PageLayoutEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private List<LayoutComponentEntity> comps;
    private LayoutType layoutType;
    /** The page the layout belongs to. */
    private Long pageId;
    private BelongModule belongModule;
    private TerminalType terminalType;
    /** The front-end code app of the page. */
    private Long ecodeId;
    private Map<String, Object> sourceCodeMap;
    private Long creator;
    private java.util.Date createTime;
    private String tenantKey;

    public BelongModule getBelongModule() {
        return belongModule;
    }

    public void setBelongModule(BelongModule belongModule) {
        this.belongModule = belongModule;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public Long getEcodeId() {
        return ecodeId;
    }

    public void setEcodeId(Long ecodeId) {
        this.ecodeId = ecodeId;
    }

    public Map<String, Object> getSourceCodeMap() {
        return sourceCodeMap;
    }

    public void setSourceCodeMap(Map<String, Object> sourceCodeMap) {
        this.sourceCodeMap = sourceCodeMap;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public java.util.Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Long getPageId() {
        return pageId;
    }

    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }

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

/*
 * Holds one module's form style settings for a terminal type, keeping the style config and form
 * header as strings, and can tell whether either string carries content. It extends BaseEntity and
 * is Serializable with a fixed serialVersionUID.
 */
package com.zalmevel.common.form.metadata.style;

import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class FormModuleStyle extends BaseEntity implements Serializable {

    private static final long serialVersionUID = -1651500229995154889L;
    /**
     * 所属模块
     */
    private String belongModule;
    /**
     * 终端类型
     */
    private TerminalType terminalType;
    /**
     * 模板配置
     */
    private String styleConfig;
    /**
     * 表单头部样式
     */
    private String formHeader;
    /**
     * 样式状态
     */
    private Boolean status;

    public String getBelongModule() {
        return belongModule;
    }

    public void setBelongModule(String belongModule) {
        this.belongModule = belongModule;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public String getStyleConfig() {
        return styleConfig;
    }

    public void setStyleConfig(String styleConfig) {
        this.styleConfig = styleConfig;
    }

    public String getFormHeader() {
        return formHeader;
    }

    public void setFormHeader(String formHeader) {
        this.formHeader = formHeader;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Returns true only when styleConfig and formHeader are each null, empty or exactly "{}".
     * belongModule, terminalType and status are ignored. Example: styleConfig "{}" with formHeader
     * null gives true, while formHeader " " gives false because isEmpty does not trim.
     */
    public boolean checkEmptyEntity() {
        if (!StringUtils.isEmpty(this.styleConfig) && !"{}".equals(this.styleConfig)) {
            return false;
        } else if (!StringUtils.isEmpty(this.formHeader) && !"{}".equals(this.formHeader)) {
            return false;
        }
        return true;
    }

}

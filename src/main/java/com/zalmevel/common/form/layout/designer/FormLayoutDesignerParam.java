/*
 * Serializable parameter holder for the form layout designer, carrying the module, layout id and
 * name, ecode id, form id, terminal type, layout type and a free-form map of extra values. It
 * holds no logic of its own: callers fill it through the setters and read it back through the
 * getters.
 */
package com.zalmevel.common.form.layout.designer;

import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FormLayoutDesignerParam implements Serializable{
    /**
     * Fixed UID keeps serialized instances readable after the class is recompiled.
     */
    private static final long serialVersionUID = -1736424461568805990L;

    private String module;

    private Long layoutId;

    private String layoutName;

    private Long ecodeId;

    /**
     * Starts as an empty HashMap, so getCustomParam yields a usable map unless setCustomParam has
     * been given null.
     */
    private Map<String, Object> customParam = new HashMap<>();

    private Long formId;

    private TerminalType terminalType;

    private LayoutType type;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public Long getEcodeId() {
        return ecodeId;
    }

    public void setEcodeId(Long ecodeId) {
        this.ecodeId = ecodeId;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    /**
     * Replaces the map reference rather than merging entries into the existing map.
     */
    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public LayoutType getType() {
        return type;
    }

    public void setType(LayoutType type) {
        this.type = type;
    }
}

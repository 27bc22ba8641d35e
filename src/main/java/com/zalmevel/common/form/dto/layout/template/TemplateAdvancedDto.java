/*
 * Extends the stored advanced template entity with request-side data: a module name, a source
 * string, a layout map, lists of field and detail-field maps, and a terminal type. Its one piece
 * of behavior is in setModule, which keeps the inherited belongModule in step with the module
 * name.
 */
package com.zalmevel.common.form.dto.layout.template;

import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;

import com.zalmevel.common.form.constant.layout.template.LayoutTemplateModuleEnum;
import com.zalmevel.common.form.layout.template.TemplateAdvancedEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Advanced layout template: the stored template with the module it is asked for, where it came
 * from ("import" for an imported one) and, for the designer, its layout and field palettes.
 */
public class TemplateAdvancedDto extends TemplateAdvancedEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String module;

    private String src;

    private Map<String, Object> layoutInfo;

    private List<Map<String, Object>> fields;

    private List<Map<String, Object>> detailFields;

    public String getModule() {
        return module;
    }

    /**
     * 设置模块时同步设置所属模块类型
     */
    public void setModule(String module) {
        this.module = module;
        // A null module leaves belongModule untouched, so clearing the module does not clear its
        // type; any non-null name is mapped through LayoutTemplateModuleEnum.getModuleType, and
        // whatever that lookup returns is stored as is.
        if (null != module) {
            setBelongModule(LayoutTemplateModuleEnum.getModuleType(module));
        }
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Map<String, Object> getLayoutInfo() {
        return layoutInfo;
    }

    public void setLayoutInfo(Map<String, Object> layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    public List<Map<String, Object>> getFields() {
        return fields;
    }

    public void setFields(List<Map<String, Object>> fields) {
        this.fields = fields;
    }

    public List<Map<String, Object>> getDetailFields() {
        return detailFields;
    }

    public void setDetailFields(List<Map<String, Object>> detailFields) {
        this.detailFields = detailFields;
    }

    /**
     * Set independently of module; changing either one leaves the other as it was.
     */
    private TerminalType terminalType;

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }
}

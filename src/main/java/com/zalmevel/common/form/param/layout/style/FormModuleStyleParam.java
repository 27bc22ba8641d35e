/*
 * Groups a module name, a terminal type, a free-form map of custom values and a list of module
 * styles so they can travel as one serializable parameter.
 */
package com.zalmevel.common.form.param.layout.style;

import com.zalmevel.common.form.metadata.style.FormModuleStyle;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FormModuleStyleParam implements Serializable {

    private static final long serialVersionUID = -5175756955327443793L;
    private String module;
    private TerminalType terminalType;
    /**
     * Both collections start null and are stored by reference; nothing here copies or checks them.
     */
    private Map<String, Object> customParam;
    private List<FormModuleStyle> formModuleStyles;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public List<FormModuleStyle> getFormModuleStyles() {
        return formModuleStyles;
    }

    public void setFormModuleStyles(List<FormModuleStyle> formModuleStyles) {
        this.formModuleStyles = formModuleStyles;
    }

    public static final class Builder {
        /**
         * The builder owns one instance, made when the builder is created, and every builder
         * method writes straight into it.
         */
        private final FormModuleStyleParam param = new FormModuleStyleParam();

        public Builder module(String module) {
            param.setModule(module);
            return this;
        }

        public Builder terminalType(TerminalType terminalType) {
            param.setTerminalType(terminalType);
            return this;
        }

        /**
         * Returns that same instance on every call, so builder methods called after build still
         * change the object already returned; customParam and formModuleStyles have no builder
         * methods and must be set on the result.
         */
        public FormModuleStyleParam build() {
            return param;
        }
    }
}

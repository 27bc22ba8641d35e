/*
 * Holds the inputs for applying a template to one form layout: form id, module name, the
 * FormLayoutVersion, layout and terminal types, and a free-form map of extra values. It can be
 * filled through setters or through the nested Builder, whose build() creates an instance and sets
 * each of the six fields from the builder.
 */
package com.zalmevel.common.form.param.layout.template;

import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.Map;

/**
 * 模板应用bean
 *
 */
public class FormLayoutTemplateParam implements Serializable {

    /**
     * Fixed serialization version, so serialized instances stay compatible across recompiles while
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -3568542182855728015L;

    /**
     * 表单ID
     */
    private Long formId;

    /**
     * 模块(非布局的模块)
     */
    private String module;

    /**
     * 布局
     */
    private FormLayoutVersion formLayout;

    /**
     * 布局类型
     */
    private LayoutType layoutType;


    /**
     * 终端类型
     */
    private TerminalType terminalType;

    /**
     * 自定义参数
     */
    private Map<String, Object> customParam;

    /**
     * Fluent builder whose methods each store one value and return this for chaining; no builder
     * field has a default, so anything not set stays null in the built param.
     */
    public static final class Builder {
        private Long formId;
        private String module;
        private FormLayoutVersion formLayout;
        private LayoutType layoutType;
        private TerminalType terminalType;
        private Map<String, Object> customParam;

        public FormLayoutTemplateParam.Builder formId(Long val) {
            formId = val;
            return this;
        }

        public FormLayoutTemplateParam.Builder module(String val) {
            module = val;
            return this;
        }

        public FormLayoutTemplateParam.Builder formLayout(FormLayoutVersion val) {
            formLayout = val;
            return this;
        }

        public FormLayoutTemplateParam.Builder layoutType(LayoutType val) {
            layoutType = val;
            return this;
        }

        public FormLayoutTemplateParam.Builder terminalType(TerminalType val) {
            terminalType = val;
            return this;
        }

        /**
         * The map is stored by reference, so later changes the caller makes to it show through in
         * the built param.
         */
        public FormLayoutTemplateParam.Builder customParam(Map<String, Object> val) {
            customParam = val;
            return this;
        }

        /**
         * The order of the setter calls does not matter here, since each one sets an independent
         * field and none reads another.
         */
        public FormLayoutTemplateParam build() {
            FormLayoutTemplateParam formLayoutTemplateParam = new FormLayoutTemplateParam();
            formLayoutTemplateParam.setFormId(formId);
            formLayoutTemplateParam.setModule(module);
            formLayoutTemplateParam.setFormLayout(formLayout);
            formLayoutTemplateParam.setLayoutType(layoutType);
            formLayoutTemplateParam.setTerminalType(terminalType);
            formLayoutTemplateParam.setCustomParam(customParam);
            return formLayoutTemplateParam;
        }
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public FormLayoutVersion getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(FormLayoutVersion formLayout) {
        this.formLayout = formLayout;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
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
}

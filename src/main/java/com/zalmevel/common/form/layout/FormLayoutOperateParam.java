/*
 * Bundles the inputs of one form layout operation: the target layout id, a FormLayoutVersion, the
 * form, the layout and terminal types, and two identifiers from older layout records. It has no
 * behaviour beyond getters and setters.
 */
package com.zalmevel.common.form.layout;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;

/**
 * 表单布局操作的参数model
 *
 */
public class FormLayoutOperateParam {
    /**
     * 布局Id，前端给
     */
    private Long layoutId;
    /**
     * 动态生成的一个对象
     */
    private FormLayoutVersion formLayout;
    /**
     * 表单对象
     */
    private Form form;
    /**
     * 布局的类型，参照枚举 LayoutType.java
     */
    private com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType = com.zalmevel.ebuilder.common.module.page.enums.LayoutType.FLOW;
    /**
     * 应用类型
     */
    private TerminalType terminalType = TerminalType.PC;
    /**
     * 旧的自加API接口创建的layoutId
     */
    private String oldMultipleLayoutId;
    /**
     * 旧的表单创建的Id
     */
    private Long oldLayoutId;


    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Returns the stored FormLayoutVersion object itself, not a copy.
     */
    public FormLayoutVersion getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(FormLayoutVersion formLayout) {
        this.formLayout = formLayout;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    /**
     * Starts as FLOW and the terminal type as PC, so a parameter object that never has these set
     * still carries those two values; setting null replaces them.
     */
    public com.zalmevel.ebuilder.common.module.page.enums.LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(com.zalmevel.ebuilder.common.module.page.enums.LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    /**
     * Held as a String, unlike layoutId and oldLayoutId which are Long; no conversion between them
     * happens in this class.
     */
    public String getOldMultipleLayoutId() {
        return oldMultipleLayoutId;
    }

    public void setOldMultipleLayoutId(String oldMultipleLayoutId) {
        this.oldMultipleLayoutId = oldMultipleLayoutId;
    }

    public Long getOldLayoutId() {
        return oldLayoutId;
    }

    public void setOldLayoutId(Long oldLayoutId) {
        this.oldLayoutId = oldLayoutId;
    }

}

/*
 * Carries the settings for creating or initialising one layout of a form: the form and table it
 * belongs to, the terminal and layout kind it targets, its name, description and style, and the
 * components it holds. Every field is read and written through a plain getter and setter pair with
 * no checks, so whatever a caller sets is passed on unchanged, including null. Several fields
 * start with defaults. An object built with the no-argument constructor already targets PC in FLOW
 * layout, is not default and not system, and has empty description and label text.
 */
package com.zalmevel.common.form.dto.form;

import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializable, so every value it holds must itself be serializable for an instance to be written
 * out, including the component lists, the layout entity list and the config map values.
 */
public class FormInitLayoutMultipleDto implements Serializable {
    private static final long serialVersionUID = 7034684033858805776L;
    /**
     * 表单id
     */
    private Long formId;
    /**
     * Held and returned by reference: the setter stores the caller's list itself, so later changes
     * to that list show through the getter. The same holds for comps and configMap.
     */
    private List<Component> components;
    //    是否默认
    private Boolean isDefault = false;
    /***
     * 终端类型
     */
    private TerminalType terminalType = TerminalType.PC;
    /**
     * Defaults to FLOW, but because this is an object field, calling the setter with null replaces
     * the default rather than keeping it.
     */
    private LayoutType ebLayoutType = LayoutType.FLOW;
    /**
     * 表单布局名称
     * 表单多版本名字
     */
    private String formMultipleName;
    /**
     * 表单布局描述
     * 表单多版本描述
     */
    private String formMultipleDescribe = "";
    /**
     * 表单布局样式
     * 表单多版本样式
     */
    private String formStyleDetail;
    /**
     * 表关联id
     */
    private Long relationId;
    /**
     * 表单主表id
     */
    private Long formTableId;
    /**
     * 是否是系统元素
     */
    private Boolean isSys = false;
    /**
     * 应用来源
     */
    private ModuleSource module;
    /**
     * 布局组件
     */
    private List<LayoutComponentEntity> comps;
    //版本id
    private Long versionId;
    /**
     * Unlike the other Boolean flags this one has no initializer, so it stays null until set, and
     * a caller unboxing it must handle null.
     */
    private Boolean ignoreECodeCheck;
    /**
     * 样式模板ID
     */
    private Long styleTemplateId;
    //自动分配lc位置和id
    private Boolean assignPosition = false;

    private Map<String, Object> configMap;

    /**
     * layout label信息
     */
    private String labelObj = "";


    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<Component> getComponents() {
        return components;
    }

    public void setComponents(List<Component> components) {
        this.components = components;
    }

    /**
     * The getter and setter are named getDefault and setDefault, so tools that follow JavaBeans
     * naming see this property as default, not isDefault.
     */
    public Boolean getDefault() {
        return isDefault;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public LayoutType getEbLayoutType() {
        return ebLayoutType;
    }

    public void setEbLayoutType(LayoutType ebLayoutType) {
        this.ebLayoutType = ebLayoutType;
    }

    public String getFormMultipleName() {
        return formMultipleName;
    }

    public void setFormMultipleName(String formMultipleName) {
        this.formMultipleName = formMultipleName;
    }

    public String getFormMultipleDescribe() {
        return formMultipleDescribe;
    }

    public void setFormMultipleDescribe(String formMultipleDescribe) {
        this.formMultipleDescribe = formMultipleDescribe;
    }

    public String getFormStyleDetail() {
        return formStyleDetail;
    }

    public void setFormStyleDetail(String formStyleDetail) {
        this.formStyleDetail = formStyleDetail;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    /**
     * Named getIsSys, unlike getDefault, so JavaBeans tools see this property as isSys.
     */
    public Boolean getIsSys() {
        return isSys;
    }

    public void setIsSys(Boolean isSys) {
        this.isSys = isSys;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public List<LayoutComponentEntity> getComps() {
        return comps;
    }

    public void setComps(List<LayoutComponentEntity> comps) {
        this.comps = comps;
    }

    public Long getVersionId() {
        return versionId;
    }

    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    public Boolean getIgnoreECodeCheck() {
        return ignoreECodeCheck;
    }

    public void setIgnoreECodeCheck(Boolean ignoreECodeCheck) {
        this.ignoreECodeCheck = ignoreECodeCheck;
    }

    public Long getStyleTemplateId() {
        return styleTemplateId;
    }

    public void setStyleTemplateId(Long styleTemplateId) {
        this.styleTemplateId = styleTemplateId;
    }

    public Boolean getAssignPosition() {
        return assignPosition;
    }

    public void setAssignPosition(Boolean assignPosition) {
        this.assignPosition = assignPosition;
    }

    public Map<String, Object> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, Object> configMap) {
        this.configMap = configMap;
    }

    public String getLabelObj() {
        return labelObj;
    }

    public void setLabelObj(String labelObj) {
        this.labelObj = labelObj;
    }
}

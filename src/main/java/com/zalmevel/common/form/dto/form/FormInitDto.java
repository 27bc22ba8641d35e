/*
 * Holds the options for initialising a form and its layout: the Form itself, layout and terminal
 * type, the component lists, the layout ids and a set of flags that choose which steps run. Most
 * settings start from field defaults, so a caller that only sets the form gets a FLOW layout on
 * PC, one column, no stored component update and clearing turned on. It is a serializable JavaBean
 * with only plain getters and setters; every rule lives in code that reads it.
 */
package com.zalmevel.common.form.dto.form;

import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.ebuilder.common.enums.BelongModule;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FormInitDto implements Serializable {
    /**
     * Fixed version id so serialized instances stay compatible across compatible field changes.
     */
    private static final long serialVersionUID = 2802903121571360442L;
    private Form form;
    /**
     * Defaults apply until a setter overrides them; setting null replaces the default with null.
     */
    private LayoutType layoutType = LayoutType.FLOW;
    private BelongModule belongModule;
    private TerminalType terminalType = TerminalType.PC;
    private List<LayoutComponentEntity> comps;
    private List<Component> components;
    /**
     * assignPosition starts false and colNum starts at 1, so a caller that sets neither gets a
     * single column.
     */
    private Boolean assignPosition = false;
    private Integer colNum = 1;
    private Map<String, Object> configMap;
    private FormLayoutVersion formLayout;
    private Long layoutId;
    /**
     * 0 表示不需要更新comps到表中，1表示需要更新comps到表中
     */
    private Integer updateCompsType = 0;

    /**
     * The getter and setter are named getPhysicalTable/setPhysicalTable, so bean tools see a
     * property named physicalTable, not isPhysicalTable. It has no default and can be null.
     */
    private Boolean isPhysicalTable;

    /**
     * Both flags start false, so these modes are off unless asked for.
     */
    private Boolean onlyAddToFiledManage = false;
    private Boolean presetLayoutId = false;

    /**
     * 是否清除旧的表单
     */
    private Boolean clearFormAndFormTable = true;

    /**
     * 表单细节
     */
    private String formStyleDetail;

    private Long relationId;

    /**
     * 多表单id
     */
    private Long layoutMultiId;

    /**
     * Unlike the other flags it has no default, so readers must handle null as well as true and
     * false.
     */
    private Boolean onlyCreateForm;

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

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

    public List<LayoutComponentEntity> getComps() {
        return comps;
    }

    public void setComps(List<LayoutComponentEntity> comps) {
        this.comps = comps;
    }

    public List<Component> getComponents() {
        return components;
    }

    public void setComponents(List<Component> components) {
        this.components = components;
    }

    public Boolean getAssignPosition() {
        return assignPosition;
    }

    public void setAssignPosition(Boolean assignPosition) {
        this.assignPosition = assignPosition;
    }

    public Integer getColNum() {
        return colNum;
    }

    public void setColNum(Integer colNum) {
        this.colNum = colNum;
    }

    public Map<String, Object> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, Object> configMap) {
        this.configMap = configMap;
    }

    public FormLayoutVersion getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(FormLayoutVersion formLayout) {
        this.formLayout = formLayout;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public Integer getUpdateCompsType() {
        return updateCompsType;
    }

    public void setUpdateCompsType(Integer updateCompsType) {
        this.updateCompsType = updateCompsType;
    }

    /**
     * Returns the boxed value as stored, so it can be null when never set.
     */
    public Boolean getPhysicalTable() {
        return isPhysicalTable;
    }

    public void setPhysicalTable(Boolean physicalTable) {
        isPhysicalTable = physicalTable;
    }

    public Boolean getOnlyAddToFiledManage() {
        return onlyAddToFiledManage;
    }

    public void setOnlyAddToFiledManage(Boolean onlyAddToFiledManage) {
        this.onlyAddToFiledManage = onlyAddToFiledManage;
    }

    public Boolean getPresetLayoutId() {
        return presetLayoutId;
    }

    public void setPresetLayoutId(Boolean presetLayoutId) {
        this.presetLayoutId = presetLayoutId;
    }

    public Boolean getClearFormAndFormTable() {
        return clearFormAndFormTable;
    }

    public void setClearFormAndFormTable(Boolean clearFormAndFormTable) {
        this.clearFormAndFormTable = clearFormAndFormTable;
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

    public Long getLayoutMultiId() {
        return layoutMultiId;
    }

    public void setLayoutMultiId(Long layoutMultiId) {
        this.layoutMultiId = layoutMultiId;
    }

    public Boolean getOnlyCreateForm() {
        return onlyCreateForm;
    }

    public void setOnlyCreateForm(Boolean onlyCreateForm) {
        this.onlyCreateForm = onlyCreateForm;
    }

    /**
     * Declared after the other members but serialized like any other field. It holds extra
     * key/value options and is null until set.
     */
    private Map<String, Object> customParam;

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }
}

/*
 * Describes a batch layout change for a single form: the layouts to touch, per-field layout
 * settings keyed by string, the layout type, where to insert fields relative to an anchor field,
 * the full field list, custom grouped components, group names and a log id. Only type and position
 * have defaults, both 1, so a fresh instance means all groups and prefix placement; every other
 * field stays null until set. The class only stores values; interpreting type, position and
 * queryType is left to its callers.
 */
package com.zalmevel.common.form.param.form.setting;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.layout.component.FormCompsLayoutConfigParam;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializable, so the element types of its lists and maps must also be serializable for the whole
 * object to serialize.
 */
public class FormLayoutBatchSettingParam implements Serializable {


    /**
     * Fixed serialization id; it must stay unchanged for serialized instances to remain readable.
     */
    private static final long serialVersionUID = 6228698320826234262L;

    /**
     * 模块
     */
    private ModuleSource module;

    /**
     * 表单id
     */
    private Long formId;

    /**
     * 表单电脑端布局id
     */
    private List<Long> multipleLayoutIds;

    /**
     * 字段信息
     */
    private Map<String, FormCompsLayoutConfigParam> fieldLayoutConfigMap;


    /**
     * 表单批量查询类型
     * 1:E-立表单批量查询 2:模块关联查询
     */
    private Integer queryType;


    /**
     * 布局类型
     */
    private LayoutType layoutType;

    /**
     * 批量布局的类型，1为所有分类；2、添加到“未分类”
     */
    private Integer type = 1;

    /**
     * 第一个字段id
     */
    private String fieldId;

    /**
     * 排序：1是前缀，2是后缀，3是 所有字段的最后一行
     */
    private Integer position = 1;

    /**
     * 所有字段
     */
    private List<String> fieldIds;

    /**
     * 自定义分类 字段信息
     */
    private List<LayoutComponentEntity> comps;

    /**
     * 批量布局的分类名称
     */
    private List<String> formLayoutNames;

    /**
     * logMainId
     */
    private String logMainId;


    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<Long> getMultipleLayoutIds() {
        return multipleLayoutIds;
    }

    public void setMultipleLayoutIds(List<Long> multipleLayoutIds) {
        this.multipleLayoutIds = multipleLayoutIds;
    }

    /**
     * Returns the stored map itself, keyed by string; callers that modify it change this
     * parameter.
     */
    public Map<String, FormCompsLayoutConfigParam> getFieldLayoutConfigMap() {
        return fieldLayoutConfigMap;
    }

    public void setFieldLayoutConfigMap(Map<String, FormCompsLayoutConfigParam> fieldLayoutConfigMap) {
        this.fieldLayoutConfigMap = fieldLayoutConfigMap;
    }

    public Integer getQueryType() {
        return queryType;
    }

    public void setQueryType(Integer queryType) {
        this.queryType = queryType;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Defaults to 1 (all groups); setType(null) clears the default rather than restoring it.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getFieldId() {
        return fieldId;
    }

    /**
     * Anchor field that position is measured against; with position 3 the placement is at the last
     * row of all fields.
     */
    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    /**
     * Defaults to 1 (prefix); values outside 1 to 3 or null are stored without any check.
     */
    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public List<String> getFieldIds() {
        return fieldIds;
    }

    /**
     * Stored as given; duplicates and order are kept exactly as the caller supplies them.
     */
    public void setFieldIds(List<String> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public List<LayoutComponentEntity> getComps() {
        return comps;
    }

    public void setComps(List<LayoutComponentEntity> comps) {
        this.comps = comps;
    }

    public List<String> getFormLayoutNames() {
        return formLayoutNames;
    }

    public void setFormLayoutNames(List<String> formLayoutNames) {
        this.formLayoutNames = formLayoutNames;
    }

    public String getLogMainId() {
        return logMainId;
    }

    /**
     * Stored and returned unchanged; nothing in this class reads it.
     */
    public void setLogMainId(String logMainId) {
        this.logMainId = logMainId;
    }

}

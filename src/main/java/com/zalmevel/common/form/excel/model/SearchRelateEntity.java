/*
 * Bundles the inputs of a lookup for related data. It holds the names or ids to match, a flag
 * choosing name matching, and form, field, layout, component and template context. It also holds
 * browser parameters and format maps. The class has only accessors and no logic, so which fields
 * must be set depends on the code that reads it.
 */
package com.zalmevel.common.form.excel.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.browser.FormBrowserParam;
import com.zalmevel.common.form.excel.param.BrowserDataParam;
import com.zalmevel.common.form.layout.FieldLayout;
import com.zalmevel.common.form.metadata.field.FormField;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SearchRelateEntity implements Serializable {

    private static final long serialVersionUID = 113914044712375567L;

    /**
     * Protected rather than private, so subclasses and classes in the same package can read it
     * directly.
     */
    protected String  module;

    // 名称
    private List<String> names;
    // 数据ID
    private List<Long> ids;
    //是否按照名称匹配
    private boolean searchByNames = true;
    // 表单id
    private Long sFormId;

    /**
     * Option ids are kept as strings, while ids is a list of Longs.
     */
    private List<String> optionIds;

    /**
     * Has no access modifier, so it is package-private and visible to other classes in this
     * package without the accessors.
     */
    FieldLayout  fieldLayout;

    /**
     * Unlike ColumnData's map of the same name, this is not initialized and stays null until
     * setCustomParam is called.
     */
    private Map<String, Object> customParam;



    private String type;

    /**
     * Serialized as a JSON string, so long template ids stay exact in JavaScript clients.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long templateId;

    @ApiModelProperty(value = "控件类型")
    private String componentKey;

    /**
     * The separator placed between levels of a hierarchical value.
     */
    @ApiModelProperty(value = "层级间分隔符")
    private String levelSeparator;

    /**
     * The lookup context comes from several fields that are set on their own: browser parameters,
     * field id, field definition, appId and the fuzzy-search flag. Nothing here checks that they
     * agree with each other.
     */
    private FormBrowserParam formBrowserParam;
    private Long fieldId;
    private FormField formField;

    //appId
    private Long appId;
    //是否启用模糊搜索
    private Boolean fuzzySearch;

    private BrowserDataParam browserDataParam;

    /**
     * Format map kept apart from customBrowserFormat; both stay null until set.
     */
    private Map<String,Object> ebuilderFormat;


    private Map<String, Object> customBrowserFormat; //自定义内容

    public BrowserDataParam getBrowserDataParam() {
        return browserDataParam;
    }

    public void setBrowserDataParam(BrowserDataParam browserDataParam) {
        this.browserDataParam = browserDataParam;
    }

    public Boolean getFuzzySearch() {
        return fuzzySearch;
    }

    public void setFuzzySearch(Boolean fuzzySearch) {
        this.fuzzySearch = fuzzySearch;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public List<String> getOptionIds() {
        return optionIds;
    }

    public void setOptionIds(List<String> optionIds) {
        this.optionIds = optionIds;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public FormBrowserParam getFormBrowserParam() {
        return formBrowserParam;
    }

    public void setFormBrowserParam(FormBrowserParam formBrowserParam) {
        this.formBrowserParam = formBrowserParam;
    }

    public String getLevelSeparator() {
        return levelSeparator;
    }

    public void setLevelSeparator(String levelSeparator) {
        this.levelSeparator = levelSeparator;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Keeping the lowercase s after get and set keeps the bean property name derived from these
     * accessors the same as the field name, sFormId.
     */
    public Long getsFormId() {
        return sFormId;
    }

    public void setsFormId(Long sFormId) {
        this.sFormId = sFormId;
    }

    public FieldLayout getFieldLayout() {
        return fieldLayout;
    }

    public void setFieldLayout(FieldLayout fieldLayout) {
        this.fieldLayout = fieldLayout;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    /**
     * Uses the get prefix rather than is. The field starts as true, so lookups match by name
     * unless a caller sets it to false.
     */
    public boolean getSearchByNames() {
        return searchByNames;
    }

    public void setSearchByNames(boolean searchByNames) {
        this.searchByNames = searchByNames;
    }

    public FormField getFormField() {
        return formField;
    }

    public void setFormField(FormField formField) {
        this.formField = formField;
    }

    public Map<String, Object> getEbuilderFormat() {
        return ebuilderFormat;
    }

    public void setEbuilderFormat(Map<String, Object> ebuilderFormat) {
        this.ebuilderFormat = ebuilderFormat;
    }

    public Map<String, Object> getCustomBrowserFormat() {
        return customBrowserFormat;
    }

    public void setCustomBrowserFormat(Map<String, Object> customBrowserFormat) {
        this.customBrowserFormat = customBrowserFormat;
    }
}

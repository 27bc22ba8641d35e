/*
 * Holds the request parameters of a form browse search: which form, field, layout, data record and
 * template it concerns, the module and source it comes from, the current form data, extra filter
 * ids and several Boolean switches. Instances are built either through the setters or from a JSON
 * string by toFormParam, which maps JSON keys onto these properties with fastjson. Jackson writes
 * the Long ids as strings. The Boolean switches are boxed and start as null, except dataFilter,
 * which starts as true.
 */
package com.zalmevel.common.form.browser.param;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrowserSearchParam implements Serializable {
    /**
     * Used only by toFormParam to record parse failures.
     */
    private static final Logger logger = LoggerFactory.getLogger(BrowserSearchParam.class);

    /**
     * Fixed serialization id, so serialized instances stay readable after recompiling as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 3561908132770947169L;
    /**
     * 表单ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;
    /**
     * 字段ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long fieldId;

    /**
     * Like the other Long ids here, this is written as a JSON string, so JavaScript clients don't
     * lose digits of ids above 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long layoutId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long dataId;
    /**
     * 模板ID，如审批表单布局ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long templateId;
    /**
     * 类型，如 明细字段
     */
    private String type;
    /**
     * 模块
     */
    private ModuleSource module;
    /**
     * 表单数据
     */
    private List<FormDataDetail> dataDetails;
    /**
     * 自定义过滤参数列表
     */
    private List<Long> filterItems;
    /**
     * 来源
     */
    private String source;
    /**
     * 是否进行数据过滤 默认true
     */
    private Boolean dataFilter = true;
    /**
     * 关联
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long relationId;
    /**
     * 来源模块是否添加关联的扩展模块
     */
    private Boolean sourceModuleAppendRelateExt;

    /**
     * 来源模块
     */
    private String sourceModule;
    
    /**
     * 只能选择子选项
     */
    private Boolean onlyChildSelect;

    /**
     * Parses a JSON string into an instance with fastjson. On any exception it logs the error and
     * returns null, so callers must check for null instead of catching an exception.
     */
    public static BrowserSearchParam toFormParam(String json) {
        BrowserSearchParam entity = null;
        try {
            entity = JSONObject.parseObject(json, BrowserSearchParam.class);
        } catch (Exception e) {
            logger.error("error", e);
        }
        return entity;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public List<Long> getFilterItems() {
        return filterItems;
    }

    public void setFilterItems(List<Long> filterItems) {
        this.filterItems = filterItems;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<FormDataDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(List<FormDataDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    /**
     * Returns true unless a setter call has changed it, because the field is initialised to true.
     * A null passed to the setter is returned as null.
     */
    public Boolean getDataFilter() {
        return dataFilter;
    }

    public void setDataFilter(Boolean dataFilter) {
        this.dataFilter = dataFilter;
    }

    public Long getRelationId() {
        return relationId;
    }

    public void setRelationId(Long relationId) {
        this.relationId = relationId;
    }

    /**
     * Boxed and never initialised, so it is null until set, and callers that unbox it must check
     * for null first.
     */
    public Boolean getSourceModuleAppendRelateExt() {
        return sourceModuleAppendRelateExt;
    }

    public void setSourceModuleAppendRelateExt(Boolean sourceModuleAppendRelateExt) {
        this.sourceModuleAppendRelateExt = sourceModuleAppendRelateExt;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public Boolean getOnlyChildSelect() {
        return onlyChildSelect;
    }

    public void setOnlyChildSelect(Boolean onlyChildSelect) {
        this.onlyChildSelect = onlyChildSelect;
    }
}

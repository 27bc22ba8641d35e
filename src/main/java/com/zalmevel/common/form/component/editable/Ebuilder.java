/*
 * Describes a form field whose component key is ComponentType.Ebuilder as a serializable bean of
 * settings. getComponentKey fixes the key, and each other method only stores or returns one field,
 * with no checks or copying. The data title accessors override those of RelateComponent, so the
 * default "name" set here is what callers see through the parent type. Several settings are held
 * as untyped Object values and are stored exactly as passed.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.dto.field.ext.RelateFieldExtDto;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * 类 - 关联建模表字段
 */
public class Ebuilder extends RelateComponent {
    private static final long serialVersionUID = 5691298064634302789L;

    /**
     * Leaves every field at its declared default: dataTitle is "name", isAllFormData and
     * openRelateView are false, isAddForRelation is true, and the rest are null.
     */
    public Ebuilder() {
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Ebuilder;
    }

    /**
     * Written as a JSON string by both Jackson and fastjson, so JavaScript clients, whose numbers
     * are doubles, do not round ids above 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing= com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long sformId;

    /**
     * 展现字段
     */
    @ApiModelProperty("字段-数据标题")
    private String dataTitle = "name";

    /**
     * 是否是虚拟表单
     */
    private Boolean virtualForm;

    /**
     * 字段关联扩展属性
     */
    @ApiModelProperty("字段-关联扩展属性")
    private RelateFieldExtDto relateExt;

    /**
     * 是否能够选择全部数据
     */
    private Boolean isAllFormData = false;

    /**
     * 是否是新增
     */
    @ApiModelProperty("字段-是否是新增")
    private Boolean isAddForRelation = true;

    /**
     * 自定义属性
     */
    private List<String> customFields;

    /**
     * No default; stays null until setFormIdType runs.
     */
    private String formIdType;

    @ApiModelProperty("字段-自定义主键")
    private String customPrimaryKey;

    @ApiModelProperty("字段-PC端链接地址")
    private String pcLink;

    @ApiModelProperty("字段-app端链接地址")
    private String appLink;

    @ApiModelProperty("字段-虚拟表标识")
    private Boolean virtualTable;

    /**
     * Typed as Object, so whatever structure the caller passes, such as a map or list produced by
     * JSON binding, is kept unchanged.
     */
    @ApiModelProperty("字段-排序设置")
    private Object ffOrderContent;

    @ApiModelProperty("字段-显示列设置")
    private Object ffDisplayColumns;

    @ApiModelProperty("字段-启用关联视图")
    private Boolean openRelateView=false;

    @ApiModelProperty("字段-关联视图数据")
    private Object relateViewData;

    /**
     * Boxed with no default, so null is distinct from false and callers must handle both.
     */
    private Boolean quickAdd;

    @ApiModelProperty("字段-快速新增参数")
    private List<Map<String,Object>> quickAddParams;

    public Long getSformId() {
        return sformId;
    }

    public void setSformId(Long sformId) {
        this.sformId = sformId;
    }

    /**
     * Overrides the parent accessor so reads go to this class's field and its "name" default.
     */
    @Override
    public String getDataTitle() {
        return dataTitle;
    }

    @Override
    public void setDataTitle(String dataTitle) {
        this.dataTitle = dataTitle;
    }

    public Boolean getVirtualForm() {
        return virtualForm;
    }

    public void setVirtualForm(Boolean virtualForm) {
        this.virtualForm = virtualForm;
    }

    public RelateFieldExtDto getRelateExt() {
        return relateExt;
    }

    public void setRelateExt(RelateFieldExtDto relateExt) {
        this.relateExt = relateExt;
    }

    public Boolean getIsAllFormData() {
        return isAllFormData;
    }

    /**
     * Assigns without this since the parameter name differs; passing null clears the false
     * default.
     */
    public void setIsAllFormData(Boolean allFormData) {
        isAllFormData = allFormData;
    }

    /**
     * Starts as true here, while the e-invoice field starts the same flag as false.
     */
    public Boolean getIsAddForRelation() {
        return isAddForRelation;
    }

    public void setIsAddForRelation(Boolean addForRelation) {
        isAddForRelation = addForRelation;
    }

    public List<String> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(List<String> customFields) {
        this.customFields = customFields;
    }

    public String getFormIdType() {
        return formIdType;
    }

    public void setFormIdType(String formIdType) {
        this.formIdType = formIdType;
    }

    public String getCustomPrimaryKey() {
        return customPrimaryKey;
    }

    public void setCustomPrimaryKey(String customPrimaryKey) {
        this.customPrimaryKey = customPrimaryKey;
    }

    public String getPcLink() {
        return pcLink;
    }

    public void setPcLink(String pcLink) {
        this.pcLink = pcLink;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public Boolean getVirtualTable() {
        return virtualTable;
    }

    public void setVirtualTable(Boolean virtualTable) {
        this.virtualTable = virtualTable;
    }

    public Object getFfOrderContent() {
        return ffOrderContent;
    }

    public void setFfOrderContent(Object ffOrderContent) {
        this.ffOrderContent = ffOrderContent;
    }

    public Object getFfDisplayColumns() {
        return ffDisplayColumns;
    }

    public void setFfDisplayColumns(Object ffDisplayColumns) {
        this.ffDisplayColumns = ffDisplayColumns;
    }

    public Boolean getOpenRelateView() {
        return openRelateView;
    }

    public void setOpenRelateView(Boolean openRelateView) {
        this.openRelateView = openRelateView;
    }

    public Object getRelateViewData() {
        return relateViewData;
    }

    public void setRelateViewData(Object relateViewData) {
        this.relateViewData = relateViewData;
    }

    public Boolean getQuickAdd() {
        return quickAdd;
    }

    public void setQuickAdd(Boolean quickAdd) {
        this.quickAdd = quickAdd;
    }

    /**
     * Returns the stored list itself; callers that edit the list or its maps change this
     * component.
     */
    public List<Map<String, Object>> getQuickAddParams() {
        return quickAddParams;
    }

    public void setQuickAddParams(List<Map<String, Object>> quickAddParams) {
        this.quickAddParams = quickAddParams;
    }
}

/*
 * Describes a form field whose component key is ComponentType.EinvoiceComponent as a serializable
 * bean. getComponentKey fixes the key, and every other method stores or returns one field with no
 * checks. The voice search accessors override those of RelateComponent, so this class's own field
 * answers calls made through the parent type.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.dto.field.ext.RelateFieldExtDto;

import io.swagger.annotations.ApiModelProperty;

/**
 * 电子发票
 */
public class EinvoiceComponent extends RelateComponent {

    private static final long serialVersionUID = 6463160731100301332L;

    /**
     * Starts as 1; the setter accepts any Integer, null included.
     */
    @ApiModelProperty("字段-发票类型")
    private Integer invoiceType = 1;

    /**
     * Kept as a String with no default and no numeric check.
     */
    private String actualAmount;

    /**
     * 关联表id
     */
    @ApiModelProperty("字段-关联表ID")
    private String sformId;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.EinvoiceComponent;
    }

    @ApiModelProperty("字段-统计时间")
    private String attendDateType;

    /**
     * Both this flag and isAllFormData start as false, whereas Ebuilder starts isAddForRelation as
     * true.
     */
    @ApiModelProperty("字段-是否是新增")
    private Boolean isAddForRelation=false;

    @ApiModelProperty("字段-是否选择全部数据")
    private Boolean isAllFormData=false;

    /**
     * No initializer, so the overridden getter returns null until a value is set.
     */
    @ApiModelProperty("字段-是否开启语音搜索")
    private Boolean enableVoiceSearch;

    /**
     * 关联字段扩展属性
     */
    @ApiModelProperty("字段-关联扩展属性")
    private RelateFieldExtDto relateExt;

    public Integer getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(Integer invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getSformId() {
        return sformId;
    }

    /**
     * Here the id is a String, while Ebuilder stores its sformId as a Long.
     */
    public void setSformId(String sformId) {
        this.sformId = sformId;
    }

    public String getAttendDateType() {
        return attendDateType;
    }

    public void setAttendDateType(String attendDateType) {
        this.attendDateType = attendDateType;
    }

    public Boolean getIsAddForRelation() {
        return isAddForRelation;
    }

    public void setIsAddForRelation(Boolean isAddForRelation) {
        this.isAddForRelation = isAddForRelation;
    }

    public Boolean getIsAllFormData() {
        return isAllFormData;
    }

    public void setIsAllFormData(Boolean isAllFormData) {
        this.isAllFormData = isAllFormData;
    }

    @Override
    public Boolean getEnableVoiceSearch() {
        return enableVoiceSearch;
    }

    @Override
    public void setEnableVoiceSearch(Boolean enableVoiceSearch) {
        this.enableVoiceSearch = enableVoiceSearch;
    }

    public RelateFieldExtDto getRelateExt() {
        return relateExt;
    }

    public void setRelateExt(RelateFieldExtDto relateExt) {
        this.relateExt = relateExt;
    }

    /**
     * Declared after the methods; boxed, so null means no expansion depth was set.
     */
    @ApiModelProperty("字段-树形列表展开级数")
    private Integer openLevels;

    public Integer getOpenLevels() {
        return openLevels;
    }

    /**
     * 树形列表展开级数
     * @param openLevels
     */
    public void setOpenLevels(Integer openLevels) {
        this.openLevels = openLevels;
    }
}

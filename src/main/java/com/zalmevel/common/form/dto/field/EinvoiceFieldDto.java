/*
 * Holds the settings of an invoice-type relate field as a mutable bean: each private field has a
 * public getter and setter, and callers fill it through the setters and read it back through the
 * getters. setOpenLevels is the only setter that changes its argument before storing it. Every
 * other setter assigns the argument unchanged, null included. isSingle, isDefault,
 * isAddForRelation and isAllFormData start false, and fields with no initializer start null.
 */
package com.zalmevel.common.form.dto.field;

import com.zalmevel.common.form.dto.field.ext.RelateFieldExtDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * 电子发票dto
 *
 **/
@ApiModel("电子发票类型")
public class EinvoiceFieldDto extends BaseRelateFieldDto {

    /**
     * Fixed serialization id: keep it unchanged so instances serialized with it still deserialize,
     * since changing it makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 7228908156084681171L;


    /**
     * Wrapper Boolean rather than boolean, so a caller can store null over the false default
     * through setIsSingle.
     */
    @ApiModelProperty("字段-是否单选")
    private Boolean isSingle = false;
    @ApiModelProperty("字段-是否开启默认值")
    private Boolean isDefault = false;
    /**
     * Default value as a list of maps; it is stored and returned by reference, so changes made
     * through the returned list show up in this object.
     */
    @ApiModelProperty("字段-默认值")
    private List<Map<String,Object>> content;
    @ApiModelProperty("字段-关联表名称")
    private String formName;
    @ApiModelProperty("字段-关联表ID")
    private String sformId;
    @ApiModelProperty("字段-统计时间")
    private String attendDateType;
    /**
     * The setter for this flag takes a parameter named addForRelation, but it writes
     * isAddForRelation.
     */
    @ApiModelProperty("字段-是否是新增")
    private Boolean isAddForRelation = false;
    @ApiModelProperty("字段-是否选择全部数据")
    private Boolean isAllFormData = false;
    @ApiModelProperty("字段-关联客户控件ID")
    private String relatedCustomer;
    @ApiModelProperty("字段-多选显示方式")
    private String displayType;
    @ApiModelProperty("字段-筛选条件")
    private Map<String,Object> formEntity;
    @ApiModelProperty("默认值扩展")
    private Map<String,Object> defaultExtend;
    @ApiModelProperty("字段-是否开启语音搜索")
    private Boolean enableVoiceSearch;
    @ApiModelProperty("字段-关联扩展属性")
    private RelateFieldExtDto relateExt;

    @ApiModelProperty("字段-树形列表展开级数")
    private Integer openLevels;

    @ApiModelProperty("字段-数据标题")
    private String dataTitle;

    /**
     * Plain Integer with no range check in setInvoiceType; any value, including null, is stored as
     * given.
     */
    @ApiModelProperty("字段-发票类型")
    private Integer invoiceType;//发票类型
    /**
     * Starts true, unlike the other flags here, so a newly built instance has it on until a caller
     * sets it otherwise.
     */
    @ApiModelProperty("字段-是否开启显示详情")
    private Boolean viewDataDetail = true;

    /**
     * Named getIsSingle/setIsSingle, so JavaBeans-based mapping reads the property as isSingle,
     * matching the field name.
     */
    public Boolean getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(Boolean single) {
        isSingle = single;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public List<Map<String, Object>> getContent() {
        return content;
    }

    public void setContent(List<Map<String, Object>> content) {
        this.content = content;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getSformId() {
        return sformId;
    }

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

    public void setIsAddForRelation(Boolean addForRelation) {
        isAddForRelation = addForRelation;
    }

    public Boolean getIsAllFormData() {
        return isAllFormData;
    }

    public void setIsAllFormData(Boolean allFormData) {
        isAllFormData = allFormData;
    }

    public String getRelatedCustomer() {
        return relatedCustomer;
    }

    public void setRelatedCustomer(String relatedCustomer) {
        this.relatedCustomer = relatedCustomer;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public Map<String, Object> getFormEntity() {
        return formEntity;
    }

    public void setFormEntity(Map<String, Object> formEntity) {
        this.formEntity = formEntity;
    }

    public Map<String, Object> getDefaultExtend() {
        return defaultExtend;
    }

    public void setDefaultExtend(Map<String, Object> defaultExtend) {
        this.defaultExtend = defaultExtend;
    }

    public Boolean getEnableVoiceSearch() {
        return enableVoiceSearch;
    }

    public void setEnableVoiceSearch(Boolean enableVoiceSearch) {
        this.enableVoiceSearch = enableVoiceSearch;
    }

    public RelateFieldExtDto getRelateExt() {
        return relateExt;
    }

    public void setRelateExt(RelateFieldExtDto relateExt) {
        this.relateExt = relateExt;
    }

    public Integer getOpenLevels() {
        return openLevels;
    }

    /**
     * Worked cases: 25 is stored as 20 and -5 as 0, while -1, null and any value from 0 to 20,
     * such as 7, pass through unchanged. The field is only written here and starts null, so it
     * only ever holds null, -1 or 0 to 20.
     */
    public void setOpenLevels(Integer openLevels) {
        // clamp to 0..20, -1 is kept as is
        if (openLevels != null && openLevels > 20) {
            openLevels = 20;
        } else if (openLevels != null && openLevels < 0  && openLevels != -1) {
            openLevels = 0;
        }
        this.openLevels = openLevels;
    }

    public String getDataTitle() {
        return dataTitle;
    }

    public void setDataTitle(String dataTitle) {
        this.dataTitle = dataTitle;
    }

    public Integer getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(Integer invoiceType) {
        this.invoiceType = invoiceType;
    }

    public Boolean getViewDataDetail() {
        return viewDataDetail;
    }

    public void setViewDataDetail(Boolean viewDataDetail) {
        this.viewDataDetail = viewDataDetail;
    }
}

/*
 * Configures a link field on top of FormFieldDto: which form it points at (formName, sformId),
 * whether one or many records may be picked, default picks, filter conditions and display flags.
 * Every member is a plain field with a getter and setter and no checks, so any value, including
 * null for the Boolean flags, is stored as given. It has the same members and defaults as
 * RelationFieldDto in this package, minus the extra members that class adds, and like it starts
 * isAddForRelation at false.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * @Description: 关联公文类型
 */
@ApiModel("关联公文类型")
public class RelateODocFieldDto extends FormFieldDto {

    private static final long serialVersionUID = 3328908156084681171L;

    /**
     * Boolean wrappers start at false rather than null, so a freshly built instance reports a
     * definite value; a setter can still store null, and a caller that unboxes the getter result
     * then gets a NullPointerException.
     */
    @ApiModelProperty("字段-是否单选")
    private Boolean isSingle = false;

    @ApiModelProperty("字段-是否开启默认值")
    private Boolean isDefault = false;

    @ApiModelProperty("字段-默认值")
    private List<Map<String, Object>> content;

    /**
     * formName and sformId are kept independently; nothing here checks that they name the same
     * form.
     */
    @ApiModelProperty("字段-关联表名称")
    private String formName;

    @ApiModelProperty("字段-关联表ID")
    private String sformId;

    @ApiModelProperty("字段-统计时间")
    private String attendDateType;

    @ApiModelProperty("字段-是否是新增")
    private Boolean isAddForRelation = false;

    @ApiModelProperty("字段-是否选择全部数据")
    private Boolean isAllFormData = false;

    @ApiModelProperty("字段-关联客户控件ID")
    private String relatedCustomer;

    @ApiModelProperty("字段-多选显示方式")
    private String displayType;

    /**
     * Filter conditions are kept as a loose string-keyed map; its keys and value types are decided
     * by whoever builds it, not by this class.
     */
    @ApiModelProperty("字段-筛选条件")
    private Map<String, Object> formEntity;

    /**
     * Has no initializer, so it stays null until set, unlike the other flags of this class.
     */
    @ApiModelProperty("字段-是否开启语音搜索")
    private Boolean enableVoiceSearch;

    @ApiModelProperty("字段-是否开启显示详情")
    private Boolean viewDataDetail=true;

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

    public Boolean getEnableVoiceSearch() {
        return enableVoiceSearch;
    }

    public void setEnableVoiceSearch(Boolean enableVoiceSearch) {
        this.enableVoiceSearch = enableVoiceSearch;
    }

    public Boolean getViewDataDetail() {
        return viewDataDetail;
    }

    public void setViewDataDetail(Boolean viewDataDetail) {
        this.viewDataDetail = viewDataDetail;
    }
}

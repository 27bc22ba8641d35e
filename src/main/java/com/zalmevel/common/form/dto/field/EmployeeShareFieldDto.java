/*
 * Holds employee-field settings as a mutable bean extending BaseRelateFieldDto, with the same
 * properties and defaults as EmployeeScopeDto except that enableAggregation and browserTypeList
 * are absent. Swagger annotations label each property for generated API documentation. Getters
 * hand back fields as stored and setters assign without checks, so collections are shared with
 * callers and null is accepted for every property; enableVoiceSearch and showDimension have no
 * initializer and start as null.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * 人力资源条件类型
 */
@ApiModel("人力资源条件类型")
public class EmployeeShareFieldDto extends BaseRelateFieldDto {
    /**
     * Holds the same value as EmployeeScopeDto's; Java serialization tells the two classes apart
     * by class name, and changing this value breaks reading data written under the old one.
     */
    private static final long serialVersionUID = -5198402023012188558L;

    /**
     * Defaults to false, so an unconfigured instance reports a definite value instead of null.
     */
    @ApiModelProperty("字段-是否单选")
    private Boolean isSingle=false;

    @ApiModelProperty("字段-是否开启默认值")
    private Boolean isDefault=false;

    /**
     * Entries are untyped maps; this class enforces no keys, so their shape is set by whoever
     * fills and reads them.
     */
    @ApiModelProperty("字段-默认值")
    private List<Map<String, Object>> content;

    @ApiModelProperty("字段-关联表名称")
    private String formName;

    @ApiModelProperty("字段-关联表ID")
    private String sformId;

    @ApiModelProperty("字段-统计时间")
    private String attendDateType;

    @ApiModelProperty("字段-是否是新增")
    private Boolean isAddForRelation=false;

    @ApiModelProperty("字段-是否选择全部数据")
    private Boolean isAllFormData=false;

    @ApiModelProperty("字段-关联客户控件ID")
    private String relatedCustomer;

    @ApiModelProperty("字段-多选显示方式")
    private String displayType;

    /**
     * Free-form map with no key checks; empty and null are both accepted and remain different
     * states.
     */
    @ApiModelProperty("字段-筛选条件")
    private Map<String, Object> formEntity;

    @ApiModelProperty("默认值扩展")
    private Map<String, Object> defaultExtend;

    @ApiModelProperty("是否开启查看详情")
    private Boolean viewDetail=false;

    /**
     * No initializer, so this stays null until set, unlike the neighbouring flags.
     */
    @ApiModelProperty("字段-是否开启语音搜索")
    private Boolean enableVoiceSearch;

    /**
     * Starts as true, the single flag in this class enabled by default.
     */
    @ApiModelProperty("字段-是否开启显示详情")
    private Boolean viewDataDetail=true;

    @ApiModelProperty("字段-是否展示组织维度")
    private Boolean showDimension;

    @ApiModelProperty("字段-组织id列表")
    private List<String> virtualOrganizationIds;

    /**
     * Not checked against virtualOrganizationIds, so it may refer to an id outside that list.
     */
    @ApiModelProperty("字段-默认组织id")
    private String defaultVirtualOrganizationId;

    /**
     * The getIs prefix makes the bean property name isSingle, since a Boolean wrapper cannot use
     * an is getter under JavaBeans rules.
     */
    public Boolean getIsSingle() {
        return isSingle;
    }

    /**
     * Accepts null, which overwrites the false default.
     */
    public void setIsSingle(Boolean single) {
        isSingle = single;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * Returns the live list; edits by the caller alter this instance.
     */
    public List<Map<String, Object>> getContent() {
        return content;
    }

    /**
     * Stores the caller's list reference rather than a copy.
     */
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

    /**
     * Returns the stored map itself, so changes made through it persist here.
     */
    public Map<String, Object> getDefaultExtend() {
        return defaultExtend;
    }

    public void setDefaultExtend(Map<String, Object> defaultExtend) {
        this.defaultExtend = defaultExtend;
    }

    public Boolean getViewDetail() {
        return viewDetail;
    }

    public void setViewDetail(Boolean viewDetail) {
        this.viewDetail = viewDetail;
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

    public Boolean getShowDimension() {
        return showDimension;
    }

    public void setShowDimension(Boolean showDimension) {
        this.showDimension = showDimension;
    }

    /**
     * Null when never set; the list is returned as stored.
     */
    public List<String> getVirtualOrganizationIds() {
        return virtualOrganizationIds;
    }

    /**
     * Kept by reference, with duplicates and null elements left as given.
     */
    public void setVirtualOrganizationIds(List<String> virtualOrganizationIds) {
        this.virtualOrganizationIds = virtualOrganizationIds;
    }

    public String getDefaultVirtualOrganizationId() {
        return defaultVirtualOrganizationId;
    }

    public void setDefaultVirtualOrganizationId(String defaultVirtualOrganizationId) {
        this.defaultVirtualOrganizationId = defaultVirtualOrganizationId;
    }
}

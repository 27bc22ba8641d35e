/*
 * Holds the settings of a person-selection scope field as a mutable bean that extends
 * BaseRelateFieldDto, with Swagger annotations describing each property for generated API
 * documentation. Each getter returns its field as stored and each setter overwrites it without
 * checks, so lists and maps are shared with the caller rather than copied, and null is accepted
 * everywhere. Most Boolean flags start at false, viewDataDetail starts at true, and
 * enableVoiceSearch and showDimension start as null, so readers of any flag must be ready for
 * null.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * 人员选择范围类型
 */
@ApiModel("人员选择范围类型")
public class EmployeeScopeDto extends BaseRelateFieldDto {
    /**
     * If instances are serialized, changing this value makes data written under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = -5198402023012188558L;

    /**
     * Starts as false rather than null, so a freshly built instance already reads as a definite
     * value until a setter replaces it.
     */
    @ApiModelProperty("字段-是否单选")
    private Boolean isSingle=false;

    @ApiModelProperty("字段-是否开启默认值")
    private Boolean isDefault=false;

    /**
     * Each element is a loose key/value map; no keys or value types are enforced here, so the code
     * that reads it defines the shape of every entry.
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
     * Untyped map whose keys are not validated here; an empty map and null are both accepted and
     * stay distinct.
     */
    @ApiModelProperty("字段-筛选条件")
    private Map<String, Object> formEntity;

    @ApiModelProperty("默认值扩展")
    private Map<String, Object> defaultExtend;

    @ApiModelProperty("是否开启查看详情")
    private Boolean viewDetail=false;

    /**
     * Left null by default, unlike most flags here, so "never set" can be told apart from an
     * explicit false.
     */
    @ApiModelProperty("字段-是否开启语音搜索")
    private Boolean enableVoiceSearch;

    /**
     * The only flag here that defaults to true.
     */
    @ApiModelProperty("字段-是否开启显示详情")
    private Boolean viewDataDetail=true;

    @ApiModelProperty("字段-是否开启聚合")
    private Boolean enableAggregation = false;

    @ApiModelProperty("字段-可选对象类型")
    private List<String> browserTypeList;

    /**
     * Also null by default rather than false.
     */
    @ApiModelProperty("字段-是否展示组织维度")
    private Boolean showDimension;

    @ApiModelProperty("字段-组织id列表")
    private List<String> virtualOrganizationIds;

    /**
     * Nothing ties this to virtualOrganizationIds: it can name an id absent from that list, or be
     * set while the list is null.
     */
    @ApiModelProperty("字段-默认组织id")
    private String defaultVirtualOrganizationId;

    /**
     * Named getIsSingle rather than isSingle because JavaBeans only recognizes the is prefix for
     * primitive boolean, so for a Boolean wrapper the bean property comes out as isSingle.
     */
    public Boolean getIsSingle() {
        return isSingle;
    }

    /**
     * Stores the argument as given, so passing null replaces the false default with null.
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
     * Returns the live list, so a caller that adds or removes entries changes this object's state.
     */
    public List<Map<String, Object>> getContent() {
        return content;
    }

    /**
     * Keeps the caller's reference; later changes the caller makes to that list show up here.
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
     * Returns the stored map itself, not a copy.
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

    public Boolean getEnableAggregation() {
        return enableAggregation;
    }

    public void setEnableAggregation(Boolean enableAggregation) {
        this.enableAggregation = enableAggregation;
    }

    /**
     * Returns the stored list; null when never set, since the field has no initializer.
     */
    public List<String> getBrowserTypeList() {
        return browserTypeList;
    }

    public void setBrowserTypeList(List<String> browserTypeList) {
        this.browserTypeList = browserTypeList;
    }

    public Boolean getShowDimension() {
        return showDimension;
    }

    public void setShowDimension(Boolean showDimension) {
        this.showDimension = showDimension;
    }

    public List<String> getVirtualOrganizationIds() {
        return virtualOrganizationIds;
    }

    /**
     * The list is kept by reference, and duplicate ids are not removed.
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

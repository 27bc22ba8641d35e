/*
 * Holds the settings of an employee-and-organization selection field: selection mode, default
 * content as a list of maps, linked form name and id, filter map, detail-view flags, allowed
 * object types and organization-dimension options. Every setter stores its argument unchanged,
 * null included, and no value is validated in this class. isSingle, isDefault, isAddForRelation,
 * isAllFormData and viewDetail start false, viewDataDetail starts true, and the rest start null.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * 人员组织多选dto
 *
 */
@ApiModel("人员组织多选类型")
public class EmployeeOrganizationDto extends BaseRelateFieldDto {
    /**
     * Its own serialization id, distinct from those of the sibling DTOs; changing it breaks
     * deserialization of instances written with the current value.
     */
    private static final long serialVersionUID = -5198402023012188558L;

    @ApiModelProperty("字段-是否单选")
    private Boolean isSingle = false;
    @ApiModelProperty("字段-是否开启默认值")
    private Boolean isDefault = false;
    /**
     * Default value as a list of maps. Because the getter returns this same list, adding or
     * removing entries through it changes the default held here.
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
    private Boolean isAddForRelation = false;
    @ApiModelProperty("字段-是否选择全部数据")
    private Boolean isAllFormData = false;
    @ApiModelProperty("字段-关联客户控件ID")
    private String relatedCustomer;
    @ApiModelProperty("字段-多选显示方式")
    private String displayType;
    /**
     * Filter conditions kept as a loosely typed map; its keys and values are not checked when set.
     */
    @ApiModelProperty("字段-筛选条件")
    private Map<String, Object> formEntity;
    @ApiModelProperty("默认值扩展")
    private Map<String, Object> defaultExtend;
    /**
     * viewDetail and viewDataDetail are two independent flags with opposite defaults, false and
     * true; setting one leaves the other as it was.
     */
    @ApiModelProperty("是否开启查看详情")
    private Boolean viewDetail = false;
    @ApiModelProperty("字段-是否开启语音搜索")
    private Boolean enableVoiceSearch;

    @ApiModelProperty("字段-是否开启显示详情")
    private Boolean viewDataDetail = true;

    /**
     * Selectable object types, null until set. An empty list is stored as given, so it stays
     * distinct from null.
     */
    @ApiModelProperty("字段-可选对象类型")
    private List<String> browserTypeList;

    @ApiModelProperty("字段-是否展示组织维度")
    private Boolean showDimension;

    @ApiModelProperty("字段-组织id列表")
    private List<String> virtualOrganizationIds;

    /**
     * Default organization id kept apart from the id list; no check ties it to
     * virtualOrganizationIds.
     */
    @ApiModelProperty("字段-默认组织id")
    private String defaultVirtualOrganizationId;

    /**
     * The getIsSingle/setIsSingle pair maps to the JavaBeans property isSingle, as in the other
     * field DTOs.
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

    /**
     * The parameter name drops the is prefix, but the value is written to isAddForRelation.
     */
    public void setIsAddForRelation(Boolean addForRelation) {
        isAddForRelation = addForRelation;
    }

    public Boolean getIsAllFormData() {
        return isAllFormData;
    }

    /**
     * The same pattern applies here: allFormData is written to isAllFormData, with null accepted
     * over the false default.
     */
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

    /**
     * Returns the live list, so callers that add or remove ids change this object's state.
     */
    public List<String> getVirtualOrganizationIds() {
        return virtualOrganizationIds;
    }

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

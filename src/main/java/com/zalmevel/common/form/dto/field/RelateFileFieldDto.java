/*
 * Carries the configuration of a field that links to document records, layered on FormFieldDto as
 * bare getters and setters. Single choice and default value start false, voice search starts null,
 * while isAddForRelation and viewDataDetail start true. Setters store the given list and map
 * references as they are, so later changes made by the caller to those objects show through.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * @Description: 关联文档控件类型
 */
@ApiModel("关联文档控件类型")
public class RelateFileFieldDto extends FormFieldDto {

    private static final long serialVersionUID = 7228908156084681171L;

    /**
     * Accessors are named getIsSingle/setIsSingle, so bean-based JSON mapping exposes the property
     * as isSingle; the same pattern holds for isDefault and isAddForRelation.
     */
    @ApiModelProperty("字段-是否单选")
    private Boolean isSingle = false;

    @ApiModelProperty("字段-是否开启默认值")
    private Boolean isDefault = false;

    /**
     * Each list entry is one record held as a string-keyed map; the keys are not fixed by this
     * class.
     */
    @ApiModelProperty("字段-默认值")
    private List<Map<String, Object>> content;

    /**
     * Starts true here, unlike the two other relation DTOs of this package, where the same flag
     * starts false.
     */
    @ApiModelProperty("字段-是否是新增")
    private Boolean isAddForRelation = true;

    @ApiModelProperty("字段-多选显示方式")
    private String displayType;

    @ApiModelProperty("字段-筛选条件")
    private Map<String, Object> formEntity;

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

    public Boolean getIsAddForRelation() {
        return isAddForRelation;
    }

    public void setIsAddForRelation(Boolean addForRelation) {
        isAddForRelation = addForRelation;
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

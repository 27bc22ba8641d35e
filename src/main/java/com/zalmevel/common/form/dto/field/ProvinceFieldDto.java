/*
 * Describes a province or region selection control. It holds single or multiple choice, an
 * optional default as a list of maps, the level to display, a separator between levels, a level
 * setting, a default-extension map, and flags for a detail view and a letter index. Setters store
 * arguments as given and hold lists and maps by reference, so later changes made by the caller
 * show through.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

@ApiModel(value = "省份控件类型")
public class ProvinceFieldDto extends FormFieldDto {

	private static final long serialVersionUID = 7228908156084681171L;
	
    /**
     * 是否单选
     */
    @ApiModelProperty(value = "字段-是否单选")
    private Boolean isSingle = false;
    
    /**
     * 是否开启默认值
     */
    @ApiModelProperty(value = "字段-是否开启默认值")
    private Boolean isDefault = false;
    
    /**
     * 默认值
     */
    @ApiModelProperty(value = "字段-默认值")
    private List<Map<String, Object>> content;
    
    /**
     * 显示层级
     */
    @ApiModelProperty(value = "字段-显示层级")
    private String displayLevel;
    
    /**
     * 级别分隔符
     */
    @ApiModelProperty(value = "字段-级别分隔符")
    private String levelSeparator;
    
    /**
     * 显示层级设置
     */
    @ApiModelProperty(value = "字段-显示层级设置")
    private String levelSetting;
    
    /**
     * 默认值扩展
     */
    @ApiModelProperty(value = "默认值扩展")
    private Map<String,Object> defaultExtend;
    
    /**
     * 是否开启显示详情
     */
    @ApiModelProperty(value = "字段-是否开启显示详情")
    private Boolean viewDataDetail = true;
    
    /**
     * 是否开启字母索引
     */
    @ApiModelProperty(value = "字段-是否开启字母索引")
    private Boolean useLetterIndex = true;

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

	/**
	 * The default value is a list of maps even when isSingle is true. Nothing here limits it to
	 * one entry or checks isDefault.
	 */
	public void setContent(List<Map<String, Object>> content) {
		this.content = content;
	}

	public String getDisplayLevel() {
		return displayLevel;
	}

	/**
	 * displayLevel, levelSeparator and levelSetting are free strings with no default, so they
	 * start null and accept any text.
	 */
	public void setDisplayLevel(String displayLevel) {
		this.displayLevel = displayLevel;
	}

	public String getLevelSeparator() {
		return levelSeparator;
	}

	public void setLevelSeparator(String levelSeparator) {
		this.levelSeparator = levelSeparator;
	}

	public String getLevelSetting() {
		return levelSetting;
	}

	public void setLevelSetting(String levelSetting) {
		this.levelSetting = levelSetting;
	}

	public Map<String, Object> getDefaultExtend() {
		return defaultExtend;
	}

	public void setDefaultExtend(Map<String, Object> defaultExtend) {
		this.defaultExtend = defaultExtend;
	}

	public Boolean getViewDataDetail() {
		return viewDataDetail;
	}

	/**
	 * viewDataDetail and useLetterIndex both default to true, while isSingle and isDefault default
	 * to false.
	 */
	public void setViewDataDetail(Boolean viewDataDetail) {
		this.viewDataDetail = viewDataDetail;
	}

	public Boolean getUseLetterIndex() {
		return useLetterIndex;
	}

	public void setUseLetterIndex(Boolean useLetterIndex) {
		this.useLetterIndex = useLetterIndex;
	}
	
}

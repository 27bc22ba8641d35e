/*
 * Carries the settings of a district selection field as a serializable bean built on FormFieldDto.
 * The settings are single or multiple choice, whether a default is on, the default entries
 * themselves, which levels to show, the separator between levels, and switches for a detail view
 * and a letter index. Every accessor reads or writes its field directly, with no checks or
 * conversion.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

@ApiModel("区县控件类型")
public class DistrictFieldDto extends FormFieldDto {

	private static final long serialVersionUID = 7228908156084681171L;

	/**
	 * Starts false, and setIsSingle(null) leaves it null rather than restoring false.
	 */
	@ApiModelProperty(value = "字段-是否单选")
	private Boolean isSingle = false;

	@ApiModelProperty(value = "字段-是否开启默认值")
	private Boolean isDefault = false;

	/**
	 * Each default entry is a loose key-value map; the list and its maps are stored as handed in,
	 * with no check of their keys.
	 */
	@ApiModelProperty(value = "字段-默认值")
	private List<Map<String, Object>> content;

	@ApiModelProperty(value = "字段-显示层级")
	private String displayLevel;

	/**
	 * Null until set; nothing in this class supplies a fallback separator.
	 */
	@ApiModelProperty(value = "字段-级别分隔符")
	private String levelSeparator;

	@ApiModelProperty(value = "字段-显示层级设置")
	private String levelSetting;

	@ApiModelProperty(value = "默认值扩展")
	private Map<String, Object> defaultExtend;

	/**
	 * Both this switch and useLetterIndex start true, while the other two switches start false.
	 */
	@ApiModelProperty(value = "字段-是否开启显示详情")
	private Boolean viewDataDetail = true;
	@ApiModelProperty(value = "字段-是否开启字母索引")
	private Boolean useLetterIndex = true;

	public DistrictFieldDto() {

	}

	public Boolean getIsSingle() {
		return isSingle;
	}

	public void setIsSingle(Boolean isSingle) {
		this.isSingle = isSingle;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

	public List<Map<String, Object>> getContent() {
		return content;
	}

	/**
	 * Stores the caller's list itself, so changes made to it afterwards are visible here.
	 */
	public void setContent(List<Map<String, Object>> content) {
		this.content = content;
	}

	public String getDisplayLevel() {
		return displayLevel;
	}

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

	public void setViewDataDetail(Boolean viewDataDetail) {
		this.viewDataDetail = viewDataDetail;
	}

	public Boolean getUseLetterIndex() {
		return useLetterIndex;
	}

	/**
	 * Passing null clears the true default instead of restoring it.
	 */
	public void setUseLetterIndex(Boolean useLetterIndex) {
		this.useLetterIndex = useLetterIndex;
	}
}

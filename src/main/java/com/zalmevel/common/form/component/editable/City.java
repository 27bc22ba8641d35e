/*
 * Describes a region field covering both system and custom regions. It adds display-level,
 * separator, level-source, letter-search and mode settings to the related-component base and
 * reports itself as the City component type.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

/**
 *  系统与自定义地域
 */
public class City extends RelateComponent {
	private static final long serialVersionUID = 178669511082572634L;
	private String displayLevel; //显示级别
	private String levelSeparator; //级别分隔符
	// 设置级别，默认system
	private String levelSetting = "system";
	/**
	 * Defaults to true, so letter search is on until turned off.
	 */
	private Boolean useLetterIndex = true; // 是否可以使用字母搜索
	private String mode;//展示模式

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
	/**
	 * A fixed type key that marks this component as a region field.
	 */
	@Override
	public ComponentType getComponentKey() {
		return ComponentType.City;
	}

	public String getLevelSetting() {
		return levelSetting;
	}

	public void setLevelSetting(String levelSetting) {
		this.levelSetting = levelSetting;
	}

	public Boolean getUseLetterIndex() {
		return useLetterIndex;
	}

	public void setUseLetterIndex(Boolean useLetterIndex) {
		this.useLetterIndex = useLetterIndex;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}

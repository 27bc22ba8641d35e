/*
 * Configures a province or region field as a relation component. It holds the display level, the
 * separator between levels, the region-settings source, which defaults to "system", and whether a
 * letter index is shown.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

/**
 * @description: 省份
 */

public class Province extends RelateComponent {
    private static final long serialVersionUID = 178669511082572634L;
    /**
     * displayLevel and levelSeparator stay null until set, because they have no defaults.
     */
    private String displayLevel;           // 显示级别
    private String levelSeparator;
    private String levelSetting = "system"; // 国家区域维护设置
    /**
     * This is a boxed Boolean defaulting to true, so the letter index is on unless it is set
     * otherwise.
     */
    private Boolean useLetterIndex = true;  // 启用字母索引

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

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Province;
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
}

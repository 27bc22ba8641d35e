/*
 * Describes a form field whose component key is ComponentType.District as a serializable bean;
 * apart from getComponentKey, each method just stores or returns one field without checks.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

/**
 * 行政区域选择
 */
public class District extends RelateComponent {

    private static final long serialVersionUID = 178669511082572634L;

    /**
     * No defaults here, so both stay null until their setters run.
     */
    private String  displayLevel;
    private String  levelSeparator;

    /**
     * 区域层级设置
     */
    private String  levelSetting="system";

    /**
     * 使用首字母索引激活
     */
    private Boolean useLetterIndex=true;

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
        return ComponentType.District;
    }
    public String getLevelSetting() {
        return levelSetting;
    }

    /**
     * levelSetting starts as "system", and any string, null included, replaces it.
     */
    public void setLevelSetting(String levelSetting) {
        this.levelSetting = levelSetting;
    }

    /**
     * Boxed and starting at true; setUseLetterIndex can set it to false or to null.
     */
    public Boolean getUseLetterIndex() {
        return useLetterIndex;
    }

    public void setUseLetterIndex(Boolean useLetterIndex) {
        this.useLetterIndex = useLetterIndex;
    }
}

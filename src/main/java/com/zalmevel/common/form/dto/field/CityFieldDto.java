/*
 * Holds the settings of a city form control as a plain serializable bean. It carries flags for
 * single choice, default value, detail view and letter index, plus the default value as a list of
 * maps, three level-display strings, a free-form default extension map and a mode string. Every
 * getter and setter reads or writes its field directly with no checks, so validation and call
 * order are left to whoever fills or reads the bean.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

/**
 * @describe 城市控件类型
 */
@ApiModel("城市控件类型")
public class CityFieldDto extends FormFieldDto {

	private static final long serialVersionUID = 7228908156084681171L;

	/**
	 * These boxed flags start false, but the setters accept null. Readers must therefore handle
	 * null apart from false.
	 */
	@ApiModelProperty(value = "字段-是否单选")
	private Boolean isSingle = false;

	@ApiModelProperty(value = "字段-是否开启默认值")
	private Boolean isDefault = false;

    /**
     * Default value held as a list of maps. setContent stores the caller's list itself, so later
     * changes to that list show through here.
     */
    @ApiModelProperty(value = "字段-默认值")
    private List<Map<String, Object>> content;

	@ApiModelProperty(value = "字段-显示层级")
	private String displayLevel;

	@ApiModelProperty(value = "字段-级别分隔符")
	private String levelSeparator;

	@ApiModelProperty(value = "字段-显示层级设置")
	private String levelSetting;

    @ApiModelProperty("默认值扩展")
    private Map<String, Object> defaultExtend;

    /**
     * Unlike isSingle and isDefault, this flag and useLetterIndex start TRUE.
     */
    @ApiModelProperty(value = "字段-是否开启显示详情")
    private Boolean viewDataDetail = Boolean.TRUE;

    @ApiModelProperty(value = "字段-是否开启字母索引")
    private Boolean useLetterIndex = Boolean.TRUE;

    @ApiModelProperty(value = "字段-分类维度")
    private String mode;

    /**
     * The getIsSingle/setIsSingle pair yields a bean property named isSingle rather than single.
     * Getter-based mappers such as Jackson use that name as the key, and the same holds for
     * getIsDefault.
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

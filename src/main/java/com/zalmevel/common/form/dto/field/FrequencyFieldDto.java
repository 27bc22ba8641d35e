/*
 * Extends the form field definition with the settings of a repeat-frequency control, each a plain
 * property whose accessors store and return values without checks. Most properties start with
 * defaults: comShowFormat "tile", startTimeType "custom", triggerTimeShowType "edit",
 * frequencyType "all", frequency "byHour", restDayConfig "normal" and overRepeatType "never". The
 * free-form rule and the start time stay null until set. The inherited toJsonString includes these
 * properties, because the clone it serializes keeps this class.
 */
package com.zalmevel.common.form.dto.field;

import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.ApiModel;

@ApiModel("重复频率控件")
public class FrequencyFieldDto extends FormFieldDto {

    /**
     * 重复频率自定义规则
     */
    private JSONObject frequencyRule;

    /**
     * 是否显示标题
     */
    private Boolean titleEnabled = true;
    /**
     * 是否显示底部
     */
    private Boolean footerEnabled = true;
    /**
     * 呈现方式
     */
    private String comShowFormat = "tile";

    /**
     * 开始时间方式
     */
    private String startTimeType = "custom";


    /**
     * 呈现方式 触发时间展示
     */
    private String triggerTimeShowType = "edit";

    /**
     * 默认触发时间
     */
    private String defTriggerTime = "null";


    /**
     * 重复频率类型
     */
    private String frequencyType = "all";

    /**
     * 是否展示超重复配置
     */
    private Boolean showOverRepeat = true;

    /**
     * 是否显示初始规则
     */
    private Boolean showInitionRule = true;

    /**
     * 开始时间
     */
    private Long startTime;

    /**
     * 重复频率
     */
    private String frequency = "byHour";

    /**
     * 遇节假日行为
     */
    private String restDayConfig = "normal";

    // ********** 超重复设置 *************
    /**
     * 超重复行为
     */
    private String overRepeatType = "never";

    /**
     * 次数
     */
    private Integer overRepeatTimes = 2;

    /**
     * 时间
     */
    private String overRepeatDate = "";


    /**
     * Null until set; the JSONObject is held by reference, so edits made through the returned
     * object change this instance's rule.
     */
    public JSONObject getFrequencyRule() {
        return frequencyRule;
    }

    public void setFrequencyRule(JSONObject frequencyRule) {
        this.frequencyRule = frequencyRule;
    }

    public Boolean getTitleEnabled() {
        return titleEnabled;
    }

    public void setTitleEnabled(Boolean titleEnabled) {
        this.titleEnabled = titleEnabled;
    }

    public Boolean getFooterEnabled() {
        return footerEnabled;
    }

    public void setFooterEnabled(Boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    public String getComShowFormat() {
        return comShowFormat;
    }

    public void setComShowFormat(String comShowFormat) {
        this.comShowFormat = comShowFormat;
    }

    public String getStartTimeType() {
        return startTimeType;
    }

    public void setStartTimeType(String startTimeType) {
        this.startTimeType = startTimeType;
    }

    public String getTriggerTimeShowType() {
        return triggerTimeShowType;
    }

    public void setTriggerTimeShowType(String triggerTimeShowType) {
        this.triggerTimeShowType = triggerTimeShowType;
    }

    /**
     * Defaults to the four-letter string "null", not a Java null, so a check against null alone
     * does not detect an unset default trigger time.
     */
    public String getDefTriggerTime() {
        return defTriggerTime;
    }

    public void setDefTriggerTime(String defTriggerTime) {
        this.defTriggerTime = defTriggerTime;
    }

    public String getFrequencyType() {
        return frequencyType;
    }

    public void setFrequencyType(String frequencyType) {
        this.frequencyType = frequencyType;
    }

    /**
     * Starts true, like titleEnabled, footerEnabled and showInitionRule.
     */
    public Boolean getShowOverRepeat() {
        return showOverRepeat;
    }

    public void setShowOverRepeat(Boolean showOverRepeat) {
        this.showOverRepeat = showOverRepeat;
    }

    public Boolean getShowInitionRule() {
        return showInitionRule;
    }

    public void setShowInitionRule(Boolean showInitionRule) {
        this.showInitionRule = showInitionRule;
    }

    /**
     * Has no initializer, so it is null until set, unlike the other scalar settings of this class.
     */
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getRestDayConfig() {
        return restDayConfig;
    }

    public void setRestDayConfig(String restDayConfig) {
        this.restDayConfig = restDayConfig;
    }

    public String getOverRepeatType() {
        return overRepeatType;
    }

    public void setOverRepeatType(String overRepeatType) {
        this.overRepeatType = overRepeatType;
    }

    /**
     * Starts at 2 and accepts any Integer, including null or negative values, without checks.
     */
    public Integer getOverRepeatTimes() {
        return overRepeatTimes;
    }

    public void setOverRepeatTimes(Integer overRepeatTimes) {
        this.overRepeatTimes = overRepeatTimes;
    }

    /**
     * Starts as an empty string rather than null.
     */
    public String getOverRepeatDate() {
        return overRepeatDate;
    }

    public void setOverRepeatDate(String overRepeatDate) {
        this.overRepeatDate = overRepeatDate;
    }
}

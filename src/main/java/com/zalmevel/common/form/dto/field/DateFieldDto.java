/*
 * Holds the settings of a date form control as a plain serializable bean. These include the
 * display format, default-value flags, earliest and latest date bounds, time-picker steps and
 * style, allowed weekdays and a holiday switch. setFormat is the only method with logic: it
 * accepts just six year-to-second patterns and throws on anything else. Every other accessor
 * stores or returns its field as given. Each bound is described by an on/off flag, a type string
 * starting at "currentDay", a specific date and before/after offsets in days, months, hours and
 * years, all kept as strings. Separate min and max maps also exist, and nothing here keeps them in
 * step with those fields.
 */
package com.zalmevel.common.form.dto.field;

import com.zalmevel.common.i18n.label.SystemEnv;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * @describe 日期控件
 */
@ApiModel("日期控件")
public class DateFieldDto extends FormFieldDto {

    private static final long serialVersionUID = 2321180181129835256L;

    /**
     * Has no initializer, so getFormat returns null until setFormat succeeds. A bean that never
     * receives a format keeps null, because the check lives only in the setter.
     */
    @ApiModelProperty("字段-日期格式")
    private String format;

    @ApiModelProperty("字段-是否开启默认值")
    private Boolean isDefault = false;

    @ApiModelProperty("字段-是否是系统时间")
    private Boolean isSystemDate = false;

    /**
     * earlyDate and lateDate switch the bounds on; the type and offset fields below are stored
     * whatever these flags hold.
     */
    @ApiModelProperty("字段-是否设置最早日期")
    private Boolean earlyDate = false;

    @ApiModelProperty("字段-是否设置最晚日期")
    private Boolean lateDate = false;

    /**
     * Both bound types start as "currentDay". Which type reads which offset field is decided by
     * callers, not here.
     */
    @ApiModelProperty("字段-最早日期类型")
    private String earlyType = "currentDay";

    @ApiModelProperty("字段-最晚日期类型")
    private String lateType = "currentDay";

    /**
     * The specific date and every offset are kept as strings with no parsing or range check.
     * Something like "abc" or "-3" is stored unchanged, and callers must parse the values
     * themselves.
     */
    @ApiModelProperty("字段-最早日期的指定日期")
    private String earlySpecDate;

    @ApiModelProperty("字段-最早日期之前的天数")
    private String earlyBeforeDay;

    @ApiModelProperty("字段-最早日期之后的天数")
    private String earlyAfterDay;

    @ApiModelProperty("字段-最早日期之前的月数")
    private String earlyBeforeMonth;

    @ApiModelProperty("字段-最早日期之后的月数")
    private String earlyAfterMonth;

    @ApiModelProperty("字段-最早日期之前的小时数")
    private String earlyBeforeHour;

    @ApiModelProperty("字段-最早日期之后的小时数")
    private String earlyAfterHour;

    @ApiModelProperty("字段-最早日期之前的年数")
    private String earlyBeforeYear;

    @ApiModelProperty("字段-最早日期之后的年数")
    private String earlyAfterYear;

    @ApiModelProperty("字段-最晚日期的指定的日期")
    private String lateSpecDate;

    @ApiModelProperty("字段-最晚日期之前的天数")
    private String lateBeforeDay;

    @ApiModelProperty("字段-最晚日期之后的天数")
    private String lateAfterDay;

    @ApiModelProperty("字段-最晚日期之前的月数")
    private String lateBeforeMonth;

    @ApiModelProperty("字段-最晚日期之后的月数")
    private String lateAfterMonth;

    @ApiModelProperty("字段-最晚日期之前的小时数")
    private String lateBeforeHour;

    @ApiModelProperty("字段-最晚日期之后的小时数")
    private String lateAfterHour;

    @ApiModelProperty("字段-最晚日期之前的年数")
    private String lateBeforeYear;

    @ApiModelProperty("字段-最晚日期之后的年数")
    private String lateAfterYear;

    @ApiModelProperty("默认值扩展")
    private Map<String, Object> defaultExtend;

    /**
     * These Integer settings start null and are stored without range checks. Zero, negative or
     * very large steps pass through unchanged.
     */
    @ApiModelProperty(value = "字段-最大时间")
    private Integer maxHours;

    @ApiModelProperty(value = "字段-分钟步长")
    private Integer minuteStep;

    @ApiModelProperty(value = "字段-秒步长")
    private Integer secondStep;

    @ApiModelProperty(value = "字段-时间面板样式")
    private Map<String, Object> timePanelStyle;

    /**
     * enableWeek, weekDays and excludePublicHolidays are independent fields. weekDays keeps its
     * strings as given, and it may hold duplicates or values while enableWeek is false.
     */
    @ApiModelProperty(value = "字段-可选星期")
    private Boolean enableWeek;

    @ApiModelProperty(value = "字段-选中星期几")
    private List<String> weekDays;

    @ApiModelProperty(value = "字段-法定节假日")
    private Boolean excludePublicHolidays;

    @ApiModelProperty(value = "字段-最早日期")
    private Map<String, Object> min;

    @ApiModelProperty(value = "字段-最晚日期")
    private Map<String, Object> max;


    public String getFormat() {
        return format;
    }

    /**
     * Accepts only the six listed patterns, compared with equalsIgnoreCase, and stores the
     * argument in its original case. For example, "yyyy-MM-dd" and "YYYY-MM-DD" both pass, and the
     * second is kept as upper case. "dd/MM/yyyy" matches none of the six and throws. Null or ""
     * fails the isEmpty test first and also throws. After a failed call, the previous format stays
     * in place.
     */
    public void setFormat(String format) {
        if (!StringUtils.isEmpty(format) && ("yyyy".equalsIgnoreCase(format) ||
                "yyyy-MM".equalsIgnoreCase(format) ||
                "yyyy-MM-dd".equalsIgnoreCase(format) ||
                "yyyy-MM-dd HH".equalsIgnoreCase(format) ||
                "yyyy-MM-dd HH:mm".equalsIgnoreCase(format) ||
                "yyyy-MM-dd HH:mm:ss".equalsIgnoreCase(format))) {
            // The early return skips the throw below. Reaching the throw means no pattern matched.
            this.format = format;
            return;
        }
        // Unchecked, so callers and bean mappers see it without declaring it. The message comes
        // from SystemEnv.getHtmlLabelName using a numeric label id and Chinese text.
        throw new RuntimeException(SystemEnv.getHtmlLabelName(299962L, "日期类型错误!"));
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    /**
     * Accepts null, which replaces the false default. isSystemDate and the bound flags behave the
     * same way.
     */
    public void setIsDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public Boolean getIsSystemDate() {
        return isSystemDate;
    }

    public void setIsSystemDate(Boolean systemDate) {
        isSystemDate = systemDate;
    }

    public Boolean getEarlyDate() {
        return earlyDate;
    }

    public void setEarlyDate(Boolean earlyDate) {
        this.earlyDate = earlyDate;
    }

    public String getEarlyType() {
        return earlyType;
    }

    /**
     * Any string is stored, so a value outside the types callers expect is not rejected here.
     */
    public void setEarlyType(String earlyType) {
        this.earlyType = earlyType;
    }

    public String getEarlySpecDate() {
        return earlySpecDate;
    }

    public void setEarlySpecDate(String earlySpecDate) {
        this.earlySpecDate = earlySpecDate;
    }

    public String getEarlyBeforeDay() {
        return earlyBeforeDay;
    }

    public void setEarlyBeforeDay(String earlyBeforeDay) {
        this.earlyBeforeDay = earlyBeforeDay;
    }

    public String getEarlyAfterDay() {
        return earlyAfterDay;
    }

    public void setEarlyAfterDay(String earlyAfterDay) {
        this.earlyAfterDay = earlyAfterDay;
    }

    public String getEarlyBeforeMonth() {
        return earlyBeforeMonth;
    }

    public void setEarlyBeforeMonth(String earlyBeforeMonth) {
        this.earlyBeforeMonth = earlyBeforeMonth;
    }

    public String getEarlyAfterMonth() {
        return earlyAfterMonth;
    }

    public void setEarlyAfterMonth(String earlyAfterMonth) {
        this.earlyAfterMonth = earlyAfterMonth;
    }

    public String getEarlyBeforeHour() {
        return earlyBeforeHour;
    }

    public void setEarlyBeforeHour(String earlyBeforeHour) {
        this.earlyBeforeHour = earlyBeforeHour;
    }

    public String getEarlyAfterHour() {
        return earlyAfterHour;
    }

    public void setEarlyAfterHour(String earlyAfterHour) {
        this.earlyAfterHour = earlyAfterHour;
    }

    public String getEarlyBeforeYear() {
        return earlyBeforeYear;
    }

    public void setEarlyBeforeYear(String earlyBeforeYear) {
        this.earlyBeforeYear = earlyBeforeYear;
    }

    public String getEarlyAfterYear() {
        return earlyAfterYear;
    }

    public void setEarlyAfterYear(String earlyAfterYear) {
        this.earlyAfterYear = earlyAfterYear;
    }

    public Boolean getLateDate() {
        return lateDate;
    }

    public void setLateDate(Boolean lateDate) {
        this.lateDate = lateDate;
    }

    public String getLateType() {
        return lateType;
    }

    public void setLateType(String lateType) {
        this.lateType = lateType;
    }

    public String getLateSpecDate() {
        return lateSpecDate;
    }

    public void setLateSpecDate(String lateSpecDate) {
        this.lateSpecDate = lateSpecDate;
    }

    public String getLateBeforeDay() {
        return lateBeforeDay;
    }

    public void setLateBeforeDay(String lateBeforeDay) {
        this.lateBeforeDay = lateBeforeDay;
    }

    public String getLateAfterDay() {
        return lateAfterDay;
    }

    public void setLateAfterDay(String lateAfterDay) {
        this.lateAfterDay = lateAfterDay;
    }

    public String getLateBeforeMonth() {
        return lateBeforeMonth;
    }

    public void setLateBeforeMonth(String lateBeforeMonth) {
        this.lateBeforeMonth = lateBeforeMonth;
    }

    public String getLateAfterMonth() {
        return lateAfterMonth;
    }

    public void setLateAfterMonth(String lateAfterMonth) {
        this.lateAfterMonth = lateAfterMonth;
    }

    public String getLateBeforeHour() {
        return lateBeforeHour;
    }

    public void setLateBeforeHour(String lateBeforeHour) {
        this.lateBeforeHour = lateBeforeHour;
    }

    public String getLateAfterHour() {
        return lateAfterHour;
    }

    public void setLateAfterHour(String lateAfterHour) {
        this.lateAfterHour = lateAfterHour;
    }

    public String getLateBeforeYear() {
        return lateBeforeYear;
    }

    public void setLateBeforeYear(String lateBeforeYear) {
        this.lateBeforeYear = lateBeforeYear;
    }

    public String getLateAfterYear() {
        return lateAfterYear;
    }

    public void setLateAfterYear(String lateAfterYear) {
        this.lateAfterYear = lateAfterYear;
    }

    public Map<String, Object> getDefaultExtend() {
        return defaultExtend;
    }

    public void setDefaultExtend(Map<String, Object> defaultExtend) {
        this.defaultExtend = defaultExtend;
    }

    public Integer getMaxHours() {
        return maxHours;
    }

    public void setMaxHours(Integer maxHours) {
        this.maxHours = maxHours;
    }

    public Integer getMinuteStep() {
        return minuteStep;
    }

    public void setMinuteStep(Integer minuteStep) {
        this.minuteStep = minuteStep;
    }

    public Integer getSecondStep() {
        return secondStep;
    }

    public void setSecondStep(Integer secondStep) {
        this.secondStep = secondStep;
    }

    public Map<String, Object> getTimePanelStyle() {
        return timePanelStyle;
    }

    public void setTimePanelStyle(Map<String, Object> timePanelStyle) {
        this.timePanelStyle = timePanelStyle;
    }

    public Boolean getEnableWeek() {
        return enableWeek;
    }

    public void setEnableWeek(Boolean enableWeek) {
        this.enableWeek = enableWeek;
    }

    public List<String> getWeekDays() {
        return weekDays;
    }

    /**
     * Stores the caller's list reference. Later edits to that list change this bean's weekdays.
     */
    public void setWeekDays(List<String> weekDays) {
        this.weekDays = weekDays;
    }

    public Boolean getExcludePublicHolidays() {
        return excludePublicHolidays;
    }

    public void setExcludePublicHolidays(Boolean excludePublicHolidays) {
        this.excludePublicHolidays = excludePublicHolidays;
    }

    public Map<String, Object> getMin() {
        return min;
    }

    /**
     * Keeps the caller's map reference, with no check of its keys or values, and setMax does the
     * same.
     */
    public void setMin(Map<String, Object> min) {
        this.min = min;
    }

    public Map<String, Object> getMax() {
        return max;
    }

    public void setMax(Map<String, Object> max) {
        this.max = max;
    }
}

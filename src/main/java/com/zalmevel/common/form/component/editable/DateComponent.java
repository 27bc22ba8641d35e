/*
 * Configuration and validation for a date form component: a date pattern that defaults to
 * yyyy-MM-dd, flags, earliest and latest date limits, time-picker steps, week-day options, and min
 * and max maps. Validation runs in two stages, first the inherited EditableComponent check and
 * then a date-format check that treats null or empty content as valid. The static
 * checkValue(CheckContext) takes the pattern from the context's SimpleFormField, while the
 * instance checkValue and formatValue use this component's own format field. The limit and picker
 * fields are only stored here; no method in this class reads them.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.form.metadata.field.SimpleFormField;

import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateComponent extends EditableComponent{
    private static final long serialVersionUID = -3103597149469567861L;
    /**
     * Pattern passed to Validator.isDate and Validator.checkDateAndFormat; the two-argument
     * constructor replaces it, and a null passed there is kept as given.
     */
    private String format = "yyyy-MM-dd";
    /**
     * Primitive flags, so both default to false and cannot be null, unlike the boxed Boolean
     * fields below.
     */
    private boolean isSystemDate;//系统日期
    private boolean isReadonly;//字段是否只读
    private String complexId;

    /**
     * earlyDate and lateDate start false, and earlyType and lateType both start as "currentDay";
     * the offset fields that follow are Strings, so nothing here checks that they hold numbers.
     */
    @ApiModelProperty("字段-是否设置最早日期")
    private Boolean earlyDate = false;
    @ApiModelProperty("字段-是否设置最晚日期")
    private Boolean lateDate = false;
    @ApiModelProperty("字段-最早日期类型")
    private String earlyType = "currentDay";
    @ApiModelProperty("字段-最晚日期类型")
    private String lateType = "currentDay";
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
    /**
     * No default; defaultExtend, maxHours, minuteStep, secondStep, weekDays, min and max all stay
     * null until set.
     */
    @ApiModelProperty("默认值扩展")
    private Map<String, Object> defaultExtend;
    @ApiModelProperty("字段-最大时间")
    private Integer maxHours;
    @ApiModelProperty("字段-分钟步长")
    private Integer minuteStep;
    @ApiModelProperty("字段-秒步长")
    private Integer secondStep;
    /**
     * Double-brace initialisation: an anonymous HashMap subclass with initial capacity 4 whose
     * instance initializer puts "type" -> "system", run anew for each DateComponent so instances
     * do not share the map.
     */
    @ApiModelProperty("字段-时间面板样式")
    private Map<String, Object> timePanelStyle = new HashMap<String, Object>(4){
        // The anonymous subclass is itself Serializable through HashMap, so it declares its own
        // serialVersionUID.
        private static final long serialVersionUID = -1088932034483902037L;

        {
            put("type", "system");
        }
    };
    private String placeholder;
    @ApiModelProperty("字段-可选星期")
    private Boolean enableWeek;
    @ApiModelProperty("字段-选中星期几")
    private List<String> weekDays;
    @ApiModelProperty("字段-法定节假日")
    private Boolean excludePublicHolidays;
    @ApiModelProperty("字段-最小日期")
    private Map<String, Object> min;
    @ApiModelProperty("字段-最大日期")
    private Map<String, Object> max;



    /**
     * Keeps every field default, including the yyyy-MM-dd pattern and the "system" time panel
     * type.
     */
    public DateComponent() {
        super();
    }

    /**
     * Replaces the default pattern, then sets the inherited required flag.
     */
    public DateComponent(String format, boolean required) {
        super();
        this.format = format;
        this.setRequired(required);
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.DateComponent;
    }

    /**
     * Stops at the first failure: if the inherited EditableComponent.checkValue(context) fails,
     * its message is returned unchanged; otherwise the content is checked against the pattern from
     * context.getSimpleFormField(), not against any DateComponent's format field.
     */
    public static CheckMessage checkValue(CheckContext context) {
        CheckMessage msg = EditableComponent.checkValue(context);
        if(!msg.isSuccess()){
            return msg;
        }
        SimpleFormField simpleFormField = context.getSimpleFormField();
        return checkValue(context.getContent(),simpleFormField.getFormat());
    }

    /**
     * Returns a new CheckMessage on each call. Null or empty input succeeds with no message, so
     * emptiness is left to the required check; otherwise the value goes through getNewContent
     * before Validator.isDate, and a mismatch fails with ExcelI18nUtil.getMsgErrorFormat(). For
     * example, checkValue("", "yyyy-MM-dd") returns success true at the first branch without
     * calling the validator.
     */
    public static CheckMessage checkValue(String value,String formate){
        CheckMessage msg = new CheckMessage();
        if(value == null || value.length() == 0){
             msg.setSuccess(true);
            return msg;
        }
        value = getNewContent(value);
        // Success is set explicitly in both branches, so the result never relies on CheckMessage's
        // default.
        if(Validator.isDate(value,formate)){
            msg.setSuccess(true);
        }else{
            msg.setSuccess(false);
            msg.setMessage(ExcelI18nUtil.getMsgErrorFormat());
        }
        return msg;
    }


    /**
     * Instance counterpart of the static checks: the superclass check runs first, then the content
     * is converted with toString, and null content is passed as null, so the static method reports
     * success for it.
     */
    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        if(!msg.isSuccess()){
            return msg;
        }
        return checkValue(getContent()!=null?getContent().toString():null,this.getFormat());
    }


    /**
     * Delegates entirely to Validator.checkDateAndFormat with this component's format, so changing
     * the pattern through setFormat changes the output here.
     */
    @Override
    public String formatValue(String content) {
    	return Validator.checkDateAndFormat(content, this.format);
    }

    /**
     * @return the format
     */
    public String getFormat() {
        return format;
    }

    /**
     * @param format the format to set
     */
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * The getIs prefix on a primitive boolean makes the bean property isSystemDate; getIsReadonly
     * below follows the same pattern.
     */
    public boolean getIsSystemDate() {
        return isSystemDate;
    }

    public void setIsSystemDate(boolean isSystemDate) {
        this.isSystemDate = isSystemDate;
    }


	public boolean getIsReadonly() {
		return isReadonly;
	}

	public void setIsReadonly(boolean isReadonly) {
		this.isReadonly = isReadonly;
	}

	/**
	 * Stored and returned as is; nothing in this class reads complexId.
	 */
	public String getComplexId() {
		return complexId;
	}

	public void setComplexId(String complexId) {
		this.complexId = complexId;
	}

    public Boolean getEarlyDate() {
        return earlyDate;
    }

    public void setEarlyDate(Boolean earlyDate) {
        this.earlyDate = earlyDate;
    }

    public Boolean getLateDate() {
        return lateDate;
    }

    public void setLateDate(Boolean lateDate) {
        this.lateDate = lateDate;
    }

    /**
     * Returns "currentDay" unless setEarlyType has replaced it; lateType below behaves the same.
     */
    public String getEarlyType() {
        return earlyType;
    }

    public void setEarlyType(String earlyType) {
        this.earlyType = earlyType;
    }

    public String getLateType() {
        return lateType;
    }

    public void setLateType(String lateType) {
        this.lateType = lateType;
    }

    /**
     * Offset and specific-date values are plain Strings returned as stored; no parsing or range
     * check happens here.
     */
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

    /**
     * Returns the stored map itself, so changes the caller makes to it show up in this component.
     */
    public Map<String, Object> getDefaultExtend() {
        return defaultExtend;
    }

    public void setDefaultExtend(Map<String, Object> defaultExtend) {
        this.defaultExtend = defaultExtend;
    }

    /**
     * Boxed Integer values; null means none has been set, since there is no default.
     */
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

    /**
     * Returns the live map, so callers can add entries beside "type" without calling the setter.
     */
    public Map<String, Object> getTimePanelStyle() {
        return timePanelStyle;
    }

    /**
     * Replaces the whole map; a replacement without a "type" entry drops the "system" default.
     */
    public void setTimePanelStyle(Map<String, Object> timePanelStyle) {
        this.timePanelStyle = timePanelStyle;
    }

    /**
     * Overrides the inherited accessor so the placeholder is kept in this class's own field.
     */
    @Override
    public String getPlaceholder() {
        return placeholder;
    }

    @Override
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * enableWeek and excludePublicHolidays are boxed Booleans with no default, so they can be null
     * as well as true or false.
     */
    public Boolean getEnableWeek() {
        return enableWeek;
    }

    public void setEnableWeek(Boolean enableWeek) {
        this.enableWeek = enableWeek;
    }

    /**
     * The list is stored as given; duplicate or unordered day values are not filtered here.
     */
    public List<String> getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(List<String> weekDays) {
        this.weekDays = weekDays;
    }

    public Boolean getExcludePublicHolidays() {
        return excludePublicHolidays;
    }

    public void setExcludePublicHolidays(Boolean excludePublicHolidays) {
        this.excludePublicHolidays = excludePublicHolidays;
    }

    /**
     * min and max are untyped maps stored and returned as is; nothing here compares them or
     * applies them to the content.
     */
    public Map<String, Object> getMin() {
        return min;
    }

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

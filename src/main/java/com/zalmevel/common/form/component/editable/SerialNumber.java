/*
 * Holds the settings of a form field that builds serial numbers: prefix and suffix parts, a date
 * cycle, the starting number, length and format, the link character, and option-based rules in
 * optionSerials. Every accessor stores or returns its field unchanged except getCycleDate. When
 * the date source is the system date and a cycle is set, getCycleDate works out the current date
 * text on each call and ignores the stored cycleDate. In that case setCycleDate has no visible
 * effect; it only matters for other date types or a blank cycle.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;

import io.swagger.annotations.ApiModelProperty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: 编号字段
 */
public class SerialNumber extends EditableComponent {
    private static final long serialVersionUID = -7525237353547421288L;
    /**
     * Public markers for a serial part taken from a form variable or from a constant; this class
     * stores no field of either kind.
     */
    public static final String VARIABLE_TYPE = "variable";   //表单变量
    public static final String CONSTANT_TYPE = "constant";   //常量


    private String serialType ="default";

    /**
     * Both Jackson and fastjson write these Long ids as JSON strings, so clients that parse
     * numbers as doubles still get every digit of a large id.
     */
    @JsonSerialize(using=ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long optionFieldId;

    @JsonSerialize(using=ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long optionId;
    private String optionIdStr;
    /**
     * getCycleDate compares this with "systemdate" ignoring case; any other value, null included,
     * makes it return the stored cycleDate.
     */
    private String dateType = "systemdate";  //systemdate:系统日期
    @JsonSerialize(using=ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long dateFieldId;
    private String dateContent;
    /**
     * 长度，长度位数
     */
    private String format;
    /**
     * 周期,{"%Y","%Y-%m","%Y-%m-%d"}
     */
    private String cycle;
    private String length;
    private String beforeContent;
    private String afterContent;
    /**
     * 起始序号
     */
    private String begin = "1";
    /**
     * 连接符，不选传空
     */
    private String link = "_";
    /**
     * The shown code only stores and returns this list as it was given.
     */
    private List<OptionSerial> optionSerials;
    private String optionContent;
    private String serialNumber;
    @ApiModelProperty(value = "字段-编号前缀")
    private List<Map<String, Object>> before;
    @ApiModelProperty(value = "字段-编号后缀")
    private List<Map<String, Object>> after;
    private Long formDataId;
    private String cycleDate;
    private Boolean supportCustom;

    public Long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.SerialNumber;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    /**
     * For a system date, cycle "%Y-%m-%d" maps to yyyy-MM-dd and "%Y-%m" maps to yyyy-MM. Any
     * other non-blank cycle, "%Y" included, falls to yyyy. For example, cycle "%Y-%m" gives a
     * four-digit year, a hyphen and a two-digit month for today.
     */
    public String getCycleDate() {
        // A blank cycle or a date type other than systemdate skips the calculation altogether.
        if (StringUtils.isNotBlank(cycle) && "systemdate".equalsIgnoreCase(dateType)) {
            String format ;
            switch (cycle) {
                case "%Y-%m-%d":
                    format = "yyyy-MM-dd";
                    break;
                case "%Y-%m":
                    format = "yyyy-MM";
                    break;
                default:
                    format = "yyyy";
                    break;
            };
            // A fresh formatter is built on each call because SimpleDateFormat is not thread-safe.
            // It uses the JVM default time zone and locale, so the result depends on where the
            // server runs.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            return dateFormat.format(new Date());
        }
        // Used for a non-system date type or a blank cycle; the value may be null if nothing set
        // it.
        return cycleDate;
    }

    public void setCycleDate(String cycleDate) {
        this.cycleDate = cycleDate;
    }

    public String getBeforeContent() {
        return beforeContent;
    }

    public void setBeforeContent(String beforeContent) {
        this.beforeContent = beforeContent;
    }

    public String getAfterContent() {
        return afterContent;
    }

    public void setAfterContent(String afterContent) {
        this.afterContent = afterContent;
    }


    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Long getOptionFieldId() {
        return optionFieldId;
    }

    public void setOptionFieldId(Long optionFieldId) {
        this.optionFieldId = optionFieldId;
    }

    public Long getOptionId() {
        return optionId;
    }

    public void setOptionId(Long optionId) {
        this.optionId = optionId;
    }

    public String getSerialType() {
        return serialType;
    }

    public void setSerialType(String serialType) {
        this.serialType = serialType;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public Long getDateFieldId() {
        return dateFieldId;
    }

    public void setDateFieldId(Long dateFieldId) {
        this.dateFieldId = dateFieldId;
    }


    public String getDateContent() {
        return dateContent;
    }

    public void setDateContent(String dateContent) {
        this.dateContent = dateContent;
    }

    public List<OptionSerial> getOptionSerials() {
        return optionSerials;
    }

    public void setOptionSerials(List<OptionSerial> optionSerials) {
        this.optionSerials = optionSerials;
    }

    public String getOptionContent() {
        return optionContent;
    }

    public void setOptionContent(String optionContent) {
        this.optionContent = optionContent;
    }

    public String getOptionIdStr() {
        return optionIdStr;
    }

    public void setOptionIdStr(String optionIdStr) {
        this.optionIdStr = optionIdStr;
    }

    public List<Map<String, Object>> getBefore() {
        return before;
    }

    public void setBefore(List<Map<String, Object>> before) {
        this.before = before;
    }

    public List<Map<String, Object>> getAfter() {
        return after;
    }

    public void setAfter(List<Map<String, Object>> after) {
        this.after = after;
    }

    public Boolean getSupportCustom() {
        return supportCustom;
    }

    public void setSupportCustom(Boolean supportCustom) {
        this.supportCustom = supportCustom;
    }
}

/*
 * Carries, with no logic of its own, the settings and result of one serial number: prefix and
 * suffix text and field lists, a date part, an option-based part, start value, length, separator
 * and cycle, plus the generated serialNumber. optionFieldId, optionId and dateFieldId are written
 * as JSON strings by both Jackson and fastjson. formDataId has no such annotation, so it is
 * written as a number. Several fields start with a default, so a fresh instance is not all nulls.
 */
package com.zalmevel.common.form.dto.data.serial;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.editable.OptionSerial;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FormDataSerialNumberDto implements Serializable {
    private static final long serialVersionUID = -5627711242843689820L;

    private Long formDataId;
    /**
     * 字段ID
     */
    private String fieldId = "";
    /**
     * Defaults to "default". Together with dateType "systemdate" and link "_", this is what a new
     * instance reports before any setter runs.
     */
    private String serialType = "default";
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long optionFieldId;
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long optionId;

    /**
     * Option id as text, held apart from the Long optionId; the two are set independently and
     * nothing here keeps them in step.
     */
    private String optionIdStr;

    public String getOptionIdStr() {
        return optionIdStr;
    }

    public void setOptionIdStr(String optionIdStr) {
        this.optionIdStr = optionIdStr;
    }

    private String dateType = "systemdate";
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long dateFieldId;
    private String dateContent;
    private String format;
    private String cycle;
    /**
     * length and begin are numbers held as Strings, so nothing here checks that they parse; begin
     * defaults to "1".
     */
    private String length;
    private String beforeContent;
    private String afterContent;
    private String begin = "1";
    private String link = "_";
    private List<OptionSerial> optionSerials;
    private String optionContent;
    private String serialNumber;
    /**
     * before and after are lists of free-form maps. ApiModelProperty only adds their descriptions
     * to Swagger docs and does not change serialization.
     */
    @ApiModelProperty(value = "字段-编号前缀")
    private List<Map<String, Object>> before;
    @ApiModelProperty(value = "字段-编号后缀")
    private List<Map<String, Object>> after;
    /**
     * JsonIgnore makes Jackson skip this field when reading and writing JSON, but the field is not
     * transient. Java serialization still writes it, so whatever Object is stored must itself be
     * Serializable or writing this DTO fails.
     */
    @JsonIgnore
    private Object content;

    public Long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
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

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}

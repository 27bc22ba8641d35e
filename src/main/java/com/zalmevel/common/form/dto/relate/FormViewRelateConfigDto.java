/*
 * Carries the display settings of one field inside a related view: whether it shows, is read-only,
 * is required or may not be edited, whether it takes a single row, plus a value key and a
 * free-form JSON config. Instances come from the setters, from the nested Builder, or from
 * convertToDto. convertToDto copies a FormViewRelateConfig entity and parses its stored
 * otherProperties text into config, and convertToDtoList applies it to a whole list.
 * FormFieldLayoutViewConfigDto.mergeFormFieldViewConfig later overlays layout-specific flags onto
 * an instance in place.
 */
package com.zalmevel.common.form.dto.relate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class FormViewRelateConfigDto implements Serializable {
    private static final long serialVersionUID = -7991315096120575658L;
    /**
     * Jackson writes this id as a JSON string instead of a number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long fieldId;

    /**
     * Starts true only for instances made with new. Builder.build always overwrites it, and the
     * Builder's own flag defaults to false.
     */
    private boolean display = true;

    private boolean readOnly;

    private boolean required;

    /**
     * The Builder and convertToDto never set the three condition strings, so they stay null unless
     * a setter or deserialization fills them.
     */
    @Deprecated
    private String displayCondition;

    @Deprecated
    private String readOnlyCondition;

    @Deprecated
    private String requiredCondition;

    private boolean disableEdit;

    private boolean singleRow;

    private String valueKey;

    /**
     * When the DTO is built by convertToDto, this holds the source entity's otherProperties text
     * parsed into a JSON object.
     */
    private JSONObject config;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    @Deprecated
    public String getDisplayCondition() {
        return displayCondition;
    }

    @Deprecated
    public void setDisplayCondition(String displayCondition) {
        this.displayCondition = displayCondition;
    }

    @Deprecated
    public String getReadOnlyCondition() {
        return readOnlyCondition;
    }

    @Deprecated
    public void setReadOnlyCondition(String readOnlyCondition) {
        this.readOnlyCondition = readOnlyCondition;
    }

    @Deprecated
    public String getRequiredCondition() {
        return requiredCondition;
    }

    @Deprecated
    public void setRequiredCondition(String requiredCondition) {
        this.requiredCondition = requiredCondition;
    }

    public boolean getDisableEdit() {
        return disableEdit;
    }

    public void setDisableEdit(boolean disableEdit) {
        this.disableEdit = disableEdit;
    }

    public boolean getSingleRow() {
        return singleRow;
    }

    public void setSingleRow(boolean singleRow) {
        this.singleRow = singleRow;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * Collects values and copies each one into a fresh DTO in build. Unset fields keep Java
     * defaults: null for fieldId, valueKey and config, and false for every boolean, display
     * included. So new Builder().fieldId(1L).build() gives a hidden field, unlike new
     * FormViewRelateConfigDto(), which is displayed.
     */
    public static final class Builder {
        private Long fieldId;
        private boolean display;
        private boolean readOnly;
        private boolean required;
        private boolean disableEdit;
        private boolean singleRow;
        private String valueKey;
        private JSONObject config;

        public Builder() {
        }

        public Builder fieldId(Long fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public Builder display(boolean display) {
            this.display = display;
            return this;
        }

        public Builder readOnly(boolean readOnly) {
            this.readOnly = readOnly;
            return this;
        }

        public Builder required(boolean required) {
            this.required = required;
            return this;
        }

        public Builder disableEdit(boolean disableEdit) {
            this.disableEdit = disableEdit;
            return this;
        }

        public Builder singleRow(boolean singleRow) {
            this.singleRow = singleRow;
            return this;
        }

        public Builder valueKey(String valueKey) {
            this.valueKey = valueKey;
            return this;
        }

        public Builder config(JSONObject config) {
            this.config = config;
            return this;
        }

        public FormViewRelateConfigDto build() {
            FormViewRelateConfigDto formViewRelateConfigDto = new FormViewRelateConfigDto();
            formViewRelateConfigDto.setFieldId(fieldId);
            formViewRelateConfigDto.setDisplay(display);
            formViewRelateConfigDto.setReadOnly(readOnly);
            formViewRelateConfigDto.setRequired(required);
            formViewRelateConfigDto.setDisableEdit(disableEdit);
            formViewRelateConfigDto.setSingleRow(singleRow);
            formViewRelateConfigDto.setValueKey(valueKey);
            formViewRelateConfigDto.setConfig(config);
            return formViewRelateConfigDto;
        }
    }

    /**
     * Returns null for a null entity. The config is parsed from otherProperties with fastjson only
     * when that text is non-empty. Null or "" leaves config null, and malformed text makes
     * fastjson throw, which propagates to the caller.
     */
    public static FormViewRelateConfigDto convertToDto(final FormViewRelateConfig item) {
        if (item != null) {
            return new FormViewRelateConfigDto.Builder()
                    .fieldId(item.getFieldId())
                    .display(item.getDisplay())
                    .readOnly(item.getReadOnly())
                    .required(item.getRequired())
                    .disableEdit(item.getDisableEdit())
                    .singleRow(item.getSingleRow())
                    .valueKey(item.getValueKey())
                    .config(StringUtils.isNotEmpty(item.getOtherProperties()) ? JSON.parseObject(item.getOtherProperties()) : null)
                    .build();
        }
        return null;
    }

    /**
     * Maps each entity in order through convertToDto, so the result has the same size as the input
     * and a null element becomes a null entry. A null or empty input yields a new, empty,
     * modifiable list rather than null, so callers can iterate or add to it without checks.
     */
    public static List<FormViewRelateConfigDto> convertToDtoList(final List<FormViewRelateConfig> items) {
        if (CollectionUtils.isNotEmpty(items)) {
            List<FormViewRelateConfigDto> dtoList = new ArrayList<>();
            items.forEach(item -> dtoList.add(convertToDto(item)));
            return dtoList;
        }
        return new ArrayList<>();
    }

}

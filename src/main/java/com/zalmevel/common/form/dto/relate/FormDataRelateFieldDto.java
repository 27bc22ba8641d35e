/*
 * Describes the field that a data-relate configuration points at: an id, a value key, a title,
 * three flags and a free-form component map. The class also acts as its own storage format.
 * convertToString writes an instance to JSON with fastjson, and convertToDto reads that JSON back;
 * FormDataRelateDto stores it this way inside the entity's relateField string.
 */
package com.zalmevel.common.form.dto.relate;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * @description 数据关联配置信息关联字段
 *
 */
public class FormDataRelateFieldDto implements Serializable {

    private static final long serialVersionUID = 7647816931289021952L;

    /**
     * 字段id
     */
    private String fieldId;

    /**
     * 是否是多值
     */
    private Boolean isComplex;

    /**
     * 是否是系统字段
     */
    private Boolean isField;

    /**
     * 是否多选
     */
    private Boolean isMultiple;

    /**
     * key，用来进行值的获取
     */
    private String key;

    /**
     * 标题
     */
    private String title;

    /**
     * 字段对应组件的配置
     */
    private Map<String, Object> component;

    /**
     * fieldId is a String here, while FormDataRelateDto keeps its own fieldId as a Long.
     */
    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public Boolean getIsComplex() {
        return isComplex;
    }

    public void setIsComplex(Boolean isComplex) {
        this.isComplex = isComplex;
    }

    public Boolean getIsField() {
        return isField;
    }

    public void setIsField(Boolean isField) {
        this.isField = isField;
    }

    /**
     * Can be null when the object comes from the setters or from JSON without this flag;
     * FormDataRelateDto.convertToEntity reads null as not multiple.
     */
    public Boolean getIsMultiple() {
        return isMultiple;
    }

    public void setIsMultiple(Boolean isMultiple) {
        this.isMultiple = isMultiple;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The map's values are arbitrary objects and are written into the JSON string together with
     * the other fields, so anything put here becomes part of the stored relateField text.
     */
    public Map<String, Object> getComponent() {
        return component;
    }

    public void setComponent(Map<String, Object> component) {
        this.component = component;
    }

    public static final class Builder {
        private String fieldId;
        private Boolean isComplex;
        private Boolean isField;
        private Boolean isMultiple;
        private String key;
        private String title;
        private Map<String, Object> component;

        public Builder() {
        }

        public Builder fieldId(String fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public Builder isComplex(Boolean isComplex) {
            this.isComplex = isComplex;
            return this;
        }

        public Builder isField(Boolean isField) {
            this.isField = isField;
            return this;
        }

        public Builder isMultiple(Boolean isMultiple) {
            this.isMultiple = isMultiple;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder component(Map<String, Object> component) {
            this.component = component;
            return this;
        }

        /**
         * Each of the three Boolean flags left unset on the builder becomes Boolean.FALSE, so a
         * built instance never carries a null flag; fieldId, key, title and component stay null
         * when not given.
         */
        public FormDataRelateFieldDto build() {
            FormDataRelateFieldDto formDataRelateFieldDto = new FormDataRelateFieldDto();
            formDataRelateFieldDto.setFieldId(this.fieldId);
            formDataRelateFieldDto.setIsComplex(this.isComplex == null ? Boolean.FALSE : isComplex);
            formDataRelateFieldDto.setIsField(this.isField == null ? Boolean.FALSE : isField);
            formDataRelateFieldDto.setIsMultiple(this.isMultiple == null ? Boolean.FALSE : isMultiple);
            formDataRelateFieldDto.setKey(this.key);
            formDataRelateFieldDto.setTitle(this.title);
            formDataRelateFieldDto.setComponent(this.component);
            return formDataRelateFieldDto;
        }
    }

    /**
     * 数据传输转换为字符串
     *
     * @param relateFieldDto 关联字段dto
     * @return 字符串
     */
    public static String convertToString(FormDataRelateFieldDto relateFieldDto) {
        // Returns null for a null DTO without calling fastjson.
        if (relateFieldDto != null) {
            return JSON.toJSONString(relateFieldDto);
        }
        return null;
    }

    /**
     * 字符串转换为数据传输
     *
     * @param relateFieldDto 字符串
     * @return 关联字段dto
     */
    public static FormDataRelateFieldDto convertToDto(String relateFieldDto) {
        // StringUtils.isNotEmpty lets only non-empty text reach the parser: null or "" returns
        // null, while whitespace-only text is still passed on.
        if (StringUtils.isNotEmpty(relateFieldDto)) {
            return JSON.parseObject(relateFieldDto, FormDataRelateFieldDto.class);
        }
        return null;
    }
}

/*
 * Pairs a field and its template with one option id and one catalogue id, in a serializable bean.
 * Instances come either from the setters or from the nested Builder. Each chained Builder call
 * stores one value and returns the same builder, until build() copies the values into a new
 * object. The two Long ids carry Jackson's ToStringSerializer, so they appear in JSON as strings,
 * matching optionId and catalogueId, which are already strings.
 */
package com.zalmevel.common.form.dto.field.option;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class FieldOptionCatalogueDto implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable while the value is unchanged.
     */
    private static final long serialVersionUID = 4194066747944525100L;
    /**
     * 字段id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long fieldId;
    /**
     * 模板id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long templateId;
    /**
     * 选项id
     */
    private String optionId;
    /**
     * 目录id
     */
    private String catalogueId;

    /**
     * Returns the Long as stored. The string form applies only when Jackson writes JSON.
     */
    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }
    /**
     * Fluent builder holding its own copy of the four values. build() reads them but never resets
     * them, so one builder can produce several objects.
     */
    public static final  class Builder {
        private Long fieldId;
        private Long templateId;
        private String optionId;
        private String catalogueId;

        /**
         * Static entry point, the same as new Builder(), starting with every value null.
         */
        public static Builder aFieldOptionCatalogueDto() {
            return new Builder();
        }

        public Builder fieldId(Long fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public Builder templateId(Long templateId) {
            this.templateId = templateId;
            return this;
        }

        public Builder optionId(String optionId) {
            this.optionId = optionId;
            return this;
        }

        public Builder catalogueId(String catalogueId) {
            this.catalogueId = catalogueId;
            return this;
        }

        /**
         * Creates a fresh dto on each call through the public setters. Two build() calls give
         * separate objects with equal values, and any value never set stays null.
         */
        public FieldOptionCatalogueDto build() {
            FieldOptionCatalogueDto fieldOptionCatalogueDto = new FieldOptionCatalogueDto();
            fieldOptionCatalogueDto.setFieldId(fieldId);
            fieldOptionCatalogueDto.setTemplateId(templateId);
            fieldOptionCatalogueDto.setOptionId(optionId);
            fieldOptionCatalogueDto.setCatalogueId(catalogueId);
            return fieldOptionCatalogueDto;
        }
    }


}

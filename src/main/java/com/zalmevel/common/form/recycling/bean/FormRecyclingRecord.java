/*
 * Holds one recycling record for a form: the form id, a recyclingStatic code, a result text and a
 * tenant key, on top of the id and fields inherited from FormBaseEntity. Besides plain getters and
 * setters it offers a static builder.
 */
package com.zalmevel.common.form.recycling.bean;

import com.zalmevel.common.form.base.FormBaseEntity;

public class FormRecyclingRecord extends FormBaseEntity {

    private static final long serialVersionUID = -1892585544687214161L;

    private Long formId;

    private Integer recyclingStatic;

    private String recyclingResult;

    private String recyclingTenantKey;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Integer getRecyclingStatic() {
        return recyclingStatic;
    }

    public void setRecyclingStatic(Integer recyclingStatic) {
        this.recyclingStatic = recyclingStatic;
    }

    public String getRecyclingResult() {
        return recyclingResult;
    }

    public void setRecyclingResult(String recyclingResult) {
        this.recyclingResult = recyclingResult;
    }

    public String getRecyclingTenantKey() {
        return recyclingTenantKey;
    }

    public void setRecyclingTenantKey(String recyclingTenantKey) {
        this.recyclingTenantKey = recyclingTenantKey;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder fields that are never set stay null in the built record.
     */
    public static final class Builder {
        private Long id;
        private Long formId;
        private Integer recyclingStatic;
        private String recyclingResult;
        private String recyclingTenantKey;

        /**
         * The private constructor makes builder() the only way to get a Builder.
         */
        private Builder() {
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder recyclingStatic(Integer recyclingStatic) {
            this.recyclingStatic = recyclingStatic;
            return this;
        }

        public Builder recyclingResult(String recyclingResult) {
            this.recyclingResult = recyclingResult;
            return this;
        }

        public Builder recyclingTenantKey(String recyclingTenantKey) {
            this.recyclingTenantKey = recyclingTenantKey;
            return this;
        }

        /**
         * Each call creates a new record and copies every builder value through the setters,
         * including the inherited id, so one builder can produce several records with the same
         * values.
         */
        public FormRecyclingRecord build() {
            FormRecyclingRecord formRecyclingRecord = new FormRecyclingRecord();
            formRecyclingRecord.setId(id);
            formRecyclingRecord.setFormId(formId);
            formRecyclingRecord.setRecyclingStatic(recyclingStatic);
            formRecyclingRecord.setRecyclingResult(recyclingResult);
            formRecyclingRecord.setRecyclingTenantKey(recyclingTenantKey);
            return formRecyclingRecord;
        }
    }
}

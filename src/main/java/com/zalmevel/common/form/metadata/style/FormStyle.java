/*
 * Carries one form's style data for a layout: several style strings, the layout style, the form
 * header and an update time, on top of the id and tenant key inherited from BaseEntity. The nested
 * Builder gathers values through chained calls, and build() copies them onto a new instance with
 * the plain setters, so a built object matches one filled by hand. formId and layoutId are written
 * to JSON as strings.
 */
package com.zalmevel.common.form.metadata.style;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.Date;

public class FormStyle extends BaseEntity {

    private static final long serialVersionUID = -6078298917108709428L;
    /**
     * ToStringSerializer writes the Long as a JSON string, so 1234567890123456789 becomes
     * "1234567890123456789". This keeps ids above 2^53 exact for JavaScript clients that parse
     * numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long layoutId;
    private String styleDetail;
    private String styleConfig;
    private String styleFieldConfig;
    /**
     * Only stored here. Nothing in this class sets it, so it stays null unless a caller or the
     * Builder supplies it.
     */
    private Date updateTime;
    private String layoutStyle;
    private String formHeader;

    public FormStyle() {
    }

    /**
     * Fills styleConfig only. Every other field declared in this class stays null.
     */
    public FormStyle(String styleConfig) {
        this.styleConfig = styleConfig;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public String getStyleDetail() {
        return styleDetail;
    }

    public void setStyleDetail(String styleDetail) {
        this.styleDetail = styleDetail;
    }

    public String getStyleConfig() {
        return styleConfig;
    }

    public void setStyleConfig(String styleConfig) {
        this.styleConfig = styleConfig;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getStyleFieldConfig() {
        return styleFieldConfig;
    }

    public void setStyleFieldConfig(String styleFieldConfig) {
        this.styleFieldConfig = styleFieldConfig;
    }

    public String getLayoutStyle() {
        return layoutStyle;
    }

    public void setLayoutStyle(String layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public String getFormHeader() {
        return formHeader;
    }

    public void setFormHeader(String formHeader) {
        this.formHeader = formHeader;
    }

    /**
     * A mutable builder. Each method stores its value and returns the same builder, so calls can
     * be chained.
     */
    public static final class Builder {
        /**
         * id and tenantKey have no fields in FormStyle itself; build() passes them to the
         * inherited setId and setTenantKey.
         */
        private Long id;
        private String tenantKey;
        private Long formId;
        private Long layoutId;
        private String styleDetail;
        private String styleConfig;
        private String styleFieldConfig;
        private Date updateTime;
        private String layoutStyle;
        private String formHeader;

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder tenantKey(String tenantKey) {
            this.tenantKey = tenantKey;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder layoutId(Long layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder styleDetail(String styleDetail) {
            this.styleDetail = styleDetail;
            return this;
        }

        public Builder styleConfig(String styleConfig) {
            this.styleConfig = styleConfig;
            return this;
        }

        public Builder styleFieldConfig(String styleFieldConfig) {
            this.styleFieldConfig = styleFieldConfig;
            return this;
        }

        public Builder updateTime(Date updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder layoutStyle(String layoutStyle) {
            this.layoutStyle = layoutStyle;
            return this;
        }

        /**
         * Unlike the other builder methods this one keeps the set prefix, but it still returns the
         * builder and chains the same way.
         */
        public Builder setFormHeader(String formHeader) {
            this.formHeader = formHeader;
            return this;
        }

        /**
         * Creates a fresh FormStyle on every call, so one builder can produce several independent
         * objects. Values that were never given stay null.
         */
        public FormStyle build() {
            FormStyle FormStyle = new FormStyle();
            FormStyle.setId(id);
            FormStyle.setTenantKey(tenantKey);
            FormStyle.setFormId(formId);
            FormStyle.setLayoutId(layoutId);
            FormStyle.setStyleDetail(styleDetail);
            FormStyle.setStyleConfig(styleConfig);
            FormStyle.setStyleFieldConfig(styleFieldConfig);
            FormStyle.setUpdateTime(updateTime);
            FormStyle.setLayoutStyle(layoutStyle);
            FormStyle.setFormHeader(formHeader);
            return FormStyle;
        }
    }
}

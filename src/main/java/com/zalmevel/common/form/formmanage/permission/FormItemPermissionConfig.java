/*
 * Serializable permission settings for one item: an id, an edit flag and a field-level config
 * object, with a Builder that copies its three values onto a new instance.
 */
package com.zalmevel.common.form.formmanage.permission;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class FormItemPermissionConfig implements Serializable {

    private static final long serialVersionUID = -5939187819557589986L;

    /**
     * ToStringSerializer writes the id as a JSON string, so 9007199254740993 becomes
     * "9007199254740993". JavaScript clients, whose numbers lose precision past 2^53, then read
     * the exact value.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * A boxed Boolean, so it has three states: true, false, and null when never set.
     */
    private Boolean edit;

    private FormItemFieldPermissionConfig fieldConfig;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getEdit() {
        return edit;
    }

    public void setEdit(Boolean edit) {
        this.edit = edit;
    }

    public FormItemFieldPermissionConfig getFieldConfig() {
        return fieldConfig;
    }

    public void setFieldConfig(FormItemFieldPermissionConfig fieldConfig) {
        this.fieldConfig = fieldConfig;
    }


    public static final class Builder {
        private Long id;

        private Boolean edit;

        private FormItemFieldPermissionConfig fieldConfig;

        private Builder() {
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder edit(Boolean edit) {
            this.edit = edit;
            return this;
        }

        public Builder fieldConfig(FormItemFieldPermissionConfig fieldConfig) {
            this.fieldConfig = fieldConfig;
            return this;
        }

        /**
         * Returns a new object on each call; builder values left unset leave the matching fields
         * null.
         */
        public FormItemPermissionConfig build() {
            FormItemPermissionConfig formItemPermissionConfig = new FormItemPermissionConfig();
            formItemPermissionConfig.setId(id);
            formItemPermissionConfig.setEdit(edit);
            formItemPermissionConfig.setFieldConfig(fieldConfig);
            return formItemPermissionConfig;
        }
    }


}

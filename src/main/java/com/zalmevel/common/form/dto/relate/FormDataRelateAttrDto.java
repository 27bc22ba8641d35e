/*
 * Groups the relate configurations of one form, a form id plus a list of FormDataRelateDto
 * entries, built either with setters or with the nested Builder, which copies its collected values
 * into a new instance in build().
 */
package com.zalmevel.common.form.dto.relate;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

public class FormDataRelateAttrDto implements Serializable {

    private static final long serialVersionUID = -4689898595540440288L;

    /**
     * 表单id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    /**
     * 关联配置
     */
    private List<FormDataRelateDto> configs;

    /**
     * Jackson writes formId as a JSON string through the ToStringSerializer on the field, keeping
     * large 64-bit ids exact in JavaScript.
     */
    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<FormDataRelateDto> getConfigs() {
        return configs;
    }

    public void setConfigs(List<FormDataRelateDto> configs) {
        this.configs = configs;
    }

    public static final class Builder {
        private Long formId;
        private List<FormDataRelateDto> configs;

        public Builder() {
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder configs(List<FormDataRelateDto> configs) {
            this.configs = configs;
            return this;
        }

        /**
         * The configs list is handed over by reference, not copied, and any value never passed to
         * the builder stays null.
         */
        public FormDataRelateAttrDto build() {
            FormDataRelateAttrDto formDataRelateAttrDto = new FormDataRelateAttrDto();
            formDataRelateAttrDto.setFormId(this.formId);
            formDataRelateAttrDto.setConfigs(this.configs);
            return formDataRelateAttrDto;
        }
    }
}

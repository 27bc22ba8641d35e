/*
 * Reads a layout's stored view-config JSON into four optional flags and overlays the flags that
 * are present onto a field's view settings. parseToDto does the parsing. mergeFormFieldViewConfig
 * applies the flags to a FormViewRelateConfigDto and mergeFormViewAttrDetailDto to a
 * FormViewAttrDetailDto, each changing the passed object in place and returning that same object.
 * Boxed Booleans let a key missing from the JSON stay null, which the merges read as leave
 * unchanged, distinct from an explicit false.
 */
package com.zalmevel.common.form.dto.relate.field;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.dto.relate.FormViewAttrDetailDto;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

public class FormFieldLayoutViewConfigDto implements Serializable {
    private static final long serialVersionUID = -203936252408486182L;

    private Boolean display;

    private Boolean readOnly;

    private Boolean required;

    private Boolean disableEdit;

    public Boolean getDisplay() {
        return display;
    }

    public void setDisplay(Boolean display) {
        this.display = display;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getDisableEdit() {
        return disableEdit;
    }

    public void setDisableEdit(Boolean disableEdit) {
        this.disableEdit = disableEdit;
    }

    /**
     * Builds an instance flag by flag; any flag not given stays null, meaning not specified.
     */
    public static final class Builder {
        private Boolean display;
        private Boolean readOnly;
        private Boolean required;
        private Boolean disableEdit;

        public Builder() {
        }

        public Builder display(Boolean display) {
            this.display = display;
            return this;
        }

        public Builder readOnly(Boolean readOnly) {
            this.readOnly = readOnly;
            return this;
        }

        public Builder required(Boolean required) {
            this.required = required;
            return this;
        }

        public Builder disableEdit(Boolean disableEdit) {
            this.disableEdit = disableEdit;
            return this;
        }

        public FormFieldLayoutViewConfigDto build() {
            FormFieldLayoutViewConfigDto formFieldLayoutViewConfigDto = new FormFieldLayoutViewConfigDto();
            formFieldLayoutViewConfigDto.setDisplay(display);
            formFieldLayoutViewConfigDto.setReadOnly(readOnly);
            formFieldLayoutViewConfigDto.setRequired(required);
            formFieldLayoutViewConfigDto.setDisableEdit(disableEdit);
            return formFieldLayoutViewConfigDto;
        }
    }

    /**
     * 解析单据属性到对象
     */
    public static FormFieldLayoutViewConfigDto parseToDto(final String item) {
        // Null or "" gives null without parsing. Otherwise fastjson maps the keys display,
        // readOnly, required and disableEdit onto a new instance and ignores other keys; malformed
        // text makes it throw.
        if (StringUtils.isNotEmpty(item)) {
            return JSON.parseObject(item, FormFieldLayoutViewConfigDto.class);
        } else {
            return null;
        }
    }

    /**
     * 合并单据属性配置
     */
    public static FormViewRelateConfigDto mergeFormFieldViewConfig(final FormViewRelateConfigDto relateConfigDto, final String viewConfig) {
        // A null DTO returns null, and an empty viewConfig returns the DTO untouched. Example: a
        // DTO with display true and readOnly false, merged with {"readOnly":true}, keeps display
        // true and turns readOnly true, while required and disableEdit keep their values.
        if (relateConfigDto != null && StringUtils.isNotEmpty(viewConfig)) {
            FormFieldLayoutViewConfigDto formFieldLayoutViewConfigDto = FormFieldLayoutViewConfigDto.parseToDto(viewConfig);
            if (formFieldLayoutViewConfigDto != null) {
                // Each flag is copied only when non-null, which also keeps a null Boolean from
                // being unboxed into the primitive setter.
                if (formFieldLayoutViewConfigDto.getDisplay() != null) {
                    relateConfigDto.setDisplay(formFieldLayoutViewConfigDto.getDisplay());
                }
                if (formFieldLayoutViewConfigDto.getReadOnly() != null) {
                    relateConfigDto.setReadOnly(formFieldLayoutViewConfigDto.getReadOnly());
                }
                if (formFieldLayoutViewConfigDto.getRequired() != null) {
                    relateConfigDto.setRequired(formFieldLayoutViewConfigDto.getRequired());
                }
                if (formFieldLayoutViewConfigDto.getDisableEdit() != null) {
                    relateConfigDto.setDisableEdit(formFieldLayoutViewConfigDto.getDisableEdit());
                }
            }
        }

        return relateConfigDto;
    }

    /**
     * 合并单据属性配置
     */
    public static FormViewAttrDetailDto mergeFormViewAttrDetailDto(final FormViewAttrDetailDto viewAttrDetailDto, final String viewConfig) {
        // Same overlay as mergeFormFieldViewConfig, applied to a FormViewAttrDetailDto. A null
        // target returns null, an empty viewConfig returns the target unchanged, and only flags
        // present in the JSON replace the target's values.
        if (viewAttrDetailDto != null && StringUtils.isNotEmpty(viewConfig)) {
            FormFieldLayoutViewConfigDto formFieldLayoutViewConfigDto = FormFieldLayoutViewConfigDto.parseToDto(viewConfig);
            if (formFieldLayoutViewConfigDto != null) {
                if (formFieldLayoutViewConfigDto.getDisplay() != null) {
                    viewAttrDetailDto.setDisplay(formFieldLayoutViewConfigDto.getDisplay());
                }
                if (formFieldLayoutViewConfigDto.getReadOnly() != null) {
                    viewAttrDetailDto.setReadOnly(formFieldLayoutViewConfigDto.getReadOnly());
                }
                if (formFieldLayoutViewConfigDto.getRequired() != null) {
                    viewAttrDetailDto.setRequired(formFieldLayoutViewConfigDto.getRequired());
                }
                if (formFieldLayoutViewConfigDto.getDisableEdit() != null) {
                    viewAttrDetailDto.setDisableEdit(formFieldLayoutViewConfigDto.getDisableEdit());
                }
            }
        }
        return viewAttrDetailDto;
    }

}

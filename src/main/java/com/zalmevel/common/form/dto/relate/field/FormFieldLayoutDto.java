/*
 * Moves a field or form layout record between the FormFieldLayout entity and callers. It holds
 * ids, module, field type and several raw JSON text blocks: view config, other properties, checked
 * flags and their field-level counterparts. The four convertToDto* methods each copy a different
 * subset of entity fields for a different view, and convertToEntity copies everything back through
 * the entity's Builder. Every converter passes the text blocks through parseToString, so an empty
 * block becomes null. Both Jackson and fastjson write the three ids as JSON strings.
 */
package com.zalmevel.common.form.dto.relate.field;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.relate.field.FormFieldLayout;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Mutable bean with no validation: setters accept any value, null ids included. The converters
 * below are the only places that turn empty text into null.
 */
public class FormFieldLayoutDto implements Serializable {
    private static final long serialVersionUID = -8155713580949039513L;
    /**
     * Each annotation makes its own library emit the Long as a JSON string. Jackson reads the
     * first one and fastjson the second, so output from either serializer agrees.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long id;
    /**
     * 模块名称
     */
    private String module;
    /**
     * 表单id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long formId;
    /**
     * 字段id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long fieldId;
    /**
     * 字段类型
     */
    private String fieldType;
    /**
     * 单据的视图属性配置
     */
    private String viewConfig;
    /**
     * 单据的其他属性
     */
    private String otherProperties;
    /**
     * 单据的所有其他属性
     */
    private String allOtherProperties;
    /**
     * 单据的拓展配置
     */
    private String checked;
    /**
     * 字段的其他配置
     */
    private String fieldProperties;

    private String allFieldProperties;
    /**
     * 字段的拓展配置
     */
    private String fieldChecked;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getViewConfig() {
        return viewConfig;
    }

    public void setViewConfig(String viewConfig) {
        this.viewConfig = viewConfig;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }

    public String getAllOtherProperties() {
        return allOtherProperties;
    }

    public void setAllOtherProperties(String allOtherProperties) {
        this.allOtherProperties = allOtherProperties;
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getFieldProperties() {
        return fieldProperties;
    }

    public void setFieldProperties(String fieldProperties) {
        this.fieldProperties = fieldProperties;
    }

    public String getAllFieldProperties() {
        return allFieldProperties;
    }

    public void setAllFieldProperties(String allFieldProperties) {
        this.allFieldProperties = allFieldProperties;
    }

    public String getFieldChecked() {
        return fieldChecked;
    }

    public void setFieldChecked(String fieldChecked) {
        this.fieldChecked = fieldChecked;
    }

    /**
     * Mutable collector for all twelve fields. build copies each into a new DTO and leaves any
     * field never set as null. Values are copied as given, with no empty-to-null conversion,
     * unlike the converters.
     */
    public static final class Builder {
        private Long id;
        private String module;
        private Long formId;
        private Long fieldId;
        private String fieldType;
        private String viewConfig;
        private String otherProperties;
        private String allOtherProperties;
        private String checked;
        private String fieldProperties;
        private String allFieldProperties;
        private String fieldChecked;

        public Builder() {
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder module(String module) {
            this.module = module;
            return this;
        }

        public Builder formId(Long formId) {
            this.formId = formId;
            return this;
        }

        public Builder fieldId(Long fieldId) {
            this.fieldId = fieldId;
            return this;
        }

        public Builder fieldType(String fieldType) {
            this.fieldType = fieldType;
            return this;
        }

        public Builder viewConfig(String viewConfig) {
            this.viewConfig = viewConfig;
            return this;
        }

        public Builder otherProperties(String otherProperties) {
            this.otherProperties = otherProperties;
            return this;
        }

        public Builder allOtherProperties(String allOtherProperties) {
            this.allOtherProperties = allOtherProperties;
            return this;
        }

        public Builder checked(String checked) {
            this.checked = checked;
            return this;
        }

        public Builder fieldProperties(String fieldProperties) {
            this.fieldProperties = fieldProperties;
            return this;
        }

        public Builder allFieldProperties(String allFieldProperties) {
            this.allFieldProperties = allFieldProperties;
            return this;
        }

        public Builder fieldChecked(String fieldChecked) {
            this.fieldChecked = fieldChecked;
            return this;
        }

        public FormFieldLayoutDto build() {
            FormFieldLayoutDto formFieldLayout = new FormFieldLayoutDto();
            formFieldLayout.setId(id);
            formFieldLayout.setModule(module);
            formFieldLayout.setFormId(formId);
            formFieldLayout.setFieldId(fieldId);
            formFieldLayout.setFieldType(fieldType);
            formFieldLayout.setViewConfig(viewConfig);
            formFieldLayout.setOtherProperties(otherProperties);
            formFieldLayout.setAllOtherProperties(allOtherProperties);
            formFieldLayout.setChecked(checked);
            formFieldLayout.setFieldProperties(fieldProperties);
            formFieldLayout.setAllFieldProperties(allFieldProperties);
            formFieldLayout.setFieldChecked(fieldChecked);
            return formFieldLayout;
        }
    }

    /**
     * Field-level view. Copies id, formId and fieldId plus the four form-side text blocks:
     * viewConfig, otherProperties, allOtherProperties and checked. module, fieldType and the three
     * field-side blocks stay null. Returns null for a null entity.
     */
    public static FormFieldLayoutDto convertToDtoField(final FormFieldLayout fieldLayout) {
        if (fieldLayout != null) {
            return new FormFieldLayoutDto.Builder()
                    .id(fieldLayout.getId())
                    .formId(fieldLayout.getFormId())
                    .fieldId(fieldLayout.getFieldId())
                    .viewConfig(FormFieldLayoutDto.parseToString(fieldLayout.getViewConfig()))
                    .otherProperties(FormFieldLayoutDto.parseToString(fieldLayout.getOtherProperties()))
                    .allOtherProperties(FormFieldLayoutDto.parseToString(fieldLayout.getAllOtherProperties()))
                    .checked(FormFieldLayoutDto.parseToString(fieldLayout.getChecked()))
                    .build();
        } else {
            return null;
        }
    }

    /**
     * Form-level view. Copies id and formId but neither fieldId nor module, and among the text
     * blocks only viewConfig, otherProperties and checked. A fieldType of "0" is sent as null: an
     * entity with fieldType "0" gives a DTO with no fieldType, while any other value, null
     * included, is copied unchanged.
     */
    public static FormFieldLayoutDto convertToDtoForm(final FormFieldLayout fieldLayout) {
        if (fieldLayout != null) {
            return new FormFieldLayoutDto.Builder()
                    .id(fieldLayout.getId())
                    .formId(fieldLayout.getFormId())
                    .fieldType("0".equals(fieldLayout.getFieldType()) ? null : fieldLayout.getFieldType())
                    .viewConfig(FormFieldLayoutDto.parseToString(fieldLayout.getViewConfig()))
                    .otherProperties(FormFieldLayoutDto.parseToString(fieldLayout.getOtherProperties()))
                    .checked(FormFieldLayoutDto.parseToString(fieldLayout.getChecked()))
                    .build();
        } else {
            return null;
        }
    }


    /**
     * Module-level view. It matches convertToDtoForm but takes module in place of formId, so
     * formId and fieldId both stay null. The "0" field type is likewise turned into null.
     */
    public static FormFieldLayoutDto convertToDtoModule(final FormFieldLayout fieldLayout) {
        if (fieldLayout != null) {
            return new FormFieldLayoutDto.Builder()
                    .id(fieldLayout.getId())
                    .module(fieldLayout.getModule())
                    .fieldType("0".equals(fieldLayout.getFieldType()) ? null : fieldLayout.getFieldType())
                    .viewConfig(FormFieldLayoutDto.parseToString(fieldLayout.getViewConfig()))
                    .otherProperties(FormFieldLayoutDto.parseToString(fieldLayout.getOtherProperties()))
                    .checked(FormFieldLayoutDto.parseToString(fieldLayout.getChecked()))
                    .build();
        } else {
            return null;
        }
    }


    /**
     * Management view. Copies every field except fieldId, including all seven text blocks, each
     * normalized by parseToString, and applies the same "0"-to-null mapping of fieldType.
     */
    public static FormFieldLayoutDto convertToDtoManage(final FormFieldLayout fieldLayout) {
        if (fieldLayout != null) {
            return new FormFieldLayoutDto.Builder()
                    .id(fieldLayout.getId())
                    .formId(fieldLayout.getFormId())
                    .module(fieldLayout.getModule())
                    .fieldType("0".equals(fieldLayout.getFieldType()) ? null : fieldLayout.getFieldType())
                    .viewConfig(FormFieldLayoutDto.parseToString(fieldLayout.getViewConfig()))
                    .otherProperties(FormFieldLayoutDto.parseToString(fieldLayout.getOtherProperties()))
                    .allOtherProperties(FormFieldLayoutDto.parseToString(fieldLayout.getAllOtherProperties()))
                    .checked(FormFieldLayoutDto.parseToString(fieldLayout.getChecked()))
                    .fieldProperties(FormFieldLayoutDto.parseToString(fieldLayout.getFieldProperties()))
                    .allFieldProperties(FormFieldLayoutDto.parseToString(fieldLayout.getAllFieldProperties()))
                    .fieldChecked(FormFieldLayoutDto.parseToString(fieldLayout.getFieldChecked()))
                    .build();
        } else {
            return null;
        }
    }

    /**
     * Copies all twelve fields back into a FormFieldLayout through its Builder and normalizes the
     * seven text blocks with parseToString. fieldType is copied as is, with no reverse of the "0"
     * mapping. A DTO made by convertToDtoForm from an entity whose fieldType was "0" holds null,
     * so null is what lands in the new entity. Returns null for a null DTO.
     */
    public static FormFieldLayout convertToEntity(final FormFieldLayoutDto fieldLayoutDto) {
        if (fieldLayoutDto != null) {
            return new FormFieldLayout.Builder()
                    .id(fieldLayoutDto.getId())
                    .module(fieldLayoutDto.getModule())
                    .formId(fieldLayoutDto.getFormId())
                    .fieldId(fieldLayoutDto.getFieldId())
                    .fieldType(fieldLayoutDto.getFieldType())
                    .viewConfig(FormFieldLayoutDto.parseToString(fieldLayoutDto.getViewConfig()))
                    .otherProperties(FormFieldLayoutDto.parseToString(fieldLayoutDto.getOtherProperties()))
                    .allOtherProperties(FormFieldLayoutDto.parseToString(fieldLayoutDto.getAllOtherProperties()))
                    .checked(FormFieldLayoutDto.parseToString(fieldLayoutDto.getChecked()))
                    .fieldProperties(FormFieldLayoutDto.parseToString(fieldLayoutDto.getFieldProperties()))
                    .allFieldProperties(FormFieldLayoutDto.parseToString(fieldLayoutDto.getAllFieldProperties()))
                    .fieldChecked(FormFieldLayoutDto.parseToString(fieldLayoutDto.getFieldChecked()))
                    .build();
        } else {
            return null;
        }
    }


    @Deprecated
    public static JSONObject parseToJson(String item) {
        return new JSONObject();
    }

    @Deprecated
    public static JSONObject mergeConfig(Long fieldId, Map<String, JSONObject> fieldLayoutConfigMap, JSONObject sourceConfig) {

        return sourceConfig;

    }

    /**
     * Turns null and "" into null and returns anything else unchanged. isEmpty does not trim, so "
     * " stays " ". Every converter calls this on each text block, so the converted blocks never
     * carry an empty string.
     */
    public static String parseToString(String item) {
        if (StringUtils.isEmpty(item)) {
            return null;
        }
        return item;
    }
}

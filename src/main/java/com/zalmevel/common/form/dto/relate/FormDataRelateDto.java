/*
 * Moves data-relate settings between this DTO form and the FormDataRelateConfig entity. Toward the
 * entity, the structured relateField is flattened into a JSON string with
 * FormDataRelateFieldDto.convertToString, and its multiple flag is lifted into relateMultiple.
 * Toward the DTO, that string is parsed back with FormDataRelateFieldDto.convertToDto. The list
 * converters wrap the single ones and drop any element that converts to null.
 */
package com.zalmevel.common.form.dto.relate;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @description 数据关联配置数据传输对象
 *
 */
public class FormDataRelateDto implements Serializable {

    private static final long serialVersionUID = -3968253931817906740L;


    /**
     * 主键
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * 表单id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    /**
     * 字段id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long fieldId;

    /**
     * 关联字段配置
     */
    private FormDataRelateFieldDto relateField;

    /**
     * Ids are written to JSON as strings via ToStringSerializer, which keeps 64-bit values exact
     * in JavaScript; the same holds for formId and fieldId.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public FormDataRelateFieldDto getRelateField() {
        return relateField;
    }

    public void setRelateField(FormDataRelateFieldDto relateField) {
        this.relateField = relateField;
    }

    public static final class Builder {
        private Long id;
        private Long formId;
        private Long fieldId;
        private FormDataRelateFieldDto relateField;

        public Builder() {
        }

        public Builder id(Long id) {
            this.id = id;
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

        public Builder relateField(FormDataRelateFieldDto relateField) {
            this.relateField = relateField;
            return this;
        }

        public FormDataRelateDto build() {
            FormDataRelateDto formDataRelateDto = new FormDataRelateDto();
            formDataRelateDto.setId(this.id);
            formDataRelateDto.setFormId(this.formId);
            formDataRelateDto.setFieldId(this.fieldId);
            formDataRelateDto.setRelateField(this.relateField);
            return formDataRelateDto;
        }
    }

    /**
     * 配置数据传输转换为实体
     *
     * @param dto dto配置
     * @return 实体
     */
    public static FormDataRelateConfig convertToEntity(FormDataRelateDto dto) {
        // A DTO without a relateField yields null, so convertToEntityList silently omits it; an
        // entity is produced only when that nested field is present.
        if (dto != null && dto.getRelateField() != null) {
            // relateMultiple is true only when isMultiple is true, with null counting as false,
            // and isDelete is always set to false on the new entity.
            return new FormDataRelateConfig.Builder()
                    .id(dto.getId())
                    .formId(dto.getFormId())
                    .fieldId(dto.getFieldId())
                    .relateMultiple(dto.getRelateField() != null && dto.getRelateField().getIsMultiple() != null && dto.getRelateField().getIsMultiple())
                    .relateField(FormDataRelateFieldDto.convertToString(dto.getRelateField()))
                    .isDelete(false)
                    .build();
        }
        return null;
    }

    /**
     * list配置数据传输转换为实体
     *
     * @param dtoList dto配置
     * @return 实体
     */
    public static List<FormDataRelateConfig> convertToEntityList(List<FormDataRelateDto> dtoList) {
        // Always returns a new, non-null list: a null or empty input gives an empty list, and
        // three DTOs of which one lacks relateField give two entities.
        List<FormDataRelateConfig> configs = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(dtoList)) {
            dtoList.forEach(dto -> {
                FormDataRelateConfig relateConfig = convertToEntity(dto);
                if (relateConfig != null) {
                    configs.add(relateConfig);
                }
            });
        }
        return configs;
    }

    /**
     * 实体转换为数据传输配置
     *
     * @param config 实体配置
     * @return 数据传输对象
     */
    public static FormDataRelateDto convertToDto(FormDataRelateConfig config) {
        // relateMultiple and isDelete are not carried back; the multiple flag survives only inside
        // the parsed relateField, and a null or empty stored string leaves relateField null.
        if (config != null) {
            return new Builder()
                    .id(config.getId())
                    .formId(config.getFormId())
                    .fieldId(config.getFieldId())
                    .relateField(FormDataRelateFieldDto.convertToDto(config.getRelateField()))
                    .build();
        }
        return null;
    }

    /**
     * list实体转换为数据传输配置
     *
     * @param configList 实体配置
     * @return 数据传输对象
     */
    public static List<FormDataRelateDto> convertToDtoList(List<FormDataRelateConfig> configList) {
        // Never returns null; null entries in configList are skipped because convertToDto returns
        // null for them, so the result can be shorter than the input.
        List<FormDataRelateDto> dtoList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(configList)) {
            configList.forEach(config -> {
                FormDataRelateDto relateAttrDto = convertToDto(config);
                if (relateAttrDto != null) {
                    dtoList.add(relateAttrDto);
                }
            });
        }
        return dtoList;
    }
}

/*
 * Builds a light copy of a form field's metadata for transfer and JSON output. The static
 * converter reads a FormField, passes its values through the nested Builder and returns the
 * finished object; the list converter applies it to each element in order. The Builder keeps its
 * own copy of every property and writes them all onto a fresh instance only when build is called.
 * Nothing is shared between the Builder and earlier results except referenced objects such as the
 * sub-form. Long identifiers are written to JSON as strings.
 */
package com.zalmevel.common.form.dto.field.simple;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.subform.SubFormSimpleDto;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class FormFieldSimpleDto implements Serializable {
    private static final long serialVersionUID = -6809692093211637619L;

    /**
     * Written to JSON through its toString form, so clients receive the identifier as text rather
     * than a JSON number; convertToSimpleDtoBuilder also copies that text into customId.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    private String title;

    private String componentKey;

    private String dataKey;

    /**
     * Filled by convertToSimpleDtoBuilder with the id's decimal text, e.g. id 1024 gives customId
     * "1024".
     */
    private String customId;

    /**
     * Set to false on every object made by convertToSimpleDtoBuilder; other producers must set it
     * themselves, and a default-constructed instance holds null.
     */
    private Boolean isBusiness;

    private String browserModule;

    private String browserType;

    /**
     * Also serialized as a string, like id.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long dataTemplateId;

    private ModuleSource sourceModule;

    /**
     * Starts as an empty string rather than null, but setOtherProperties(null) or a Builder given
     * null replaces it with null.
     */
    private String otherProperties = "";

    /**
     * Primitive, so it defaults to false and can never be null, unlike deleteType.
     */
    private boolean isDelete;

    private Integer deleteType;

    private SubFormSimpleDto subForm;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public SubFormSimpleDto getSubForm() {
        return subForm;
    }

    public void setSubForm(SubFormSimpleDto subForm) {
        this.subForm = subForm;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public Boolean getIsBusiness() {
        return isBusiness;
    }

    public void setIsBusiness(Boolean isBusiness) {
        this.isBusiness = isBusiness;
    }

    public String getBrowserModule() {
        return browserModule;
    }

    public void setBrowserModule(String browserModule) {
        this.browserModule = browserModule;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public Long getDataTemplateId() {
        return dataTemplateId;
    }

    public void setDataTemplateId(Long dataTemplateId) {
        this.dataTemplateId = dataTemplateId;
    }

    public ModuleSource getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(ModuleSource sourceModule) {
        this.sourceModule = sourceModule;
    }

    public String getOtherProperties() {
        return otherProperties;
    }

    public void setOtherProperties(String otherProperties) {
        this.otherProperties = otherProperties;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }


    /**
     * Accumulates values in its own fields and copies them onto a new FormFieldSimpleDto in build;
     * each setter returns the same Builder so calls chain, and a later call for the same property
     * overwrites an earlier one.
     */
    public static final class Builder {
        private Long id;
        private String title;
        private String componentKey;
        private String dataKey;
        private SubFormSimpleDto subForm;
        private String customId;
        private Boolean isBusiness;
        private String browserModule;
        private String browserType;
        private Long dataTemplateId;
        private ModuleSource sourceModule;
        /**
         * Same empty-string default as the outer field, so an unset value still reaches the built
         * object as "".
         */
        private String otherProperties = "";
        private boolean isDelete;
        private Integer deleteType;

        /**
         * Private, so within the code shown only convertToSimpleDtoBuilder creates Builders.
         */
        private Builder() {
        }

        public Builder id(Long id) {
            this.id = id;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder componentKey(String componentKey) {
            this.componentKey = componentKey;
            return this;
        }

        public Builder dataKey(String dataKey) {
            this.dataKey = dataKey;
            return this;
        }

        public Builder subForm(SubFormSimpleDto subForm) {
            this.subForm = subForm;
            return this;
        }

        public Builder customId(String customId) {
            this.customId = customId;
            return this;
        }

        public Builder isBusiness(Boolean isBusiness) {
            this.isBusiness = isBusiness;
            return this;
        }

        public Builder browserModule(String browserModule) {
            this.browserModule = browserModule;
            return this;
        }

        public Builder browserType(String browserType) {
            this.browserType = browserType;
            return this;
        }

        public Builder dataTemplateId(Long dataTemplateId) {
            this.dataTemplateId = dataTemplateId;
            return this;
        }

        public Builder sourceModule(ModuleSource sourceModule) {
            this.sourceModule = sourceModule;
            return this;
        }

        public Builder otherProperties(String otherProperties) {
            this.otherProperties = otherProperties;
            return this;
        }

        public Builder isDelete(boolean isDelete) {
            this.isDelete = isDelete;
            return this;
        }

        public Builder deleteType(Integer deleteType) {
            this.deleteType = deleteType;
            return this;
        }

        /**
         * Creates a new instance on every call and copies all fourteen properties through the
         * setters; calling it twice gives two distinct objects that share the same
         * SubFormSimpleDto and ModuleSource references.
         */
        public FormFieldSimpleDto build() {
            FormFieldSimpleDto formFieldSimpleDto = new FormFieldSimpleDto();
            formFieldSimpleDto.setId(id);
            formFieldSimpleDto.setTitle(title);
            formFieldSimpleDto.setComponentKey(componentKey);
            formFieldSimpleDto.setDataKey(dataKey);
            formFieldSimpleDto.setSubForm(subForm);
            formFieldSimpleDto.setCustomId(customId);
            formFieldSimpleDto.setIsBusiness(isBusiness);
            formFieldSimpleDto.setBrowserModule(browserModule);
            formFieldSimpleDto.setBrowserType(browserType);
            formFieldSimpleDto.setDataTemplateId(dataTemplateId);
            formFieldSimpleDto.setSourceModule(sourceModule);
            formFieldSimpleDto.setOtherProperties(otherProperties);
            formFieldSimpleDto.setDelete(isDelete);
            formFieldSimpleDto.setDeleteType(deleteType);
            return formFieldSimpleDto;
        }
    }


    /**
     * Returns null for a null field. Otherwise it copies the field's values one for one, except
     * that the sub-form is converted through SubFormSimpleDto, customId is derived from the id and
     * isBusiness is fixed at false. The id must be non-null, because toString is called on it.
     */
    public static FormFieldSimpleDto convertToSimpleDtoBuilder(FormField field) {
        if (field != null) {
            return new Builder()
                    .id(field.getId())
                    .title(field.getTitle())
                    .componentKey(field.getComponentKey())
                    .dataKey(field.getDataKey())
                    .subForm(SubFormSimpleDto.convertToSimpleDtoBuilder(field.getSubForm()))
                    .customId(field.getId().toString())
                    .isBusiness(false)
                    .browserModule(field.getBrowserModule())
                    .browserType(field.getBrowserType())
                    .dataTemplateId(field.getDataTemplateId())
                    .sourceModule(field.getSourceModule())
                    .otherProperties(field.getOtherProperties())
                    .isDelete(field.isDelete())
                    .deleteType(field.getDeleteType())
                    .build();
        }
        return null;
    }


    /**
     * Null and empty input both yield a new empty list, never null. Otherwise the result is a new
     * ArrayList of the same size and order, and a null element in the input becomes a null entry
     * because convertToSimpleDtoBuilder returns null for it.
     */
    public static List<FormFieldSimpleDto> convertToSimpleDtoListBuilder(List<FormField> fieldList) {
        if (CollectionUtils.isNotEmpty(fieldList)) {
            List<FormFieldSimpleDto> list = new ArrayList<>();
            fieldList.forEach(item -> {
                list.add(convertToSimpleDtoBuilder(item));
            });
            return list;
        } else {
            return new ArrayList<>();
        }
    }

}

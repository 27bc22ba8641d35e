/*
 * Converts form-field metadata in both directions between one flat transfer object and two domain
 * shapes, SimpleFormField and FormField. The DTO keeps parent links as bare ids and the source
 * module as its enum constant name. Both reverse converters rebuild the enum with valueOf, and
 * conversion to FormField also wraps the parent ids in new Form and SubForm objects. No converter
 * fills subFields, and round trips lose data: formId and subFormTitle are not carried into
 * SimpleFormField, and complexId and isRequired are not carried into FormField. All Long ids are
 * serialized to JSON as strings.
 */
package com.zalmevel.common.form.dto.field.simple;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.subform.SubForm;

import java.io.Serializable;
import java.util.List;

public class SimpleFormFieldDto implements Serializable {
    private static final long serialVersionUID = 991980876493402277L;

    /**
     * Every Long field in this class uses ToStringSerializer, so JSON carries each of them as a
     * string.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long subFormId;

    /**
     * SimpleFormField does not hold this value; toSimpleFormFieldDto receives it as a parameter
     * and toSimpleFormField drops it.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    private String dataKey;

    private String columnName;

    private String componentKey;

    private String type;

    private Boolean single;

    /**
     * When converting from FormField it is taken from the linked complex field's id, and is null
     * when there is none; toFormField does not copy it back.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long complexId;

    /**
     * The SimpleFormField converter turns a null value into 0, while the FormField converter
     * copies it unchanged, so null can still appear here.
     */
    private Integer deleteType;

    private String browserModule;

    private String browserType;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long dataTemplateId;

    @JsonSerialize(using = ToStringSerializer.class)
    private Long sFormId;

    private String title;

    /**
     * Comes from the caller or from the FormField's linked sub-form; neither reverse converter
     * copies it.
     */
    private String subFormTitle;

    /**
     * Left null by the FormField converter, which does not read it.
     */
    private Boolean isRequired;

    /**
     * toFormField substitutes 0 when this is null.
     */
    private Double showOrder;

    /**
     * Not set by any converter in this class, so it stays null unless the caller sets it.
     */
    private List<SimpleFormFieldDto> subFields;

    /**
     * Holds the ModuleSource constant name, e.g. a constant X is stored as "X". Converting back
     * uses ModuleSource.valueOf, which throws IllegalArgumentException for a name that matches no
     * constant.
     */
    private String sourceModule;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getSingle() {
        return single;
    }

    public void setSingle(Boolean single) {
        this.single = single;
    }

    public Long getComplexId() {
        return complexId;
    }

    public void setComplexId(Long complexId) {
        this.complexId = complexId;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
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

    public Long getsFormId() {
        return sFormId;
    }

    public void setsFormId(Long sFormId) {
        this.sFormId = sFormId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubFormTitle() {
        return subFormTitle;
    }

    public void setSubFormTitle(String subFormTitle) {
        this.subFormTitle = subFormTitle;
    }

    public Boolean getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(Boolean required) {
        isRequired = required;
    }

    public Double getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Double showOrder) {
        this.showOrder = showOrder;
    }

    public List<SimpleFormFieldDto> getSubFields() {
        return subFields;
    }

    public void setSubFields(List<SimpleFormFieldDto> subFields) {
        this.subFields = subFields;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }
    

    /**
     * Copies a SimpleFormField field by field, so field must be non-null. formId and subFormTitle
     * come from the parameters rather than the field, and a null deleteType becomes 0, e.g. null
     * gives 0 while 2 stays 2.
     */
    public static SimpleFormFieldDto toSimpleFormFieldDto(SimpleFormField field, Long formId, String subFormTitle) {
        SimpleFormFieldDto dto = new SimpleFormFieldDto();
        dto.setId(field.getId());
        dto.setSubFormId(field.getSubFormId());
        dto.setFormId(formId);
        dto.setDataKey(field.getDataKey());
        dto.setColumnName(field.getColumnName());
        dto.setComponentKey(field.getComponentKey());
        dto.setType(field.getType());
        dto.setSingle(field.getSingle());
        dto.setComplexId(field.getComplexId());
        dto.setDeleteType(field.getDeleteType() == null ? 0 : field.getDeleteType());
        dto.setBrowserModule(field.getBrowserModule());
        dto.setBrowserType(field.getBrowserType());
        dto.setDataTemplateId(field.getDataTemplateId());
        dto.setsFormId(field.getsFormId());
        dto.setTitle(field.getTitle());
        dto.setSubFormTitle(subFormTitle);
        dto.setIsRequired(field.getIsRequired());
        dto.setShowOrder(field.getShowOrder());
        dto.setSourceModule(field.getSourceModule() == null ? null : field.getSourceModule().name());
        return dto;
    }

    /**
     * Reverses toSimpleFormFieldDto, but formId, subFormTitle and subFields are not copied.
     * deleteType is copied as is, so a null stays null here.
     */
    public static SimpleFormField toSimpleFormField(SimpleFormFieldDto field) {
        SimpleFormField simpleFormField = new SimpleFormField();
        simpleFormField.setId(field.getId());
        simpleFormField.setSubFormId(field.getSubFormId());
        simpleFormField.setDataKey(field.getDataKey());
        simpleFormField.setColumnName(field.getColumnName());
        simpleFormField.setComponentKey(field.getComponentKey());
        simpleFormField.setType(field.getType());
        simpleFormField.setSingle(field.getSingle());
        simpleFormField.setComplexId(field.getComplexId());
        simpleFormField.setDeleteType(field.getDeleteType());
        simpleFormField.setBrowserModule(field.getBrowserModule());
        simpleFormField.setBrowserType(field.getBrowserType());
        simpleFormField.setDataTemplateId(field.getDataTemplateId());
        simpleFormField.setsFormId(field.getsFormId());
        simpleFormField.setTitle(field.getTitle());
        simpleFormField.setIsRequired(field.getIsRequired());
        simpleFormField.setShowOrder(field.getShowOrder());
        simpleFormField.setSourceModule(field.getSourceModule() == null ? null : ModuleSource.valueOf(field.getSourceModule()));
        return simpleFormField;
    }

    /**
     * Copies the scalar properties, then reads ids and the sub-form title from the linked Form,
     * SubForm and complex field when each is present. A missing link leaves its id null, and
     * isRequired is never read.
     */
    public static SimpleFormFieldDto toSimpleFormFieldDto(FormField formField) {
        SimpleFormFieldDto dto = new SimpleFormFieldDto();
        dto.setId(formField.getId());
        dto.setDataKey(formField.getDataKey());
        dto.setColumnName(formField.getColumnName());
        dto.setComponentKey(formField.getComponentKey());
        dto.setType(formField.getType());
        dto.setBrowserModule(formField.getBrowserModule());
        dto.setBrowserType(formField.getBrowserType());
        dto.setDataTemplateId(formField.getDataTemplateId());
        dto.setsFormId(formField.getsFormId());
        dto.setTitle(formField.getTitle());
        dto.setShowOrder(formField.getShowOrder());
        dto.setSourceModule(formField.getSourceModule() == null ? null : formField.getSourceModule().name());
        dto.setSingle(formField.getSingle());
        dto.setComplexId(formField.getComplexField() == null ? null : formField.getComplexField().getId());
        dto.setDeleteType(formField.getDeleteType());
        // Only the id of the linked form is kept, not the form object itself.
        if (formField.getForm() != null) {
            dto.setFormId(formField.getForm().getId());
        }
        if (formField.getSubForm() != null) {
            dto.setSubFormId(formField.getSubForm().getId());
            dto.setSubFormTitle(formField.getSubForm().getTitle());
        }
        if (formField.getComplexField() != null) {
            dto.setComplexId(formField.getComplexField().getId());
        }
        return dto;
    }

    /**
     * Builds a new FormField whose parent links are new Form and SubForm objects built from the id
     * alone. Each one is created only when that id is non-null, so the caller gets id-only parents
     * rather than the original objects.
     */
    public static FormField toFormField(SimpleFormFieldDto field) {
        FormField formField = new FormField();
        formField.setId(field.getId());
        formField.setDataKey(field.getDataKey());
        formField.setColumnName(field.getColumnName());
        formField.setComponentKey(field.getComponentKey());
        formField.setType(field.getType());
        formField.setSingle(field.getSingle());
        formField.setDeleteType(field.getDeleteType());
        formField.setBrowserModule(field.getBrowserModule());
        formField.setBrowserType(field.getBrowserType());
        formField.setDataTemplateId(field.getDataTemplateId());
        formField.setsFormId(field.getsFormId());
        formField.setTitle(field.getTitle());
        // The conditional promotes both branches to double, so a null showOrder becomes 0.0 and
        // any other value passes through unchanged.
        formField.setShowOrder(field.getShowOrder() != null ? field.getShowOrder() : 0);
        formField.setSourceModule(field.getSourceModule() == null ? null : ModuleSource.valueOf(field.getSourceModule()));
        if (field.getFormId() != null) {
            formField.setForm(new Form(field.getFormId()));
        }
        if (field.getSubFormId() != null) {
            formField.setSubForm(new SubForm(field.getSubFormId()));
        }
        return formField;
    }

}

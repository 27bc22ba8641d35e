/*
 * Carries one form-data validation rule in and out of JSON and converts it into the persistent
 * FormDataValidate through buildFormDataValidate. ToStringSerializer makes Jackson write id and
 * formId as JSON strings, while creator stays a plain JSON number. Nested check fields arrive as
 * ValidationFieldDto objects and are converted one by one with their own buildValidationField.
 * Every other field is copied straight across, with module landing in the entity's moduleName.
 */
package com.zalmevel.common.form.setting.validate.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.setting.validate.enums.RemindEnum;
import com.zalmevel.common.form.setting.validate.enums.SubFormValidateMethodEnum;
import com.zalmevel.common.form.setting.validate.enums.TreatmentMethodEnum;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.form.setting.validate.po.ValidationField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FormDataValidateDto implements Serializable {

    private static final long serialVersionUID = 1968254553500327907L;

    @JsonSerialize(using= ToStringSerializer.class)
    private Long id;

    @JsonSerialize(using= ToStringSerializer.class)
    private Long formId;

    private TreatmentMethodEnum treatmentMethod;
    private RemindEnum remindTime;
    private String taggingColour;
    /**
     * Elements must be non-null, since conversion calls buildValidationField on each one in list
     * order.
     */
    private List<ValidationFieldDto> checkFields;

    /**
     * The one field stored under another name in the entity, where it becomes moduleName.
     */
    private String module;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    private String helpContent;

    private SubFormValidateMethodEnum subFieldCheckType;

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

    public TreatmentMethodEnum getTreatmentMethod() {
        return treatmentMethod;
    }

    public void setTreatmentMethod(TreatmentMethodEnum treatmentMethod) {
        this.treatmentMethod = treatmentMethod;
    }

    public RemindEnum getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(RemindEnum remindTime) {
        this.remindTime = remindTime;
    }

    public String getTaggingColour() {
        return taggingColour;
    }

    public void setTaggingColour(String taggingColour) {
        this.taggingColour = taggingColour;
    }

    public List<ValidationFieldDto> getCheckFields() {
        return checkFields;
    }

    public void setCheckFields(List<ValidationFieldDto> checkFields) {
        this.checkFields = checkFields;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getHelpContent() {
        return helpContent;
    }

    public void setHelpContent(String helpContent) {
        this.helpContent = helpContent;
    }

    public SubFormValidateMethodEnum getSubFieldCheckType() {
        return subFieldCheckType;
    }

    public void setSubFieldCheckType(SubFormValidateMethodEnum subFieldCheckType) {
        this.subFieldCheckType = subFieldCheckType;
    }

    /**
     * Builds a fresh entity on every call and copies each DTO field into it, so changing the DTO
     * afterwards does not alter an entity already built. The entity's tenantKey and deleteType are
     * not set here and keep whatever the new entity starts with.
     */
    public FormDataValidate buildFormDataValidate() {
        FormDataValidate formDataValidate = new FormDataValidate();
        formDataValidate.setFormId(formId);
        formDataValidate.setId(id);
        // A null or empty list leaves the entity's checkFields null rather than an empty list, so
        // code reading the built entity has to allow for null.
        if (checkFields != null && checkFields.size() > 0) {
            // This local list shadows the field, which is why the loop names this.checkFields. Two
            // DTO entries, for example, yield a two-element ValidationField list in the same
            // order.
            List<ValidationField> checkFields = new ArrayList<>();
            for (ValidationFieldDto checkField : this.checkFields) {
                checkFields.add(checkField.buildValidationField());
            }
            formDataValidate.setCheckFields(checkFields);
        }
        formDataValidate.setCreateTime(createTime);
        formDataValidate.setUpdateTime(updateTime);
        formDataValidate.setModuleName(module);
        formDataValidate.setRemindTime(remindTime);
        formDataValidate.setHelpContent(helpContent);
        formDataValidate.setSubFieldCheckType(subFieldCheckType);
        formDataValidate.setTaggingColour(taggingColour);
        formDataValidate.setCreator(creator);
        formDataValidate.setTreatmentMethod(treatmentMethod);
        return formDataValidate;
    }
}

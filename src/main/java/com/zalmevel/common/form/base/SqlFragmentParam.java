/*
 * Carries the inputs for one SqlFragment call: the custom method name, required by the only
 * constructor, plus optional form data, field, option, employee and table field values that
 * callers set as needed. Every field is public and also has a getter and setter, so values can be
 * read either way.
 */
package com.zalmevel.common.form.base;

import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.List;

public class SqlFragmentParam implements Serializable {
    private static final long serialVersionUID = -3829906693877273163L;

    public String method; // 调用SqlFragment的自定义方法名
    /**
     * Exposed as bean property physical through isPhysical and setPhysical; defaults to false.
     */
    public boolean isPhysical;  // 是否是物理表
    public Long formDataId;
    public Long fieldId;
    public String optionId;
    public SimpleEmployee employee;
    public FormTableField formTableField;
    /**
     * The single fieldId and formTableField and these lists are separate values; nothing here
     * keeps them in step.
     */
    public List<Long> fieldIds;
    public List<FormTableField> formTableFields;




    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance starts
     * with a method name.
     */
    public SqlFragmentParam(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isPhysical() {
        return isPhysical;
    }

    public void setPhysical(boolean physical) {
        isPhysical = physical;
    }

    public Long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
    }

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public SimpleEmployee getEmployee() {
        return employee;
    }

    public void setEmployee(SimpleEmployee employee) {
        this.employee = employee;
    }

    public FormTableField getFormTableField() {
        return formTableField;
    }

    public void setFormTableField(FormTableField formTableField) {
        this.formTableField = formTableField;
    }

    public List<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public List<FormTableField> getFormTableFields() {
        return formTableFields;
    }

    public void setFormTableFields(List<FormTableField> formTableFields) {
        this.formTableFields = formTableFields;
    }
}

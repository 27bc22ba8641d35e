/*
 * A form component that stores sformId, a form name, lists of field ids and column fields, an
 * all-data flag and an add-for-relation flag. It reports its type as ComponentType.FormComponent,
 * and its getters and setters store and return values as given, without copies or checks.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class FormComponent extends RelateComponent {

    private static final long serialVersionUID = 5761030484716137410L;

    /**
     * Jackson and fastjson both write sformId as a string, so ids above 2^53 keep every digit in
     * JavaScript clients.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @JSONField(serializeUsing= com.alibaba.fastjson.serializer.ToStringSerializer.class)
    private Long sformId;

    private String formName;

    private List<String> fieldIds;

    private List<String> columnFields;

    /**
     * With no default, getIsAllFormData returns null until set, so callers see three states.
     */
    private Boolean isAllFormData;

    /**
     * Starts false, unlike the other Boolean field, which starts null.
     */
    @ApiModelProperty("字段-是否是新增")
    private Boolean isAddForRelation = false;

    public Boolean getIsAddForRelation() {
        return isAddForRelation;
    }

    public void setIsAddForRelation(Boolean addForRelation) {
        isAddForRelation = addForRelation;
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.FormComponent;
    }

    public Long getSformId() {
        return sformId;
    }

    public void setSformId(Long sformId) {
        this.sformId = sformId;
    }

    public List<String> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<String> fieldIds) {
        this.fieldIds = fieldIds;
    }

    /**
     * Overrides the parent's accessors but keeps the name in this class's own field.
     */
    @Override
    public String getFormName() {
        return formName;
    }

    @Override
    public void setFormName(String formName) {
        this.formName = formName;
    }

	public List<String> getColumnFields() {
		return columnFields;
	}

	public void setColumnFields(List<String> columnFields) {
		this.columnFields = columnFields;
	}

	public Boolean getIsAllFormData() {
		return isAllFormData;
	}

	public void setIsAllFormData(Boolean isAllFormData) {
		this.isAllFormData = isAllFormData;
	}
}

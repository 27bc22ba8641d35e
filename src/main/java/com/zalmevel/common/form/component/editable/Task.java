/*
 * Configures a task relation field as a RelateComponent. It adds whether all form data is included
 * (false by default), whether the relation adds new entries (true by default), and an sformId
 * string.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

/**@Description: 任务
 */
public class Task extends RelateComponent {
    private static final long serialVersionUID = 3933124681967219822L;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Task;
    }

    private Boolean isAllFormData = false;
    @ApiModelProperty(value = "字段-是否是新增")
    private Boolean isAddForRelation = true;
    private String sformId;

    /**
     * These accessors drop the "is" prefix, so bean-based mappers expose the property as
     * allFormData, unlike isAddForRelation below.
     */
    public Boolean getAllFormData() {
        return isAllFormData;
    }

    public void setAllFormData(Boolean allFormData) {
        isAllFormData = allFormData;
    }

    public Boolean getIsAddForRelation() {
        return isAddForRelation;
    }

    public void setIsAddForRelation(Boolean isAddForRelation) {
        this.isAddForRelation = isAddForRelation;
    }

    public String getSformId() {
        return sformId;
    }

    public void setSformId(String sformId) {
        this.sformId = sformId;
    }
}

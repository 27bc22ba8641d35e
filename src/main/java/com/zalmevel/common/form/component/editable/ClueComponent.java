/*
 * Declares a lead-relation field on the related-component base, adding two flags and reporting the
 * ClueComponent type key.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

/**
 * 线索组件
 */
public class ClueComponent extends RelateComponent {
    private static final long serialVersionUID = 2809583839693743883L;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.ClueComponent;
    }

    /**
     * Defaults to false; the setter's parameter is named allFormData but writes this field.
     */
    private Boolean isAllFormData = false;

    /**
     * Defaults to true until set otherwise.
     */
    @ApiModelProperty(value = "字段-是否是新增")
    private Boolean isAddForRelation = true;


    public Boolean getIsAllFormData() {
        return isAllFormData;
    }

    public void setIsAllFormData(Boolean allFormData) {
        isAllFormData = allFormData;
    }

    public Boolean getIsAddForRelation() {
        return isAddForRelation;
    }

    public void setIsAddForRelation(Boolean addForRelation) {
        isAddForRelation = addForRelation;
    }
}

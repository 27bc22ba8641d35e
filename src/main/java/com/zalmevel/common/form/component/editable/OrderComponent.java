/*
 * Configures a relation-type field. Beyond the component type, it adds two flags: whether all form
 * data is included, which is off by default, and whether adding is allowed for the relation, which
 * is on by default.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

public class OrderComponent extends RelateComponent {
    @Override
    public ComponentType getComponentKey() {
        return ComponentType.OrderComponent;
    }

    private static final long serialVersionUID = 1476676876025562259L;
    /**
     * Boxed Boolean defaulting to false, so it reads false unless set, but a setter can still
     * store null.
     */
    private Boolean isAllFormData = false;
    @ApiModelProperty("字段-是否是新增")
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

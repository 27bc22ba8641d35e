/*
 * Describes a relation field that reports ComponentType.RelateODoc as its key and carries one flag
 * beyond what RelateComponent holds.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RelateODoc extends RelateComponent {

    /**
     * Starts false, where QuoteComponent and RelateTag start the same flag as true.
     */
    @ApiModelProperty(value = "字段-是否是新增")
    private Boolean isAddForRelation = false;

    private static final long serialVersionUID = 5691298064634302788L;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.RelateODoc;
    }
}

/*
 * Describes a tag relation field that reports ComponentType.RelateTag as its key and adds a
 * selection range, defaulting to 'common', and an add flag that starts true.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * 标签组件
 */
@Getter
@Setter
public class RelateTag extends RelateComponent {

    private static final long serialVersionUID = -5852609535307878309L;

    @ApiModelProperty(value = "标签选择范围")
    private String range = "common";

    @ApiModelProperty(value = "字段-是否是新增")
    private Boolean isAddForRelation = true;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.RelateTag;
    }

}

/*
 * Represents a frame layout control that adds no fields of its own and turns off the inherited
 * describe type and position.
 */
package com.zalmevel.common.form.dto.field.panel;

import com.zalmevel.common.form.dto.field.FormFieldDto;

import io.swagger.annotations.ApiModel;

/**
 * @description 框架布局控件类型
 */
@ApiModel("框架类型组件")
public class FrameFieldDto extends FormFieldDto {

    private static final long serialVersionUID = -7929969082691203712L;

    /**
     * Always null; the setters below discard their argument.
     */
    @Override
    public String getDescribeType() {
        return null;
    }

    @Override
    public void setDescribeType(String describeType) {

    }

    @Override
    public String getDescribePosition() {
        return null;
    }

    @Override
    public void setDescribePosition(String describePosition) {

    }
}

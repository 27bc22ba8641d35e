/*
 * Describes a divider line control with a line type and a colour, both stored as plain strings
 * without validation.
 */
package com.zalmevel.common.form.dto.field.panel;

import com.zalmevel.common.form.dto.field.FormFieldDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @description 分割线控件类型
 */
@ApiModel("分割线控件类型")
public class LineFieldDto extends FormFieldDto {

    private static final long serialVersionUID = -7929969082691203712L;

    /**
     * <p> 新版类型
     */
    @ApiModelProperty("字段-新版类型")
    private String lineType;

    /**
     * <p> 颜色
     */
    @ApiModelProperty("字段-颜色")
    private String color;

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Describe type and position are turned off here: both getters return null and both setters
     * ignore their argument, so a value set on a line is lost and never read back.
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

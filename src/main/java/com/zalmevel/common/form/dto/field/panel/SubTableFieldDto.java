/*
 * Marks a sub-table control; it adds nothing beyond the inherited FormFieldDto state and a
 * serialization version id.
 */
package com.zalmevel.common.form.dto.field.panel;

import com.zalmevel.common.form.dto.field.FormFieldDto;

import io.swagger.annotations.ApiModel;

/**
 * @description 子表控件类型
 */
@ApiModel("子表控件类型")
public class SubTableFieldDto extends FormFieldDto {

    private static final long serialVersionUID = -7929969082691203712L;
}

package com.zalmevel.common.form.dto.field.panel;

import com.zalmevel.common.form.dto.field.FormFieldDto;

/**
 * Settings of a button control.
 */
public class ButtonFieldDto extends FormFieldDto {
}

package com.zalmevel.common.form.dto.field;

/**
 * Settings of a switch field.
 */
public class SwitchFieldDto extends FormFieldDto {
}

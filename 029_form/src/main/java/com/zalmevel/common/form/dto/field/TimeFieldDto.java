package com.zalmevel.common.form.dto.field;

/**
 * Settings of a time field.
 */
public class TimeFieldDto extends FormFieldDto {
}

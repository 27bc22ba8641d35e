package com.zalmevel.common.form.dto.field;

/**
 * Settings of a date interval field.
 */
public class DateIntervalFieldDto extends FormFieldDto {
}

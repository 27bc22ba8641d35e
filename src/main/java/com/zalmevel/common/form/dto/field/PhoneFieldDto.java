package com.zalmevel.common.form.dto.field;

/**
 * Settings of a phone field.
 */
public class PhoneFieldDto extends FormFieldDto {
}

package com.zalmevel.common.form.dto.field;

/**
 * Settings of a mobile phone field.
 */
public class MobileFieldDto extends FormFieldDto {
}

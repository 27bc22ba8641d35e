package com.zalmevel.common.form.dto.field;

/**
 * Settings of an ID card field.
 */
public class IdCardFieldDto extends FormFieldDto {
}

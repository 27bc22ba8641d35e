package com.zalmevel.common.form.dto.field;

/**
 * Settings of a multi-type field.
 */
public class MultiTypeFieldDto extends FormFieldDto {
}

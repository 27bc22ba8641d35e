package com.zalmevel.common.form.dto.field;

/**
 * Settings of a system (base) field.
 */
public class SystemFieldDto extends FormFieldDto {
}

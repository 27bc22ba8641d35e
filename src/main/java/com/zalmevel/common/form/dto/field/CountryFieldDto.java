package com.zalmevel.common.form.dto.field;

/**
 * Settings of a country field.
 */
public class CountryFieldDto extends FormFieldDto {
}

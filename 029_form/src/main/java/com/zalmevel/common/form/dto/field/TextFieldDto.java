package com.zalmevel.common.form.dto.field;

/**
 * Settings of a single-line text field.
 */
public class TextFieldDto extends FormFieldDto {
}

package com.zalmevel.common.form.dto.field;

/**
 * Settings of a combo select field.
 */
public class ComboSelectFieldDto extends FormFieldDto {
}

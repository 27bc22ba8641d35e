package com.zalmevel.common.form.dto.field;

/**
 * Settings of a tree select field.
 */
public class TreeFieldDto extends FormFieldDto {
}

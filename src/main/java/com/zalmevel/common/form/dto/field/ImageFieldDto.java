package com.zalmevel.common.form.dto.field;

/**
 * Settings of an image field.
 */
public class ImageFieldDto extends FormFieldDto {
}

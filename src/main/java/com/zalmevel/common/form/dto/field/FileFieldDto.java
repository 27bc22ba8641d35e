package com.zalmevel.common.form.dto.field;

/**
 * Settings of a file (attachment) field.
 */
public class FileFieldDto extends FormFieldDto {
}

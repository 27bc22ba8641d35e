package com.zalmevel.common.form.dto.field;

/**
 * Settings of a driving record field.
 */
public class DrivingRecordFieldDto extends FormFieldDto {
}

package com.zalmevel.common.form.dto.field;

/**
 * Settings of a mobile interaction field.
 */
public class MobileInteractionFieldDto extends FormFieldDto {
}

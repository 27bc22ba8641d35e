package com.zalmevel.common.form.dto.field;

/**
 * Settings of a cash book field.
 */
public class CashBookFieldDto extends FormFieldDto {
}

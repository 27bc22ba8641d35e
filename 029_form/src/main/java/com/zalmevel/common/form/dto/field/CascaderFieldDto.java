package com.zalmevel.common.form.dto.field;

/**
 * Settings of a cascader field.
 */
public class CascaderFieldDto extends FormFieldDto {
}

package com.zalmevel.common.form.dto.field.panel;

import com.zalmevel.common.form.dto.field.FormFieldDto;

/**
 * Settings of a paragraph (description) control.
 */
public class DescribeFieldDto extends FormFieldDto {
}

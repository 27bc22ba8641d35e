package com.zalmevel.common.form.dto.field;

/**
 * Settings of a data source field.
 */
public class DataSourceFieldDto extends FormFieldDto {
}

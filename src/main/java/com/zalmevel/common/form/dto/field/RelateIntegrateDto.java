package com.zalmevel.common.form.dto.field;

/**
 * Settings of a relate-integrate field.
 */
public class RelateIntegrateDto extends BaseRelateFieldDto {
}

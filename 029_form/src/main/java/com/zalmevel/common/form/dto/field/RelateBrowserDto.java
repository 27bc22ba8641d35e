package com.zalmevel.common.form.dto.field;

/**
 * Settings of a relate-browser field.
 */
public class RelateBrowserDto extends BaseRelateFieldDto {
}

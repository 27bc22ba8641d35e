package com.zalmevel.common.form.dto.field;

/**
 * Settings of a relate-tag field.
 */
public class RelateTagDto extends BaseRelateFieldDto {
}

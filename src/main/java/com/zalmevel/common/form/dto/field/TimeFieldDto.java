/*
 * Extends FormFieldDto with a format string, stored as given without any check of its pattern.
 */
package com.zalmevel.common.form.dto.field;

/**
 * Settings of a time field.
 */
public class TimeFieldDto extends FormFieldDto {

    private String format;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}

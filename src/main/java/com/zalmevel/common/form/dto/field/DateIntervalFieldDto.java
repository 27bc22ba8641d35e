/*
 * Extends FormFieldDto with two DateFieldDto settings, one for each end of the interval. Nothing
 * here links the two or checks their order.
 */
package com.zalmevel.common.form.dto.field;

/**
 * Settings of a date interval field.
 */
public class DateIntervalFieldDto extends FormFieldDto {

    private DateFieldDto start;

    private DateFieldDto end;

    public DateFieldDto getStart() {
        return start;
    }

    public void setStart(DateFieldDto start) {
        this.start = start;
    }

    public DateFieldDto getEnd() {
        return end;
    }

    public void setEnd(DateFieldDto end) {
        this.end = end;
    }
}

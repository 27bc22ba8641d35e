/*
 * Extends FormFieldDto with a list of options; the list reference is stored and returned as given,
 * so it may be null or shared.
 */
package com.zalmevel.common.form.dto.field;

import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import java.util.List;

/**
 * Settings of a switch field.
 */
public class SwitchFieldDto extends FormFieldDto {

    private List<FieldOptionDto> options;

    public List<FieldOptionDto> getOptions() {
        return options;
    }

    public void setOptions(List<FieldOptionDto> options) {
        this.options = options;
    }
}

/*
 * Extends FormFieldDto with a list of options and a layout string for them. The setters store
 * references as given, so the option list is shared with the caller and may be null.
 */
package com.zalmevel.common.form.dto.field;

import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import java.util.List;

/**
 * Settings of a multi-type field.
 */
public class MultiTypeFieldDto extends FormFieldDto {

    private List<FieldOptionDto> options;

    private String optionLayout;

    public List<FieldOptionDto> getOptions() {
        return options;
    }

    public void setOptions(List<FieldOptionDto> options) {
        this.options = options;
    }

    public String getOptionLayout() {
        return optionLayout;
    }

    public void setOptionLayout(String optionLayout) {
        this.optionLayout = optionLayout;
    }
}

package com.zalmevel.common.form.dto.field.option;

import java.io.Serializable;

/**
 * How often the options of a field are chosen and by whom: the option ids (comma separated), the
 * times and the operators of one stored value.
 */
public class FieldOptionNumberDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String optionId;

    private String times;

    private String operator;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}

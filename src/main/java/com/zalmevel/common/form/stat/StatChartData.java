package com.zalmevel.common.form.stat;

import java.io.Serializable;

/** One point of the data trend of a form: a date and the rows created on it. */
public class StatChartData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

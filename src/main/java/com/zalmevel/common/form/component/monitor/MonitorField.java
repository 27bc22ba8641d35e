/*
 * Serializable bean for a field that a monitor control watches. It has seven properties, six plain
 * Strings and a list of nested MonitorField entries. Each has a getter and setter that stores or
 * returns the value as given, with no parsing or checks. Because monitorFields holds the same
 * type, one instance can carry a tree of watched fields.
 */
package com.zalmevel.common.form.component.monitor;

import java.util.List;

import java.io.Serializable;

/**
 * Field a monitor control watches.
 */
public class MonitorField implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;

    private String value;

    private String monitorType;

    private String start;

    private String end;

    private String vacation;

    /**
     * Child entries of the same type, null until set, since no default list is given.
     */
    private List<MonitorField> monitorFields;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(String monitorType) {
        this.monitorType = monitorType;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getVacation() {
        return vacation;
    }

    public void setVacation(String vacation) {
        this.vacation = vacation;
    }

    public List<MonitorField> getMonitorFields() {
        return monitorFields;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show through here.
     */
    public void setMonitorFields(List<MonitorField> monitorFields) {
        this.monitorFields = monitorFields;
    }
}

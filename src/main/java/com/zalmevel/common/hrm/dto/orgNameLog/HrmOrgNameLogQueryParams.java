/*
 * Holds a Long id and a date, with chaining setters that return this.
 */
package com.zalmevel.common.hrm.dto.orgNameLog;

public class HrmOrgNameLogQueryParams {

    /**
     * Kept as a String; nothing here parses or checks its format.
     */
    private String date;
    private Long id;

    public String getDate() {
        return date;
    }

    public HrmOrgNameLogQueryParams setDate(String date) {
        this.date = date;
        return this;
    }

    public Long getId() {
        return id;
    }

    public HrmOrgNameLogQueryParams setId(Long id) {
        this.id = id;
        return this;
    }
}

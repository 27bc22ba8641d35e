/*
 * Holds five row counts as boxed Long values in a serializable bean with no logic: today,
 * yesterday, week, month and total.
 */
package com.zalmevel.common.form.stat;

import java.io.Serializable;

/** Counts of a form data rows by creation date. */
public class FormDataDateCount implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * All five are boxed and start null rather than 0, so a count never set reads as null, and
     * unboxing it to a long throws NullPointerException.
     */
    private Long today;
    private Long yesterday;
    private Long week;
    private Long month;
    private Long total;

    public Long getToday() {
        return today;
    }

    public void setToday(Long today) {
        this.today = today;
    }

    public Long getYesterday() {
        return yesterday;
    }

    public void setYesterday(Long yesterday) {
        this.yesterday = yesterday;
    }

    public Long getWeek() {
        return week;
    }

    public void setWeek(Long week) {
        this.week = week;
    }

    public Long getMonth() {
        return month;
    }

    public void setMonth(Long month) {
        this.month = month;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }
}

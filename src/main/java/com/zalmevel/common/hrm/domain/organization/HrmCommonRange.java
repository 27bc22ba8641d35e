package com.zalmevel.common.hrm.domain.organization;

import java.io.Serializable;

/**
 * A range of values (security levels, dates) from from to to; either end may be open (null).
 */
public class HrmCommonRange<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T from;
    private T to;

    public HrmCommonRange() {
    }

    public HrmCommonRange(T from, T to) {
        this.from = from;
        this.to = to;
    }

    public T getFrom() {
        return from;
    }

    public HrmCommonRange<T> setFrom(T from) {
        this.from = from;
        return this;
    }

    public T getTo() {
        return to;
    }

    public HrmCommonRange<T> setTo(T to) {
        this.to = to;
        return this;
    }
}

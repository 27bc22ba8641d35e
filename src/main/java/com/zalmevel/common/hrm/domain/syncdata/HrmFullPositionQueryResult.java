/*
 * Carries the answer of a paged query for HrmFullPositionBean rows: the current page, a status
 * flag, the total count, the rows and a message. Each setter returns this object for chaining.
 */
package com.zalmevel.common.hrm.domain.syncdata;

import java.util.List;

public class HrmFullPositionQueryResult {

    private Integer current;

    public Integer getCurrent() {
        return current;
    }

    public HrmFullPositionQueryResult setCurrent(Integer current) {
        this.current = current;
        return this;
    }

    /**
     * A primitive, so getStatus returns false on a new result until it is set to true.
     */
    private boolean status;

    public boolean getStatus() {
        return status;
    }

    public HrmFullPositionQueryResult setStatus(boolean status) {
        this.status = status;
        return this;
    }

    /**
     * Boxed like current, so both stay null until set, and unboxing either one while null throws.
     */
    private Long total;

    public Long getTotal() {
        return total;
    }

    public HrmFullPositionQueryResult setTotal(Long total) {
        this.total = total;
        return this;
    }

    private List<HrmFullPositionBean> data;
    private String msg;

    public List<HrmFullPositionBean> getData() {
        return data;
    }

    public HrmFullPositionQueryResult setData(List<HrmFullPositionBean> data) {
        this.data = data;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public HrmFullPositionQueryResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}

/*
 * Carries the answer of a paged query for HrmFullOrgBean rows: a status flag and message, the
 * current page, the total count and the rows. Every setter returns this object, so a result is
 * filled in one chain.
 */
package com.zalmevel.common.hrm.domain.syncdata;

import java.util.List;

public class HrmFullOrgQueryResult {

    private Integer current;
    private String msg;
    /**
     * A primitive, so a new result reads false until setStatus(true) is called.
     */
    private boolean status;

    public Integer getCurrent() {
        return current;
    }

    public HrmFullOrgQueryResult setCurrent(Integer current) {
        this.current = current;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public HrmFullOrgQueryResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public boolean getStatus() {
        return status;
    }

    public HrmFullOrgQueryResult setStatus(boolean status) {
        this.status = status;
        return this;
    }

    /**
     * Boxed, so it stays null until set, unlike the primitive status field.
     */
    private Long total;

    public Long getTotal() {
        return total;
    }

    public HrmFullOrgQueryResult setTotal(Long total) {
        this.total = total;
        return this;
    }

    private List<HrmFullOrgBean> data;

    public List<HrmFullOrgBean> getData() {
        return data;
    }

    public HrmFullOrgQueryResult setData(List<HrmFullOrgBean> data) {
        this.data = data;
        return this;
    }
}

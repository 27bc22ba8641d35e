package com.zalmevel.common.hrm.domain.syncdata;

public class HrmFullPositionQueryResult {

    private Integer current;

    public Integer getCurrent() {
        return current;
    }

    public HrmFullPositionQueryResult setCurrent(Integer current) {
        this.current = current;
        return this;
    }

    private boolean status;

    public boolean getStatus() {
        return status;
    }

    public HrmFullPositionQueryResult setStatus(boolean status) {
        this.status = status;
        return this;
    }
}

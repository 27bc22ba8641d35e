package com.zalmevel.common.hrm.domain.cardauth;

public class EmpOpenaccessLink {

    private Long cid;
    private Long pid;

    public Long getCid() {
        return cid;
    }

    public EmpOpenaccessLink setCid(Long cid) {
        this.cid = cid;
        return this;
    }

    public Long getPid() {
        return pid;
    }

    public EmpOpenaccessLink setPid(Long pid) {
        this.pid = pid;
        return this;
    }
}

package com.zalmevel.common.hrm.entity.department;

public class HrmDepartLink {

    private Long cid;
    private Long pid;

    public Long getCid() {
        return cid;
    }

    public HrmDepartLink setCid(Long cid) {
        this.cid = cid;
        return this;
    }

    public Long getPid() {
        return pid;
    }

    public HrmDepartLink setPid(Long pid) {
        this.pid = pid;
        return this;
    }
}

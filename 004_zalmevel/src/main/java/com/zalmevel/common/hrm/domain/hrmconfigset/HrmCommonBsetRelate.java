package com.zalmevel.common.hrm.domain.hrmconfigset;

public class HrmCommonBsetRelate {

    private Long relateId;
    private Object relateType;

    public Long getRelateId() {
        return relateId;
    }

    public HrmCommonBsetRelate setRelateId(Long relateId) {
        this.relateId = relateId;
        return this;
    }

    public Object getRelateType() {
        return relateType;
    }

    public HrmCommonBsetRelate setRelateType(Object relateType) {
        this.relateType = relateType;
        return this;
    }
}

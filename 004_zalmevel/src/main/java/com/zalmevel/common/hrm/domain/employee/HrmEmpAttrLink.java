package com.zalmevel.common.hrm.domain.employee;

public class HrmEmpAttrLink {

    private Long attrId;

    public Long getAttrId() {
        return attrId;
    }

    public HrmEmpAttrLink setAttrId(Long attrId) {
        this.attrId = attrId;
        return this;
    }
}

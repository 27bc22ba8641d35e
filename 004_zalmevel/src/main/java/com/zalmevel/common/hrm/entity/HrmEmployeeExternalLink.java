package com.zalmevel.common.hrm.entity;

import com.zalmevel.common.hrm.costant.enums.EntryType;
import com.zalmevel.teams.domain.user.ExternalLinkType;

public class HrmEmployeeExternalLink {

    private Long employeeExternalId;
    private EntryType entryType;
    private Long id;
    private ExternalLinkType linkType;
    private Integer mask;
    private Long sid;

    public Long getEmployeeExternalId() {
        return employeeExternalId;
    }

    public HrmEmployeeExternalLink setEmployeeExternalId(Long employeeExternalId) {
        this.employeeExternalId = employeeExternalId;
        return this;
    }

    public EntryType getEntryType() {
        return entryType;
    }

    public HrmEmployeeExternalLink setEntryType(EntryType entryType) {
        this.entryType = entryType;
        return this;
    }

    public Long getId() {
        return id;
    }

    public HrmEmployeeExternalLink setId(Long id) {
        this.id = id;
        return this;
    }

    public ExternalLinkType getLinkType() {
        return linkType;
    }

    public HrmEmployeeExternalLink setLinkType(ExternalLinkType linkType) {
        this.linkType = linkType;
        return this;
    }

    public Integer getMask() {
        return mask;
    }

    public HrmEmployeeExternalLink setMask(Integer mask) {
        this.mask = mask;
        return this;
    }

    public Long getSid() {
        return sid;
    }

    public HrmEmployeeExternalLink setSid(Long sid) {
        this.sid = sid;
        return this;
    }
}

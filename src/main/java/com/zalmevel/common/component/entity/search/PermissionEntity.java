/*
 * Sharing record that links one snapshot, through snapsId, to one share target id, sid, whose kind
 * is named by type. ConditionSearchDao stores lists of these with savePermission and reads them
 * back with queryOldPermissions. Jackson skips null fields and ignores deleteType.
 */
package com.zalmevel.common.component.entity.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalmevel.common.base.entity.base.BaseEntity;

/**
 * 快照人员公司部门共享dto
 *
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(value = {"deleteType"})
public class PermissionEntity extends BaseEntity {

    /**
     * 类型 userid departmentid subcompanyid
     */
    private String type;

    /**
     * 共享id
     */
    private Long sid;


    /**
     * 快照id
     */
    private Long snapsId;

    // Boxed Long, so an unset share id stays null and NON_NULL leaves it out of JSON.
    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public Long getSnapsId() {
        return snapsId;
    }

    public void setSnapsId(Long snapsId) {
        this.snapsId = snapsId;
    }

    // Holds the kind of target that sid refers to, as a plain string.
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

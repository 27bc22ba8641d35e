// Stands in for the personnel-card service's field of the user card (a row of hrm_user_field).
package com.zalmevel.teams.hrm.domain.card;

import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

/**
 * A plain bean of five fields mapped to the table hrm_user_field, whose getters and setters only
 * store and return them.
 */
@TableName("hrm_user_field")
public class HrmUserField implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String fieldName;
    private String name;
    private String groupId;
    private String tenantKey;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}

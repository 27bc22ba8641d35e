package com.zalmevel.teams.domain.user;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * An external employee (a contact from outside the organisation) as a user account of the tenant:
 * the user it stands for, how it came (its type), and its open id where it came through WeChat.
 */
public class EmployeeExternal extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private String type;
    private String openId;
    private String name;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

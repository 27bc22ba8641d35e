package com.zalmevel.common.hrm.domain.usersetting;

public class UserSetting {

    private Long id;
    private Object targetDept;
    private String targetId;

    public Long getId() {
        return id;
    }

    public UserSetting setId(Long id) {
        this.id = id;
        return this;
    }

    public Object getTargetDept() {
        return targetDept;
    }

    public UserSetting setTargetDept(Object targetDept) {
        this.targetDept = targetDept;
        return this;
    }

    public String getTargetId() {
        return targetId;
    }

    public UserSetting setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }
}

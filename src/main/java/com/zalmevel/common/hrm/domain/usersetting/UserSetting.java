/*
 * Holds one user setting: its own id, a target department, a target id and a target user; each
 * setter returns this object so the setting can be built in one chain.
 */
package com.zalmevel.common.hrm.domain.usersetting;

import com.zalmevel.teams.domain.user.SimpleEmployee;

public class UserSetting {

    private Long id;
    private Long targetDept;
    /**
     * A String, unlike the Long targetDept, so ids of any form fit here.
     */
    private String targetId;

    public Long getId() {
        return id;
    }

    public UserSetting setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getTargetDept() {
        return targetDept;
    }

    public UserSetting setTargetDept(Long targetDept) {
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

    /**
     * Holds the referenced employee object itself, beside the plain ids above.
     */
    private SimpleEmployee targetUser;

    public SimpleEmployee getTargetUser() {
        return targetUser;
    }

    public UserSetting setTargetUser(SimpleEmployee targetUser) {
        this.targetUser = targetUser;
        return this;
    }
}

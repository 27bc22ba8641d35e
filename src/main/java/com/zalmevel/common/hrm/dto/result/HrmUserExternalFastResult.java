/*
 * Holds an id, a display name and the avatar data of one user as a short result, and each setter
 * returns this object for chaining. The HrmAvatarInfos reference is stored as given, and all three
 * fields are null until set.
 */
package com.zalmevel.common.hrm.dto.result;

import com.zalmevel.common.hrm.entity.HrmAvatarInfos;

public class HrmUserExternalFastResult {

    private HrmAvatarInfos avatarInfos;
    private Long id;
    private String name;

    public HrmAvatarInfos getAvatarInfos() {
        return avatarInfos;
    }

    public HrmUserExternalFastResult setAvatarInfos(HrmAvatarInfos avatarInfos) {
        this.avatarInfos = avatarInfos;
        return this;
    }

    public Long getId() {
        return id;
    }

    public HrmUserExternalFastResult setId(Long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmUserExternalFastResult setName(String name) {
        this.name = name;
        return this;
    }
}

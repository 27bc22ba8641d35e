/*
 * Holds one channel entry: id, name, avatar info, a private marker and a user count. Every setter
 * returns this, so an entry can be filled in one chain.
 */
package com.zalmevel.common.hrm.dto.result;

import com.zalmevel.common.hrm.entity.HrmAvatarInfos;

public class HrmChannelFastResult {

    private HrmAvatarInfos avatarInfos;
    private Long id;
    /**
     * An Integer, not a boolean; this class gives no meaning to its values, and it can be null.
     */
    private Integer isPrivate;
    private String name;
    /**
     * A boxed Integer, so it is null when never set rather than zero.
     */
    private Integer userCount;

    public HrmAvatarInfos getAvatarInfos() {
        return avatarInfos;
    }

    public HrmChannelFastResult setAvatarInfos(HrmAvatarInfos avatarInfos) {
        this.avatarInfos = avatarInfos;
        return this;
    }

    public Long getId() {
        return id;
    }

    public HrmChannelFastResult setId(Long id) {
        this.id = id;
        return this;
    }

    public Integer getIsPrivate() {
        return isPrivate;
    }

    public HrmChannelFastResult setIsPrivate(Integer isPrivate) {
        this.isPrivate = isPrivate;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmChannelFastResult setName(String name) {
        this.name = name;
        return this;
    }

    public Integer getUserCount() {
        return userCount;
    }

    public HrmChannelFastResult setUserCount(Integer userCount) {
        this.userCount = userCount;
        return this;
    }
}

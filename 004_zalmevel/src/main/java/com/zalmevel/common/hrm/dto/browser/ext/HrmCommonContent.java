package com.zalmevel.common.hrm.dto.browser.ext;

import com.zalmevel.common.hrm.entity.HrmAvatarInfos;

public class HrmCommonContent {

    private HrmAvatarInfos avatar;
    private String icon;
    private String id;
    private String name;
    private String type;

    public HrmAvatarInfos getAvatar() {
        return avatar;
    }

    public HrmCommonContent setAvatar(HrmAvatarInfos avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public HrmCommonContent setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getId() {
        return id;
    }

    public HrmCommonContent setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public HrmCommonContent setName(String name) {
        this.name = name;
        return this;
    }

    public String getType() {
        return type;
    }

    public HrmCommonContent setType(String type) {
        this.type = type;
        return this;
    }
}

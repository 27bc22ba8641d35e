package com.zalmevel.common.hrm.dto.browser.ext;

import com.zalmevel.common.hrm.entity.HrmAvatarInfos;

/**
 * An item (an option or a chosen entry) with its id and shown name, and optionally its type, icon
 * and avatar.
 */
public class HrmCommonContent implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /** An item of this id and name. */
    public static HrmCommonContent build(String id, String name) {
        return new HrmCommonContent().setId(id).setName(name);
    }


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

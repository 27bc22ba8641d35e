package com.zalmevel.common.hrm.dto.browser.condition;

import com.zalmevel.common.hrm.dto.browser.HrmCommonLabel;

/**
 * The quick choices of persons that the mobile employee browser offers above its list: everybody,
 * or the members of the matter at hand.
 */
public enum HrmCommonBrowserPersonType {
    all("all", HrmCommonLabel.build(2114, "所有人"), "Icon-all"),
    targetMember("targetMember", HrmCommonLabel.build(0, "事项所有人"), "Icon-personnel");

    private final String id;
    private final HrmCommonLabel label;
    private final String icon;

    HrmCommonBrowserPersonType(String id, HrmCommonLabel label, String icon) {
        this.id = id;
        this.label = label;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public HrmCommonLabel getLabel() {
        return label;
    }

    public String getIcon() {
        return icon;
    }
}

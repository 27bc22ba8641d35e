/*
 * Defines the employee browser tabs, each pairing a label, built from a numeric key and default
 * text, with a tab configuration. Constants given only a label keep the default configuration;
 * teams and channel supply their own with left-side data enabled.
 */
package com.zalmevel.common.hrm.dto.browser;

import com.zalmevel.common.hrm.dto.browser.factory.HrmCommonResourceTab;

/**
 * <p>人员浏览框页签类型</p>
 **/
public enum ResourceBrowserType {

    recently(HrmCommonLabel.build(52337, "最近")),

    teams(HrmCommonLabel.build(1891, "组织架构"), HrmCommonResourceTab.build(true).setHasLeftData(true)),

    department(HrmCommonLabel.build(52292, "同部门")),

    mySubordinate(HrmCommonLabel.build(30111, "我的下属")),

    all(HrmCommonLabel.build(2114, "所有人")),

    /**
     * Channel also sets nine endpoint URLs, each with a {type} placeholder, and turns off tab
     * caching.
     */
    channel(HrmCommonLabel.build(52266, "群组"), HrmCommonResourceTab.build(true).setHasLeftData(true)
            .setDataURL("/api/hrm/common/browser/data/{type}").setCountURL("/api/hrm/common/browser/count/{type}")
            .setDestURL("/api/hrm/common/browser/destData/{type}").setConditionURL("/api/hrm/common/browser/condition/{type}")
            .setCompleteURL("/api/hrm/common/browser/complete/{type}").setLeftDataURL("/api/hrm/common/browser/leftData/{type}")
            .setPropURL("/api/hrm/common/browser/prop/{type}").setHistoryURL("/api/hrm/common/browser/history/{type}")
            .setAddDataURL("/api/hrm/common/browser/addData/{type}")
            .setDisabledTabCache(true)),

    myfollow(HrmCommonLabel.build(52268, "我关注的人")),

    external(HrmCommonLabel.build(52295, "外部联系人")),

    /**
     * The lone semicolon ends the constant list before the fields.
     */
    ;

    private HrmCommonLabel label;

    /**
     * This initializer runs before the constructor body, so the two-argument constructor replaces
     * it while the one-argument one keeps it.
     */
    private HrmCommonResourceTab tabConfig = HrmCommonResourceTab.build(true);

    ResourceBrowserType(HrmCommonLabel label) {
        this.label = label;
    }

    ResourceBrowserType(HrmCommonLabel label, HrmCommonResourceTab tabConfig) {
        this.label = label;
        this.tabConfig = tabConfig;
    }

    public HrmCommonLabel getLabel() {
        return this.label;
    }

    /**
     * Each constant is a single shared instance, so these setters change the label or
     * configuration seen by every user of the constant.
     */
    public void setLabel(HrmCommonLabel label) {
        this.label = label;
    }

    public HrmCommonResourceTab getTabConfig() {
        return this.tabConfig;
    }

    public void setTabConfig(HrmCommonResourceTab tabConfig) {
        this.tabConfig = tabConfig;
    }
}

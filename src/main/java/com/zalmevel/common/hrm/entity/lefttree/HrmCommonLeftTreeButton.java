/*
 * Holds the id, title and icon of one button shown above a left-hand tree. Each setter returns the
 * same instance, so a button can be filled in one chain after a build call.
 */
package com.zalmevel.common.hrm.entity.lefttree;

/**
 * 说明 : 左侧树右侧顶部按钮
 * <p>
 */
public class HrmCommonLeftTreeButton {
    private String id;
    private String title;
    private String icon;


    /**
     * Returns an empty button with id, title and icon all null.
     */
    public static HrmCommonLeftTreeButton build() {
        HrmCommonLeftTreeButton hrmCommonLeftTreeButton = new HrmCommonLeftTreeButton();
        return hrmCommonLeftTreeButton;
    }

    /**
     * Sets only the id; title and icon stay null until their setters are chained on.
     */
    public static HrmCommonLeftTreeButton build(String id) {
        HrmCommonLeftTreeButton hrmCommonLeftTreeButton = new HrmCommonLeftTreeButton();
        return hrmCommonLeftTreeButton.setId(id);
    }


    public String getId() {
        return id;
    }

    public HrmCommonLeftTreeButton setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public HrmCommonLeftTreeButton setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public HrmCommonLeftTreeButton setIcon(String icon) {
        this.icon = icon;
        return this;
    }
}

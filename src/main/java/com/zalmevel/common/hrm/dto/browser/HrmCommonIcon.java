/*
 * Pairs a color string with an icon string; build sets both through setters that return this for
 * chaining.
 */
package com.zalmevel.common.hrm.dto.browser;

public class HrmCommonIcon {
    private String color;

    private String icon;

    /**
     * Arguments come as color then icon, though the chain sets icon first; the two calls are
     * independent, so their order does not change the result.
     */
    public static HrmCommonIcon build(String color, String icon) {
        return new HrmCommonIcon().setIcon(icon).setColor(color);
    }

    public String getColor() {
        return color;
    }

    public HrmCommonIcon setColor(String color) {
        this.color = color;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public HrmCommonIcon setIcon(String icon) {
        this.icon = icon;
        return this;
    }
}

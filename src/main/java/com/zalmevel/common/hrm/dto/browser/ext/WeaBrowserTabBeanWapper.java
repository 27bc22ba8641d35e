package com.zalmevel.common.hrm.dto.browser.ext;

import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;

import java.util.List;

/**
 * A browser tab of the personnel browsers with what the mobile page adds: child tabs, an icon and its colour,
 * and whether the tab is hidden.
 */
public class WeaBrowserTabBeanWapper extends WeaBrowserTabBean {

    private static final long serialVersionUID = 1L;

    private List<WeaBrowserTabBean> children;
    private String color;
    private boolean hide;
    private String icon;

    public WeaBrowserTabBeanWapper() {
    }

    public WeaBrowserTabBeanWapper(String id, String content) {
        super(id, content);
    }

    public List<WeaBrowserTabBean> getChildren() {
        return children;
    }

    public WeaBrowserTabBeanWapper setChildren(List<WeaBrowserTabBean> children) {
        this.children = children;
        return this;
    }

    public String getColor() {
        return color;
    }

    public WeaBrowserTabBeanWapper setColor(String color) {
        this.color = color;
        return this;
    }

    public boolean getHide() {
        return hide;
    }

    public WeaBrowserTabBeanWapper setHide(boolean hide) {
        this.hide = hide;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public WeaBrowserTabBeanWapper setIcon(String icon) {
        this.icon = icon;
        return this;
    }
}

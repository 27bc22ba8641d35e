package com.zalmevel.common.hrm.dto.browser.ext;

import java.util.List;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;

public class WeaBrowserTabBeanWapper {

    private WeaBrowserBaseBean browserProps;
    private List<WeaBrowserTabBean> children;
    private String color;
    private String content;
    private boolean custom;
    private boolean defaultShow;
    private boolean hide;
    private String icon;

    public WeaBrowserBaseBean getBrowserProps() {
        return browserProps;
    }

    public WeaBrowserTabBeanWapper setBrowserProps(WeaBrowserBaseBean browserProps) {
        this.browserProps = browserProps;
        return this;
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

    public String getContent() {
        return content;
    }

    public WeaBrowserTabBeanWapper setContent(String content) {
        this.content = content;
        return this;
    }

    public boolean getCustom() {
        return custom;
    }

    public WeaBrowserTabBeanWapper setCustom(boolean custom) {
        this.custom = custom;
        return this;
    }

    public boolean getDefaultShow() {
        return defaultShow;
    }

    public WeaBrowserTabBeanWapper setDefaultShow(boolean defaultShow) {
        this.defaultShow = defaultShow;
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

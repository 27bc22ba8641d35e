package com.zalmevel.common.component.browser.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * One tab of a browser dialog: its key (id), its title (content) and the browser props the tab
 * shows. Held in WeaBrowserBaseBean's tabs, so it is Serializable too.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WeaBrowserTabBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private WeaBrowserBaseBean browserProps;
    // a tab configured by the user rather than built into the browser
    private boolean custom;
    // shown by default when no tab configuration is saved
    private Boolean defaultShow;

    public WeaBrowserTabBean() {
    }

    public WeaBrowserTabBean(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public WeaBrowserBaseBean getBrowserProps() {
        return browserProps;
    }

    public void setBrowserProps(WeaBrowserBaseBean browserProps) {
        this.browserProps = browserProps;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public Boolean getDefaultShow() {
        return defaultShow;
    }

    public void setDefaultShow(Boolean defaultShow) {
        this.defaultShow = defaultShow;
    }
}

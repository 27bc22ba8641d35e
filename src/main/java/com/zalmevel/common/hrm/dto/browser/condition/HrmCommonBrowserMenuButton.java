/*
 * Holds one browser menu button: an id fixed at construction, plus an icon, display text and an
 * attached content payload. Setters return the instance, so calls can be chained.
 */
package com.zalmevel.common.hrm.dto.browser.condition;

import com.zalmevel.common.hrm.dto.browser.ext.HrmCommonContent;

public class HrmCommonBrowserMenuButton {
    private String id;
    private String icon;
    private String content;
    private HrmCommonContent addData;

    /**
     * This is the only constructor, so every button has an id from the start. The icon, content
     * and addData fields stay null until they are set.
     */
    public HrmCommonBrowserMenuButton(String id){
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public HrmCommonBrowserMenuButton setId(String id) {
        this.id = id;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public HrmCommonBrowserMenuButton setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getContent() {
        return content;
    }

    public HrmCommonBrowserMenuButton setContent(String content) {
        this.content = content;
        return this;
    }

    public HrmCommonContent getAddData() {
        return addData;
    }

    public HrmCommonBrowserMenuButton setAddData(HrmCommonContent addData) {
        this.addData = addData;
        return this;
    }
}

/*
 * Describes one status button: its key, lists of titles and icons, and two flags, affectLeft and
 * defaultStatus. Every setter returns this, so a button can be set up in one chain.
 */
package com.zalmevel.common.hrm.dto.hrmintegration;

import java.util.List;

public class HrmIntegrationStatusButtonData {

    /**
     * Both flags are primitive and read false unless set.
     */
    private boolean affectLeft;
    private boolean defaultStatus;
    /**
     * icon and title are lists, not single strings; the getters return the stored lists
     * themselves, so changes made by a caller show up in this object.
     */
    private List<String> icon;
    private String key;
    private List<String> title;

    public boolean getAffectLeft() {
        return affectLeft;
    }

    public HrmIntegrationStatusButtonData setAffectLeft(boolean affectLeft) {
        this.affectLeft = affectLeft;
        return this;
    }

    public boolean getDefaultStatus() {
        return defaultStatus;
    }

    public HrmIntegrationStatusButtonData setDefaultStatus(boolean defaultStatus) {
        this.defaultStatus = defaultStatus;
        return this;
    }

    public List<String> getIcon() {
        return icon;
    }

    public HrmIntegrationStatusButtonData setIcon(List<String> icon) {
        this.icon = icon;
        return this;
    }

    public String getKey() {
        return key;
    }

    public HrmIntegrationStatusButtonData setKey(String key) {
        this.key = key;
        return this;
    }

    public List<String> getTitle() {
        return title;
    }

    public HrmIntegrationStatusButtonData setTitle(List<String> title) {
        this.title = title;
        return this;
    }
}

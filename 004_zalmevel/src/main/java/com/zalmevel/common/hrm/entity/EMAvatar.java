package com.zalmevel.common.hrm.entity;

public class EMAvatar {

    private String path;
    private String showName;

    public String getPath() {
        return path;
    }

    public EMAvatar setPath(String path) {
        this.path = path;
        return this;
    }

    public String getShowName() {
        return showName;
    }

    public EMAvatar setShowName(String showName) {
        this.showName = showName;
        return this;
    }
}

package com.zalmevel.common.hrm.entity;

/**
 * The avatar of a user as the instant messaging takes it: the picture's path, the name shown on it,
 * and the colour of a picture-less avatar.
 */
public class EMAvatar implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private String showName;
    private String color;

    public EMAvatar() {
    }

    public EMAvatar(String path, String showName, String color) {
        this.path = path;
        this.showName = showName;
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public EMAvatar setColor(String color) {
        this.color = color;
        return this;
    }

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

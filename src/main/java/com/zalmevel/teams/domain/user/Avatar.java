package com.zalmevel.teams.domain.user;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * The avatar of an employee: its id and the file ids of its five sizes, p1 (smallest) to p5, and
 * the addresses it is shown under.
 */
public class Avatar extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private Long p1;
    private Long p2;
    private Long p3;
    private Long p4;
    private Long p5;

    public Long getP1() {
        return p1;
    }

    public void setP1(Long p1) {
        this.p1 = p1;
    }

    public Long getP2() {
        return p2;
    }

    public void setP2(Long p2) {
        this.p2 = p2;
    }

    public Long getP3() {
        return p3;
    }

    public void setP3(Long p3) {
        this.p3 = p3;
    }

    public Long getP4() {
        return p4;
    }

    public void setP4(Long p4) {
        this.p4 = p4;
    }

    public Long getP5() {
        return p5;
    }

    public void setP5(Long p5) {
        this.p5 = p5;
    }

    private String url;
    private String downloadUrl;
    private String appDownloadUrl;
    private String previewUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /** The address prefix under which images are shown (an image id follows it). */
    public String getPreviewPath() {
        return "/imageNoauth/";
    }
}

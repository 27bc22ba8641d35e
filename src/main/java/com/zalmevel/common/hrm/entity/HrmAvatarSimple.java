/*
 * Holds a url string and a Long named p3; each setter returns this object, so both can be set in
 * one chain.
 */
package com.zalmevel.common.hrm.entity;

public class HrmAvatarSimple {

    private Long p3;
    private String url;

    public Long getP3() {
        return p3;
    }

    public HrmAvatarSimple setP3(Long p3) {
        this.p3 = p3;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HrmAvatarSimple setUrl(String url) {
        this.url = url;
        return this;
    }
}

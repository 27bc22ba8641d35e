/*
 * Holds only a keywords string, with a setter that returns this.
 */
package com.zalmevel.common.hrm.dto.req;

public class HrmChannelFastReq {

    private String keywords;

    public String getKeywords() {
        return keywords;
    }

    public HrmChannelFastReq setKeywords(String keywords) {
        this.keywords = keywords;
        return this;
    }
}

/*
 * Holds only a keywords string, with a chaining setter that returns this.
 */
package com.zalmevel.common.hrm.dto.req;

public class HrmUserExternalFastReq {

    private String keywords;

    public String getKeywords() {
        return keywords;
    }

    public HrmUserExternalFastReq setKeywords(String keywords) {
        this.keywords = keywords;
        return this;
    }
}

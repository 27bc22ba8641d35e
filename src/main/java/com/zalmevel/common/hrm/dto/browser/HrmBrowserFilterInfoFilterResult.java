/*
 * Holds a list of ids as the result of a filter; its setter returns this object for chaining.
 */
package com.zalmevel.common.hrm.dto.browser;

import java.util.List;

public class HrmBrowserFilterInfoFilterResult {

    private List<Long> idList;

    public List<Long> getIdList() {
        return idList;
    }

    public HrmBrowserFilterInfoFilterResult setIdList(List<Long> idList) {
        this.idList = idList;
        return this;
    }
}

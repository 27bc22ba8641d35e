/*
 * Holds a page-size value for the page named by pageUid, plus BaseEntity's common fields; Jackson
 * leaves null fields out and ignores deleteType.
 */
package com.zalmevel.common.component.entity.pageSetting;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.zalmevel.common.base.entity.base.BaseEntity;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties({"deleteType"})
public class Page extends BaseEntity {
    // Primitive, so an unset size is 0 and is still written to JSON despite NON_NULL.
    private int size;
    private String pageUid;

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}

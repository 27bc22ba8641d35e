/*
 * Serializable value holding an id, text content and a list of string maps. build() returns an
 * empty instance and each setter returns this, so a whole value can be made in one chain such as
 * build().setId("1").setContent("x").
 */
package com.zalmevel.common.hrm.dto.browser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HrmCommonCombinationData implements Serializable {
    private String id;

    private String content;

    private List<Map<String,String>> virtualList;

    public String getId() {
        return id;
    }

    /**
     * Same as calling the constructor; every field starts null.
     */
    public static HrmCommonCombinationData build() {
        return new HrmCommonCombinationData();
    }

    public HrmCommonCombinationData setId(String id) {
        this.id = id;
        return this;
    }

    public String getContent() {
        return content;
    }

    public HrmCommonCombinationData setContent(String content) {
        this.content = content;
        return this;
    }

    public List<Map<String, String>> getVirtualList() {
        return virtualList;
    }

    /**
     * Stores the given list reference, so later changes to that list show through getVirtualList.
     */
    public HrmCommonCombinationData setVirtualList(List<Map<String, String>> virtualList) {
        this.virtualList = virtualList;
        return this;
    }
}

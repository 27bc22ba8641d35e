/*
 * Serializable pair of a queried name and the data id found for it, both null until set.
 */
package com.zalmevel.common.component.browser.rest.domain;

import java.io.Serializable;

/**
 * 按名称查询浏览按钮数据 id 的一条结果：查询的名称与找到的数据 id。
 */
public class BrowserQueryNameResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * The id is a String, so numeric ids travel as text.
     */
    private String dataId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }
}

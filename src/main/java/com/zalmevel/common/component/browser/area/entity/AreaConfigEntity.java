/*
 * Serializable holder for one stored area setting; the setter keeps the caller's list itself
 * rather than a copy, so later edits to that list show here.
 */
package com.zalmevel.common.component.browser.area.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 默认区域设置(国家/省份/城市)的配置值：userAreaInfo 为从上到下的区域 id 路径，最后一个为所选区域。
 */
public class AreaConfigEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Long> userAreaInfo;

    public List<Long> getUserAreaInfo() {
        return userAreaInfo;
    }

    public void setUserAreaInfo(List<Long> userAreaInfo) {
        this.userAreaInfo = userAreaInfo;
    }
}

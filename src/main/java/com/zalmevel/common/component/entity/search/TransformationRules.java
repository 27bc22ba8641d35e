/*
 * Plain holder describing how one search item is converted. It carries the item key, the component
 * type and the browser type. For date items it also carries a time-range flag and start and end
 * times. It has no logic of its own; each field is written and read only through its getter and
 * setter.
 */
package com.zalmevel.common.component.entity.search;

import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;

public class TransformationRules {
    /**
     * item的key 可通过contents反序列化获取
     */
    private String itemKey;
    /**
     * item的组件类型
     */
    private WeaSearchConditionItemType itemType;
    /**
     * 浏览按钮调用的browsertype
     */
    private String browserType;
    /**
     * 日期型专用 时间范围转换真实时间 group为类似【当前时间 -1 月】的配置
     */
    private boolean timeZones;
    /**
     * Start and end bounds are kept as raw strings; nothing here parses or checks them.
     */
    private String startTime;
    private String endTime;

    public WeaSearchConditionItemType getItemType() {
        return itemType;
    }

    public void setItemType(WeaSearchConditionItemType itemType) {
        this.itemType = itemType;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    /**
     * Primitive boolean, so it stays false until setTimeZones is called.
     */
    public boolean isTimeZones() {
        return timeZones;
    }

    public void setTimeZones(boolean timeZones) {
        this.timeZones = timeZones;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }
}

/*
 * Serializable holder of one menu entry: its key, its display name and a showOrder for placing it.
 * The accessors do no checking, so showOrder can be null.
 */
package com.zalmevel.common.formula.core.bean;

import java.io.Serializable;

/**
 * 自定义菜单: one assignment menu (上下文, 常量, 函数, ...) shown in a scene.
 */
public class CustomMenuBean implements Serializable {

    private String menuKey;

    private String menuName;

    private Integer showOrder;

    public String getMenuKey() { return menuKey; }
    public void setMenuKey(String menuKey) { this.menuKey = menuKey; }
    public String getMenuName() { return menuName; }
    public void setMenuName(String menuName) { this.menuName = menuName; }
    public Integer getShowOrder() { return showOrder; }
    public void setShowOrder(Integer showOrder) { this.showOrder = showOrder; }
}

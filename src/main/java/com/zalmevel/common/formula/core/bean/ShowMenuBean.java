/*
 * Settings for the designer's left-hand menu: a scene code, a flag for whether inputs are absent,
 * and custom menu entries.
 */
package com.zalmevel.common.formula.core.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：设计器左侧菜单
 */

public class ShowMenuBean {
    private String sceneCode;//场景代码

    /**
     * Defaults to true, so a new instance reports no input until it is set to false.
     */
    private Boolean noInput =true;//无入参
    /**
     * Starts as an empty list, so the getter returns non-null unless the setter is given null.
     */
    private List<CustomMenuBean> customMenuList = new ArrayList<CustomMenuBean>();



    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public Boolean getNoInput() {
        return noInput;
    }

    public void setNoInput(Boolean noInput) {
        this.noInput = noInput;
    }

    public List<CustomMenuBean> getCustomMenuList() {
        return customMenuList;
    }

    public void setCustomMenuList(List<CustomMenuBean> customMenuList) {
        this.customMenuList = customMenuList;
    }
}

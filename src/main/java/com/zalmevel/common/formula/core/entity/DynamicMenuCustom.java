/*
 * MyBatis-Plus entity for esb_dynamic_menu_custom, one custom menu entry of a scene with a key, a
 * display name, a display order value and a menu id. It shares sceneCode with DynamicMenu, whose
 * non-persistent detail list holds these entries, and is stored through DynamicMenuCustomDao's
 * inherited BaseMapper operations. showOrder and menuId are boxed Long values, so both may be
 * null, and Jackson writes them as strings, so a showOrder of 12 is sent as "12".
 */
package com.zalmevel.common.formula.core.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.esb.base.entity.core.BaseEntity;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

/**
 * @Description 场景自定义菜单实体
 */
@ApiModel("场景菜单明细表")
@TableName("esb_dynamic_menu_custom")
public class DynamicMenuCustom extends BaseEntity implements Serializable {


    /**
     * 场景id
     */
    private String sceneCode;

    /**
     * 菜单key
     */
    private String menuKey;

    /**
     * 菜单名称
     */
    private String menuName;

    /**
     * 显示层级
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long showOrder;

    /**
     * 菜单ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long menuId;

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public String getMenuKey() {
        return menuKey;
    }

    public void setMenuKey(String menuKey) {
        this.menuKey = menuKey;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    /**
     * Returns a Long that can be null, so sorting entries on it needs a null-safe comparison
     * rather than unboxing.
     */
    public Long getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Long showOrder) {
        this.showOrder = showOrder;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

}

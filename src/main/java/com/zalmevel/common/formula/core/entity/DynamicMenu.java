/*
 * MyBatis-Plus entity for the esb_dynamic_menu table, holding one scene's menu settings keyed by
 * sceneCode and the id kept in noInput. The detail list of DynamicMenuCustom entries is marked
 * exist = false, so inserts and selects through this entity ignore it and it stays null unless set
 * in code. noInput is written to JSON as a string, so large Long ids keep full precision in
 * JavaScript clients.
 */
package com.zalmevel.common.formula.core.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.esb.base.entity.core.BaseEntity;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 场景菜单实体
 */
@ApiModel("场景菜单表")
@TableName("esb_dynamic_menu")
public class DynamicMenu extends BaseEntity implements Serializable {


    /**
     * 场景id
     */
    private String sceneCode;

    /**
     * 不可输入的菜单id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long noInput;

    /**
     * 场景明细
     * 自定义菜单明细
     */
    @TableField(exist = false)
    private List<DynamicMenuCustom> detail;

    private int deleteType;

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }


    public Long getNoInput() {
        return noInput;
    }

    public void setNoInput(Long noInput) {
        this.noInput = noInput;
    }

    public List<DynamicMenuCustom> getDetail() {
        return detail;
    }

    public void setDetail(List<DynamicMenuCustom> detail) {
        this.detail = detail;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

}

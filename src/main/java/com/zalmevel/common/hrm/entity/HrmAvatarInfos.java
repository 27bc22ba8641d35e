/*
 * Extends the shared Avatar type with display colours, a default display name, group and
 * department flags, a gender and a user id, documented for Swagger through the annotations. The
 * constructors set only name and gender, optionally colour, and leave the other fields null.
 */
package com.zalmevel.common.hrm.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.user.Avatar;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("头像信息")
public class HrmAvatarInfos extends Avatar implements Serializable {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty("头像颜色")
    private String color;
    @ApiModelProperty("头像背景颜色")
    private String bgColor;
    @ApiModelProperty("头像默认显示名称")
    private String name;

    @ApiModelProperty("是否为群组头像")
    private Boolean isGroup;
    @ApiModelProperty("是否为部门头像")
    private Boolean isDept;
    private String gender;
    /**
     * userId goes to JSON as a string, so 123 is written as "123".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long userId;

    public HrmAvatarInfos() {
    }

    public HrmAvatarInfos(String name, String gender) {
        this.name = name;
        this.gender = gender;
    }

    public HrmAvatarInfos(String color, String name, String gender) {
        this.color = color;
        this.name = name;
        this.gender = gender;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Named getIsGroup/setIsGroup, so the bean property keeps the name isGroup; the same holds for
     * isDept. A null Boolean means the flag was never set.
     */
    public Boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(Boolean isGroup) {
        this.isGroup = isGroup;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public Boolean getIsDept() {
        return isDept;
    }

    public void setIsDept(Boolean isDept) {
        this.isDept = isDept;
    }

    public String getGender() {
        return gender;
    }

    /**
     * setGender and setUserId return this for chaining, while the other setters return void.
     */
    public HrmAvatarInfos setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public Long getUserId() {
        return userId;
    }

    public HrmAvatarInfos setUserId(Long userId) {
        this.userId = userId;
        return this;
    }
}

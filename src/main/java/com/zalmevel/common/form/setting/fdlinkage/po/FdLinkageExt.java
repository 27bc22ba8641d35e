/*
 * Maps one row of table fd_linkage_ext, which holds extra linkage settings: the sub-form linkage
 * and add types, a step-by-step switch and an effect-scope string. It reaches FdLinkage only in
 * memory, through that class's non-persisted linkageExt field, and is saved on its own. tenantKey
 * comes from BaseEntity, since this class declares no such field.
 */
package com.zalmevel.common.form.setting.fdlinkage.po;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * 拓展信息
 **/
@TableName("fd_linkage_ext")
@ApiModel(value = "拓展信息")
public class FdLinkageExt extends BaseEntity {

    /**
     * Fixed serialization id; changing it breaks deserialization of instances stored earlier.
     */
    private static final long serialVersionUID = -1015517919851010328L;
    /**
     * The key strategy is left to the global MyBatis-Plus setting. The key is written as a JSON
     * string so that large ids keep full precision in JavaScript clients.
     */
    @TableId(type = IdType.NONE)
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * Also written as a JSON string.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long entityId;

    /**
     * 明细表联动类型
     */
    @ApiModelProperty(value = "明细表联动类型")
    private String subFormLikeType;

    /**
     * 明细表添加类型
     */
    @ApiModelProperty(value = "明细表添加类型")
    private String subFormAddType;

    /**
     * 执行逐级联动开关
     */
    @Deprecated
    @TableField(exist = false)
    @ApiModelProperty(value = "执行逐级联动开关")
    private Integer stepwiseState;

    /**
     * 逐级联动开关
     */
    @ApiModelProperty(value = "逐级联动开关")
    private Integer fissionState;

    /**
     * The effect scope kept as a plain String column, unlike FdLinkage's fdEffect object, which is
     * never stored.
     */
    @ApiModelProperty(value = "生效维度")
    private String effectContent;

    @ApiModelProperty(value = "修改时间")
    private Date updateTime;

    private Date createTime;

    private Long creator;
    /**
     * Starts at 0 on each new instance, so an insert that never sets it stores 0.
     */
    private Integer deleteType = 0;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getSubFormLikeType() {
        return subFormLikeType;
    }

    public void setSubFormLikeType(String subFormLikeType) {
        this.subFormLikeType = subFormLikeType;
    }

    public String getSubFormAddType() {
        return subFormAddType;
    }

    public void setSubFormAddType(String subFormAddType) {
        this.subFormAddType = subFormAddType;
    }

    /**
     * tenantKey is the inherited BaseEntity field, so these overrides read and write the same
     * value that base-class code sees.
     */
    @Override
    public String getTenantKey() {
        return tenantKey;
    }

    @Override
    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getEffectContent() {
        return effectContent;
    }

    public void setEffectContent(String effectContent) {
        this.effectContent = effectContent;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }


    public Integer getDeleteType() {
        return this.deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * The backing field is marked exist = false, so this value lives only in memory and JSON;
     * fissionState is the switch that is stored.
     */
    public Integer getStepwiseState() {
        return stepwiseState;
    }

    public void setStepwiseState(Integer stepwiseState) {
        this.stepwiseState = stepwiseState;
    }

    public Integer getFissionState() {
        return fissionState;
    }

    public void setFissionState(Integer fissionState) {
        this.fissionState = fissionState;
    }

    /**
     * Prints id, entityId, the two sub-form types, effectContent and stepwiseState, and leaves out
     * fissionState, the dates, creator and deleteType. A null field prints as the word null, for
     * example subFormAddType='null'.
     */
    @Override
    public String toString() {
        return "FdlLinkageExt{" +
                "id=" + id +
                ", entityId=" + entityId +
                ", subFormLikeType='" + subFormLikeType + '\'' +
                ", subFormAddType='" + subFormAddType + '\'' +
                ", effectContent='" + effectContent + '\'' +
                ", stepwiseState='" + stepwiseState + '\'' +
                '}';
    }

}

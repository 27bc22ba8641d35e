/*
 * Maps one row of the fd_effect_value table through the MyBatis-Plus @TableName annotation: the
 * scope type and value of an effect, with its display name and audit fields. effectId ties the row
 * to its effect, and the id and other base columns come from BaseEntity.
 */
package com.zalmevel.common.form.setting.effect.po;

import com.baomidou.mybatisplus.annotation.TableName;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import java.util.Date;

/**
 * 生效范围取值: 生效类型(form/print/formLayout…)与取值
 */
@TableName("fd_effect_value")
public class FdEffectValue extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private Long effectId;

    private String effectType;

    private String effectValue;

    private String effectName;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    /**
     * The delete flag is an Integer here, while FdEffect keeps a Boolean, so the two flags cannot
     * be compared or copied directly.
     */
    private Integer deleteType;

    public Long getEffectId() {
        return effectId;
    }

    public void setEffectId(Long effectId) {
        this.effectId = effectId;
    }

    public String getEffectType() {
        return effectType;
    }

    public void setEffectType(String effectType) {
        this.effectType = effectType;
    }

    public String getEffectValue() {
        return effectValue;
    }

    public void setEffectValue(String effectValue) {
        this.effectValue = effectValue;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public FdEffectValue() {
    }

    /**
     * Sets only effectValue. For example, new FdEffectValue("12") has effectValue "12" with a null
     * effectId, effectType, name and audit fields.
     */
    public FdEffectValue(String effectValue) {
        this.effectValue = effectValue;
    }
}

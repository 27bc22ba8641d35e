/*
 * Describes one effect of a field linkage: its module, type and name, its list of FdEffectValue
 * scope entries, and creator, time and delete-flag audit fields. The id lives in
 * FormBaseMainEntity; the FdEffect(Long) constructor sets it through the inherited setId. Unlike
 * FdEffectValue, the delete flag here is a Boolean.
 */
package com.zalmevel.common.form.setting.effect.po;

import java.util.Date;
import java.util.List;

import com.zalmevel.common.form.base.FormBaseMainEntity;

/**
 * Effect (action) of a field linkage.
 */
public class FdEffect extends FormBaseMainEntity {
    private static final long serialVersionUID = 1L;

    private String effectModule;

    private String effectType;

    private String effectName;

    /**
     * Held by reference and null until set. Entries are not linked back from here; each
     * FdEffectValue carries its own effectId.
     */
    private List<FdEffectValue> optionList;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    private Boolean deleteType;

    public String getEffectModule() {
        return effectModule;
    }

    public void setEffectModule(String effectModule) {
        this.effectModule = effectModule;
    }

    public String getEffectType() {
        return effectType;
    }

    public void setEffectType(String effectType) {
        this.effectType = effectType;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public List<FdEffectValue> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<FdEffectValue> optionList) {
        this.optionList = optionList;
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

    public Boolean getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Boolean deleteType) {
        this.deleteType = deleteType;
    }

    public FdEffect() {
    }

    /**
     * Builds a reference carrying only the id. For example, new FdEffect(5L) has id 5 and every
     * other field null.
     */
    public FdEffect(Long id) {
        setId(id);
    }

    /** The delete flag (as getDeleteType), under the name the effect queries use. */
    public Boolean isDeleteType() {
        return deleteType;
    }
}

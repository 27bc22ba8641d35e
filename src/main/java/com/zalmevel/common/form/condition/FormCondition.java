/*
 * Bean for one condition configured on a form, extending BaseEntity. Each property has a getter
 * and setter that store or return the value as given, with no checks or defaults, so every field
 * is null until set. The condition's kind is split between conditionType and detailType. The
 * remaining properties hold its details, formula, trigger ids, target, creator, times and delete
 * flag.
 */
package com.zalmevel.common.form.condition;

import com.zalmevel.common.form.condition.enums.ConditionDetailTypeEnum;
import com.zalmevel.common.form.metadata.ModuleSource;

import com.zalmevel.common.form.condition.enums.ConditionTypeEnum;
import java.util.Date;
import java.util.List;
import java.util.Set;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * A condition set on a form.
 */
public class FormCondition extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private String formulaId;

    /**
     * Holds FIELD or FORMULA, the two values of ConditionTypeEnum, or null when never set; nothing
     * here checks that it agrees with detailType.
     */
    private ConditionTypeEnum conditionType;

    private ConditionDetailTypeEnum detailType;

    /**
     * The list is stored and returned as the same object, so a caller that changes it after
     * setConditionDetails changes this condition too.
     */
    private List<FormConditionDetail> conditionDetails;

    /**
     * Kept as a Set, so adding the same trigger id twice leaves one entry; the declared type
     * promises no iteration order.
     */
    private Set<String> triggerIds;

    private Long targetId;

    private ModuleSource targetModule;

    private Long creator;

    private Date createTime;

    private Date updateTime;

    /**
     * Boxed Boolean with three states: true, false and null when never set. Unboxing it, as in if
     * (getDeleteType()), throws NullPointerException on null.
     */
    private Boolean deleteType;

    public String getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(String formulaId) {
        this.formulaId = formulaId;
    }

    public ConditionTypeEnum getConditionType() {
        return conditionType;
    }

    public void setConditionType(ConditionTypeEnum conditionType) {
        this.conditionType = conditionType;
    }

    public ConditionDetailTypeEnum getDetailType() {
        return detailType;
    }

    public void setDetailType(ConditionDetailTypeEnum detailType) {
        this.detailType = detailType;
    }

    public List<FormConditionDetail> getConditionDetails() {
        return conditionDetails;
    }

    public void setConditionDetails(List<FormConditionDetail> conditionDetails) {
        this.conditionDetails = conditionDetails;
    }

    public Set<String> getTriggerIds() {
        return triggerIds;
    }

    public void setTriggerIds(Set<String> triggerIds) {
        this.triggerIds = triggerIds;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public ModuleSource getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(ModuleSource targetModule) {
        this.targetModule = targetModule;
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

    private String formulaName;

    private String formulaContent;

    public String getFormulaName() {
        return formulaName;
    }

    public void setFormulaName(String formulaName) {
        this.formulaName = formulaName;
    }

    public String getFormulaContent() {
        return formulaContent;
    }

    public void setFormulaContent(String formulaContent) {
        this.formulaContent = formulaContent;
    }
}

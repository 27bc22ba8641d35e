/*
 * Transfer object for a whole condition: its ConditionTypeEnum, a detailType, a formulaId, the
 * list of FormConditionDetailDto comparisons and a set of trigger ids. It is filled through
 * setters or the nested Builder. None of its fields are checked or defaulted, so unset ones stay
 * null.
 */
package com.zalmevel.common.form.condition.dto;

import com.zalmevel.common.form.condition.enums.ConditionDetailTypeEnum;
import com.zalmevel.common.form.condition.enums.ConditionTypeEnum;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class FormConditionDto implements Serializable{

    private static final long serialVersionUID = 1730258856186106931L;

    private ConditionTypeEnum conditionType;
    /**
     * This detailType is separate from the one each FormConditionDetailDto carries, and nothing
     * here keeps the two in step.
     */
    private ConditionDetailTypeEnum detailType;
    private String formulaId;
    /**
     * Held by reference: the setter and the builder store the caller's list itself, so later
     * changes to that list show through this DTO.
     */
    private List<FormConditionDetailDto> conditionDetails;
    /**
     * Stored by reference like conditionDetails, and the Set type keeps each trigger id at most
     * once.
     */
    private Set<String> triggerIds;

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

    public String getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(String formulaId) {
        this.formulaId = formulaId;
    }

    public List<FormConditionDetailDto> getConditionDetails() {
        return conditionDetails;
    }

    public void setConditionDetails(List<FormConditionDetailDto> conditionDetails) {
        this.conditionDetails = conditionDetails;
    }

    public Set<String> getTriggerIds() {
        return triggerIds;
    }

    public void setTriggerIds(Set<String> triggerIds) {
        this.triggerIds = triggerIds;
    }

    /**
     * Chained builder over the five fields; each method stores its argument and returns this same
     * builder.
     */
    public static final class Builder {
        private ConditionTypeEnum conditionType;
        private ConditionDetailTypeEnum detailType;
        private String formulaId;
        private List<FormConditionDetailDto> conditionDetails;
        private Set<String> triggerIds;

        public static Builder aFormConditionDto() {
            return new Builder();
        }

        public Builder conditionType(ConditionTypeEnum conditionType) {
            this.conditionType = conditionType;
            return this;
        }

        public Builder detailType(ConditionDetailTypeEnum detailType) {
            this.detailType = detailType;
            return this;
        }

        public Builder formulaId(String formulaId) {
            this.formulaId = formulaId;
            return this;
        }

        public Builder conditionDetails(List<FormConditionDetailDto> conditionDetails) {
            this.conditionDetails = conditionDetails;
            return this;
        }

        public Builder triggerIds(Set<String> triggerIds) {
            this.triggerIds = triggerIds;
            return this;
        }

        /**
         * Each call makes a new DTO, but conditionDetails and triggerIds are passed on as the same
         * collection objects. DTOs built from one builder therefore share those collections with
         * each other and with the caller.
         */
        public FormConditionDto build() {
            FormConditionDto formConditionDto = new FormConditionDto();
            formConditionDto.setConditionType(conditionType);
            formConditionDto.setDetailType(detailType);
            formConditionDto.setFormulaId(formulaId);
            formConditionDto.setConditionDetails(conditionDetails);
            formConditionDto.setTriggerIds(triggerIds);
            return formConditionDto;
        }
    }
}

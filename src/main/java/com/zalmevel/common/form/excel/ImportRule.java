/*
 * Entity that links a form id to an import rule id and the rule's display name. It adds these
 * fields to those inherited from BaseEntity and has only accessors.
 */
package com.zalmevel.common.form.excel;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

/**
 * 导入规则
 *
 */
public class ImportRule extends BaseEntity {

    private static final long serialVersionUID = 1923071061568483461L;

    /**
     * 表单id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;
    /**
     * Like formId, this is written to JSON as a string through ToStringSerializer, so an id of 123
     * appears as "123". This keeps long ids exact in JavaScript clients beyond 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long ruleId;
    private String ruleName;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }
}

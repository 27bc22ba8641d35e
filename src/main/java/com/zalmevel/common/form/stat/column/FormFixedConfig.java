/*
 * Entity for a form's fixed-column setting, holding the form id, an operator id, the fixed index
 * and a creation time. FormColumnDao reads, inserts and deletes it through selectFixedConfig,
 * insertFixedConfig and deleteFixedConfig.
 */
package com.zalmevel.common.form.stat.column;

import com.zalmevel.teams.core.orm.mybatis.MybatisType;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.Date;

/**
 * 视图固定列配置
 */
public class FormFixedConfig extends BaseEntity implements MybatisType {
    /**
     * A fixed value keeps serialized instances compatible as long as the class stays compatible.
     */
    private static final long serialVersionUID = -8343595492674659809L;

    private Long formId;

    private Long operator;

    /**
     * Boxed, so an unset index stays null rather than 0.
     */
    private Integer fixedIndex;

    private Date createTime;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }


    public Long getOperator() {
        return operator;
    }

    public void setOperator(Long operator) {
        this.operator = operator;
    }


    public Integer getFixedIndex() {
        return fixedIndex;
    }

    public void setFixedIndex(Integer fixedIndex) {
        this.fixedIndex = fixedIndex;
    }


    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}

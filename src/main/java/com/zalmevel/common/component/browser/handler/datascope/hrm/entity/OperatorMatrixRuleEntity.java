/*
 * Serializable pair of a control id and a target field id, both null until set.
 */
package com.zalmevel.common.component.browser.handler.datascope.hrm.entity;

import java.io.Serializable;

/**
 * 人力资源浏览按钮数据范围中按矩阵取人的一条规则：所属控件与目标字段。
 */
public class OperatorMatrixRuleEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String controlId;
    /**
     * A boxed Long, so compare it with equals, because == on Longs compares references.
     */
    private Long targetField;

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public Long getTargetField() {
        return targetField;
    }

    public void setTargetField(Long targetField) {
        this.targetField = targetField;
    }
}

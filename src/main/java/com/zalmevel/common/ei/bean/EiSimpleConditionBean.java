/*
 * Represents one node of a nested filter condition: a column, a constraint and its parameter, plus
 * a relation to its parent. Each node holds a list of child nodes of the same type, so a whole
 * condition forms a tree.
 */
package com.zalmevel.common.ei.bean;

import java.io.Serializable;
import java.util.List;

public class EiSimpleConditionBean implements Serializable {
    private static final long serialVersionUID = 7150565782612666197L;
    /**
     * 子父级关系值
     */
    private String relationType;
    /**
     * 子父级关系
     */
    private String parent;
    /**
     * 列名称
     */
    private String tbField;
    /**
     * 关系约束
     */
    private String condition;
    /**
     * 约束参数
     */
    private String conditionValue;
    /**
     * Nested child conditions; leaves may carry null or an empty list, so any walk over the tree
     * must handle both, and depth is unbounded because the type refers to itself.
     */
    private List<EiSimpleConditionBean> child;

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getTbField() {
        return tbField;
    }

    public void setTbField(String tbField) {
        this.tbField = tbField;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public List<EiSimpleConditionBean> getChild() {
        return child;
    }

    public void setChild(List<EiSimpleConditionBean> child) {
        this.child = child;
    }
}

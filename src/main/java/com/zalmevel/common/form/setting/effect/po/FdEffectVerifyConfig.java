/*
 * Describes one node of a nested effect-range check configuration: an id, a name and a range type,
 * plus three child lists of the same type for form layouts, workflows and workflow nodes. Because
 * the children are FdEffectVerifyConfig again, the structure forms a tree of any depth. It is
 * Serializable, so serialization only succeeds when each child list and its elements are
 * serializable too.
 */
package com.zalmevel.common.form.setting.effect.po;

import java.io.Serializable;
import java.util.List;

/**
 * 生效范围校验配置
 *
 */
public class FdEffectVerifyConfig implements Serializable {

    private static final long serialVersionUID = 634277986643665919L;

    private String id;

    private String name;

    private String effectRangeType;

    /**
     * Any of the three child lists may be null; nothing here defaults them to empty.
     */
    private List<FdEffectVerifyConfig> formLayout;

    private List<FdEffectVerifyConfig> workFlow;

    private List<FdEffectVerifyConfig> workFlowNode;

    public List<FdEffectVerifyConfig> getWorkFlow() {
        return workFlow;
    }

    public void setWorkFlow(List<FdEffectVerifyConfig> workFlow) {
        this.workFlow = workFlow;
    }

    public List<FdEffectVerifyConfig> getWorkFlowNode() {
        return workFlowNode;
    }

    public void setWorkFlowNode(List<FdEffectVerifyConfig> workFlowNode) {
        this.workFlowNode = workFlowNode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEffectRangeType() {
        return effectRangeType;
    }

    public void setEffectRangeType(String effectRangeType) {
        this.effectRangeType = effectRangeType;
    }

    public List<FdEffectVerifyConfig> getFormLayout() {
        return formLayout;
    }

    public void setFormLayout(List<FdEffectVerifyConfig> formLayout) {
        this.formLayout = formLayout;
    }
}

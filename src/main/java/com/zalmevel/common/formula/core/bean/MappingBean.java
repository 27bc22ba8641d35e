/*
 * Tree node for parameter mappings. It extends ParamEntity with a formula id, a namespace map and
 * child nodes, and implements TreeData so generic tree-building code can link nodes through
 * getParentId and setChildren.
 */
package com.zalmevel.common.formula.core.bean;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.formula.core.entity.ParamEntity;
import com.zalmevel.esb.base.entity.formula.TreeData;

import java.util.List;
import java.util.Map;

public class MappingBean extends ParamEntity implements TreeData<MappingBean> {

    @JsonSerialize(using = ToStringSerializer.class)
    private Long formulaId;
    /**
     * Namespace entries as string pairs, unlike ParamVO, which keeps them as a list of
     * NameSpaceEntity.
     */
    private Map<String,String> namespace;

    private List<MappingBean> children;

    public MappingBean(){
        super();
    }

    /**
     * Delegates to ParamEntity; exposing it here satisfies the TreeData contract used to find each
     * node's parent.
     */
    @Override
    public Long getParentId() {
        return super.getParentId();
    }

    /**
     * Stores the list as given, without copying, so later changes to the caller's list show up in
     * this node.
     */
    @Override
    public void setChildren(List<MappingBean> children) {
        this.children =children;
    }
    public Long getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(Long formulaId) {
        this.formulaId = formulaId;
    }

    public List<MappingBean> getChildren() {
        return children;
    }

    public Map<String, String> getNamespace() {
        return namespace;
    }

    public void setNamespace(Map<String, String> namespace) {
        this.namespace = namespace;
    }
}

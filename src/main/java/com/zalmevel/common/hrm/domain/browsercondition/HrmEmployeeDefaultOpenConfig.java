/*
 * Pairs an id with a TreeNodeTypeEnums value. Both setters return this so the two can be set in
 * one chained expression, and both fields stay null until set.
 */
package com.zalmevel.common.hrm.domain.browsercondition;

import com.zalmevel.common.hrm.costant.enums.TreeNodeTypeEnums;

public class HrmEmployeeDefaultOpenConfig {

    private Long id;
    private TreeNodeTypeEnums type;

    public Long getId() {
        return id;
    }

    public HrmEmployeeDefaultOpenConfig setId(Long id) {
        this.id = id;
        return this;
    }

    public TreeNodeTypeEnums getType() {
        return type;
    }

    public HrmEmployeeDefaultOpenConfig setType(TreeNodeTypeEnums type) {
        this.type = type;
        return this;
    }
}

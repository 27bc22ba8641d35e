/*
 * Configures a relation-type field with its own displayed fields, sort rules and displayed
 * columns. Those three lists override the inherited accessors and are backed by fields declared
 * here. A flag for adding through the relation defaults to true.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class ProductionComponent extends RelateComponent {

    private static final long serialVersionUID = -1109765899336575235L;
    /**
     * All three lists start as null, not empty, until a setter assigns them.
     */
    private List<String> showfields;                   // 显示字段
    private List<String> newSortColumn;                // 智能查询分页排序规则
    private List<String> selectColumn;                 // 智能查询显示字段
    @ApiModelProperty("字段-是否是新增")
    private Boolean isAddForRelation = true;

    public Boolean getIsAddForRelation() {
        return isAddForRelation;
    }

    public void setIsAddForRelation(Boolean addForRelation) {
        isAddForRelation = addForRelation;
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.ProductionComponent;
    }

    /**
     * This override and the ones below it read and write this class's own list, not any value held
     * by the parent class.
     */
    @Override
    public List<String> getShowfields() {
        return showfields;
    }

    @Override
    public void setShowfields(List<String> showfields) {
        this.showfields = showfields;
    }

    @Override
    public List<String> getNewSortColumn() {
        return newSortColumn;
    }

    @Override
    public void setNewSortColumn(List<String> newSortColumn) {
        this.newSortColumn = newSortColumn;
    }

    @Override
    public List<String> getSelectColumn() {
        return selectColumn;
    }

    @Override
    public void setSelectColumn(List<String> selectColumn) {
        this.selectColumn = selectColumn;
    }
}

/*
 * Work-report relation component that reports its kind as WorkreportComponent. It keeps three
 * column lists, each overriding the parent's accessors: the fields to show, the order after
 * dragging, and all selectable columns. It also holds a show-all-form-data flag and an is-new
 * flag, both false by default.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class WorkreportComponent extends RelateComponent {
    private static final long serialVersionUID = -5369254555991886186L;
    /**
     * 显示字段
     */
    private List<String> showfields;

    /**
     * 拖动后排序的字段
     */
    private List<String> newSortColumn;

    /**
     * 所有显示字段
     */
    private List<String> selectColumn;

    /**
     * 显示全部表单数据
     */
    private Boolean isAllFormData = false;

    /**
     * 字段-是否是新增
     */
    @ApiModelProperty("字段-是否是新增")
    private Boolean isAddForRelation = false;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.WorkreportComponent;
    }

    /**
     * The lists are stored and returned as given, without copying, so later changes to a caller's
     * list show through here. All three start as null.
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

    public Boolean getIsAllFormData() {
        return isAllFormData;
    }

    public void setIsAllFormData(Boolean allFormData) {
        isAllFormData = allFormData;
    }

    public Boolean getIsAddForRelation() {
        return isAddForRelation;
    }

    /**
     * Here this flag starts false, whereas Workflow starts the same flag as true.
     */
    public void setIsAddForRelation(Boolean addForRelation) {
        isAddForRelation = addForRelation;
    }
}

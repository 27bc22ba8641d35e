/*
 * A RelateComponent subclass holding three string lists, showfields, newSortColumn and
 * selectColumn, plus two Boolean flags; it adds no logic beyond plain accessors and the
 * KpiFlowComponent type key.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * KPI流程
 */
public class KpiFlowComponent extends RelateComponent {

    private static final long serialVersionUID = -4444214139137404515L;

    private List<String> showfields;

    private List<String> newSortColumn;

    private List<String> selectColumn;

    /**
     * Both flags start as false rather than null, so their getters return false until a caller
     * sets another value.
     */
    private Boolean isAllFormData = false;

    /**
     * 字段-是否是新增
     */
    @ApiModelProperty("字段-是否是新增")
    private Boolean isAddForRelation = false;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.KpiFlowComponent;
    }

    /**
     * The list overrides keep the caller's list reference without copying, and a null list is
     * stored as null.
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

    public void setIsAllFormData(Boolean isAllFormData) {
        this.isAllFormData = isAllFormData;
    }

    public Boolean getIsAddForRelation() {
        return isAddForRelation;
    }

    /**
     * The parameter is named addForRelation but it sets isAddForRelation.
     */
    public void setIsAddForRelation(Boolean addForRelation) {
        isAddForRelation = addForRelation;
    }

}

/*
 * Configures a relation-type field, kept as a RelateComponent. It stores its own sort rules, its
 * displayed columns and its multi-select display options. The overridden accessors read and write
 * the fields declared here, not the inherited ones. The other members are simple settings with
 * defaults.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class ODocReceiveComponent extends RelateComponent {
    private static final long serialVersionUID = 6235918181697785650L;
    /**
     * Both lists start as null, not empty, so callers must handle null until the setters run.
     */
    private List<String> newSortColumn;  // 智能查询分页排序规则
    private List<String> selectColumn;   // 智能查询显示字段
    /**
     * Stays null unless set, because it is a boxed Integer with no default.
     */
    private Integer openLevels;                          // 加载层级
    @ApiModelProperty("字段-多选显示方式")
    private String displayType = "space";                // 显示方式
    @ApiModelProperty("字段-多选内容显示顺序")
    private String displayOrder = "order";               // 显示顺序
    @ApiModelProperty("字段-开启多行文本显示")
    private Boolean isTextarea = false;                          // 是否开启多行文本
    @ApiModelProperty("字段-间隔符")
    private String textBlockType = "sign";
    @ApiModelProperty("字段-是否开启聚合")
    private Boolean enableAggregation = false;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.ODocReceiveComponent;
    }

    /**
     * This override returns this class's own newSortColumn, so values set through the inherited
     * accessor would not appear here.
     */
    @Override
    public List<String> getNewSortColumn() {
        return newSortColumn;
    }

    @Override
    public void setNewSortColumn(List<String> newSortColumn) {
        this.newSortColumn = newSortColumn;
    }

    /**
     * Like the sort list, reads and writes go to the selectColumn declared in this class.
     */
    @Override
    public List<String> getSelectColumn() {
        return selectColumn;
    }

    @Override
    public void setSelectColumn(List<String> selectColumn) {
        this.selectColumn = selectColumn;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Integer getOpenLevels() {
        return openLevels;
    }

    public void setOpenLevels(Integer openLevels) {
        this.openLevels = openLevels;
    }

    /**
     * Reads this class's displayType, which defaults to "space" instead of any value the parent
     * class may hold.
     */
    @Override
    public String getDisplayType() {
        return displayType;
    }

    @Override
    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public Boolean getIsTextarea() {
        return isTextarea;
    }

    public void setIsTextarea(Boolean textarea) {
        isTextarea = textarea;
    }

    public String getTextBlockType() {
        return textBlockType;
    }

    public void setTextBlockType(String textBlockType) {
        this.textBlockType = textBlockType;
    }

    /**
     * Defaults to false, so aggregation is off until it is explicitly enabled.
     */
    public Boolean getEnableAggregation() {
        return enableAggregation;
    }

    public void setEnableAggregation(Boolean enableAggregation) {
        this.enableAggregation = enableAggregation;
    }
}

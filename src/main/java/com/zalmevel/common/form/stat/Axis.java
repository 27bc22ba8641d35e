/*
 * Holds one chart axis as a plain serializable bean with no logic: a field id, statistic and group
 * type as strings, a fixField flag, and a FixedParam from FieldChartParam that carries the SQL
 * pieces for a fixed column.
 */
package com.zalmevel.common.form.stat;

import java.io.Serializable;

/** One axis of a field chart: the field (or fixed column) it shows, how it is grouped and, for y axes, the statistic. */
public class Axis implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldId;
    private String statType;
    private String groupType;
    private boolean fixField;
    /**
     * Typed as the nested FieldChartParam.FixedParam, so an axis and the chart request share one
     * shape for fixed columns; it starts null.
     */
    private FieldChartParam.FixedParam fixedParam;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getStatType() {
        return statType;
    }

    public void setStatType(String statType) {
        this.statType = statType;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /**
     * The boolean getter uses the get prefix instead of is, and the flag reads false until set.
     */
    public boolean getFixField() {
        return fixField;
    }

    public void setFixField(boolean fixField) {
        this.fixField = fixField;
    }

    public FieldChartParam.FixedParam getFixedParam() {
        return fixedParam;
    }

    public void setFixedParam(FieldChartParam.FixedParam fixedParam) {
        this.fixedParam = fixedParam;
    }
}

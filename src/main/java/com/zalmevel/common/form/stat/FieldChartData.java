/*
 * Carries the result series for one y field as a serializable bean with no logic: two axis
 * strings, the y field's display name and its list of StatFieldChartData points.
 */
package com.zalmevel.common.form.stat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The chart points of one y field. */
public class FieldChartData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String xAxis;
    private String yAxis;
    private String yFieldName;
    /**
     * Starts null, unlike the SQL lists of FieldChartParam.FixedParam, so readers must check it
     * before iterating.
     */
    private List<StatFieldChartData> chartDatas;

    /**
     * Accessor names keep the lower-case letter after get and set, matching the field names as
     * written.
     */
    public String getxAxis() {
        return xAxis;
    }

    public void setxAxis(String xAxis) {
        this.xAxis = xAxis;
    }

    public String getyAxis() {
        return yAxis;
    }

    public void setyAxis(String yAxis) {
        this.yAxis = yAxis;
    }

    public String getyFieldName() {
        return yFieldName;
    }

    public void setyFieldName(String yFieldName) {
        this.yFieldName = yFieldName;
    }

    public List<StatFieldChartData> getChartDatas() {
        return chartDatas;
    }

    public void setChartDatas(List<StatFieldChartData> chartDatas) {
        this.chartDatas = chartDatas;
    }
}

/*
 * Describes one chart to place in an exported PDF: its component key, option text, chart type and
 * field id. DataStatParam carries a list of these in statExportList, and the controller's
 * exportPdf type receives that list as part of the request body.
 */
package com.zalmevel.common.form.stat.domain.dataStat;

import java.io.Serializable;

public class DataStatExportPdfParam implements Serializable{

    private static final long serialVersionUID = 6560866281918125764L;

    //图表key
    private String componentKey;
    //图表标题
    private String option;
    //图表类型
    private String chartType;

    /**
     * Unlike the id fields of DataStatParam, this Long has no ToStringSerializer, so Jackson
     * writes it as a JSON number.
     */
    private Long fieldId;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getChartType() {
        return chartType;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }
}

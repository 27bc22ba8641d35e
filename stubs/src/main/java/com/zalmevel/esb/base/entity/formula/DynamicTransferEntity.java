// Stands in for the ESB platform's dynamic assignment record (the ESB is another program of the suite): one fixed or context value to turn into a formula.
package com.zalmevel.esb.base.entity.formula;

import java.io.Serializable;

public class DynamicTransferEntity implements Serializable {

    /** The assignment type's value (see AssignType). */
    private String assignType;

    private String value;

    private String fieldType;

    private ParamBean paramBean;

    private String sourceId;

    public String getAssignType() {
        return assignType;
    }

    public void setAssignType(String assignType) {
        this.assignType = assignType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public ParamBean getParamBean() {
        return paramBean;
    }

    public void setParamBean(ParamBean paramBean) {
        this.paramBean = paramBean;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}

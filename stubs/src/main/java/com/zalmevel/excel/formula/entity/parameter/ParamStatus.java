// Stands in for the suite's Excel formula engine's parameter description (the engine is outside code): type, whether it must be given, and its constant choices.
package com.zalmevel.excel.formula.entity.parameter;

import java.io.Serializable;

public class ParamStatus implements Serializable {

    private String dataType;
    private boolean must;
    private String[] constType;

    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
    public boolean isMust() { return must; }
    public void setMust(boolean must) { this.must = must; }
    public String[] getConstType() { return constType; }
    public void setConstType(String[] constType) { this.constType = constType; }
}

// Stands in for the suite's Excel formula engine's function description (the engine is outside code): name, return type, parameters and format.
package com.zalmevel.excel.formula.entity.parameter;

import java.io.Serializable;

public class ExcelFunc implements Serializable {

    private String name;
    private String description;
    /** string, number, boolean or array. */
    private String returnType;
    /** -1 for any number of parameters. */
    private int paramCount;
    private ParamStatus[] paramStatuses;
    private String formatString;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getReturnType() { return returnType; }
    public void setReturnType(String returnType) { this.returnType = returnType; }
    public int getParamCount() { return paramCount; }
    public void setParamCount(int paramCount) { this.paramCount = paramCount; }
    public ParamStatus[] getParamStatuses() { return paramStatuses; }
    public void setParamStatuses(ParamStatus[] paramStatuses) { this.paramStatuses = paramStatuses; }
    public String getFormatString() { return formatString; }
    public void setFormatString(String formatString) { this.formatString = formatString; }
}

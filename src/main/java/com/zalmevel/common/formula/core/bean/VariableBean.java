package com.zalmevel.common.formula.core.bean;

import java.io.Serializable;

/**
 * 系统变量: a variable of a group; name and description are label ids until the service turns
 * them into label text. clazz is the SystemVariable class that gives its value.
 */
public class VariableBean implements Serializable {

    private String variableKey;

    private String variableName;

    private String description;

    private String variableType;

    private String clazz;

    public String getVariableKey() { return variableKey; }
    public void setVariableKey(String variableKey) { this.variableKey = variableKey; }
    public String getVariableName() { return variableName; }
    public void setVariableName(String variableName) { this.variableName = variableName; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getVariableType() { return variableType; }
    public void setVariableType(String variableType) { this.variableType = variableType; }
    public String getClazz() { return clazz; }
    public void setClazz(String clazz) { this.clazz = clazz; }
}

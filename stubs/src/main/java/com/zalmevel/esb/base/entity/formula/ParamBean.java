// Stands in for the ESB platform's interface parameter (the ESB is another program of the suite), as plain data: the parameter a context formula reads.
package com.zalmevel.esb.base.entity.formula;

import com.zalmevel.esb.base.enums.ParamType;

import java.io.Serializable;

public class ParamBean implements Serializable {

    private Long id;
    private String paramKey;
    private String paramName;
    private String showName;
    /** The value path of the parameter in its context. */
    private String value;
    private ParamType paramType;
    /** The type as text, when it is no ParamType. */
    private String paramTypeString;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getParamKey() { return paramKey; }
    public void setParamKey(String paramKey) { this.paramKey = paramKey; }
    public String getParamName() { return paramName; }
    public void setParamName(String paramName) { this.paramName = paramName; }
    public String getShowName() { return showName; }
    public void setShowName(String showName) { this.showName = showName; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public ParamType getParamType() { return paramType; }
    public void setParamType(ParamType paramType) { this.paramType = paramType; }
    public String getParamTypeString() { return paramTypeString; }
    public void setParamTypeString(String paramTypeString) { this.paramTypeString = paramTypeString; }
}

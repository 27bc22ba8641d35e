// Stands in for the suite's Excel formula engine's formula variable (the engine is outside code), as plain data.
package com.zalmevel.excel.formula.api.entity;

import java.io.Serializable;
import java.util.List;

public class FormulaVar implements Serializable {

    private String formId;
    private String dataType;
    private Object content;
    private String fixName;
    private String fixFieldKey;
    private String fieldId;
    private List<Object> dataOptionList;
    private Object optionContent;
    private Object score;
    private String componentKey;

    public String getFormId() { return formId; }
    public void setFormId(String formId) { this.formId = formId; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
    public Object getContent() { return content; }
    public void setContent(Object content) { this.content = content; }
    public String getFixName() { return fixName; }
    public void setFixName(String fixName) { this.fixName = fixName; }
    public String getFixFieldKey() { return fixFieldKey; }
    public void setFixFieldKey(String fixFieldKey) { this.fixFieldKey = fixFieldKey; }
    public String getFieldId() { return fieldId; }
    public void setFieldId(String fieldId) { this.fieldId = fieldId; }
    public List<Object> getDataOptionList() { return dataOptionList; }
    public void setDataOptionList(List<Object> dataOptionList) { this.dataOptionList = dataOptionList; }
    public Object getOptionContent() { return optionContent; }
    public void setOptionContent(Object optionContent) { this.optionContent = optionContent; }
    public Object getScore() { return score; }
    public void setScore(Object score) { this.score = score; }
    public String getComponentKey() { return componentKey; }
    public void setComponentKey(String componentKey) { this.componentKey = componentKey; }
}

// Stands in for the e-builder data source's condition tree (outside code of the suite), as plain data: a parent
// node joins its child conditions with a relationship ("1": and, else or); a leaf compares a field with a value.
package com.zalmevel.ebuilder.datasource.api.query.dto.dw;

import java.io.Serializable;
import java.util.List;

public class ConditionTreeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Boolean isParent;
    private String relationship;
    private List<ConditionTreeDto> conditionList;
    private String conditionId;
    private String fieldName;
    private String conditionType;
    private String compareType;
    private String conditionValue;
    private String fieldValue;

    public Boolean getIsParent() {
        return isParent;
    }

    public void setIsParent(Boolean isParent) {
        this.isParent = isParent;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public List<ConditionTreeDto> getConditionList() {
        return conditionList;
    }

    public void setConditionList(List<ConditionTreeDto> conditionList) {
        this.conditionList = conditionList;
    }

    public String getConditionId() {
        return conditionId;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getConditionType() {
        return conditionType;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }
}

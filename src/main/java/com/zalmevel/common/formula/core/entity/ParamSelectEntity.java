/*
 * One choice of a select parameter, with a display name, the value it stands for and an optional
 * label id; it is the element type of FunctionDetailEntity.paramSelectDetail.
 */
package com.zalmevel.common.formula.core.entity;

import java.io.Serializable;

/**
 * 参数下拉选项: one choice of a select parameter; the name may come from a label.
 */
public class ParamSelectEntity implements Serializable {

    private String id;

    private String name;

    private String value;

    private String labelId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    /**
     * Overload for numeric ids that stores the decimal string, so 12L becomes "12", and keeps null
     * as null.
     */
    public void setId(Long id) { this.id = id == null ? null : String.valueOf(id); }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getLabelId() { return labelId; }
    public void setLabelId(String labelId) { this.labelId = labelId; }
}

/*
 * Records one change to a field as its id, its name and a change-type string. Build it empty and
 * use the setters, or fill all three fields at once with the three-argument constructor.
 */
package com.zalmevel.common.form.dto.field.ext;

import java.io.Serializable;

/**
 * 一次字段变更: 字段id、名称与变更类型(add/delete/optionAdd/subFormDel…)
 */
public class FieldChangeDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long fieldId;

    private String name;

    /**
     * Not checked against any set of values; any string, null included, is accepted.
     */
    private String changeType;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    /**
     * Needed because declaring the three-argument constructor removes Java's default one; without
     * this constructor, new FieldChangeDto() would not compile.
     */
    public FieldChangeDto() {
    }

    public FieldChangeDto(Long fieldId, String name, String changeType) {
        this.fieldId = fieldId;
        this.name = name;
        this.changeType = changeType;
    }
}

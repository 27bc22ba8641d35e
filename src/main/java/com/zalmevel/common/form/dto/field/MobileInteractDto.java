/*
 * Carries one mobile interaction entry for output. It adds an index, a reference name, the
 * operator, the department, a timestamp and an operation description to the inherited
 * MobileInteractData, plus a nested list of entries of the same type. All members are plain
 * getter/setter pairs with no checks.
 */
package com.zalmevel.common.form.dto.field;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.data.field.MobileInteractData;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;
import java.util.List;

public class MobileInteractDto extends MobileInteractData implements Serializable {

    private static final long serialVersionUID = 6846652039117629993L;

    private String index;

    private String refName;

    private SimpleEmployee operator;

    /**
     * Jackson writes the id as a JSON string, so 1234 becomes "1234" and large ids stay exact in
     * JavaScript; no fastjson annotation is present here.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long deptId;
    private String deptName;

    /**
     * The timestamp is written as a string the same way; this class does not fix its unit.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long operateTimestamp;

    private String operateTypeDesc;

    /**
     * Entries can nest to any depth. Jackson writes a null list as null and an empty list as [].
     */
    private List<MobileInteractDto> groupData;


    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getRefName() {
        return refName;
    }

    public void setRefName(String refName) {
        this.refName = refName;
    }

    public SimpleEmployee getOperator() {
        return operator;
    }

    public void setOperator(SimpleEmployee operator) {
        this.operator = operator;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public Long getOperateTimestamp() {
        return operateTimestamp;
    }

    public void setOperateTimestamp(Long operateTimestamp) {
        this.operateTimestamp = operateTimestamp;
    }

    public String getOperateTypeDesc() {
        return operateTypeDesc;
    }

    public void setOperateTypeDesc(String operateTypeDesc) {
        this.operateTypeDesc = operateTypeDesc;
    }

    public List<MobileInteractDto> getGroupData() {
        return groupData;
    }

    public void setGroupData(List<MobileInteractDto> groupData) {
        this.groupData = groupData;
    }
}

/*
 * Identifies one row to delete or restore: its data, form and sub-form ids, its row id and a
 * status code. Every field is written to JSON as a string, the primitive delStatus included.
 * Equality looks only at sub-form and row, so sets and maps treat two entries for the same row as
 * one.
 */
package com.zalmevel.common.form.dto.data;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.Objects;

public class FormDataDelDto  implements Serializable {

    private static final long serialVersionUID = 6693024115350984131L;

    /**
     * 数据id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long dataId;

    /**
     * 表id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long formId;

    /**
     * 子表id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long subFormId;

    /**
     * 行索引id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long rowId;

    /**
     * 删除状态(1正常；2删除,默认正常)
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private int delStatus = 1;

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getSubFormId() {
        return subFormId;
    }

    public void setSubFormId(Long subFormId) {
        this.subFormId = subFormId;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    /**
     * Starts at 1, and because of the ToStringSerializer on the field, JSON output shows it as "1"
     * rather than 1.
     */
    public int getDelStatus() {
        return delStatus;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {return true;}
        if (!(o instanceof FormDataDelDto)) {return false;}
        FormDataDelDto that = (FormDataDelDto) o;
        // dataId, formId and delStatus are ignored, so subFormId 5 with rowId 9 and delStatus 1
        // equals subFormId 5 with rowId 9 and delStatus 2; two null pairs compare equal through
        // Objects.equals.
        return Objects.equals(subFormId, that.subFormId) &&
                Objects.equals(rowId, that.rowId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects share a hash code.
        return Objects.hash(subFormId, rowId);
    }
}

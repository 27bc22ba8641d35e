/*
 * Carries one data id, a list of field ids and a mode string for a mobile interaction data lookup;
 * all three are null until set.
 */
package com.zalmevel.common.form.param.field;

import java.io.Serializable;
import java.util.List;

/**
 * 移动端交互数据查询参数
 */
public class MobileInteractSearchParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long dataId;

    /**
     * Kept by reference; the getter returns the same list that was set.
     */
    private List<Long> fieldIds;

    private String mode;

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public List<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(List<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}

/*
 * Names a form, the ids of the data rows to look up and the ids of the fields to return, as a
 * serializable holder for a detail query.
 */
package com.zalmevel.common.form.param.table;

import java.io.Serializable;
import java.util.Set;

/**
 * 表单数据详情查询时所需参数
 *
 */
public class FormDataDetailParam implements Serializable {

    private static final long serialVersionUID = -6075852168598200086L;

    /**
     * 表单Id
     */
    private Long formId;

    /**
     * 待查询数据Id
     */
    private Set<Long> dataIds;

    /**
     * 待查询字段Id
     */
    private Set<Long> fieldIds;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    /**
     * Backed by a Set, so a duplicate id is stored once; null when never set.
     */
    public Set<Long> getDataIds() {
        return dataIds;
    }

    public void setDataIds(Set<Long> dataIds) {
        this.dataIds = dataIds;
    }

    public Set<Long> getFieldIds() {
        return fieldIds;
    }

    public void setFieldIds(Set<Long> fieldIds) {
        this.fieldIds = fieldIds;
    }

}

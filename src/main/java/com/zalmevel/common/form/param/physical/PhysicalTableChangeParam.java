/*
 * Carries a form id and a flag telling whether that form's data has changed, as a serializable
 * holder with only plain getters and setters.
 */
package com.zalmevel.common.form.param.physical;

import java.io.Serializable;

/**
 * 物理表变动参数
 *
 */
public class PhysicalTableChangeParam implements Serializable {

    private static final long serialVersionUID = -7448049535431905477L;

    private Long formId;

    /**
     * 数据是否有变动
     */
    private Boolean hasDataChanged;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    /**
     * Returns null when never set, which callers must tell apart from false.
     */
    public Boolean getHasDataChanged() {
        return hasDataChanged;
    }

    public void setHasDataChanged(Boolean hasDataChanged) {
        this.hasDataChanged = hasDataChanged;
    }

}

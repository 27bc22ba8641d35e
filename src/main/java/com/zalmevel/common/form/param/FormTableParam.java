/*
 * Names a form and, optionally, one of its tables through formTableId plus a list of ids. The
 * three are set independently, and none is checked or required here.
 */
package com.zalmevel.common.form.param;

import java.util.List;

import java.io.Serializable;

/**
 * The form whose physical tables an operation concerns.
 */
public class FormTableParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long formId;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    private Long formTableId;

    /**
     * idList is stored and returned as the same list object and is null until set.
     */
    private List<Long> idList;

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    public List<Long> getIdList() {
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }
}

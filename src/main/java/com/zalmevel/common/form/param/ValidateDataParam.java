/*
 * Serializable bean holding a form id, a single data id, a list of ids and a list of data details
 * for a check; the fields are independent of one another, and this class requires none of them.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.data.detail.FormDataDetail;
import java.io.Serializable;
import java.util.List;

/**
 * 数据校验参数
 */
public class ValidateDataParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;

    private Long dataId;

    /**
     * Stored and returned as the same list reference, so edits made through the getter change this
     * object.
     */
    private List<Long> ids;

    private List<FormDataDetail> dataDetails;

    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public List<FormDataDetail> getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(List<FormDataDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }
}

/*
 * Holds the two ids that pick out one record: the main form and the data row within it. Both are
 * Long, null until set, and not checked here.
 */
package com.zalmevel.common.form.param;

import java.io.Serializable;

/**
 * 查询完整表单数据的简单参数（FormDataRest.getFullFormData 的入参）
 */
public class FormDataSimpleParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主表Id */
    private Long mainFormId;
    /** 数据Id */
    private Long dataId;

    public Long getMainFormId() {
        return mainFormId;
    }

    public void setMainFormId(Long mainFormId) {
        this.mainFormId = mainFormId;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }
}

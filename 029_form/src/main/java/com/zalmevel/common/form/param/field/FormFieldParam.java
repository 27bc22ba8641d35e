package com.zalmevel.common.form.param.field;

import java.io.Serializable;

/**
 * 批量保存表单字段的参数（FormSecondServiceRest.batchSaveFormField 的入参）
 */
public class FormFieldParam implements Serializable {

    private static final long serialVersionUID = 1L;
}

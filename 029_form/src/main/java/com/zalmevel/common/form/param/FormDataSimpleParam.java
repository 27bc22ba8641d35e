package com.zalmevel.common.form.param;

import java.io.Serializable;

/**
 * 查询完整表单数据的简单参数（FormDataRest.getFullFormData 的入参）
 */
public class FormDataSimpleParam implements Serializable {

    private static final long serialVersionUID = 1L;
}

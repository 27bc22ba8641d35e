/*
 * Has no fields or methods, so an instance holds no data.
 */
package com.zalmevel.common.form.dto.datasource;

import java.io.Serializable;

/**
 * 数据模版绑定的字段信息
 */
public class FormTemplateRelateFieldDto implements Serializable {

    private static final long serialVersionUID = 1L;
}

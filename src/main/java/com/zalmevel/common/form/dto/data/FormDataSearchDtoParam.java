/*
 * Has no fields or methods, so an instance holds no data.
 */
package com.zalmevel.common.form.dto.data;

import java.io.Serializable;

/**
 * 按字段取值查数据id的参数
 */
public class FormDataSearchDtoParam implements Serializable {
    private static final long serialVersionUID = 1L;
}

package com.zalmevel.common.form.searchentity;

import java.io.Serializable;

/**
 * 字段选项查询入口类
 */
public class FieldOptionSearchEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}

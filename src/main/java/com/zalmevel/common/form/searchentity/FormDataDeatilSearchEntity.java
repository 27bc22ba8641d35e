/*
 * An empty serialisable search condition with no properties yet.
 */
package com.zalmevel.common.form.searchentity;

import java.io.Serializable;

/**
 * 表单数据明细查询条件
 */
public class FormDataDeatilSearchEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}

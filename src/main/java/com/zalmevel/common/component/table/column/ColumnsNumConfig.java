package com.zalmevel.common.component.table.column;

import java.io.Serializable;

/**
 * 表头分组配置 of a table. Nothing in the project sets or reads its contents yet.
 */
public class ColumnsNumConfig implements Serializable {

    private static final long serialVersionUID = 1L;
}

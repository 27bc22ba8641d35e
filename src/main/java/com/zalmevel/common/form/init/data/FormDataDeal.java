package com.zalmevel.common.form.init.data;

import java.io.Serializable;

import lombok.Data;

/**
 * A row of the start-up data fixes: a field (id, component, config, operator, tenant) with the
 * table and column that hold its values, an index of a table, or a currency name
 * (tableName/columnName); format carries the field's form id; errorMsg keeps why the fix of the
 * row failed.
 */
@Data
public class FormDataDeal implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String tableName;

    private String columnName;

    private String componentKey;

    private String format;

    private String operator;

    private String otherProperties;

    private String tenantKey;

    private String indexName;

    private String errorMsg;
}

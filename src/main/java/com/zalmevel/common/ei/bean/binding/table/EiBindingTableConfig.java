package com.zalmevel.common.ei.bean.binding.table;

import com.zalmevel.common.ei.bean.binding.table.column.EiBindingColumnConfig;

import java.util.List;

import lombok.Data;

/**
 * The EI settings of one outside table: the table and the rules of its columns.
 */
@Data
public class EiBindingTableConfig {
    private String tableName;
    private List<EiBindingColumnConfig> bindingColumnConfigList;
}

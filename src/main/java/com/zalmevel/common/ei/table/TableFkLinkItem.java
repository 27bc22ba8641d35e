/*
 * Holds the data of one node in the foreign-key table tree: the table name, its foreign keys and,
 * on the root, every placed table.
 */
package com.zalmevel.common.ei.table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TableFkLinkItem {
    private String tableName;
    private List<ForeignKey> foreignKey;
    private List<String> allTableName;
}

package com.zalmevel.common.ei.table;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A table of the foreign-key map: its own foreign keys and the foreign keys of other tables that
 * point at it.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Table implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tableName;
    private List<ForeignKey> foreignKey;
    private List<ForeignKey> referenceForeignKey;
}

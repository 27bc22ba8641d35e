/*
 * Base context carrying the foreign key whose conditions the filters read.
 */
package com.zalmevel.common.ei.table.fkfilter;

import com.zalmevel.common.ei.table.ForeignKey;

import lombok.Data;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@Data
public class ForeignKeyFilterCtx {
    private ForeignKey foreignKey;
}

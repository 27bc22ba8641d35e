/*
 * Adds the current record, keyed by field name, whose fields the null and no-null conditions
 * check.
 */
package com.zalmevel.common.ei.table.fkfilter;

import java.util.Map;

import lombok.Data;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder
public class ForeignKeyNoNullFilterCtx extends ForeignKeyFilterCtx {
    Map<String, Object> nowRecord;
}

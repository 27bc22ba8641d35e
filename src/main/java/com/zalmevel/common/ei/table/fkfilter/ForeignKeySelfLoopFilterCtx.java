/*
 * Context for the self-loop filter, which both reads and replaces these fields.
 */
package com.zalmevel.common.ei.table.fkfilter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.experimental.SuperBuilder;

@Data
@SuperBuilder
public class ForeignKeySelfLoopFilterCtx extends ForeignKeyFilterCtx {
    private List<Map<String, Object>> parentRecord;
    /**
     * Keys are foreign-key field values, and each set holds lower-cased table-and-field keys.
     */
    private Map<String, Set<String>> relationValueMap;
}

package com.zalmevel.common.ei.table;

import com.zalmevel.common.ei.bean.submodule.FkUseCondition;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Input of {@link TableFkLinkBuilder#buildFkTableTree}: the rules of each table (by eid) and the
 * root table.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BuildFkTableTreeParams {
    /** table = foreign-key rule ("field=table.field;...") */
    private Map<String, String> eidFkRule;
    /** table = extra chain relations, used instead of the foreign-key rule when set */
    private Map<String, String> eidExcRelationRule;
    /** table = field value rules ("field=regex;...") */
    private Map<String, String> eidFkValueRule;
    /** table = foreign-key rule of a sub-module tag, used before the two above when set */
    private Map<String, String> eidSubTagFkRule;
    /** table = use conditions of its foreign-key fields */
    private Map<String, List<FkUseCondition>> eidFkUseCondition;
    private String rootTableName;
}

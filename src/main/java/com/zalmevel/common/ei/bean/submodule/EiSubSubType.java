/*
 * Describes a sub-sub type by tag, main table and an eid list, with per-eid maps of rules and
 * conditions.
 */
package com.zalmevel.common.ei.bean.submodule;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;
import java.util.Map;

/**
 * Lombok supplies accessors, equality, toString and a builder.
 */
@Data
@Builder
@ToString
@EqualsAndHashCode
public class EiSubSubType {
    private String subSubTypeTag;
    private String subSubTypeMainTable;
    private List<String> subSubTypeEidList;
    private Map<String,String> eidSubTagFkRule;
    // 子子类使用主表条件
    private Map<String, List<FkUseCondition>> eidSubTagFkCondition;
}

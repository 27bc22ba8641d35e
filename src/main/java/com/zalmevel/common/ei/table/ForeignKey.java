package com.zalmevel.common.ei.table;

import com.zalmevel.common.ei.bean.submodule.FkUseConditionDetail;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One foreign-key field of a table: the field, the tables and fields it points at (a relation
 * tree), and the conditions under which the key is used.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ForeignKey implements Serializable {
    private static final long serialVersionUID = 1L;
    /** table holding the field */
    private String tableName;
    /** foreign-key field */
    private String fieldName;
    /** what the field points at */
    private ForeignKeyRelation relation;
    /** use conditions of the field (null, no_null, self_loop) */
    private List<FkUseConditionDetail> condition;
}

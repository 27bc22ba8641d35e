package com.zalmevel.common.ei.table;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A node of a foreign-key relation tree. parent 1: a group whose children are in childRelation,
 * joined by OR (type 0) or AND (type 1); parent 0: a leaf naming one table and field, with the
 * regular expressions that pick the referenced values out of a field value.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ForeignKeyRelation implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 0 or, 1 and */
    private int type;
    /** 1 group, 0 leaf */
    private int parent;
    private String relationTableName;
    private String relationFieldName;
    private List<String> relationFieldValueRule;
    private List<ForeignKeyRelation> childRelation;
}

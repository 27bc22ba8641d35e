package com.zalmevel.common.form.physical.entity;

import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import lombok.Getter;
import lombok.Setter;

/**
 * A redundant copy of a field value of a physical-table row (table form_table_data_redundancy): the
 * row it belongs to, the field, the content and its kind.
 */
@Getter
@Setter
public class FormTableDataRedundancy extends BaseEntity implements Cloneable {

    private static final long serialVersionUID = 1L;

    /** The row (its id) and table the value belongs to. */
    private FormTableDynamic formTable;

    private FormField field;

    private String content;

    private String contentType;

    private String type;

    private String targetId;

    @Override
    public FormTableDataRedundancy clone() {
        try {
            return (FormTableDataRedundancy) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.zalmevel.common.form.physical.entity.dto.create.table;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * One column of a physical table to be created: its name, database type, length and scale, and the
 * component type (fieldType) whose extra sub-columns are added after it.
 */
@Getter
@Setter
public class FormTableColumnCreateDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String columnName;

    private String columnType;

    private Integer columnLen;

    private int columnScale;

    /** The component key of the field, e.g. RadioBox; blank for a plain column. */
    private String fieldType;
}

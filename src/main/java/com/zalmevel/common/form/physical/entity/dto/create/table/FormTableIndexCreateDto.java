package com.zalmevel.common.form.physical.entity.dto.create.table;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * One index of a physical table to be created: its name, the comma-separated columns it covers and
 * whether it is unique.
 */
@Getter
@Setter
public class FormTableIndexCreateDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String indexName;

    private String columnNames;

    private boolean unique;
}

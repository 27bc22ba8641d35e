package com.zalmevel.common.form.physical.entity;

import com.zalmevel.common.form.metadata.field.FormField;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * One column value of a physical-table row: the field, its column, the stored and the new content,
 * and for select components the chosen option ids and their texts.
 */
@Getter
@Setter
public class FormTableColumnData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The data detail (cell) id the value came from. */
    private Long id;

    private FormField formField;

    private String columnName;

    private String content;

    private String newContent;

    /** Option ids chosen in a select component. */
    private List<String> selectionIds;

    /** Per row, the texts of the chosen options. */
    private List<List<String>> selectDatas;
}

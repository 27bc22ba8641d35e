package com.zalmevel.common.form.metadata.option.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Which options of a field to read: the field, and optionally only the options with these value
 * keys or these names.
 */
@Data
public class FieldOptionSearchParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long fieldId;

    private List<String> valueKeys;

    private List<String> optionNames;
}

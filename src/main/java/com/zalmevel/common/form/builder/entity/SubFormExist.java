package com.zalmevel.common.form.builder.entity;

import com.zalmevel.common.form.metadata.field.FormField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A sub-form of a form with the existing fields gathered under it (the list starts empty, and
 * callers add to it).
 */
@Data
public class SubFormExist implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long subFormId;

	private String subFormName;

	/** Layout component id of the sub-form. */
	private String configId;

	private List<FormField> fieldList = new ArrayList<>();
}

package com.zalmevel.common.form.builder.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A group of the designer's common-field panel (e.g. template fields) with its components.
 */
@Data
public class FormFieldCommonConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	/** 1 for a group the system defines, 0 otherwise. */
	private Integer isSys;

	private String name;

	private Integer showOrder;

	private List<FormFieldComponentEntity> comps;
}

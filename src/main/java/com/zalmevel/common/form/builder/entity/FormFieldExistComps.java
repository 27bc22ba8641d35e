package com.zalmevel.common.form.builder.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One group of the designer's existing-field panel (system, main table, detail tables): its
 * components and, for the detail tables, one child group a sub-form.
 */
@Data
@NoArgsConstructor
public class FormFieldExistComps implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String name;

	private List<FormFieldComponentEntity> comps;

	private List<FormFieldExistChilds> childs;

	public FormFieldExistComps(Long id, String name) {
		this.id = id;
		this.name = name;
	}
}

package com.zalmevel.common.form.builder.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A child group of the existing-field panel (one detail table): its components and its own
 * PC and mobile config, under the group named by higherLevelId.
 */
@Data
@NoArgsConstructor
public class FormFieldExistChilds implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	private String name;

	private Long higherLevelId;

	private String configPC;

	private String configMobile;

	private List<FormFieldComponentEntity> comps;

	public FormFieldExistChilds(Long id, String name, Long higherLevelId) {
		this.id = id;
		this.name = name;
		this.higherLevelId = higherLevelId;
	}
}

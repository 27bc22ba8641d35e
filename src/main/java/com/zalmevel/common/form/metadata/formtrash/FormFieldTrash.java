package com.zalmevel.common.form.metadata.formtrash;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A field moved to the recycle bin: the field, the form and sub-form it came from, who deleted it
 * and when, and who deleted it for good.
 * deleteType is the state of the entry (0 in the bin, 2 deleted for good, 4 restored).
 */
@Getter
@Setter
public class FormFieldTrash extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private Form form;

	private FormField field;

	/** The form or sub-form the field was taken from. */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long sourceFormId;

	private SimpleEmployee creator;

	private SimpleEmployee completeDeleter;

	private Date createTime;

	private Date updateTime;

	private Integer deleteType;
}

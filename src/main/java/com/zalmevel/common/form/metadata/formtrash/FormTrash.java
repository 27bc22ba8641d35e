package com.zalmevel.common.form.metadata.formtrash;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A form moved to the recycle bin: the form, who deleted it and when, and who deleted it for good.
 * deleteType is the state of the entry (0 in the bin, 2 deleted for good, 4 restored).
 */
@Getter
@Setter
public class FormTrash extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private Form form;

	private SimpleEmployee creator;

	private SimpleEmployee completeDeleter;

	private Date createTime;

	private Date updateTime;

	private Integer deleteType;
}

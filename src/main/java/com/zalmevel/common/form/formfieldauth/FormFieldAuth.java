package com.zalmevel.common.form.formfieldauth;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * Read and write right of one field of a form for one target (a user, department or a
 * distribution), optionally inside an authority group.
 */
@Getter
@Setter
public class FormFieldAuth extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@JsonSerialize(using = ToStringSerializer.class)
	private Long formId;

	@JsonSerialize(using = ToStringSerializer.class)
	private Long fieldId;

	private FormFieldAuthType targetType;

	@JsonSerialize(using = ToStringSerializer.class)
	private Long targetId;

	@JsonSerialize(using = ToStringSerializer.class)
	private Long authGroupId;

	private boolean fieldRead;

	private boolean fieldWrite;

	@JsonIgnore
	private SimpleEmployee creator;

	private Date createTime;
}

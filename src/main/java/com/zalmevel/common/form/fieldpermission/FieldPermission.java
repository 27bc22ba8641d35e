package com.zalmevel.common.form.fieldpermission;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A field-permission record of a form: one set of per-field read/write flags (its details) that
 * layouts and nodes point at by id.
 */
@Getter
@Setter
public class FieldPermission extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@JsonSerialize(using = ToStringSerializer.class)
	private Long formId;

	private ModuleSource module;

	private List<FieldPermissionDetail> permissionDetails;

	@JsonIgnore
	private SimpleEmployee creator;

	private Date createTime;

	private Date updateTime;

	private boolean delete;
}

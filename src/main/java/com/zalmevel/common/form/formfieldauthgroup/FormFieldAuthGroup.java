/*
 * Entity holding one permission user group of a form: the owning form id, the group name, the
 * module it belongs to, who created it and when, and the list of member rows. The form id is
 * written to JSON as a string through Jackson's ToStringSerializer, so 64-bit ids reach JavaScript
 * clients without losing precision. The accessors store and return references as given, so the
 * member list a caller passes in is the same list object that is held.
 */
package com.zalmevel.common.form.formfieldauthgroup;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.formfieldauthuser.FormFieldAuthUser;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.List;

public class FormFieldAuthGroup extends BaseEntity {

	private static final long serialVersionUID = -6737097421342306226L;

	/**
	 * 表单id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long formId;


	/**
	 * 用户组名称
	 */
	private String authGroupName;


	/**
	 * 用户组所属模块
	 */
	private ModuleSource module;


	/**
	 * 创建人
	 */
	private SimpleEmployee creator;


	/**
	 * 创建时间
	 */
	private Date createTime;

	/**
	 * Member rows of this group, each linked back to a group through
	 * FormFieldAuthUser.authGroupId. Nothing in this class fills it, so it stays null until a
	 * caller or a query result sets it.
	 */
	private List<FormFieldAuthUser> authUsers;


	public String getAuthGroupName() {
		return authGroupName;
	}

	public void setAuthGroupName(String authGroupName) {
		this.authGroupName = authGroupName;
	}

	public ModuleSource getModule() {
		return module;
	}

	public void setModule(ModuleSource module) {
		this.module = module;
	}

	public SimpleEmployee getCreator() {
		return creator;
	}

	public void setCreator(SimpleEmployee creator) {
		this.creator = creator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public List<FormFieldAuthUser> getAuthUsers() {
		return authUsers;
	}

	public void setAuthUsers(List<FormFieldAuthUser> authUsers) {
		this.authUsers = authUsers;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}
}

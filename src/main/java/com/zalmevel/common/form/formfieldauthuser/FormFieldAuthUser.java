/*
 * Entity for one member of a permission user group: the group it belongs to, the member's id and
 * FormFieldAuthType, creation time, and display data (avatar, name, organisation ids). Both ids
 * are written to JSON as strings through Jackson's ToStringSerializer, keeping 64-bit values exact
 * for JavaScript clients. Members are tied to a group only through authGroupId, which
 * deleteByAuthGroupId and queryFieldUserByGroupId key on.
 */
package com.zalmevel.common.form.formfieldauthuser;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.formfieldauth.FormFieldAuthType;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.Avatar;

import java.util.Date;

public class FormFieldAuthUser  extends BaseEntity {

	private static final long serialVersionUID = -672234819434407163L;

	/**
	 * 用户组id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long authGroupId;


	/**
	 * 成员ID
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long targetId;


	/**
	 * 成员类型
	 */
	private FormFieldAuthType targetType;


	/**
	 * 创建时间
	 */
	private Date createTime;


	/**
	 * 成员头像地址
	 */
	private Avatar avatar;


	/**
	 * 成员name
	 */
	private String targetName;

	/**
	 * 成员所在组织  数组
	 */
	private String groupIds;

	public Avatar getAvatar() {
		return avatar;
	}

	public void setAvatar(Avatar avatar) {
		this.avatar = avatar;
	}

	public Long getAuthGroupId() {
		return authGroupId;
	}

	public void setAuthGroupId(Long authGroupId) {
		this.authGroupId = authGroupId;
	}

	/**
	 * FormFieldAuthUserServiceImpl.selectExistGroupUsers calls toString on this value, so rows it
	 * reads need a non-null target id.
	 */
	public Long getTargetId() {
		return targetId;
	}

	public void setTargetId(Long targetId) {
		this.targetId = targetId;
	}

	public FormFieldAuthType getTargetType() {
		return targetType;
	}

	public void setTargetType(FormFieldAuthType targetType) {
		this.targetType = targetType;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	/**
	 * Held as one String, not a list; splitting it into ids is left to callers.
	 */
	public String getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String groupIds) {
		this.groupIds = groupIds;
	}
}

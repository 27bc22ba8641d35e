/*
 * Carries one selectable linkage column as a serializable bean: its group, its id and name, an
 * address and a description each paired with a type string, and optional extras such as a
 * detail-form id, an option source id and an attached object. Each constructor fills a longer run
 * of these fields, and the last one also takes the attached object, as its first argument. dataKey
 * and type are only ever set through setters. Jackson writes optionSourceId as a string.
 */
package com.zalmevel.common.form.setting.fdlinkage.column;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class FdLinkageColumn implements Serializable {

	/**
	 * Fixed so that Java serialization keeps reading instances written earlier; changing it makes
	 * those streams fail to deserialize.
	 */
	private static final long serialVersionUID = -4745006867984054894L;
	
	private String groupId;

	private String groupName;
	
	private String id;

	private String name;

	private String address;

	private String addressType;

	private String desc;

	private String descType;

	private String subFormId;

	/**
	 * Jackson writes this Long as a JSON string, so 9007199254740993 becomes "9007199254740993".
	 * This keeps JavaScript clients, whose numbers are doubles, from rounding ids above 2^53.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long optionSourceId;

	/**
	 * Stores whatever reference the caller passes, with no type check or copy, so later changes to
	 * that object show through here.
	 */
	private Object entityObj;

	/**
	 * Not taken by any constructor, so it stays null until setDataKey is called; type below works
	 * the same way with setType.
	 */
	private String dataKey;

	private String type;

	/**
	 * Leaves every field null; callers fill it through setters.
	 */
	public FdLinkageColumn() {

	}

	public FdLinkageColumn(String groupId, String groupName, String id, String name,
			String address, String addressType, String desc, String descType) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.id = id;
		this.name = name;
		this.address = address;
		this.addressType = addressType;
		this.desc = desc;
		this.descType = descType;
	}


	public FdLinkageColumn(String groupId, String groupName, String id, String name,
			String address, String addressType, String desc, String descType, String subFormId) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.id = id;
		this.name = name;
		this.address = address;
		this.addressType = addressType;
		this.desc = desc;
		this.descType = descType;
		this.subFormId = subFormId;
	}


	public FdLinkageColumn(String groupId, String groupName, String id, String name,
			String address, String addressType, String desc, String descType, String subFormId,
		Long optionSourceId) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.id = id;
		this.name = name;
		this.address = address;
		this.addressType = addressType;
		this.desc = desc;
		this.descType = descType;
		this.subFormId = subFormId;
		this.optionSourceId = optionSourceId;
	}


	/**
	 * Same as the ten-argument constructor, but with the attached object as the first argument.
	 */
	public FdLinkageColumn(Object entityObj, String groupId, String groupName, String id, String name,
			String address, String addressType, String desc, String descType, String subFormId,
		Long optionSourceId) {
		this.entityObj = entityObj;
		this.groupId = groupId;
		this.groupName = groupName;
		this.id = id;
		this.name = name;
		this.address = address;
		this.addressType = addressType;
		this.desc = desc;
		this.descType = descType;
		this.subFormId = subFormId;
		this.optionSourceId = optionSourceId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getAddressType() {
		return addressType;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	public String getDescType() {
		return descType;
	}

	public void setDescType(String descType) {
		this.descType = descType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubFormId() {
		return subFormId;
	}

	public void setSubFormId(String subFormId) {
		this.subFormId = subFormId;
	}

	public Long getOptionSourceId() {
		return optionSourceId;
	}

	public void setOptionSourceId(Long optionSourceId) {
		this.optionSourceId = optionSourceId;
	}


	public Object getEntityObj() {
		return entityObj;
	}

	public void setEntityObj(Object entityObj) {
		this.entityObj = entityObj;
	}


	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

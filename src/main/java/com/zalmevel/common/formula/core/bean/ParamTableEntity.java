/*
 * Holds one row of the esb_param_table table for MyBatis-Plus, with the id and common columns
 * inherited from BaseEntity. The constructors pre-fill the id, plus a module key and/or a source
 * table, so a partly filled instance is ready to use. Every other field is set through the
 * setters. Jackson writes the two long id-like fields (sourceTable and groupId) as JSON strings
 * through ToStringSerializer.
 */
package com.zalmevel.common.formula.core.bean;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.formula.core.enums.ParamSettingType;
import com.zalmevel.esb.base.entity.core.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

/**
 * 动态表格
 *
 */
@TableName("esb_param_table")
public class ParamTableEntity extends BaseEntity {

	/**
	 * This is a primitive long, so it reads as 0 when it is never set. The constructors that take
	 * a Long unbox their argument and throw NullPointerException if it is null.
	 */
	@ApiModelProperty(value = "源参数table")
	@JsonSerialize(using = ToStringSerializer.class)
	private long sourceTable;

	@ApiModelProperty(value = "参数设置类型")
	private ParamSettingType type;

	@ApiModelProperty(value = "名称")
	private String name;

	/**
	 * The field is a primitive long even though the getter returns Long. Calling setGroupId(Long)
	 * with null throws NullPointerException on unboxing, and an unset group reads back as 0.
	 */
	@ApiModelProperty(value = "分组id")
	@JsonSerialize(using = ToStringSerializer.class)
	private long groupId;

	@ApiModelProperty(value = "当前分组下的唯一zhi")
	private String primaryKey;

	@ApiModelProperty(value = "自定义内容")
	private String customData;

	@ApiModelProperty(value = "顺序")
	private int displayOrder;

	@ApiModelProperty(value = "模块标识")
	private String moduleKey;

	public ParamTableEntity() {
		super();
	}

	/**
	 * This constructor leaves super() implicit, but Java inserts that call anyway. All the
	 * constructors therefore behave alike apart from the fields they fill.
	 */
	public ParamTableEntity(Long id) {
		setId(id);
	}

	public ParamTableEntity(Long id, String moduleKey) {
		super();
		this.moduleKey = moduleKey;
		setId(id);
	}

	public ParamTableEntity(Long id, Long sourceTable) {
		super();
		setId(id);
		this.sourceTable = sourceTable;
	}

	public ParamTableEntity(Long id, Long sourceTable, String moduleKey) {
		super();
		setId(id);
		this.sourceTable = sourceTable;
		this.moduleKey = moduleKey;
	}

	public long getSourceTable() {
		return sourceTable;
	}

	public String getCustomData() {
		return customData;
	}

	public void setCustomData(String customData) {
		this.customData = customData;
	}

	public void setSourceTable(long sourceTable) {
		this.sourceTable = sourceTable;
	}

	public ParamSettingType getType() {
		return type;
	}

	public void setType(ParamSettingType type) {
		this.type = type;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getModuleKey() {
		return moduleKey;
	}

	public void setModuleKey(String moduleKey) {
		this.moduleKey = moduleKey;
	}

	/**
	 * Prints every field except displayOrder and moduleKey, then appends BaseEntity's own text
	 * after a space.
	 */
	@Override
	public String toString() {
		return "ParamTableEntity{" + "sourceTable=" + sourceTable + ", type=" + type + ", name='" + name + '\''
				+ ", groupId=" + groupId + ", primaryKey='" + primaryKey + '\'' + ", customData=" + customData
				+ '}' + " " + super.toString();
	}

}

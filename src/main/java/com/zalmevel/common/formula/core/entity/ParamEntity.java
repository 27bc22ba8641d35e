/*
 * Holds one row of esb_param_setting for MyBatis-Plus: a parameter's key, names, type, data type,
 * flags and its place under a table and an optional parent parameter. Each of the two enum fields
 * has a non-persisted string twin, paramTypeString and dataTypeSting. The enum setters keep each
 * twin in step, and the enum getters fall back to it, so an instance filled with only the name
 * still yields the enum. Jackson writes the Long id fields as JSON strings through
 * ToStringSerializer.
 */
package com.zalmevel.common.formula.core.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.esb.base.entity.core.BaseEntity;
import com.zalmevel.esb.base.enums.DataType;
import com.zalmevel.esb.base.enums.ParamType;
import com.zalmevel.common.formula.util.EsbUtil;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 参数设置
 *
 */
@TableName("esb_param_setting")
public class ParamEntity extends BaseEntity implements Serializable {

	/**
	 * 参数分类id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long tableId;

	/**
	 * 父级Id
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long parentId;

	/**
	 * 参数标识
	 */
	private String paramKey;

	/**
	 * 参数名
	 */
	private String paramName;

	/**
	 * 显示名
	 */
	private String showName;

	/**
	 * 多语言 显示名
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long showNameLable;

	/**
	 * 参数类型
	 */
	private ParamType paramType;

	/**
	 * 数据类型
	 */
	private DataType dataType;

	/**
	 * 是否需要传递的是数组类型
	 */
	private boolean arrs;

	/**
	 * 是否必填
	 */
	private boolean required;
	/**
	 * 参数id前缀
	 */
	private String prefix;

	@ApiModelProperty(value = "模块标识")
	private String moduleKey;

	/**
	 * 描述
	 */
	private String description;

	/**
	 * 多语言 描述
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long descriptionLable;

	/**
	 * 参数类型名称（非表字段）
	 */
	@TableField(exist = false)
	private String paramTypeString;

	@ApiModelProperty(value = "显示顺序")
	private Integer displayOrder;

	/**
	 * 数据类型名称（非表字段）
	 */
	@TableField(exist = false)
	private String dataTypeSting;



	public String getModuleKey() {
		return moduleKey;
	}

	public void setModuleKey(String moduleKey) {
		this.moduleKey = moduleKey;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getParamKey() {
		return paramKey;
	}

	public void setParamKey(String paramKey) {
		this.paramKey = paramKey;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	/**
	 * Returns the stored enum when EsbUtil.isNotEmpty accepts it. Otherwise it parses
	 * paramTypeString by exact constant name: a string equal to a constant's name() yields that
	 * constant. Any other text makes valueOf throw, and the method returns null instead. The
	 * parsed value is not cached back into paramType.
	 */
	public ParamType getParamType() {
		if (EsbUtil.isNotEmpty(this.paramType)) {
			return paramType;
		} else {

			if (EsbUtil.isNotEmpty(this.paramTypeString)) {
				try {
					return ParamType.valueOf(this.paramTypeString);
				} catch (Exception e) {
					return null;
				}
			} else {
				return null;
			}
		}

	}

	/**
	 * Also writes the enum's name() into paramTypeString. A null argument leaves the old string in
	 * place, so after setParamType(X) and then setParamType(null), getParamType still returns X
	 * through the fallback.
	 */
	public void setParamType(ParamType paramType) {
		this.paramType = paramType;
		if (EsbUtil.isNotEmpty(paramType)) {
			this.paramTypeString = paramType.name();
		}

	}

	public String getParamTypeString() {
		return paramTypeString;
	}

	public void setParamTypeString(String paramTypeString) {
		this.paramTypeString = paramTypeString;
	}

	public String getDataTypeSting() {
		return dataTypeSting;
	}

	public void setDataTypeSting(String dataTypeSting) {
		this.dataTypeSting = dataTypeSting;
	}

	/**
	 * Uses the same fallback as getParamType, parsing dataTypeSting with DataType.valueOf. It
	 * returns null when the string is empty or names no constant.
	 */
	public DataType getDataType() {
		if (EsbUtil.isNotEmpty(this.dataType)) {
			return dataType;
		} else {

			if (EsbUtil.isNotEmpty(this.dataTypeSting)) {
				try {
					return DataType.valueOf(this.dataTypeSting);
				} catch (Exception e) {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Mirrors setParamType. A non-null value refreshes dataTypeSting, while null clears only the
	 * enum field, so getDataType can still return the earlier type from the string.
	 */
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
		if (EsbUtil.isNotEmpty(dataType)) {
			this.dataTypeSting = dataType.name();
		}
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public Long getTableId() {
		return tableId;
	}

	public void setTableId(Long tableId) {
		this.tableId = tableId;
	}

	public boolean isArrs() {
		return arrs;
	}

	public void setArrs(boolean arrs) {
		this.arrs = arrs;
	}

	public Integer getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}

	public Long getShowNameLable() {
		return showNameLable;
	}

	public void setShowNameLable(Long showNameLable) {
		this.showNameLable = showNameLable;
	}

	public Long getDescriptionLable() {
		return descriptionLable;
	}

	public void setDescriptionLable(Long descriptionLable) {
		this.descriptionLable = descriptionLable;
	}

	/**
	 * Leaves out moduleKey, displayOrder, both label ids and the two string twins. The enum fields
	 * are printed directly rather than through their fallback getters.
	 */
	@Override
	public String toString() {
		return "ParamEntity{" + "tableId=" + tableId + ", parentId=" + parentId + ", paramKey='" + paramKey + '\''
				+ ", paramName='" + paramName + '\'' + ", showName='" + showName + '\'' + ", paramType=" + paramType
				+ ", dataType=" + dataType + ", arrs=" + arrs + ", required=" + required + ", prefix='" + prefix + '\''
				+ ", description='" + description + '\'' + '}' + " " + super.toString();
	}
}

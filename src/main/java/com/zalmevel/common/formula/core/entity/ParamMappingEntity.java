/*
 * Holds one row of esb_param_mapping for MyBatis-Plus, linking a paramId to a formulaId within a
 * tableId and module key; ParamMappingDao reads and writes these rows. All ids are boxed Long, so
 * null marks an unset link, and Jackson writes non-null ids as JSON strings.
 */
package com.zalmevel.common.formula.core.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.esb.base.entity.core.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

@TableName(value = "esb_param_mapping")
public class ParamMappingEntity extends BaseEntity {

	@ApiModelProperty(value = "参数ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long paramId;

	@ApiModelProperty(value = "动态赋值ID")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long formulaId;

	@ApiModelProperty(value = "所属可编辑列表（分组）")
	@JsonSerialize(using = ToStringSerializer.class)
	private Long tableId;

	@ApiModelProperty(value = "模块标识")
	private String moduleKey;

	public Long getParamId() {
		return paramId;
	}

	public void setParamId(Long paramId) {
		this.paramId = paramId;
	}

	public Long getTableId() {
		return tableId;
	}

	public void setTableId(Long tableId) {
		this.tableId = tableId;
	}

	public Long getFormulaId() {
		return formulaId;
	}

	public void setFormulaId(Long formulaId) {
		this.formulaId = formulaId;
	}

	public String getModuleKey() {
		return moduleKey;
	}

	public void setModuleKey(String moduleKey) {
		this.moduleKey = moduleKey;
	}
}

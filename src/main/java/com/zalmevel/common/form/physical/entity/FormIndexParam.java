/*
 * Request object for index operations. It carries the form and physical table identity, module,
 * tenant, new and old index names, field ids with their display names, the trigger type, time and
 * method, a force flag, the list of all physical tables, the immediate execution result and a
 * timing map. Swagger annotations describe each field for the API docs, and Jackson writes the
 * Long ids as JSON strings. Only enforcement and costTime have initial values, false and an empty
 * map. Every other field stays null until it is set.
 */
package com.zalmevel.common.form.physical.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 索引操作传参
 */
@ApiModel(value = "表单索引参数类")
public class FormIndexParam implements Serializable {
	/**
	 * Fixes the serialized form's version, so serialized instances stay compatible while the class
	 * changes in ways that keep serialization compatible.
	 */
	private static final long serialVersionUID = 7289742888098614349L;

	/**
     * 表单id
     */
	@JsonSerialize(using = ToStringSerializer.class)
    @ApiModelProperty(value = "表单id")
    private Long formId;

    /**
     * 物理表单ID
     */
	@ApiModelProperty(value = "物理表单ID")
	@JsonSerialize(using = ToStringSerializer.class)
    private Long formTableId;

    /**
     * 模块标识
     */
	@ApiModelProperty(value = "模块标识")
    private ModuleSource module;

    /**
     * 表单信息
     */
	@ApiModelProperty(value = "表单信息")
    private Form form;

    /**
     * 租户key
     */
	@ApiModelProperty(value = "租户key")
    private String tenantKey;

    /**
     * 索引名称
     */
	@ApiModelProperty(value = "索引名称")
    private String indexName;

    /**
     * 老索引名称
     */
    @ApiModelProperty(value = "老索引名称")
    private String oldIndexName;

	/**
     * 索引字段
     */
	@ApiModelProperty(value = "索引字段")
	private List<String> fieldIdList;

    /**
     * 索引字段
     */
	@ApiModelProperty(value = "索引字段")
    private List<String> fieldShowNameList;
	
	/**
     * 物理表名称
     */
	@ApiModelProperty(value = "物理表名称")
    private String formTableName;

	/**
     * 执行时机
     */
	@ApiModelProperty(value = "执行时机")
    private Integer triggerType;

	/**
     * 执行时间
     */
	@ApiModelProperty(value = "执行时间")
    private String triggerTime;

    /**
     * 是否强制执行
     */
    @ApiModelProperty(value = "是否强制执行")
    private Boolean enforcement = false;

    /**
     * 所有物理表信息
     */
    @ApiModelProperty(value = "所有物理表信息")
    private List<FormTableDto> formList;

    /**
     * 索引立即执行的结果
     */
    @ApiModelProperty(value = "索引立即执行的结果")
    private Map<String, Object> operateResult;

	/**
	 * The meaning of the integer codes is not defined in this class; the field is null unless set.
	 */
	@ApiModelProperty(value = "执行动作类型")
	private Integer triggerMethod;

	/**
	 * A LinkedHashMap keeps entries in insertion order, so timings read back in the order they
	 * were recorded. The initial capacity is 10.
	 */
	@ApiModelProperty(value = "接口执行耗时")
	private Map<String,String> costTime = new LinkedHashMap<>(10);

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public ModuleSource getModule() {
		return module;
	}

	public void setModule(ModuleSource module) {
		this.module = module;
	}

	public Form getForm() {
		return form;
	}

	public void setForm(Form form) {
		this.form = form;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public List<String> getFieldIdList() {
		return fieldIdList;
	}

	public void setFieldIdList(List<String> fieldIdList) {
		this.fieldIdList = fieldIdList;
	}

    public Long getFormTableId() {
        return formTableId;
    }

    public void setFormTableId(Long formTableId) {
        this.formTableId = formTableId;
    }

    public String getFormTableName() {
        return formTableName;
    }

    public void setFormTableName(String formTableName) {
        this.formTableName = formTableName;
    }

    public Integer getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(Integer triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * Held as text, while FormIndexScheduledTask keeps its trigger time as a Date, so moving a
     * value between the two needs a conversion.
     */
    public String getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(String triggerTime) {
        this.triggerTime = triggerTime;
    }

	public List<String> getFieldShowNameList() {
		return fieldShowNameList;
	}

	public void setFieldShowNameList(List<String> fieldShowNameList) {
		this.fieldShowNameList = fieldShowNameList;
	}

	public String getOldIndexName() {
		return oldIndexName;
	}

	public void setOldIndexName(String oldIndexName) {
		this.oldIndexName = oldIndexName;
	}

    /**
     * Starts as false, but returns null if the setter was given null, so unboxing without a check
     * can throw.
     */
    public Boolean getEnforcement() {
        return enforcement;
    }

    public void setEnforcement(Boolean enforcement) {
        this.enforcement = enforcement;
    }

    public List<FormTableDto> getFormList() {
        return formList;
    }

    public void setFormList(List<FormTableDto> formList) {
        this.formList = formList;
    }

    /**
     * The map is returned by reference and is null until set.
     */
    public Map<String, Object> getOperateResult() {
        return operateResult;
    }

    public void setOperateResult(Map<String, Object> operateResult) {
        this.operateResult = operateResult;
    }

	public Integer getTriggerMethod() {
		return triggerMethod;
	}

	public void setTriggerMethod(Integer triggerMethod) {
		this.triggerMethod = triggerMethod;
	}

	/**
	 * Returns the live map, so callers can add timing entries to it directly.
	 */
	public Map<String, String> getCostTime() {
		return costTime;
	}

	/**
	 * Replaces the default map. Passing null would make later getCostTime().put calls throw
	 * NullPointerException.
	 */
	public void setCostTime(Map<String, String> costTime) {
		this.costTime = costTime;
	}
}

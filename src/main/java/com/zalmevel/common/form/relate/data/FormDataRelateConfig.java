/*
 * Describes one formula or data relation setting bound to a form field, serialized to JSON through
 * both Jackson and fastjson. Besides its getters and setters, it offers two checks that decide
 * whether an instance holds any real configuration. A nested Builder collects the same values,
 * plus the inherited tenantKey and id, and copies them into a new instance in build().
 */
package com.zalmevel.common.form.relate.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Every Long id here is written to JSON as a string under both libraries, so large ids such as
 * 9007199254740993 do not lose precision in JavaScript numbers.
 */
public class FormDataRelateConfig extends BaseEntity {

	/**
	 * Java serialization checks this value when reading a stream; streams written under a
	 * different value fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 3757889263577189355L;
	//字段关键字，关联数据唯一记录字段和字段联动唯一记录字段
	@JsonSerialize(using = ToStringSerializer.class)
	@JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
	private Long fieldId;
    //公式id
	@JsonSerialize(using = ToStringSerializer.class)
	@JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
	private Long expressId;
	//公式名称
	private String expressName;
	//公式结果类型:整数(number)、小数(bigdecimal)、日期(date)、日期时间(datetime)、时间(time)、文本(text)
	private String monitorType = "number";
	//日期函数下的变量类型:(year|month|day|hour|minute|second)
	private String dateType;
	//格式化方式
	private String format;
	//公式相关的字段
	private String monitorFields;
	//表单配置时页面表单下关联字段
	private String relateField;
	//关联数据表Code
	private String relateDataTable;
	//是否允许查询多条数据，true允许，false不允许
	private boolean relateMultiple;
	
	/**
	 * The same string serialization is applied to layoutVersionId and formId as to fieldId and
	 * expressId.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	@JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
	private Long layoutVersionId;//表单版本ID
	@JsonSerialize(using = ToStringSerializer.class)
	@JSONField(serializeUsing = com.alibaba.fastjson.serializer.ToStringSerializer.class)
	private Long formId;//表单ID
	
	private SimpleEmployee operator;//操作人
	
	private Date createTime;
	private Date updateTime;
	
	/**
	 * The accessors are named getDelete and setDelete, so bean-based tools see a property called
	 * delete, not isDelete.
	 */
	private boolean isDelete;
	
	private int rank;
	
	//调用接口时传递
	private Set<String> fieldIds;
	//调用接口时传递
	private Map<String, Component> relateMaps;
	
	/**
	 * A fresh instance has monitorType set to "number", and every other field holds its default of
	 * null, false or 0.
	 */
	public FormDataRelateConfig() {
		super();
	}
	
	/**
	 * Returns true only when expressId is null, monitorType, monitorFields, relateField and
	 * relateDataTable are all null or empty, and relateMultiple is false. A non-null Long never
	 * prints as an empty string, so the first test reduces to a null check. Because monitorType
	 * defaults to "number", new FormDataRelateConfig() returns false here. An instance from new
	 * Builder().build() returns true, because the builder leaves monitorType null.
	 */
	public boolean checkEmptyEntity() {
		if(null != expressId && StringUtils.isNotEmpty(expressId.toString())) return false;
		if(StringUtils.isNotEmpty(monitorType)) return false;
		if(StringUtils.isNotEmpty(monitorFields)) return false;
		if(StringUtils.isNotEmpty(relateField)) return false;
		if(StringUtils.isNotEmpty(relateDataTable)) return false;
		if(relateMultiple) return false;
		return true;
	}
	
	/**
	 * Returns true if expressId, monitorFields, relateField or relateDataTable is set. It ignores
	 * monitorType and relateMultiple, so it is not the opposite of checkEmptyEntity: a fresh
	 * default instance returns false from both.
	 */
	public boolean checkContainsConfig() {
		if(null != expressId && StringUtils.isNotEmpty(expressId.toString())) return true;
		if(StringUtils.isNotEmpty(monitorFields)) return true;
		if(StringUtils.isNotEmpty(relateField)) return true;
		if(StringUtils.isNotEmpty(relateDataTable)) return true;
		return false;
	}

	/**
	 * @return fieldId
	 */
	public Long getFieldId() {
		return fieldId;
	}

	/**
	 * @param fieldId 要设置的 fieldId
	 */
	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	/**
	 * @return expressId
	 */
	public Long getExpressId() {
		return expressId;
	}

	/**
	 * @param expressId 要设置的 expressId
	 */
	public void setExpressId(Long expressId) {
		this.expressId = expressId;
	}

	/**
	 * @return expressName
	 */
	public String getExpressName() {
		return expressName;
	}

	/**
	 * @param expressName 要设置的 expressName
	 */
	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	/**
	 * @return monitorType
	 */
	public String getMonitorType() {
		return monitorType;
	}

	/**
	 * @param monitorType 要设置的 monitorType
	 */
	public void setMonitorType(String monitorType) {
		this.monitorType = monitorType;
	}

	/**
	 * @return dateType
	 */
	public String getDateType() {
		return dateType;
	}

	/**
	 * @param dateType 要设置的 dateType
	 */
	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	/**
	 * @return format
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * @param format 要设置的 format
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * @return monitorFields
	 */
	public String getMonitorFields() {
		return monitorFields;
	}

	/**
	 * @param monitorFields 要设置的 monitorFields
	 */
	public void setMonitorFields(String monitorFields) {
		this.monitorFields = monitorFields;
	}

	/**
	 * @return relateField
	 */
	public String getRelateField() {
		return relateField;
	}

	/**
	 * @param relateField 要设置的 relateField
	 */
	public void setRelateField(String relateField) {
		this.relateField = relateField;
	}

	/**
	 * @return relateDataTable
	 */
	public String getRelateDataTable() {
		return relateDataTable;
	}

	/**
	 * @param relateDataTable 要设置的 relateDataTable
	 */
	public void setRelateDataTable(String relateDataTable) {
		this.relateDataTable = relateDataTable;
	}

	/**
	 * @return relateMultiple
	 */
	public boolean getRelateMultiple() {
		return relateMultiple;
	}

	/**
	 * @param relateMultiple 要设置的 relateMultiple
	 */
	public void setRelateMultiple(boolean relateMultiple) {
		this.relateMultiple = relateMultiple;
	}

	/**
	 * @return layoutVersionId
	 */
	public Long getLayoutVersionId() {
		return layoutVersionId;
	}

	/**
	 * @param layoutVersionId 要设置的 layoutVersionId
	 */
	public void setLayoutVersionId(Long layoutVersionId) {
		this.layoutVersionId = layoutVersionId;
	}

	/**
	 * @return formId
	 */
	public Long getFormId() {
		return formId;
	}

	/**
	 * @param formId 要设置的 formId
	 */
	public void setFormId(Long formId) {
		this.formId = formId;
	}

	/**
	 * @return operator
	 */
	public SimpleEmployee getOperator() {
		return operator;
	}

	/**
	 * @param operator 要设置的 operator
	 */
	public void setOperator(SimpleEmployee operator) {
		this.operator = operator;
	}

	/**
	 * @return createTime
	 */
	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime 要设置的 createTime
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return updateTime
	 */
	public Date getUpdateTime() {
		return updateTime;
	}

	/**
	 * @param updateTime 要设置的 updateTime
	 */
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * @return isDelete
	 */
	public boolean getDelete() {
		return isDelete;
	}

	/**
	 * @param isDelete 要设置的 isDelete
	 */
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * @return rank
	 */
	public int getRank() {
		return rank;
	}

	/**
	 * @param rank 要设置的 rank
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * @return fieldIds
	 */
	public Set<String> getFieldIds() {
		return fieldIds;
	}

	/**
	 * @param fieldIds 要设置的 fieldIds
	 */
	public void setFieldIds(Set<String> fieldIds) {
		this.fieldIds = fieldIds;
	}

	/**
	 * @return relateMaps
	 */
	public Map<String, Component> getRelateMaps() {
		return relateMaps;
	}

	/**
	 * @param relateMaps 要设置的 relateMaps
	 */
	public void setRelateMaps(Map<String, Component> relateMaps) {
		this.relateMaps = relateMaps;
	}
	
	/**
	 * Mirrors the outer fields and adds tenantKey and id, which build() passes to setters this
	 * class inherits. Unlike the outer class, monitorType starts null here, not "number".
	 */
	public static final class Builder {
		private Long fieldId;
		private Long expressId;
		private String expressName;
		private String monitorType;
		private String dateType;
		private String format;
		private String monitorFields;
		private String relateField;
		private String relateDataTable;
		private boolean relateMultiple;
		private Long layoutVersionId;
		private Long formId;
		private SimpleEmployee operator;
		private Date createTime;
		private Date updateTime;
		private boolean isDelete;
		private int rank;
		private Set<String> fieldIds;
		private Map<String, Component> relateMaps;
		private String tenantKey;
		private Long id;
		
		public Builder() {
			super();
		}
		public Builder fieldId(final Long fieldId) {
			this.fieldId = fieldId;
			return this;
		}
		public Builder expressId(final Long expressId) {
			this.expressId = expressId;
			return this;
		}
		public Builder expressName(final String expressName) {
			this.expressName = expressName;
			return this;
		}
		public Builder monitorType(final String monitorType) {
			this.monitorType = monitorType;
			return this;
		}
		public Builder dateType(final String dateType) {
			this.dateType = dateType;
			return this;
		}
		public Builder format(final String format) {
			this.format = format;
			return this;
		}
		public Builder monitorFields(final String monitorFields) {
			this.monitorFields = monitorFields;
			return this;
		}
		public Builder relateField(final String relateField) {
			this.relateField = relateField;
			return this;
		}
		public Builder relateDataTable(final String relateDataTable) {
			this.relateDataTable = relateDataTable;
			return this;
		}
		public Builder relateMultiple(final boolean relateMultiple) {
			this.relateMultiple = relateMultiple;
			return this;
		}
		public Builder layoutVersionId(final Long layoutVersionId) {
			this.layoutVersionId = layoutVersionId;
			return this;
		}
		public Builder formId(final Long formId) {
			this.formId = formId;
			return this;
		}
		public Builder operator(final SimpleEmployee operator) {
			this.operator = operator;
			return this;
		}
		public Builder createTime(final Date createTime) {
			this.createTime = createTime;
			return this;
		}
		public Builder updateTime(final Date updateTime) {
			this.updateTime = updateTime;
			return this;
		}
		public Builder isDelete(final boolean isDelete) {
			this.isDelete = isDelete;
			return this;
		}
		public Builder rank(final int rank) {
			this.rank = rank;
			return this;
		}
		public Builder fieldIds(final Set<String> fieldIds) {
			this.fieldIds = fieldIds;
			return this;
		}
		public Builder relateMaps(final Map<String, Component> relateMaps) {
			this.relateMaps = relateMaps;
			return this;
		}
		/**
		 * Only stored here; build() hands it to setTenantKey on the new instance.
		 */
		public Builder tenantKey(final String tenantKey) {
			this.tenantKey = tenantKey;
			return this;
		}
		
		public Builder id(final Long id) {
			this.id = id;
			return this;
		}
		
		/**
		 * Each call creates a new instance, but the setters store the builder's Set, Map, Date and
		 * operator references directly, so objects built from one builder share them.
		 */
		public FormDataRelateConfig build() {
			FormDataRelateConfig formDataRelateConfig = new FormDataRelateConfig();
			formDataRelateConfig.setFieldId(fieldId);
			formDataRelateConfig.setExpressId(expressId);
			formDataRelateConfig.setExpressName(expressName);
			// Replaces the "number" default with the builder's value, which is null if
			// monitorType(...) was never called.
			formDataRelateConfig.setMonitorType(monitorType);
			formDataRelateConfig.setDateType(dateType);
			formDataRelateConfig.setFormat(format);
			formDataRelateConfig.setMonitorFields(monitorFields);
			formDataRelateConfig.setRelateField(relateField);
			formDataRelateConfig.setRelateDataTable(relateDataTable);
			formDataRelateConfig.setRelateMultiple(relateMultiple);
			formDataRelateConfig.setLayoutVersionId(layoutVersionId);
			formDataRelateConfig.setFormId(formId);
			formDataRelateConfig.setOperator(operator);
			formDataRelateConfig.setCreateTime(createTime);
			formDataRelateConfig.setUpdateTime(updateTime);
			formDataRelateConfig.setRank(rank);
			formDataRelateConfig.setFieldIds(fieldIds);
			formDataRelateConfig.setRelateMaps(relateMaps);
			formDataRelateConfig.setTenantKey(tenantKey);
			formDataRelateConfig.setId(id);
			// Works because a nested class can reach the outer class's private fields; the effect
			// is the same as calling setDelete(isDelete).
			formDataRelateConfig.isDelete = isDelete;
			return formDataRelateConfig;
		}
		
	}
	
}

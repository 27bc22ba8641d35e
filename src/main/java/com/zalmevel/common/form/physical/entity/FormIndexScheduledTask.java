/*
 * Stored record of an index job. It has audit fields (create and update time, delete type,
 * creator), the tenant and form, the index name and old name, the target table's name and id, and
 * the indexed field names and ids, each kept as one string. It also holds the trigger type, time,
 * status, method and status text, and the time spent. The Long ids are written to JSON as strings,
 * and toString prints every field.
 */
package com.zalmevel.common.form.physical.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.Date;

/**
 * 索引定时任务实体类
 */
public class FormIndexScheduledTask extends BaseEntity {

	/**
	 * Fixes the serialized form's version for this subclass of BaseEntity.
	 */
	private static final long serialVersionUID = 499153862325740734L;

	private Date createTime;

	private Date updateTime;

	/**
	 * An Integer, so it can be null when it is never set.
	 */
	private Integer deleteType;

	/**
	 * Written as a JSON string so JavaScript clients do not lose precision on large ids.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long creator;

	private String tenantKey;

	@JsonSerialize(using = ToStringSerializer.class)
	private Long formId;

    /**
     * 索引名称
     */
	private String indexName;

    /**
     * 索引所在的"表"
     */
    private String indexTableName;

    /**
     * 索引所在的"表"的id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long indexTableId;

    /**
     * 索引包含的"字段名称"
     */
    private String indexFieldNames;

    /**
     * 索引包含的"字段id"
     */
    private String indexFieldIds;

    /**
     * 执行时机
     */
    private Integer triggerType;

    /**
     * 自定义执行时间
     */
    private Date triggerTime;


    /**
     * 执行状态
     */
    private Integer triggerStatus;


    /**
     * 执行方式
     */
	private Integer triggerMethod;

    /**
     * 执行状态信息
     */
    private String triggerStatusInfo;

    /**
     * 老索引名字
     */
    private String oldIndexName;

	/**
	 * Held as a string, where FormIndexParam records timings in a map of strings.
	 */
	private String spentTime;

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Integer getDeleteType() {
		return deleteType;
	}

	public void setDeleteType(Integer deleteType) {
		this.deleteType = deleteType;
	}

	public Long getCreator() {
		return creator;
	}

	public void setCreator(Long creator) {
		this.creator = creator;
	}

	public String getTenantKey() {
		return tenantKey;
	}

	/**
	 * Overrides BaseEntity's setter, so a call through a BaseEntity reference stores the key in
	 * this class's own field.
	 */
	@Override
	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public String getIndexName() {
		return indexName;
	}

	public void setIndexName(String indexName) {
		this.indexName = indexName;
	}

	public String getIndexTableName() {
		return indexTableName;
	}

	public void setIndexTableName(String indexTableName) {
		this.indexTableName = indexTableName;
	}

	public String getIndexFieldNames() {
		return indexFieldNames;
	}

	public void setIndexFieldNames(String indexFieldNames) {
		this.indexFieldNames = indexFieldNames;
	}

	public Integer getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(Integer triggerType) {
		this.triggerType = triggerType;
	}

	public Date getTriggerTime() {
		return triggerTime;
	}

	/**
	 * Stored as a Date, unlike the String trigger time in FormIndexParam.
	 */
	public void setTriggerTime(Date triggerTime) {
		this.triggerTime = triggerTime;
	}

	public Integer getTriggerStatus() {
		return triggerStatus;
	}

	public void setTriggerStatus(Integer triggerStatus) {
		this.triggerStatus = triggerStatus;
	}

	public String getTriggerStatusInfo() {
		return triggerStatusInfo;
	}

	public void setTriggerStatusInfo(String triggerStatusInfo) {
		this.triggerStatusInfo = triggerStatusInfo;
	}

	public String getOldIndexName() {
		return oldIndexName;
	}

	public void setOldIndexName(String oldIndexName) {
		this.oldIndexName = oldIndexName;
	}

    public Long getIndexTableId() {
        return indexTableId;
    }

    public void setIndexTableId(Long indexTableId) {
        this.indexTableId = indexTableId;
    }

    public String getIndexFieldIds() {
        return indexFieldIds;
    }

    /**
     * One string for all field ids, where FormIndex and FormIndexParam hold lists, so a list has
     * to be joined into one value before it is stored here.
     */
    public void setIndexFieldIds(String indexFieldIds) {
        this.indexFieldIds = indexFieldIds;
    }

    public String getSpentTime() {
        return spentTime;
    }

    public void setSpentTime(String spentTime) {
        this.spentTime = spentTime;
    }

	public Integer getTriggerMethod() {
		return triggerMethod;
	}

	public void setTriggerMethod(Integer triggerMethod) {
		this.triggerMethod = triggerMethod;
	}

	/**
	 * Null values print as null; string fields are wrapped in quotes, so a null tenantKey prints
	 * as tenantKey='null'. spentTime is not quoted, and Dates print through Date.toString in the
	 * JVM's default time zone.
	 */
	@Override
	public String toString() {
		return "FormIndexScheduledTask{" +
				"createTime=" + createTime +
				", updateTime=" + updateTime +
				", deleteType=" + deleteType +
				", creator=" + creator +
				", tenantKey='" + tenantKey + '\'' +
				", formId=" + formId +
				", indexName='" + indexName + '\'' +
				", indexTableName='" + indexTableName + '\'' +
				", indexTableId=" + indexTableId +
				", indexFieldNames='" + indexFieldNames + '\'' +
				", indexFieldIds='" + indexFieldIds + '\'' +
				", triggerType=" + triggerType +
				", triggerTime=" + triggerTime +
				", triggerStatus=" + triggerStatus +
				", triggerMethod=" + triggerMethod +
				", triggerStatusInfo='" + triggerStatusInfo + '\'' +
				", oldIndexName='" + oldIndexName + '\'' +
				", spentTime=" + spentTime +
				'}';
	}
}

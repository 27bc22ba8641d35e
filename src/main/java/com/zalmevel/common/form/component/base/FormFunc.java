package com.zalmevel.common.form.component.base;

import com.zalmevel.common.form.component.monitor.MonitorField;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * @name FormFunc.java 
 * @description 表单钩子entity
 */
public class FormFunc implements Serializable, Comparable<FormFunc> {
	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 7881684253166387079L;
	/**
	 * 字段编号
	 */
	private String fieldId;
	/**
	 * 明细表编号
	 */
	private String subFormId;
	/**
	 * 字段编号
	 */
	private Set<String> fieldIds;
	/**
	 * 字段type
	 */
	private String componentKey;
	/**
	 * 临时id
	 */
	private String tempId;
	/**
	 * 顺序
	 */
	private int rank;
	/**
	 * 监控 类型
	 */
	private String monitorType;
	/**
	 * 日期类型
	 */
	private String dateType;
	/**
	 * 规则
	 */
	private String format;
	/**
	 * 小数位
	 */
	private String pointSize;
	/**
	 * 公式
	 */
	private Express express;
	/**
	 * 监控 编号
	 */
	private List<MonitorField> monitorFields;
	/**
	 * 监控 编号
	 */
	private List<Long> conditionMonitorFields;
	/**
	 * @return the fieldId, or the tempId when fieldId is empty
	 */
	public String getFieldId() {
		// StringUtils.isEmpty treats both null and "" as empty.
		return StringUtils.isEmpty(fieldId)?tempId:fieldId;
	}
	/**
	 * @param fieldId the fieldId to set
	 */
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
	/**
	 * @return the subFormId
	 */
	public String getSubFormId() {
		return subFormId;
	}
	/**
	 * @param subFormId the subFormId to set
	 */
	public void setSubFormId(String subFormId) {
		this.subFormId = subFormId;
	}
	/**
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}
	/**
	 * @param format the format to set
	 */
	public void setFormat(String format) {
		this.format = format;
	}
	/**
	 * @return the monitorFields
	 */
	public List<MonitorField> getMonitorFields() {
		return monitorFields;
	}
	/**
	 * @param monitorFields the monitorFields to set
	 */
	public void setMonitorFields(List<MonitorField> monitorFields) {
		this.monitorFields = monitorFields;
	}
	/**
	 * @return the conditionMonitorFields
	 */
	public List<Long> getConditionMonitorFields() {
		return conditionMonitorFields;
	}
	/**
	 * @param conditionMonitorFields the conditionMonitorFields to set
	 */
	public void setConditionMonitorFields(List<Long> conditionMonitorFields) {
		this.conditionMonitorFields = conditionMonitorFields;
	}
	/**
	 * @return the pointSize
	 */
	public String getPointSize() {
		return pointSize;
	}
	/**
	 * @param pointSize the pointSize to set
	 */
	public void setPointSize(String pointSize) {
		this.pointSize = pointSize;
	}
	/**
	 * 监控 的类型 num =日历 。 
	 * @return the monitorType
	 */
	public String getMonitorType() {
		return monitorType;
	}
	/**
	 * 监控 的类型 num =日历 。 
	 * @param monitorType the monitorType to set
	 */
	public void setMonitorType(String monitorType) {
		this.monitorType = monitorType;
	}
	/**
	 * @return the dateType
	 */
	public String getDateType() {
		return dateType;
	}
	/**
	 * @param dateType the dateType to set
	 */
	public void setDateType(String dateType) {
		this.dateType = dateType;
	}
	/**
	 * @return the express
	 */
	public Express getExpress() {
		return express;
	}
	/**
	 * @param express the express to set
	 */
	public void setExpress(Express express) {
		this.express = express;
	}
	/**
	 * @return the fieldIds
	 */
	public Set<String> getFieldIds() {
		return fieldIds;
	}
	/**
	 * @param fieldIds the fieldIds to set
	 */
	public void setFieldIds(Set<String> fieldIds) {
		this.fieldIds = fieldIds;
	}
	/**
	 * @description 顺序
	 * @return 顺序
	 */
	public int getRank() {
		return rank;
	}
	/**
	 * @description 顺序
	 * @param rank 顺序
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}
	/**
	 * @description 字段类型
	 * @return 字段类型
	 */
	public String getComponentKey() {
		return componentKey;
	}
	/**
	 * @description 字段类型
	 * @param componentKey 字段类型
	 */
	public void setComponentKey(String componentKey) {
		this.componentKey = componentKey;
	}
	/**
	 * 按顺序比较
	 */
	@Override
	public int compareTo(FormFunc o) {
		// Sorts in ascending order of rank. Entries with equal rank compare as 0, so a TreeSet or
		// TreeMap keyed on FormFunc keeps only one of them. A stable sort such as Collections.sort
		// keeps them in their original order.
		return this.getRank() - o.getRank();
	}
	/**
	 * @param tempId 临时id
	 */
	public void setTempId(String tempId) {
		// There is no getter for tempId. It is read only through the getFieldId fallback.
		this.tempId = tempId;
	}
	
}

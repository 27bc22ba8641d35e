/*
 * Holds the attributes that form fields share, as a flat bean: title, layout detail, creator,
 * creation time, control key and layout component id. Unlike FormField, it stores the creator as a
 * bare Long id rather than an employee object, and no accessor transforms its value.
 */
package com.zalmevel.common.form.metadata.field;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.Date;

/**
 * 表单公共字段
 * 
 * @see FormField
 */
public class FormCommonField extends BaseEntity {
	private static final long serialVersionUID = -5076086717886713540L;

	private String title;

	private String layoutDetail;

	/**
	 * A bare id, whereas FormField and ComplexField keep a SimpleEmployee object for the creator.
	 */
	private Long operator;

	private Date createTime;

	private String componentKey;

	private String layoutComponentId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLayoutDetail() {
		return layoutDetail;
	}

	public void setLayoutDetail(String layoutDetail) {
		this.layoutDetail = layoutDetail;
	}

	public Long getOperator() {
		return operator;
	}

	public void setOperator(Long operator) {
		this.operator = operator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getComponentKey() {
		return componentKey;
	}

	public void setComponentKey(String componentKey) {
		this.componentKey = componentKey;
	}

	public String getLayoutComponentId() {
		return layoutComponentId;
	}

	public void setLayoutComponentId(String layoutComponentId) {
		this.layoutComponentId = layoutComponentId;
	}

}

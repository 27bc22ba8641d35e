/*
 * Relation component for attendance data, keyed as ComponentType.AttendComponent, that holds the
 * shown-field list, an attendance date-range type and two Boolean flags. Unlike the activity,
 * agenda and chance components it overrides only the shown-field list, not the sort or select
 * columns, and its isAddForRelation starts false.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.RelateComponent;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class AttendComponent extends RelateComponent {
	private static final long serialVersionUID = 7176838873134803760L;
	private List<String> showfields;
	// 考勤数据设置类型
	private String attendDateType = "lastmonth";
	private Boolean isAllFormData = false;
	@ApiModelProperty(value = "字段-是否是新增")
	private Boolean isAddForRelation = false;

	public Boolean getIsAddForRelation() {
		return isAddForRelation;
	}

	public void setIsAddForRelation(Boolean addForRelation) {
		isAddForRelation = addForRelation;
	}

	@Override
	public ComponentType getComponentKey() {
		return ComponentType.AttendComponent;
	}

	@Override
	public List<String> getShowfields() {
		return showfields;
	}

	@Override
	public void setShowfields(List<String> showfields) {
		this.showfields = showfields;
	}

	/**
	 * @Title: getAttendDateType.
	 * @Description: 获取考勤数据状态
	 * @return: String 时间类型
	 */
	public String getAttendDateType() {
		return attendDateType;
	}

	/**
	 * @Title: setAttendDateType.
	 * @Description: 设置考勤数据状态
	 * @param: @param  attendDateType
	 * @return: void
	 */
	public void setAttendDateType(String attendDateType) {
		this.attendDateType = attendDateType;
	}

	public Boolean getIsAllFormData() {
		return isAllFormData;
	}

	public void setIsAllFormData(Boolean allFormData) {
		this.isAllFormData = allFormData;
	}

}

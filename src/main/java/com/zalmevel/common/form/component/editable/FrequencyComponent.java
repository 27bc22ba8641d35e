/*
 * Holds the settings of a reminder-frequency form field as plain properties, most with a default,
 * for example frequency "byHour", restDayConfig "normal", overRepeatType "never" and
 * overRepeatTimes 2. Lombok generates the getters, setters and no-argument constructor, so no
 * logic runs beyond field initialization; frequencyRule and startTime start as null.
 */
package com.zalmevel.common.form.component.editable;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 提醒方式字段
 */
@Getter
@Setter
@NoArgsConstructor
public class FrequencyComponent extends EditableComponent {
	
	/**
	 * 默认频率选项
	 */
	private JSONObject frequencyRule;
	
	/**
	 * 是否显示频率标题
	 */
	private Boolean titleEnabled = true;

	/**
	 * 是否显示频率建议
	 */
	private Boolean footerEnabled = true;

	/**
	 * 组件显示形式
	 */
	private String comShowFormat = "tile";
	
	/**
	 * 开始时间类型
	 */
	private String startTimeType = "custom";
	
	/**
	 * 触发时间显示类型
	 */
	private String triggerTimeShowType = "edit";
	
	/**
	 * 默认触发时间
	 */
	private String defTriggerTime = "null";
	
	/**
	 * 频率类型
	 */
	private String frequencyType = "all";
	
	/**
	 * 是否显示重复提醒选项
	 */
	private Boolean showOverRepeat = true;
	
	/**
	 * 是否显示初次提醒规则
	 */
	private Boolean showInitionRule = true;
	
	/**
	 * 开始时间
	 */
	private Long startTime;
	
	/**
	 * 频率，默认 byHour: 按小时
	 */
	private String frequency = "byHour";
	
	/**
	 * 配置非工作日是否触发，默认 normal
	 */
	private String restDayConfig = "normal";
	
	/**
	 * 初始化重复设置，默认 never: 不重复
	 */
	private String overRepeatType = "never";
	
	/**
	 * 重复天数
	 */
	private Integer overRepeatTimes = 2;
	
	/**
	 * 到期终止时间
	 */
	private String overRepeatDate = "";
	
	/**
	 * Reports ReminderMethod as the component type, a key whose name differs from the class name.
	 */
	@Override
	public ComponentType getComponentKey() {
		return ComponentType.ReminderMethod;
	}
}

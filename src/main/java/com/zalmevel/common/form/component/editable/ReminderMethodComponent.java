/*
 * Describes an editable component that reports ComponentType.ReminderMethod as its key and stores
 * reminder content and reminder types as lists, without overriding any checking.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;

import io.swagger.annotations.ApiModelProperty;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * 提醒方式组件
 */
@Getter
@Setter
public class ReminderMethodComponent extends EditableComponent {

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.ReminderMethod;
    }

    /**
     * 提醒内容
     */
    @ApiModelProperty(value = "提醒内容")
    private List<Object> reminderContent;

    /**
     * 提醒类型
     */
    @ApiModelProperty(value = "提醒类型")
    private List<String> reminderType;

}

/*
 * Holds the reminder settings of a form field as two lists on top of FormFieldDto: content entries
 * of any type and type names as strings. Both start null, and the setters keep the caller's list
 * references rather than copies.
 */
package com.zalmevel.common.form.dto.field;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel("提醒方式控件")
public class ReminderMethodFieldDto extends FormFieldDto{

    @ApiModelProperty("提醒内容")
    private List<Object> reminderContent;

    @ApiModelProperty("提醒类型")
    private List<String> reminderType;

    public List<Object> getReminderContent() {
        return reminderContent;
    }

    public void setReminderContent(List<Object> reminderContent) {
        this.reminderContent = reminderContent;
    }

    public List<String> getReminderType() {
        return reminderType;
    }

    public void setReminderType(List<String> reminderType) {
        this.reminderType = reminderType;
    }
}

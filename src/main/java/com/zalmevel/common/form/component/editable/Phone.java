/*
 * Validates and formats a mobile phone field. The checks run in a fixed order: the inherited base
 * check, then Validator.isPhone on the normalized content. A failure returns the format-error
 * message.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.CheckContext;

/**
 * @description: 手机
 */

public class Phone extends EditableComponent {
    private static final long serialVersionUID = 1361968003273882303L;
    private String size = "large"; // 大小large
    /**
     * Defaults to false, so quick dialing stays off unless enabled.
     */
    private Boolean quickDialing = false; // 快速拨号功能,默认关闭

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Phone;
    }

    /**
     * Returns the base check's failure unchanged, so the phone format is tested only when the base
     * check succeeds.
     */
    public static CheckMessage checkValue(CheckContext context) {
        CheckMessage msg = EditableComponent.checkValue(context);
        if (msg.isSuccess()) {
            return checkValue(context.getContent());
        }
        return msg;
    }

    /**
     * Null or empty input passes, so a required field relies on the base check. Other input is
     * normalized by getNewContent before it goes to isPhone.
     */
    public static CheckMessage checkValue(String value) {
        CheckMessage msg = new CheckMessage();
        if (value == null || value.length() <= 0) {
            msg.setSuccess(true);
        } else {
            value = getNewContent(value);
            if (!Validator.isPhone(value)) {
                msg.setSuccess(false);
                msg.setMessage(ExcelI18nUtil.getMsgErrorFormat());
            } else {
                msg.setSuccess(true);
            }
        }
        return msg;
    }

    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        if (msg.isSuccess()) {
            return checkValue(getContent() != null ? getContent().toString() : null);
        }
        return msg;
    }

    /**
     * Tests the raw content without getNewContent and returns it unchanged when it is valid, or ""
     * when it is not.
     */
    @Override
    public String formatValue(String content) {
        if (Validator.isPhone(content)) {
            return content;
        }
        return "";
    }

    public Boolean getQuickDialing() {
        return quickDialing;
    }

    public void setQuickDialing(Boolean quickDialing) {
        this.quickDialing = quickDialing;
    }
}

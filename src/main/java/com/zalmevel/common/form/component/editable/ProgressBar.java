/*
 * Validates and formats a progress value between 0 and 100. Validation requires integer text
 * within the bounds. Formatting accepts any numeric text in range and rounds it to a whole number.
 * Both steps share the constants max and min.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.CheckContext;
import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * @description: 进度条
 */

public class ProgressBar extends EditableComponent {

    private static final long serialVersionUID = 8381997347930348752L;

    /**
     * Both bounds are inclusive, so 0 and 100 are valid and 101 is not.
     */
    public static final int max = 100;
    public static final int min = 0;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.ProgressBar;
    }

    /**
     * Returns the base check's failure unchanged, so the integer and range test runs only after
     * the base check succeeds.
     */
    public static CheckMessage checkValue(CheckContext context) {
        CheckMessage msg = EditableComponent.checkValue(context);
        if (msg.isSuccess()) {
            return checkValue(context.getContent());
        }
        return msg;
    }

    /**
     * Null or empty input passes. Other input is normalized by getNewContent and must pass
     * Validator.isInt before the range test. Non-integer text gets the integer message, while
     * out-of-range integers get the range message built from min and max.
     */
    public static CheckMessage checkValue(String value) {
        CheckMessage msg = new CheckMessage();
        //空值直接通过
        if (value == null || value.length() == 0) {
            msg.setSuccess(true);
        } else {
            value = getNewContent(value);
            if (Validator.isInt(value)) {
                // With "150", isInt passes but 150 > 100, so the range message is returned.
                if (Integer.valueOf(value) <= Integer.valueOf(max) && Integer.valueOf(value) >= Integer.valueOf(min)) {
                    msg.setSuccess(true);
                } else {
                    msg.setSuccess(false);
                    //请输入 xx到xx之间的数值
                    msg.setMessage(SystemEnv.getHtmlLabelName(12311L, "请输入") + min + SystemEnv.getHtmlLabelName(35143L, "到") + max + SystemEnv.getHtmlLabelName(200105L, "之间的数值"));
                }
            } else {//输入错误
                msg.setSuccess(false);
                //请输入正确的整数
                msg.setMessage(SystemEnv.getHtmlLabelName(199905L, "请输入正确的整数"));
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
     * Unlike checkValue, this method parses the content as a double, so decimals are accepted and
     * then rounded. For example, "49.5" becomes "50", while "100.4" is above max and returns "".
     */
    @Override
    public String formatValue(String content) {
        if (content == null) {
            return "";
        }
        double contentValue;
        try {
            contentValue = Double.parseDouble(content);
        } catch (NumberFormatException e) {
            return "";
        }
        if (contentValue <= max && contentValue >= min) {
            // Math.round returns a long, so the text has no decimal part.
            return String.valueOf(Math.round(contentValue));
        }
        return "";
    }
}

/*
 * Identity-number form field carrying size, read-only-link and maximum-length settings. Its three
 * checkValue variants (plain string, CheckContext and the instance's own content) all end in the
 * static string check. The latter two first run the inherited EditableComponent check and return
 * its failure unchanged. formatValue applies the same Validator.isIDCard test but blanks a failing
 * value instead of reporting it.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.CheckContext;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IDCard extends EditableComponent {
    private static final long serialVersionUID = -3135253559375939276L;
    /***字段-字段尺寸*/
    private String size = "large";

    /***字段-只读转为链接。TRUE-是 FALSE-否*/
    private Boolean readonlyTransLink = false;

    /***字段-最大长度*/
    private int maxLen = 100;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.IDCard;
    }

    /**
     * 写入数据时对身份证号进行校验
     *
     * @param value 身份证号
     * @return 检验身份证号格式是否合理
     */
    public static CheckMessage checkValue(String value) {
        CheckMessage msg = new CheckMessage();
        // Null or empty input is accepted here, so this format test never rejects an absent value.
        if (value == null || value.length() == 0) {
            msg.setSuccess(true);
            return msg;
        }
        // The test runs on the result of getNewContent, not on the raw input.
        value = getNewContent(value);

        if (Validator.isIDCard(value)) {
            msg.setSuccess(true);
        } else {
            msg.setSuccess(false);
            msg.setMessage(ExcelI18nUtil.getMsgErrorFormat());
        }
        return msg;

    }

    public static CheckMessage checkValue(CheckContext context) {
        CheckMessage msg = EditableComponent.checkValue(context);
        if (msg.isSuccess()) {
            return checkValue(context.getContent());
        }
        return msg;
    }

    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        if (msg.isSuccess()) {
            // Null content is passed on as null and so passes the string check.
            return checkValue(getContent() != null ? getContent().toString() : null);
        }
        return msg;
    }

    @Override
    public String formatValue(String content) {
        // No getNewContent step here; content failing the test becomes the empty string.
        if (Validator.isIDCard(content)) {
            return content;
        }
        return "";
    }
}

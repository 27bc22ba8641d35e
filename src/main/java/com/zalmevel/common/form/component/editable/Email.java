/*
 * Validates an email form field. The instance and CheckContext versions of checkValue first run
 * the parent's checks and, only if those pass, hand the content to the static string check. That
 * check accepts null or empty input, runs the rest through getNewContent and tests it with
 * Validator.isEmail, reporting a localized format error on failure. formatValue drops invalid
 * content instead of reporting it.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.CheckContext;

/**
 * 邮箱
 */
public class Email extends EditableComponent {
    /**
     * Starts as "large" and is only stored and returned.
     */
    private String size= "large";
    private static final long serialVersionUID = -6447505867230618263L;
    private Boolean verifyCode;

    private Object emailVerifySendAccount;

    private Object emailVerifySendTemplate;

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Email;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Boolean getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(Boolean verifyCode) {
        this.verifyCode = verifyCode;
    }

    public Object getEmailVerifySendAccount() {
        return emailVerifySendAccount;
    }

    public void setEmailVerifySendAccount(Object emailVerifySendAccount) {
        this.emailVerifySendAccount = emailVerifySendAccount;
    }

    public Object getEmailVerifySendTemplate() {
        return emailVerifySendTemplate;
    }

    public void setEmailVerifySendTemplate(Object emailVerifySendTemplate) {
        this.emailVerifySendTemplate = emailVerifySendTemplate;
    }

    public static CheckMessage checkValue(String value) {
        CheckMessage msg = new CheckMessage();
        // Null or "" returns success at once, without calling the validator.
        if (value == null || value.length() == 0) {
            msg.setSuccess(true);
            return msg;
        } else {
            // The value after getNewContent, not the raw input, is what Validator.isEmail sees.
            value = getNewContent(value);
            if (Validator.isEmail(value)) {
                msg.setSuccess(true);
            } else {
                msg.setSuccess(false);
                msg.setMessage(ExcelI18nUtil.getMsgErrorFormat());
            }
        }
        return msg;
    }

    /**
     * 校验邮件格式
     * @param content
     * @return
     */
    @Override
    public String formatValue(String content) {
        // Tests the raw content, without the getNewContent step used by checkValue; anything that
        // fails becomes an empty string rather than an error.
        if(Validator.isEmail(content)){
            return content;
        }
        return "";
    }

    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        if (msg.isSuccess()) {
            // Null content is passed on as null and so passes; other content is turned into text
            // with toString.
            return checkValue(this.getContent() != null ? this.getContent().toString() : null);
        }
        return msg;
    }

    public static CheckMessage checkValue(CheckContext context) {
        CheckMessage msg = EditableComponent.checkValue(context);
        if (msg.isSuccess()) {
            // Same order as the instance method, but the content comes from the context.
            return checkValue(context.getContent());
        }
        return msg;
    }
}

/*
 * Mobile is a phone-number field component whose validation runs in two stages. The
 * EditableComponent base check runs first, and only when it succeeds is the content tested by
 * Validator.isMobilePhone with the zh_CN locale. The static checkValue(CheckContext) validates
 * content carried in a context, while the instance checkValue validates the component's own
 * content, and both end in the string-based check. formatValue keeps a number that passes the same
 * test and blanks any other. The other members are plain display and feature settings with
 * accessors.
 */
package com.zalmevel.common.form.component.editable;

import com.zalmevel.common.form.biz.field.SelectSignatureOption;
import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.excel.ExcelI18nUtil;
import com.zalmevel.common.form.excel.validator.PhoneLocale;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.CheckContext;

public class Mobile extends EditableComponent {
    private static final long serialVersionUID = 2015773084953636560L;
    private String size = "large";

    /**
     * 发送验证码 校验码
     */
    private boolean verifyCode;

    /**
     * 选择特征码
     */
    private SelectSignatureOption selectSignature;

    /**
     * It defaults to false, but mobileCheck and selectSignature stay null until they are set.
     */
    private Boolean quickDialing = false;

    private Boolean mobileCheck;



    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(boolean verifyCode) {
        this.verifyCode = verifyCode;
    }

    public SelectSignatureOption getSelectSignature() {
        return selectSignature;
    }

    public void setSelectSignature(SelectSignatureOption selectSignature) {
        this.selectSignature = selectSignature;
    }

    @Override
    public ComponentType getComponentKey() {
        return ComponentType.Mobile;
    }

    /**
     * A base failure is returned unchanged, so its message is not replaced by the phone-format
     * message.
     */
    public static CheckMessage checkValue(CheckContext context){
        CheckMessage msg = EditableComponent.checkValue(context);
        if(msg.isSuccess())
            return Mobile.checkValue(context.getContent());
        return msg;
    }

    public static CheckMessage checkValue(String value){
        CheckMessage msg = new CheckMessage();
        // Null or empty content counts as valid here, which leaves any required-value rule to the
        // base check.
        if(value==null || value.length()==0){
            msg.setSuccess(true);
            return msg;
        }
        // The value is rewritten by the inherited getNewContent before the phone test, so the test
        // sees that result rather than the raw input.
        value = getNewContent(value);
        if (Validator.isMobilePhone(value, PhoneLocale.zh_CN)) {
            msg.setSuccess(true);
        }else {
            msg.setSuccess(false);
            msg.setMessage(ExcelI18nUtil.getMsgErrorFormat());
        }
        return msg;
    }


    @Override
    public CheckMessage checkValue() {
        CheckMessage msg = super.checkValue();
        if(msg.isSuccess()) {
            // The content may be any object, so toString is used, and null content is passed as
            // null, which the string check accepts.
            return checkValue(getContent() == null ? null : getContent().toString());
        }
        return msg;
    }

    @Override
    public String formatValue(String content) {
        // Unlike checkValue, this skips getNewContent and tests the content exactly as given, so
        // it returns either the input unchanged or "".
        if (Validator.isMobilePhone(content, PhoneLocale.zh_CN)) {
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

    public Boolean getMobileCheck() {
        return mobileCheck;
    }

    public void setMobileCheck(Boolean mobileCheck) {
        this.mobileCheck = mobileCheck;
    }
}

/*
 * Plain Serializable holder of the values a mobile verification message needs; each of its seven
 * fields is a nullable reference, set through its own setter and read back unchanged.
 */
package com.zalmevel.common.form.param.field;

import java.io.Serializable;

/**
 * 手机验证码参数: 发送/校验的手机号、验证码key与code；外部(未登录)消息带语言与租户
 */
public class MobileMessageParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;

    /**
     * Kept as a String, so a code with leading zeros such as 0042 keeps them, which a numeric type
     * would drop.
     */
    private String code;

    private String mobileNumber;

    private String signId;

    /**
     * Boolean, not boolean: null, true and false are three distinct states, and unboxing a null
     * throws NullPointerException.
     */
    private Boolean outMessage;

    private String langType;

    private String tenantKey;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public Boolean getOutMessage() {
        return outMessage;
    }

    public void setOutMessage(Boolean outMessage) {
        this.outMessage = outMessage;
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}

/*
 * Names the privacy-controlled contact fields: mobile, telephone, email and an enterprise WeChat
 * account, plus a catch-all for other fields. Each holds a multilingual label id, a lowercase key
 * and a Chinese description.
 */
package com.zalmevel.common.hrm.costant.enums;

public enum HrmPrivacyFieldName {

    MOBILE(1247L,"mobile", "手机"),

    TELEPHONE(40105L,"telephone", "电话"),

    EMAIL(34183L,"email", "邮箱"),

    WECHAT_ACCOUNT(52633L,"wechat_account", "企业微信账号"),

    /**
     * The only entry with label id 0; the other four carry nonzero ids.
     */
    OTHER_FIELD(0L,"otherField", "其他字段");

    private final Long multiLangLabelId;

    /**
     * The field key returned by getValue; it can differ from the constant name, as with
     * WECHAT_ACCOUNT giving "wechat_account".
     */
    private final String value;
    private final String description;

    HrmPrivacyFieldName(Long multiLangLabelId, String value, String description) {
        this.multiLangLabelId = multiLangLabelId;
        this.value = value;
        this.description = description;
    }

    public Long getMultiLangLabelId() {
        return multiLangLabelId;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }
}

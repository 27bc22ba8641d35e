/*
 * Carries the configuration of an email input field: uniqueness flags, an optional default text, a
 * regex-check settings object, link parsing and verification-sending options. Each getter and
 * setter returns or stores its value as given, with no validation. unique, isUnique, isDefault and
 * readonlyTransLink start false, and the rest start null.
 */
package com.zalmevel.common.form.dto.field;

import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 邮箱类型
 */
@ApiModel("邮箱类型")
public class EmailFieldDto extends FormFieldDto {

    private static final long serialVersionUID = -6489244226385893685L;

    /**
     * 是否开启唯一值
     */
    @ApiModelProperty("字段-是否启用唯一值")
    private Boolean unique = false;

    /**
     * 是否开启唯一值
     */
    @ApiModelProperty("字段-是否启用唯一值")
    private Boolean isUnique = false;

    @ApiModelProperty("字段-是否开启默认值")
    private Boolean isDefault = false;

    /**
     * Here the default content is a single String, not a list of maps as in the relate-style field
     * DTOs.
     */
    @ApiModelProperty("字段-内容")
    private String content;

    /**
     * 正则校验设置
     */
    @ApiModelProperty("字段-正则校验设置")
    private JSONObject regular;

    @ApiModelProperty("字段-是否开启语音搜索")
    private Boolean enableVoiceSearch;

    /**
     * 是否解析超链接
     */
    @ApiModelProperty("字段-是否解析超链接")
    private Boolean readonlyTransLink = false;

    private Boolean verifyCode;
    private Object emailVerifySendAccount;
    private Object emailVerifySendTemplate;

    public Boolean getUnique() {
        return unique;
    }

    public void setUnique(Boolean unique) {
        this.unique = unique;
    }

    /**
     * isUnique is a field separate from unique, and each has its own getter and setter; setting
     * one does not change the other.
     */
    public Boolean getIsUnique() {
        return isUnique;
    }

    public void setIsUnique(Boolean isUnique) {
        this.isUnique = isUnique;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored JSONObject itself, so edits made through it change this DTO's settings.
     */
    public JSONObject getRegular() {
        return regular;
    }

    public void setRegular(JSONObject regular) {
        this.regular = regular;
    }

    public Boolean getEnableVoiceSearch() {
        return enableVoiceSearch;
    }

    public void setEnableVoiceSearch(Boolean enableVoiceSearch) {
        this.enableVoiceSearch = enableVoiceSearch;
    }

    public Boolean getReadonlyTransLink() {
        return readonlyTransLink;
    }

    public void setReadonlyTransLink(Boolean readonlyTransLink) {
        this.readonlyTransLink = readonlyTransLink;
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
}

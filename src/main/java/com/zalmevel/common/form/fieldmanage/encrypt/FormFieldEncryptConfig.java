/*
 * Extends EncryptFieldConfig with a field id, a module name and two Boolean flags named for
 * encryption and privacy settings. The from factory turns a plain EncryptFieldConfig into one tied
 * to a given field.
 */
package com.zalmevel.common.form.fieldmanage.encrypt;

import cn.hutool.core.bean.BeanUtil;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;

public class FormFieldEncryptConfig extends EncryptFieldConfig {
    /**
     * Written to JSON as a string, so 1234567890123456789 becomes "1234567890123456789" and
     * JavaScript clients keep ids above 2^53 exact.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long fieldId;

    private String module;

    /**
     * Boolean objects rather than primitives, so null is possible and is distinct from false.
     */
    private Boolean openEncrypt;

    private Boolean openPrivacySetting;

    public Long getFieldId() {
        return fieldId;
    }

    public void setFieldId(Long fieldId) {
        this.fieldId = fieldId;
    }

    public static FormFieldEncryptConfig from(Long fieldId, EncryptFieldConfig encryptFieldConfig) {
        FormFieldEncryptConfig config = new FormFieldEncryptConfig();
        // Copies same-named properties from the source first. fieldId is set after the copy, so
        // the argument wins over anything copied.
        BeanUtil.copyProperties(encryptFieldConfig, config);
        config.setFieldId(fieldId);
        return config;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public Boolean getOpenEncrypt() {
        return openEncrypt;
    }

    public void setOpenEncrypt(Boolean openEncrypt) {
        this.openEncrypt = openEncrypt;
    }

    public Boolean getOpenPrivacySetting() {
        return openPrivacySetting;
    }

    public void setOpenPrivacySetting(Boolean openPrivacySetting) {
        this.openPrivacySetting = openPrivacySetting;
    }
}

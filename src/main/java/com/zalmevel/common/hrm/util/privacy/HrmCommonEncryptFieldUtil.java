/*
 * Runs an object's HR field values through decryption and desensitization by reflection. The
 * static entry point pairs each column key (mobile, email, id_no and the rest) with a property
 * name taken from the trans bean. For each pair it reads that property from the target object and
 * looks up the column's encryption config, trying "employee" first and then "hr_userinfo". It
 * passes the value to dencryptValue and writes the result back into the same property.
 * EncryptCommonService is fetched through I18nContextUtil.getBean on each call.
 */
package com.zalmevel.common.hrm.util.privacy;

import com.zalmevel.common.hrm.entity.encriptfield.HrmCommonEncriptFieldTransBean;
import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.service.EncryptCommonService;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class HrmCommonEncryptFieldUtil implements ApplicationContextAware {
    /**
     * Stores nothing from the context; the static methods get their beans through I18nContextUtil
     * instead.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

    }

    @Deprecated
    public static void triggerDencryptAndDesensitization(final Object obj, final HrmCommonEncriptFieldTransBean fieldTransBean, String tenantKey) {
        EncryptCommonService encryptCommonService = I18nContextUtil.getBean(EncryptCommonService.class);
        // Keys are the column names given to the config lookup; values are property names on obj,
        // and a blank one means that column is skipped.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", fieldTransBean.getMobileField());
        map.put("email", fieldTransBean.getEmailField());
        map.put("telephone", fieldTransBean.getTelephoneField());
        map.put("id_no", fieldTransBean.getIdNoField());
        map.put("native_place", fieldTransBean.getNativePlaceField());
        map.put("residence_place", fieldTransBean.getResidencePlaceField());
        map.put("family_contact", fieldTransBean.getFamilyContactField());
        map.put("child_status", fieldTransBean.getChildStatusField());
        map.put("resp_desc", fieldTransBean.getRespDescField());
        map.put("other_telephone", fieldTransBean.getOtherTelephoneField());
        map.put("fax", fieldTransBean.getFaxField());
        map.put("office", fieldTransBean.getOfficeField());
        map.put("bank_accountname", fieldTransBean.getBankAccountnameField());
        map.put("bank_account", fieldTransBean.getBankAccountField());
        map.put("accumfundaccount", fieldTransBean.getAccumfundaccountField());

        // HashMap order is unspecified, which is harmless because each field is read, transformed
        // and written on its own.
        map.forEach((orig, mapField) -> {
            if (StringUtils.isNotBlank(mapField)) {
                Object propertyValue = Util.getPropertyValue(obj, mapField);
                // Null or blank values are left as they are, so no config lookup or service call
                // happens for them.
                if (Objects.isNull(propertyValue) || StringUtils.isBlank(Objects.toString(propertyValue))) {
                    return;
                }

                // The employee config wins; hr_userinfo is tried only when it is absent, and if
                // both are null dencryptValue returns the value unchanged.
                EncryptFieldConfig config = encryptCommonService.getEncryptFieldConfig("employee", orig, tenantKey);
                if (config == null) {
                    config = encryptCommonService.getEncryptFieldConfig("hr_userinfo", orig, tenantKey);
                }
                // Written back even when dencryptValue returned the original object.
                Object value = dencryptValue(propertyValue, config, fieldTransBean);
                Util.setValue(obj, mapField, value);
            }
        });
    }


    private static Object dencryptValue(Object v, EncryptFieldConfig encryptFieldConfig, HrmCommonEncriptFieldTransBean fieldTransBean) {
        EncryptCommonService encryptCommonService = I18nContextUtil.getBean(EncryptCommonService.class);
        // Only configs marked as encrypted trigger any transformation; otherwise the input object
        // is returned as is.
        if (encryptFieldConfig == null || !encryptFieldConfig.getIsEncrypt()) {
            return v;
        }
        Object tranValue = v;
        // Decryption runs first, so with both flags set the masking works on plaintext; with only
        // desensitization set, the stored text is masked as it is.
        if (fieldTransBean.isDecrypt()) {
            // Table, field and tenant key come from the config, not from the caller's tenantKey.
            tranValue = encryptCommonService.decrypt(encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), String.valueOf(tranValue), encryptFieldConfig.getTenantKey());
        }
        if (fieldTransBean.isDesensitization()) {
            tranValue = encryptCommonService.transDesensitizationValue(encryptFieldConfig, String.valueOf(tranValue));
        }
        return tranValue;
    }

}

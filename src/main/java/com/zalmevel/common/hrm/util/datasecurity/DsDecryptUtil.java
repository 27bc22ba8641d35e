/*
 * Decrypts selected personal fields of HR records in place, writing plaintext back onto each
 * record of the caller's list. FormatParam carries one on/off flag and one property name per
 * field. The caller's map from property name to EncryptFieldConfig decides which properties count
 * as encrypted, and it supplies the table, column and tenant key for each. formatWithDecrypt
 * handles bean lists one value at a time with the plain decrypt call. formatHrmDecrypt also
 * accepts Map records and sends some fields through decryptByDataBase with hrmDb.
 * formatHrmDecryptBatch gathers every record's values into two lists, makes one or two batch
 * service calls, fetches EncryptCommonService from I18nContextUtil on each call, and logs failures
 * instead of throwing them.
 */
package com.zalmevel.common.hrm.util.datasecurity;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.base.Strings;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.service.EncryptCommonService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Data;
import lombok.experimental.Accessors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component and declared ApplicationContextAware, yet it keeps no instance
 * state. Every working method is static and takes all it needs as arguments, so callers use the
 * class name and never need the injected bean.
 */
@Component
public class DsDecryptUtil implements ApplicationContextAware {
    /**
     * Shared by all three static methods; each one writes a single error line through it when its
     * pass fails.
     */
    private static final Logger log = LoggerFactory.getLogger(com.zalmevel.common.hrm.util.datasecurity.DsDecryptUtil.class);

    /**
     * Passed unchanged as the first argument of every decryptByDataBase and decryptsByDataBase
     * call in this class; formatWithDecrypt never reads it. The field is static and not final, so
     * reassigning it would change the target for every later call from any thread.
     */
    private static String hrmDb = "{$publicdb}";

    /**
     * Spring uses this no-argument constructor to create the component; the static methods never
     * need the resulting instance.
     */
    public DsDecryptUtil() {
    }

    /**
     * Spring calls this once when the bean is created. The context it passes is not kept, so the
     * static methods resolve EncryptCommonService through I18nContextUtil instead.
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    }

    /**
     * Decrypts the enabled fields of each bean in empList in place, reading and writing them by
     * reflection under the property names held in formatParam. A field is decrypted only when
     * encriptConfigMap has an entry under that same property name whose isEncrypt flag is true and
     * the record's value is non-empty. Every field here uses decrypt with the config's table name,
     * column name and tenant key. Nothing is returned; only the list's own objects change.
     * formatHrmDecrypt is the variant that also reads Map records by key.
     */
    public static <T> void formatWithDecrypt(List<T> empList, DsDecryptUtil.FormatParam formatParam, Map<String, EncryptFieldConfig> encriptConfigMap) {
        // The lookup runs before the guard checks below, so it happens even when the call then
        // returns without doing any work.
        EncryptCommonService encryptCommonService = I18nContextUtil.getBean(EncryptCommonService.class);
        // An empty or null list ends the call with nothing changed.
        if (CollectionUtil.isEmpty(empList)) {
            return;
        }
        // When all fifteen flags are false there is nothing to decrypt, so the call returns before
        // touching the config map or the records.
        if (!formatParam.isFormatEmail() && !formatParam.isFormatMobile() && !formatParam.isFormatTelephone() && !formatParam.isFormatIdNo() && !formatParam.isFormatNativePlace() && !formatParam.isFormatResidencePlace() && !formatParam.isFormatFamilyContact() && !formatParam.isFormatChildStatus() && !formatParam.isFormatRespDesc() && !formatParam.isFormatOtherTelephone() && !formatParam.isFormatFax() && !formatParam.isFormatOffice() && !formatParam.isFormatBankAccountname() && !formatParam.isFormatBankAccount() && !formatParam.isFormatAccumfundaccount()) {
            return;
        }
        // Without any field configuration no block below could pass its null check, so an empty or
        // null map also ends the call early.
        if (CollectionUtil.isEmpty(encriptConfigMap)) {
            return;
        }
        // One try covers the whole loop. If reading, decrypting or writing any value throws, the
        // remaining fields and records are skipped, while values already processed keep their
        // decrypted form. With three records and a failure on the second record's email, the first
        // is fully decrypted, the second has only its mobile decrypted, and the third is
        // untouched.
        try {
            // Elements are handled as plain Objects; the type parameter T is not used inside the
            // loop.
            for (Object emp : empList) {
                // These three locals are reused by every field block below. Each block overwrites
                // them before reading, so no value carries over from one field to the next.
                String mobileStr;
                EncryptFieldConfig encryptFieldConfig;
                String value;
                // Every field block has the same shape: read the current value, look up the config
                // by the property name, decrypt when the checks pass, and write the result back
                // under the same property name. Blocks run in a fixed order, from mobile first to
                // accumfundaccount last.
                if (formatParam.isFormatMobile()) {
                    // A null field value becomes an empty string here, and any non-null value is
                    // turned into text with toString, so the check below skips null and empty
                    // values alike.
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getMobileField()), "");
                    // The config map is keyed by the record's property name, the same string used
                    // for reflection. Changing a property name in formatParam therefore also
                    // changes which config entry is found.
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getMobileField());
                    // All three conditions must hold: a config exists, it marks the field as
                    // encrypted, and there is text to decrypt. If any of them fails, the record's
                    // field is left exactly as read.
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        // The config supplies the table name, column name and tenant key. The
                        // stored text goes in as the cipher value, and the service's return
                        // becomes the new field value.
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        // The decrypted result replaces the original value on the same record
                        // object, so the caller sees plaintext in the list it passed in.
                        ReflectUtil.setFieldValue(emp, formatParam.getMobileField(), value);
                    }
                }

                // Email follows the mobile pattern, reusing the same locals and reading the
                // property named by getEmailField.
                if (formatParam.isFormatEmail()) {
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getEmailField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getEmailField());
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        ReflectUtil.setFieldValue(emp, formatParam.getEmailField(), value);
                    }
                }

                // Telephone is handled the same way; with default FormatParam values it reads the
                // property named telephone.
                if (formatParam.isFormatTelephone()) {
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getTelephoneField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getTelephoneField());
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        ReflectUtil.setFieldValue(emp, formatParam.getTelephoneField(), value);
                    }
                }

                // The identity number goes through the same decrypt call as the contact fields; in
                // this method no field uses decryptByDataBase or hrmDb.
                if (formatParam.isFormatIdNo()) {
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getIdNoField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getIdNoField());
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        ReflectUtil.setFieldValue(emp, formatParam.getIdNoField(), value);
                    }
                }

                // Native place follows the same read, check, decrypt and write sequence. A missing
                // config entry for its property name skips it without any log line.
                if (formatParam.isFormatNativePlace()) {
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getNativePlaceField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getNativePlaceField());
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        ReflectUtil.setFieldValue(emp, formatParam.getNativePlaceField(), value);
                    }
                }

                // Residence place uses the same sequence, keyed by getResidencePlaceField in both
                // the record and the config map.
                if (formatParam.isFormatResidencePlace()) {
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getResidencePlaceField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getResidencePlaceField());
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        ReflectUtil.setFieldValue(emp, formatParam.getResidencePlaceField(), value);
                    }
                }
                // Family contact uses the same sequence; a value that is present but not marked
                // encrypted in its config stays as stored.
                if (formatParam.isFormatFamilyContact()) {
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getFamilyContactField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getFamilyContactField());
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        ReflectUtil.setFieldValue(emp, formatParam.getFamilyContactField(), value);
                    }
                }

                // Child status uses the same sequence, with the childStatus property by default.
                if (formatParam.isFormatChildStatus()) {
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getChildStatusField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getChildStatusField());
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        ReflectUtil.setFieldValue(emp, formatParam.getChildStatusField(), value);
                    }
                }
                // Here the responsibility description uses plain decrypt, whereas formatHrmDecrypt
                // sends the same field through decryptByDataBase with hrmDb.
                if (formatParam.isFormatRespDesc()) {
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getRespDescField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getRespDescField());
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        ReflectUtil.setFieldValue(emp, formatParam.getRespDescField(), value);
                    }
                }

                // Other telephone also uses plain decrypt in this method; formatHrmDecrypt routes
                // it through decryptByDataBase.
                if (formatParam.isFormatOtherTelephone()) {
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getOtherTelephoneField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getOtherTelephoneField());
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        ReflectUtil.setFieldValue(emp, formatParam.getOtherTelephoneField(), value);
                    }
                }
                // Fax uses the same sequence and plain decrypt; formatHrmDecrypt again differs by
                // calling decryptByDataBase.
                if (formatParam.isFormatFax()) {
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getFaxField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getFaxField());
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        ReflectUtil.setFieldValue(emp, formatParam.getFaxField(), value);
                    }
                }
                // Office uses the same sequence and plain decrypt, matching fax above.
                if (formatParam.isFormatOffice()) {
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getOfficeField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getOfficeField());
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        ReflectUtil.setFieldValue(emp, formatParam.getOfficeField(), value);
                    }
                }
                // Bank account name uses the same sequence; both per-value methods use plain
                // decrypt for it.
                if (formatParam.isFormatBankAccountname()) {
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getBankAccountnameField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getBankAccountnameField());
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        ReflectUtil.setFieldValue(emp, formatParam.getBankAccountnameField(), value);
                    }
                }
                // Bank account uses the same sequence and call.
                if (formatParam.isFormatBankAccount()) {
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getBankAccountField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getBankAccountField());
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        ReflectUtil.setFieldValue(emp, formatParam.getBankAccountField(), value);
                    }
                }
                // accumfundaccount is the fifteenth and last block, with the default property name
                // accumfundaccount.
                if (formatParam.isFormatAccumfundaccount()) {
                    mobileStr = Objects.toString(ReflectUtil.getFieldValue(emp, formatParam.getAccumfundaccountField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getAccumfundaccountField());
                    if (Objects.nonNull(encryptFieldConfig)
                            && encryptFieldConfig.getIsEncrypt()
                            && !Strings.isNullOrEmpty(mobileStr)) {
                        value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(),
                                encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey()
                        );
                        ReflectUtil.setFieldValue(emp, formatParam.getAccumfundaccountField(), value);
                    }
                }
            }
        } catch (Exception e) {
            // The failure is only logged, so the caller gets no exception and the list may be
            // partly decrypted, as traced at the try above.
            log.error("处理加密解密失败：{}", e);
        }
    }

    /**
     * Decrypts the enabled fields in place like formatWithDecrypt, but records may also be Maps,
     * which are read and written by key instead of by reflection. The service call depends on the
     * field. Mobile, email, telephone, respDesc, otherTelephone, fax and office go through
     * decryptByDataBase with hrmDb. IdNo, nativePlace, residencePlace, familyContact, childStatus,
     * bankAccountname, bankAccount and accumfundaccount use plain decrypt. The guards, config
     * lookup and failure handling match formatWithDecrypt.
     */
    public static <T> void formatHrmDecrypt(List<T> empList, DsDecryptUtil.FormatParam formatParam, Map<String, EncryptFieldConfig> encriptConfigMap) {
        // As in formatWithDecrypt, the service is fetched on every call and before the early
        // returns.
        EncryptCommonService encryptCommonService = I18nContextUtil.getBean(EncryptCommonService.class);
        if (CollectionUtil.isEmpty(empList)) {
            return;
        }
        // Returns when every flag is off; any single flag set to true is enough to go on.
        if (!formatParam.isFormatEmail() && !formatParam.isFormatMobile() && !formatParam.isFormatTelephone() && !formatParam.isFormatIdNo() && !formatParam.isFormatNativePlace() && !formatParam.isFormatResidencePlace() && !formatParam.isFormatFamilyContact() && !formatParam.isFormatChildStatus() && !formatParam.isFormatRespDesc() && !formatParam.isFormatOtherTelephone() && !formatParam.isFormatFax() && !formatParam.isFormatOffice() && !formatParam.isFormatBankAccountname() && !formatParam.isFormatBankAccount() && !formatParam.isFormatAccumfundaccount()) {
            return;
        }
        // An empty or null config map means no field can qualify, so the records are left as they
        // are.
        if (CollectionUtil.isEmpty(encriptConfigMap)) {
            return;
        }
        try {
            // The first element alone decides how every record is read and written, so the list
            // must hold only Maps or only beans. A bean that follows a leading Map fails its cast,
            // and that exception ends the loop through the catch below. A null first element makes
            // isMap false.
            boolean isMap = empList.get(0) instanceof Map;

            // Each record is processed field by field in the same fixed order as in
            // formatWithDecrypt.
            for (Object emp : empList) {
                String mobileStr;
                EncryptFieldConfig encryptFieldConfig;

                // Mobile is the template for this method's blocks: fetch by key or by reflection
                // depending on isMap, test the config, decrypt, then put or set the result under
                // the same name.
                if (formatParam.isFormatMobile()) {
                    // For Map records the property name is used as the map key, so Maps must carry
                    // the same keys as the names in formatParam, for example mobile by default.
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getMobileField()) : ReflectUtil.getFieldValue(emp, formatParam.getMobileField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getMobileField());
                    // These are the same three conditions as in formatWithDecrypt: the config is
                    // present, it is marked encrypted, and the text is non-empty.
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        // decryptByDataBase receives hrmDb ahead of the table, column, cipher text
                        // and tenant key that plain decrypt takes.
                        String value = encryptCommonService.decryptByDataBase(hrmDb, encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        // Writing back with the same branch as the read keeps Map records as Maps.
                        // A raw Map put stores the String under the property name and replaces the
                        // cipher text.
                        if (isMap) {
                            ((Map) emp).put(formatParam.getMobileField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getMobileField(), value);
                        }
                    }
                }

                // Email also goes through decryptByDataBase with hrmDb.
                if (formatParam.isFormatEmail()) {
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getEmailField()) : ReflectUtil.getFieldValue(emp, formatParam.getEmailField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getEmailField());
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        String value = encryptCommonService.decryptByDataBase(hrmDb, encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        if (isMap) {
                            ((Map) emp).put(formatParam.getEmailField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getEmailField(), value);
                        }
                    }
                }

                // Telephone likewise uses decryptByDataBase with hrmDb.
                if (formatParam.isFormatTelephone()) {
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getTelephoneField()) : ReflectUtil.getFieldValue(emp, formatParam.getTelephoneField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getTelephoneField());
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        String value = encryptCommonService.decryptByDataBase(hrmDb, encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        if (isMap) {
                            ((Map) emp).put(formatParam.getTelephoneField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getTelephoneField(), value);
                        }
                    }
                }

                // From the identity number onward the calls switch to plain decrypt without hrmDb.
                // Only respDesc, otherTelephone, fax and office later return to decryptByDataBase.
                if (formatParam.isFormatIdNo()) {
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getIdNoField()) : ReflectUtil.getFieldValue(emp, formatParam.getIdNoField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getIdNoField());
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        String value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        if (isMap) {
                            ((Map) emp).put(formatParam.getIdNoField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getIdNoField(), value);
                        }
                    }
                }

                // Native place uses plain decrypt, with the same read and write branching.
                if (formatParam.isFormatNativePlace()) {
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getNativePlaceField()) : ReflectUtil.getFieldValue(emp, formatParam.getNativePlaceField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getNativePlaceField());
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        String value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        if (isMap) {
                            ((Map) emp).put(formatParam.getNativePlaceField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getNativePlaceField(), value);
                        }
                    }
                }

                // Residence place uses plain decrypt.
                if (formatParam.isFormatResidencePlace()) {
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getResidencePlaceField()) : ReflectUtil.getFieldValue(emp, formatParam.getResidencePlaceField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getResidencePlaceField());
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        String value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        if (isMap) {
                            ((Map) emp).put(formatParam.getResidencePlaceField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getResidencePlaceField(), value);
                        }
                    }
                }
                // Family contact uses plain decrypt.
                if (formatParam.isFormatFamilyContact()) {
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getFamilyContactField()) : ReflectUtil.getFieldValue(emp, formatParam.getFamilyContactField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getFamilyContactField());
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        String value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        if (isMap) {
                            ((Map) emp).put(formatParam.getFamilyContactField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getFamilyContactField(), value);
                        }
                    }
                }

                // Child status uses plain decrypt.
                if (formatParam.isFormatChildStatus()) {
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getChildStatusField()) : ReflectUtil.getFieldValue(emp, formatParam.getChildStatusField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getChildStatusField());
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        String value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        if (isMap) {
                            ((Map) emp).put(formatParam.getChildStatusField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getChildStatusField(), value);
                        }
                    }
                }
                // respDesc returns to decryptByDataBase with hrmDb, as do the three fields after
                // it.
                if (formatParam.isFormatRespDesc()) {
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getRespDescField()) : ReflectUtil.getFieldValue(emp, formatParam.getRespDescField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getRespDescField());
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        String value = encryptCommonService.decryptByDataBase(hrmDb, encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        if (isMap) {
                            ((Map) emp).put(formatParam.getRespDescField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getRespDescField(), value);
                        }
                    }
                }

                // Other telephone uses decryptByDataBase.
                if (formatParam.isFormatOtherTelephone()) {
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getOtherTelephoneField()) : ReflectUtil.getFieldValue(emp, formatParam.getOtherTelephoneField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getOtherTelephoneField());
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        String value = encryptCommonService.decryptByDataBase(hrmDb, encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        if (isMap) {
                            ((Map) emp).put(formatParam.getOtherTelephoneField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getOtherTelephoneField(), value);
                        }
                    }
                }
                // Fax uses decryptByDataBase.
                if (formatParam.isFormatFax()) {
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getFaxField()) : ReflectUtil.getFieldValue(emp, formatParam.getFaxField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getFaxField());
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        String value = encryptCommonService.decryptByDataBase(hrmDb, encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        if (isMap) {
                            ((Map) emp).put(formatParam.getFaxField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getFaxField(), value);
                        }
                    }
                }
                // Office uses decryptByDataBase and is the last field in this method to pass
                // hrmDb.
                if (formatParam.isFormatOffice()) {
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getOfficeField()) : ReflectUtil.getFieldValue(emp, formatParam.getOfficeField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getOfficeField());
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        String value = encryptCommonService.decryptByDataBase(hrmDb, encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        if (isMap) {
                            ((Map) emp).put(formatParam.getOfficeField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getOfficeField(), value);
                        }
                    }
                }
                // Bank account name goes back to plain decrypt, as do the remaining bank and fund
                // fields.
                if (formatParam.isFormatBankAccountname()) {
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getBankAccountnameField()) : ReflectUtil.getFieldValue(emp, formatParam.getBankAccountnameField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getBankAccountnameField());
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        String value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        if (isMap) {
                            ((Map) emp).put(formatParam.getBankAccountnameField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getBankAccountnameField(), value);
                        }
                    }
                }
                // Bank account uses plain decrypt.
                if (formatParam.isFormatBankAccount()) {
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getBankAccountField()) : ReflectUtil.getFieldValue(emp, formatParam.getBankAccountField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getBankAccountField());
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        String value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        if (isMap) {
                            ((Map) emp).put(formatParam.getBankAccountField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getBankAccountField(), value);
                        }
                    }
                }
                // accumfundaccount uses plain decrypt and is the last block for each record.
                if (formatParam.isFormatAccumfundaccount()) {
                    mobileStr = Objects.toString(isMap ? ((Map) emp).get(formatParam.getAccumfundaccountField()) : ReflectUtil.getFieldValue(emp, formatParam.getAccumfundaccountField()), "");
                    encryptFieldConfig = encriptConfigMap.get(formatParam.getAccumfundaccountField());
                    if (Objects.nonNull(encryptFieldConfig) && encryptFieldConfig.getIsEncrypt() && !Strings.isNullOrEmpty(mobileStr)) {
                        String value = encryptCommonService.decrypt(encryptFieldConfig.getTableName(), encryptFieldConfig.getFieldName(), mobileStr, encryptFieldConfig.getTenantKey());
                        if (isMap) {
                            ((Map) emp).put(formatParam.getAccumfundaccountField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getAccumfundaccountField(), value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The failure is logged and swallowed as in formatWithDecrypt, so records before the
            // failing one stay decrypted.
            log.error("处理加密解密失败：{}", e);
        }
    }

    /**
     * Decrypts the enabled fields of all records with one or two batch service calls instead of
     * one call per value. Each record's cipher values are split into a base map and an hr map. The
     * list of base maps goes to decryptsByDataBase with hrmDb and the table employee_encdata, and
     * the hr maps go to decrypts with hr_userinfo_encdata. The returned maps are matched back to
     * records by list position. Records may be Maps or beans, decided by the first element as in
     * formatHrmDecrypt.
     */
    public static <T> void formatHrmDecryptBatch(List<T> empList, DsDecryptUtil.FormatParam formatParam, Map<String, EncryptFieldConfig> encriptConfigMap) {
        // The service is fetched on every call before the guards, as in the other two methods.
        EncryptCommonService encryptCommonService = I18nContextUtil.getBean(EncryptCommonService.class);
        if (CollectionUtil.isEmpty(empList)) {
            return;
        }
        // No enabled flag means no work; this guard sits before any list is built or any service
        // is called.
        if (!formatParam.isFormatEmail() && !formatParam.isFormatMobile() && !formatParam.isFormatTelephone() && !formatParam.isFormatIdNo() && !formatParam.isFormatNativePlace() && !formatParam.isFormatResidencePlace() && !formatParam.isFormatFamilyContact() && !formatParam.isFormatChildStatus() && !formatParam.isFormatRespDesc() && !formatParam.isFormatOtherTelephone() && !formatParam.isFormatFax() && !formatParam.isFormatOffice() && !formatParam.isFormatBankAccountname() && !formatParam.isFormatBankAccount() && !formatParam.isFormatAccumfundaccount()) {
            return;
        }
        // With no configs every field would be skipped, so the call ends before the batch lists
        // are built.
        if (CollectionUtil.isEmpty(encriptConfigMap)) {
            return;
        }
        try {
            // The first element decides Map or bean access for the whole list, both for reading
            // here and for writing back later.
            boolean isMap = empList.get(0) instanceof Map;
            // These lists grow by exactly one map per record, in list order, so position i in
            // either list always refers to record i. The write-back loop depends on that
            // alignment.
            List<Map<String, String>> baseEncryptList = new ArrayList<>();
            List<Map<String, String>> hrEncryptList = new ArrayList<>();
            // Configs are looked up once per field name before the loop, not once per record as in
            // the other methods. A field whose name has no entry yields null and is skipped for
            // every record. All fifteen lookups run even for disabled fields, because the tenant
            // key choice below reads them all.
            EncryptFieldConfig encryptFieldConfigMobile = encriptConfigMap.get(formatParam.getMobileField());
            EncryptFieldConfig encryptFieldConfigEmail = encriptConfigMap.get(formatParam.getEmailField());
            EncryptFieldConfig encryptFieldConfigTelephone = encriptConfigMap.get(formatParam.getTelephoneField());
            EncryptFieldConfig encryptFieldConfigIdNo = encriptConfigMap.get(formatParam.getIdNoField());
            EncryptFieldConfig encryptFieldConfigNativePlace = encriptConfigMap.get(formatParam.getNativePlaceField());
            EncryptFieldConfig encryptFieldConfigResidencePlace = encriptConfigMap.get(formatParam.getResidencePlaceField());
            EncryptFieldConfig encryptFieldConfigFamilyContact = encriptConfigMap.get(formatParam.getFamilyContactField());
            EncryptFieldConfig encryptFieldConfigChildStatus = encriptConfigMap.get(formatParam.getChildStatusField());
            EncryptFieldConfig encryptFieldConfigRespDesc = encriptConfigMap.get(formatParam.getRespDescField());
            EncryptFieldConfig encryptFieldConfigOtherTelephone = encriptConfigMap.get(formatParam.getOtherTelephoneField());
            EncryptFieldConfig encryptFieldConfigFax = encriptConfigMap.get(formatParam.getFaxField());
            EncryptFieldConfig encryptFieldConfigOffice = encriptConfigMap.get(formatParam.getOfficeField());
            EncryptFieldConfig encryptFieldConfigBankAccountname = encriptConfigMap.get(formatParam.getBankAccountnameField());
            EncryptFieldConfig encryptFieldConfigBankAccount = encriptConfigMap.get(formatParam.getBankAccountField());
            EncryptFieldConfig encryptFieldConfigAccumfundaccount = encriptConfigMap.get(formatParam.getAccumfundaccountField());

            // 每条记录拆成两份待解密数据：基础库的放 baseMap，人事库的放 hrMap
            for (T t : empList) {
                // New maps are made for each record. An entry is added only for a field that is
                // enabled, configured as encrypted and non-empty, so a record with nothing to
                // decrypt contributes two empty maps.
                Map baseMap = new HashMap();
                Map hrMap = new HashMap();
                // Mobile, email and telephone go into the base map keyed by the config's column
                // name exactly as stored, with no case conversion.
                if (formatParam.isFormatMobile()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getMobileField()) : ReflectUtil.getFieldValue(t, formatParam.getMobileField()), "");
                    if (Objects.nonNull(encryptFieldConfigMobile)
                            && encryptFieldConfigMobile.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        baseMap.put(encryptFieldConfigMobile.getFieldName(), str);
                    }
                }
                // Email goes into the base map, keyed by the raw column name.
                if (formatParam.isFormatEmail()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getEmailField()) : ReflectUtil.getFieldValue(t, formatParam.getEmailField()), "");
                    if (Objects.nonNull(encryptFieldConfigEmail)
                            && encryptFieldConfigEmail.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        baseMap.put(encryptFieldConfigEmail.getFieldName(), str);
                    }
                }
                // Telephone goes into the base map, keyed by the raw column name.
                if (formatParam.isFormatTelephone()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getTelephoneField()) : ReflectUtil.getFieldValue(t, formatParam.getTelephoneField()), "");
                    if (Objects.nonNull(encryptFieldConfigTelephone)
                            && encryptFieldConfigTelephone.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        baseMap.put(encryptFieldConfigTelephone.getFieldName(), str);
                    }
                }
                // The identity number goes into the hr map, keyed by the column name converted by
                // StrUtil.toCamelCase, which turns an underscore name such as id_no into idNo. The
                // write-back loop later looks for the FormatParam property name, so the returned
                // key must match it for the value to be copied back.
                if (formatParam.isFormatIdNo()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getIdNoField()) : ReflectUtil.getFieldValue(t, formatParam.getIdNoField()), "");
                    if (Objects.nonNull(encryptFieldConfigIdNo)
                            && encryptFieldConfigIdNo.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        hrMap.put(StrUtil.toCamelCase(encryptFieldConfigIdNo.getFieldName()), str);
                    }
                }
                // Native place goes into the hr map with a camel-case key.
                if (formatParam.isFormatNativePlace()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getNativePlaceField()) : ReflectUtil.getFieldValue(t, formatParam.getNativePlaceField()), "");
                    if (Objects.nonNull(encryptFieldConfigNativePlace)
                            && encryptFieldConfigNativePlace.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        hrMap.put(StrUtil.toCamelCase(encryptFieldConfigNativePlace.getFieldName()), str);
                    }
                }
                // Residence place goes into the hr map with a camel-case key.
                if (formatParam.isFormatResidencePlace()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getResidencePlaceField()) : ReflectUtil.getFieldValue(t, formatParam.getResidencePlaceField()), "");
                    if (Objects.nonNull(encryptFieldConfigResidencePlace)
                            && encryptFieldConfigResidencePlace.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        hrMap.put(StrUtil.toCamelCase(encryptFieldConfigResidencePlace.getFieldName()), str);
                    }
                }
                // Family contact goes into the hr map with a camel-case key.
                if (formatParam.isFormatFamilyContact()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getFamilyContactField()) : ReflectUtil.getFieldValue(t, formatParam.getFamilyContactField()), "");
                    if (Objects.nonNull(encryptFieldConfigFamilyContact)
                            && encryptFieldConfigFamilyContact.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        hrMap.put(StrUtil.toCamelCase(encryptFieldConfigFamilyContact.getFieldName()), str);
                    }
                }
                // Child status goes into the hr map with a camel-case key.
                if (formatParam.isFormatChildStatus()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getChildStatusField()) : ReflectUtil.getFieldValue(t, formatParam.getChildStatusField()), "");
                    if (Objects.nonNull(encryptFieldConfigChildStatus)
                            && encryptFieldConfigChildStatus.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        hrMap.put(StrUtil.toCamelCase(encryptFieldConfigChildStatus.getFieldName()), str);
                    }
                }
                // respDesc goes into the base map but, unlike mobile, email and telephone, under
                // the camel-case form of its column name.
                if (formatParam.isFormatRespDesc()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getRespDescField()) : ReflectUtil.getFieldValue(t, formatParam.getRespDescField()), "");
                    if (Objects.nonNull(encryptFieldConfigRespDesc)
                            && encryptFieldConfigRespDesc.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        baseMap.put(StrUtil.toCamelCase(encryptFieldConfigRespDesc.getFieldName()), str);
                    }
                }
                // Other telephone goes into the base map with a camel-case key, like respDesc.
                if (formatParam.isFormatOtherTelephone()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getOtherTelephoneField()) : ReflectUtil.getFieldValue(t, formatParam.getOtherTelephoneField()), "");
                    if (Objects.nonNull(encryptFieldConfigOtherTelephone)
                            && encryptFieldConfigOtherTelephone.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        baseMap.put(StrUtil.toCamelCase(encryptFieldConfigOtherTelephone.getFieldName()), str);
                    }
                }
                // Fax goes back to the raw column name as its base map key.
                if (formatParam.isFormatFax()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getFaxField()) : ReflectUtil.getFieldValue(t, formatParam.getFaxField()), "");
                    if (Objects.nonNull(encryptFieldConfigFax)
                            && encryptFieldConfigFax.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        baseMap.put(encryptFieldConfigFax.getFieldName(), str);
                    }
                }
                // Office goes into the base map, keyed by the raw column name.
                if (formatParam.isFormatOffice()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getOfficeField()) : ReflectUtil.getFieldValue(t, formatParam.getOfficeField()), "");
                    if (Objects.nonNull(encryptFieldConfigOffice)
                            && encryptFieldConfigOffice.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        baseMap.put(encryptFieldConfigOffice.getFieldName(), str);
                    }
                }
                // Bank account name goes into the hr map with a camel-case key.
                if (formatParam.isFormatBankAccountname()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getBankAccountnameField()) : ReflectUtil.getFieldValue(t, formatParam.getBankAccountnameField()), "");
                    if (Objects.nonNull(encryptFieldConfigBankAccountname)
                            && encryptFieldConfigBankAccountname.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        hrMap.put(StrUtil.toCamelCase(encryptFieldConfigBankAccountname.getFieldName()), str);
                    }
                }
                // Bank account goes into the hr map with a camel-case key.
                if (formatParam.isFormatBankAccount()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getBankAccountField()) : ReflectUtil.getFieldValue(t, formatParam.getBankAccountField()), "");
                    if (Objects.nonNull(encryptFieldConfigBankAccount)
                            && encryptFieldConfigBankAccount.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        hrMap.put(StrUtil.toCamelCase(encryptFieldConfigBankAccount.getFieldName()), str);
                    }
                }
                // accumfundaccount goes into the hr map under the raw column name; it is the only
                // hr field without camel-case conversion.
                if (formatParam.isFormatAccumfundaccount()) {
                    String str = Objects.toString(isMap ? ((Map) t).get(formatParam.getAccumfundaccountField()) : ReflectUtil.getFieldValue(t, formatParam.getAccumfundaccountField()), "");
                    if (Objects.nonNull(encryptFieldConfigAccumfundaccount)
                            && encryptFieldConfigAccumfundaccount.getIsEncrypt()
                            && !Strings.isNullOrEmpty(str)) {
                        hrMap.put(encryptFieldConfigAccumfundaccount.getFieldName(), str);
                    }
                }
                // Both maps are added even when empty, which keeps each list the same length as
                // empList. Skipping the empty ones would shift every later record onto the wrong
                // result.
                baseEncryptList.add(baseMap);
                hrEncryptList.add(hrMap);
            }
            // Picks the first non-null config in this fixed order, mobile first, and both batch
            // calls below use its tenant key. For example, with no mobile config but an email
            // config, the email config's tenant key serves every field of every record.
            EncryptFieldConfig encryptFieldConfig = getTableNameByEncryptField(Arrays.asList(encryptFieldConfigMobile,
                    encryptFieldConfigEmail,
                    encryptFieldConfigTelephone,
                    encryptFieldConfigIdNo,
                    encryptFieldConfigNativePlace,
                    encryptFieldConfigResidencePlace,
                    encryptFieldConfigFamilyContact,
                    encryptFieldConfigChildStatus,
                    encryptFieldConfigRespDesc,
                    encryptFieldConfigOtherTelephone,
                    encryptFieldConfigFax,
                    encryptFieldConfigOffice,
                    encryptFieldConfigBankAccountname,
                    encryptFieldConfigBankAccount,
                    encryptFieldConfigAccumfundaccount
            ));
            // The base batch call is made whenever the guards passed, even if no base field is
            // enabled. Its table name is fixed here rather than taken from any config. The
            // write-back reads its result by position, so the result needs one map per record in
            // input order.
            List<Map<String, String>> baseDecryptList = encryptCommonService.decryptsByDataBase(hrmDb, "employee_encdata", baseEncryptList, encryptFieldConfig.getTenantKey());
            // Stays null unless an hr field is enabled.
            List<Map<String, String>> hrDecryptList = null;
            // These eight flags are exactly the fields that feed the hr map, so the hr batch call
            // is skipped only when no hr map can hold any entry.
            if (formatParam.isFormatIdNo() || formatParam.isFormatNativePlace() || formatParam.isFormatResidencePlace() || formatParam.isFormatFamilyContact() || formatParam.isFormatChildStatus() || formatParam.isFormatBankAccount() || formatParam.isFormatBankAccountname() || formatParam.isFormatAccumfundaccount()) {
                hrDecryptList = encryptCommonService.decrypts("hr_userinfo_encdata", hrEncryptList, encryptFieldConfig.getTenantKey());
            }

            // Without the hr call, the input list that was never sent is used as the result. Its
            // maps hold no entries in that case, because no hr flag was enabled. Every hr
            // containsKey check below is then false and nothing is written from it, while get(i)
            // still finds a map at the right position.
            if (hrDecryptList == null) {
                hrDecryptList = hrEncryptList;
            }

            // This counter matches each record to its position in the two result lists; it
            // advances once per record at the end of the loop body.
            Integer i = 0;
            for (T t : empList) {
                // Both reads use the same index, so a result list shorter than empList throws
                // IndexOutOfBoundsException and the catch ends the write-back at that record.
                Map<String, String> baseMap = baseDecryptList.get(i);
                Map<String, String> hrMap = hrDecryptList.get(i);
                // Write-back looks up the FormatParam property name, not the key used when
                // building the map, so a value is copied only when the returned map holds exactly
                // that name; otherwise the record keeps its cipher text. With the defaults, a
                // mobile config whose column name is mobile matches, since both keys are mobile.
                if (formatParam.isFormatMobile() && baseMap.containsKey(formatParam.getMobileField())) {
                    String value = baseMap.get(formatParam.getMobileField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getMobileField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getMobileField(), value);
                    }
                }
                // Email is copied from the base result under getEmailField.
                if (formatParam.isFormatEmail() && baseMap.containsKey(formatParam.getEmailField())) {
                    String value = baseMap.get(formatParam.getEmailField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getEmailField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getEmailField(), value);
                    }
                }
                // Telephone is copied from the base result.
                if (formatParam.isFormatTelephone() && baseMap.containsKey(formatParam.getTelephoneField())) {
                    String value = baseMap.get(formatParam.getTelephoneField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getTelephoneField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getTelephoneField(), value);
                    }
                }
                // The identity number is read from the hr result under getIdNoField.
                if (formatParam.isFormatIdNo() && hrMap.containsKey(formatParam.getIdNoField())) {
                    String value = hrMap.get(formatParam.getIdNoField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getIdNoField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getIdNoField(), value);
                    }
                }
                // Native place is read from the hr result.
                if (formatParam.isFormatNativePlace() && hrMap.containsKey(formatParam.getNativePlaceField())) {
                    String value = hrMap.get(formatParam.getNativePlaceField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getNativePlaceField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getNativePlaceField(), value);
                    }
                }
                // Residence place is read from the hr result.
                if (formatParam.isFormatResidencePlace() && hrMap.containsKey(formatParam.getResidencePlaceField())) {
                    String value = hrMap.get(formatParam.getResidencePlaceField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getResidencePlaceField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getResidencePlaceField(), value);
                    }
                }
                // Family contact is read from the hr result.
                if (formatParam.isFormatFamilyContact() && hrMap.containsKey(formatParam.getFamilyContactField())) {
                    String value = hrMap.get(formatParam.getFamilyContactField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getFamilyContactField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getFamilyContactField(), value);
                    }
                }
                // Child status is read from the hr result.
                if (formatParam.isFormatChildStatus() && hrMap.containsKey(formatParam.getChildStatusField())) {
                    String value = hrMap.get(formatParam.getChildStatusField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getChildStatusField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getChildStatusField(), value);
                    }
                }
                // respDesc is read from the base result, matching the map it was sent in.
                if (formatParam.isFormatRespDesc() && baseMap.containsKey(formatParam.getRespDescField())) {
                    String value = baseMap.get(formatParam.getRespDescField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getRespDescField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getRespDescField(), value);
                    }
                }
                // Other telephone is read from the base result.
                if (formatParam.isFormatOtherTelephone() && baseMap.containsKey(formatParam.getOtherTelephoneField())) {
                    String value = baseMap.get(formatParam.getOtherTelephoneField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getOtherTelephoneField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getOtherTelephoneField(), value);
                    }
                }
                // Fax is read from the base result.
                if (formatParam.isFormatFax() && baseMap.containsKey(formatParam.getFaxField())) {
                    String value = baseMap.get(formatParam.getFaxField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getFaxField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getFaxField(), value);
                    }
                }
                // Office is read from the base result.
                if (formatParam.isFormatOffice() && baseMap.containsKey(formatParam.getOfficeField())) {
                    String value = baseMap.get(formatParam.getOfficeField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getOfficeField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getOfficeField(), value);
                    }
                }
                // Bank account name is read from the hr result.
                if (formatParam.isFormatBankAccountname() && hrMap.containsKey(formatParam.getBankAccountnameField())) {
                    String value = hrMap.get(formatParam.getBankAccountnameField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getBankAccountnameField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getBankAccountnameField(), value);
                    }
                }
                // Bank account is read from the hr result.
                if (formatParam.isFormatBankAccount() && hrMap.containsKey(formatParam.getBankAccountField())) {
                    String value = hrMap.get(formatParam.getBankAccountField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getBankAccountField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getBankAccountField(), value);
                    }
                }
                // accumfundaccount is read from the hr result and is the last field copied for
                // each record.
                if (formatParam.isFormatAccumfundaccount() && hrMap.containsKey(formatParam.getAccumfundaccountField())) {
                    String value = hrMap.get(formatParam.getAccumfundaccountField());
                    if (isMap) {
                        ((Map) t).put(formatParam.getAccumfundaccountField(), value);
                    } else {
                        ReflectUtil.setFieldValue(t, formatParam.getAccumfundaccountField(), value);
                    }
                }
                // The increment stays the last statement, so every field of record i reads result
                // i before the loop moves on.
                i++;
            }

        } catch (Exception e) {
            // Logs and swallows the failure. Records are only written in the loop above, so a
            // failure before that loop, including in either batch call, leaves every record
            // unchanged.
            log.error("批量处理加密解密失败：{}", e);
        }
    }

    /**
     * Returns the first non-null entry of the list in iteration order, or null if the list is
     * empty or holds only nulls. The caller uses only the result's tenant key.
     */
    private static EncryptFieldConfig getTableNameByEncryptField(List<EncryptFieldConfig> list) {
        EncryptFieldConfig encryptFieldConfig = null;

        // The loop stops at the first match, so later configs never affect the choice.
        for (EncryptFieldConfig config : list) {
            if (Objects.nonNull(config)) {
                encryptFieldConfig = config;
                break;
            }
        }
        return encryptFieldConfig;
    }

    @Data
    @Accessors(chain = true)
    public static class FormatParam {
        /**
         * Every flag defaults to true, so a new FormatParam enables all fifteen fields and callers
         * turn off the ones they do not want.
         */
        private boolean formatEmail = true;   //是否格式化邮箱
        private boolean formatTelephone = true;  //是否格式化电话
        private boolean formatMobile = true;  //是否格式化手机
        private boolean formatIdNo = true;  //是否格式化身份证号
        private boolean formatNativePlace = true;  //是否格式化籍贯
        private boolean formatResidencePlace = true;  //是否格式化户口所在地
        private boolean formatFamilyContact = true;  //是否格式化家庭联系人
        private boolean formatChildStatus = true;  //是否格式化子女情况
        private boolean formatRespDesc = true;  //是否格式化职责描述
        private boolean formatOtherTelephone = true;  //是否格式化其他电话
        private boolean formatFax = true;  //是否格式化传真
        private boolean formatOffice = true;  //是否格式化办公室
        private boolean formatBankAccountname = true;  //是否格式化银行账户名
        private boolean formatBankAccount = true;  //是否格式化银行账号
        private boolean formatAccumfundaccount = true;  // 是否格式化公积金账户
        private String idField = "id";
        /**
         * The default property names are lower camel case. Each one is used to read and write the
         * record and also as the key into the config map, so that map must use the same strings.
         */
        private String emailField = "email";
        private String telephoneField = "telephone";
        private String mobileField = "mobile";
        /**
         * In formatHrmDecryptBatch this name must also match the key returned by the hr batch call
         * for the identity number to be written back.
         */
        private String idNoField = "idNo";
        private String nativePlaceField = "nativePlace";
        private String residencePlaceField = "residencePlace";
        private String familyContactField = "familyContact";
        private String childStatusField = "childStatus";
        private String respDescField = "respDesc";
        private String otherTelephoneField = "otherTelephone";
        private String faxField = "fax";
        private String officeField = "office";
        private String bankAccountnameField = "bankAccountname";
        private String bankAccountField = "bankAccount";
        private String accumfundaccountField = "accumfundaccount"; // 公积金账户

    }
}

/*
 * Rewrites sensitive fields of a list of records in place, using values returned by
 * EncryptCommonService; each record is either a Map read and written by key or an object read and
 * written by reflection. formatWithTransDesensitization asks the service once per qualifying
 * value. Both batchFormatWithTransDesensitization overloads first gather each enabled field's
 * values into lists aligned with record order, make one batch call, and write result i back to
 * record i. FormatParam supplies the fifteen on/off switches and the field names that all three
 * methods read. Exceptions inside each method's try block are logged and not rethrown.
 */
package com.zalmevel.common.hrm.util.datasecurity;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.base.Strings;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.service.EncryptCommonService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Data;
import lombok.experimental.Accessors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 安全脱敏工具类，该工具类提供了处理员工信息中各类敏感数据的格式化功能 <br/>
 * 此类支持对Map类型或对象类型的数据进行脱敏处理，提供了单条数据和批量处理两种模式 <br/>
 *
 */
@Deprecated
@Component
public class DsDesensitizationUtil implements ApplicationContextAware {

    /**
     * Used by every catch block in this class. Passing the exception as the last argument after
     * the {} placeholder makes SLF4J fill the placeholder with the message and also print the
     * stack trace.
     */
    private static final Logger log = LoggerFactory.getLogger(DsDesensitizationUtil.class);

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

    }

    /**
     * 进行安全脱敏处理 <br/>
     *
     * @param empList          待处理的员工数据列表 <br/>
     * @param formatParam      格式化参数配置，包含各项开关和字段名称 <br/>
     * @param encriptConfigMap 字段加密配置，键为字段名 <br/>
     * @param <T>              泛型类型，支持Map或自定义Java对象 <br/>
     *                         <p>
     *                         处理流程： <br/>
     *                         1. 根据配置参数，判断是否进行脱敏处理 <br/>
     *                         2. 对每条数据中开启脱敏且配置了脱敏的非空字段逐个转换并回写 <br/>
     *                         3. 处理异常时仅记录日志 <br/>
     */
    @Deprecated
    public static <T> void formatWithTransDesensitization(List<T> empList, FormatParam formatParam, Map<String, EncryptFieldConfig> encriptConfigMap) {
        // Looked up on every call, before the input checks and outside the try block, so anything
        // getBean throws reaches the caller even when the list turns out to be empty. The same
        // lookup opens both batch overloads.
        EncryptCommonService encryptCommonService = I18nContextUtil.getBean(EncryptCommonService.class);
        // 检查数据是否为空
        if (CollectionUtil.isEmpty(empList)) {
            // A null or empty list ends the call with no change and no service call, since
            // CollectionUtil.isEmpty covers both cases.
            return;
        }
        // 检查是否需要进行脱敏处理
        if (!formatParam.isFormatEmail() && !formatParam.isFormatMobile() && !formatParam.isFormatTelephone() && !formatParam.isFormatIdNo() && !formatParam.isFormatNativePlace() && !formatParam.isFormatResidencePlace() && !formatParam.isFormatFamilyContact() && !formatParam.isFormatChildStatus() && !formatParam.isFormatRespDesc() && !formatParam.isFormatOtherTelephone() && !formatParam.isFormatFax() && !formatParam.isFormatOffice() && !formatParam.isFormatBankAccountname() && !formatParam.isFormatBankAccount() && !formatParam.isFormatAccumfundaccount()) {
            // Reached only when all fifteen switches are off. The check above dereferences
            // formatParam outside any try block, so formatParam must not be null here; the
            // three-argument batch overload instead returns early on null.
            return;
        }
        // Every field below needs its own entry in this map before it can change, so an empty or
        // null map means nothing could be rewritten and the loop is skipped.
        if (CollectionUtil.isEmpty(encriptConfigMap)) {
            return;
        }
        // Each element has its own try. An exception for one element is logged and the remaining
        // elements are still processed.
        try {
            // Holds the service result of the field block currently running. Each block assigns it
            // before writing, so no value carries over from one block or element to the next.
            String value;
            // 判断数据类型是否为Map
            boolean isMap = empList.get(0) instanceof Map;
            // The access mode comes from the first element alone. If it is a Map, every element is
            // cast to Map and read by key; otherwise every element is read by reflection. The list
            // should therefore hold one kind of record throughout.
            for (Object emp : empList) {
                // Fields run in a fixed order: mobile, email and telephone first, then the rest in
                // the order FormatParam declares them, ending with accumfundaccount. If a block
                // throws, the fields already rewritten on this element keep their new values and
                // the remaining fields of this element stay unchanged.
                try {
                // 处理手机字段
                if (formatParam.isFormatMobile()) {
                    // 获取手机值并判断是否为空
                    String mobileStr = Objects.toString(isMap ? ((Map<?, ?>) emp).get(formatParam.getMobileField()) : ReflectUtil.getFieldValue(emp, formatParam.getMobileField()), "");
                    // The value and the config are both found under formatParam.getMobileField().
                    // A renamed field, say mobileField set to "phone", must therefore also be the
                    // key in encriptConfigMap. Objects.toString with the "" default turns a
                    // missing Map key or a null value into an empty string, which the check below
                    // then skips.
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getMobileField());
                    // All three conditions must hold: a config exists for this name, its
                    // desensitization flag is true, and the value is not empty. Failing any one
                    // leaves the field exactly as it was, so the FormatParam switch alone is not
                    // enough to change a value.
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(mobileStr)) {
                        // One service call per qualifying field of each record. For example, 200
                        // records with 3 qualifying fields each make 600 calls, where the batch
                        // overloads make a single call for the whole list.
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, mobileStr);
                        // The result is written without being checked, so whatever the service
                        // returns, null or empty included, replaces the original. A Map element
                        // gets it as a String under the same key; an object gets it through
                        // ReflectUtil.setFieldValue on the field of the same name.
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getMobileField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getMobileField(), value);
                        }
                    }
                }
                if (formatParam.isFormatEmail()) {
                    // 获取邮箱值并判断是否为空
                    String emailStr = Objects.toString(isMap ? ((Map<?, ?>) emp).get(formatParam.getEmailField()) : ReflectUtil.getFieldValue(emp, formatParam.getEmailField()), "");
                    // If emailField is set to the same string as another field's name, that key is
                    // handled once by each block naming it. The second time, it works on the value
                    // the first block already replaced.
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getEmailField());
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(emailStr)) {
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, emailStr);
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getEmailField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getEmailField(), value);
                        }
                    }
                }
                if (formatParam.isFormatTelephone()) {
                    // 处理电话
                    String telephoneStr = Objects.toString(isMap ? ((Map<?, ?>) emp).get(formatParam.getTelephoneField()) : ReflectUtil.getFieldValue(emp, formatParam.getTelephoneField()), "");
                    // Example: a Map record {telephone=null} gives telephoneStr "". That fails the
                    // emptiness check, so the record keeps its null rather than receiving a
                    // service result.
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getTelephoneField());
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(telephoneStr)) {
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, telephoneStr);
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getTelephoneField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getTelephoneField(), value);
                        }
                    }
                }
                if (formatParam.isFormatIdNo()) {
                    // 处理身份证号字段
                    String idNoStr = Objects.toString(isMap ? ((Map<?, ?>) emp).get(formatParam.getIdNoField()) : ReflectUtil.getFieldValue(emp, formatParam.getIdNoField()), "");
                    // For object records the name is matched against Java field names by
                    // reflection. idNoField must therefore be the exact field name, for example
                    // "idNo", not a column-style name such as "id_no".
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getIdNoField());
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(idNoStr)) {
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, idNoStr);
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getIdNoField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getIdNoField(), value);
                        }
                    }
                }
                if (formatParam.isFormatNativePlace()) {
                    // 处理户籍所在地
                    String nativePlaceStr = Objects.toString(isMap ? ((Map<?, ?>) emp).get(formatParam.getNativePlaceField()) : ReflectUtil.getFieldValue(emp, formatParam.getNativePlaceField()), "");
                    // Whatever the stored value's type, the service receives its toString() text.
                    // On a Map record the result replaces it as a String, so a non-String entry
                    // changes type after this block.
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getNativePlaceField());
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(nativePlaceStr)) {
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, nativePlaceStr);
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getNativePlaceField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getNativePlaceField(), value);
                        }
                    }
                }
                if (formatParam.isFormatResidencePlace()) {
                    // 处理居住地
                    String residencePlaceStr = Objects.toString(
                            isMap ? ((Map<?, ?>) emp).get(formatParam.getResidencePlaceField()) : ReflectUtil.getFieldValue(emp, formatParam.getResidencePlaceField()), "");
                    // Strings.isNullOrEmpty treats a value of only spaces as present, so "   " is
                    // still sent to the service; only null and "" are skipped here.
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getResidencePlaceField());
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(residencePlaceStr)) {
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, residencePlaceStr);
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getResidencePlaceField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getResidencePlaceField(), value);
                        }
                    }
                }
                if (formatParam.isFormatFamilyContact()) {
                    // 处理家庭联系人
                    String familyContactStr = Objects.toString(
                            isMap ? ((Map<?, ?>) emp).get(formatParam.getFamilyContactField()) : ReflectUtil.getFieldValue(emp, formatParam.getFamilyContactField()), "");
                    // encriptConfigMap is only read in this method, never changed, so the caller
                    // can reuse the same map across calls. The two-argument batch overload, by
                    // contrast, removes entries from its map.
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getFamilyContactField());
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(familyContactStr)) {
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, familyContactStr);
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getFamilyContactField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getFamilyContactField(), value);
                        }
                    }
                }
                if (formatParam.isFormatChildStatus()) {
                    // 处理子女状况
                    String childStatusStr = Objects.toString(
                            isMap ? ((Map<?, ?>) emp).get(formatParam.getChildStatusField()) : ReflectUtil.getFieldValue(emp, formatParam.getChildStatusField()), "");
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getChildStatusField());
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(childStatusStr)) {
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, childStatusStr);
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getChildStatusField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getChildStatusField(), value);
                        }
                    }
                }
                if (formatParam.isFormatRespDesc()) {
                    // 处理岗位描述
                    String respDescStr = Objects.toString(
                            isMap ? ((Map<?, ?>) emp).get(formatParam.getRespDescField()) : ReflectUtil.getFieldValue(emp, formatParam.getRespDescField()), "");
                    // Free-text fields such as respDesc take the same path as numbers and
                    // addresses: the whole string is sent as one value and replaced as one value.
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getRespDescField());
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(respDescStr)) {
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, respDescStr);
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getRespDescField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getRespDescField(), value);
                        }
                    }
                }
                if (formatParam.isFormatOtherTelephone()) {
                    // 处理其他电话
                    String otherTelephoneStr = Objects.toString(
                            isMap ? ((Map<?, ?>) emp).get(formatParam.getOtherTelephoneField()) : ReflectUtil.getFieldValue(emp, formatParam.getOtherTelephoneField()), "");
                    // otherTelephone is a separate key from telephone. A record's second number
                    // changes only when encriptConfigMap has its own entry under
                    // otherTelephoneField, even if telephone is configured.
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getOtherTelephoneField());
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(otherTelephoneStr)) {
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, otherTelephoneStr);
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getOtherTelephoneField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getOtherTelephoneField(), value);
                        }
                    }
                }

                if (formatParam.isFormatFax()) {
                    // 处理传真
                    String faxStr = Objects.toString(
                            isMap ? ((Map<?, ?>) emp).get(formatParam.getFaxField()) : ReflectUtil.getFieldValue(emp, formatParam.getFaxField()), "");
                    // Example: suppose encriptConfigMap holds only "fax" and "mobile" and all
                    // switches are at their default true. Every other block finds no config, so
                    // just those two fields of each record can change.
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getFaxField());
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(faxStr)) {
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, faxStr);
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getFaxField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getFaxField(), value);
                        }
                    }
                }


                if (formatParam.isFormatOffice()) {
                    // 处理办公室字段
                    String officeStr = Objects.toString(
                            isMap ? ((Map<?, ?>) emp).get(formatParam.getOfficeField()) : ReflectUtil.getFieldValue(emp, formatParam.getOfficeField()), "");
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getOfficeField());
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(officeStr)) {
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, officeStr);
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getOfficeField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getOfficeField(), value);
                        }
                    }
                }
                if (formatParam.isFormatBankAccountname()) {
                    // 处理开户行账户名
                    String bankAccountnameStr = Objects.toString(
                            isMap ? ((Map<?, ?>) emp).get(formatParam.getBankAccountnameField()) : ReflectUtil.getFieldValue(emp, formatParam.getBankAccountnameField()), "");
                    // bankAccountname and bankAccount are configured independently; an entry for
                    // one in the map does not bring in the other.
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getBankAccountnameField());
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(bankAccountnameStr)) {
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, bankAccountnameStr);
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getBankAccountnameField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getBankAccountnameField(), value);
                        }
                    }
                }

                if (formatParam.isFormatBankAccount()) {
                    // 处理开户行账号
                    String bankAccountStr = Objects.toString(
                            isMap ? ((Map<?, ?>) emp).get(formatParam.getBankAccountField()) : ReflectUtil.getFieldValue(emp, formatParam.getBankAccountField()), "");
                    // Example: a record whose bankAccount holds "" skips the service call, so an
                    // empty account stays empty rather than being replaced by a result computed
                    // for an empty input.
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getBankAccountField());
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(bankAccountStr)) {
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, bankAccountStr);
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getBankAccountField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getBankAccountField(), value);
                        }
                    }
                }

                if (formatParam.isFormatAccumfundaccount()) {
                    // 处理公积金账号
                    String accumfundaccountStr = Objects.toString(
                            isMap ? ((Map<?, ?>) emp).get(formatParam.getAccumfundaccountField()) : ReflectUtil.getFieldValue(emp, formatParam.getAccumfundaccountField()), "");
                    // Last block for the element. Once it finishes, or any earlier block throws,
                    // the loop moves on to the next element.
                    EncryptFieldConfig encryptFieldConfig = encriptConfigMap.get(formatParam.getAccumfundaccountField());
                    if (encryptFieldConfig != null && encryptFieldConfig.getDesensitization() && !Strings.isNullOrEmpty(accumfundaccountStr)) {
                        value = encryptCommonService.transDesensitizationValue(encryptFieldConfig, accumfundaccountStr);
                        if (isMap) {
                            ((Map<String, String>) emp).put(formatParam.getAccumfundaccountField(), value);
                        } else {
                            ReflectUtil.setFieldValue(emp, formatParam.getAccumfundaccountField(), value);
                        }
                    }
                }


                } catch (Exception e) {
                    // Logged with its stack trace. The loop goes on with the next element.
                    log.error("处理安全脱敏失败：{}", e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            // Logged with its stack trace and not rethrown.
            log.error("处理安全脱敏失败：{}", e.getMessage(), e);
        }
    }


    /**
     * 批量对员工列表中的敏感数据进行脱敏处理
     *
     * @param empList            需要处理的员工信息列表
     * @param desensitizationMap 加密字段配置映射，键为字段名，值为字段加密配置信息
     * @param <T>                泛型类型，支持Map或具体对象类型
     * @apiNote 第一条数据中不存在的字段会从desensitizationMap中移除
     */
    @Deprecated
    public static <T> void batchFormatWithTransDesensitization(List<T> empList, Map<String, EncryptFieldConfig> desensitizationMap) {
        EncryptCommonService encryptCommonService = I18nContextUtil.getBean(EncryptCommonService.class);
        if (CollectionUtil.isEmpty(empList)) {
            // Returns before any pruning, so with an empty list desensitizationMap is left
            // untouched.
            return;
        }
        if (CollectionUtil.isEmpty(desensitizationMap)) {
            return;
        }

        // 判断数据类型是否为Map
        boolean isMap = empList.get(0) instanceof Map;
        // Maps each field name to one string per record, in list order. Each list is presized to
        // the record count because every enabled field adds exactly one entry per record.
        Map<String, List<String>> valueMap = new HashMap<>();
        // Iterates a copy of the keys because the loop removes entries from desensitizationMap.
        // Iterating the map's own key set while removing from it could fail with
        // ConcurrentModificationException.
        List<String> fieldNameList = new ArrayList<>(desensitizationMap.keySet());
        fieldNameList.stream().forEach(fieldName -> {
            if (isMap) {
                // Only the first record is inspected, and the answer applies to the whole list. A
                // Map must contain the key, even with a null value; an object's class must have a
                // field of that name.
                if (!((Map<?, ?>) empList.get(0)).containsKey(fieldName)) {
                    // The removal changes the caller's map and lasts after return. Example: keys
                    // {email, salary} with a first record {email=..., name=...} leave
                    // desensitizationMap holding only email. The return here ends only this lambda
                    // call, acting as continue for that key.
                    desensitizationMap.remove(fieldName);
                    return;
                }
            } else {
                // The lookup uses the first record's class and the exact key. A column-style key
                // such as "id_no" therefore finds no field named "idNo" and is removed.
                Field field = ReflectUtil.getField(empList.get(0).getClass(), fieldName);
                if (field == null) {
                    desensitizationMap.remove(fieldName);
                    return;
                }
            }
            // Reached only for kept keys, so after this loop valueMap and desensitizationMap have
            // the same key set.
            List<String> list = new ArrayList<>(empList.size());
            valueMap.put(fieldName, list);
        });
        // Rebuilt from the pruned map so the request and the result mapping below cover only the
        // kept fields.
        fieldNameList = new ArrayList<>(desensitizationMap.keySet());
        // A fresh FormatParam with the default names is built here, so this overload only ever
        // reads and writes fields named email, telephone, mobile and the other defaults. Its
        // default true switches are all overwritten just below.
        FormatParam formatParam = new FormatParam();
        // Each switch becomes true exactly when the pruned map has that default name as a key.
        // Example: keys {mobile, idNo, salary}, all present on the first record, switch on only
        // mobile and idNo. salary keeps an empty buffer, is still sent to the service with that
        // empty list, and its result is never written back.
        formatParam.setFormatEmail(desensitizationMap.containsKey(formatParam.emailField))
                .setFormatTelephone(desensitizationMap.containsKey(formatParam.telephoneField))
                .setFormatMobile(desensitizationMap.containsKey(formatParam.mobileField))
                .setFormatIdNo(desensitizationMap.containsKey(formatParam.idNoField))
                .setFormatNativePlace(desensitizationMap.containsKey(formatParam.nativePlaceField))
                .setFormatResidencePlace(desensitizationMap.containsKey(formatParam.residencePlaceField))
                .setFormatFamilyContact(desensitizationMap.containsKey(formatParam.familyContactField))
                .setFormatChildStatus(desensitizationMap.containsKey(formatParam.childStatusField))
                .setFormatRespDesc(desensitizationMap.containsKey(formatParam.respDescField))
                .setFormatOtherTelephone(desensitizationMap.containsKey(formatParam.otherTelephoneField))
                .setFormatFax(desensitizationMap.containsKey(formatParam.faxField))
                .setFormatBankAccountname(desensitizationMap.containsKey(formatParam.bankAccountnameField))
                .setFormatBankAccount(desensitizationMap.containsKey(formatParam.bankAccountField))
                .setFormatAccumfundaccount(desensitizationMap.containsKey(formatParam.accumfundaccountField))
                .setFormatOffice(desensitizationMap.containsKey(formatParam.officeField));
        // One try covers collection, the service call and write-back. A failure in any of them
        // stops the rest, and records already written back keep their new values.
        try {
            // Collection pass: each enabled field of every record appends exactly one string, with
            // null becoming "", so position i of every list belongs to empList.get(i). Appending
            // nothing for an empty value would shift later positions and send results to the wrong
            // records.
            empList.forEach(employee -> {
                if (formatParam.formatEmail) {
                    String email = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.emailField) : ReflectUtil.getFieldValue(employee, formatParam.emailField), "");
                    valueMap.get(formatParam.emailField).add(email);
                }
                if (formatParam.formatTelephone) {
                    String telephone = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.telephoneField) : ReflectUtil.getFieldValue(employee, formatParam.telephoneField), "");
                    valueMap.get(formatParam.telephoneField).add(telephone);
                }
                if (formatParam.formatMobile) {
                    String mobile = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.mobileField) : ReflectUtil.getFieldValue(employee, formatParam.mobileField), "");
                    valueMap.get(formatParam.mobileField).add(mobile);
                }
                if (formatParam.formatIdNo) {
                    String idNo = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.idNoField) : ReflectUtil.getFieldValue(employee, formatParam.idNoField), "");
                    valueMap.get(formatParam.idNoField).add(idNo);
                }
                if (formatParam.formatNativePlace) {
                    String nativePlace = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.nativePlaceField) : ReflectUtil.getFieldValue(employee, formatParam.nativePlaceField), "");
                    valueMap.get(formatParam.nativePlaceField).add(nativePlace);
                }
                if (formatParam.formatResidencePlace) {
                    String residencePlace = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.residencePlaceField) : ReflectUtil.getFieldValue(employee, formatParam.residencePlaceField), "");
                    valueMap.get(formatParam.residencePlaceField).add(residencePlace);
                }
                if (formatParam.formatFamilyContact) {
                    String familyContact = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.familyContactField) : ReflectUtil.getFieldValue(employee, formatParam.familyContactField), "");
                    valueMap.get(formatParam.familyContactField).add(familyContact);
                }
                if (formatParam.formatChildStatus) {
                    String childStatus = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.childStatusField) : ReflectUtil.getFieldValue(employee, formatParam.childStatusField), "");
                    valueMap.get(formatParam.childStatusField).add(childStatus);
                }
                if (formatParam.formatRespDesc) {
                    String respDesc = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.respDescField) : ReflectUtil.getFieldValue(employee, formatParam.respDescField), "");
                    valueMap.get(formatParam.respDescField).add(respDesc);
                }
                if (formatParam.formatOtherTelephone) {
                    String otherTelephone = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.otherTelephoneField) : ReflectUtil.getFieldValue(employee, formatParam.otherTelephoneField), "");
                    valueMap.get(formatParam.otherTelephoneField).add(otherTelephone);
                }
                if (formatParam.formatFax) {
                    String fax = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.faxField) : ReflectUtil.getFieldValue(employee, formatParam.faxField), "");
                    valueMap.get(formatParam.faxField).add(fax);
                }
                if (formatParam.formatBankAccountname) {
                    String bankAccountName = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.bankAccountnameField) : ReflectUtil.getFieldValue(employee, formatParam.bankAccountnameField), "");
                    valueMap.get(formatParam.bankAccountnameField).add(bankAccountName);
                }
                if (formatParam.formatBankAccount) {
                    String bankAccount = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.bankAccountField) : ReflectUtil.getFieldValue(employee, formatParam.bankAccountField), "");
                    valueMap.get(formatParam.bankAccountField).add(bankAccount);
                }
                if (formatParam.formatAccumfundaccount) {
                    String accumfundaccount = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.accumfundaccountField) : ReflectUtil.getFieldValue(employee, formatParam.accumfundaccountField), "");
                    valueMap.get(formatParam.accumfundaccountField).add(accumfundaccount);
                }
                if (formatParam.formatOffice) {
                    String office = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.officeField) : ReflectUtil.getFieldValue(employee, formatParam.officeField), "");
                    valueMap.get(formatParam.officeField).add(office);
                }
            });
            // The request is keyed by EncryptFieldConfig rather than by field name, so each config
            // travels with the full list of its field's values.
            Map<EncryptFieldConfig, List<String>> params = new HashMap<>();
            fieldNameList.stream().forEach(fieldName -> {
                params.put(desensitizationMap.get(fieldName), valueMap.get(fieldName));
            });
            // The only service call in this overload. The write-back reads result i for record i,
            // so each returned list must keep the order and length of the list sent for that
            // config.
            Map<EncryptFieldConfig, List<String>> encryptFieldConfigListMap = encryptCommonService.batchTransDesensitizationValue(params);
            // Each buffer is replaced by the service's list for the same config object taken from
            // desensitizationMap. From here on, valueMap holds results, not the values read from
            // the records.
            fieldNameList.stream().forEach(fieldName -> {
                valueMap.put(fieldName, encryptFieldConfigListMap.get(desensitizationMap.get(fieldName)));
            });
            // Loops over positions rather than elements because the index i selects each record's
            // entry in every result list.
            for (int i = 0; i < empList.size(); i++) {
                T employee = empList.get(i);
                if (formatParam.formatEmail) {
                    String value = valueMap.get(formatParam.emailField).get(i);
                    // Only non-blank results are written, so a null, empty or all-space result
                    // keeps the record's original value. Example: email results ["", "abc"] leave
                    // record 0 as it was and set record 1 to "abc".
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.emailField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.emailField, value);
                        }
                    }
                }
                if (formatParam.formatTelephone) {
                    String value = valueMap.get(formatParam.telephoneField).get(i);
                    // This overload does not consult the config's desensitization flag. Every kept
                    // field's values go to the service, and only the blankness of each result
                    // decides whether it is written.
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.telephoneField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.telephoneField, value);
                        }
                    }
                }
                if (formatParam.formatMobile) {
                    String value = valueMap.get(formatParam.mobileField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.mobileField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.mobileField, value);
                        }
                    }
                }
                if (formatParam.formatIdNo) {
                    String value = valueMap.get(formatParam.idNoField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.idNoField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.idNoField, value);
                        }
                    }
                }
                if (formatParam.formatNativePlace) {
                    String value = valueMap.get(formatParam.nativePlaceField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.nativePlaceField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.nativePlaceField, value);
                        }
                    }
                }
                if (formatParam.formatResidencePlace) {
                    String value = valueMap.get(formatParam.residencePlaceField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.residencePlaceField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.residencePlaceField, value);
                        }
                    }
                }
                if (formatParam.formatFamilyContact) {
                    String value = valueMap.get(formatParam.familyContactField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.familyContactField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.familyContactField, value);
                        }
                    }
                }
                if (formatParam.formatChildStatus) {
                    String value = valueMap.get(formatParam.childStatusField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.childStatusField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.childStatusField, value);
                        }
                    }
                }
                if (formatParam.formatRespDesc) {
                    String value = valueMap.get(formatParam.respDescField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.respDescField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.respDescField, value);
                        }
                    }
                }
                if (formatParam.formatOtherTelephone) {
                    String value = valueMap.get(formatParam.otherTelephoneField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.otherTelephoneField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.otherTelephoneField, value);
                        }
                    }
                }
                if (formatParam.formatFax) {
                    String value = valueMap.get(formatParam.faxField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.faxField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.faxField, value);
                        }
                    }
                }
                if (formatParam.formatBankAccountname) {
                    String value = valueMap.get(formatParam.bankAccountnameField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.bankAccountnameField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.bankAccountnameField, value);
                        }
                    }
                }
                if (formatParam.formatBankAccount) {
                    String value = valueMap.get(formatParam.bankAccountField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.bankAccountField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.bankAccountField, value);
                        }
                    }
                }
                if (formatParam.formatAccumfundaccount) {
                    String value = valueMap.get(formatParam.accumfundaccountField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.accumfundaccountField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.accumfundaccountField, value);
                        }
                    }
                }
                if (formatParam.formatOffice) {
                    String value = valueMap.get(formatParam.officeField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.officeField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.officeField, value);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Returns normally after logging, so the void return gives the caller no sign of
            // whether, or how far, the records were changed.
            log.error("处理安全脱敏失败：{}", e.getMessage(), e);
        }
    }


    /**
     * 安全脱敏批量格式化转换方法
     *
     * @param empList            源数据列表
     * @param desensitizationMap 待脱敏的字段以及字段的加密配置信息，key为字段名
     * @param formatParam        格式化参数
     * @param <T>                数据类型
     */
    @Deprecated
    public static <T> void batchFormatWithTransDesensitization(List<T> empList, Map<String, EncryptFieldConfig> desensitizationMap, FormatParam formatParam) {
        EncryptCommonService encryptCommonService = I18nContextUtil.getBean(EncryptCommonService.class);
        if (CollectionUtil.isEmpty(empList)) {
            return;
        }
        if (CollectionUtil.isEmpty(desensitizationMap)) {
            return;
        }
        if (Objects.isNull(formatParam)) {
            // A null formatParam ends the call here, before its switches are read. As in the
            // two-argument overload, the earlier checks also return with nothing changed.
            return;
        }
        // 判断数据类型是否为Map
        boolean isMap = empList.get(0) instanceof Map;
        // Buffers are created for every key of desensitizationMap without checking the first
        // record, and the map itself is left unchanged. Keys read by no enabled switch keep empty
        // lists and are dropped before the service call.
        Map<String, List<String>> valueMap = new HashMap<>();
        // Taken before the switches are narrowed, so it still lists every key. The empty-list
        // filter further down is what keeps unused keys out of the request.
        List<String> fieldNameList = new ArrayList<>(desensitizationMap.keySet());
        fieldNameList.stream().forEach(fieldName -> {
            List<String> list = new ArrayList<>(empList.size());
            valueMap.put(fieldName, list);
        });
        // Writes back into the caller's formatParam: each switch stays true only if it was already
        // true and the map has that field's name. Example: formatMobile and formatEmail true with
        // map keys {mobile} leave formatEmail false on the caller's object after return. A later
        // call with the same object sees the reduced switches.
        formatParam.setFormatEmail(formatParam.formatEmail && desensitizationMap.containsKey(formatParam.emailField))
                .setFormatTelephone(formatParam.formatTelephone && desensitizationMap.containsKey(formatParam.telephoneField))
                .setFormatMobile(formatParam.formatMobile && desensitizationMap.containsKey(formatParam.mobileField))
                .setFormatIdNo(formatParam.formatIdNo && desensitizationMap.containsKey(formatParam.idNoField))
                .setFormatNativePlace(formatParam.formatNativePlace && desensitizationMap.containsKey(formatParam.nativePlaceField))
                .setFormatResidencePlace(formatParam.formatResidencePlace && desensitizationMap.containsKey(formatParam.residencePlaceField))
                .setFormatFamilyContact(formatParam.formatFamilyContact && desensitizationMap.containsKey(formatParam.familyContactField))
                .setFormatChildStatus(formatParam.formatChildStatus && desensitizationMap.containsKey(formatParam.childStatusField))
                .setFormatRespDesc(formatParam.formatRespDesc && desensitizationMap.containsKey(formatParam.respDescField))
                .setFormatOtherTelephone(formatParam.formatOtherTelephone && desensitizationMap.containsKey(formatParam.otherTelephoneField))
                .setFormatFax(formatParam.formatFax && desensitizationMap.containsKey(formatParam.faxField))
                .setFormatBankAccountname(formatParam.formatBankAccountname && desensitizationMap.containsKey(formatParam.bankAccountnameField))
                .setFormatBankAccount(formatParam.formatBankAccount && desensitizationMap.containsKey(formatParam.bankAccountField))
                .setFormatAccumfundaccount(formatParam.formatAccumfundaccount && desensitizationMap.containsKey(formatParam.accumfundaccountField))
                .setFormatOffice(formatParam.formatOffice && desensitizationMap.containsKey(formatParam.officeField));
        try {
            // Same collection rule as the two-argument overload, but the names come from the
            // caller's formatParam. A custom mobileField such as "phone" is therefore read, sent
            // and written under "phone", provided "phone" is also a map key.
            empList.forEach(employee -> {
                if (formatParam.formatEmail) {
                    String email = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.emailField) : ReflectUtil.getFieldValue(employee, formatParam.emailField), "");
                    valueMap.get(formatParam.emailField).add(email);
                }
                if (formatParam.formatTelephone) {
                    String telephone = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.telephoneField) : ReflectUtil.getFieldValue(employee, formatParam.telephoneField), "");
                    valueMap.get(formatParam.telephoneField).add(telephone);
                }
                if (formatParam.formatMobile) {
                    String mobile = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.mobileField) : ReflectUtil.getFieldValue(employee, formatParam.mobileField), "");
                    valueMap.get(formatParam.mobileField).add(mobile);
                }
                if (formatParam.formatIdNo) {
                    String idNo = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.idNoField) : ReflectUtil.getFieldValue(employee, formatParam.idNoField), "");
                    valueMap.get(formatParam.idNoField).add(idNo);
                }
                if (formatParam.formatNativePlace) {
                    String nativePlace = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.nativePlaceField) : ReflectUtil.getFieldValue(employee, formatParam.nativePlaceField), "");
                    valueMap.get(formatParam.nativePlaceField).add(nativePlace);
                }
                if (formatParam.formatResidencePlace) {
                    String residencePlace = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.residencePlaceField) : ReflectUtil.getFieldValue(employee, formatParam.residencePlaceField), "");
                    valueMap.get(formatParam.residencePlaceField).add(residencePlace);
                }
                if (formatParam.formatFamilyContact) {
                    String familyContact = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.familyContactField) : ReflectUtil.getFieldValue(employee, formatParam.familyContactField), "");
                    valueMap.get(formatParam.familyContactField).add(familyContact);
                }
                if (formatParam.formatChildStatus) {
                    String childStatus = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.childStatusField) : ReflectUtil.getFieldValue(employee, formatParam.childStatusField), "");
                    valueMap.get(formatParam.childStatusField).add(childStatus);
                }
                if (formatParam.formatRespDesc) {
                    String respDesc = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.respDescField) : ReflectUtil.getFieldValue(employee, formatParam.respDescField), "");
                    valueMap.get(formatParam.respDescField).add(respDesc);
                }
                if (formatParam.formatOtherTelephone) {
                    String otherTelephone = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.otherTelephoneField) : ReflectUtil.getFieldValue(employee, formatParam.otherTelephoneField), "");
                    valueMap.get(formatParam.otherTelephoneField).add(otherTelephone);
                }
                if (formatParam.formatFax) {
                    String fax = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.faxField) : ReflectUtil.getFieldValue(employee, formatParam.faxField), "");
                    valueMap.get(formatParam.faxField).add(fax);
                }
                if (formatParam.formatBankAccountname) {
                    String bankAccountName = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.bankAccountnameField) : ReflectUtil.getFieldValue(employee, formatParam.bankAccountnameField), "");
                    valueMap.get(formatParam.bankAccountnameField).add(bankAccountName);
                }
                if (formatParam.formatBankAccount) {
                    String bankAccount = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.bankAccountField) : ReflectUtil.getFieldValue(employee, formatParam.bankAccountField), "");
                    valueMap.get(formatParam.bankAccountField).add(bankAccount);
                }
                if (formatParam.formatAccumfundaccount) {
                    String accumfundaccount = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.accumfundaccountField) : ReflectUtil.getFieldValue(employee, formatParam.accumfundaccountField), "");
                    valueMap.get(formatParam.accumfundaccountField).add(accumfundaccount);
                }
                if (formatParam.formatOffice) {
                    String office = Objects.toString(isMap ? ((Map<?, ?>) employee).get(formatParam.officeField) : ReflectUtil.getFieldValue(employee, formatParam.officeField), "");
                    valueMap.get(formatParam.officeField).add(office);
                }
            });
            Map<EncryptFieldConfig, List<String>> params = new HashMap<>();
            fieldNameList.stream().forEach(fieldName -> {
                List<String> list = valueMap.get(fieldName);
                // An enabled field's list always has one entry per record, and the record list is
                // non-empty. This filter therefore drops exactly the keys that no enabled switch
                // reads, and the service receives only their complement.
                if (CollectionUtil.isNotEmpty(list)) {
                    params.put(desensitizationMap.get(fieldName), list);
                }
            });
            Map<EncryptFieldConfig, List<String>> encryptFieldConfigListMap = encryptCommonService.batchTransDesensitizationValue(params);
            // Results are stored under StrUtil.toCamelCase(config.getFieldName()), not under the
            // key used when collecting, while the write-back reads the collecting key. The two
            // agree when, for example, the config's fieldName is "id_no" and the key is "idNo".
            // When they differ, the collecting key still holds the values read from the records,
            // and those are what the loop below writes back.
            params.keySet().stream().forEach(encryptFieldConfig -> {
                valueMap.put(StrUtil.toCamelCase(encryptFieldConfig.getFieldName()), encryptFieldConfigListMap.get(encryptFieldConfig));
            });
            // The switches tested here are the reduced ones set on formatParam above, so a field
            // dropped there is neither read nor written.
            for (int i = 0; i < empList.size(); i++) {
                T employee = empList.get(i);
                if (formatParam.formatEmail) {
                    String value = valueMap.get(formatParam.emailField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.emailField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.emailField, value);
                        }
                    }
                }
                if (formatParam.formatTelephone) {
                    String value = valueMap.get(formatParam.telephoneField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.telephoneField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.telephoneField, value);
                        }
                    }
                }
                if (formatParam.formatMobile) {
                    String value = valueMap.get(formatParam.mobileField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.mobileField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.mobileField, value);
                        }
                    }
                }
                if (formatParam.formatIdNo) {
                    String value = valueMap.get(formatParam.idNoField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.idNoField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.idNoField, value);
                        }
                    }
                }
                if (formatParam.formatNativePlace) {
                    String value = valueMap.get(formatParam.nativePlaceField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.nativePlaceField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.nativePlaceField, value);
                        }
                    }
                }
                if (formatParam.formatResidencePlace) {
                    String value = valueMap.get(formatParam.residencePlaceField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.residencePlaceField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.residencePlaceField, value);
                        }
                    }
                }
                if (formatParam.formatFamilyContact) {
                    String value = valueMap.get(formatParam.familyContactField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.familyContactField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.familyContactField, value);
                        }
                    }
                }
                if (formatParam.formatChildStatus) {
                    String value = valueMap.get(formatParam.childStatusField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.childStatusField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.childStatusField, value);
                        }
                    }
                }
                if (formatParam.formatRespDesc) {
                    String value = valueMap.get(formatParam.respDescField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.respDescField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.respDescField, value);
                        }
                    }
                }
                if (formatParam.formatOtherTelephone) {
                    String value = valueMap.get(formatParam.otherTelephoneField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.otherTelephoneField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.otherTelephoneField, value);
                        }
                    }
                }
                if (formatParam.formatFax) {
                    String value = valueMap.get(formatParam.faxField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.faxField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.faxField, value);
                        }
                    }
                }
                if (formatParam.formatBankAccountname) {
                    String value = valueMap.get(formatParam.bankAccountnameField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.bankAccountnameField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.bankAccountnameField, value);
                        }
                    }
                }
                if (formatParam.formatBankAccount) {
                    String value = valueMap.get(formatParam.bankAccountField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.bankAccountField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.bankAccountField, value);
                        }
                    }
                }
                if (formatParam.formatAccumfundaccount) {
                    String value = valueMap.get(formatParam.accumfundaccountField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.accumfundaccountField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.accumfundaccountField, value);
                        }
                    }
                }
                if (formatParam.formatOffice) {
                    String value = valueMap.get(formatParam.officeField).get(i);
                    if (StringUtils.isNotBlank(value)) {
                        if (isMap) {
                            ((Map<String, String>) employee).put(formatParam.officeField, value);
                        } else {
                            ReflectUtil.setFieldValue(employee, formatParam.officeField, value);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Catches failures from collection, the service call and write-back alike. The
            // caller's formatParam keeps the switches set above even when this path is taken.
            log.error("处理安全脱敏失败：{}", e.getMessage(), e);
        }
    }

    /**
     * 敏感字段格式化类
     */
    @Data
    @Accessors(chain = true)
    public static class FormatParam {
        private boolean formatEmail = true;
        private boolean formatTelephone = true;
        private boolean formatMobile = true;
        private boolean formatIdNo = true;
        private boolean formatNativePlace = true;
        private boolean formatResidencePlace = true;
        private boolean formatFamilyContact = true;
        private boolean formatChildStatus = true;
        private boolean formatRespDesc = true;
        private boolean formatOtherTelephone = true;
        private boolean formatFax = true;
        private boolean formatOffice = true;
        private boolean formatBankAccountname = true;
        private boolean formatBankAccount = true;
        private boolean formatAccumfundaccount = true;
        private String idField = "id";
        /**
         * Defaults are camelCase names. They serve as Map keys, as Java field names for
         * reflection, and, in the batch overloads, as keys looked up in desensitizationMap.
         * Changing one here changes the name under which that field is read, configured and
         * written.
         */
        private String emailField = "email";
        private String telephoneField = "telephone";
        private String mobileField = "mobile";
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
        private String accumfundaccountField = "accumfundaccount";
    }

}

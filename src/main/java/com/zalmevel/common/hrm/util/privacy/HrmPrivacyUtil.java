/*
 * Masks privacy-sensitive employee data (email, phones, alias, job number, grade, ID number,
 * address, family contact, bank and fund accounts, custom fields) in place in caller-supplied
 * lists. formatWithPrivacySetting looks at the first element to choose one of three paths: typed
 * HrmPrivacyFormatEmpBaseDto getters, Map keys, or reflective field access. It builds one request
 * DTO per employee that has something to mask and remembers the original element by id. The batch
 * goes to HrmPrivacyFormatService.fullFormat, and the matching replace method writes each
 * non-blank returned value back onto the original. The service sits in a static field that init()
 * fills lazily. The deprecated privacySimpleEmployee instead goes through
 * HrmPrivacyDesensitizedUtil and touches only email, mobile and telephone.
 */
package com.zalmevel.common.hrm.util.privacy;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ReflectUtil;

import com.zalmevel.common.hrm.dto.privacy.HrmPrivacyFormatEmpBaseDto;
import com.zalmevel.common.hrm.dto.privacy.HrmPrivacyFullFormatParamDto;
import com.zalmevel.common.hrm.dto.privacy.HrmRemotePrivacyFullFormatEmpDto;
import com.zalmevel.common.hrm.dto.privacy.result.HrmRemotePrivacyFullFormatResult;
import com.zalmevel.common.hrm.service.privacy.HrmPrivacyFormatService;
import com.zalmevel.common.hrm.util.HrmBeanUtil;
import com.zalmevel.common.hrm.util.HrmPrivacyDesensitizedUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.experimental.Accessors;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * @moudle: HRM 隐私设置工具，对脱敏进行逻辑相关封装使用。
 */
@Component
public class HrmPrivacyUtil implements ApplicationContextAware {


    /**
     * Used only to log the exception that formatWithPrivacySetting catches. Nothing else in this
     * class logs.
     */
    private static final Logger log = LoggerFactory.getLogger(HrmPrivacyUtil.class);

    private static HrmPrivacyFormatService hrmPrivacyFormatService;

    /**
     * Intentionally empty: no state is taken from the context here, since init() resolves the
     * service lazily on first use.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // 不用处理
    }


    /**
     * @description: 工具类初始化服务实现
     */
    public static void init() {
        // Only a call that finds the field null performs the lookup. Every later call returns at
        // once and reuses the cached service.
        if (hrmPrivacyFormatService == null) {
            // Resolves the implementation bean for HrmPrivacyFormatService through HrmBeanUtil and
            // caches it for every later call of every method in this class.
            hrmPrivacyFormatService = HrmBeanUtil.getImplBean(HrmPrivacyFormatService.class);
        }
    }


    /**
     * @description: 对返回的简化人员信息中的工作邮箱、移动电话、手机号进行脱敏 （参考界面的人员字段名称）
     */
    @Deprecated
    public static void privacySimpleEmployee(List<Map<String, Object>> simpleEmployeeList, String tenantKey, Long currentId) {
        // Called for consistency with the other entry points, although this method works through
        // HrmPrivacyDesensitizedUtil and never uses the cached service.
        init();
        // The helper bean is looked up through I18nContextUtil on every call rather than cached
        // like the format service.
        HrmPrivacyDesensitizedUtil hrmPrivacyDesensitizedUtil = I18nContextUtil.getBean(HrmPrivacyDesensitizedUtil.class);
        // 注意，本方法只保留简单信息返回，而不是完整返回，小心不没了email\mobile..
        Map<Long, Map<String, Object>> privacySettingMap = hrmPrivacyDesensitizedUtil.desensitizeMap(tenantKey, currentId, simpleEmployeeList.stream().map((simpleEmployee) -> {
            // Builds a reduced copy of each employee holding only email, mobile, telephone and a
            // Long id. desensitizeMap therefore sees only these four keys, and the returned maps
            // are used only for these three fields.
            Map<String, Object> map = new HashMap<>();
            map.put("email", simpleEmployee.get("email"));
            map.put("mobile", simpleEmployee.get("mobile"));
            map.put("telephone", simpleEmployee.get("telephone"));
            // The id is normalised with Util.getLongValue so it equals the Long key used later
            // when looking up each employee, whatever numeric or string form the input map held.
            map.put("id", Util.getLongValue(simpleEmployee.get("id")));
            return map;
        }).collect(Collectors.toList())).stream().collect(Collectors.toMap((m) -> Util.getLongValue(m.get("id")), Function.identity()));
        // Results are indexed by id with Collectors.toMap, so two returned maps with the same id
        // raise IllegalStateException. This method has no try/catch, so that exception reaches the
        // caller before any employee is updated.
        simpleEmployeeList.forEach((employee) -> {
            // An employee with no entry in the result falls back to an empty map. Its three fields
            // are then still overwritten, each with Util.null2String of null, instead of keeping
            // their original values.
            Map map = Optional.ofNullable(privacySettingMap.get(Util.getLongValue(employee.get("id")))).orElse(Collections.EMPTY_MAP);
            // Writes go straight into the caller's maps. Keys other than email, telephone and
            // mobile are left as they were.
            employee.put("email", Util.null2String(map.get("email")));
            employee.put("telephone", Util.null2String(map.get("telephone")));
            employee.put("mobile", Util.null2String(map.get("mobile")));
        });
    }


    /**
     * @description: 批量格式化人员数据中隐私数据
     */
    public static <T> void formatWithPrivacySetting(String tenantKey, Long employeeId, List<T> empList, FormatParam formatParam) {
        // init() runs even for empty input, so the service is resolved before the early return.
        init();
        // A null or empty list returns before any reflection or remote call.
        // CollectionUtil.isEmpty treats null as empty.
        if (CollectionUtil.isEmpty(empList)) {
            return;
        }
        // The whole batch is guarded. Any exception while extracting, calling the service or
        // writing back is logged and swallowed. Elements already updated before the failure keep
        // their masked values, and the rest keep their originals.
        try {
            // Holds one request DTO per employee that has a valid id and at least one selected
            // non-blank field. It may be shorter than empList.
            List<HrmRemotePrivacyFullFormatEmpDto> empDtoList = new ArrayList<>(empList.size());
            // The element kind is decided once, from the first element, and every other element is
            // assumed to be of the same kind. For example, if a DTO comes first and a Map later,
            // the cast in handleGenerateByEmpObj throws ClassCastException, which the outer catch
            // absorbs, ending the whole batch.
            boolean isEmpDto = empList.get(0) instanceof HrmPrivacyFormatEmpBaseDto;
            boolean isMap = empList.get(0) instanceof Map;
            // Maps each id to the original element so results can be written back. With duplicate
            // ids the later element replaces the earlier one here, so only the last of them
            // receives masked values even though both request DTOs are sent.
            Map<Long, Object> idEmpMap = new HashMap<>(empList.size() * 2);
            // The three generators share empDtoList and idEmpMap. Each one adds to both, or to
            // neither, for a given element.
            empList.forEach(empTmp -> {
                if (isEmpDto) {
                    // 先处理人员DTO对象
                    handleGenerateByEmpObj(formatParam, empDtoList, idEmpMap, empTmp);
                    return;
                }
                if (isMap) {
                    // 先处理Map对象
                    handleGenerateByEmpMap(formatParam, empDtoList, idEmpMap, empTmp);
                    return;
                }
                // 再处理普通对象
                handleGenerateByObj(formatParam, empDtoList, idEmpMap, empTmp);
            });
            // Every element was skipped (no usable id, or all selected fields blank), so the
            // remote call is not made.
            if (CollectionUtils.isEmpty(empDtoList)) {
                return;
            }
            // Copies the flags, the two enable switches and the field names into the service
            // parameter. customFieldFromFlatMap and the two custom-map field names are not passed;
            // they steer only the local extraction and write-back.
            HrmPrivacyFullFormatParamDto formatParamDto = new HrmPrivacyFullFormatParamDto();
            formatParamDto.setFormatEmail(formatParam.isFormatEmail())
                    .setFormatTelephone(formatParam.isFormatTelephone())
                    .setFormatMobile(formatParam.isFormatMobile())
                    .setFormatAlias(formatParam.isFormatAlias())
                    .setFormatJobNum(formatParam.isFormatJobNum())
                    .setFormatIdNo(formatParam.isFormatIdNo())
                    .setFormatResidencePlace(formatParam.isFormatResidencePlace())
                    .setFormatFamilyContact(formatParam.isFormatFamilyContact())
                    .setFormatCustomField(formatParam.isFormatCustomField())
                    .setFormatHrCustomField(formatParam.isFormatHrCustomField())
                    .setFormEnable(formatParam.getFormEnable())
                    .setHrEnable(formatParam.getHrEnable())
                    .setIdField(formatParam.getIdField())
                    .setEmailField(formatParam.getEmailField())
                    .setTelephoneField(formatParam.getTelephoneField())
                    .setMobileField(formatParam.getMobileField())
                    .setAliasField(formatParam.getAliasField())
                    .setJobNumField(formatParam.getJobNumField())
                    .setIdNoField(formatParam.getIdNoField())
                    .setResidencePlaceField(formatParam.getResidencePlaceField())
                    .setFamilyContactField(formatParam.getFamilyContactField())
                    .setFormatOtherTelephone(formatParam.isFormatOtherTelephone())
                    .setOtherTelephoneField(formatParam.getOtherTelephoneField())
                    .setFormatFax(formatParam.isFormatFax())
                    .setFaxField(formatParam.getFaxField())
                    .setFormatGrade(formatParam.isFormatGrade())
                    .setGradeField(formatParam.getGradeField())
                    .setFormatBankAccount(formatParam.isFormatBankAccount())
                    .setBankAccountField(formatParam.getBankAccountField())
                    .setFormatAccumfundaccount(formatParam.isFormatAccumfundaccount())
                    .setAccumfundaccountField(formatParam.getAccumfundaccountField());
            // The service receives the tenant, the viewing employee id, the request DTOs and the
            // flags. It returns results keyed by employee id that carry the values to write back.
            List<HrmRemotePrivacyFullFormatResult> resultList = hrmPrivacyFormatService.fullFormat(tenantKey, employeeId, empDtoList, formatParamDto);
            // A null or empty result leaves every element unchanged.
            if (CollectionUtils.isNotEmpty(resultList)) {
                resultList.forEach((resultTmp) -> {
                    // Results without an id cannot be matched to an element and are skipped.
                    if (resultTmp.getId() == null) {
                        return;
                    }
                    // Ids that were never registered in idEmpMap find nothing and are ignored.
                    Object empTmp = idEmpMap.get(resultTmp.getId());
                    if (empTmp == null) {
                        return;
                    }
                    // The same first-element flags used during extraction choose the writer, so
                    // each element is written back by the counterpart of the method that read it.
                    if (isEmpDto) {
                        replaceByEmpObj(formatParam, resultTmp, (HrmPrivacyFormatEmpBaseDto) empTmp);
                        return;
                    }
                    if (isMap) {
                        replaceByEmpMap(formatParam, resultTmp, (Map) empTmp);
                        return;
                    }
                    replaceByObj(formatParam, resultTmp, empTmp);
                });
            }
        } catch (Exception e) {
            // Only the message is logged, not the stack trace, and the caller gets no signal that
            // masking failed.
            log.error("处理隐私设置失败：{}", e.getMessage());
        }
    }

    /**
     * @description: 脱敏处理普通对象
     */
    private static void replaceByObj(FormatParam formatParam, HrmRemotePrivacyFullFormatResult resultTmp, Object empTmp) {
        // Writes masked values onto an arbitrary object's fields by name with Hutool ReflectUtil.
        // Each field is written only when its flag is on and the returned value is non-blank. A
        // blank or missing result therefore keeps the original value instead of clearing it.
        init();
        if (formatParam.isFormatAlias() && StringUtils.isNotBlank(resultTmp.getAlias())) {
            ReflectUtil.setFieldValue(empTmp, formatParam.getAliasField(), resultTmp.getAlias());
        }
        if (formatParam.isFormatJobNum() && StringUtils.isNotBlank(resultTmp.getJobNum())) {
            ReflectUtil.setFieldValue(empTmp, formatParam.getJobNumField(), resultTmp.getJobNum());
        }
        if (formatParam.isFormatEmail() && StringUtils.isNotBlank(resultTmp.getEmail())) {
            ReflectUtil.setFieldValue(empTmp, formatParam.getEmailField(), resultTmp.getEmail());
        }
        if (formatParam.isFormatMobile() && StringUtils.isNotBlank(resultTmp.getMobile())) {
            ReflectUtil.setFieldValue(empTmp, formatParam.getMobileField(), resultTmp.getMobile());
        }
        if (formatParam.isFormatTelephone() && StringUtils.isNotBlank(resultTmp.getTelephone())) {
            ReflectUtil.setFieldValue(empTmp, formatParam.getTelephoneField(), resultTmp.getTelephone());
        }
        if (formatParam.isFormatOtherTelephone() && StringUtils.isNotBlank(resultTmp.getOtherTelephone())) {
            ReflectUtil.setFieldValue(empTmp, formatParam.getOtherTelephoneField(), resultTmp.getOtherTelephone());
        }
        if (formatParam.isFormatFax() && StringUtils.isNotBlank(resultTmp.getFax())) {
            ReflectUtil.setFieldValue(empTmp, formatParam.getFaxField(), resultTmp.getFax());
        }
        if (formatParam.isFormatGrade() && StringUtils.isNotBlank(resultTmp.getGrade())) {
            // gradeField may be a dotted path. Only the first two segments are used: with
            // "level.name", field level is read from the employee and name is set on that object.
            // With "a.b.c", the c segment is ignored. A null intermediate object skips the write.
            // This mirrors the reading logic in handleGenerateByObj.
            if (formatParam.getGradeField().contains(".")) {
                String[] propSlits = formatParam.getGradeField().split("\\.");
                Object dataObj = ReflectUtil.getFieldValue(empTmp, propSlits[0]);
                if (dataObj != null) {
                    ReflectUtil.setFieldValue(dataObj, propSlits[1], resultTmp.getGrade());
                }
            } else {
                ReflectUtil.setFieldValue(empTmp, formatParam.getGradeField(), resultTmp.getGrade());
            }
        }
        if (formatParam.isFormatIdNo() && StringUtils.isNotBlank(resultTmp.getIdNo())) {
            ReflectUtil.setFieldValue(empTmp, formatParam.getIdNoField(), resultTmp.getIdNo());
        }
        if (formatParam.isFormatResidencePlace() && StringUtils.isNotBlank(resultTmp.getResidencePlace())) {
            ReflectUtil.setFieldValue(empTmp, formatParam.getResidencePlaceField(), resultTmp.getResidencePlace());
        }
        if (formatParam.isFormatFamilyContact() && StringUtils.isNotBlank(resultTmp.getFamilyContact())) {
            ReflectUtil.setFieldValue(empTmp, formatParam.getFamilyContactField(), resultTmp.getFamilyContact());
        }
        if (formatParam.isFormatBankAccount() && StringUtils.isNotBlank(resultTmp.getBankAccount())) {
            ReflectUtil.setFieldValue(empTmp, formatParam.getBankAccountField(), resultTmp.getBankAccount());
        }
        if (formatParam.isFormatAccumfundaccount() && StringUtils.isNotBlank(resultTmp.getAccumfundaccount())) {
            ReflectUtil.setFieldValue(empTmp, formatParam.getAccumfundaccountField(), resultTmp.getAccumfundaccount());
        }
        // Custom values are merged into the employee's existing map. A key is overwritten only if
        // it already exists there and the returned value is non-blank; no new keys are added.
        // Example: the employee holds {"101":"A"} and the result is {"101":"M1","102":"M2"}, which
        // gives {"101":"M1"}.
        if (formatParam.isFormatCustomField() && CollectionUtil.isNotEmpty(resultTmp.getCustomFieldDataMap())) {
            Object customFieldDataObj = ReflectUtil.getFieldValue(empTmp, formatParam.getCustomFieldDataMapField());
            // If the configured field is missing, is not a Map, or is an empty Map, the custom
            // fields stay unchanged.
            if (customFieldDataObj instanceof Map) {
                Map customFieldDataObjMap = ((Map) customFieldDataObj);
                if (CollectionUtil.isNotEmpty(customFieldDataObjMap)) {
                    resultTmp.getCustomFieldDataMap().forEach((key, value) -> {
                        if (StringUtils.isNotBlank(value) && customFieldDataObjMap.containsKey(key)) {
                            customFieldDataObjMap.put(key, value);
                        }
                    });
                }
            }
        }
        // Same merge rule as above, applied to the map named by hrCustomFieldDataMapField and the
        // result's HR custom values.
        if (formatParam.isFormatHrCustomField() && CollectionUtil.isNotEmpty(resultTmp.getHrCustomFieldDataMap())) {
            Object customFieldDataObj = ReflectUtil.getFieldValue(empTmp, formatParam.getHrCustomFieldDataMapField());
            if (customFieldDataObj instanceof Map) {
                Map customFieldDataObjMap = ((Map) customFieldDataObj);
                if (CollectionUtil.isNotEmpty(customFieldDataObjMap)) {
                    resultTmp.getHrCustomFieldDataMap().forEach((key, value) -> {
                        if (StringUtils.isNotBlank(value) && customFieldDataObjMap.containsKey(key)) {
                            customFieldDataObjMap.put(key, value);
                        }
                    });
                }
            }
        }
    }

    /**
     * @description: 脱敏处理普通Map对象
     */
    private static void replaceByEmpMap(FormatParam formatParam, HrmRemotePrivacyFullFormatResult resultTmp, Map empTmp) {
        // Writes masked values into a Map under the configured key names. The same flag-on and
        // non-blank rule as the reflective writer applies. Map.put creates the key if it is
        // absent.
        init();
        Map empMap = empTmp;
        if (formatParam.isFormatAlias() && StringUtils.isNotBlank(resultTmp.getAlias())) {
            empMap.put(formatParam.getAliasField(), resultTmp.getAlias());
        }
        if (formatParam.isFormatJobNum() && StringUtils.isNotBlank(resultTmp.getJobNum())) {
            empMap.put(formatParam.getJobNumField(), resultTmp.getJobNum());
        }
        if (formatParam.isFormatEmail() && StringUtils.isNotBlank(resultTmp.getEmail())) {
            empMap.put(formatParam.getEmailField(), resultTmp.getEmail());
        }
        if (formatParam.isFormatMobile() && StringUtils.isNotBlank(resultTmp.getMobile())) {
            empMap.put(formatParam.getMobileField(), resultTmp.getMobile());
        }
        if (formatParam.isFormatTelephone() && StringUtils.isNotBlank(resultTmp.getTelephone())) {
            empMap.put(formatParam.getTelephoneField(), resultTmp.getTelephone());
        }
        if (formatParam.isFormatOtherTelephone() && StringUtils.isNotBlank(resultTmp.getOtherTelephone())) {
            empMap.put(formatParam.getOtherTelephoneField(), resultTmp.getOtherTelephone());
        }
        if (formatParam.isFormatFax() && StringUtils.isNotBlank(resultTmp.getFax())) {
            empMap.put(formatParam.getFaxField(), resultTmp.getFax());
        }
        // Unlike the reflective path, a dotted gradeField is not split here. "level.name" is
        // treated as one literal top-level key.
        if (formatParam.isFormatGrade() && StringUtils.isNotBlank(resultTmp.getGrade())) {
            empMap.put(formatParam.getGradeField(), resultTmp.getGrade());
        }
        if (formatParam.isFormatIdNo() && StringUtils.isNotBlank(resultTmp.getIdNo())) {
            empMap.put(formatParam.getIdNoField(), resultTmp.getIdNo());
        }
        if (formatParam.isFormatResidencePlace() && StringUtils.isNotBlank(resultTmp.getResidencePlace())) {
            empMap.put(formatParam.getResidencePlaceField(), resultTmp.getResidencePlace());
        }
        if (formatParam.isFormatFamilyContact() && StringUtils.isNotBlank(resultTmp.getFamilyContact())) {
            empMap.put(formatParam.getFamilyContactField(), resultTmp.getFamilyContact());
        }
        if (formatParam.isFormatBankAccount() && StringUtils.isNotBlank(resultTmp.getBankAccount())) {
            empMap.put(formatParam.getBankAccountField(), resultTmp.getBankAccount());
        }
        if (formatParam.isFormatAccumfundaccount() && StringUtils.isNotBlank(resultTmp.getAccumfundaccount())) {
            empMap.put(formatParam.getAccumfundaccountField(), resultTmp.getAccumfundaccount());
        }
        // Flat mode: custom field values sit as top-level entries of the employee map. Only keys
        // already present are overwritten with non-blank values. HR custom fields are not written
        // back at all in this mode.
        if (formatParam.isCustomFieldFromFlatMap()) {
            // 平铺在第一级
            if (formatParam.isFormatCustomField() && CollectionUtil.isNotEmpty(resultTmp.getCustomFieldDataMap())) {
                resultTmp.getCustomFieldDataMap().forEach((key, value) -> {
                    if (StringUtils.isNotBlank(value) && empMap.containsKey(key)) {
                        empMap.put(key, value);
                    }
                });
            }
        } else {
            // 平铺在customFieldDataMap中
            if (formatParam.isFormatCustomField() && CollectionUtil.isNotEmpty(resultTmp.getCustomFieldDataMap())) {
                // Nested mode: the custom values live in an inner Map under
                // customFieldDataMapField. An absent, non-Map or empty inner value leaves it
                // unchanged.
                Object customFieldDataObj = empMap.get(formatParam.getCustomFieldDataMapField());
                if (customFieldDataObj instanceof Map) {
                    Map customFieldDataObjMap = ((Map) customFieldDataObj);
                    if (CollectionUtil.isNotEmpty(customFieldDataObjMap)) {
                        resultTmp.getCustomFieldDataMap().forEach((key, value) -> {
                            if (StringUtils.isNotBlank(value) && customFieldDataObjMap.containsKey(key)) {
                                customFieldDataObjMap.put(key, value);
                            }
                        });
                    }
                }
            }
            // The HR custom map is handled only in nested mode, under hrCustomFieldDataMapField,
            // with the same rule: existing keys, non-blank values only.
            if (formatParam.isFormatHrCustomField() && CollectionUtil.isNotEmpty(resultTmp.getHrCustomFieldDataMap())) {
                Object customFieldDataObj = empMap.get(formatParam.getHrCustomFieldDataMapField());
                if (customFieldDataObj instanceof Map) {
                    Map customFieldDataObjMap = ((Map) customFieldDataObj);
                    if (CollectionUtil.isNotEmpty(customFieldDataObjMap)) {
                        resultTmp.getHrCustomFieldDataMap().forEach((key, value) -> {
                            if (StringUtils.isNotBlank(value) && customFieldDataObjMap.containsKey(key)) {
                                customFieldDataObjMap.put(key, value);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * @description: 脱敏处理人员DTO对象
     */
    private static void replaceByEmpObj(FormatParam formatParam, HrmRemotePrivacyFullFormatResult resultTmp, HrmPrivacyFormatEmpBaseDto empTmp) {
        // Writes back through the DTO's own setters. The configured field names in FormatParam
        // play no role for this type; only the flags matter.
        init();
        HrmPrivacyFormatEmpBaseDto empBaseDto = empTmp;
        if (formatParam.isFormatAlias() && StringUtils.isNotBlank(resultTmp.getAlias())) {
            empBaseDto.setAlias(resultTmp.getAlias());
        }
        if (formatParam.isFormatJobNum() && StringUtils.isNotBlank(resultTmp.getJobNum())) {
            empBaseDto.setJobNum(resultTmp.getJobNum());
        }
        if (formatParam.isFormatEmail() && StringUtils.isNotBlank(resultTmp.getEmail())) {
            empBaseDto.setEmail(resultTmp.getEmail());
        }
        if (formatParam.isFormatMobile() && StringUtils.isNotBlank(resultTmp.getMobile())) {
            empBaseDto.setMobile(resultTmp.getMobile());
        }
        if (formatParam.isFormatTelephone() && StringUtils.isNotBlank(resultTmp.getTelephone())) {
            empBaseDto.setTelephone(resultTmp.getTelephone());
        }
        if (formatParam.isFormatOtherTelephone() && StringUtils.isNotBlank(resultTmp.getOtherTelephone())) {
            empBaseDto.setOtherTelephone(resultTmp.getOtherTelephone());
        }
        if (formatParam.isFormatFax() && StringUtils.isNotBlank(resultTmp.getFax())) {
            empBaseDto.setFax(resultTmp.getFax());
        }
        if (formatParam.isFormatGrade() && StringUtils.isNotBlank(resultTmp.getGrade())) {
            empBaseDto.setGrade(resultTmp.getGrade());
        }
        if (formatParam.isFormatIdNo() && StringUtils.isNotBlank(resultTmp.getIdNo())) {
            empBaseDto.setIdNo(resultTmp.getIdNo());
        }
        if (formatParam.isFormatResidencePlace() && StringUtils.isNotBlank(resultTmp.getResidencePlace())) {
            empBaseDto.setResidencePlace(resultTmp.getResidencePlace());
        }
        if (formatParam.isFormatFamilyContact() && StringUtils.isNotBlank(resultTmp.getFamilyContact())) {
            empBaseDto.setFamilyContact(resultTmp.getFamilyContact());
        }
        if (formatParam.isFormatBankAccount() && StringUtils.isNotBlank(resultTmp.getBankAccount())) {
            empBaseDto.setBankAccount(resultTmp.getBankAccount());
        }
        if (formatParam.isFormatAccumfundaccount() && StringUtils.isNotBlank(resultTmp.getAccumfundaccount())) {
            empBaseDto.setAccumfundaccount(resultTmp.getAccumfundaccount());
        }
        // Both the DTO's map and the returned map must be non-empty. Values are put into the map
        // returned by getCustomFieldDataMap, replacing existing keys only and never adding new
        // ones.
        if (formatParam.isFormatCustomField()
                && CollectionUtil.isNotEmpty(empBaseDto.getCustomFieldDataMap())
                && CollectionUtil.isNotEmpty(resultTmp.getCustomFieldDataMap())) {
            resultTmp.getCustomFieldDataMap().forEach((key, value) -> {
                if (StringUtils.isNotBlank(value) && empBaseDto.getCustomFieldDataMap().containsKey(key)) {
                    empBaseDto.getCustomFieldDataMap().put(key, value);
                }
            });
        }
        // Same guarded merge for the HR custom field map, using getHrCustomFieldDataMap.
        if (formatParam.isFormatHrCustomField()
                && CollectionUtil.isNotEmpty(empBaseDto.getHrCustomFieldDataMap())
                && CollectionUtil.isNotEmpty(resultTmp.getHrCustomFieldDataMap())) {
            resultTmp.getHrCustomFieldDataMap().forEach((key, value) -> {
                if (StringUtils.isNotBlank(value) && empBaseDto.getHrCustomFieldDataMap().containsKey(key)) {
                    empBaseDto.getHrCustomFieldDataMap().put(key, value);
                }
            });
        }
    }

    /**
     * @description: 处理普通对象生成HrmRemotePrivacyFullFormatEmpDto
     */
    private static <T> void handleGenerateByObj(FormatParam formatParam, List<HrmRemotePrivacyFullFormatEmpDto> empDtoList, Map<Long, Object> idEmpMap, T empTmp) {
        // Reads fields by name through reflection to build the request DTO. A missing or null id
        // field becomes "", which fails isCreatable, so the element is skipped.
        init();
        String idStr = Objects.toString(ReflectUtil.getFieldValue(empTmp, formatParam.getIdField()), "");
        // isCreatable also accepts forms such as "1.5", "0x10" or "1e3", which Long.parseLong
        // rejects with NumberFormatException. That exception propagates to
        // formatWithPrivacySetting's catch and ends the whole batch. The Map path converts such
        // values instead.
        if (!NumberUtils.isCreatable(idStr)) {
            return;
        }
        long id = Long.parseLong(idStr);
        // Becomes true once any selected field holds a non-blank value. Only then is the element
        // sent and registered for write-back.
        boolean curEmpFormat = false;
        HrmRemotePrivacyFullFormatEmpDto empDto = new HrmRemotePrivacyFullFormatEmpDto();
        empDto.setId(id);
        // Each field follows one pattern: Objects.toString turns null into "" and other values
        // into their toString form (an Integer 12 becomes "12"). Blank results are not sent.
        if (formatParam.isFormatAlias()) {
            String content = Objects.toString(ReflectUtil.getFieldValue(empTmp, formatParam.getAliasField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setAlias(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatJobNum()) {
            String content = Objects.toString(ReflectUtil.getFieldValue(empTmp, formatParam.getJobNumField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setJobNum(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatEmail()) {
            String content = Objects.toString(ReflectUtil.getFieldValue(empTmp, formatParam.getEmailField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setEmail(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatMobile()) {
            String content = Objects.toString(ReflectUtil.getFieldValue(empTmp, formatParam.getMobileField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setMobile(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatTelephone()) {
            String content = Objects.toString(ReflectUtil.getFieldValue(empTmp, formatParam.getTelephoneField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setTelephone(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatOtherTelephone()) {
            String content = Objects.toString(ReflectUtil.getFieldValue(empTmp, formatParam.getOtherTelephoneField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setOtherTelephone(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatFax()) {
            String content = Objects.toString(ReflectUtil.getFieldValue(empTmp, formatParam.getFaxField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setFax(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatGrade()) {
            // Reads the grade through the same two-segment dotted path that replaceByObj writes:
            // the first segment's object, then its second-segment field. A null intermediate
            // object leaves the grade unsent.
            if (formatParam.getGradeField().contains(".")) {
                String[] propSplits = formatParam.getGradeField().split("\\.");
                Object dataObj = ReflectUtil.getFieldValue(empTmp, propSplits[0]);
                if (dataObj != null) {
                    String content = Objects.toString(ReflectUtil.getFieldValue(dataObj, propSplits[1]), "");
                    if (StringUtils.isNotBlank(content)) {
                        empDto.setGrade(content);
                        curEmpFormat = true;
                    }
                }
            } else {
                String content = Objects.toString(ReflectUtil.getFieldValue(empTmp, formatParam.getGradeField()), "");
                if (StringUtils.isNotBlank(content)) {
                    empDto.setGrade(content);
                    curEmpFormat = true;
                }
            }
        }
        if (formatParam.isFormatIdNo()) {
            String content = Objects.toString(ReflectUtil.getFieldValue(empTmp, formatParam.getIdNoField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setIdNo(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatResidencePlace()) {
            String content = Objects.toString(ReflectUtil.getFieldValue(empTmp, formatParam.getResidencePlaceField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setResidencePlace(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatFamilyContact()) {
            String content = Objects.toString(ReflectUtil.getFieldValue(empTmp, formatParam.getFamilyContactField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setFamilyContact(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatBankAccount()) {
            String content = Objects.toString(ReflectUtil.getFieldValue(empTmp, formatParam.getBankAccountField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setBankAccount(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatAccumfundaccount()) {
            String content = Objects.toString(ReflectUtil.getFieldValue(empTmp, formatParam.getAccumfundaccountField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setAccumfundaccount(content);
                curEmpFormat = true;
            }
        }
        // The custom map is handed to the request DTO as found, through an unchecked raw cast. Its
        // values are not converted to strings here, unlike in the flat Map path.
        if (formatParam.isFormatCustomField()) {
            Object customFieldDataObj = ReflectUtil.getFieldValue(empTmp, formatParam.getCustomFieldDataMapField());
            if (customFieldDataObj instanceof Map && CollectionUtil.isNotEmpty((Map) customFieldDataObj)) {
                empDto.setCustomFieldDataMap((Map) customFieldDataObj);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatHrCustomField()) {
            Object customFieldDataObj = ReflectUtil.getFieldValue(empTmp, formatParam.getHrCustomFieldDataMapField());
            if (customFieldDataObj instanceof Map && CollectionUtil.isNotEmpty((Map) customFieldDataObj)) {
                empDto.setHrCustomFieldDataMap((Map) customFieldDataObj);
                curEmpFormat = true;
            }
        }
        // Elements with nothing selected to mask are neither sent to the service nor eligible for
        // write-back.
        if (curEmpFormat) {
            idEmpMap.put(id, empTmp);
            empDtoList.add(empDto);
        }
    }

    /**
     * @description: 处理MAP对象生成HrmRemotePrivacyFullFormatEmpDto
     */
    private static <T> void handleGenerateByEmpMap(FormatParam formatParam, List<HrmRemotePrivacyFullFormatEmpDto> empDtoList, Map<Long, Object> idEmpMap, T empTmp) {
        init();
        // Values are read by the configured key names, so a key the map lacks reads as null and is
        // treated as blank.
        Map empMap = (Map) empTmp;
        String idStr = Objects.toString(empMap.get(formatParam.getIdField()), "");
        if (!NumberUtils.isCreatable(idStr)) {
            return;
        }
        // createNumber followed by longValue accepts any numeric form isCreatable allows. "12"
        // gives 12, "0x10" gives 16, and "1.5" is truncated to 1, so non-integer ids are
        // registered under the truncated value.
        long id = NumberUtils.createNumber(idStr).longValue();
        boolean curEmpFormat = false;
        HrmRemotePrivacyFullFormatEmpDto empDto = new HrmRemotePrivacyFullFormatEmpDto();
        empDto.setId(id);
        if (formatParam.isFormatAlias()) {
            String content = Objects.toString(empMap.get(formatParam.getAliasField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setAlias(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatJobNum()) {
            String content = Objects.toString(empMap.get(formatParam.getJobNumField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setJobNum(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatEmail()) {
            String content = Objects.toString(empMap.get(formatParam.getEmailField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setEmail(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatMobile()) {
            String content = Objects.toString(empMap.get(formatParam.getMobileField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setMobile(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatTelephone()) {
            String content = Objects.toString(empMap.get(formatParam.getTelephoneField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setTelephone(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatOtherTelephone()) {
            String content = Objects.toString(empMap.get(formatParam.getOtherTelephoneField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setOtherTelephone(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatFax()) {
            String content = Objects.toString(empMap.get(formatParam.getFaxField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setFax(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatGrade()) {
            String content = Objects.toString(empMap.get(formatParam.getGradeField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setGrade(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatIdNo()) {
            String content = Objects.toString(empMap.get(formatParam.getIdNoField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setIdNo(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatResidencePlace()) {
            String content = Objects.toString(empMap.get(formatParam.getResidencePlaceField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setResidencePlace(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatFamilyContact()) {
            String content = Objects.toString(empMap.get(formatParam.getFamilyContactField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setFamilyContact(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatBankAccount()) {
            String content = Objects.toString(empMap.get(formatParam.getBankAccountField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setBankAccount(content);
                curEmpFormat = true;
            }
        }
        if (formatParam.isFormatAccumfundaccount()) {
            String content = Objects.toString(empMap.get(formatParam.getAccumfundaccountField()), "");
            if (StringUtils.isNotBlank(content)) {
                empDto.setAccumfundaccount(content);
                curEmpFormat = true;
            }
        }
        // Flat mode treats every top-level entry with a numeric-looking key as a custom field.
        // Example: {"id":5,"email":"x","1001":"abc","1002":null} yields
        // {"1001":"abc","1002":"null"}, because String.valueOf turns a null value into the text
        // "null". HR custom fields are not collected in this mode.
        if (formatParam.isCustomFieldFromFlatMap()) {
            // 平铺在第一级
            if (formatParam.isFormatCustomField()) {
                // 不知道要处理哪些自定义字段，则所有均处理，由底层进行处理，不处理非自定义字段
                Map<String, String> customFieldDataMap = new HashMap<>(16);
                empMap.forEach((key, value) -> {
                    // Keys such as "id" or "email" fail this test and are excluded.
                    // Numeric-looking keys like "1.5" would still be included.
                    if (!NumberUtils.isCreatable(String.valueOf(key))) {
                        return;
                    }
                    customFieldDataMap.put(String.valueOf(key), String.valueOf(value));
                });
                // The custom map is set, and counts toward sending the element, only if at least
                // one numeric key was found.
                if (CollectionUtil.isNotEmpty(customFieldDataMap)) {
                    empDto.setCustomFieldDataMap(customFieldDataMap);
                    curEmpFormat = true;
                }

            }
        } else {
            // 平铺在customFieldDataMap中
            if (formatParam.isFormatCustomField()) {
                // Nested mode sends the inner Map found under customFieldDataMapField, but only if
                // it is a non-empty Map.
                Object customFieldDataObj = empMap.get(formatParam.getCustomFieldDataMapField());
                if (customFieldDataObj instanceof Map && CollectionUtil.isNotEmpty((Map) customFieldDataObj)) {
                    empDto.setCustomFieldDataMap((Map) customFieldDataObj);
                    curEmpFormat = true;
                }
            }
            // The HR custom map is taken only in nested mode, from hrCustomFieldDataMapField,
            // under the same non-empty Map condition.
            if (formatParam.isFormatHrCustomField()) {
                Object customFieldDataObj = empMap.get(formatParam.getHrCustomFieldDataMapField());
                if (customFieldDataObj instanceof Map && CollectionUtil.isNotEmpty((Map) customFieldDataObj)) {
                    empDto.setHrCustomFieldDataMap((Map) customFieldDataObj);
                    curEmpFormat = true;
                }
            }
        }
        // Only elements with at least one non-blank selected value are recorded for the service
        // call and the later write-back.
        if (curEmpFormat) {
            idEmpMap.put(id, empTmp);
            empDtoList.add(empDto);
        }
    }

    /**
     * @description: 处理人员DTO对象生成HrmRemotePrivacyFullFormatEmpDto
     */
    private static <T> void handleGenerateByEmpObj(FormatParam formatParam, List<HrmRemotePrivacyFullFormatEmpDto> empDtoList, Map<Long, Object> idEmpMap, T empTmp) {
        // Reads the typed getters of HrmPrivacyFormatEmpBaseDto. Because the id is already typed,
        // no numeric parsing is needed, and a null id simply skips the element.
        init();
        HrmPrivacyFormatEmpBaseDto empBaseDto = (HrmPrivacyFormatEmpBaseDto) empTmp;
        if (empBaseDto.getId() == null) {
            return;
        }
        boolean curEmpFormat = false;
        HrmRemotePrivacyFullFormatEmpDto empDto = new HrmRemotePrivacyFullFormatEmpDto();
        empDto.setId(empBaseDto.getId());
        // Each field counts only when its flag is on and the getter's value is non-blank. The
        // configured field names are ignored for this type.
        if (formatParam.isFormatAlias() && StringUtils.isNotBlank(empBaseDto.getAlias())) {
            curEmpFormat = true;
            empDto.setAlias(empBaseDto.getAlias());
        }
        if (formatParam.isFormatJobNum() && StringUtils.isNotBlank(empBaseDto.getJobNum())) {
            curEmpFormat = true;
            empDto.setJobNum(empBaseDto.getJobNum());
        }
        if (formatParam.isFormatEmail() && StringUtils.isNotBlank(empBaseDto.getEmail())) {
            curEmpFormat = true;
            empDto.setEmail(empBaseDto.getEmail());
        }
        if (formatParam.isFormatMobile() && StringUtils.isNotBlank(empBaseDto.getMobile())) {
            curEmpFormat = true;
            empDto.setMobile(empBaseDto.getMobile());
        }
        if (formatParam.isFormatTelephone() && StringUtils.isNotBlank(empBaseDto.getTelephone())) {
            curEmpFormat = true;
            empDto.setTelephone(empBaseDto.getTelephone());
        }
        if (formatParam.isFormatOtherTelephone() && StringUtils.isNotBlank(empBaseDto.getOtherTelephone())) {
            curEmpFormat = true;
            empDto.setOtherTelephone(empBaseDto.getOtherTelephone());
        }
        if (formatParam.isFormatFax() && StringUtils.isNotBlank(empBaseDto.getFax())) {
            curEmpFormat = true;
            empDto.setFax(empBaseDto.getFax());
        }
        if (formatParam.isFormatGrade() && StringUtils.isNotBlank(empBaseDto.getGrade())) {
            curEmpFormat = true;
            empDto.setGrade(empBaseDto.getGrade());
        }
        if (formatParam.isFormatIdNo() && StringUtils.isNotBlank(empBaseDto.getIdNo())) {
            curEmpFormat = true;
            empDto.setIdNo(empBaseDto.getIdNo());
        }
        if (formatParam.isFormatResidencePlace() && StringUtils.isNotBlank(empBaseDto.getResidencePlace())) {
            curEmpFormat = true;
            empDto.setResidencePlace(empBaseDto.getResidencePlace());
        }
        if (formatParam.isFormatFamilyContact() && StringUtils.isNotBlank(empBaseDto.getFamilyContact())) {
            curEmpFormat = true;
            empDto.setFamilyContact(empBaseDto.getFamilyContact());
        }
        if (formatParam.isFormatBankAccount() && StringUtils.isNotBlank(empBaseDto.getBankAccount())) {
            curEmpFormat = true;
            empDto.setBankAccount(empBaseDto.getBankAccount());
        }
        if (formatParam.isFormatAccumfundaccount() && StringUtils.isNotBlank(empBaseDto.getAccumfundaccount())) {
            curEmpFormat = true;
            empDto.setAccumfundaccount(empBaseDto.getAccumfundaccount());
        }
        // The DTO's custom map is passed on when non-empty. The write-back in replaceByEmpObj then
        // merges the masked values into the map returned by the same getter.
        if (formatParam.isFormatCustomField() && CollectionUtil.isNotEmpty(empBaseDto.getCustomFieldDataMap())) {
            curEmpFormat = true;
            empDto.setCustomFieldDataMap(empBaseDto.getCustomFieldDataMap());
        }
        if (formatParam.isFormatHrCustomField() && CollectionUtil.isNotEmpty(empBaseDto.getHrCustomFieldDataMap())) {
            curEmpFormat = true;
            empDto.setHrCustomFieldDataMap(empBaseDto.getHrCustomFieldDataMap());
        }
        // Registration uses the DTO's own id, so duplicate ids behave as described in
        // formatWithPrivacySetting: the last element registered wins.
        if (curEmpFormat) {
            idEmpMap.put(empBaseDto.getId(), empTmp);
            empDtoList.add(empDto);
        }
    }


    /**
     * Options for one formatWithPrivacySetting call. Every format flag defaults to true, and every
     * field name defaults to the matching common property name, such as "id" or "email". With
     * chained Lombok setters, calls can be written fluently, for example new
     * FormatParam().setFormatGrade(false). formEnable and hrEnable are nullable and are passed to
     * the service unchanged.
     */
    @Data
    @Accessors(chain = true)
    public static class FormatParam implements Serializable {

        /**
         * 是否处理邮箱
         */
        private boolean formatEmail = true;

        /**
         * 是否处理电话
         */
        private boolean formatTelephone = true;

        /**
         * 是否处理手机
         */
        private boolean formatMobile = true;

        /**
         * 是否处理别名
         */
        private boolean formatAlias = true;

        /**
         * 是否处理工号
         */
        private boolean formatJobNum = true;

        /**
         * 是否处理Hr的其他电话
         */
        private boolean formatOtherTelephone = true;

        /**
         * 是否处理员工传真
         */
        private boolean formatFax = true;

        /**
         * 是否处理职级
         */
        private boolean formatGrade = true;

        /**
         * 是否处理员工身份证号
         */
        private boolean formatIdNo = true;

        /**
         * 是否处理居住地址
         */
        private boolean formatResidencePlace = true;

        /**
         * 是否处理家庭紧急联系人
         */
        private boolean formatFamilyContact = true;

        /**
         * 是否处理员工银行账号
         */
        private boolean formatBankAccount = true;

        /**
         * 是否处理员工公积金账号
         */
        private boolean formatAccumfundaccount = true;

        /**
         * 是否处理员工自定义字段
         */
        private boolean formatCustomField = true;

        /**
         * 是否处理Hr自定义字段
         */
        private boolean formatHrCustomField = true;

        /**
         * Map从第一级平铺获取自定义数据则为true，否则从customFieldDataMap获取
         */
        private boolean customFieldFromFlatMap = true;

        /**
         * 自定义字段属性map取值名称
         */
        private String customFieldDataMapField = "customFieldDataMap";

        /**
         * HR自定义字段属性map取值名称
         */
        private String hrCustomFieldDataMapField = "hrCustomFieldDataMap";

        /**
         * 指定表单开启状态
         */
        private Boolean formEnable;

        /**
         * 指定Hr开启状态
         */
        private Boolean hrEnable;

        /**
         * 数据Map中，人员ID取值字段名
         */
        private String idField = "id";

        /**
         * 数据Map中，邮箱取值字段名
         */
        private String emailField = "email";

        /**
         * 数据Map中，电话取值字段名
         */
        private String telephoneField = "telephone";

        /**
         * 数据Map中，手机取值字段名
         */
        private String mobileField = "mobile";

        /**
         * 数据Map中，别名取值字段名
         */
        private String aliasField = "alias";

        /**
         * 数据Map中，工号取值字段名
         */
        private String jobNumField = "jobNum";

        /**
         * 数据Map中，HR的其他电话取值字段名
         */
        private String otherTelephoneField = "otherTelephone";

        /**
         * 数据Map中，传真取值字段名
         */
        private String faxField = "fax";

        /**
         * 数据Map中，职级取值字段名
         */
        private String gradeField = "grade";

        /**
         * 数据Map中，员工身份证号取值字段名
         */
        private String idNoField = "idNo";

        /**
         * 数据Map中，居住地址取值字段名
         */
        private String residencePlaceField = "residencePlace";

        /**
         * 数据Map中，家庭紧急联系人取值字段名
         */
        private String familyContactField = "familyContact";

        /**
         * 数据Map中，银行账号取值字段名
         */
        private String bankAccountField = "bankAccount";

        /**
         * 数据Map中，公积金账号取值字段名
         */
        private String accumfundaccountField = "accumfundaccount";

        /**
         * 将所有处理字段全部设置为FALSE
         */
        public void setAllFormatFieldToFalse() {
            // Besides clearing every format flag, this also sets customFieldFromFlatMap to false,
            // which switches Map input to nested custom-field lookup. Field names and the two
            // enable switches are not reset. Callers can then turn on only the flags they need.
            this.formatEmail = this.formatTelephone = this.formatMobile = this.formatAlias = this.formatJobNum =
            this.formatOtherTelephone = this.formatFax = this.formatGrade = this.formatIdNo = this.formatResidencePlace =
            this.formatFamilyContact = this.formatBankAccount = this.formatAccumfundaccount = this.formatCustomField =
            this.formatHrCustomField = this.customFieldFromFlatMap = false;
        }

    }

}

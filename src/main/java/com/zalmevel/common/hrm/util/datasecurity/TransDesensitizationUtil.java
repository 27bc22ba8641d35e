/*
 * Replaces selected personal fields in a list of employee records, either beans or maps, with the
 * desensitized or decrypted values for one tenant and viewer. handleDesensitization first checks
 * the per-field flags in DesensitizationParam against the tenant's field configuration. Only when
 * a requested field is a privacy field does it look up each employee's country. It then gathers
 * the requested values into a field → country → employee id → value map, sends them to
 * EncryptCommonService in one batch, and writes the returned values back into the same records in
 * place. The private helpers read and write a record either as a Map or through reflection, a
 * choice made once from the first element.
 */
package com.zalmevel.common.hrm.util.datasecurity;

import cn.hutool.core.util.ReflectUtil;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.costant.HrmEncrypFieldConstants;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.datasecurity.dto.encrypt.TransDesensitizationData;
import com.zalmevel.datasecurity.entity.EncryptFieldConfig;
import com.zalmevel.datasecurity.enums.TransDesensitizationType;
import com.zalmevel.datasecurity.service.EncryptCommonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.experimental.Accessors;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 脱敏数据转化
 * （查询列表数据时，调用方法，自动处理脱敏数据是否需要）
 * 目前处理逻辑为
 * 1、查询隐私字段加密配置，每个租户  每个字段是否脱敏或者是否加密
 * 2、解析入参参数是否需要处理对应字段
 * 3、查询所有人员地区信息
 * 4、不考虑当前用户操作的人员角色，遍历数据，获取入参需要的字段，放到相应map中保存，key为国家地区信息，value为字段和对应值
 * 5、批量获取密文数据，根据字段和国家地区信息，组装数据返回
 * 6、根据配置，解析是否处理脱敏数据和加密数据，赋值给入参的参数
 */
public class TransDesensitizationUtil {

    /**
     * Used only to log the failure in handleDesensitization before it is rethrown.
     */
    private static final Logger log = LoggerFactory.getLogger(TransDesensitizationUtil.class);

    /**
     * 对象脱敏数据转化
     *
     * @param employeeList         员工具体数据
     * @param param                脱敏数据参数
     * @param tenantKey            租户信息
     * @param loginEmployeeId      操作人员id
     */
    public static <T> void handleDesensitization(List<T> employeeList, DesensitizationParam param, String tenantKey,
                                                 Long loginEmployeeId) {
        // Every step below runs inside this try, so a failure in config loading, reflection, the
        // cache or the batch service reaches the caller as a RuntimeException.
        try {
            //参数存在判断
            if (CollectionUtils.isEmpty(employeeList) || StringUtils.isBlank(tenantKey) || Objects.isNull(loginEmployeeId)) {
                // An empty list, a blank tenant or a missing operator id leaves every record
                // unchanged and skips all lookups.
                return;
            }
            //是否需要查询密文数据  默认不需要
            Boolean hasPrivacyFlag = Boolean.FALSE;
            // The map's values are the tenant's field configs; the same map is used again below to
            // attach a config to each collected field.
            Map<String, EncryptFieldConfig> encryptFieldConfigs = HrmEmployeeDecryptFieldUtil.loadEmployeeDesensitizationConfig(tenantKey);
            for (EncryptFieldConfig config : encryptFieldConfigs.values()) {
                String fieldName = config.getFieldName();
                Boolean desensitization = config.getDesensitization();
                Boolean isPrivacyField = config.getIsPrivacyField();
                // The config's field name is used as a property name on param, so it has to match
                // one of the boolean flags such as mobile or id_no. When the read gives null, the
                // field counts as not requested.
                Boolean needTrans = (Boolean) ReflectUtil.getFieldValue(param, fieldName);
                if (Objects.isNull(needTrans)) {
                    needTrans = Boolean.FALSE;
                }
                //是隐私字段并且入参需要处理，则在查询密文时需要单独判断地区
                if (needTrans && isPrivacyField) {
                    // One requested privacy field is enough to trigger the country lookup for the
                    // whole list.
                    hasPrivacyFlag = Boolean.TRUE;
                }
                //既不脱敏也不是隐私字段，入参对应字段置为不处理
                if (needTrans && !desensitization && !isPrivacyField) {
                    // A requested field that the tenant neither desensitizes nor marks as private
                    // is turned off on param, so neither loop below collects or writes it.
                    ReflectUtil.setFieldValue(param, fieldName, Boolean.FALSE);
                }
            }
            //判断list的类型是对象还是map
            Boolean isMap = employeeList.get(0) instanceof Map;
            //人员id-地区信息map
            Map<Long, Long> countryIdMap = new HashMap<>();
            //需要处理密文页面数据
            if (hasPrivacyFlag) {
                // Blank ids are dropped, so only records with a usable id are looked up in the
                // employee cache.
                List<String> idList = employeeList.stream()
                        .map(employee -> getValue(employee, isMap, param.getIdField()))
                        .filter(StringUtils::isNotBlank)
                        .collect(Collectors.toList());
                ComInfoCache comInfoCache = I18nContextUtil.getBean(ComInfoCache.class);
                List<HrmEmployeeComInfo> cacheList = comInfoCache.getCacheList(HrmEmployeeComInfo.class, idList);
                // Employees missing from the cache have no entry here, and every employee is
                // missing when no privacy field was requested. Either way their country later
                // resolves to 0.
                countryIdMap = HrmStreamsUtil.listToMap(cacheList, HrmEmployeeComInfo::getId, HrmEmployeeComInfo::getCountryId);
            }
            //需要获取数据  用于存储   每个字段 ，每个地区，下的     每个id以及对应的值
            Map<String, Map<Long, Map<Object, String>>> transDataMap = new HashMap<>();
            //解析列表数据
            for (T employee : employeeList) {
                // A missing or unparseable id becomes 0, so several such records share key 0 in
                // the inner map. The last one read overwrites the others' values, and all of them
                // receive that value back.
                Long id = Util.getLongValue(getValue(employee, isMap, param.getIdField()), 0L);
                // Example: id 5 cached with country 86 gives 86; id 6 with no cache entry gives 0.
                // The two records then go into separate country groups.
                Long countryId = Util.getLongValue(countryIdMap.get(id), 0L);
                //处理手机号
                if (param.isMobile()) {
                    // With records id 5 (country 86, mobile "a") and id 6 (country 0, mobile "b"),
                    // the map becomes {mobile constant: {86: {5: "a"}, 0: {6: "b"}}}.
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.mobileField, param.getMobileField(), countryId, employee, isMap, id);
                }
                //处理邮箱
                if (param.isEmail()) {
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.emailField, param.getEmailField(), countryId, employee, isMap, id);
                }
                //处理电话
                if (param.isTelephone()) {
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.telephoneField, param.getTelephoneField(), countryId, employee, isMap, id);
                }
                //处理其它电话
                if (param.isOther_telephone()) {
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.otherTelephoneField, param.getOtherTelephoneField(), countryId, employee, isMap, id);
                }
                // The remaining flags work the same way: each checked flag adds its field's value,
                // under its constant, to the per-country map.
                if (param.isFax()) {
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.faxField, param.getFaxField(), countryId, employee, isMap, id);
                }
                if (param.isOffice()) {
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.officeField, param.getOfficeField(), countryId, employee, isMap, id);
                }
                if (param.isResp_desc()) {
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.respDescField, param.getRespDescField(), countryId, employee, isMap, id);
                }
                if (param.isId_no()) {
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.idNoField, param.getIdNoField(), countryId, employee, isMap, id);
                }
                if (param.isNative_place()) {
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.nativePlaceField, param.getNativePlaceField(), countryId, employee, isMap, id);
                }
                if (param.isResidence_place()) {
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.residencePlaceField, param.getResidencePlaceField(), countryId, employee, isMap, id);
                }
                if (param.isFamily_contact()) {
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.familyContactField, param.getFamilyContactField(), countryId, employee, isMap, id);
                }
                if (param.isChild_status()) {
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.childStatusField, param.getChildStatusField(), countryId, employee, isMap, id);
                }
                if (param.isBank_accountname()) {
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.bankAccountnameField, param.getBankAccountnameField(), countryId, employee, isMap, id);
                }
                if (param.isBank_account()) {
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.bankAccountField, param.getBankAccountField(), countryId, employee, isMap, id);
                }
                if (param.isAccumfundaccount()) {
                    putValueToTransData(transDataMap, HrmEncrypFieldConstants.accumfundaccountField, param.getAccumfundaccountField(), countryId, employee, isMap, id);
                }
            }
            // The service bean is looked up from the context on each call rather than injected.
            EncryptCommonService encryptCommonService = I18nContextUtil.getBean(EncryptCommonService.class);
            //将其返回值组装为transData
            List<TransDesensitizationData> transDataList = new ArrayList<>();
            // Builds one request entry per collected field, with one detail per country, each
            // holding that country's id → value map.
            transDataMap.forEach((key, value) -> {
                // Keys come from HrmEncrypFieldConstants and must match the keys of the loaded
                // config map; a field without a config is not sent and keeps its value.
                EncryptFieldConfig encryptFieldConfig = encryptFieldConfigs.get(key);
                if (encryptFieldConfig == null) {
                    return;
                }
                // Country groups keep the key set from collection, so the results can be matched
                // back by country and id.
                List<TransDesensitizationData.DetailData> detailDataList = new ArrayList<>();
                value.forEach((k, v) -> {
                    // k为地区   v为人员id与字段值
                    detailDataList.add(new TransDesensitizationData.DetailData().setCountryId(k).setData(v));
                });
                // The config is attached so that the service, and the result parsing below, can
                // identify the field.
                transDataList.add(new TransDesensitizationData().setEncryptFieldConfig(encryptFieldConfig).setDetailData(detailDataList));
            });
            //进行批量脱敏或者解密操作  不区分管理员或者hr，只要查看人员信息都是相同逻辑  即返回脱敏数据或者密文数据
            List<TransDesensitizationData> dataList = encryptCommonService.batchTransData(transDataList, tenantKey, loginEmployeeId, param.getDesensitizationType());
            //解析数据
            Map<String, Map<Long, Map<Object, String>>> resultData = HrmStreamsUtil.listToMap(
                    dataList,
                    data -> data.getEncryptFieldConfig().getFieldName(),
                    data -> {
                        // Turns each returned entry's details back into country → (id → value),
                        // matching the layout of transDataMap.
                        List<TransDesensitizationData.DetailData> detailDataList = data.getDetailData();
                        return HrmStreamsUtil.listToMap(
                                detailDataList,
                                TransDesensitizationData.DetailData::getCountryId,
                                TransDesensitizationData.DetailData::getData
                        );
                    }
            );
            // The second pass must use the same id and country resolution as the first, or lookups
            // in resultData miss and the record keeps its original value.
            for (T employee : employeeList) {
                // Same parsing as in the collection loop, so an id that failed to parse maps back
                // to key 0 again.
                Long id = Util.getLongValue(getValue(employee, isMap, param.getIdField()), 0L);
                Long countryId = Util.getLongValue(countryIdMap.get(id), 0L);
                //处理手机号
                if (param.isMobile()) {
                    // Results are looked up under the constants used for collection, while
                    // resultData is keyed by each returned config's field name. Only fields where
                    // these two names agree are written back.
                    putValueToObject(resultData, HrmEncrypFieldConstants.mobileField, param.getMobileField(), countryId, employee, isMap, id);
                }
                //处理邮箱
                if (param.isEmail()) {
                    putValueToObject(resultData, HrmEncrypFieldConstants.emailField, param.getEmailField(), countryId, employee, isMap, id);
                }
                //处理电话
                if (param.isTelephone()) {
                    putValueToObject(resultData, HrmEncrypFieldConstants.telephoneField, param.getTelephoneField(), countryId, employee, isMap, id);
                }
                //处理其它电话
                if (param.isOther_telephone()) {
                    putValueToObject(resultData, HrmEncrypFieldConstants.otherTelephoneField, param.getOtherTelephoneField(), countryId, employee, isMap, id);
                }
                // Each flag checked here matches one checked during collection. A flag turned off
                // by the config loop is skipped in both passes.
                if (param.isFax()) {
                    putValueToObject(resultData, HrmEncrypFieldConstants.faxField, param.getFaxField(), countryId, employee, isMap, id);
                }
                if (param.isOffice()) {
                    putValueToObject(resultData, HrmEncrypFieldConstants.officeField, param.getOfficeField(), countryId, employee, isMap, id);
                }
                if (param.isResp_desc()) {
                    putValueToObject(resultData, HrmEncrypFieldConstants.respDescField, param.getRespDescField(), countryId, employee, isMap, id);
                }
                if (param.isId_no()) {
                    putValueToObject(resultData, HrmEncrypFieldConstants.idNoField, param.getIdNoField(), countryId, employee, isMap, id);
                }
                if (param.isNative_place()) {
                    putValueToObject(resultData, HrmEncrypFieldConstants.nativePlaceField, param.getNativePlaceField(), countryId, employee, isMap, id);
                }
                if (param.isResidence_place()) {
                    putValueToObject(resultData, HrmEncrypFieldConstants.residencePlaceField, param.getResidencePlaceField(), countryId, employee, isMap, id);
                }
                if (param.isFamily_contact()) {
                    putValueToObject(resultData, HrmEncrypFieldConstants.familyContactField, param.getFamilyContactField(), countryId, employee, isMap, id);
                }
                if (param.isChild_status()) {
                    putValueToObject(resultData, HrmEncrypFieldConstants.childStatusField, param.getChildStatusField(), countryId, employee, isMap, id);
                }
                if (param.isBank_accountname()) {
                    putValueToObject(resultData, HrmEncrypFieldConstants.bankAccountnameField, param.getBankAccountnameField(), countryId, employee, isMap, id);
                }
                if (param.isBank_account()) {
                    putValueToObject(resultData, HrmEncrypFieldConstants.bankAccountField, param.getBankAccountField(), countryId, employee, isMap, id);
                }
                if (param.isAccumfundaccount()) {
                    putValueToObject(resultData, HrmEncrypFieldConstants.accumfundaccountField, param.getAccumfundaccountField(), countryId, employee, isMap, id);
                }
            }

        } catch (Exception e) {
            // Any failure is logged and passed on to the caller, so the list is not shown as if
            // it had been handled.
            log.error("处理脱敏隐私异常：{}", e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * A null value, whether from a missing map key or a null bean field, becomes "", which callers
     * treat as blank. Example: a map without "email" yields "".
     */
    private static String getValue(Object object, Boolean isMap, String fieldName) {
        return Objects.toString(isMap ? ((Map) object).get(fieldName) : ReflectUtil.getFieldValue(object, fieldName), "");
    }

    /**
     * A blank result is never written, so the record keeps whatever value it already had for that
     * field.
     */
    private static void setValue(Object object, Boolean isMap, String fieldName, String value) {
        if (StringUtils.isNotBlank(value)) {
            // Map records get a new entry or have an existing one replaced; bean records are
            // written by field name through reflection.
            if (isMap) {
                ((Map) object).put(fieldName, value);
            } else {
                ReflectUtil.setFieldValue(object, fieldName, value);
            }
        }
    }

    /**
     * Creates the field and country levels only when they are first needed, then stores the
     * record's current value under its id. A repeated id overwrites the earlier value.
     */
    private static void putValueToTransData(Map<String, Map<Long, Map<Object, String>>> transDataMap, String dbFieldName, String filedName,
                                            Long countryId, Object object, Boolean isMap, Long primary) {
        Map<Long, Map<Object, String>> temp = transDataMap.get(dbFieldName);
        if (Objects.isNull(temp)) {
            temp = new HashMap<>();
            transDataMap.put(dbFieldName, temp);
        }
        // The country key is never null here because the callers pass 0 as a default.
        Map<Object, String> data = temp.get(countryId);
        if (Objects.isNull(data)) {
            data = new HashMap<>();
            temp.put(countryId, data);
        }
        // The value is read from the record's own property name, while the outer key is the shared
        // constant for that field.
        String value = getValue(object, isMap, filedName);
        data.put(primary, value);
    }

    /**
     * Writes back one field for one record. A missing field, country or id in the result leaves
     * the record untouched.
     */
    private static void putValueToObject(Map<String, Map<Long, Map<Object, String>>> transDataMap, String dbFieldName, String filedName,
                                         Long countryId, Object object, Boolean isMap, Long primary) {
        Map<Long, Map<Object, String>> temp = transDataMap.get(dbFieldName);
        if (Objects.nonNull(temp)) {
            Map<Object, String> data = temp.get(countryId);
            if (Objects.nonNull(data)) {
                // A null here, when the service dropped this id, is skipped by setValue's blank
                // check.
                String value = data.get(primary);
                setValue(object, isMap, filedName, value);
            }
        }
    }

    /**
     * 获取default参数
     *
     * @return 默认参数
     */
    public static DesensitizationParam getEmployeeDefaultParam() {
        // Turns off the eight identity, family and account fields. This leaves mobile, email,
        // telephone, resp_desc, other_telephone, fax and office on, and desensitizationType null.
        DesensitizationParam param = new DesensitizationParam()
                .setId_no(false).setNative_place(false).setResidence_place(false).setFamily_contact(false)
                .setChild_status(false).setAccumfundaccount(false).setBank_account(false).setBank_accountname(false);
        return param;
    }

    /**
     * hr界面获取default参数
     *
     * @return 默认参数
     */
    public static DesensitizationParam getHrUserDefaultParam() {
        // Builds exactly the same flags as getEmployeeDefaultParam; each call returns a new
        // instance that the caller may change.
        DesensitizationParam param = new DesensitizationParam()
                .setId_no(false).setNative_place(false).setResidence_place(false).setFamily_contact(false)
                .setChild_status(false).setAccumfundaccount(false).setBank_account(false).setBank_accountname(false);
        return param;
    }

    /**
     * Chained setters return the same instance, so a caller can adjust flags and property names in
     * one expression.
     */
    @Data
    @Accessors(chain = true)
    public static class DesensitizationParam {
        /**
         * true 为先判断脱敏配置，再判断入参配置
         * 即，先判断是否脱敏，不脱敏的直接返回加密数据，需要脱敏的再获取入参参数，根据入参，返回是否传值
         * 只处理配置为true，入参参数全为true,其余没有处理
         */
        private boolean mobile = true;
        /**
         * Each boolean's own name, not its getter, is what config field names are matched against
         * by reflection. That is why the snake_case names must stay as they are.
         */
        private boolean email = true;
        private boolean telephone = true;
        private boolean id_no = true;
        private boolean native_place = true;
        private boolean residence_place = true;
        private boolean family_contact = true;
        private boolean child_status = true;
        //任职经历描述
        private boolean resp_desc = true;
        //其它联系电话
        private boolean other_telephone = true;
        //传真
        private boolean fax = true;
        //办公室名称
        private boolean office = true;
        //银行开户人
        private boolean bank_accountname = true;
        //银行账号
        private boolean bank_account = true;
        //公積金賬號
        private boolean accumfundaccount = true;


        //bean对象中的id值
        private String idField = "id";
        /**
         * Each *Field string names the record property or map key to read and write, so callers
         * whose records use other names override these.
         */
        private String emailField = "email";
        private String telephoneField = "telephone";
        private String mobileField = "mobile";
        private String idNoField = "idNo";
        private String nativePlaceField = "nativePlace";
        private String residencePlaceField = "residencePlace";
        private String familyContactField = "familyContact";
        private String childStatusField = "childStatus";
        //任职经历描述
        private String respDescField = "respDesc";
        //其它联系电话
        private String otherTelephoneField = "otherTelephone";
        //传真
        private String faxField = "fax";
        //办公室名称
        private String officeField = "office";
        //银行开户人
        private String bankAccountnameField = "bankAccountname";
        //银行账号
        private String bankAccountField = "bankAccount";
        //公積金賬號
        private String accumfundaccountField = "accumfundaccount";

        //脱敏数据类型
        private TransDesensitizationType desensitizationType;
    }
}

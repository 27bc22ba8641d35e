/*
 * Assigns running serial numbers to serial-number fields for a batch of form rows on insert or
 * update. The composed text is written either as detail records or into a physical table column.
 * batchOperateSerialNumber loads the layout config and takes one of two paths: collect
 * serial-number field configs, load each row's existing details with option data resolved, take a
 * per-form distributed lock, then build per-row DTOs through batchBuildSerialNumber and number
 * them. Counters live per field and per option in a Redis hash keyed by FORM_COMMON_KEY plus form
 * id, with a DAO lookup on a cache miss. The lock is only marked in FormContext here; cleanLock
 * releases it later.
 */
package com.zalmevel.common.form.data.serial;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.editable.OptionSerial;
import com.zalmevel.common.form.component.editable.SerialNumber;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailDao;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.detail.FormDataSerial;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.serial.FormDataSerialNumberDto;
import com.zalmevel.common.form.dto.data.serial.FormTableRowIdDataIdRelDto;
import com.zalmevel.common.form.dto.data.serial.FormTableSerialNumberRelDto;
import com.zalmevel.common.form.dto.data.serial.OptionSerialDto;
import com.zalmevel.common.form.dto.data.serial.SerialNumberBatchOperateDto;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.physical.dao.FormTableDataDao;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableColumnData;
import com.zalmevel.common.form.physical.entity.FormTableDynamic;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring-managed service. The locking methods leave the lock held after they return; it is
 * released only through cleanLock, which reads the hasLock flag stored in the per-form
 * FormContext.
 */
@Service
@AopClass
public class FormDataSerialServiceImpl implements FormDataSerialService {
    private static final Logger logger = LoggerFactory.getLogger(FormDataSerialServiceImpl.class);
    /**
     * Passed as the class part of every RedisCacheKey built here, so the cached counters are
     * namespaced by this literal rather than by the runtime class name.
     */
    private static final String CURRENT_CLASS_SIMPLE_NAME = "FormDataSerialServiceImpl";
    /**
     * Prefix of the Redis hash that holds serial counters. The form id is appended, so each form
     * has one hash, and its entries are keyed by RedisCacheKey strings.
     */
    private static final String FORM_COMMON_KEY = "form:hash:field:common:key:";
    @Resource
    private FormDataDetailDao     formDataDetailDao;
    @Resource
    private FormTableDataDao      formTableDataDao;
    @Resource
    private DistributionLockInterface distributionLockInterface;
    @Resource
    private FormTableFieldService formTableFieldService;
    @Resource
    private FormFieldService      formFieldService;
    @Resource
    private FormDataDetailService formDataDetailService;
    @Resource
    private FormDataSerialDao     formDataSerialDao;
    @Autowired
    private FdBrowserDataService fdBrowserDataService;
    @Autowired
    private FormService formService;
    @Autowired
    private FormLayoutVersionService formLayoutVersionService;
    @Autowired
    private FormRedisGenericCacheManager formRedisGenericCacheManager;
    /**
     * Number of sleep-and-retry rounds tryLock allows after its first failed attempt.
     * Configurable, with a default of 200.
     */
    @Value("${form.serial.number.try.lock.count:200}")
    private Integer tryGetLockCount = 200;
    /**
     * Milliseconds slept between lock attempts. With both defaults, tryLock can wait about 200 ×
     * 200 ms = 40 s, plus the time spent inside each try-lock call, before it gives up.
     */
    @Value("${form.serial.number.try.wait:200}")
    private Integer tryGetLockWait = 200;


    /**
     * Entry point. It marks the DTO as a new form or not, loads the field configs for the layout
     * of the first row, and dispatches to the insert or update path. Every row is taken to share
     * that first row's layout, and formDataList must hold at least one row. The method is
     * transactional, so detail, table and serial writes roll back together when a RuntimeException
     * escapes.
     */
    @Override
    @Transactional
    public void batchOperateSerialNumber(SerialNumberBatchOperateDto dto, SimpleEmployee employee) {
        dto.setNewForm(formService.checkNewForm(dto.getFormId(), employee));
        // The config map is keyed by field id as a string, which is how findOptionFields and
        // getDateContentString look entries up. Each value is one component's JSON config.
        Map<String, JSONObject> jsonObjectMap = formLayoutVersionService.buildFieldConfigMapJSONObject(dto.getFormId(),dto.getFormDataList().get(0).getFormLayout().getId(),false,employee);

        // The map is stored on the DTO and read back through its getter, so both paths receive the
        // same instance.
        dto.setLayoutDetailMap(jsonObjectMap);

        // 批量处理
        if (dto.isInsert()) {
            batchInsertSerialNumber(dto.getFormId(), dto.getFormDataList(), dto.getLayoutDetailMap(), dto.isPhysicalTable(), dto.isNewForm(), employee);
        } else {
            batchUpdateSerialNumber(dto.getFormId(), dto.getFormDataList(), dto.getLayoutDetailMap(), dto.isPhysicalTable(), dto.isNewForm(), employee);
        }
    }

    /**
     * 批量处理序列号
     */
    private void batchInsertSerialNumber(Long formId, List<FormData> formDataList, Map<String, JSONObject> layoutDetailMap, boolean isPhysicalTable, boolean newForm, SimpleEmployee employee) {
        // 处理配置
        if (layoutDetailMap != null && layoutDetailMap.size() > 0) {
            // Gathers the field id and config of every SerialNumber component. The componentKey
            // comparison ignores case.
            Set<Long> fieldIds = Sets.newHashSet();
            List<JSONObject> serialNumberLayouts = Lists.newArrayList();
            for (JSONObject jsonObject : layoutDetailMap.values()) {
                //  处理编号  jsonObject 为配置时，目的是处理序列号与选项控件的优化
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("componentKey") && ComponentType.SerialNumber.name().equalsIgnoreCase(jsonObject.getString("componentKey"))) {
                    fieldIds.add(jsonObject.getLong("fieldId"));
                    serialNumberLayouts.add(jsonObject);
                }
            }

            // Fields are loaded only to drop configs whose field is deleted or not found. A null
            // or empty result ends the insert path before any lock is taken, and no numbers are
            // written.
            List<FormField> fields = formFieldService.getFieldByIdsWithNoI18n(new ArrayList<>(fieldIds), null, employee);
            if (fields == null) return;
            fields.removeIf(FormField::isDelete);
            if (CollectionUtils.isEmpty(fields)) return;

            // Used as a set of live field ids; only containsKey is read later.
            Map<Long, Long> fieldMap = new HashMap<>(16);
            for (FormField field : fields) {
                fieldMap.put(field.getId(), field.getId());
            }

            // Details are read before the lock is taken. They supply the prefix/suffix variables,
            // the option value and the date-field content of each row.
            List<FormDataDetail> formDataDetailList = getFormDataDetailForSerial(formDataList, isPhysicalTable, employee, layoutDetailMap, formId);

            // Serializes numbering per form across processes. The lock stays held when this method
            // returns. The flag set next tells cleanLock to unlock; if tryLock throws, the flag is
            // never set.
            tryLock("serialNumberLock:" + formId);
            FormContext.get(formId).setHasLock(true);
            try {
                // 处理序列号
                for (JSONObject jsonObject : serialNumberLayouts) {
                    Long fieldId = jsonObject.getLong("fieldId");
                    if (fieldMap.containsKey(fieldId)) {
                        // 当field 存在则进行处理序列号 存在序列号配置、并至少存在一个序列号控件
                        batchSaveSerialNumberSingle(formId, jsonObject, formDataList, layoutDetailMap, isPhysicalTable, newForm, employee, formDataDetailList);
                    }
                }
            } catch (Exception e) {
                // Any failure is rethrown as a RuntimeException, which keeps the transactional
                // caller rolling back. The lock is still released only through cleanLock.
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    /**
     * 查询保存中的数据，用于编号
     **/
    private List<FormDataDetail> getFormDataDetailForSerial(List<FormData> formDataList, boolean isPhysicalTable, SimpleEmployee employee, Map<String, JSONObject> layoutDetailMap, Long formId) {
        // Empty input returns an empty mutable list, so callers can stream and group it without
        // null checks.
        List<FormDataDetail> formDataDetailList = Lists.newArrayList();
        if (CollectionUtils.isEmpty(formDataList)) {
            return formDataDetailList;
        }
        // module comes from the first non-null row that has one, and is later handed to the
        // browser-data builder.
        String module = null;
        List<Long> formDataIds = Lists.newArrayList();
        Map<String, Object> map = Maps.newHashMap();
        for (FormData formData : formDataList) {
            if (formData != null) {
                formDataIds.add(formData.getId());
                if (StringUtils.isEmpty(module) && formData.getModule() != null) {
                    module = formData.getModule().name();
                }
            }
        }
        // Null rows are skipped. If every row is null, no query runs and the empty list is
        // returned.
        if (CollectionUtils.isNotEmpty(formDataIds)) {
            map.put("formDataIds", formDataIds);
            FormContextParam formContextParam = FormContext.get(formId);
            //这里预先按name处理业务
            Boolean needOptionName = formContextParam.getNeedOptionName();
            formContextParam.setNeedOptionName(false);
            // A null query result becomes an empty list.
            formDataDetailList = Optional.ofNullable(formDataDetailService.batchGetByMap(map, isPhysicalTable, employee)).orElse(new ArrayList<>());
            formContextParam.setNeedOptionName(needOptionName);

            //处理优化选项控件序列号
            List<Long> optionFieldIds = checkOptionSerialNumber(layoutDetailMap);
            if (CollectionUtils.isNotEmpty(optionFieldIds)) {
                List<FormField> optionFields = Lists.newArrayList();
                for (FormDataDetail formDataDetail : formDataDetailList) {
                    if (formDataDetail != null && formDataDetail.getFormField() != null) {
                        Long fieldId = formDataDetail.getFormField().getId();
                        if (fieldId != null && optionFieldIds.contains(fieldId)) {
                            optionFields.add(formDataDetail.getFormField());
                            // A detail that carries only a flat optionId gets one synthesized
                            // FormDataOption built from optionId, optContent read as a
                            // ModuleSource name, and content. Code that reads dataOptions, such as
                            // getSerialString and buildOptionSerialNumber, then finds a value.
                            if (CollectionUtils.isEmpty(formDataDetail.getDataOptions()) && formDataDetail.getOptionId() != null) {
                                FormDataOption dataOption = new FormDataOption();
                                dataOption.setOptionId(formDataDetail.getOptionId());
                                if (StringUtils.isNotEmpty(formDataDetail.getOptContent())) {
                                    try {
                                        // An optContent that is not a ModuleSource constant is
                                        // logged, and the option keeps a null type instead of
                                        // failing the save.
                                        dataOption.setType(ModuleSource.valueOf(formDataDetail.getOptContent()));
                                    } catch (Exception e) {
                                        logger.error("  getFormDataDetailForSerial 封装option异常 {}  formDataDetail={}", e.getMessage(), JSONObject.toJSONString(formDataDetail), e);
                                    }
                                }
                                if (StringUtils.isNotEmpty(formDataDetail.getContent())) {
                                    dataOption.setContent(formDataDetail.getContent());
                                }
                                formDataDetail.setDataOptions(FormUtils.newArrayList(dataOption));
                            }
                        }
                    }
                }
                if (CollectionUtils.isNotEmpty(optionFields)) {
                    // needNewName is forced to true while browser data is built into the details,
                    // and the previous value is restored afterwards.
                    Boolean isNeedNewName = formContextParam.getNeedNewName();
                    formContextParam.setNeedNewName(true);
                    // The whole detail list is passed in, not only the option-field details,
                    // together with formId and the module found above.
                    fdBrowserDataService.buildBrowserDataToDetail(
                            new FdBrowserDto.Builder()
                                    .formId(formId)
                                    .module(module)
                                    .build(),
                            formDataDetailList,
                            employee);
                    formContextParam.setNeedNewName(isNeedNewName);
                }
            }
        }
        return formDataDetailList;
    }

    // 验证是否配置序列号配置为优化选项控件
    private List<Long> checkOptionSerialNumber(Map<String, JSONObject> layoutDetailMap) {
        // Duplicates are possible because one field can appear in several configs or parts.
        // Callers only test membership.
        List<Long> optionFieldIds = Lists.newArrayList();
        if (MapUtils.isNotEmpty(layoutDetailMap)) {
            Collection<JSONObject> layoutDetails = layoutDetailMap.values();
            if (CollectionUtils.isNotEmpty(layoutDetails)) {
                for (JSONObject jsonObject : layoutDetails) {
                    // Same SerialNumber test as the batch paths, so only serial configs contribute
                    // ids.
                    if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("componentKey") && ComponentType.SerialNumber.name().equalsIgnoreCase(jsonObject.getString("componentKey"))) {
                        //  处理编号  jsonObject 为配置时，目的是处理序列号与选项控件的优化
                        if ("option".equals(jsonObject.getString("type")) || "option".equals(jsonObject.getString("serialType"))) {
                            // Both the newer 'serialType' key and the older 'type' key are
                            // checked, so configs of either shape count as option-based.
                            JSONArray optionSerials = (JSONArray) jsonObject.get("optionSerials");
                            if (optionSerials != null && optionSerials.size() > 0) {
                                // 判断一下新老版本，serialType 新版属性 ； type 老版本属性
                                for (Object optionSerial : optionSerials) {
                                    if (optionSerial != null) {
                                        JSONObject optionSerialObj = (JSONObject) optionSerial;
                                        // Missing or blank optionFieldId entries are skipped. A
                                        // non-numeric value throws NumberFormatException.
                                        if (optionSerialObj.get("optionFieldId") != null && StringUtils.isNotEmpty(optionSerialObj.get("optionFieldId").toString())) {
                                            optionFieldIds.add(Long.parseLong(optionSerialObj.get("optionFieldId") + ""));
                                        }
                                    }
                                }
                            }
                        }
                        // Configs with neither prefix nor suffix parts have nothing more to scan.
                        if (jsonObject.get("before") == null && jsonObject.get("after") == null) continue;
                        //判断一下序列号前后缀是否配了选项控件
                        if (jsonObject.get("before") != null) {
                            // Prefix and suffix items are scanned too, because a variable part
                            // that points at an option field also needs its option content
                            // resolved.
                            JSONArray jsonArray = jsonObject.getJSONArray("before");
                            findOptionFields(jsonArray, layoutDetailMap, optionFieldIds);
                        }
                        if (jsonObject.get("after") != null) {
                            JSONArray jsonArray = jsonObject.getJSONArray("after");
                            findOptionFields(jsonArray, layoutDetailMap, optionFieldIds);
                        }
                    }
                }
            }
        }
        return optionFieldIds;
    }

    /**
     * Adds an item's 'value' as a field id when the layout entry under that id is an option
     * component. Constants whose value is not a layout key are ignored, since the map lookup
     * returns null. Example: an item with value '1001', whose config has an option componentKey,
     * adds 1001.
     */
    private void findOptionFields(JSONArray jsonArray, Map<String, JSONObject> layoutDetailMap, List<Long> optionFieldIds) {
        if (jsonArray != null && jsonArray.size() > 0) {
            for (Object layoutObj : jsonArray) {
                if (layoutObj != null) {
                    JSONObject layoutItem = (JSONObject) layoutObj;
                    if (layoutItem.get("value") != null) {
                        String tempFieldId = layoutItem.get("value").toString();
                        JSONObject targetObj = layoutDetailMap.get(tempFieldId);
                        if (targetObj != null && targetObj.get("componentKey") != null) {
                            boolean isOptionComponent = ComponentConfig.isOptionComponent(targetObj.get("componentKey") + "");
                            if (isOptionComponent) {
                                optionFieldIds.add(Long.parseLong(tempFieldId));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 清除锁
     **/
    @Override
    public void cleanLock(Long formId) {
        // Unlocks only when this form's context recorded a lock. Any exception, including one from
        // reading the context, is logged and not rethrown.
        try {
            Boolean hasLock = FormContext.get(formId).getHasLock();
            if (hasLock != null && hasLock) {
                distributionLockInterface.unLock("serialNumberLock:" + formId);
            }
        } catch (Exception e) {
            logger.error("==============batchSaveSerialNumberSingle方法释放分布式锁失败，分布式锁key为serialNumberLock:" + formId, e);
        }
    }


    /**
     * 批量更新序列号
     */
    private void batchUpdateSerialNumber(Long formId, List<FormData> formDataList, Map<String, JSONObject> layoutDetailMap, boolean isPhysicalTable, boolean newForm, SimpleEmployee employee) {
        // 处理配置
        if (layoutDetailMap != null && layoutDetailMap.size() > 0) {
            // Same live-field filtering as the insert path, but no separate list of configs is
            // kept.
            Set<Long> fieldIds = new HashSet<>();
            for (JSONObject jsonObject : layoutDetailMap.values()) {
                //  处理编号  jsonObject 为配置时，目的是处理序列号与选项控件的优化
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("componentKey") && ComponentType.SerialNumber.name().equalsIgnoreCase(jsonObject.getString("componentKey"))) {
                    fieldIds.add(jsonObject.getLong("fieldId"));
                }
            }

            List<FormField> fields = formFieldService.getFieldByIdsWithNoI18n(new ArrayList<>(fieldIds), null, employee);
            if (fields == null) return;
            fields.removeIf(FormField::isDelete);
            if (CollectionUtils.isEmpty(fields)) return;

            Map<Long, Long> fieldMap = new HashMap<>(16);
            for (FormField field : fields) {
                fieldMap.put(field.getId(), field.getId());
            }

            // Existing details are loaded before locking, as in the insert path.
            List<FormDataDetail> formDataDetailList = getFormDataDetailForSerial(formDataList, isPhysicalTable, employee, layoutDetailMap, formId);

            // Unlike the insert path, this path has no surrounding catch, so exceptions propagate
            // as thrown. The lock is again left for cleanLock.
            tryLock("serialNumberLock:" + formId);
            // 处理序列号
            FormContext.get(formId).setHasLock(true);

            // Iterates the config map directly and repeats the SerialNumber check.
            for (JSONObject jsonObject : layoutDetailMap.values()) {
                if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.containsKey("componentKey") && ComponentType.SerialNumber.name().equalsIgnoreCase(jsonObject.getString("componentKey"))) {
                    Long fieldId = jsonObject.getLong("fieldId");
                    if (fieldMap.containsKey(fieldId)) {
                        // 当field 存在则进行处理序列号 存在序列号配置、并至少存在一个序列号控件
                        batchUpdateSerialNumberSingle(formId, jsonObject, formDataList, layoutDetailMap, isPhysicalTable, newForm, employee, formDataDetailList);
                    }
                }
            }
        }
    }


    /**
     * 尝试加锁
     **/
    private void tryLock(String key) {
        // The first attempt comes before any counting, so a count of N allows at most N+1
        // attempts. Example with defaults: one failure, then up to 200 rounds of sleep and retry.
        // When the 200th retry fails, remainingCount reaches 0 and a RuntimeException carrying a
        // localized message is thrown.
        boolean lock = distributionLockInterface.isSuccessTryLock(key, 3L, 60L, TimeUnit.SECONDS);
        // 每次加锁单独计数重试次数
        int remainingCount = tryGetLockCount;
        while (!lock) {
            try {
                // If the sleep is interrupted, the interruption is logged and the loop retries.
                Thread.sleep(tryGetLockWait);
            } catch (InterruptedException e) {
                logger.error("重新加锁睡眠等待异常", e);
            }
            lock = distributionLockInterface.isSuccessTryLock(key, 3L, 60L, TimeUnit.SECONDS);
            if (lock) {
                break;
            }
            remainingCount--;
            if (remainingCount <= 0) {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(299975L, "系统繁忙请稍后再试"));
            }
        }
    }

    /**
     * 单个表单id 和 field 的更新操作
     */
    private void batchUpdateSerialNumberSingle(Long formId, JSONObject jsonObject, List<FormData> formDataList, Map<String, JSONObject> layoutDetailMap, boolean isPhysicalTable, boolean newForm, SimpleEmployee employee, List<FormDataDetail> formDataDetailList) {
        // 构造SerialNumber
        List<FormDataSerialNumberDto> serialNumberList = batchBuildSerialNumber(jsonObject, formDataList, layoutDetailMap, formDataDetailList);
        // 操作db
        if (serialNumberList.size() > 0) {
            // An empty DTO list, produced by an empty row list or a null config, writes nothing.
            batchUpdateSerialNumberData(formId, serialNumberList, formDataList, isPhysicalTable, newForm, employee);
        }
    }

    /**
     * 更新序列号字段
     */
    private void batchUpdateSerialNumberData(Long formId, List<FormDataSerialNumberDto> serialNumberList, List<FormData> formDataList,
                                             boolean isPhysicalTable, boolean newForm, SimpleEmployee employee) {
        // If a row id repeats, the last FormData with that id is kept.
        Map<Long, FormData> formDataIdMapping = formDataList.stream().collect(Collectors.toMap(IdEntity::getId, o2 -> o2, (key1, key2) -> key2));
        // All DTOs come from one config, so they share this field id; the first DTO stands for
        // all.
        String fieldId = serialNumberList.get(0).getFieldId();
        /* 无选项的数据 */
        List<FormDataSerialNumberDto> serialNumberWithNoOptionId = serialNumberList.stream().filter((serialNumber) -> serialNumber.getOptionIdStr() == null).collect(Collectors.toList());
        /* 有选项的数据 */
        Map<String, List<FormDataSerialNumberDto>> optionIdSerialMapping = serialNumberList.stream().filter((serialNumber) -> serialNumber.getOptionIdStr() != null).collect(Collectors.groupingBy(FormDataSerialNumberDto::getOptionIdStr));
        // The ids of every row in the batch, used for the existing-serial lookups and for the
        // detail deletion below.
        List<Long> formDataIdList = formDataList.stream().map(IdEntity::getId).collect(Collectors.toList());
        /* 获取当前表单是否存在编号，且编号的起始值 */
        List<FormDataSerial> formDataSerialListWithNoOptionId = listPartitions(formDataIdList, (ids) -> formDataDetailDao.getLatestSerialWithNoOptionIdByDataId(ids, fieldId, employee));
        /* 无关联选项的序列号{key:表单数据主键,value:内容} */
        Map<Long, String> formDataSerialMappingWithNoOptionId = formDataSerialListWithNoOptionId.stream().collect(Collectors.toMap(FormDataSerial::getFormData, FormDataSerial::getContent, (key1, key2) -> key1));
        // 序列号数据
        List<FormDataSerial> serialInsertList = new ArrayList<>();
        /* 编号基本信息 */
        FormDataSerialNumberDto serialNumberDto = serialNumberList.get(0);
        /* 序列号配置信息 */
        SerialNumber serialNumberConfig = new SerialNumber();
        // The counter lookup uses a config copied from the first DTO. formDataId is cleared so the
        // lookup covers the field's config rather than one row.
        BeanUtils.copyProperties(serialNumberDto, serialNumberConfig);
        serialNumberConfig.setFormDataId(null);
        // Key of the no-option counter: begin, field id, cycle, cycleDate and the employee.
        // Changing any of them starts a separate entry inside the form's hash.
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getLatestSerialWithNoOptionId", new Object[]{serialNumberConfig.getBegin(), serialNumberConfig.getFieldId(), serialNumberConfig.getCycle(), serialNumberConfig.getCycleDate(),employee}).toString();
        // Stays empty when every row has an option.
        String latestSerialWithNoOptionId = "";
        if (CollectionUtils.isNotEmpty(serialNumberWithNoOptionId)) {
            // Reads the cache first. On a miss it falls back to the latest value from the serial
            // DAO, converted to a string. Below, '0' is read as "no number issued yet".
            latestSerialWithNoOptionId = (String) formRedisGenericCacheManager.hgetGeneric(FORM_COMMON_KEY + formId, key);
            if (StringUtils.isEmpty(latestSerialWithNoOptionId)) {
                latestSerialWithNoOptionId = formDataSerialDao.getLatestSerialWithNoOptionId(serialNumberConfig, employee).toString();
            } else {
                logger.info("WithOutOptionId 编号自增 走缓存  {} ", latestSerialWithNoOptionId);
            }
        }

        /* 序列号初始值 */
        String begin = serialNumberList.get(0).getBegin();
        // No-option rows are handled one by one against a single running counter.
        for (FormDataSerialNumberDto formDataSerialNumberDto : serialNumberWithNoOptionId) {
            // The row's stored serial, if any. When one exists, the row keeps its number and only
            // its text is rebuilt.
            String latestSerial = formDataSerialMappingWithNoOptionId.get(formDataSerialNumberDto.getFormDataId());
            /* 无关联选项，并且没有序列号的数据 */
            String beforeContent = StringUtils.isEmpty(formDataSerialNumberDto.getBeforeContent()) ? "" : formDataSerialNumberDto.getBeforeContent();
            // A null or empty prefix or suffix becomes '' before concatenation.
            String afterContent = StringUtils.isEmpty(formDataSerialNumberDto.getAfterContent()) ? "" : formDataSerialNumberDto.getAfterContent();
            String dateContentStr = getDateContentStr(formDataSerialNumberDto);
            // New row: the first number is begin when the counter reads '0', otherwise the counter
            // plus one. Example: counter '41' and length '5' give '00042', and the counter becomes
            // '42'.
            if (latestSerial == null) {
                String serial;
                if ("0".equals(latestSerialWithNoOptionId)) {
                    serial = addZeroForNum(begin, Integer.parseInt(formDataSerialNumberDto.getLength()));
                    // The counter is set to begin unpadded, so the next new row gets begin + 1.
                    latestSerialWithNoOptionId = begin;
                } else {
                    latestSerialWithNoOptionId = addValue(latestSerialWithNoOptionId);
                    serial = addZeroForNum(latestSerialWithNoOptionId, Integer.parseInt(formDataSerialNumberDto.getLength()));
                }
                // The counter is written back after each assignment, so the next call can start
                // from the cache without querying the database.
                formRedisGenericCacheManager.hsetGeneric(FORM_COMMON_KEY + formId, key, latestSerialWithNoOptionId);
                formDataSerialNumberDto.setSerialNumber(serial);
                String content = beforeContent + serial + afterContent;
                // Text is prefix + serial + suffix. With a format and dateType 'systemdate',
                // today's date goes before the serial. A non-empty date-field date, checked next,
                // replaces that. Example: prefix 'A-', serial '007' and an empty suffix give
                // 'A-007'.
                if (StringUtils.isNotEmpty(formDataSerialNumberDto.getFormat()) && "systemdate".equals(formDataSerialNumberDto.getDateType())) {
                    String systemDateStr = getSystemDateStrByFormat(formDataSerialNumberDto.getFormat());
                    content = beforeContent + systemDateStr + serial + afterContent;
                }
                if (dateContentStr != null && dateContentStr.length() > 0) {
                    content = beforeContent + dateContentStr + serial + afterContent;
                }
                formDataSerialNumberDto.setContent(content);
                /* 序列号记录存储 */
                FormDataSerial formDataSerial = new FormDataSerial();
                // Only newly numbered rows get a FormDataSerial record. It holds the bare serial,
                // with the system date in front for 'systemdate' configs, and no prefix or suffix.
                formDataSerial.setId(IdGenerator.generate());
                formDataSerial.setFormData(formDataSerialNumberDto.getFormDataId());
                if (StringUtils.isNotEmpty(formDataSerialNumberDto.getFormat()) && "systemdate".equals(formDataSerialNumberDto.getDateType())) {
                    formDataSerial.setContent(getSystemDateStrByFormat(formDataSerialNumberDto.getFormat()) + formDataSerialNumberDto.getSerialNumber());
                } else {
                    formDataSerial.setContent(formDataSerialNumberDto.getSerialNumber());
                }
                formDataSerial.setTenantKey(employee.getTenantKey());
                formDataSerial.setDateContent(dateContentStr);
                formDataSerial.setFieldId(Long.parseLong(formDataSerialNumberDto.getFieldId()));
                serialInsertList.add(formDataSerial);
            } else {
                // A row with an existing number reuses the stored serial as is. Only a date-field
                // date is added to its text.
                formDataSerialNumberDto.setSerialNumber(latestSerial);
                String content = beforeContent + latestSerial + afterContent;
                if (dateContentStr != null && dateContentStr.length() > 0) {
                    content = beforeContent + dateContentStr + latestSerial + afterContent;
                }
                formDataSerialNumberDto.setContent(content);
            }
        }
        /* 无选项的即各自序列号都生成了 */
        List<FormDataSerialNumberDto> totalSerialNumber = new ArrayList<>(serialNumberWithNoOptionId);

        /* 有关联选项的情况 */
        // 查询每一个选项下的当前最大序列号
        Map<String, Integer> optionIdLatestSerialMapping = new HashMap<>(16); //key  = optionId  value =  LatestSerial
        // Maps each option id to its cache key, so the updated counter can be written back under
        // the same key.
        Map<String, String> optionKeys = new HashMap<>();
        if (optionIdSerialMapping.size() > 0) {
            /*
             * 每一条数据中的所有有关联选项的Id(每一条数据都只能存在一个选项id)
             **/
            List<String> optionIdList = serialNumberList.stream().map(FormDataSerialNumberDto::getOptionIdStr).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            List<String> hasNoCacheOptionIds = new ArrayList<>();
            for (String optionId : optionIdList) {
                // The option counter key holds fieldId twice (the local variable and the config
                // copy), plus the config values, the option id and the employee.
                String redisKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getLatestSerialWithOptionId", new Object[]{fieldId, serialNumberConfig.getBegin(), serialNumberConfig.getFieldId(), serialNumberConfig.getCycle(), serialNumberConfig.getCycleDate(), optionId,employee}).toString();
                String latestSerialWithOptionId = (String) formRedisGenericCacheManager.hgetGeneric(FORM_COMMON_KEY + formId, redisKey);
                optionKeys.put(optionId, redisKey);
                if (StringUtils.isEmpty(latestSerialWithOptionId)) {
                    hasNoCacheOptionIds.add(optionId);
                } else {
                    // Cached values are parsed as int; a non-numeric cached value throws
                    // NumberFormatException.
                    optionIdLatestSerialMapping.put(optionId, Integer.parseInt(latestSerialWithOptionId));
                }
            }
            if (MapUtils.isNotEmpty(optionIdLatestSerialMapping)) {
                logger.info(" WithOptionId 编号自增 走缓存 {} ", optionIdLatestSerialMapping);
            }
            // Only options that are not cached are queried, in chunks of 1000. Options with no
            // stored serial stay absent from the map and default to 0 below.
            if (MapUtils.isEmpty(optionIdLatestSerialMapping) || hasNoCacheOptionIds.size() > 0) {
                List<List<String>> partition = Lists.partition(hasNoCacheOptionIds, 1000);
                for (List<String> options : partition) {
                    // If one result holds the same option id twice, toMap throws
                    // IllegalStateException.
                    Map<String, Integer> collect = formDataSerialDao.getLatestSerialWithOptionId(fieldId, serialNumberConfig, options, employee).stream().collect(Collectors.toMap(OptionSerialDto::getOptionIdStr, OptionSerialDto::getSerial));
                    if (MapUtils.isEmpty(collect)) {
                        continue;
                    }
                    optionIdLatestSerialMapping.putAll(collect);
                }

            }
            /* 组建每一条数据的序列号 */
        }
        // Each option group is numbered from its own counter, so two options can both start at
        // begin.
        for (Map.Entry<String, List<FormDataSerialNumberDto>> entry : optionIdSerialMapping.entrySet()) {
            List<FormDataSerialNumberDto> serialNumbers = entry.getValue();
            String optionId = entry.getKey();
            /*
             * 每一条有序列号的数据，从序列号表中寻找他的最新序列号编码
             **/
            List<Long> formDataIdListWithOptionId = serialNumbers.stream().map(FormDataSerialNumberDto::getFormDataId).collect(Collectors.toList());
            // Existing serials of this option's rows, fetched in partitions and keyed by
            // 'formDataId:optionId' to match the lookup below.
            List<FormDataSerial> formDataSerialsWithOptionId = listPartitions(formDataIdListWithOptionId, (ids) -> formDataSerialDao.getLatestSerialWithOptionIdByFormDataId(ids, fieldId, entry.getKey(), employee));
            Map<String, String> formDataSerialMappingWithOptionId = formDataSerialsWithOptionId.stream().collect(Collectors.toMap(formDataSerial1 -> formDataSerial1.getFormData() + ":" + formDataSerial1.getOptionIdStr(), FormDataSerial::getContent));
            // A missing counter becomes '0', which gives begin to the first new row of this
            // option.
            String latestSerialWithOptionId = (Optional.ofNullable(optionIdLatestSerialMapping.get(entry.getKey())).orElse(0)).toString();
            String redisOptionIdKey = optionKeys.get(optionId);

            /*
             * 开始构造每一条数据的序列号存至 serialNumbers中
             **/
            for (FormDataSerialNumberDto formDataSerialNumberDto : serialNumbers) {
                String beforeContent = formDataSerialNumberDto.getBeforeContent();
                String afterContent = formDataSerialNumberDto.getAfterContent();
                String dateContentStr = getDateContentStr(formDataSerialNumberDto);
                /* 从当前这个选项的所有序列号集合中取出当前行数据是否已有序列号 */
                String latestSerialWithOptionIdAndFormData = formDataSerialMappingWithOptionId.get(formDataSerialNumberDto.getFormDataId() + ":" + formDataSerialNumberDto.getOptionIdStr());
                // New row under this option: the same begin-or-increment rule as the no-option
                // rows, with a running value per group.
                if (latestSerialWithOptionIdAndFormData == null) {
                    String serial;
                    if ("0".equals(latestSerialWithOptionId)) {
                        serial = addZeroForNum(begin, Integer.parseInt(formDataSerialNumberDto.getLength()));
                        latestSerialWithOptionId = begin;
                    } else {
                        latestSerialWithOptionId = addValue(latestSerialWithOptionId);
                        serial = addZeroForNum(latestSerialWithOptionId, Integer.parseInt(formDataSerialNumberDto.getLength()));
                    }
                    formDataSerialNumberDto.setSerialNumber(serial);
                    String content = beforeContent + serial + afterContent;
                    if (StringUtils.isNotEmpty(formDataSerialNumberDto.getFormat()) && "systemdate".equals(formDataSerialNumberDto.getDateType())) {
                        String systemDateStr = getSystemDateStrByFormat(formDataSerialNumberDto.getFormat());
                        content = beforeContent + systemDateStr + serial + afterContent;
                    }
                    if (dateContentStr != null && dateContentStr.length() > 0) {
                        content = beforeContent + dateContentStr + serial + afterContent;
                    }
                    // The option's display text goes in front of the whole string. Example: option
                    // text 'East', prefix 'A-' and serial '01' give 'EastA-01'.
                    content = formDataSerialNumberDto.getOptionContent() + content;
                    formDataSerialNumberDto.setContent(content);
                    /* 序列号记录存储 */
                    FormDataSerial formDataSerial = new FormDataSerial();
                    formDataSerial.setId(IdGenerator.generate());
                    formDataSerial.setFormData(formDataSerialNumberDto.getFormDataId());
                    if (StringUtils.isNotEmpty(formDataSerialNumberDto.getFormat()) && "systemdate".equals(formDataSerialNumberDto.getDateType())) {
                        formDataSerial.setContent(getSystemDateStrByFormat(formDataSerialNumberDto.getFormat()) + formDataSerialNumberDto.getSerialNumber());
                    } else {
                        formDataSerial.setContent(formDataSerialNumberDto.getSerialNumber());
                    }
                    formDataSerial.setTenantKey(employee.getTenantKey());
                    formDataSerial.setDateContent(dateContentStr);
                    formDataSerial.setOptionIdStr(formDataSerialNumberDto.getOptionIdStr());
                    formDataSerial.setFieldId(Long.parseLong(formDataSerialNumberDto.getFieldId()));
                    serialInsertList.add(formDataSerial);
                    // Each option id in the grouped map also had a key built above, so the counter
                    // is cached after every new row.
                    if (StringUtils.isNotEmpty(redisOptionIdKey)) {
                        formRedisGenericCacheManager.hsetGeneric(FORM_COMMON_KEY + formId, redisOptionIdKey, latestSerialWithOptionId);
                    }

                } else {
                    // A row that already has a serial under this option keeps it, padded again to
                    // the configured length.
                    String serial = addZeroForNum(latestSerialWithOptionIdAndFormData, Integer.parseInt(formDataSerialNumberDto.getLength()));
                    formDataSerialNumberDto.setSerialNumber(serial);
                    String content = beforeContent + serial + afterContent;
                    if (dateContentStr != null && dateContentStr.length() > 0) {
                        content = beforeContent + dateContentStr + serial + afterContent;
                    }
                    content = formDataSerialNumberDto.getOptionContent() + content;
                    formDataSerialNumberDto.setContent(content);
                }

            }
            // Option rows join the no-option rows in one list for the change filter and the
            // writes.
            totalSerialNumber.addAll(serialNumbers);
        }

        // 筛选出内容发生变化的SerialNumberList
        List<FormDataSerialNumberDto> hasChangedSerialNumberList = filterUnChangeSerialNumber(totalSerialNumber, isPhysicalTable, employee);
        // For physical tables, only rows whose text differs from the stored column remain; for
        // detail storage, every row does. When nothing remains, the method returns here and no
        // serial records are written either.
        if (CollectionUtils.isEmpty(hasChangedSerialNumberList)) return;
        if (isPhysicalTable) {
            batchUpdatePhysicalSerialNumber(hasChangedSerialNumberList, formDataList, employee);
        } else {
            // Detail storage: the field's old details are deleted for every row of the batch, then
            // the changed rows are reinserted. In this mode every row counts as changed, so each
            // row gets a fresh detail.
            listPartitionsVoid(formDataIdList, (ids) -> {
                formDataDetailDao.deleteByFormDataIdsAndFieldId(ids, Long.parseLong(fieldId), employee);
                return null;
            });
            List<FormDataDetail> formDataDetailList = new ArrayList<>();
            for (FormDataSerialNumberDto formDataSerialNumberDto : hasChangedSerialNumberList) {
                // The row's FormData supplies the layout and, for new forms, the rowId.
                FormData formData = formDataIdMapping.get(formDataSerialNumberDto.getFormDataId());
                FormDataDetail formDataDetail = new FormDataDetail();
                formDataDetail.setId(IdGenerator.generate());
                formDataDetail.setFormData(formData);
                formDataDetail.setFormLayout(formData.getFormLayout());
                formDataDetail.setContent((String) formDataSerialNumberDto.getContent());
                formDataDetail.setTenantKey(employee.getTenantKey());
                formDataDetail.setOperator(employee);
                if (newForm) {
                    formDataDetail.setRowId(formData.getId());
                }
                // A FormField carrying only the id is enough to link the detail to the serial
                // field.
                FormField temp = new FormField();
                temp.setId(Long.parseLong(formDataSerialNumberDto.getFieldId()));
                formDataDetail.setFormField(temp);
                formDataDetailList.add(formDataDetail);
            }

            // Pages = ceil(total / batchSize). Example: 250 details with a batch size of 100 give
            // (100 + 250 − 1) / 100 = 3 pages of 100, 100 and 50.
            int batchSize = CommonUtils.getBatchSize();
            int totalDataSize = formDataDetailList.size();
            int page = (batchSize + totalDataSize - 1) / batchSize;
            for (int i = 1; i <= page; i++) {
                List<FormDataDetail> collect = formDataDetailList.stream().skip((long) batchSize * (i - 1)).limit(batchSize).collect(Collectors.toList());
                formDataDetailDao.batchInsertSerialNumber(collect, employee);
            }
        }
        // Records exist only for rows that received a new number in this call.
        if (serialInsertList.size() > 0) {
            int batchSize = CommonUtils.getBatchSize();
            int totalDataSize = serialInsertList.size();
            int page = (batchSize + totalDataSize - 1) / batchSize;
            for (int i = 1; i <= page; i++) {
                List<FormDataSerial> collect = serialInsertList.stream().skip((long) batchSize * (i - 1)).limit(batchSize).collect(Collectors.toList());
                formDataSerialDao.batchInsertFormDataSerial(collect);
            }
        }
    }

    /**
     * 根据序列号格式获取日期字符串
     */
    private static String getSystemDateStrByFormat(String format) {
        // Maps config tokens to a pattern. '%Y%m%d' and every unrecognized value give yyyyMMdd,
        // and the local current time is formatted. Example: '%Y%m' yields a six-digit year-month.
        // Callers pass only non-empty formats.
        DateTimeFormatter dateTimeFormatter;

        switch (format) {
            case "%Y%m":
                dateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMM");
                break;
            case "%Y":
                dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy");
                break;
            case "%Y%m%d":
            default:
                dateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd");
                break;
        }
        LocalDateTime now = LocalDateTime.now();
        return dateTimeFormatter.format(now);
    }

    /**
     * 筛选出序列号发生变化的数据
     **/
    private List<FormDataSerialNumberDto> filterUnChangeSerialNumber(List<FormDataSerialNumberDto> totalSerialNumber, boolean isPhysicTable, SimpleEmployee user) {
        // 存储发生改变的序列号
        List<FormDataSerialNumberDto> hasChangedSerialNumber = new ArrayList<>();
        // Row ids used to read the stored column values.
        List<Long> formDataIds = totalSerialNumber.stream().map(FormDataSerialNumberDto::getFormDataId).collect(Collectors.toList());
        if (isPhysicTable) {
            // Physical mode reads the dynamic table name (tempContent) and the column name from
            // the first table field of the serial field. An empty field list makes get(0) throw.
            String fieldId = totalSerialNumber.get(0).getFieldId();
            List<FormTableField> fieldList = formTableFieldService.getFieldAndTableInfoByFieldIds(FormUtils.newArrayList(Long.parseLong(fieldId)), user);
            FormTableField formTableField = fieldList.get(0);
            String dynamicTableName = formTableField.getTempContent();
            String serialNumberColumnName = formTableField.getColumnName();
            List<FormTableSerialNumberRelDto> serialNumberRels = listPartitions(formDataIds, (ids) -> formTableDataDao.querySerialNumberByFormData(ids, dynamicTableName, serialNumberColumnName, user.getTenantKey()));
            // Null stored content becomes '', so it compares as a value and does not throw.
            for (FormTableSerialNumberRelDto formTableSerialNumberRel : serialNumberRels) {
                if (formTableSerialNumberRel.getContent() == null) {
                    formTableSerialNumberRel.setContent("");
                }
            }
            // 每条表单数据只取第一条序列号内容
            Set<Long> formDataIdSet = new HashSet<>();
            // Keeps only the first result per formDataId. The set marks ids already seen, so later
            // duplicates are dropped before toMap, which would throw on a repeated key.
            Map<Long, String> formDataSerialNumberMapping = serialNumberRels.stream()
                    .filter((serialNumberRel) -> !formDataIdSet.contains(serialNumberRel.getFormDataId()) && formDataIdSet.add(serialNumberRel.getFormDataId()))
                    .collect(Collectors.toMap(FormTableSerialNumberRelDto::getFormDataId, FormTableSerialNumberRelDto::getContent));
            // 获取从数据库查询出来的所有的序列号
            if (serialNumberRels.size() > 0) {
                // 获取 totalSerialNumber 中seriaNumber的新的数据
                List<FormDataSerialNumberDto> collect = totalSerialNumber.stream().filter((formDataSerialNumberDto -> {
                    // A row missing from the table compares against null and counts as changed. If
                    // the query returned no rows at all, the block above is skipped and no row is
                    // kept.
                    String content = formDataSerialNumberMapping.get(formDataSerialNumberDto.getFormDataId());
                    return !formDataSerialNumberDto.getContent().equals(content);
                })).collect(Collectors.toList());
                hasChangedSerialNumber.addAll(collect);
            }
        } else {
            // Detail storage is not compared; every row counts as changed.
            hasChangedSerialNumber.addAll(totalSerialNumber);
        }
        return hasChangedSerialNumber;
    }


    /**
     * 处理单个字段的序列号
     */
    private void batchSaveSerialNumberSingle(Long formId, JSONObject jsonObject, List<FormData> formDataList, Map<String, JSONObject> layoutDetailMap, boolean isPhysicalTable, boolean newForm, SimpleEmployee employee, List<FormDataDetail> formDataDetailList) {
        // 构造SerialNumber
        List<FormDataSerialNumberDto> serialNumberList = batchBuildSerialNumber(jsonObject, formDataList, layoutDetailMap, formDataDetailList);
        // 操作db
        if (serialNumberList.size() > 0) {
            // Nothing is written when no DTO was built.
            batchInertSerialNumberData(formId, serialNumberList, formDataList, isPhysicalTable, newForm, employee);
        }
    }

    /**
     * 批量将序列号字段的所有数据批量插入至数据库中
     */
    private void batchInertSerialNumberData(Long formId, List<FormDataSerialNumberDto> serialNumberList, List<FormData> formDataList, boolean isPhysicalTable, boolean newForm, SimpleEmployee employee) {
        // No merge function is given: a row id that repeats in formDataList throws
        // IllegalStateException here, whereas the update path keeps the last row.
        Map<Long, FormData> formDataIdMapping = formDataList.stream().collect(Collectors.toMap(IdEntity::getId, o2 -> o2));
        String fieldId = serialNumberList.get(0).getFieldId();
        // 获取没有Option的数据
        List<FormDataSerialNumberDto> serialNumberWithNoOptionId = serialNumberList.stream().filter(formDataSerialNumberDto1 -> formDataSerialNumberDto1.getOptionIdStr() == null).collect(Collectors.toList());
        // 存储所有序列号的集合
        List<FormDataSerialNumberDto> totalSerialNumber = new ArrayList<>(serialNumberWithNoOptionId);
        // 获取有Option的数据
        Map<String, List<FormDataSerialNumberDto>> optionIdSerialMapping = serialNumberList.stream().filter(formDataSerialNumberDto1 -> formDataSerialNumberDto1.getOptionIdStr() != null).collect(Collectors.groupingBy(FormDataSerialNumberDto::getOptionIdStr));
        // Stays empty unless some row has no option.
        String latestSerialWithNoOptionId = "";
        FormDataSerialNumberDto source = serialNumberList.get(0);
        // 获取没有Option的编号数据范围
        SerialNumber serialNumberConfig = new SerialNumber();
        // As in the update path, the counter is looked up by the field config, with the row id
        // cleared.
        BeanUtils.copyProperties(source, serialNumberConfig);
        serialNumberConfig.setFormDataId(null);
        // Same no-option key shape as the update path, so both paths share one counter entry per
        // config.
        String key = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getLatestSerialWithNoOptionId", new Object[]{serialNumberConfig.getBegin(), serialNumberConfig.getFieldId(), serialNumberConfig.getCycle(), serialNumberConfig.getCycleDate(),employee}).toString();
        // Reads the cache first and falls back to the serial DAO on a miss.
        if (CollectionUtils.isNotEmpty(serialNumberWithNoOptionId)) {
            latestSerialWithNoOptionId = (String) formRedisGenericCacheManager.hgetGeneric(FORM_COMMON_KEY + formId, key);
            if (StringUtils.isEmpty(latestSerialWithNoOptionId)) {
                latestSerialWithNoOptionId = formDataSerialDao.getLatestSerialWithNoOptionId(serialNumberConfig, employee).toString();
            } else {
                logger.info(" WithNoOptionId 编号自增 走缓存 {} ", latestSerialWithNoOptionId);
            }
        }
        // begin from the first DTO applies to every row.
        String begin = serialNumberList.get(0).getBegin();
        // 构造编号并且存入数据库的数据中
        for (FormDataSerialNumberDto formDataSerialNumberDto : serialNumberWithNoOptionId) {
            // On insert, every row gets a new number; stored serials are not consulted.
            String beforeContent = StringUtils.isEmpty(formDataSerialNumberDto.getBeforeContent()) ? "" : formDataSerialNumberDto.getBeforeContent();
            String afterContent = StringUtils.isEmpty(formDataSerialNumberDto.getAfterContent()) ? "" : formDataSerialNumberDto.getAfterContent();
            String dateContentStr = getDateContentStr(formDataSerialNumberDto);

            // 数据库最新序列号为0则设置0为编号配置中的起始值
            if ("0".equals(latestSerialWithNoOptionId)) {
                // '0' means no number has been issued: the row gets begin padded to length, and
                // the padded value becomes the counter. Example: begin '1' and length '4' give
                // '0001'. The next row parses '0001' as 1 and gets '0002'.
                String serial;
                serial = addZeroForNum(begin, Integer.parseInt(formDataSerialNumberDto.getLength()));
                formDataSerialNumberDto.setSerialNumber(serial);
                String content = beforeContent + serial + afterContent;
                if (StringUtils.isNotEmpty(formDataSerialNumberDto.getFormat()) && "systemdate".equals(formDataSerialNumberDto.getDateType())) {
                    String systemDateStr = getSystemDateStrByFormat(formDataSerialNumberDto.getFormat());
                    content = beforeContent + systemDateStr + serial + afterContent;
                }
                if (dateContentStr != null && dateContentStr.length() > 0) {
                    content = beforeContent + dateContentStr + serial + afterContent;
                }
                formDataSerialNumberDto.setContent(content);
                latestSerialWithNoOptionId = serial;
                // The padded value is cached. addValue parses it as an int, so leading zeros do
                // not affect the next increment.
                formRedisGenericCacheManager.hsetGeneric(FORM_COMMON_KEY + formId, key, latestSerialWithNoOptionId);
            } else {
                // 数据库最新序列号为非0的情况下 则进行新增
                latestSerialWithNoOptionId = addValue(latestSerialWithNoOptionId);
                // Otherwise the counter is incremented and padded. Example: counter '9' and length
                // '3' give '010'.
                String serial = addZeroForNum(latestSerialWithNoOptionId, Integer.parseInt(formDataSerialNumberDto.getLength()));
                formDataSerialNumberDto.setSerialNumber(serial);
                String content = beforeContent + serial + afterContent;
                if (StringUtils.isNotEmpty(formDataSerialNumberDto.getFormat()) && "systemdate".equals(formDataSerialNumberDto.getDateType())) {
                    String systemDateStr = getSystemDateStrByFormat(formDataSerialNumberDto.getFormat());
                    content = beforeContent + systemDateStr + serial + afterContent;
                }
                if (dateContentStr != null && dateContentStr.length() > 0) {
                    content = beforeContent + dateContentStr + serial + afterContent;
                }
                formDataSerialNumberDto.setContent(content);
                formRedisGenericCacheManager.hsetGeneric(FORM_COMMON_KEY + formId, key, latestSerialWithNoOptionId);
            }
        }

        // 查询每一个选项下的当前最大序列号
        Map<String, Integer> optionIdLatestSerialMapping = new HashMap<>(16); //key  = optionId  value =  LatestSerial
        // Per-option counters, keyed by option id.
        Map<String, String> optionKeys = new HashMap<>();
        if (optionIdSerialMapping.size() > 0) {
            // Same cache-then-database counter resolution per option as the update path, sharing
            // its key shape.
            List<String> optionIdList = serialNumberList.stream().map(FormDataSerialNumberDto::getOptionIdStr).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            List<String> hasNoCacheOptionIds = new ArrayList<>();
            for (String optionId : optionIdList) {
                String redisKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getLatestSerialWithOptionId", new Object[]{fieldId, serialNumberConfig.getBegin(), serialNumberConfig.getFieldId(), serialNumberConfig.getCycle(), serialNumberConfig.getCycleDate(), optionId,employee}).toString();
                String latestSerialWithOptionId = (String) formRedisGenericCacheManager.hgetGeneric(FORM_COMMON_KEY + formId, redisKey);
                optionKeys.put(optionId, redisKey);
                if (StringUtils.isEmpty(latestSerialWithOptionId)) {
                    hasNoCacheOptionIds.add(optionId);
                } else {
                    optionIdLatestSerialMapping.put(optionId, Integer.parseInt(latestSerialWithOptionId));
                }
            }
            if (MapUtils.isNotEmpty(optionIdLatestSerialMapping)) {
                logger.info(" WithOptionId 编号自增 走缓存 {} ", optionIdLatestSerialMapping);
            }
            // Only options not found in the cache are queried, in chunks of 1000. An option with
            // no history stays absent and defaults to 0.
            if (MapUtils.isEmpty(optionIdLatestSerialMapping) || hasNoCacheOptionIds.size() > 0) {
                List<List<String>> partition = Lists.partition(hasNoCacheOptionIds, 1000);
                for (List<String> options : partition) {
                    Map<String, Integer> collect = formDataSerialDao.getLatestSerialWithOptionId(fieldId, serialNumberConfig, options, employee).stream().collect(Collectors.toMap(OptionSerialDto::getOptionIdStr, OptionSerialDto::getSerial));
                    if (MapUtils.isEmpty(collect)) {
                        continue;
                    }
                    optionIdLatestSerialMapping.putAll(collect);
                }
            }
        }

        // 构造下拉框不为空的序列号
        for (Map.Entry<String, List<FormDataSerialNumberDto>> entry : optionIdSerialMapping.entrySet()) {
            String optionId = entry.getKey();
            // A missing option counter defaults to '0'.
            String latestSerialWithOptionId = (Optional.ofNullable(optionIdLatestSerialMapping.get(optionId)).orElse(0)).toString();
            String redisOptionIdKey = optionKeys.get(optionId);
            for (FormDataSerialNumberDto formDataSerialNumberDto : entry.getValue()) {
                String beforeContent = formDataSerialNumberDto.getBeforeContent();
                String afterContent = formDataSerialNumberDto.getAfterContent();
                String dateContentStr = getDateContentStr(formDataSerialNumberDto);
                // The first row of an option with no history starts at begin. Later rows in the
                // same group increment from the serial just assigned.
                if ("0".equals(latestSerialWithOptionId)) {
                    String serial = addZeroForNum(begin, Integer.parseInt(formDataSerialNumberDto.getLength()));
                    formDataSerialNumberDto.setSerialNumber(serial);
                    String content = beforeContent + serial + afterContent;
                    if (StringUtils.isNotEmpty(formDataSerialNumberDto.getFormat()) && "systemdate".equals(formDataSerialNumberDto.getDateType())) {
                        String systemDateStr = getSystemDateStrByFormat(formDataSerialNumberDto.getFormat());
                        content = beforeContent + systemDateStr + serial + afterContent;
                    }
                    if (dateContentStr != null && dateContentStr.length() > 0) {
                        content = beforeContent + dateContentStr + serial + afterContent;
                    }
                    // The option text is prepended to the composed string, as in the update path.
                    content = formDataSerialNumberDto.getOptionContent() + content;
                    formDataSerialNumberDto.setContent(content);
                    latestSerialWithOptionId = serial;
                    // The running value is mirrored into the map. Each option reads its entry only
                    // once, before its loop, so this does not affect other groups.
                    optionIdLatestSerialMapping.put(entry.getKey(), Integer.parseInt(latestSerialWithOptionId));
                } else {
                    latestSerialWithOptionId = addValue(latestSerialWithOptionId);
                    String serial = addZeroForNum(latestSerialWithOptionId, Integer.parseInt(formDataSerialNumberDto.getLength()));
                    formDataSerialNumberDto.setSerialNumber(serial);

                    String content = beforeContent + serial + afterContent;
                    if (StringUtils.isNotEmpty(formDataSerialNumberDto.getFormat()) && "systemdate".equals(formDataSerialNumberDto.getDateType())) {
                        String systemDateStr = getSystemDateStrByFormat(formDataSerialNumberDto.getFormat());
                        content = beforeContent + systemDateStr + serial + afterContent;
                    }
                    if (dateContentStr != null && dateContentStr.length() > 0) {
                        content = beforeContent + dateContentStr + serial + afterContent;
                    }
                    content = formDataSerialNumberDto.getOptionContent() + content;
                    formDataSerialNumberDto.setContent(content);
                    optionIdLatestSerialMapping.put(entry.getKey(), Integer.parseInt(latestSerialWithOptionId));
                }
                // The option counter is cached after every row, not once per group.
                if (StringUtils.isNotEmpty(redisOptionIdKey)) {
                    formRedisGenericCacheManager.hsetGeneric(FORM_COMMON_KEY + formId, redisOptionIdKey, latestSerialWithOptionId);
                }
            }
            totalSerialNumber.addAll(entry.getValue());
        }
        // Physical tables get their column updated by row id. Otherwise one detail per row is
        // inserted; unlike the update path, no old details are deleted first.
        if (isPhysicalTable) {
            batchUpdatePhysicalSerialNumber(totalSerialNumber, formDataList, employee);
        } else {
            List<FormDataDetail> formDataDetailList = new ArrayList<>(10);
            for (FormDataSerialNumberDto formDataSerialNumberDto : totalSerialNumber) {
                // The row's FormData supplies the layout and, for new forms, the rowId.
                FormData formData = formDataIdMapping.get(formDataSerialNumberDto.getFormDataId());
                FormDataDetail formDataDetail = new FormDataDetail();
                formDataDetail.setId(IdGenerator.generate());
                formDataDetail.setFormData(formData);
                formDataDetail.setFormLayout(formData.getFormLayout());
                formDataDetail.setContent((String) formDataSerialNumberDto.getContent());
                formDataDetail.setTenantKey(employee.getTenantKey());
                formDataDetail.setOperator(employee);
                if (newForm) {
                    formDataDetail.setRowId(formData.getId());
                }
                FormField temp = new FormField();
                temp.setId(Long.parseLong(formDataSerialNumberDto.getFieldId()));
                formDataDetail.setFormField(temp);
                formDataDetailList.add(formDataDetail);
            }

            // Pages = ceil(total / batchSize), the same paging as the update path.
            int batchSize = CommonUtils.getBatchSize();
            int totalDataSize = formDataDetailList.size();
            int page = (batchSize + totalDataSize - 1) / batchSize;
            for (int i = 1; i <= page; i++) {
                List<FormDataDetail> collect = formDataDetailList.stream().skip((long) batchSize * (i - 1)).limit(batchSize).collect(Collectors.toList());
                formDataDetailDao.batchInsertSerialNumber(collect, employee);
            }
        }
        // Every row numbered here gets a FormDataSerial record, holding the bare serial (with the
        // system date in front for 'systemdate'), the option id when present and the formatted
        // date-field date.
        List<FormDataSerial> formDataSerials = new ArrayList<>();
        for (FormDataSerialNumberDto formDataSerialNumberDto : totalSerialNumber) {
            FormDataSerial formDataSerial = new FormDataSerial();
            formDataSerial.setId(IdGenerator.generate());
            formDataSerial.setFormData(formDataSerialNumberDto.getFormDataId());
            if (StringUtils.isNotEmpty(formDataSerialNumberDto.getFormat()) && "systemdate".equals(formDataSerialNumberDto.getDateType())) {
                formDataSerial.setContent(getSystemDateStrByFormat(formDataSerialNumberDto.getFormat()) + formDataSerialNumberDto.getSerialNumber());
            } else {
                formDataSerial.setContent(formDataSerialNumberDto.getSerialNumber());
            }
            formDataSerial.setTenantKey(employee.getTenantKey());
            formDataSerial.setFieldId(Long.parseLong(formDataSerialNumberDto.getFieldId()));
            formDataSerial.setOptionIdStr(formDataSerialNumberDto.getOptionIdStr());
            formDataSerial.setDateContent(getDateContentStr(formDataSerialNumberDto));
            formDataSerials.add(formDataSerial);
        }
        // The same ceil-division paging, applied to the serial records.
        int batchSize = CommonUtils.getBatchSize();
        int totalDataSize = formDataSerials.size();
        int page = (batchSize + totalDataSize - 1) / batchSize;
        for (int i = 1; i <= page; i++) {
            List<FormDataSerial> collect = formDataSerials.stream().skip((long) batchSize * (i - 1)).limit(batchSize).collect(Collectors.toList());
            formDataSerialDao.batchInsertFormDataSerial(collect);
        }
    }

    /**
     * 批量更新主表字段
     */
    private void batchUpdatePhysicalSerialNumber(List<FormDataSerialNumberDto> totalSerialNumber, List<FormData> formDataList, SimpleEmployee user) {
        // The first DTO's field id selects the column. The table-field lookup supplies the dynamic
        // table name through tempContent.
        String fieldId = totalSerialNumber.get(0).getFieldId();
        List<FormTableField> fieldList = formTableFieldService.getFieldAndTableInfoByFieldIds(FormUtils.newArrayList(Long.parseLong(fieldId)), user);
        // If the field is unknown, nothing is updated; the case is only logged.
        if (fieldList.size() > 0) {
            FormTableField formTableField = fieldList.get(0);
            String dynamicTableName = formTableField.getTempContent();
            // formDataIds mapping rowIds
            Map<Long, Long> formDataIdRowIdMapping = new HashMap<>();
            List<Long> formDataIdList = formDataList.stream().map(IdEntity::getId).collect(Collectors.toList());
            // Row ids for every row of the batch are fetched in chunks of 1000 with dataIndex 0.0,
            // mapping formDataId to the table row id. A formDataId that maps to two rows makes
            // toMap throw.
            List<List<Long>> partitions = Lists.partition(formDataIdList, 1000);
            for (List<Long> partition : partitions) {
                List<FormTableRowIdDataIdRelDto> formTableRowIdDataIdRels = formTableDataDao.batchSelectRowIdByFormDataIndex(dynamicTableName, partition, user.getTenantKey(), 0.0D);
                formDataIdRowIdMapping.putAll(formTableRowIdDataIdRels.stream().collect(Collectors.toMap(FormTableRowIdDataIdRelDto::getFormDataId, FormTableRowIdDataIdRelDto::getId)));
            }
            // 获取需要更新的数据集合
            List<FormTableDynamic> totalData = new ArrayList<>();
            for (FormDataSerialNumberDto formDataSerialNumberDto : totalSerialNumber) {
                FormTableDynamic dynamic = new FormTableDynamic();
                dynamic.setDataIndex(0.0);
                // A DTO whose row was not found gets a null id.
                dynamic.setId(formDataIdRowIdMapping.get(formDataSerialNumberDto.getFormDataId()));
                FormTableColumnData columnData = new FormTableColumnData();
                columnData.setFormField(new FormField(Long.parseLong(fieldId)));
                columnData.setContent((String) formDataSerialNumberDto.getContent());
                dynamic.setColumnDataList(FormUtils.newArrayList(columnData));
                // The same formTableField instance is updated on each iteration and is shared by
                // every dynamic row.
                formTableField.setFormField(new FormField(Long.parseLong(fieldId)));
                dynamic.setFieldResList(FormUtils.newArrayList(formTableField));
                dynamic.setTable(new FormTable(dynamicTableName));
                dynamic.setFormData(new FormData(formDataSerialNumberDto.getFormDataId()));
                dynamic.setTenantKey(user.getTenantKey());
                totalData.add(dynamic);
            }
            // Updates are sent in batch-size pages, with ceil(total / batchSize) pages.
            int batchSize = CommonUtils.getBatchSize();
            int totalDataSize = totalData.size();
            int page = (batchSize + totalDataSize - 1) / batchSize;
            for (int i = 1; i <= page; i++) {
                List<FormTableDynamic> collect = totalData.stream().skip((long) batchSize * (i - 1)).limit(batchSize).collect(Collectors.toList());
                formTableDataDao.batchUpdateSerialNumberByRowId(dynamicTableName, collect);
            }
        } else {
            logger.info(" batchUpdatePhysicalSerialNumber 异常 ：fieldId 不存在，不能更新序列号！");
        }


    }

    /**
     * 构造 SerialNumber  入库参数
     */
    private List<FormDataSerialNumberDto> batchBuildSerialNumber(JSONObject jsonObject, List<FormData> formDataList, Map<String, JSONObject> layoutDetailMap, List<FormDataDetail> formDataDetailList) {
        List<FormDataSerialNumberDto> serialNumberList = new ArrayList<>();
        // Details are grouped by the id of the row that owns them, so every detail must carry
        // FormData.
        Map<Long, List<FormDataDetail>> formDataIdDetailMapping = formDataDetailList.stream().collect(Collectors.groupingBy(formDataDetail -> formDataDetail.getFormData().getId()));
        for (FormData formData : formDataList) {
            FormDataSerialNumberDto serialNumberDto = new FormDataSerialNumberDto();
            SerialNumber serialNumber = new SerialNumber();
            // A row with no loaded details gets an empty list, so its variable prefix parts and
            // option value resolve to nothing.
            List<FormDataDetail> dataDetails = Optional.ofNullable(formDataIdDetailMapping.get(formData.getId())).orElse(new ArrayList<>());
            // When one row has several details for the same field, the first one wins.
            Map<Long, FormDataDetail> fieldIdDataDetailMapping = dataDetails.stream().collect(Collectors.toMap(formDataDetail -> formDataDetail.getFormField().getId(), (formDataDetail -> formDataDetail), (key1, key2) -> key1));
            // A null config produces no DTOs, so the caller writes nothing.
            if (jsonObject != null) {
                // 'serialType' takes precedence. The older 'type' key is accepted only when it
                // equals 'default' or 'option' ignoring case. The value is stored as written, and
                // the branches below compare it case-sensitively.
                if (jsonObject.containsKey("serialType")) {
                    serialNumber.setSerialType(jsonObject.getString("serialType"));
                } else if (jsonObject.containsKey("type")) {
                    String type = jsonObject.getString("type");
                    if ("default".equalsIgnoreCase(type) || "option".equalsIgnoreCase(type)) {
                        serialNumber.setSerialType(jsonObject.getString("type"));
                    }
                }

                // optionFieldId is parsed as a Long; non-numeric text throws
                // NumberFormatException.
                if (jsonObject.containsKey("optionFieldId") && jsonObject.get("optionFieldId") != null && jsonObject.getString("optionFieldId").length() > 0) {
                    serialNumber.setOptionFieldId(new Long(jsonObject.getString("optionFieldId")));
                }
                // Default configs read their settings from the top level. Option configs take them
                // from the matching optionSerials entry.
                if ("default".equals(serialNumber.getSerialType())) {
                    buildSerialNumber(jsonObject, fieldIdDataDetailMapping, serialNumber);
                } else if ("option".equals(serialNumber.getSerialType()) && jsonObject.containsKey("optionSerials")) {
                    // 构造optionSerialNumber
                    buildOptionSerialNumber(jsonObject, fieldIdDataDetailMapping, serialNumber);
                }
                // 对日期进行单独处理
                if (serialNumber.getFormat() != null && serialNumber.getDateType() != null
                        && "datecomponent".equals(serialNumber.getDateType())) {
                    // 获取数据字段的日期
                    String dateContent = getDateContentString(fieldIdDataDetailMapping, layoutDetailMap, serialNumber);
                    // The date-field text is stored for getDateContentStr. getDateContentString
                    // may also have narrowed the format to the date field's precision.
                    serialNumber.setDateContent(dateContent);
                }
                if (jsonObject.containsKey("fieldId")) {
                    // fieldId is set before the property copy, so it reaches the DTO together with
                    // the other settings.
                    serialNumber.setFieldId(jsonObject.getString("fieldId"));
                }

                // Properties are copied by matching name from SerialNumber to the DTO; formDataId
                // is then set per row.
                BeanUtils.copyProperties(serialNumber, serialNumberDto);
                serialNumberDto.setFormDataId(formData.getId());
                serialNumberList.add(serialNumberDto);
            }
        }
        return serialNumberList;
    }

    /**
     * 获取日期字段对应的内容
     */
    private String getDateContentString(Map<Long, FormDataDetail> fieldIdDataDetailMapping, Map<String, JSONObject> layoutDetailMap, SerialNumber serialNumber) {
        // Returns the raw text of the date field, null when the row has no detail for it.
        String dateContent = null;
        if (serialNumber.getDateFieldId() != null) {
            Long dateFieldId = serialNumber.getDateFieldId();
            FormDataDetail dataDetail = Optional.ofNullable(fieldIdDataDetailMapping.get(dateFieldId)).orElse(new FormDataDetail());
            dateContent = dataDetail.getContent();
            JSONObject dateObj = layoutDetailMap.get(dateFieldId.toString());
            if (dateObj != null && dateObj.containsKey("format") && dateObj.get("format") != null && dateObj.getString("format").length() > 0) {
                String dateFormat = dateObj.getString("format");
                String format = serialNumber.getFormat();
                String tempFormat = "";
                // Year-only and year-month values are padded to a full yyyy-MM-dd, for example
                // 'YYYY-MM' becomes 'YYYY-MM-01', so getDateContentStr can parse them.
                if ("yyyy".equals(dateFormat)) {
                    tempFormat = "%Y";
                    if(dateContent!=null){
                        dateContent = dateContent+"-01-01";
                    }
                } else if ("yyyy-MM".equals(dateFormat)) {
                    tempFormat = "%Y%m";
                    if(dateContent!=null){
                        dateContent = dateContent+"-01";
                    }
                } else if ("yyyy-MM-dd".equals(dateFormat) || "yyyy-MM-dd HH:mm".equals(dateFormat)
                        || "yyyy-MM-dd HH".equals(dateFormat) || "yyyy-MM-dd HH:mm:ss".equals(dateFormat)) {
                    tempFormat = "%Y%m%d";
                }
                // Caps the serial format at the date field's precision by comparing lengths.
                // Example: config '%Y%m%d' (6 chars) with a 'yyyy' field ('%Y', 2 chars) becomes
                // '%Y'. An unrecognized field format leaves tempFormat '' (length 0), so a
                // non-empty serial format becomes '' and no date text is produced later.
                format = format.length() > tempFormat.length() ? tempFormat : format;
                serialNumber.setFormat(format);
            }
        }
        return dateContent;

    }

    /**
     * 构建SerialNumber
     */
    private void buildSerialNumber(JSONObject jsonObj, Map<Long, FormDataDetail> fieldIdDataDetailMapping, SerialNumber serialNumber) {
        // Each top-level setting is copied only when its key exists, so absent keys leave the
        // field null.
        if (jsonObj.containsKey("dateType")) {
            serialNumber.setDateType(jsonObj.getString("dateType"));
        }
        if (jsonObj.containsKey("dateFieldId") && jsonObj.get("dateFieldId") != null && jsonObj.getString("dateFieldId").length() > 0) {
            serialNumber.setDateFieldId(new Long(jsonObj.getString("dateFieldId")));
        }
        if (jsonObj.containsKey("format")) {
            serialNumber.setFormat(jsonObj.getString("format"));
        }
        if (jsonObj.containsKey("cycle")) {
            serialNumber.setCycle(jsonObj.getString("cycle"));
        }
        if (jsonObj.containsKey("length")) {
            serialNumber.setLength(jsonObj.getString("length"));
        }
        if (jsonObj.containsKey("begin")) {
            serialNumber.setBegin(jsonObj.getString("begin"));
        }
        // link must be set before the prefix and suffix are built, because getSerialString joins
        // the parts with it.
        if (jsonObj.containsKey("link")) {
            serialNumber.setLink(jsonObj.getString("link"));
        }
        if (jsonObj.containsKey("before")) {
            serialNumber.setBeforeContent(getSerialString(jsonObj, serialNumber.getLink(), "before", fieldIdDataDetailMapping));
        }
        if (jsonObj.containsKey("after")) {
            serialNumber.setAfterContent(getSerialString(jsonObj, serialNumber.getLink(), "after", fieldIdDataDetailMapping));
        }

    }

    /**
     * 获取组合前缀或者后缀
     */
    private String getSerialString(JSONObject jsonObj, String link, String place, Map<Long, FormDataDetail> fieldIdDataDetailMapping) {
        // Joins parts, each followed by link. Constants are used as written. Variables use the
        // row's field text: option contents joined by commas, or the text-area text.
        JSONArray jsonArray = jsonObj.getJSONArray(place);
        StringBuilder content = new StringBuilder();
        if (jsonArray != null && jsonArray.size() > 0) {
            for (Object o : jsonArray) {
                JSONObject obj = (JSONObject) JSON.toJSON(o);
                String type = obj.getString("type");
                String value = null;
                if (obj.containsKey("value") && obj.get("value") != null && obj.getString("value").length() > 0) {
                    value = obj.getString("value");
                }
                // 如果类型是变量
                if (type.equalsIgnoreCase("variable")) {
                    assert value != null;
                    // A variable whose field has no detail for this row is skipped entirely,
                    // including its link.
                    FormDataDetail dataDetail = fieldIdDataDetailMapping.get(Long.parseLong(value));
                    if(dataDetail==null) continue;

                    StringBuilder text = new StringBuilder();

                    List<FormDataOption> dataOptions = dataDetail.getDataOptions();
                    if (dataOptions != null && dataOptions.size() > 0) {
                        for (FormDataOption formDataOption : dataOptions) {
                            text.append(formDataOption.getContent()).append(",");
                        }
                        // Drops the trailing comma after the last option content.
                        text = new StringBuilder(text.substring(0, text.lastIndexOf(",")));
                    } else {
                        text = new StringBuilder(CommonUtils.getTextAreaText(dataDetail) == null ? "" : CommonUtils.getTextAreaText(dataDetail));
                    }
                    // A variable longer than 30 chars is cut. Example: 35 chars become the first
                    // 30 + '...' + link.
                    if (text.length() > 30) {
                        content.append(text.substring(0, 30)).append("...").append(link);
                    } else {
                        content.append(text).append(link);
                    }
                }
                //  如果是常量
                if (type.equalsIgnoreCase("constant") && value != null) {
                    // Constants with an empty value are skipped along with their link.
                    content.append(value).append(link);
                }
            }
        }
        // For suffixes, the trailing link moves to the front. Example: parts 'X' and 'Y' with link
        // '-' build 'X-Y-', which becomes '-X-Y'.
        if (content.length() > 0 && "after".equalsIgnoreCase(place)) {
            content = new StringBuilder(link + content.substring(0, content.length() - link.length()));
        }
        // Text over 60 chars is cut to 57 minus the link length, then '...' is added, plus the
        // link for prefixes. Example with link '-': 56 chars + '...' + '-' = 60 chars for a
        // prefix, 59 for a suffix.
        if (content.length() > 60) {
            if ("after".equalsIgnoreCase(place)) {
                return content.substring(0, 57 - link.length()) + "...";
            } else {
                return content.substring(0, 57 - link.length()) + "..." + link;
            }
        }
        return content.toString();

    }

    /**
     * 封装OptionSerialNumber对象
     */
    private void buildOptionSerialNumber(JSONObject jsonObject, Map<Long, FormDataDetail> fieldIdDataDetailMapping, SerialNumber serialNumber) {
        // Reads the row's value of the option field. optionIdStr comes from the detail's optionId
        // and the text from its content. When the content is empty, the first data option supplies
        // the text, and also the id if it is still empty.
        Long optionFieldId = serialNumber.getOptionFieldId();
        if (optionFieldId != null) {
            FormDataDetail dataDetail = fieldIdDataDetailMapping.get(optionFieldId);
            // 设置有选项的Id
            if (dataDetail != null) {
                serialNumber.setOptionIdStr(dataDetail.getOptionId());
                String optionContent = dataDetail.getContent();
                if(StringUtils.isEmpty(optionContent) && CollectionUtils.isNotEmpty(dataDetail.getDataOptions())){
                    FormDataOption dataOption = dataDetail.getDataOptions().get(0);
                    if(dataOption != null ){
                        optionContent = dataOption.getContent();
                        if(StringUtils.isEmpty(serialNumber.getOptionIdStr())){
                            serialNumber.setOptionIdStr(dataOption.getOptionId() + "");
                        }
                    }
                }
                // Option text longer than 40 chars is cut to 37 + '...' = 40 chars.
                if (optionContent != null && optionContent.length() > 40) {
                    serialNumber.setOptionContent(optionContent.substring(0, 37) + "...");
                } else {
                    serialNumber.setOptionContent(optionContent);
                }
            }
        }

        // 获取 OptionSerial 配置
        List<OptionSerial> optionSerials = buildOptionSerials(jsonObject, fieldIdDataDetailMapping);

        if (optionSerials.size() > 0) {
            for (OptionSerial optionSerial : optionSerials) {
                // The first entry whose optionFieldId equals the config's value is taken; an entry
                // also matches when both are null. All of that entry's settings replace the
                // current ones, including prefix and suffix.
                Boolean matches = (optionFieldId != null && optionFieldId.equals(optionSerial.getOptionFieldId()) || (optionFieldId == null && optionSerial.getOptionFieldId() == null));
                if (matches) {
                    serialNumber.setDateType(optionSerial.getDateType());
                    serialNumber.setDateFieldId(optionSerial.getDateFieldId());
                    serialNumber.setFormat(optionSerial.getFormat());
                    serialNumber.setCycle(optionSerial.getCycle());
                    serialNumber.setLength(optionSerial.getLength());
                    serialNumber.setBegin(optionSerial.getBegin());
                    serialNumber.setLink(optionSerial.getLink());
                    serialNumber.setBeforeContent(optionSerial.getBeforeContent());
                    serialNumber.setAfterContent(optionSerial.getAfterContent());
                    break;
                }
            }
        }
    }

    /**
     * Parses every optionSerials entry into an OptionSerial, using the same keys and rules as
     * buildSerialNumber. Prefix and suffix are resolved against the current row's details, so the
     * list is rebuilt for each row. It is reached only through buildOptionSerialNumber, for
     * configs that contain 'optionSerials'.
     */
    private List<OptionSerial> buildOptionSerials(JSONObject jsonObject, Map<Long, FormDataDetail> fieldIdDataDetailMapping) {
        List<OptionSerial> optionSerials = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("optionSerials");
        // An empty array yields an empty list, and the config then keeps only its option value and
        // text.
        if (!jsonArray.isEmpty()) {
            for (Object o : jsonArray) {
                JSONObject jsonObjTemp = (JSONObject) JSON.toJSON(o);
                OptionSerial optionSerial = new OptionSerial();
                if (jsonObjTemp.containsKey("optionFieldId") && jsonObjTemp.get("optionFieldId") != null && jsonObjTemp.getString("optionFieldId").length() > 0) {
                    optionSerial.setOptionFieldId(new Long(jsonObjTemp.getString("optionFieldId")));
                }
                if (jsonObjTemp.containsKey("dateType")) {
                    optionSerial.setDateType(jsonObjTemp.getString("dateType"));
                }
                if (jsonObjTemp.containsKey("dateFieldId") && jsonObjTemp.get("dateFieldId") != null && jsonObjTemp.getString("dateFieldId").length() > 0) {
                    optionSerial.setDateFieldId(new Long(jsonObjTemp.getString("dateFieldId")));
                }
                if (jsonObjTemp.containsKey("format")) {
                    optionSerial.setFormat(jsonObjTemp.getString("format"));
                }
                if (jsonObjTemp.containsKey("cycle")) {
                    optionSerial.setCycle(jsonObjTemp.getString("cycle"));
                }
                if (jsonObjTemp.containsKey("length")) {
                    optionSerial.setLength(jsonObjTemp.getString("length"));
                }
                if (jsonObjTemp.containsKey("begin")) {
                    optionSerial.setBegin(jsonObjTemp.getString("begin"));
                }
                if (jsonObjTemp.containsKey("link")) {
                    optionSerial.setLink(jsonObjTemp.getString("link"));
                }
                if (jsonObjTemp.containsKey("before")) {
                    optionSerial.setBeforeContent(getSerialString(jsonObjTemp, optionSerial.getLink(), "before", fieldIdDataDetailMapping));
                }
                if (jsonObjTemp.containsKey("after")) {
                    optionSerial.setAfterContent(getSerialString(jsonObjTemp, optionSerial.getLink(), "after", fieldIdDataDetailMapping));
                }
                optionSerials.add(optionSerial);
            }
        }
        return optionSerials;
    }

    /**
     * 字符串加一
     */
    private String addValue(String number) {
        // Plain int arithmetic. Leading zeros are dropped, for example '0041' becomes '42', and
        // text beyond int range fails to parse.
        int i = Integer.parseInt(number);
        int added = i + 1;
        return Integer.toString(added);
    }

    /**
     * Left-pads with '0' up to strLength and never truncates. ('42', 5) gives '00042'; ('123456',
     * 3) stays '123456'. A length of zero or less returns the input unchanged.
     */
    public static String addZeroForNum(String source, int strLength) {
        //先获取原始字符串的长度
        int length = source.length();
        if (length < strLength) {
            StringBuilder strBuilder = new StringBuilder(source);
            while (length < strLength) {
                strBuilder.insert(0, "0");
                length = strBuilder.length();
            }
            source = strBuilder.toString();
        }
        return source;
    }

    /**
     * 获取日期内容
     */
    private String getDateContentStr(FormDataSerialNumberDto serialNumber) {
        // Formats the date-field date into the serial format. Returns null unless the date field
        // id, the format and the date content are all set.
        String dateContentStr = null;
        if (serialNumber.getDateFieldId() != null && serialNumber.getFormat() != null && serialNumber.getDateContent() != null) {
            String dateContent = serialNumber.getDateContent();
            try {
                // Expects yyyy-MM-dd at the start of the text. Longer date-time text still parses
                // because parse reads only the leading part; year and year-month values were
                // padded earlier.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(dateContent);
                String format = serialNumber.getFormat();
                // Only these three tokens produce text. Any other format returns null, so the
                // caller uses the system date or no date.
                if("%Y".equals(format)){
                    SimpleDateFormat y = new SimpleDateFormat("yyyy");
                    dateContentStr = y.format(date);
                } else if("%Y%m".equals(format )){
                    SimpleDateFormat ym = new SimpleDateFormat("yyyyMM");
                    dateContentStr = ym.format(date);
                }else if("%Y%m%d".equals(format )){
                    SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
                    dateContentStr = ymd.format(date);
                }

            } catch (ParseException e) {
                // Content that cannot be parsed is logged and yields null.
                logger.error("error", e);
            }
        }

        return dateContentStr;
    }
}

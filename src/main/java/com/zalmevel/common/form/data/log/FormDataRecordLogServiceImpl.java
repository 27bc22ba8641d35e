/*
 * Builds one record log per form-data save and reads those logs back for display. Building only
 * fills an entity from the form data, the operator and a timestamp, and saves nothing. Listing
 * loads a page of record logs for one form data, or falls back to the plain field logs when no
 * record logs match. It then attaches the main-table field logs and the detail-table (sub form)
 * logs grouped by record and sub form, fills in field titles, and localizes the operation type. It
 * also resolves each operator's name. `listByFormDataId` joins field logs with their record logs
 * to add the device and the operation type.
 */
package com.zalmevel.common.form.data.log;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.transformation.HrmEmployeeTransProcessor;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 记录修改记录表 服务实现类
 * </p>
 */
@Service
public class FormDataRecordLogServiceImpl extends ServiceImpl<FormDataRecordLogDao, FormDataRecordLog> implements FormDataRecordLogService {
    @Autowired
    private FormDataLogService formDataLogService;
    @Autowired
    private HrmComInfoCacheHandler hrmComInfoCacheHandler;
    @Autowired
    private FormDataSubRecordLogService formDataSubRecordLogService;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private FormDataService formDataService;

    @Autowired
    private HrmEmployeeTransProcessor hrmEmployeeTransProcessor;

    @Autowired
    private FormDataRecordLogDao formDataRecordLogDao;
    /**
     * Key in `customParam` whose value is read as a Boolean; true turns off the field filter so
     * every field's changes are listed. A missing key or a null value counts as false.
     */
    private final static String ALL_FIELD_FLAG = "allField";

    private static final Logger logger = LoggerFactory.getLogger(FormDataRecordLogServiceImpl.class);

    /**
     * Delegates to the three-argument builder, using the current time as the log date.
     */
    @Override
    public FormDataRecordLog assembleFormDataRecordLog(FormData formData, SimpleEmployee simpleEmployee) {
        return assembleFormDataRecordLog(formData, new Date(), simpleEmployee);
    }

    /**
     * Returns a new unsaved entity; the caller decides whether and when to persist it.
     */
    @Override
    public FormDataRecordLog assembleFormDataRecordLog(FormData formData, Date logDate, SimpleEmployee simpleEmployee) {
        FormDataRecordLog formDataRecordLog = new FormDataRecordLog();
        formDataRecordLog.setModuleSource(Objects.isNull(formData.getModule()) ? null : formData.getModule());
        formDataRecordLog.setOperatorId(simpleEmployee.getId());
        formDataRecordLog.setTenantKey(simpleEmployee.getTenantKey());
        formDataRecordLog.setFormDataId(formData.getId());
        formDataRecordLog.setTerminal(formData.getClient());
        formDataRecordLog.setRefId(formData.getRefId());
        // A record id already set on the form data is reused, so field logs written under that id
        // group onto this record when listing. Otherwise a new id is generated.
        formDataRecordLog.setId(formData.getRecordId() == null ? IdGenerator.generate() : formData.getRecordId().longValue());
        formDataRecordLog.setDevice(formData.getIp());
        // 操作类型
        if (formData.getType() == null) {
            formDataRecordLog.setOperationType(null);
        } else {
            // Stores the enum's description text, not the enum itself.
            // `getHtmlLabelNameForOperationType` later looks the enum up again from this text to
            // localize it.
            formDataRecordLog.setOperationType(formData.getType().getDescription());
        }
        // Creation and update time are both the same log date.
        formDataRecordLog.setCreateTime(logDate);
        formDataRecordLog.setUpdateTime(logDate);
        formDataRecordLog.setCreator(simpleEmployee.getId());
        return formDataRecordLog;
    }

    /**
     * Page size is fixed at 10 per page, and records are newest first. Steps: load the page of
     * record logs, fall back when it is empty, localize operation types, load the sub record logs
     * and field logs of those record ids, and merge them per record.
     */
    @Override
    public Page<FormDataRecordLog> listFormDataRecordLogs(Long formDataId, List<Long> fields, List<String> refIds, Integer pageNo, Map<String, Object> customParam, SimpleEmployee simpleEmployee) {
        boolean allField = Optional.ofNullable(customParam).map(params -> params.containsKey(ALL_FIELD_FLAG)).map(flag -> (Boolean) customParam.get(ALL_FIELD_FLAG)).orElse(false);
        Page<FormDataRecordLog> formDataLogsPage = new Page<>(pageNo, 10);
        // With no fields and no `allField` flag, nothing can be shown, so an empty page is
        // returned without querying.
        if (CollectionUtils.isEmpty(fields) && !allField) {
            return formDataLogsPage;
        }
        boolean refIdFlag = CollectionUtils.isNotEmpty(refIds);
        QueryWrapper<FormDataRecordLog> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("FORM_DATA_ID", formDataId);
        // The ref id filter is applied only when ref ids are given; null or empty ref ids match
        // every ref id.
        queryWrapper.in(refIdFlag, "REF_ID", refIds);
        queryWrapper.orderByDesc("create_time");
        /**先查询主表日志记录*/
        this.page(formDataLogsPage, queryWrapper);
        // A non-null result means the page was empty and the fallback already built the answer.
        // Null means records exist and the merge below must run.
        Page<FormDataRecordLog> formDataLogsPageResult = getFormDataRecordLogPage(formDataId, fields, simpleEmployee, formDataLogsPage, refIdFlag);
        if (formDataLogsPageResult != null) {
            return formDataLogsPageResult;
        }
        getHtmlLabelNameForOperationType(formDataLogsPage);
        // Non-empty at this point, since an empty page returned through the fallback above.
        List<Long> recordIds = FormUtils.listObjToList(formDataLogsPage.getRecords(), Long.class, item -> item.getId());
        // 查询日志分组记录
        QueryWrapper<FormDataSubRecordLog> subQueryWrapper = new QueryWrapper<>();
        subQueryWrapper.in("record_Id", recordIds);
        subQueryWrapper.orderByDesc("create_time", "id");
        List<FormDataSubRecordLog> subRecordLogList = formDataSubRecordLogService.list(subQueryWrapper);
        Map<Long, List<FormDataSubRecordLogDto>> mapSubRecordLog = new HashMap<>();
        // The sub record logs are already loaded here. If the form data or its form cannot be
        // found, the page is returned with only localized operation types and no field logs.
        FormData formData = formDataService.getById(formDataId, simpleEmployee);
        Long formId = Optional.ofNullable(formData).map(FormData::getForm).map(IdEntity::getId).orElse(null);
        if (formId == null) {
            return formDataLogsPage;
        }
        Map<Long, FormField> fieldMapByFormId = formFieldService.getFieldMapByFormId(formId, simpleEmployee);
        // Sub record DTOs are built only when detail-table logs exist; otherwise the map stays
        // empty and no record gets sub logs.
        if (!CollectionUtils.isEmpty(subRecordLogList)) {
            mapSubRecordLog = assembleSubRecordLogDtoList(subRecordLogList, fields, allField, fieldMapByFormId);
        }
        // Main-table field logs for every record on the page, filtered by the requested field ids,
        // are merged per record in the next call.
        List<FormDataLog> formDataLogPage = formDataLogService.listAllFormDataLogByRecordIds(recordIds, fields);
        populateFormDataRecordLogDetails(formDataLogsPage, subRecordLogList, mapSubRecordLog, formDataLogPage, fieldMapByFormId, simpleEmployee);
        return formDataLogsPage;
    }

    /**
     * @param formDataId           表单数据id
     * @param fields               自定义字段或者其它已采集字段
     * @param simpleEmployee       人员对象
     * @param formDataLogsPage     表单数据日志记录分页对象
     * @param refIdFlag            是否根据refID过滤
     * @return
     */
    private Page<FormDataRecordLog> getFormDataRecordLogPage(Long formDataId, List<Long> fields, SimpleEmployee simpleEmployee, Page<FormDataRecordLog> formDataLogsPage, boolean refIdFlag) {
        if (CollectionUtils.isEmpty(formDataLogsPage.getRecords())) {
            if (refIdFlag) {
                formDataLogPackingFormField(formDataLogsPage, formDataId, simpleEmployee);
                return formDataLogsPage;
            }
            Page<FormDataRecordLog> formDataLogList = getFormDataLogList(formDataId, fields, simpleEmployee, formDataLogsPage);
            formDataLogPackingFormField(formDataLogList, formDataId, simpleEmployee);
            return formDataLogList;
        }
        return null;
    }

    /**
     * @param formDataLogsPage      表单数据日志记录分页对象
     * @param subRecordLogList      明细表日志记录
     * @param mapSubRecordLog       明细表日志记录
     * @param formDataLogPage       主记录日志记录
     * @param fieldMapByFormId      表单对象，封装字段名
     * @param simpleEmployee        人员对象
     */
    private void populateFormDataRecordLogDetails(Page<FormDataRecordLog> formDataLogsPage, List<FormDataSubRecordLog> subRecordLogList, Map<Long, List<FormDataSubRecordLogDto>> mapSubRecordLog, List<FormDataLog> formDataLogPage, Map<Long, FormField> fieldMapByFormId, SimpleEmployee simpleEmployee) {
        List<Long> operatorIds = FormUtils.listObjToList(formDataLogsPage.getRecords(), Long.class, item -> item.getOperatorId());
        // External operators of field logs are added to the lookup, so a record whose own operator
        // id is missing can still show one.
        List<Long> externalOperators = FormUtils.listObjToList(formDataLogPage, Long.class, item -> item.getExternalOperator() == null ? null : item.getExternalOperator().getId());
        if (!externalOperators.isEmpty()) {
            operatorIds.addAll(externalOperators);
        }
        List<HrmEmployeeComInfo> cacheList = hrmComInfoCacheHandler.getCacheList(HrmEmployeeComInfo.class, operatorIds);
        Map<Long, HrmEmployeeComInfo> simpleEmployeeMap = FormUtils.listObjToMapKey(cacheList, Long.class, item -> item.getId());
        Map<Long, String> targetId2Original = FormUtils.listObjToMapKey(cacheList, Long.class, item -> item.getId(), item -> item.getUsername());
        // Maps employee id to the tenant's translated user name; read when setting the operator's
        // name below.
        Map<Long, String> covertEmployeeMap = HrmI18nUtil.batchCovertEmployee(targetId2Original, simpleEmployee.getTenantKey());
        Map<Long, List<FormDataLog>> formDataMapList = formDataLogPage.stream().collect(Collectors.groupingBy(FormDataLog::getRecordId));
        for (FormDataRecordLog formDataRecordLog : formDataLogsPage.getRecords()) {
            Long recordLogId = formDataRecordLog.getId();
            List<FormDataLog> formDataLogList = formDataMapList.get(recordLogId);
            if (!CollectionUtils.isEmpty(formDataLogList)) {
                // The record's sources come from its first field log.
                formDataRecordLog.setSources(formDataLogList.get(0).getSources());
                // 如果存在明细表日志，需要过滤掉主表中明细日志
                if (!CollectionUtils.isEmpty(subRecordLogList)) {
                    // The predicate matches field logs tied to a sub form (sub form id set). It
                    // runs only when detail-table logs exist, because those changes are then shown
                    // through the sub record logs.
                    FormUtils.listFilter(formDataLogList, Boolean.TRUE, (item, flag) ->
                            ((FormDataLog) item).getSubForm() != null && ((FormDataLog) item).getSubForm().getId() != null);
                }
                formDataRecordLog.setFormDataLogs(formDataLogList);
            }
            List<FormDataSubRecordLogDto> subRecordLogDtoList = mapSubRecordLog.get(recordLogId);
            if (!CollectionUtils.isEmpty(subRecordLogDtoList)) {
                formDataRecordLog.setSubRecordLogs(subRecordLogDtoList);
            }
            /**
             * 赋值 formFieldName
             */
            List<FormDataLog> formDataLogs = formDataRecordLog.getFormDataLogs();
            // `formDataLogs` is null for a record that had no field logs; it is passed on as is.
            formDataLogService.processMainRecordLogs(formDataLogs, fieldMapByFormId);
            List<FormDataSubRecordLogDto> subRecordLogs = formDataRecordLog.getSubRecordLogs();
            processRecordLogs(subRecordLogs, fieldMapByFormId);
            /**
             * 赋值创建人信息
             */
            Long operatorId = formDataRecordLog.getOperatorId();
            // Uses the operator id's cache entry. If the id is null or not cached, it falls back
            // to the external operator of the record's first field log, and otherwise gives null.
            HrmEmployeeComInfo operator = Optional.ofNullable(operatorId).map(simpleEmployeeMap::get).orElseGet(() -> {
                if (!CollectionUtils.isEmpty(formDataLogList) && formDataLogList.get(0).getExternalOperator() != null) {
                    return simpleEmployeeMap.get(formDataLogList.get(0).getExternalOperator().getId());
                }
                return null;
            });
            if (operator != null) {
                String userName = covertEmployeeMap.get(operator.getId());
                // Replaces the cached name with the translated one; an id with no translation gets
                // a null name.
                operator.setUsername(userName);
                formDataRecordLog.setSimpleEmployee(hrmEmployeeTransProcessor.transToSimpleWithNoBuild(operator));
            }
        }
    }


    /**
     * 表单数据修改日志封装字段名
     *
     * @param formDataLogsPage    表单数据日志分页对象
     * @param formDataId        表单数据id
     * @param employee            员工对象
     */
    private void formDataLogPackingFormField(Page<FormDataRecordLog> formDataLogsPage, Long formDataId, SimpleEmployee employee) {
        FormData formData = formDataService.getById(formDataId, employee);
        if (formData == null) {
            return;
        }
        if (formDataLogsPage.getRecords().isEmpty()) {
            return;
        }
        List<FormDataRecordLog> records = formDataLogsPage.getRecords();
        // Any exception while loading fields or titles, such as a form data without a form, is
        // logged and swallowed. The page is then returned with whatever titles were already set.
        try {
            // 获取表单字段
            Long formId = formData.getForm().getId();
            Map<Long, FormField> fieldMapByFormId = formFieldService.getFieldMapByFormId(formId, employee);
            records.forEach(formDataRecordLog -> {
                List<FormDataLog> formDataLogs = formDataRecordLog.getFormDataLogs();
                /**
                 * 主记录日志带出字段名字
                 */
                formDataLogService.processMainRecordLogs(formDataLogs, fieldMapByFormId);
                /**
                 * map构建 formField
                 * k 为字段id ，v 为 formField对象
                 * 遍历 subRecordLogs
                 */
                List<FormDataSubRecordLogDto> subRecordLogs = formDataRecordLog.getSubRecordLogs();
                processRecordLogs(subRecordLogs, fieldMapByFormId);
            });
        } catch (Exception e) {
            logger.error("获取表单修改日志字段名称异常 {}", e.getMessage(), e);
        }
    }

    /**
     * Walks each sub record DTO, its sub form logs and their field values, and sets each value's
     * field name to the matching field's title. DTOs or logs with a null list are skipped, and
     * values whose field id is unknown keep their current name.
     */
    private void processRecordLogs(List<FormDataSubRecordLogDto> subRecordLogs, Map<Long, FormField> fieldMapByFormId) {
        if (CollectionUtils.isEmpty(subRecordLogs) || fieldMapByFormId == null) {
            return;
        }
        subRecordLogs.stream()
                .filter(formDataSubRecordLogDto -> formDataSubRecordLogDto.getSubFormDataLogs() != null)
                .flatMap(formDataSubRecordLogDto -> formDataSubRecordLogDto.getSubFormDataLogs().stream())
                .filter(subFormDataLog -> subFormDataLog.getFormDataList() != null)
                .flatMap(subFormDataLog -> subFormDataLog.getFormDataList().stream())
                .forEach(subData -> {
                    Long fieldId = subData.getFieldId();
                    FormField formField = fieldMapByFormId.get(fieldId);
                    if (formField != null) {
                        subData.setFieldName(formField.getTitle());
                    }
                });
    }

    /**
     * Replaces each record's stored description with the localized label of the matching
     * `OperationType`, using the description as the default. Blank or unknown values are left
     * unchanged. An exception on one record is logged, and the loop goes on to the next.
     */
    private void getHtmlLabelNameForOperationType(Page<FormDataRecordLog> formDataLogsPage) {
        List<FormDataRecordLog> records = formDataLogsPage.getRecords();
        for (FormDataRecordLog formDataRecordLog : records) {
            String operationType = formDataRecordLog.getOperationType();
            try {
                if (!StringUtils.isBlank(operationType)) {
                    OperationType anEnum = OperationType.getOperationType(operationType);
                    if (Objects.nonNull(anEnum)) {
                        //设置国际化的操作类型
                        formDataRecordLog.setOperationType(SystemEnv.getHtmlLabelName(anEnum.getLabelId(), anEnum.getDescription()));
                    }
                }
            } catch (Exception e) {
                logger.error("分组日志查询操作国际化异常", e);
            }
        }
    }

    /**
     * Used when no record logs exist. It loads the form data's field logs directly and wraps all
     * of them in one synthetic record with no id, operator or time, so the total becomes 1. With
     * no field logs the page is returned unchanged and empty.
     */
    private Page<FormDataRecordLog> getFormDataLogList(Long formDataId, List<Long> fields, SimpleEmployee simpleEmployee, Page<FormDataRecordLog> formDataLogsPage) {
        com.zalmevel.teams.core.orm.mybatis.Page<FormDataLog> oldFormDataLogsPage = new com.zalmevel.teams.core.orm.mybatis.Page<>();
        List<FormDataLog> formDataLogList = formDataLogService.getByFormDataId(formDataId, oldFormDataLogsPage, fields, simpleEmployee);
        if (!CollectionUtils.isEmpty(formDataLogList)) {
            List<FormDataRecordLog> formDataRecordLogs = new ArrayList<>();
            FormDataRecordLog formDataRecordLog = new FormDataRecordLog();
            formDataRecordLog.setFormDataLogs(formDataLogList);
            formDataRecordLog.setSources(formDataLogList.get(0).getSources());
            formDataRecordLogs.add(formDataRecordLog);
            /**
             * 重新赋值给分页对象。
             */
            formDataLogsPage.setTotal(formDataRecordLogs.size());
            formDataLogsPage.setRecords(formDataRecordLogs);
        }
        return formDataLogsPage;
    }


    /**
     * Returns record id mapped to one DTO per sub form that kept at least one entry. A record
     * whose rows were all filtered out still gets an entry, with an empty list. Example: record 7,
     * sub form 3, and fields=[a]. An ADD row with a and b becomes one ADD entry with a. An update
     * of a and c becomes an UPDATE entry with the old a and an UPDATE_NEW entry with the new a.
     * Result: {7: [one DTO with 3 entries]}.
     */
    public Map<Long, List<FormDataSubRecordLogDto>> assembleSubRecordLogDtoList(List<FormDataSubRecordLog> subRecordLogList, List<Long> fields, boolean allField, Map<Long, FormField> fieldMapByFormIdMap) {
        Map<Long, List<FormDataSubRecordLogDto>> recordMapSubRecordLogDto = new HashMap<>();
        // `Collectors.groupingBy` rejects null keys, so each sub record log needs a record id, and
        // below a sub form id.
        Map<Long, List<FormDataSubRecordLog>> mapSubRecordLog = subRecordLogList.stream().collect(Collectors.groupingBy(FormDataSubRecordLog::getRecordId));
        if (!mapSubRecordLog.isEmpty()) {
            List<FormField> formFields = fieldMapByFormIdMap == null ? new ArrayList<>() : new ArrayList<>(fieldMapByFormIdMap.values());
            // Groups the form's fields by sub form id, so each DTO can carry its sub form's field
            // list and title.
            Map<Long, List<FormField>> formFieldMap = FormUtils.listObjToMapGroup(formFields, Long.class, item -> item.getSubForm() != null ? item.getSubForm().getId() : null);
            for (Map.Entry<Long, List<FormDataSubRecordLog>> entry : mapSubRecordLog.entrySet()) {
                Long recordId = entry.getKey();
                List<FormDataSubRecordLog> value = entry.getValue();
                List<FormDataSubRecordLogDto> subRecordLogDtoList = new ArrayList<>();
                Map<Long, List<FormDataSubRecordLog>> subFormSubRecord = value.stream().collect(Collectors.groupingBy(FormDataSubRecordLog::getSubFormId));
                for (Map.Entry<Long, List<FormDataSubRecordLog>> subEntry : subFormSubRecord.entrySet()) {
                    Long subFormId = subEntry.getKey();
                    List<FormDataSubRecordLog> subRecordLog = subEntry.getValue();
                    List<SubFormDataLog> subFormDataLogList = new ArrayList<>();
                    for (FormDataSubRecordLog formDataSubRecordLog : subRecordLog) {
                        // Adds are read from the new details, deletes from the old details, and
                        // every other type from both. A null operation type throws here.
                        if (formDataSubRecordLog.getOperationType().equals(SubOperationType.ADD)) {
                            /**
                             * 新增
                             */
                            String newDetails = formDataSubRecordLog.getNewDetails();
                            List<SubFormDataLog.FormData> inventoryDtoList = compatibleRichEditor(newDetails);
                            // Without `allField`, only values whose field id is in `fields` are
                            // kept. The caller gets here with a non-empty `fields` unless
                            // `allField` is set.
                            if (inventoryDtoList != null && !allField) {
                                inventoryDtoList.removeIf(inventoryDto -> !fields.contains(inventoryDto.getFieldId()));
                            }
                            // A row with no values left adds no entry.
                            if (!CollectionUtils.isEmpty(inventoryDtoList)) {
                                buildSubRecordLogDtoList(formDataSubRecordLog, subFormDataLogList, formDataSubRecordLog.getOperationType(), inventoryDtoList);
                            }
                        } else if (formDataSubRecordLog.getOperationType().equals(SubOperationType.DELETE)) {
                            /**
                             * 删除
                             */
                            String newDetails = formDataSubRecordLog.getDetails();
                            List<SubFormDataLog.FormData> inventoryDtoList = compatibleRichEditor(newDetails);
                            if (inventoryDtoList != null && !allField) {
                                inventoryDtoList.removeIf(inventoryDto -> !fields.contains(inventoryDto.getFieldId()));
                            }
                            if (!CollectionUtils.isEmpty(inventoryDtoList)) {
                                buildSubRecordLogDtoList(formDataSubRecordLog, subFormDataLogList, formDataSubRecordLog.getOperationType(), inventoryDtoList);
                            }
                        } else {
                            /**
                             * 更新
                             */
                            String details = formDataSubRecordLog.getDetails();
                            String newDetails = formDataSubRecordLog.getNewDetails();
                            List<SubFormDataLog.FormData> oldFormData = compatibleRichEditor(details);
                            if (oldFormData != null && !allField) {
                                oldFormData.removeIf(inventoryDto -> !fields.contains(inventoryDto.getFieldId()));
                            }
                            List<SubFormDataLog.FormData> newFormData = compatibleRichEditor(newDetails);
                            if (newFormData != null && !allField) {
                                newFormData.removeIf(inventoryDto -> !fields.contains(inventoryDto.getFieldId()));
                            }
                            if (!CollectionUtils.isEmpty(oldFormData)) {
                                // Old values go first as UPDATE and new values second as
                                // UPDATE_NEW, so the pair reads before-then-after.
                                buildSubRecordLogDtoList(formDataSubRecordLog, subFormDataLogList, SubOperationType.UPDATE, oldFormData);
                            }
                            if (!CollectionUtils.isEmpty(newFormData)) {
                                buildSubRecordLogDtoList(formDataSubRecordLog, subFormDataLogList, SubOperationType.UPDATE_NEW, newFormData);
                            }
                        }
                    }
                    // Sub forms with no entries left get no DTO.
                    if (!CollectionUtils.isEmpty(subFormDataLogList)) {
                        FormDataSubRecordLogDto subRecordLogDto = new FormDataSubRecordLogDto();
                        subRecordLogDto.setSubFormDataLogs(subFormDataLogList);
                        subRecordLogDto.setRecordId(recordId);
                        List<FormField> fieldList = formFieldMap.get(subFormId);
                        if (fieldList != null) {
                            // Title and description come from the sub form of the group's first
                            // field. When the form has no fields for this sub form id, the DTO has
                            // no title and no field list.
                            Iterator iterator = fieldList.iterator();
                            if (iterator.hasNext()) {
                                FormField formField = (FormField) iterator.next();
                                subRecordLogDto.setDescribe(formField.getSubForm().getDescribe());
                                subRecordLogDto.setTitle(formField.getSubForm().getTitle());
                            }
                            subRecordLogDto.setSubFormFields(fieldList);
                        }
                        subRecordLogDtoList.add(subRecordLogDto);
                    }
                }
                recordMapSubRecordLogDto.put(recordId, subRecordLogDtoList);
            }
        }
        return recordMapSubRecordLogDto;
    }

    /**
     * @param s      json串
     * @return
     */
    private static String formatErrorJson(String s) {
        char[] temp = s.toCharArray();
        int n = temp.length;
        for (int i = 0; i < n; i++) {
            if (temp[i] == ':' && temp[i + 1] == 34) {
                for (int j = i + 2; j < n; j++) {
                    if (temp[j] == 34) {
                        if (temp[j + 1] != 44 && temp[j + 1] != 125) {
                            temp[j] = '”';
                        } else if (temp[j + 1] == 44 || temp[j + 1] == 125) {
                            break;
                        }
                    }
                }
            }
        }
        return new String(temp);
    }

    /**
     * Repairs stray quotes, unescapes JavaScript escape sequences, then parses a JSON array of
     * field values. Any exception, including from null input or from the quote scan, is logged and
     * gives an empty list, so callers drop that row.
     */
    @Override
    public List<SubFormDataLog.FormData> compatibleRichEditor(String newDetails) {
        try {
            String s = formatErrorJson(newDetails);
            s = StringEscapeUtils.unescapeJavaScript(s);
            return JSONObject.parseArray(s, SubFormDataLog.FormData.class);
        } catch (Exception e) {
            logger.error("明细表日志转化分组异常{}", e.getMessage());
            // 解析失败时返回空列表
            return new ArrayList<>();
        }
    }


    /**
     * Appends one entry per call. The row id field gets the log's sub form id.
     */
    private void buildSubRecordLogDtoList(FormDataSubRecordLog formDataSubRecordLog, List<SubFormDataLog> subRecordLogDtoList, SubOperationType operationType, List<SubFormDataLog.FormData> formDataList) {
        SubFormDataLog subRecordLogDto = new SubFormDataLog();
        subRecordLogDto.setFormDataList(formDataList);
        subRecordLogDto.setOperationType(operationType);
        subRecordLogDto.setOperationType(operationType);
        subRecordLogDto.setRowId(formDataSubRecordLog.getSubFormId());
        subRecordLogDtoList.add(subRecordLogDto);
    }


    /**
     * Loads every field log of the form data, copies each to a DTO, and keeps only those whose
     * record log exists and matches `refId` when one is given. Device and raw, not localized,
     * operation type are taken from the record log. Output order follows the field logs, not the
     * `ID` ordering of the record query.
     */
    @Override
    public List<FormDataLogDto> listByFormDataId(Long formDataId, String refId, ModuleSource module, SimpleEmployee simpleEmployee) {
        List<FormDataLogDto> listFormDataLogVo = new ArrayList<>();
        List<Long> formDataIds = new ArrayList<>();
        formDataIds.add(formDataId);
        List<FormDataLog> formDataLogList = formDataLogService.getByFormDataIds(formDataIds, null, null, simpleEmployee);
        List<Long> recordIds = FormUtils.listObjToList(formDataLogList, Long.class, item -> item.getRecordId());
        // With no field logs there are no record ids to look up, so the result is empty.
        if (CollectionUtils.isEmpty(recordIds)) {
            return listFormDataLogVo;
        }
        boolean refIdFlag = StringUtils.isNotBlank(refId);
        List<FormDataLogDto> listFormDataLogDto = formDataLogList.stream().map(formDataLog -> {
            FormDataLogDto formDataLogDto = new FormDataLogDto();
            BeanUtils.copyProperties(formDataLog, formDataLogDto);
            return formDataLogDto;
        }).collect(Collectors.toList());
        List<FormDataRecordLog> formDataRecordLogs = this.list(new QueryWrapper<FormDataRecordLog>().select().in("ID", recordIds).eq(refIdFlag, "REF_ID", refId).orderByAsc("ID"));
        if (formDataRecordLogs != null) {
            Map<Long, FormDataRecordLog> formDataRecordLogsMap = formDataRecordLogs.stream().collect(Collectors.toMap(FormDataRecordLog::getId, formDataRecordLog -> formDataRecordLog));
            listFormDataLogDto.forEach(formDataLogDto -> {
                FormDataRecordLog formDataRecordLog = formDataRecordLogsMap.get(formDataLogDto.getRecordId());
                // Field logs whose record is missing or has another ref id are left out.
                if (formDataRecordLog != null) {
                    formDataLogDto.setDevice(formDataRecordLog.getDevice());
                    formDataLogDto.setOperationType(formDataRecordLog.getOperationType());
                    listFormDataLogVo.add(formDataLogDto);
                }
            });
        }
        return listFormDataLogVo;
    }

    /**
     * Delegates straight to the DAO query, unlike the other reads, which use the inherited `page`
     * and `list` helpers.
     */
    @Override
    public List<Long> listFormDataLogRefIds(Long formDataId, List<Long> fieldIds, SimpleEmployee employee) {
        return this.formDataRecordLogDao.listFormDataLogRefIds(formDataId, fieldIds, employee);
    }

}

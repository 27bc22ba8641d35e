package com.zalmevel.common.form.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.data.serial.FormDataSerialService;
import com.zalmevel.common.form.dto.data.serial.SerialNumberBatchOperateDto;
import com.zalmevel.common.form.fieldmanage.encrypt.FormFieldEncryptService;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.physical.entity.FormDataPhysical;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.cache.redis.RedisCacheManager;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service that reads and batch-saves form data, choosing per form between physical-table
 * storage and the DAO-backed detail storage.
 */
@Service
@AopClass
public class FormDataServiceImpl implements FormDataService {
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private FormDataDao formDataDao;

    @Autowired
    private FormDataDetailService formDataDetailService;

    @Autowired
    private FormTableDataService formTableDataService;

    @Autowired
    private FormDataLogService formDataLogService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormLayoutVersionService formLayoutService;

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormFieldEncryptService formFieldEncryptService;

    @Autowired
    private FormCommonService formCommonService;

    @Autowired
    private FormDataImportAPIService formDataImportApiService;

    @Resource
    private FormDataSerialService formDataSerialService;

    @Autowired
    private RedisCacheManager redisCacheManager;

    /**
     * 根据提交人查询表单数据，必要时解密数据名称
     */
    @Override
    public List<FormData> queryAllSubmitorDatasNew(Long formId, Long snapshotFormId, List<Long> needEmployeeIds, Long startFieldId, Long endFieldId, String startTime,
        String endTime, SimpleEmployee currentUser) {
        List<FormData> result;
        Map<String, Object> param = new HashMap<>(1);
        param.put("formId", formId);
        if (formTableDynamicService.isPhysicalTable(param, currentUser)) {
            result = formTableDataService.queryAllSubmitorDatasNew(formId, snapshotFormId, needEmployeeIds, startFieldId, endFieldId, startTime, endTime, currentUser);
        } else {
            result =
                formDataDao.queryAllSubmitorDatasNew(formId, snapshotFormId, needEmployeeIds, startFieldId, endFieldId, startTime, endTime, currentUser.getTenantKey(),
                    currentUser.getId());
        }
        // With no snapshot form id, or an id of 1, names are returned exactly as stored and
        // nothing is decrypted.
        if (snapshotFormId == null || snapshotFormId == 1L) {
            return result;
        }
        result.forEach(formData -> {
            // Rows without a name are skipped rather than passed to decrypt.
            if (formData.getName()==null){
                return;
            }
            String decryptValue = formFieldEncryptService.decrypt(snapshotFormId, formData.getName(), currentUser);
            // An empty decrypt result keeps the stored name, so a failed decryption never blanks
            // the name.
            if (StringUtils.isNotEmpty(decryptValue)) {
                formData.setName(decryptValue);
            }
        });
        return result;
    }

    /**
     * 根据员工组件查询表单数据，必要时解密数据名称
     */
    @Override
    public List<FormData> queryEmployeeComponentDatasNew(Long formId, Long detailFieldId, Long snapshotFormId, List<Long> needEmployeeIds, Long startFieldId,
        Long endFieldId, String startTime, String endTime, SimpleEmployee currentUser) {
        List<FormData> result;
        Map<String, Object> param = new HashMap<>(1);
        param.put("formId", formId);
        if (formTableDynamicService.isPhysicalTable(param, currentUser)) {
            result =
                formTableDataService.queryEmployeeComponentDatasNew(formId, detailFieldId, snapshotFormId, needEmployeeIds, startFieldId, endFieldId, startTime, endTime,
                    currentUser);
        } else {
            result = formDataDao.queryEmployeeComponentDatasNew(formId, detailFieldId, snapshotFormId, needEmployeeIds, startFieldId, endFieldId, startTime, endTime,
                    currentUser.getTenantKey(), currentUser.getId());
        }
        // Same rule as the submitter query: no decryption for a null snapshot id or an id of 1.
        if (snapshotFormId == null || snapshotFormId == 1L) {
            return result;
        }
        result.forEach(formData -> {
            if (formData.getName()==null){
                return;
            }
            String decryptValue = formFieldEncryptService.decrypt(snapshotFormId, formData.getName(), currentUser);
            if (StringUtils.isNotEmpty(decryptValue)) {
                formData.setName(decryptValue);
            }
        });
        return result;
    }

    /**
     * 批量保存表单数据
     */
    @Transactional
    @Override
    public List<FormData> batchSaveFormDatas(List<FormData> list, boolean isEmployeeField, boolean needAlarm, SimpleEmployee currentUser) {
        logger.info("===========================进入batchSaveFormDatas方法======================");
        long startTimeStamp = System.currentTimeMillis();
        // A null or empty list returns unchanged (null stays null) and touches no storage or lock.
        if (list != null && list.size() > 0) {
            logger.info(" batchSaveFormDatas param{}", JSON.toJSONString(list));
            // Form id, client and layout version all come from the first item, so every item in
            // one call must belong to the same form.
            final Long formId = list.get(0).getForm().getId();
            String client = list.get(0).getClient();
            try{
                // 是否物理表存储
                boolean isPhysicalTable = formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1) {
                    private static final long serialVersionUID = -7990831370261991475L;

                    {
                        put("formId", formId);
                    }
                }, currentUser);
                List<FormData> insertFormDatas = new ArrayList<>();
                List<FormData> updateFormDatas = new ArrayList<>();
                List<FormData> insertFormDatasLog = new ArrayList<>();
                List<FormData> updateFormDatasLog = new ArrayList<>();
                FormDataImportEntity obbject = new FormDataImportEntity();
                obbject.setMonitor(needAlarm);
                obbject.setRelateField(isEmployeeField);
                // The list returned by the relate and monitor step replaces the input; all later
                // steps and the return value use it.
                list = formDataImportApiService.executeRelateAndMonitor(list, obbject, currentUser);
                FormContextParam formContext = FormContext.get(formId);
                // The field map cached in the form context is used when non-empty; otherwise it is
                // loaded for this form.
                Map<Long, FormField> fielMap = formContext.getFieldMap() != null && formContext.getFieldMap().size() > 0 ? formContext.getFieldMap() : formFieldService.getFieldMapByFormId(formId, currentUser);
                Long versionId = list.get(0).getFormLayout().getId();
                // Copied into a new map, so adding or removing keys here never changes the map
                // held by the form context.
                Map<String, JSONObject> lfdatailMap =
                    new HashMap<>(formContext.getFieldConfigMap() != null && formContext.getFieldConfigMap().size() > 0 ? formContext.getFieldConfigMap() : formLayoutService.buildFieldConfigMapJSONObject(formId, versionId, false, currentUser));
                boolean isEncryptBase = formFieldEncryptService.checkEncryptBaseSetting(currentUser.getTenantKey());
                List<FormField> encryFields = new ArrayList<>();
                if (isEncryptBase) {
                    encryFields = formFieldEncryptService.getEncryptFields(fielMap);
                }
                for (FormData formData : list) {
                    List<FormDataDetail> dataDetails = formData.getDataDetails();
                    // Items with no details skip validation, file handling and encryption, and are
                    // only sorted by whether they have an id.
                    if (CollectionUtils.isEmpty(dataDetails)) {
                        // A null id means insert; any id means update until the existence check
                        // below proves otherwise.
                        if (formData.getId() == null) {
                            insertFormDatas.add(formData);
                            insertFormDatasLog.add(formData);
                        } else {
                            updateFormDatas.add(formData);
                            updateFormDatasLog.add(formData);
                        }
                        continue;
                    }
                    // Only the import client validates against the layout field configuration and
                    // the field map.
                    if ("import".equalsIgnoreCase(client)){
                        formDataDetailService.checkFormDataDetail(formData, lfdatailMap, fielMap, currentUser);
                    }else {
                        formDataDetailService.checkFormDataDetail(formData, null, currentUser);
                    }

                    formCommonService.processFileObj(formData, currentUser);
                    // 加密处理
                    if (isEncryptBase) {
                        // The encrypt result goes to the save lists, while the log lists keep the
                        // object passed in, so logs are built from the pre-encryption data.
                        FormData encryptFormData = formFieldEncryptService.encrypt(formData, encryFields, currentUser);
                        if (formData.getId() == null) {
                            insertFormDatas.add(encryptFormData);
                            insertFormDatasLog.add(formData);
                        } else {
                            updateFormDatas.add(encryptFormData);
                            updateFormDatasLog.add(formData);
                        }
                    } else {
                        if (formData.getId() == null) {
                            insertFormDatas.add(formData);
                            insertFormDatasLog.add(formData);
                        } else {
                            updateFormDatas.add(formData);
                            updateFormDatasLog.add(formData);
                        }
                    }
                }
                // 待修改的数据若在库中不存在，则改为新增
                if (updateFormDatas.size() > 0) {
                    Set<Long> updateFormDataIds = new HashSet<>();
                    for (FormData formData : updateFormDatas) {
                        updateFormDataIds.add(formData.getId());
                    }
                    List<FormData> anyFormData = getFormDatasByIds(updateFormDataIds, currentUser);
                    if (CollectionUtils.isEmpty(anyFormData)) {
                        insertFormDatas.addAll(updateFormDatas);
                        insertFormDatasLog.addAll(updateFormDatasLog);
                        updateFormDatas.clear();
                        updateFormDatasLog.clear();
                    } else {
                        // Only ids actually returned from the database stay as updates; each other
                        // item moves to insert along with its log entries.
                        List<Long> dbExit = new ArrayList<>();
                        for (FormData formData : anyFormData) {
                            dbExit.add(formData.getId());
                        }
                        Iterator<FormData> iterator = updateFormDatas.iterator();
                        while (iterator.hasNext()) {
                            FormData next = iterator.next();
                            if (dbExit.contains(next.getId())){
                                continue;
                            }
                            // Log entries are matched by id, so if several items share an id, all
                            // of them move to the insert log together.
                            List<FormData> any = updateFormDatasLog.stream().filter(item -> item.getId().equals(next.getId())).collect(Collectors.toList());
                            insertFormDatas.add(next);
                            insertFormDatasLog.addAll(any);
                            updateFormDatasLog.removeAll(any);
                            iterator.remove();
                        }
                    }
                }
                // 插入新数据
                if (insertFormDatas.size() > 0) {
                    // Inserts run before updates, and both run before any detail rows are written.
                    batchCreate(list.get(0).getForm().getId(), insertFormDatas, currentUser);
                }
                List<FormDataDetail> oldData = new ArrayList<>();
                if (updateFormDatas.size() > 0) {
                    batchUpdate(list.get(0).getForm().getId(), updateFormDatas, currentUser);
                    // 查询旧明细，用于记录日志
                    List<Long> updateDataIds = new ArrayList<>();
                    for (FormData formData : updateFormDatas) {
                        updateDataIds.add(formData.getId());
                    }
                    // The context flag is turned off only while the old details are read and is
                    // then put back to its earlier value.
                    Boolean needNewName = FormContext.get(formId).getNeedNewName();
                    FormContext.get(formId).setNeedNewName(false);
                    // Old details must be read before the delete below, because they are the
                    // "before" values for the update log.
                    oldData.addAll(formDataDetailService.getByFormDataIdsAndField(new HashSet<>(updateDataIds), null, currentUser));
                    FormContext.get(formId).setNeedNewName(needNewName);
                    // 删除旧明细，之后保存新明细
                    formDataDetailService.deleteDetailByDataIds(updateDataIds, currentUser);
                }
                // Physical storage splits on the details of the whole list, not on the insert and
                // update lists: rows with details go through the column mapping, and rows without
                // details are saved as empty rows.
                if (isPhysicalTable) {
                    List<FormData> valids = new ArrayList<>();
                    List<FormData> empty = new ArrayList<>();
                    for (FormData formData : list) {
                        if (CollectionUtils.isEmpty(formData.getDataDetails())) {
                            empty.add(formData);
                        } else {
                            valids.add(formData);
                        }
                    }
                    if (valids.size() > 0) {
                        Set<Long> fieldIds = new HashSet<>();
                        for (FormData formData : valids) {
                            List<FormDataDetail> details = formData.getDataDetails();
                            for (FormDataDetail detail : details) {
                                fieldIds.add(detail.getFormField().getId());
                            }
                        }
                        Map<String, Object> fieldParams = new HashMap<>(16);
                        Map<Long, FormTableField> fieldIdList = formCommonService.getFieldIds(null, new ArrayList<>(fieldIds), currentUser);
                        // If no physical columns map to the submitted fields, this returns an
                        // empty list. Serial numbering, logging and cache removal are then
                        // skipped, and only the finally block runs.
                        if (fieldIdList == null || fieldIdList.size() == 0) {
                            return new ArrayList<>();
                        }
                        fieldParams.put("fieldIds", fieldIdList);
                        List<FormDataPhysical> formDataPhysicals = new ArrayList<>();
                        valids.forEach(m -> {
                            FormDataPhysical data = formCommonService.formDataToFormTableData(m, false, currentUser, fieldParams, true);
                            formDataPhysicals.add(data);
                        });
                        formTableDataService.batchSaveRowsDataInPhysicalTable(formDataPhysicals, currentUser);
                    }
                    if (empty.size() > 0) {
                        formTableDataService.batchSaveNullDataInPhysicalTable(empty, currentUser);
                    }
                } else {
                    // Non-physical storage hands the whole list over, including items without
                    // details.
                    formDataDetailService.saveFormDatasDetails(list, currentUser);
                }
                // Serial numbers are handled only when the form has SerialNumber fields, and only
                // after data and details are saved.
                List<FormField> fields = formFieldService.queryFieldsByComponentKeys(formId, new ArrayList<String>(1) {
                    private static final long serialVersionUID = -5875145208933337827L;
                    {
                        add(ComponentType.SerialNumber.name());
                    }
                }, currentUser);
                if (CollectionUtils.isNotEmpty(fields)) {
                    if (insertFormDatas.size() > 0) {
                        // Elapsed time here is measured from method entry, so it covers all saving
                        // done before numbering.
                        logger.info("进入编号批量新增方法，耗时=============={}", System.currentTimeMillis() - startTimeStamp);
                        SerialNumberBatchOperateDto paramDto = new SerialNumberBatchOperateDto();
                        paramDto.setInsert(true);
                        paramDto.setFormDataList(insertFormDatas);
                        paramDto.setPhysicalTable(isPhysicalTable);
                        paramDto.setLayoutDetailMap(lfdatailMap);
                        paramDto.setFormId(formId);
                        logger.info("进入编号批量新增方法，入参为========{}", JSON.toJSONString(paramDto));
                        long temp = System.currentTimeMillis();
                        // Inserted and updated rows are numbered in separate calls, with the
                        // insert flag set to true or false.
                        formDataSerialService.batchOperateSerialNumber(paramDto, currentUser);
                        logger.info("编号批量新增方法执行完毕，耗时为======{},数据条数为{}", System.currentTimeMillis() - temp, insertFormDatas.size());
                    }
                    if (updateFormDatas.size() > 0) {
                        logger.info("进入编号批量修改方法，耗时=============={}", System.currentTimeMillis() - startTimeStamp);
                        SerialNumberBatchOperateDto paramDto = new SerialNumberBatchOperateDto();
                        paramDto.setInsert(false);
                        paramDto.setFormDataList(updateFormDatas);
                        paramDto.setPhysicalTable(isPhysicalTable);
                        paramDto.setLayoutDetailMap(lfdatailMap);
                        paramDto.setFormId(formId);
                        logger.info("进入编号批量修改方法，入参为========{}", JSON.toJSONString(paramDto));
                        long temp = System.currentTimeMillis();
                        formDataSerialService.batchOperateSerialNumber(paramDto, currentUser);
                        logger.info("编号批量修改方法执行完毕，耗时为======{},数据条数为{}", System.currentTimeMillis() - temp, updateFormDatas.size());
                    }

                }
                // Update logs are sent only when old details were found, and they pair each new
                // item with its old details grouped under a Long key.
                if (oldData.size() > 0 && CollectionUtils.isNotEmpty(updateFormDatasLog)) {
                    Map<Long, List<FormDataDetail>> oldDataMap = FormUtils.listObjToLinkedMapGroup(oldData, Long.class, item -> _lambda$batchSaveFormDatas$67((FormDataDetail) item));
                    formDataLogService.sendFormDataLogMessage(OperationType.BATCH_SAVE, updateFormDatasLog, oldDataMap, null, null, currentUser);
                }
                if (CollectionUtils.isNotEmpty(insertFormDatasLog)) {
                    // Insert logs carry no old data.
                    formDataLogService.sendFormDataLogMessage(OperationType.BATCH_SAVE, insertFormDatasLog, null, null, null, currentUser);
                }
                // Removes this form's cached entry under "<formId>:freeform", for example
                // "42:freeform" for form 42.
                redisCacheManager.del(formId + ":freeform");
            }finally {
                // Runs on success, on exception and on the early empty-list return, so this form's
                // serial lock is always cleaned after a non-empty call.
                formDataSerialService.cleanLock(formId);
            }

        }
        return list;
    }

}

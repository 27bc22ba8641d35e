/*
 * Builds per-row change records for sub-form rows when a form's data is saved, and stores them in
 * one batch. The SimpleFormField entry point first puts plain text back into encrypted details
 * using maps carried in the form's custom data. It then groups change logs, current details and
 * previous details by sub-form id. For each changed row it decides between add, update and delete,
 * renders before and after snapshots as strings, and appends a record to one shared list. That
 * list is saved only after every sub-form is processed.
 */
package com.zalmevel.common.form.data.log;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 表单数据变化日志表
 *
 */
@Service
public class FormDataSubRecordLogServiceImpl extends
    ServiceImpl<FormDataSubRecordLogDao, FormDataSubRecordLog>
    implements FormDataSubRecordLogService {

    /**
     * Renders each detail's display content when snapshot strings are built.
     */
    @Autowired
    private FormDataService formDataService;

    /**
     * Serves the read query by form data id.
     */
    @Autowired
    private FormDataSubRecordLogDao formDataSubRecordLogDao;

    @Override
    @Transactional
    public List<FormDataSubRecordLog> assembleFormDataSubRecordLog(FormData formData,
        List<FormDataLog> allFormDataLogs,
        List<FormDataDetail> allOldDataDetails,
        FormDataRecordLog recordLog,
        SimpleEmployee employee) {
        // Passes an empty field map to the deprecated overload, which returns a new empty list
        // without building or saving anything.
        return assembleFormDataSubRecordLog(formData, allFormDataLogs, allOldDataDetails, recordLog, new HashMap<>(),
            employee);
    }

    @Override
    @Transactional
    @Deprecated
    public List<FormDataSubRecordLog> assembleFormDataSubRecordLog(FormData formData,
        List<FormDataLog> allFormDataLogs,
        List<FormDataDetail> allOldDataDetails,
        FormDataRecordLog recordLog,
        Map<Long, FormField> fieldMap,
        SimpleEmployee employee) {
        // Builds and saves nothing; callers receive an empty, modifiable list.
        return new ArrayList<>();
    }

    @Override
    @Transactional
    public List<FormDataSubRecordLog> assembleFormDataSubRecordLogBySimpleFormField(FormData formData,
        List<FormDataLog> allFormDataLogs,
        List<FormDataDetail> allOldDataDetails,
        FormDataRecordLog recordLog,
        Map<Long, SimpleFormField> fieldMap,
        SimpleEmployee employee) {
        // Collects records from every sub-form; buildFormDataSubRecordLogs appends to it and it is
        // saved once at the end.
        List<FormDataSubRecordLog> formDataSubRecordLogs = new ArrayList<>();
        List<FormDataDetail> allDataDetails = formData.getDataDetails();
        // With no change logs no row changed, so nothing is built or saved; because this check
        // runs before the restore step, the details are left untouched in that case.
        if (CollectionUtils.isEmpty(allFormDataLogs)) {
            return formDataSubRecordLogs;
        }

        // 还原密文内容，使返回内容与正文内容保持一致
        Map<String, Object> customDataMap = formData.getCustomDatas();
        if (customDataMap != null && customDataMap.get("oldEncryptValues") != null) {
            // Unchecked cast: the map is expected to use the same keys that reductionValues
            // builds, mapped to plain text.
            Map<String, String> oldEncryptValues = (Map<String, String>)customDataMap.get("oldEncryptValues");
            reductionValues(allOldDataDetails, oldEncryptValues);
        }
        if (customDataMap != null && customDataMap.get("newEncryptValues") != null) {
            Map<String, String> newEncryptValues = (Map<String, String>)customDataMap.get("newEncryptValues");
            reductionValues(allDataDetails, newEncryptValues);
        }

        // Entries without a sub-form id belong to the main form and are dropped; each key is a
        // sub-form id.
        Map<Long, List<FormDataLog>> allFormDataLogsMap = allFormDataLogs.stream()
                .filter(detail -> detail != null && detail.getSubForm() != null && detail.getSubForm().getId() != null)
            .collect(Collectors.groupingBy(formDataLog -> formDataLog.getSubForm().getId()));
        Map<Long, List<FormDataDetail>> allFormDataDetailsMap = allDataDetails.stream()
                .filter(detail -> detail != null && detail.getSubForm() != null && detail.getSubForm().getId() != null)
            .collect(Collectors.groupingBy(formDataLog -> formDataLog.getSubForm().getId()));
        // Old details also need a row id, since they are looked up by row id below.
        Map<Long, List<FormDataDetail>> allOldFormDataDetailsMap = allOldDataDetails.stream()
                .filter(detail -> detail != null && detail.getSubForm() != null && detail.getSubForm().getId() != null)
                .filter(item -> item.getRowId() != null)
            .collect(Collectors.groupingBy(formDataLog -> formDataLog.getSubForm().getId()));
        // Only sub-forms with at least one change log are visited, so sub-forms without logs get
        // no records.
        for (Map.Entry<Long, List<FormDataLog>> formDataLogEntry : allFormDataLogsMap.entrySet()) {
            Long subFormId = formDataLogEntry.getKey();
            List<FormDataLog> formDataLogs = formDataLogEntry.getValue();
            List<FormDataDetail> dataDetails = allFormDataDetailsMap.get(subFormId);
            List<FormDataDetail> oldDataDetails = allOldFormDataDetailsMap.get(subFormId);
            // Previous rows of this sub-form keyed by row id, so a changed row can find its
            // earlier state.
            Map<Long, List<FormDataDetail>> oldFormDataDetailsMap = FormUtils.listObjToMapGroup(oldDataDetails, Long.class,
                obj -> obj.getRowId());

            getFormDataSubRecordLogs(recordLog, formDataSubRecordLogs, oldFormDataDetailsMap, subFormId, formDataLogs,
                dataDetails, fieldMap, employee);
        }
        // All records are inserted together; under @Transactional a runtime failure here rolls
        // back along with the rest of the call.
        if (!CollectionUtils.isEmpty(formDataSubRecordLogs)) {
            this.saveBatch(formDataSubRecordLogs);
        }
        return formDataSubRecordLogs;
    }

    @Override
    public List<FormDataSubRecordLog> listFormDataSubRecordLog(Long formDataId, SimpleEmployee employee) {
        return formDataSubRecordLogDao.listFormDataSubRecordLog(formDataId, employee);
    }

    /**
     * @Description: 还原赋值
     * @param allDataDetails
     * @param newEncryptValues
     */
    private void reductionValues(List<FormDataDetail> allDataDetails, Map<String, String> newEncryptValues) {
        // Key example: field 101 in sub-form row 5 gives "1015"; a row without a row id uses its
        // data index instead; a main-form field 101 gives "101".
        allDataDetails.forEach(dataDetail -> {
            if (dataDetail != null && dataDetail.getFormField() != null) {
                StringBuilder key = new StringBuilder(dataDetail.getFormField().getId() + "");
                if (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null) {
                    if (dataDetail.getRowId() != null) {
                        key.append(dataDetail.getRowId());
                    } else {
                        key.append(dataDetail.getDataIndex());
                    }
                }
                // Only non-null replacements are applied; details without an entry keep their
                // content.
                if (newEncryptValues.get(key.toString()) != null) {
                    dataDetail.setContent(newEncryptValues.get(key.toString()));
                }
            }
        });
    }

    private void getFormDataSubRecordLogs(FormDataRecordLog recordLog, List<FormDataSubRecordLog> formDataSubRecordLogs,
        Map<Long, List<FormDataDetail>> oldFormDataDetailsMap, Long subFormId, List<FormDataLog> formDataLogs,
        List<FormDataDetail> dataDetails, Map<Long, SimpleFormField> fieldMap, SimpleEmployee employee) {
        // Row ids still present after the save; a logged row missing from this list was removed.
        List<Long> newRowIdList = FormUtils.listObjToList(dataDetails, Long.class,
                obj -> obj.getRowId()).stream().distinct().collect(Collectors.toList());
        // Logs without a row id cannot be matched to a row and are skipped; each key is one
        // changed row.
        Map<Long, List<FormDataLog>> allFormDataLogs = formDataLogs.stream()
                .filter(detail -> detail != null && detail.getSubForm() != null && detail.getSubForm().getId() != null)
                .filter(item -> item.getRowId() != null).collect(Collectors.groupingBy(FormDataLog::getRowId));
        Map<Long, List<FormDataDetail>> allFormDataDetail = FormUtils.listObjToMapGroup(dataDetails, Long.class,
            obj -> obj.getRowId());
        for (Map.Entry<Long, List<FormDataLog>> entry : allFormDataLogs.entrySet()) {
            List<FormDataLog> updateDetails = entry.getValue();
            Long newRowId = entry.getKey();
            List<FormDataDetail> oldDetails = oldFormDataDetailsMap.get(newRowId);
            List<FormDataDetail> formDataDetails = allFormDataDetail.get(newRowId);
            // Present now and before gives UPDATE; present now only gives ADD; present before only
            // gives DELETE; in neither case it still records ADD, from whatever current details
            // exist for that row, which renders as "[]" when there are none.
            if (newRowIdList.contains(newRowId)) {
                // 更新
                if (!CollectionUtils.isEmpty(oldDetails)) {
                    // The current snapshot goes to newDetailStr and the previous one to detailStr.
                    String newDetailStr = assembleDetailStr(formDataDetails, updateDetails, fieldMap);
                    // Example: if field A of row 7 went from "x" to "y", both strings mark field A
                    // with updateFlag 1, detailStr holding the "x" rendering and newDetailStr the
                    // "y" one.
                    String detailStr = assembleDetailStr(oldDetails, updateDetails, fieldMap);
                    buildFormDataSubRecordLogs(recordLog, employee, formDataSubRecordLogs, subFormId, detailStr,
                        newDetailStr, newRowId, SubOperationType.UPDATE);
                } else {
                    // 新增
                    String detailStr = assembleDetailStr(formDataDetails, updateDetails, fieldMap);
                    buildFormDataSubRecordLogs(recordLog, employee, formDataSubRecordLogs, subFormId, null, detailStr,
                        newRowId, SubOperationType.ADD);
                }
            } else {
                // 删除
                if (!CollectionUtils.isEmpty(oldDetails)) {
                    // One row id in, so exactly one DELETE record whose details hold the previous
                    // snapshot and whose new details are null.
                    buildDeleteFormDataSubRecordLogs(subFormId, recordLog, employee, formDataSubRecordLogs,
                        Collections.singletonList(newRowId), oldDetails, fieldMap, updateDetails);
                } else {
                    // 新增
                    String detailStr = assembleDetailStr(formDataDetails, updateDetails, fieldMap);
                    buildFormDataSubRecordLogs(recordLog, employee, formDataSubRecordLogs, subFormId, null, detailStr,
                        newRowId, SubOperationType.ADD);
                }
            }
        }
    }

    /**
     * Emits one DELETE record per row id, each built from the same oldDataDetails snapshot; an
     * empty or null id list adds nothing.
     */
    private void buildDeleteFormDataSubRecordLogs(Long subFormId, FormDataRecordLog recordLog, SimpleEmployee employee,
        List<FormDataSubRecordLog> formDataSubRecordLogs, List<Long> oldRowIds, List<FormDataDetail> oldDataDetails,
        Map<Long, SimpleFormField> fieldMap, List<FormDataLog> updateDetails) {
        if (!CollectionUtils.isEmpty(oldRowIds)) {
            for (Long oldRowId : oldRowIds) {
                String oldDeleteDetailStr = assembleDetailStr(oldDataDetails, updateDetails, fieldMap);
                buildFormDataSubRecordLogs(recordLog, employee, formDataSubRecordLogs, subFormId, oldDeleteDetailStr, null,
                    oldRowId, SubOperationType.DELETE);
            }
        }
    }

    /**
     * Turns a row's details into a list of cell entries, each with rendered content, a change
     * flag, and the field id and component key, then returns the list's string form.
     */
    private String assembleDetailStr(List<FormDataDetail> details, List<FormDataLog> updateDetails,
        Map<Long, SimpleFormField> fieldMap) {
        List<SubFormDataLog.FormData> dataList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(details)) {
            details.forEach(dataDetail -> {
                // Display text comes from the form data service using the supplied field map.
                String detailContent = formDataService.getDetailContentBySimpleFormField(dataDetail, fieldMap);
                SubFormDataLog.FormData contentData = new SubFormDataLog.FormData();
                contentData.setContent(detailContent);
                if (!CollectionUtils.isEmpty(updateDetails)) {
                    for (FormDataLog formDataLog : updateDetails) {
                        // Every detail needs a non-null row id and form field here, since equals
                        // is called on them; a cell is flagged when any log has the same row id
                        // and field id.
                        if ((dataDetail.getRowId().equals(formDataLog.getRowId())) && (dataDetail.getFormField().getId()
                            .equals(formDataLog.getFormField().getId()))) {
                            contentData.setUpdateFlag(1);
                        }
                    }
                }
                // Fields absent from the map leave fieldId and componentKey unset on the entry.
                SimpleFormField formField = fieldMap.get(dataDetail.getFormField().getId());
                if (formField != null) {
                    contentData.setFieldId(formField.getId());
                    contentData.setComponentKey(formField.getComponentKey());
                }
                dataList.add(contentData);
            });
        }
        // ArrayList.toString gives "[e1, e2]" using each entry's own toString; null or empty
        // details give "[]".
        return dataList.toString();
    }

    /**
     * Creates one sub-record and appends it to the shared list; the record is persisted later by
     * the caller's saveBatch.
     */
    private void buildFormDataSubRecordLogs(FormDataRecordLog recordLog, SimpleEmployee employee,
        List<FormDataSubRecordLog> formDataSubRecordLogs, Long subFormId, String detail, String newDetail,
        Long rowId, SubOperationType operationType) {
        FormDataSubRecordLog formDataSubRecordLog = new FormDataSubRecordLog();
        formDataSubRecordLog.setSubFormId(subFormId);
        // Links the sub-record to its parent change record, so recordLog must already carry its
        // id.
        formDataSubRecordLog.setRecordId(recordLog.getId());
        formDataSubRecordLog.setRowId(rowId);
        formDataSubRecordLog.setDetails(detail);
        // Each sub-record gets its own generated id, separate from the parent's.
        formDataSubRecordLog.setId(IdGenerator.generate());
        formDataSubRecordLog.setNewDetails(newDetail);
        // Tenant and creator both come from the acting employee, so employee must be non-null.
        formDataSubRecordLog.setTenantKey(employee.getTenantKey());
        formDataSubRecordLog.setOperationType(operationType);
        formDataSubRecordLog.setCreator(employee.getId());
        formDataSubRecordLog.setCreateTime(new Date());
        formDataSubRecordLog.setUpdateTime(new Date());
        formDataSubRecordLogs.add(formDataSubRecordLog);
    }

}

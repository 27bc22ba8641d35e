/*
 * Updates the stored field values of several existing form records in one batch, in either detail,
 * text and option rows or a physical table. batchUpdateFormData checks the first record and passes
 * forms that formService.checkNewForm accepts to batchUpdateFormDataByRowIds. Both update methods
 * give formTableDynamicService two callbacks, one writing detail, text and option rows and one
 * writing the physical table; that service decides which of them run. In each callback, details of
 * a fixed set of component types are recomputed through monitorService, merged into per-record log
 * copies together with the old values, and serial numbers are generated. After routing, a
 * batch-update log message and a redundancy message are sent, and a finally block cleans the
 * form's serial-number lock whether or not the callbacks throw.
 */
package com.zalmevel.common.form.data;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FieldDescribeType;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.layoutrel.FormDataLayoutRelevanceService;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.data.option.ext.FormDataOptionExtRelService;
import com.zalmevel.common.form.data.serial.FormDataSerialService;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.data.text.FormDataTextService;
import com.zalmevel.common.form.dto.data.serial.SerialNumberBatchOperateDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.service.RedundancyToolService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service bean whose only fields are the logger and injected collaborators, so each batch
 * keeps its working maps and lists in local variables.
 */
@Service
@AopClass
public class BatchFormDataServiceImpl implements BatchFormDataService {

    /**
     * Used only by the two monitor lookups to record exceptions they catch and then continue past.
     */
    protected static final Logger logger = LoggerFactory.getLogger(BatchFormDataServiceImpl.class);
    /**
     * 数据明细
     */
    @Autowired
    private FormDataDetailService formDataDetailService;
    /**
     * 多行文本明细
     */
    @Autowired
    private FormDataTextService formDataTextService;
    /**
     * 选项明细
     */
    @Autowired
    private FormDataOptionService formDataOptionService;
    /**
     * 数据日志
     */
    @Autowired
    private FormDataLogService formDataLogService;
    /**
     * 表单字段
     */
    @Autowired
    private FormFieldService formFieldService;
    /**
     * 监控
     */
    @Autowired
    private MonitorService monitorService;
    /**
     * 表单布局
     */
    @Autowired
    private FormLayoutVersionService formLayoutService;
    /**
     * Resolves the layout version id that a record is switched to before its monitored fields are
     * recomputed.
     */
    @Autowired
    private FormDataLayoutRelevanceService formDataLayoutRelevanceService;

    /**
     * Its checkNewForm answer decides whether a batch takes the row-id path or the
     * delete-and-insert path.
     */
    @Autowired
    private FormService formService;

    /**
     * Reads a record's current physical values before they are overwritten, then saves and updates
     * physical rows in the physical callbacks.
     */
    @Autowired
    private FormTableDataService formTableDataService;

    /**
     * Converts a FormData into the table-data form that every physical write here receives.
     */
    @Autowired
    private FormCommonService formCommonService;

    /**
     * Receives the detail-table callback and the physical-table callback for a form id and decides
     * which of them run.
     */
    @Autowired
    private FormTableDynamicService formTableDynamicService;
    /**
     * Notified of the updated records after routing returns, inside the same try block as the log
     * message.
     */
    @Autowired
    private RedundancyToolService redundancyToolService;

    /**
     * Generates serial numbers in both callbacks; its per-form lock is cleaned in the finally
     * block of each update method.
     */
    @Resource
    private FormDataSerialService formDataSerialService;
    /**
     * Saves option extension data for the whole batch before routing, outside both callbacks.
     */
    @Autowired
    private FormDataOptionExtRelService formDataOptionExtRelService;

    /**
     * Supplies the component category map that ComponentConfig.checkFormat needs to validate each
     * detail.
     */
    @Resource
    private FormComponentPropertyService formComponentPropertyService;

    /**
     * 批量更新表单数据
     */
    @Override
    @Transactional
    public String batchUpdateFormData(List<FormData> formDataList, Long formId, SimpleEmployee user) {
        // 判断第一行数据如果为空或者ID不存在，下面的所有数据即为错误
        FormData tempFormData = formDataList.get(0);
        // 如果第一条系统编号或者数据明细为空，则返回错误
        if (tempFormData == null || tempFormData.getId() == null || tempFormData.getDataDetails() == null) {
            // Only the first record is validated; the list must hold at least one element, since
            // get(0) throws IndexOutOfBoundsException on an empty list before this check runs.
            return SystemEnv.getHtmlLabelName(199867L, "数据有误&500");
        }

        // Called before anything is read or written, so forms on the row-id path never reach the
        // delete-and-insert code below.
        if(formService.checkNewForm(formId, user)) {
            // The call goes through this, so it runs inside this method's transaction rather than
            // starting one of its own.
            return batchUpdateFormDataByRowIds(formDataList, formId, user);
        }

        // 字段ID，字段类型和字段信息的map
        Map<Long, FormField> fieldsMap = formFieldService.getFieldMapByFormId(tempFormData.getForm().getId(), user);
        // 获取布局详情map结构
        Map<String, JSONObject> fieldMap = formLayoutService.buildLayoutDetailMap(tempFormData.getFormLayout().getId());

        // Old values per record id, filled as each record is processed and sent with the log
        // message as the before-state.
        Map<Long, List<FormDataDetail>> allOldDataDetailMap = new HashMap<>();
        // Records to log: either the input records themselves or clones whose details are merged
        // with recomputed monitor details.
        List<FormData> formDataListForLog = new ArrayList<>();

        // The finally block below releases the serial lock even when a callback or the log call
        // throws.
        try {
            // First callback: detail, text and option tables. Both callbacks return null, and only
            // their side effects matter.
            formTableDynamicService.routePhysicalSupportDoubleWriteByFormId(formId, () -> {
                // Accumulated over all records, so each kind of row is inserted in one batch after
                // the loop.
                List<FormDataDetail> dataDetailList = new ArrayList<>();
                List<FormDataText> dataTextList = new ArrayList<>();
                List<FormDataOption> dataOptionList = new ArrayList<>();
                for (FormData formData : formDataList) {
                    Long formDataId = formData.getId();
                    List<FormDataDetail> dataDetails = formData.getDataDetails();
                    List<FormDataDetail> oldDataDetails = new ArrayList<>();
                    // Old values are looked up per (data index, field) pair, so a field with
                    // several data indexes triggers one query per index.
                    for (FormDataDetail formDataDetail : dataDetails) {
                        Long fieldId = formDataDetail.getFormField().getId();
                        Long dataIndex = formDataDetail.getDataIndex();
                        // Every incoming detail loses its rowId, so the detail rows inserted on
                        // this path carry none.
                        formDataDetail.setRowId(null);
                        // Old rows are read before the delete below, so their values survive for
                        // the log.
                        oldDataDetails.addAll(formDataDetailService.findFormDetails(formDataId, null, dataIndex, Lists.newArrayList(fieldId), user));
                    }
                    // Every old detail goes under key 0, so the delete loop runs once per record,
                    // or not at all when no old rows were found.
                    Map<Long, List<FormDataDetail>> map = new HashMap<>(16);
                    for (FormDataDetail detail : oldDataDetails) {
                        // 所有明细归入同一分组
                        Long subFormId = 0L;
                        if (map.containsKey(subFormId)) {
                            map.get(subFormId).add(detail);
                        } else {
                            List<FormDataDetail> details = new ArrayList<>();
                            details.add(detail);
                            map.put(subFormId, details);
                        }
                    }
                    // The field id list may repeat an id once per data index; the delete filters
                    // only by record id and these field ids.
                    for (Map.Entry<Long, List<FormDataDetail>> entry : map.entrySet()) {
                        List<Long> fieldId = new ArrayList<>();
                        for (FormDataDetail detail : entry.getValue()) {
                            fieldId.add(detail.getFormField().getId());
                        }
                        // 删除原有的单行明细数据
                        formDataDetailService.deleteDataDetailMap(formDataId, null,null, fieldId, user);
                    }
                    // Stored before saveFormDataDetails runs, because that call rewrites ids and
                    // owners on the incoming detail objects.
                    allOldDataDetailMap.put(formDataId, oldDataDetails);
                    //合入新明细
                    Map<String, List<Object>> detailmap = this.saveFormDataDetails(formData, fieldsMap, user);
                    // The helper returns untyped lists under fixed keys; these casts hold only
                    // because it fills "dataDetailList" with FormDataDetail, "dataTextList" with
                    // FormDataText and "dataOptionList" with FormDataOption.
                    Object detailObj = detailmap.get("dataDetailList");
                    dataDetailList.addAll((List<FormDataDetail>) detailObj);
                    Object dataTextObj = detailmap.get("dataTextList");
                    dataTextList.addAll((List<FormDataText>) dataTextObj);
                    Object dataOptionObj = detailmap.get("dataOptionList");
                    dataOptionList.addAll((List<FormDataOption>) dataOptionObj);
                }

                // 执行明细，文本、选项添加方法
                if (dataDetailList.size() > 0) {
                    // Each batch insert is skipped when its list is empty, so a batch with no
                    // valid details makes no insert calls.
                    formDataDetailService.batchInsert(dataDetailList, user);
                }
                if (dataTextList.size() > 0) {
                    formDataTextService.batchInsert(dataTextList, user);
                }
                if (dataOptionList.size() > 0) {
                    formDataOptionService.batchInsert(dataOptionList, user);
                }
                // 添加监控相关的物理表字段记录
                List<FormDataDetail> monitorList = this.findMonitorFormDataDetailList(formDataList, formId, user, fieldsMap, fieldMap, false);
                // Called with isNewForm false, so recomputed details keep whatever rowId
                // monitorService gives them.
                if (monitorList.size() > 0) {
                    List<Long> fieldIds = new ArrayList<>();
                    for (FormDataDetail monitorDetail : monitorList) {
                        // Every recomputed detail gets a fresh id, because it is inserted as a new
                        // row after the stored rows of its field are deleted.
                        monitorDetail.setId(IdGenerator.generate());
                        // Collects distinct field ids in first-seen order; for example fields 7,
                        // 9, 7 give [7, 9].
                        if (!fieldIds.contains(monitorDetail.getFormField().getId())) {
                            fieldIds.add(monitorDetail.getFormField().getId());
                        }
                    }

                    // Original records keyed by id, used to build one log clone per record.
                    Map<Long, FormData> initDataMap = FormUtils.listObjToMapKey(formDataList, Long.class, item -> item.getId());
                    // 为日志添加数据
                    this.formDataAddAllMonitorDetailList(user, allOldDataDetailMap, formDataListForLog, monitorList, initDataMap);
                    // 删除监控相关的物理表字段
                    for (FormData formData : formDataList) {
                        // The log merge above must run before this delete, since it reads the
                        // stored rows of these fields; the delete covers every record in the
                        // batch, not only those with recomputed details.
                        formDataDetailService.deleteDataDetailMap(formData.getId(), null, null, fieldIds, user);
                    }
                    // 将添加好的监控详情list 添加进数据库
                    formDataDetailService.batchInsert(monitorList, user);
                } else {
                    // 为日志添加数据
                    formDataListForLog.addAll(formDataList);
                }
                // 生成编号
                SerialNumberBatchOperateDto dto = new SerialNumberBatchOperateDto();
                // Update mode (not insert) for the detail-table branch; the physical callback
                // sends the same settings with physical table set to true.
                dto.setInsert(false);
                dto.setLayoutDetailMap(fieldMap);
                dto.setPhysicalTable(false);
                dto.setFormDataList(formDataList);
                dto.setFormId(formId);
                // Generates serial numbers for the whole batch while the lock that the finally
                // block cleans is in use.
                formDataSerialService.batchOperateSerialNumber(dto, user);
                // 更新表单数据
                formDataDetailService.updateFormTableData(formDataList, user);
                // The returned value is ignored; only the writes above matter.
                return null;
            }, () -> {
                // Second callback: for each record, the current physical values of just the
                // changed fields are read first, then the new values are saved over them.
                formDataList.forEach(m -> {
                    List<Long> fieldIdls = new ArrayList<>();
                    for (FormDataDetail formDataDetail : m.getDataDetails()) {
                        fieldIdls.add(formDataDetail.getFormField().getId());
                    }
                    // Read before saveFieldData below, so this list holds the values being
                    // replaced.
                    List<FormDataDetail> dataDetails = new ArrayList<>(formTableDataService.findFormDataNew(formId, m.getId(), user, true, fieldIdls).getDataDetails());
                    // Turns empty-string content into null for details with no options and no text
                    // before the record is converted and saved.
                    checkPhysicalDetail(m);
                    // 更新物理表对应的数据
                    formTableDataService.saveFieldData(formCommonService.formDataToFormTableData(m, true, user, null, false), user, true);

                    // 清掉新旧明细数据的rowId
                    if (CollectionUtils.isNotEmpty(m.getDataDetails()))
                        m.getDataDetails().forEach(detail -> detail.setRowId(null));
                    // Row ids are cleared only after the save, so the physical write above still
                    // uses them.
                    if (CollectionUtils.isNotEmpty(dataDetails))
                        dataDetails.forEach(detail -> detail.setRowId(null));

                    // 根据选项重新设置content属性
                    if (CollectionUtils.isNotEmpty(m.getDataDetails()))
                        m.getDataDetails().forEach(detail -> {
                            // Details with options get their content rebuilt by joining the option
                            // contents, on both the new and the old side, so both sides are
                            // expressed the same way.
                            if (CollectionUtils.isNotEmpty(detail.getDataOptions()))
                                detail.setContent(PhysicalTableDataUtils.joinOptionContent(detail.getDataOptions()));
                        });
                    if (CollectionUtils.isNotEmpty(dataDetails))
                        dataDetails.forEach(detail -> {
                            if (CollectionUtils.isNotEmpty(detail.getDataOptions()))
                                detail.setContent(PhysicalTableDataUtils.joinOptionContent(detail.getDataOptions()));
                        });

                    // Replaces any entry for this id, so the physical read is what the log
                    // receives as old values in this branch.
                    allOldDataDetailMap.put(m.getId(), dataDetails);
                });
                // 添加监控相关的物理表字段记录
                List<FormData> monitorList = this.findMonitorList(formDataList, formId, user, fieldsMap, fieldMap);
                // Each monitor clone is merged into the log copies and then written to the
                // physical table with updateTableByFormData.
                if (monitorList.size() > 0) {
                    Map<Long, FormData> initDataMap = FormUtils.listObjToMapKey(formDataList, Long.class, item -> item.getId());
                    this.formDataAddAllMonitorList(user, allOldDataDetailMap, formDataListForLog, monitorList, initDataMap);
                    // One physical update per clone, so a record with two monitored details is
                    // updated twice, once for each clone.
                    monitorList.forEach(m -> formTableDataService.updateTableByFormData(formCommonService.formDataToFormTableData(m, true, user, null, false), user));
                } else {
                    // 为日志添加数据
                    formDataListForLog.addAll(formDataList);
                }
                //物理表生成编号
                SerialNumberBatchOperateDto dto = new SerialNumberBatchOperateDto();
                // Same serial-number request as the detail branch except that the physical-table
                // flag is set to true.
                dto.setInsert(false);
                dto.setLayoutDetailMap(fieldMap);
                dto.setPhysicalTable(true);
                dto.setFormDataList(formDataList);
                dto.setFormId(formId);
                formDataSerialService.batchOperateSerialNumber(dto, user);
                return null;
            }, user);
            // 发送日志
            formDataLogService.sendFormDataLogMessage(OperationType.BATCH_UPDATE, formDataListForLog, allOldDataDetailMap, null, null, user);
            // Receives the log list, which may hold merged clones rather than the input records;
            // the row-id path passes the inputs instead.
            redundancyToolService.sendMsg(formDataListForLog, user);
        } finally {
            // Runs on both success and failure, so a failed batch does not leave the form's
            // serial-number lock in place.
            formDataSerialService.cleanLock(formId);
        }

        // Success label with fallback text; the error return above uses a different label id and
        // fallback.
        return SystemEnv.getHtmlLabelName(199703L, "修改成功&200");
    }

    /**
     * Flattens the details of every monitor clone into one list and passes it on; a null or empty
     * monitorList adds nothing to the log list.
     */
    private void formDataAddAllMonitorList(SimpleEmployee user, Map<Long, List<FormDataDetail>> allOldDataDetailMap, List<FormData> formDataListForLog
            , List<FormData> monitorList, Map<Long, FormData> initDataMap) {
        // Both callers check size first, so this guard matters only for other callers.
        if (CollectionUtils.isNotEmpty(monitorList)) {
            List<FormDataDetail> monitorDetailList = new ArrayList<>();
            for (FormData formData : monitorList) {
                if (CollectionUtils.isNotEmpty(formData.getDataDetails())) {
                    monitorDetailList.addAll(formData.getDataDetails());
                }
            }
            this.formDataAddAllMonitorDetailList(user, allOldDataDetailMap, formDataListForLog, monitorDetailList, initDataMap);
        }
    }

    private void formDataAddAllMonitorDetailList(SimpleEmployee user, Map<Long, List<FormDataDetail>> allOldDataDetailMap, List<FormData> formDataListForLog, List<FormDataDetail> monitorList, Map<Long, FormData> initDataMap) {
        // Groups recomputed details by their owning record id, keeping first-seen order.
        Map<Long, List<FormDataDetail>> monitorDetailMap = FormUtils.listObjToLinkedMapGroup(monitorList, Long.class, item -> item.getFormData().getId());
        // Loops over every original record, so each one contributes exactly one clone to the log
        // list even when nothing was recomputed for it.
        for (Map.Entry<Long, FormData> entry : initDataMap.entrySet()) {
            Long formDataId = entry.getKey();
            FormData formData = entry.getValue();
            // The log entry is a clone, so the merged detail list can be set on it separately from
            // the record.
            FormData clone = formData.clone();
            List<FormDataDetail> initDataDetails = clone.getDataDetails();
            // Recomputed details for this record; when there are none, the clone keeps its own
            // details unchanged.
            List<FormDataDetail> dataDetails = monitorDetailMap.get(formDataId);
            if (CollectionUtils.isNotEmpty(dataDetails)) {
                List<Long> fieldIds = new ArrayList<>();
                for (FormDataDetail formDataDetail : dataDetails) {
                    Long fieldId = formDataDetail.getFormField().getId();
                    fieldIds.add(fieldId);
                }
                // The stored rows of the recomputed fields are added to the old values for this
                // record.
                List<FormDataDetail> formDetails = formDataDetailService.findFormDetails(formDataId, null, null, fieldIds, user);
                // When no old list exists yet, the found list itself becomes the map entry;
                // otherwise it is appended to the existing list.
                if (CollectionUtils.isNotEmpty(formDetails)) {
                    List<FormDataDetail> formDataDetails = allOldDataDetailMap.get(formDataId);
                    if (formDataDetails != null) {
                        formDataDetails.addAll(formDetails);
                    } else {
                        allOldDataDetailMap.put(formDataId, formDetails);
                    }
                }
                // This appends to the list held in monitorDetailMap, putting the record's own
                // details after the recomputed ones.
                if (CollectionUtils.isNotEmpty(initDataDetails)) {
                    dataDetails.addAll(initDataDetails);
                }
                // Duplicates, as defined by FormDataDetail equality, are dropped keeping the
                // first, so a recomputed detail wins over an equal original detail.
                LinkedHashSet<FormDataDetail> linkDetails = new LinkedHashSet<>(dataDetails);
                clone.setDataDetails(new ArrayList<>(linkDetails));
                // The record in initDataMap is also given the merged list, separate from the
                // clone's list.
                formData.setDataDetails(new ArrayList<>(linkDetails));
            }
            // Added even when the record had no recomputed details.
            formDataListForLog.add(clone);
        }
    }

    /**
     * Builds one clone record for each detail whose component key is in the list; a record with
     * three matching details yields three clones, each holding only the details that
     * monitorService returns.
     */
    private List<FormData> findMonitorList(List<FormData> formDataList, Long formId, SimpleEmployee user, Map<Long, FormField> fieldsMap, Map<String, JSONObject> fieldMap) {
        List<FormData> monitorList = new ArrayList<>();
        for (FormData formData : formDataList) {
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            try {
                // Component keys whose values trigger recomputation; the last one comes from the
                // ComponentType enum name.
                List<String> componentKeys = Arrays.asList("Monitor", "Text", "NumberComponent",
                        "Money", "Raty", "RadioBox", "CheckBox", "Select", "DateComponent", ComponentType.SelectMultiple.name());
                for (FormDataDetail targetDetail : dataDetails) {
                    // The layout map is keyed by field id as a string, for example "1024"; an
                    // exception here, such as a field missing from the map, is caught below and
                    // ends processing of that record.
                    if (targetDetail.getFormField() != null &&
                            componentKeys.contains(fieldMap.get(targetDetail.getFormField().getId() + "").getString("componentKey"))) {
                        // The clone carries the layout version resolved next, while the original
                        // record's layout is left unchanged.
                        FormData formDataClone = formData.clone();
                        Long versionId = formDataLayoutRelevanceService.getVersionId(formData.getForm().getId(), formData.getId(),
                                formData.getMultipleLayoutId(), formData.isNewLayout(), user);
                        // The version is resolved from the form id, record id, multiple-layout id
                        // and new-layout flag.
                        formDataClone.setFormLayout(new FormLayoutVersion(versionId));
                        List<FormDataDetail> list = monitorService.changeMonitorValue(fieldMap, fieldsMap,
                                targetDetail, formId, formData.getFormLayout().getId(), formData.getId(), ModuleSource.formdatareport, user);
                        // The clone's details become exactly the recomputed list, replacing the
                        // copied details.
                        formDataClone.setDataDetails(list);
                        monitorList.add(formDataClone);
                    }
                }
            } catch (Exception e) {
                // Any failure skips the rest of the current record only; later records are still
                // processed.
                logger.error("error", e);
            }
        }
        return monitorList;
    }


    public String batchUpdateFormDataByRowIds(List<FormData> formDataList, Long formId
            , SimpleEmployee user) {
        // 判断第一行数据如果为空或者ID不存在，下面的所有数据即为错误
        FormData tempFormData = formDataList.get(0);
        // 如果第一条系统编号或者数据明细为空，则返回错误
        if (tempFormData == null || tempFormData.getId() == null || tempFormData.getDataDetails() == null) {
            // Same first-record check and label as batchUpdateFormData; an empty list throws
            // before reaching it.
            return SystemEnv.getHtmlLabelName(199867L, "数据有误&500");
        }
        // 字段ID，字段类型和字段信息的map
        Map<Long, FormField> fieldsMap = formFieldService.getFieldMapByFormId(tempFormData.getForm().getId(), user);
        // 获取布局详情map结构
        Map<String, JSONObject> fieldMap = formLayoutService.buildLayoutDetailMap(tempFormData.getFormLayout().getId());

        // Old values per record id, sent with the log message after routing returns.
        Map<Long, List<FormDataDetail>> allOldDataDetailMap = new HashMap<>();
        List<FormData> formDataListForLog = new ArrayList<>(16);
        // Assigned only after routing returns; an exception propagates past the return, so msg is
        // never read unset.
        String msg;
        try {
            // Runs before routing and outside both callbacks, so option extensions are saved
            // whichever callbacks run.
            formDataOptionExtRelService.saveFormDataOptionExts(formDataList, user);
            // Detail-table callback for the row-id path.
            formTableDynamicService.routePhysicalSupportDoubleWriteByFormId(formId, () -> {
                List<FormDataDetail> dataDetailList = new ArrayList<>();
                List<FormDataText> dataTextList = new ArrayList<>();
                List<FormDataOption> dataOptionList = new ArrayList<>();
                // Details and texts that already have a stored row; they are updated rather than
                // inserted.
                List<FormDataDetail> dataDetailsUpDate = new ArrayList<>();
                List<FormDataText> formDataTextsUpDate = new ArrayList<>();
                // Detail ids whose stored options must be removed before the new options are
                // inserted.
                List<Long> deleteOptionIds = new ArrayList<>();
                for (FormData formData : formDataList) {
                    Long formDataId = formData.getId();
                    List<FormDataDetail> dataDetails = formData.getDataDetails();
                    List<Long> rowIds = new ArrayList<>();
                    List<Long> fieldIds = new ArrayList<>();

                    // Collects field ids and rowIds for the old-value lookup and tags relevance
                    // options on the incoming details.
                    for (FormDataDetail formDataDetail : dataDetails) {
                        fieldIds.add(formDataDetail.getFormField().getId());
                        //如果明细rowId为null，设置为formData主表ID
                        if (formDataDetail.getRowId() == null) {
                            // A detail with no rowId is taken to be on the main row, whose rowId
                            // is the record id; for example record 5001 gives rowId 5001.
                            formDataDetail.setRowId(formDataId);
                        }
                        rowIds.add(formDataDetail.getRowId());
                        // Options of relevance fields get their module source type here, before
                        // any lookup.
                        if (CollectionUtils.isNotEmpty(formDataDetail.getDataOptions())) {
                            formDataDetail.getDataOptions().forEach(dataOption -> {
                                addOptionType(formDataDetail.getFormField(), dataOption);
                            });
                        }
                    }
                    //根据主表ID集合和字段ID集合查询对应的所有明细数组
                    List<FormDataDetail> oldDataDetails =  new ArrayList<>(formDataDetailService.findFormDetails(formDataId, rowIds, fieldIds, user));
                    Map<Long, List<FormDataDetail>> map = new HashMap<>(16);
                    for (FormDataDetail detail : oldDataDetails) {
                        // 所有明细归入同一分组
                        Long subFormId = 0L;
                        if (map.containsKey(subFormId)) {
                            map.get(subFormId).add(detail);
                        } else {
                            List<FormDataDetail> details = new ArrayList<>();
                            details.add(detail);
                            map.put(subFormId, details);
                        }
                    }
                    // 删除原有的明细数据
                    formDataDetailService.deleteDataDetailMap(formDataId, null, null, fieldIds, user);
                    // Runs after the delete above, so its getByRowId lookups see the table as that
                    // delete left it.
                    Map<String, List<Object>> detailmap = this.saveFormDataDetailsByRowIds(formData, fieldsMap, user);
                    Object detailObj = detailmap.get("dataDetailList");
                    dataDetailList.addAll((List<FormDataDetail>) detailObj);
                    Object dataTextObj = detailmap.get("dataTextList");
                    dataTextList.addAll((List<FormDataText>) dataTextObj);
                    Object dataOptionObj = detailmap.get("dataOptionList");
                    dataOptionList.addAll((List<FormDataOption>) dataOptionObj);
                    Object deleteOptionId = detailmap.get("deleteOptionIds");
                    // The casts rely on the helper filling "deleteOptionIds" with Long values and
                    // the update keys with details and texts.
                    deleteOptionIds.addAll((Collection<? extends Long>) deleteOptionId);
                    Object dataDetailsUp = detailmap.get("dataDetailsUpDate");
                    dataDetailsUpDate.addAll((Collection<? extends FormDataDetail>) dataDetailsUp);
                    Object formDataTextsUp = detailmap.get("formDataTextsUpDate");
                    formDataTextsUpDate.addAll((Collection<? extends FormDataText>) formDataTextsUp);
                    // Old values are the rows found by record id, rowIds and field ids, read
                    // before the delete.
                    allOldDataDetailMap.put(formDataId, oldDataDetails);
                }
                // Option rows of updated details are deleted before the new options are inserted
                // below; in the reverse order the new options of those details would be deleted
                // too.
                if (deleteOptionIds.size() > 0) {
                    formDataOptionService.deleteByDetail(deleteOptionIds, user);
                }
                // 执行明细，文本、选项添加方法
                if (dataDetailList.size() > 0) {
                    // Inserts are skipped for empty lists, as in the other path.
                    formDataDetailService.batchInsert(dataDetailList, user);
                }
                if (dataTextList.size() > 0) {
                    formDataTextService.batchInsert(dataTextList, user);
                }
                if (dataOptionList.size() > 0) {
                    formDataOptionService.batchInsert(dataOptionList, user);
                }
                // Updated details are written by rowId with the stored ids that the helper copied
                // onto them.
                if (dataDetailsUpDate.size() > 0) {
                    formDataDetailService.batchUpdateByRowIds(dataDetailsUpDate, user);
                }
                // Text updates keep the ids supplied by the caller; only inserted texts get new
                // ids.
                if (formDataTextsUpDate.size() > 0) {
                    formDataTextService.batchUpdate(formDataTextsUpDate, user);
                }
                // 添加监控相关的物理表字段记录，非子表且无rowId的明细以主表id作为rowId
                List<FormDataDetail> monitorList = this.findMonitorFormDataDetailList(formDataList, formId, user, fieldsMap, fieldMap, true);
                // Called with isNewForm true, so recomputed main-row details without a rowId get
                // the record id, matching the default applied above.
                if (monitorList.size() > 0) {
                    List<Long> fieldIds = new ArrayList<>();
                    for (FormDataDetail monitorDetail : monitorList) {
                        // Fresh ids, because the recomputed details are inserted after the stored
                        // rows of their fields are deleted.
                        monitorDetail.setId(IdGenerator.generate());
                        if (!fieldIds.contains(monitorDetail.getFormField().getId())) {
                            fieldIds.add(monitorDetail.getFormField().getId());
                        }
                    }

                    Map<Long, FormData> initDataMap = FormUtils.listObjToMapKey(formDataList, Long.class, item -> item.getId());
                    // 为日志添加数据
                    this.formDataAddAllMonitorDetailList(user, allOldDataDetailMap, formDataListForLog, monitorList, initDataMap);
                    // 删除监控相关的物理表字段
                    for (FormData formData : formDataList) {
                        // Deletes the monitored fields for every record in the batch, after the
                        // log merge has read them.
                        formDataDetailService.deleteDataDetailMap(formData.getId(), null, null, fieldIds, user);
                    }
                    // 将添加好的监控详情list 添加进数据库
                    formDataDetailService.batchInsert(monitorList, user);
                } else {
                    // 为日志添加数据
                    formDataListForLog.addAll(formDataList);
                }
                // 生成编号
                SerialNumberBatchOperateDto dto = new SerialNumberBatchOperateDto();
                // Detail-table serial request in update mode, with the physical-table flag false.
                dto.setInsert(false);
                dto.setLayoutDetailMap(fieldMap);
                dto.setPhysicalTable(false);
                dto.setFormDataList(formDataList);
                dto.setFormId(formId);
                formDataSerialService.batchOperateSerialNumber(dto, user);
                // 更新表单数据
                formDataDetailService.updateFormTableData(formDataList, user);
                return null;
            }, () -> {
                // Physical callback for the row-id path. Options are tagged here as well, and
                // rowIds are kept, unlike the other path.
                formDataList.forEach(formData -> {
                    List<Long> fieldIdls = new ArrayList<>();
                    for (FormDataDetail formDataDetail : formData.getDataDetails()) {
                        fieldIdls.add(formDataDetail.getFormField().getId());
                        if (CollectionUtils.isNotEmpty(formDataDetail.getDataOptions())) {
                            formDataDetail.getDataOptions().forEach(dataOption -> {
                                this.addOptionType(formDataDetail.getFormField(), dataOption);
                            });
                        }
                    }
                    // Current physical values of the changed fields, read before saveFieldData
                    // overwrites them.
                    List<FormDataDetail> dataDetails = new ArrayList<>(formTableDataService.findFormDataNew(formId, formData.getId(), user, true, fieldIdls).getDataDetails());
                    // Clears empty-string content of details with no options and no text before
                    // conversion.
                    checkPhysicalDetail(formData);
                    // 更新物理表对应的数据
                    formTableDataService.saveFieldData(formCommonService.formDataToFormTableData(formData, true, user, null, false), user, true);
                    // 根据选项重新设置content属性
                    if (CollectionUtils.isNotEmpty(formData.getDataDetails()))
                        formData.getDataDetails().forEach(detail -> {
                            if (CollectionUtils.isNotEmpty(detail.getDataOptions()))
                                detail.setContent(PhysicalTableDataUtils.joinOptionContent(detail.getDataOptions()));
                        });
                    // Old details with options get content joined from their options, matching
                    // what is done for the new details.
                    if (CollectionUtils.isNotEmpty(dataDetails))
                        dataDetails.forEach(detail -> {
                            if (CollectionUtils.isNotEmpty(detail.getDataOptions()))
                                detail.setContent(PhysicalTableDataUtils.joinOptionContent(detail.getDataOptions()));
                        });
                    // The physical read becomes this record's old values, replacing any earlier
                    // entry.
                    allOldDataDetailMap.put(formData.getId(), dataDetails);
                });
                // 添加监控相关的物理表字段记录
                List<FormData> monitorList = this.findMonitorList(formDataList, formId, user, fieldsMap, fieldMap);
                // Recomputed clones are merged into the log copies, then each one is written to
                // the physical table.
                if (monitorList.size() > 0) {
                    Map<Long, FormData> initDataMap = FormUtils.listObjToMapKey(formDataList, Long.class, item -> item.getId());
                    this.formDataAddAllMonitorList(user, allOldDataDetailMap, formDataListForLog, monitorList, initDataMap);
                    // One update per clone, so a record may be updated several times.
                    monitorList.forEach(m -> formTableDataService.updateTableByFormData(formCommonService.formDataToFormTableData(m, true, user, null, false), user));
                } else {
                    // 为日志添加数据
                    formDataListForLog.addAll(formDataList);
                }
                //物理表生成编号
                SerialNumberBatchOperateDto dto = new SerialNumberBatchOperateDto();
                // Physical-table serial request in update mode.
                dto.setInsert(false);
                dto.setLayoutDetailMap(fieldMap);
                dto.setPhysicalTable(true);
                dto.setFormDataList(formDataList);
                dto.setFormId(formId);
                formDataSerialService.batchOperateSerialNumber(dto, user);
                return null;
            }, user);
            // 更新成功提示信息
            msg = SystemEnv.getHtmlLabelName(199703L, "修改成功&200");
            // Receives the input records, not the log list that batchUpdateFormData passes.
            redundancyToolService.sendMsg(formDataList, user);
            // 发送日志
            formDataLogService.sendFormDataLogMessage(OperationType.BATCH_UPDATE, formDataListForLog, allOldDataDetailMap, null, null, user);
        } finally {
            // Cleans the form's serial lock on every exit from the try block.
            formDataSerialService.cleanLock(formId);
        }
        // Success label; a failure leaves this method through an exception instead.
        return msg;
    }



    /**
     * Returns a flat list of recomputed details for all records. Unlike findMonitorList, it sets
     * the resolved layout version on the original record, and later steps see that change.
     */
    private List<FormDataDetail> findMonitorFormDataDetailList(List<FormData> formDataList, Long formId,
                                                               SimpleEmployee user,
                                                               Map<Long, FormField> fieldsMap,
                                                               Map<String, JSONObject> fieldMap, boolean isNewForm) {
        List<FormDataDetail> monitorList = new ArrayList<>();
        // A null or empty batch returns an empty list, and the callers then put the input records
        // in the log list.
        if (CollectionUtils.isEmpty(formDataList)) {
            return monitorList;
        }

        for (FormData formData : formDataList) {
            List<FormDataDetail> dataDetails = formData.getDataDetails();
            try {
                // The same keys as findMonitorList, with "SelectMultiple" written as a literal
                // string.
                List<String> componentKeys = Arrays.asList("Monitor", "Text", "NumberComponent",
                        "Money", "Raty", "RadioBox", "CheckBox", "Select", "DateComponent", "SelectMultiple");
                for (FormDataDetail targetDetail : dataDetails) {
                    if (targetDetail.getFormField() != null &&
                            componentKeys.contains(fieldMap.get(targetDetail.getFormField().getId() + "").getString("componentKey"))) {
                        Long versionId = formDataLayoutRelevanceService.getVersionId(formData.getForm().getId(), formData.getId(),
                                formData.getMultipleLayoutId(), formData.isNewLayout(), user);
                        // Changes the caller's record, once for each matching detail.
                        formData.setFormLayout(new FormLayoutVersion(versionId));
                        List<FormDataDetail> list = monitorService.changeMonitorValue(fieldMap, fieldsMap,
                                targetDetail, formId, formData.getFormLayout().getId(), formData.getId(), ModuleSource.formdatareport, user);
                        // Only subform-free details with no rowId get one: the record id, the same
                        // default used for main-row details on the row-id path.
                        if (isNewForm) {
                            for (FormDataDetail detail : list) {
                                // Subform details and details that already have a rowId are left
                                // alone.
                                if(detail.getSubForm() != null || detail.getRowId() != null) {
                                    continue;
                                }
                                detail.setRowId(formData.getId());
                            }
                        }
                        monitorList.addAll(list);
                    }
                }
            } catch (Exception e) {
                // An exception skips the rest of this record; the details already added to
                // monitorList are kept.
                logger.error("error", e);
            }
        }
        return monitorList;
    }

    /**
     * 保存所有的表单数据明细
     */
    private Map<String, List<Object>> saveFormDataDetails(FormData formData, Map<Long, FormField> fieldsMap,
                                                          SimpleEmployee user) {
        // Validates and prepares each detail of one record for a fresh insert and returns the rows
        // under the keys "dataDetailList", "dataTextList" and "dataOptionList".
        Map<String, String> categoryMap = formComponentPropertyService.getComponentCategory();
        Map<String, List<Object>> map = new HashMap<>(16);
        List<Object> dataDetailList = new ArrayList<>();
        List<Object> dataTextList = new ArrayList<>();
        List<Object> dataOptionList = new ArrayList<>();
        List<FormDataDetail> dataDetailsList = formData.getDataDetails();
        // A stub holding only the record id becomes the owner of every detail.
        FormData form = new FormData();
        // One timestamp shared by all details of the record.
        Date createTime = new Date();
        // The record's tenant key wins; the user's is used only when the record's is empty and a
        // user is given.
        String tenantKey = StringUtils.isEmpty(formData.getTenantKey()) && user != null ? user.getTenantKey() : formData.getTenantKey();
        form.setId(formData.getId());
        if (dataDetailsList != null && dataDetailsList.size() > 0) {
            // Removes duplicates in place in the caller's list while keeping the last of each:
            // [A1, B, A2], where A1 equals A2, reverses to [A2, B, A1], dedupes to [A2, B], and
            // reverses back to [B, A2].
            Collections.reverse(dataDetailsList);
            LinkedHashSet<FormDataDetail> link = new LinkedHashSet<>(dataDetailsList);
            dataDetailsList.clear();
            dataDetailsList.addAll(link);
            Collections.reverse(dataDetailsList);
            for (FormDataDetail dataDetail : dataDetailsList) {
                // 字段或者字段ID不存在的时候，忽略该字段
                if (dataDetail == null || dataDetail.getFormField() == null || dataDetail.getFormField().getId() == null) {
                    continue;
                }
                // 赋值字段
                dataDetail.setFormField(fieldsMap.get(dataDetail.getFormField().getId()));
                // Details that checkFormat rejects are dropped without any error being reported to
                // the caller.
                if (!ComponentConfig.checkFormat(dataDetail, false, categoryMap, null)) {
                    continue;
                }
                // 赋值其他信息
                String componentKey = dataDetail.getFormField().getComponentKey();
                // Progress bars are stored as percentages, with "%" as the describe text.
                if ("ProgressBar".equalsIgnoreCase(componentKey)) {
                    dataDetail.setStatDescribe("%");
                    dataDetail.setType(FieldDescribeType.percentage);
                }
                dataDetail.setFormLayout(formData.getFormLayout());
                dataDetail.setFormData(form);
                // The record's operator is used if set, else the user if it has an id, else null;
                // the user must be non-null here.
                dataDetail.setOperator(formData.getOperator() != null ? formData.getOperator() : (user.getId() != null ? user : null));
                dataDetail.setCreateTime(createTime);
                dataDetail.setTenantKey(tenantKey);
                // Every detail gets a new id, since the stored rows were deleted beforehand.
                Long dataDetailId = IdGenerator.generate();
                dataDetail.setId(dataDetailId);
                dataDetailList.add(dataDetail);
                // Only plain text content counts here; the row-id helper also accepts rich
                // content.
                FormDataText formDataText = dataDetail.getDataText();
                // 判断多行文本
                if (formDataText != null && StringUtils.isNotEmpty(formDataText.getContent())) {
                    FormDataDetail details = new FormDataDetail();
                    details.setId(dataDetailId);
                    formDataText.setDataDetails(details);
                    formDataText.setTenantKey(tenantKey);
                    formDataText.setId(IdGenerator.generate());
                    dataTextList.add(formDataText);
                }
                // 判断选项
                List<FormDataOption> optDetails = dataDetail.getDataOptions();
                // Each option is typed, linked to the detail through an id-only stub, given the
                // tenant and a new id.
                if (optDetails != null && optDetails.size() > 0) {
                    for (FormDataOption formDataOption : optDetails) {
                        this.addOptionType(dataDetail.getFormField(),formDataOption);
                        FormDataDetail formDataDetail = new FormDataDetail();
                        formDataDetail.setId(dataDetailId);
                        formDataOption.setDataDetails(formDataDetail);
                        formDataOption.setTenantKey(tenantKey);
                        formDataOption.setId(IdGenerator.generate());
                        // optionObj is stored as JSON only for components that ComponentConfig
                        // lists; otherwise any old value is cleared.
                        if(formDataOption.getOptionObj() != null && ComponentConfig.isSaveOptionObjComponents(componentKey)){
                            formDataOption.setOptionObjContent(JSONObject.toJSONString(formDataOption.getOptionObj()));
                        }else{
                            formDataOption.setOptionObjContent(null);
                        }
                        dataOptionList.add(formDataOption);
                    }
                }
            }
        }
        // The caller reads these exact keys and casts their lists.
        map.put("dataDetailList", dataDetailList);
        map.put("dataTextList", dataTextList);
        map.put("dataOptionList", dataOptionList);
        return map;
    }

    /**
     * 用于根据rowId对表单数据明细进行赋值
     */
    public Map<String, List<Object>> saveFormDataDetailsByRowIds(FormData formData, Map<Long, FormField> fieldsMap
            , SimpleEmployee user) {
        // Sorts one record's details into inserts and updates by looking up each (rowId, field)
        // pair with getByRowId, and assigns shared rowIds to new details of the same row.
        Map<String, String> categoryMap = formComponentPropertyService.getComponentCategory();
        Map<String, List<Object>> map = new HashMap<>(16);
        List<Object> dataDetails = new ArrayList<>();
        List<Object> formDataTexts = new ArrayList<>();
        List<Object> formDataOptions = new ArrayList<>();
        List<Object> dataDetailsUpDate  = new ArrayList<>();
        List<Object> formDataTextsUpDate  = new ArrayList<>();
        List<Object> deleteOptionIds  = new ArrayList<>();

        List<FormDataDetail> dataDetailsList = formData.getDataDetails();
        // Same tenant rule as saveFormDataDetails: the record's key unless it is empty and a user
        // is given.
        String tenantKey = StringUtils.isEmpty(formData.getTenantKey()) && user != null ? user.getTenantKey() : formData.getTenantKey();

        //保存明细数据的LinkapHashMap集合，为了保证子表同行rowId相同
        Map<String, Long> indexAndRowId = new LinkedHashMap<>();
        // An empty or null list returns the six keys with empty lists.
        if (dataDetailsList != null && dataDetailsList.size() > 0) {
            Date createTime = new Date();
            // An id-only owner shared by all details of this record.
            FormData data = new FormData(formData.getId());
            // Common values are set before the field checks, so even skipped details get layout,
            // owner, operator, time and tenant.
            for (FormDataDetail dataDetail : dataDetailsList) {
                dataDetail.setFormLayout(formData.getFormLayout());
                dataDetail.setFormData(data);
                dataDetail.setOperator(formData.getOperator() != null ? formData.getOperator() : (user.getId() != null ? user : null));
                dataDetail.setCreateTime(createTime);
                dataDetail.setTenantKey(tenantKey);

                // 字段或者字段ID不存在的时候，忽略该字段
                if (dataDetail.getFormField() == null || dataDetail.getFormField().getId() == null) {
                    continue;
                }
                // 赋值字段
                dataDetail.setFormField(fieldsMap.get(dataDetail.getFormField().getId()));
                // checkFormat is called with true here and with false on the delete-and-insert
                // path.
                if (!ComponentConfig.checkFormat(dataDetail, true, categoryMap, null)) {
                    continue;
                }
                Long fieldId = dataDetail.getFormField().getId();
                FormField formField = dataDetail.getFormField();
                String componentKey = formField.getComponentKey();
                // 赋值其他信息
                if ("ProgressBar".equalsIgnoreCase(componentKey)) {
                    dataDetail.setStatDescribe("%");
                    dataDetail.setType(FieldDescribeType.percentage);
                }

                // 如果RowId不为空且能查询出明细，执行更新方法。否则执行添加
                if (dataDetail.getRowId() == null ||
                        CollectionUtils.isEmpty(formDataDetailService.getByRowId(dataDetail.getRowId(), fieldId, user, 1))) {
                    // New rows always get a fresh id.
                    dataDetail.setId(IdGenerator.generate());
                    // 明细编号为空时按0处理，编号为0的行以formData的ID作为rowId
                    Long dIndex = dataDetail.getDataIndex() == null ? 0L : dataDetail.getDataIndex();
                    // The key joins subform id and index as text: subform 12, index 3 gives "123";
                    // without a subform, index 3 gives "3".
                    String dataIndex = (dataDetail.getSubForm() != null && dataDetail.getSubForm().getId() != null) ? dataDetail.getSubForm().getId() + "" + dIndex : dIndex.toString();
                    // A key already seen reuses its rowId, overriding any rowId the detail
                    // brought, so all details of one row share it.
                    if (indexAndRowId.containsKey(dataIndex)) {
                        dataDetail.setRowId(indexAndRowId.get(dataIndex));
                    } else {
                        if (dataDetail.getRowId() == null) {
                            // Index 0 takes the record id even for subform details; other indexes
                            // get a generated id. A rowId the detail already has is kept and
                            // recorded.
                            dataDetail.setRowId(dIndex == 0L ? formData.getId() : IdGenerator.generate());
                        }
                        indexAndRowId.put(dataIndex, dataDetail.getRowId());
                    }
                    // Texts count when either content or rich content is non-empty.
                    dataDetails.add(dataDetail);
                    FormDataText formDataText = dataDetail.getDataText();
                    // 判断多行文本
                    boolean isNotEmpty = formDataText != null
                            && (StringUtils.isNotEmpty(formDataText.getContent()) || StringUtils.isNotEmpty(formDataText.getRichContent()));
                    if (isNotEmpty) {
                        FormDataDetail details = new FormDataDetail();
                        details.setId(dataDetail.getId());
                        formDataText.setDataDetails(details);
                        formDataText.setTenantKey(tenantKey);
                        formDataText.setId(IdGenerator.generate());
                        formDataTexts.add(formDataText);
                    }
                    // 判断选项
                    List<FormDataOption> optDetails = dataDetail.getDataOptions();
                    // Each option is linked to the new detail id and given a new id.
                    if (optDetails != null && optDetails.size() > 0) {
                        for (FormDataOption formDataOption : optDetails) {
                            FormDataDetail formDataDetail = new FormDataDetail();
                            formDataDetail.setId(dataDetail.getId());
                            formDataOption.setDataDetails(formDataDetail);
                            formDataOption.setTenantKey(tenantKey);
                            formDataOption.setId(IdGenerator.generate());
                            if(formDataOption.getOptionObj() != null && ComponentConfig.isSaveOptionObjComponents(componentKey)){
                                formDataOption.setOptionObjContent(JSONObject.toJSONString(formDataOption.getOptionObj()));
                            }else{
                                formDataOption.setOptionObjContent(null);
                            }
                            // Typed after linking; only relevance fields are changed.
                            this.addOptionType(formField,formDataOption);
                            formDataOptions.add(formDataOption);
                        }
                    }
                } else {
                    // 更新方法,要更新这个明细的Id。
                    dataDetailsUpDate.add(dataDetail);
                    // The stored detail is queried again to take over its id, so the update hits
                    // that row.
                    List<FormDataDetail> dataDetailList = formDataDetailService.getByRowId(dataDetail.getRowId(), fieldId, user, 1);
                    if (CollectionUtils.isNotEmpty(dataDetailList)) {
                        FormDataDetail detail = dataDetailList.get(0);
                        dataDetail.setId(detail.getId());
                        // An update with no options queues the detail id, so its stored options
                        // are removed.
                        if(CollectionUtils.isEmpty(dataDetail.getDataOptions())){
                            deleteOptionIds.add(dataDetail.getId());
                        }
                    }
                    // Texts are linked to the stored detail id and updated with the ids they
                    // already carry.
                    FormDataText formDataText = dataDetail.getDataText();
                    // 判断多行文本
                    boolean isNotEmpty = formDataText != null
                            && (StringUtils.isNotEmpty(formDataText.getContent()) || StringUtils.isNotEmpty(formDataText.getRichContent()));
                    if (isNotEmpty) {
                        FormDataDetail details = new FormDataDetail();
                        details.setId(dataDetail.getId());
                        formDataText.setDataDetails(details);
                        formDataText.setTenantKey(tenantKey);
                        // Queued for batchUpdate rather than insert.
                        formDataTextsUpDate.add(formDataText);
                    }
                    // 判断选项
                    List<FormDataOption> optDetails = dataDetail.getDataOptions();
                    if (optDetails != null && optDetails.size() > 0) {
                        // The detail id is queued for option deletion, then fresh options are
                        // added, so the stored options are replaced.
                        deleteOptionIds.add(dataDetail.getId());
                        for (FormDataOption formDataOption : optDetails) {
                            FormDataDetail formDataDetail = new FormDataDetail();
                            formDataDetail.setId(dataDetail.getId());
                            formDataOption.setDataDetails(formDataDetail);
                            formDataOption.setTenantKey(tenantKey);
                            formDataOption.setId(IdGenerator.generate());
                            if(formDataOption.getOptionObj() != null && ComponentConfig.isSaveOptionObjComponents(componentKey)){
                                formDataOption.setOptionObjContent(JSONObject.toJSONString(formDataOption.getOptionObj()));
                            }else{
                                formDataOption.setOptionObjContent(null);
                            }
                            this.addOptionType(formField,formDataOption);
                            formDataOptions.add(formDataOption);
                        }
                    }
                }
            }
        }
        // Six keys, all read and cast by batchUpdateFormDataByRowIds.
        map.put("dataDetailList", dataDetails);
        map.put("dataTextList", formDataTexts);
        map.put("dataOptionList", formDataOptions);
        map.put("deleteOptionIds", deleteOptionIds);
        map.put("dataDetailsUpDate", dataDetailsUpDate);
        map.put("formDataTextsUpDate", formDataTextsUpDate);
        return map;
    }

    /**
     * 处理物理表数据,使物理表需要为空的bean属性为空
     */
    private void checkPhysicalDetail(FormData data){
        // A null record or an empty detail list is left unchanged.
        if(data == null){
            return;
        }
        List<FormDataDetail> dataDetails = data.getDataDetails();
        if(CollectionUtils.isEmpty(dataDetails)){
            return;
        }
        dataDetails.forEach(detail -> {
            // Only content that is exactly "" becomes null, and only when the detail has no
            // options and no text object; " " stays.
            if(CollectionUtils.isEmpty(detail.getDataOptions()) && detail.getDataText() == null && "".equals(detail.getContent())){
                detail.setContent(null);
            }
        });
    }

    /**
     * Options of non-relevance fields keep whatever type they already had.
     */
    private void addOptionType(FormField formField,FormDataOption dataOption) {
        // For relevance fields the type is taken from the field's module source.
        if (FreeFormUtil.isRelevanceField(formField)) {
            dataOption.setType(FreeFormUtil.getModuleSourceByFormField(formField));
        }
    }

}

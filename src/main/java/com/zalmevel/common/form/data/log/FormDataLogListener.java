/*
 * Consumes form data log messages from the async queue and stores them in one of two styles,
 * chosen by the message's insert flag. In the record-version style it turns each submitted data
 * item into a bare FormData and batch-saves one record log per item. Otherwise it loads the form's
 * simple fields and rebuilds the new and old field values as FormData with details. It then fills
 * browser labels across both sets, builds the log rows in memory and saves them. Field metadata is
 * loaded once per message and shared by every conversion step.
 */
package com.zalmevel.common.form.data.log;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.designer.service.FormDesignerService;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FormDataLogListener {

    @Autowired
    private FormDataLogService formDataLogService;
    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private FdBrowserDataService fdBrowserDataService;
    @Autowired
    private FormDataRecordLogService formDataRecordLogService;
    @Autowired
    private FormService formService;
    @Resource
    private FormDesignerService formDesignerService;

    protected final static Logger logger = LoggerFactory.getLogger(FormDataLogListener.class);

    /**
     * This expression must resolve to the same name FormDataLogAsyncClientImpl builds (application
     * name + formData_log + group, with group defaulting to 0), or sent messages never reach this
     * method.
     */
    @AsyncListener(queues = "${spring.application.name}formData_log${weaver.publishkit.group:0}")
    public AsyncListenerResultBean receive(AsyncBean<FormDataLogMessage> message) {
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        // A null envelope returns the result bean untouched, without setting status to true.
        if (Objects.isNull(message)) {
            return asyncListenerResultBean;
        }
        // There is no catch, so any exception from either save path propagates to the async
        // framework and status is never set to true; the finally block still clears FormContext.
        try{
            FormDataLogMessage formDataLogMessage = message.getMessage();
            Map<Long, String> employeeMap = formDataLogMessage.getEmployeeMap();
            SimpleEmployee employee = getSimpleEmployee(employeeMap);
            Long formId = formDataLogMessage.getFormId();
            FormDataLogInfo formDataLogInfo = formDataLogMessage.getFormDataLogInfo();
            // A message with no date is stamped with the time it is consumed, not the time it was
            // sent.
            Date logDate = formDataLogMessage.getDate() == null ? new Date() : formDataLogMessage.getDate();
            // dataType takes precedence: with dataType null and operationType X, X is used; with
            // dataType Y, Y is used whatever operationType holds.
            OperationType dataOperationType = formDataLogMessage.getDataType() == null ? formDataLogMessage.getOperationType() : formDataLogMessage.getDataType();
            ModuleSource module = formDataLogMessage.getModule() == null ? ModuleSource.formdatareport : formDataLogMessage.getModule();
            // getFormData fills this with each data id's layout version id.
            Map<Long, Long> layoutVersionMap = new HashMap<>();
            boolean insertDataLogFlag = formDataLogMessage.getInsertDataLogFlag();
            // 是否新增记录版日志
            if (insertDataLogFlag) {
                saveFormDataRecordLog(formDataLogMessage, formId, formDataLogInfo, logDate, dataOperationType, module, employee);
            } else {
                // Loaded once with the message's employee, then keyed by field id so that each
                // detail conversion can look up its subform id and component key.
                List<SimpleFormField> formFields = formFieldService.listSimpleFieldsByFormId(formId, 0, employee);
                Map<Long, SimpleFormField> formFieldMap = FormUtils.listObjToMapKey(formFields, Long.class, SimpleFormField::getId);
                saveFormDataLog(formDataLogMessage, formId, formDataLogInfo, logDate, dataOperationType, module, formFields, formFieldMap, layoutVersionMap, employee);
            }
            asyncListenerResultBean.setStatus(true);
        }finally {
            FormContext.clean();
        }
        return asyncListenerResultBean;
    }

    /**
     * 保存记录版日志
     *
     * @param formDataLogMessage
     * @param formId
     * @param formDataLogInfo
     * @param logDate
     * @param dataOperationType
     * @param module
     * @param employee
     */
    private void saveFormDataRecordLog(FormDataLogMessage formDataLogMessage, Long formId, FormDataLogInfo formDataLogInfo, Date logDate, OperationType dataOperationType, ModuleSource module, SimpleEmployee employee) {
        List<FormDataRecordLog> formDataRecordLogList = new ArrayList<>();
        // Record-version logs need only id, type, form, record id, client, ref and module for each
        // item, so field details are not converted on this path.
        List<FormData> formDataList = getSimpleFormData(formDataLogInfo.getFormDataDtoList(), formDataLogMessage.getClient(), module, formDataLogMessage.getRefId(), dataOperationType, formId);
        for (FormData formData : formDataList) {
            FormDataRecordLog formDataRecordLog = formDataRecordLogService.assembleFormDataRecordLog(formData, logDate, employee);
            formDataRecordLogList.add(formDataRecordLog);
        }
        // An empty dto list saves nothing instead of calling the batch save with an empty list.
        if (CollectionUtils.isNotEmpty(formDataRecordLogList)) {
            formDataRecordLogService.saveOrUpdateBatch(formDataRecordLogList);
        }
    }

    /**
     * 保存旧版日志
     *
     * @param formDataLogMessage
     * @param formId
     * @param formDataLogInfo
     * @param logDate
     * @param dataOperationType
     * @param module
     * @param formFields
     * @param formFieldMap
     * @param layoutVersionMap
     * @param employee
     */
    private void saveFormDataLog(FormDataLogMessage formDataLogMessage, Long formId, FormDataLogInfo formDataLogInfo, Date logDate, OperationType dataOperationType, ModuleSource module, List<SimpleFormField> formFields, Map<Long, SimpleFormField> formFieldMap, Map<Long, Long> layoutVersionMap, SimpleEmployee employee) {
        // The same newForm flag is passed to both createDataLog and saveFormDataLog.
        boolean newForm = formService.checkNewForm(formId, employee);
        Map<Long, List<FormDataDetailDto>> oldDataDetailDtoMap = formDataLogInfo.getOldDataDetailDtoMap();
        // Old values arrive as data id to detail dtos; each entry becomes a FormData whose id is
        // the map key.
        List<FormData> oldFormDataList = getOldFormDataList(formId, oldDataDetailDtoMap, formFieldMap);
        List<FormData> formDataList = getFormData(formDataLogInfo.getFormDataDtoList(), formDataLogMessage.getClient(), module, formDataLogMessage.getRefId(), formFieldMap, layoutVersionMap, formId);
        List<FormDataDetail> formDataDetails = new ArrayList<>();
        // New and old details are pooled so that browser labels are filled in one call. The pool
        // holds the same detail objects the FormData items reference, so whatever that call sets
        // on them is seen by createDataLog below.
        if (CollectionUtils.isNotEmpty(formDataList)) {
            for (FormData formData : formDataList) {
                List<FormDataDetail> dataDetails = formData.getDataDetails();
                if (CollectionUtils.isNotEmpty(dataDetails)) {
                    formDataDetails.addAll(dataDetails);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(oldFormDataList)) {
            for (FormData formData : oldFormDataList) {
                List<FormDataDetail> dataDetails = formData.getDataDetails();
                if (CollectionUtils.isNotEmpty(dataDetails)) {
                    formDataDetails.addAll(dataDetails);
                }
            }
        }
        // 如果存在旧表单内容，补充浏览框控件旧内容旧ref对应的Label值
        if (CollectionUtils.isNotEmpty(formDataDetails)) {
            fdBrowserDataService.buildBrowserDataToDetail(new FdBrowserDto.Builder().formId(formId).simpleFormFields(formFields).build(), formDataDetails, employee);
        }
        // Keyed by the same data ids that key oldDataDetailDtoMap, each mapped to its converted
        // details.
        Map<Long, List<FormDataDetail>> oldDataDetailMap = new HashMap<>();
        for (FormData formData : oldFormDataList) {
            oldDataDetailMap.put(formData.getId(), formData.getDataDetails());
        }
        // 生成日志，但不入库
        List<FormDataLog> formDataLogs = formDataLogService.createDataLog(new FormDataLogParam.Builder().formDataList(formDataList).oldDataDetailMap(oldDataDetailMap).Date(logDate).simpleFormFieldMap(formFieldMap).newForm(newForm).build(), employee);
        // 入库
        FormDataLogParam logParam = new FormDataLogParam.Builder().formId(formId).insertDataLogFlag(formDataLogMessage.getInsertDataLogFlag()).formDataList(formDataList).oldDataDetailMap(oldDataDetailMap).Date(logDate).formDataLogs(formDataLogs).operationType(dataOperationType).simpleFormFieldMap(formFieldMap).sources(formDataLogMessage.getSources()).sourceId(formDataLogMessage.getSourceId()).newForm(newForm).build();
        formDataLogService.saveFormDataLog(logParam, employee);
    }

    /**
     * Builds the employee from an id to tenant key map. With several entries, the last one
     * iterated sets both fields; an empty map leaves both unset.
     */
    private SimpleEmployee getSimpleEmployee(Map<Long, String> employeeMap) {
        // 获取员工信息
        SimpleEmployee employee = new SimpleEmployee();
        for (Map.Entry<Long, String> entry : employeeMap.entrySet()) {
            employee.setId(entry.getKey());
            employee.setTenantKey(entry.getValue());
        }
        return employee;
    }

    /**
     * Produces one FormData per map entry, carrying only the data id and its converted details.
     */
    private List<FormData> getOldFormDataList(Long formId, Map<Long, List<FormDataDetailDto>> oldDataDetailDtoMap, Map<Long, SimpleFormField> fieldMap) {
        List<FormData> oldFormDataList = new ArrayList<>();
        for (Map.Entry<Long, List<FormDataDetailDto>> entry : oldDataDetailDtoMap.entrySet()) {
            FormData formData = new FormData();
            List<FormDataDetailDto> value = entry.getValue();
            Long key = entry.getKey();
            List<FormDataDetail> logFormDataDetails = getLogFormDataDetails(value, formId, fieldMap);
            formData.setId(key);
            formData.setDataDetails(logFormDataDetails);
            oldFormDataList.add(formData);
        }
        return oldFormDataList;
    }

    /**
     * Full conversion, including record id and deleted row ids. It also writes each data id's
     * layout version into the caller's map, so a repeated data id overwrites the earlier value.
     */
    private List<FormData> getFormData(List<FormDataDto> formDataDtoList, String client, ModuleSource module, String refId, Map<Long, SimpleFormField> fieldMap, Map<Long, Long> layoutVersionMap, Long formId) {
        List<FormData> logFormDataList = new ArrayList<>();
        for (FormDataDto formDataDto : formDataDtoList) {
            // 将数据转换为新表
            Long key = formDataDto.getDataId();
            FormData logFormData = new FormData();
            logFormData.setId(key);
            logFormData.setForm(new Form(formId));
            Long layoutVersionId = formDataDto.getLayoutMultiId();
            layoutVersionMap.put(key, layoutVersionId);
            List<FormDataDetail> logDataDetailList = getLogFormDataDetails(formDataDto.getDataDetails(), formId, fieldMap);
            logFormData.setDataDetails(logDataDetailList);
            logFormData.setRecordId(formDataDto.getRecordId());
            logFormData.setDataDelRows(formDataDto.getDelRowIds());
            logFormData.setClient(client);
            logFormData.setRefId(refId);
            logFormData.setModule(module);
            logFormDataList.add(logFormData);
        }
        return logFormDataList;
    }

    /**
     * Each item's own type wins; for example, a dto type of null with message type X gives X.
     */
    private List<FormData> getSimpleFormData(List<FormDataDto> formDataDtoList, String client, ModuleSource module, String refId, OperationType dataOperationType, Long formId) {
        List<FormData> logFormDataList = new ArrayList<>();
        for (FormDataDto formDataDto : formDataDtoList) {
            // 将数据转换为新表
            Long key = formDataDto.getDataId();
            FormData logFormData = new FormData();
            logFormData.setId(key);
            if (formDataDto.getType() == null) {
                logFormData.setType(dataOperationType);
            } else {
                logFormData.setType(formDataDto.getType());
            }
            logFormData.setForm(new Form(formId));
            logFormData.setRecordId(formDataDto.getRecordId());
            logFormData.setClient(client);
            logFormData.setRefId(refId);
            logFormData.setModule(module);
            logFormDataList.add(logFormData);
        }
        return logFormDataList;
    }

    /**
     * A null dto list gives an empty list rather than null.
     */
    private List<FormDataDetail> getLogFormDataDetails(List<FormDataDetailDto> dataDetailDtoList, Long formId, Map<Long, SimpleFormField> fieldMap) {
        List<FormDataDetail> dataDetails = new ArrayList<>();
        if (Objects.isNull(dataDetailDtoList)) {
            return dataDetails;
        }
        for (FormDataDetailDto formDataDetailDto : dataDetailDtoList) {
            FormDataDetail logFormDataDetail = new FormDataDetail();
            String content = formDataDetailDto.getContent();
            Long fieldId = formDataDetailDto.getFieldId();
            // Details without a field id are dropped entirely.
            if (fieldId != null) {
                SimpleFormField formField = fieldMap.get(fieldId);
                FormField field = new FormField();
                field.setId(fieldId);
                field.setForm(new Form(formId));
                // A field missing from the map leaves the FormField with only its id and form, so
                // its component key stays null for the textarea check below.
                if (formField != null) {
                    if (formField.getSubFormId() != null) {
                        field.setSubForm(new SubForm(formField.getSubFormId()));
                    }
                    field.setComponentKey(formField.getComponentKey());
                }
                logFormDataDetail.setFormField(field);
                logFormDataDetail.setContent(content);
                Long subFormId = formDataDetailDto.getSubFormId();
                // Data index and row id are copied only when the detail has a subform id; a detail
                // without one keeps neither.
                if (subFormId != null) {
                    SubForm subForm = new SubForm();
                    subForm.setId(FormBaseUtils.getLongValue(subFormId));
                    logFormDataDetail.setSubForm(subForm);
                    Long dataIndex = formDataDetailDto.getDataIndex();
                    if (dataIndex != null) {
                        logFormDataDetail.setDataIndex(FormBaseUtils.getLongValue(dataIndex));
                    }
                    Long rowId = formDataDetailDto.getRowId();
                    if (rowId != null) {
                        logFormDataDetail.setRowId(FormBaseUtils.getLongValue(rowId));
                    }
                }
                // Textarea content is also copied into a FormDataText; null content skips this.
                if (ComponentConfig.isTextAreaComponent(field.getComponentKey()) && content != null) {
                    FormDataText formDataText = new FormDataText();
                    formDataText.setContent(content);
                    logFormDataDetail.setDataText(formDataText);
                }
                // Each option is copied with its option id, content and type. A null list leaves
                // dataOptions unset, while an empty list gives an empty list.
                if (formDataDetailDto.getDataOptions() != null) {
                    List<FormDataOptionDto> dataOptions = formDataDetailDto.getDataOptions();
                    List<FormDataOption> dataOptionList = new ArrayList<>();
                    dataOptions.forEach(formDataOption -> {
                        FormDataOption formDataOption_ = new FormDataOption();
                        formDataOption_.setOptionId(formDataOption.getOptionId());
                        formDataOption_.setContent(formDataOption.getContent());
                        formDataOption_.setType(formDataOption.getType());
                        dataOptionList.add(formDataOption_);
                    });
                    logFormDataDetail.setDataOptions(dataOptionList);
                }
                dataDetails.add(logFormDataDetail);
            }
        }
        return dataDetails;
    }
}

/*
 * Turns each queued form-data log message into saved change-log records for a form. The receive
 * method rebuilds the new records and the old field details from the message's DTOs, using the
 * form's field definitions. For new-style forms, it applies sub-form filter conditions to the old
 * records. It then fills in browser-field data on both sets and hands them to the log service.
 * Layout version ids gathered while building the new records are shared, through a map, with the
 * later filter step for the old records.
 */
package com.zalmevel.common.form.data;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.log.FormDataLog;
import com.zalmevel.common.form.data.log.FormDataLogInfo;
import com.zalmevel.common.form.data.log.FormDataLogMessage;
import com.zalmevel.common.form.data.log.FormDataLogParam;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.text.FormDataText;
import com.zalmevel.common.form.designer.service.FormDesignerService;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataOptionDto;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 表单数据日志监听类
 */
@Component
public class FormDataLogListener {
	@Autowired
	private FormDataLogService formDataLogService;
	@Autowired
	private FormFieldService formFieldService;
	@Autowired
	private FdBrowserDataService fdBrowserDataService;

	@Autowired
	private FormService formService;

	@Resource
	private FormDesignerService formDesignerService;

	@Resource
	private SubFormConfigService subFormConfigService;

	/**
	 * The queue name is built from the same application name and group properties that
	 * InitFormDataLogMqQueueConfig joins to register the queue; the group defaults to 0.
	 */
	@AsyncListener(queues = "${spring.application.name}formData_log${weaver.publishkit.group:0}")
	public AsyncListenerResultBean receive(AsyncBean<FormDataLogMessage> message) {
		// Status stays unset for a null message; it is set true only after the logging steps run.
		AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
		if (message == null) {
			return asyncListenerResultBean;
		}
		FormDataLogMessage formDataLogMessage = message.getMessage();//将消息转换为DTO
		Map<Long, String> employeeMap = formDataLogMessage.getEmployeeMap();
		SimpleEmployee employee = new SimpleEmployee();
		// Every entry is written to the same employee object, so only the values of the last entry
		// iterated remain.
		for (Map.Entry<Long, String> entry : employeeMap.entrySet()) {
			employee.setId(entry.getKey());
			employee.setTenantKey(entry.getValue());
		}
		Long formId = formDataLogMessage.getFormId();//表单ID
		FormDataLogInfo formDataLogInfo = formDataLogMessage.getFormDataLogInfo();
		List<FormDataDto> formDataDtoList = formDataLogInfo.getFormDataDtoList();//数据列表
		Map<Long, List<FormDataDetailDto>> oldDataDetailDtoMap = formDataLogInfo.getOldDataDetailDtoMap();//旧数据列表
		OperationType operationType = formDataLogMessage.getOperationType();//操作类型
		// 通过表单ID查询字段列表
		FormContextParam formContextParam = FormContext.get(formId);
		// The cached field map from the form context is used when it is present and non-empty;
		// otherwise the fields are loaded from the service.
		Map<Long, FormField> fieldMap = formContextParam.getFieldMap() != null && formContextParam.getFieldMap().size() > 0 ? formContextParam.getFieldMap() : formFieldService.getFieldMapByFormId(formId, employee);
		// Filled by getFormData with each new record's data id mapped to its layout version id,
		// and read below when filtering the old records.
		Map<Long,Long> layoutVersionMap = new HashMap<>();
		//数据类型可能为null，此时沿用操作类型
		OperationType dataType = formDataLogMessage.getDataType() == null ? operationType : formDataLogMessage.getDataType();

		String client = formDataLogMessage.getClient();
		String refId = formDataLogMessage.getRefId();
		Long sourceId = formDataLogMessage.getSourceId();
		String sources = formDataLogMessage.getSources();
		// The module falls back to formdatareport when the message carries none.
		ModuleSource module = formDataLogMessage.getModule() == null ? ModuleSource.formdatareport : formDataLogMessage.getModule();
		List<FormData> formDataList = getFormData(formDataDtoList, client, module, refId, fieldMap,layoutVersionMap);//构造更新或者新增后更新内容关联数据

		// Old records carry only an id and details; client, refId and module are set only on the
		// new records.
		List<FormData> oldFormDataList = new ArrayList<>();//构造旧的内容数据
		for (Map.Entry<Long, List<FormDataDetailDto>> entry : oldDataDetailDtoMap.entrySet()) {
			FormData formData = new FormData();
			List<FormDataDetailDto> value = entry.getValue();
			Long key = entry.getKey(); // 内容主表Id
			List<FormDataDetail> logFormDataDetails = getLogFormDataDetails(value, fieldMap);
			formData.setId(key);
			formData.setDataDetails(logFormDataDetails);
			oldFormDataList.add(formData);
		}

		// 针对联动明细处理数据
		boolean checkNewForm = formService.checkNewForm(formId, employee);

		// Filtering needs both a new-style form and a layout version recorded for the same data
		// id. An old record with no matching entry in the new data list is left as it is.
		oldFormDataList.forEach(oldFormData->{
			Long formDataId = oldFormData.getId();
			Long formLayout = layoutVersionMap.get(formDataId);
			if (checkNewForm && formLayout !=null) {
				Map<Long, SubFormConfig> subFormConfigMap = subFormConfigService.getConfigMapByVersionId(formLayout,null,employee);
				formDesignerService.executeFilterConditions(oldFormData, subFormConfigMap,employee);
			}
		});

		List<FormField> formFields = new ArrayList<>(fieldMap.values());
		// The old-record map is built after this enrichment, so it holds whatever detail list each
		// old record has at that point.
		fdBrowserDataService.buildBrowserDataToData(new FdBrowserDto.Builder().formId(formId).formFieldList(formFields).build(), oldFormDataList, employee);
		Map<Long, List<FormDataDetail>> oldDataDetailMap = new HashMap<>();
		for (FormData formData : oldFormDataList) {
			oldDataDetailMap.put(formData.getId(), formData.getDataDetails());
		}
		fdBrowserDataService.buildBrowserDataToData(new FdBrowserDto.Builder().formId(formId).formFieldList(formFields).build(), formDataList, employee);
		// Batch operations log the whole new-record list in one call. When there are no old
		// details, a fresh empty map is passed, so every record is compared against nothing.
		if (OperationType.BATCH_SAVE.equals(operationType) || OperationType.FORM_IMPORT.equals(operationType) || OperationType.BATCH_UPDATE.equals(operationType)) {//批量保存、表单导入、批量更新
			saveDataLog(formId, formDataList, MapUtils.isNotEmpty(oldDataDetailMap) ? oldDataDetailMap : new HashMap<>(16), dataType, fieldMap, sources, sourceId, employee);
		} else if (OperationType.SAVE.equals(operationType)) {//保存
			// SAVE expects the first entry of the data list to be the saved record; any further
			// entries are not logged. Without old details the record is logged as an insert.
			FormData formData = formDataList.get(0);
			Long formDataId = formData.getId();
			// The record's type is set to the data type, which falls back to the operation type
			// when the message has none.
			formData.setType(dataType);
			Map<Long, List<FormDataDetail>> oldDetails = new HashMap<>(16);
			// Only the saved record's own old details are passed on, so the log service sees at
			// most one old entry.
			if (MapUtils.isNotEmpty(oldDataDetailMap) && oldDataDetailMap.get(formDataId) != null) {
				oldDetails.put(formDataId, oldDataDetailMap.get(formDataId));
			}
			List<FormData> saved = new ArrayList<>();
			saved.add(formData);
			saveDataLog(formId, saved, oldDetails, dataType, fieldMap, sources, sourceId, employee);
		}
		// Operation types other than the batch ones and SAVE log nothing but still report success.
		asyncListenerResultBean.setStatus(true);
		return asyncListenerResultBean;
	}

	/**
	 * 构造更新或者新增后更新内容关联数据
	 *
	 * @param formDataDtoList 新数据
	 * @param client          客户端标识
	 * @param refId           关联id
	 * @param fieldMap        字段列表
	 * @return 待处理的表单内容数据列表
	 */
	private List<FormData> getFormData(List<FormDataDto> formDataDtoList, String client, ModuleSource module, String refId,
									   Map<Long, FormField> fieldMap,Map<Long,Long> layoutVersionMap) {
		// One log record is built per DTO in input order. Writing into the caller's
		// layoutVersionMap is a side effect; if two DTOs share a data id, the later one's layout
		// version wins.
		List<FormData> logFormDataList = new ArrayList<>();
		for (FormDataDto formDataDto : formDataDtoList) {
			Long key = formDataDto.getDataId();
			FormData logFormData = new FormData();
			logFormData.setId(key);
			Long layoutVersionId = formDataDto.getLayoutMultiId();
			layoutVersionMap.put(key,layoutVersionId);
			List<FormDataDetail> logDataDetailList = getLogFormDataDetails(formDataDto.getDataDetails(), fieldMap);
			logFormData.setDataDetails(logDataDetailList);
			logFormData.setRecordId(formDataDto.getRecordId());
			logFormData.setClient(client);
			logFormData.setRefId(refId);
			logFormData.setModule(module);
			logFormDataList.add(logFormData);
		}
		return logFormDataList;
	}

	/**
	 * 根据内容明细表Dto数据组装日志用内容明细
	 */
	private List<FormDataDetail> getLogFormDataDetails(List<FormDataDetailDto> dataDetailDtoList, Map<Long, FormField> fieldMap) {
		// Details without a field id are dropped, so the result can be shorter than the input; an
		// empty input gives an empty list.
		List<FormDataDetail> dataDetails = new ArrayList<>();
		for (FormDataDetailDto formDataDetailDto : dataDetailDtoList) {
			FormDataDetail logFormDataDetail = new FormDataDetail();
			String content = formDataDetailDto.getContent();
			Long fieldId = formDataDetailDto.getFieldId();//字段ID
			if (fieldId != null) {
				FormField formField = fieldMap.get(fieldId);
				// 可能被删除了
				if (formField == null) {
					formField = new FormField();
					formField.setId(fieldId);
				}
				logFormDataDetail.setFormField(formField);//字段
				logFormDataDetail.setContent(content);
				Long subFormId = formDataDetailDto.getSubFormId();//所属的明细表ID
				// Sub-form position is recorded only for details inside a sub-form; dataIndex and
				// rowId are ignored for main-form details.
				if (subFormId != null) {
					SubForm subForm = new SubForm();
					subForm.setId(FormBaseUtils.getLongValue(subFormId));
					logFormDataDetail.setSubForm(subForm);
					Long dataIndex = formDataDetailDto.getDataIndex();//所在的数据明细下标
					if (dataIndex != null) {
						logFormDataDetail.setDataIndex(FormBaseUtils.getLongValue(dataIndex));
					}
					Long rowId = formDataDetailDto.getRowId();//所在的明细行ID
					if (rowId != null) {
						logFormDataDetail.setRowId(FormBaseUtils.getLongValue(rowId));
					}
				}
				// Text-area content is kept twice, as plain content and as a data-text object;
				// null content gets no data-text.
				if (ComponentConfig.isTextAreaComponent(formField.getComponentKey()) && content != null) {
					//富文本对象
					FormDataText formDataText = new FormDataText();
					formDataText.setContent(content);
					logFormDataDetail.setDataText(formDataText);//富文本
				}
				// Options are copied field by field into new FormDataOption objects; a null option
				// list leaves the detail's options unset.
				if (formDataDetailDto.getDataOptions() != null) {
					List<FormDataOptionDto> dataOptions = formDataDetailDto.getDataOptions();
					List<FormDataOption> dataOptionList = new ArrayList<>();
					dataOptions.forEach(formDataOption -> {
						FormDataOption option = new FormDataOption();
						option.setOptionId(formDataOption.getOptionId());
						option.setContent(formDataOption.getContent());
						option.setType(formDataOption.getType());
						dataOptionList.add(option);
					});
					logFormDataDetail.setDataOptions(dataOptionList);
				}
				dataDetails.add(logFormDataDetail);
			}
		}
		return dataDetails;
	}

	/** Makes the records' change logs against their old details (by record id) and saves them. */
	private void saveDataLog(Long formId, List<FormData> formDataList, Map<Long, List<FormDataDetail>> oldDataDetailMap, OperationType dataType,
							 Map<Long, FormField> fieldMap, String sources, Long sourceId, SimpleEmployee employee) {
		Map<Long, SimpleFormField> simpleFieldMap = new HashMap<>();
		// Simple fields are keyed by id, so a duplicate id keeps the last field listed.
		formFieldService.listSimpleFieldsByFormId(formId, 0, employee).forEach(field -> simpleFieldMap.put(field.getId(), field));
		FormDataLogParam.Builder builder = new FormDataLogParam.Builder().formId(formId).formDataList(formDataList).oldDataDetailMap(oldDataDetailMap)
				.operationType(dataType).fieldMap(fieldMap).simpleFormFieldMap(simpleFieldMap).sources(sources).sourceId(sourceId).Date(new Date());
		// The builder is reused: first it builds the parameters to create the logs, then the
		// created logs are added and the same parameters are rebuilt for saving. The save
		// therefore must come after creation.
		List<FormDataLog> logs = formDataLogService.createDataLog(builder.build(), employee);
		formDataLogService.saveFormDataLog(builder.formDataLogs(logs).build(), employee);
	}
}

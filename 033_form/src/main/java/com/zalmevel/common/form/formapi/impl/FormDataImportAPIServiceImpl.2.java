package com.zalmevel.common.form.formapi.impl;
import com.zalmevel.common.form.component.base.CheckMessage;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.RelateComponent;
import com.zalmevel.common.form.component.editable.FormComponent;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.editable.Workflow;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.FormDataStatus;
import com.zalmevel.common.form.data.MonitorService;
import com.zalmevel.common.form.data.RelateService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.excel.model.ImportRate;
import com.zalmevel.common.form.excel.model.RelateData;
import com.zalmevel.common.form.exception.FormDataException;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.formapi.FormDataImportAPIService;
import com.zalmevel.common.form.formapi.FormImportAPIService;
import com.zalmevel.common.form.formdataimport.ComplexUtils;
import com.zalmevel.common.form.formdataimport.FormDataImportCheckEntity;
import com.zalmevel.common.form.formdataimport.FormDataImportEntity;
import com.zalmevel.common.form.formdataimport.FormImportCheckValidateEntity;
import com.zalmevel.common.form.formdataimport.repeatretry.FormDataImportRepeatRetryType;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.LayoutType;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.setting.validate.enums.SubFormValidateMethodEnum;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;
import com.zalmevel.common.form.setting.validate.po.ValidationField;
import com.zalmevel.common.form.util.FormDataCheckUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formDataImportAPIService")
@AopClass
public class FormDataImportAPIServiceImpl implements FormDataImportAPIService {
	protected static final Logger logger = LoggerFactory.getLogger(FormDataImportAPIServiceImpl.class);

	@Autowired
	private FormService formService;

	@Autowired
	private FormLayoutVersionService formLayoutService;

	@Autowired
	private FormDataService formDataService;

	@Autowired
	private RelateService relateService;

	@Autowired
	private FormImportAPIService formImportApiService;

	@Autowired
	private MonitorService monitorService;

	@Override
	public List<FormDataImportCheckEntity> checkImportDataUnique(FormImportCheckValidateEntity entity) {
		List<FormDataValidate> formDataValidates = entity.getFormDataValidates();
		// No validation rules or no components means nothing to check, so an empty list is
		// returned.
		if(CollectionUtils.isEmpty(formDataValidates)){
			return new ArrayList<>();
		}
		List<EditableComponent> components = entity.getComponents();
		if (CollectionUtils.isEmpty(components)) {
			return new ArrayList<>();
		}

		List<FormDataImportCheckEntity> entityList = new ArrayList<>();
		// Each validation rule is checked on its own and its messages are appended, so one row can
		// appear once per rule it breaks.
		formDataValidates.forEach(formDataValidate -> {
			List<ValidationField> checkFields = formDataValidate.getCheckFields();
			SubFormValidateMethodEnum subFieldCheckType = formDataValidate.getSubFieldCheckType();
			List<String> searchFields = FormUtils.listObjToList(checkFields, String.class, checkField -> _lambda$null$3((ValidationField) checkField));
			List<FormDataImportCheckEntity> results = FormDataCheckUtils.search(entity.getGroupRowDataList(), searchFields, entity.getErrorIndexList(), entity.getComponents(),subFieldCheckType);
			List<FormDataImportCheckEntity> checkMessage = FormDataCheckUtils.getCheckMessage(results, searchFields, entity.isImportType());
			entityList.addAll(checkMessage);
		});
		return entityList;
	}

	/**
	 * 分批保存导入的表单数据，并记录导入进度
	 * @param entity
	 * @param employee
	 */
	@Override
	public List<Long> saveImportRowData(FormDataImportEntity entity, SimpleEmployee employee){
		long l = System.currentTimeMillis();
		List<Long> result = new ArrayList<>();
		List<FormData> formDataList = buildImportData(entity,employee);
		int total = formDataList.size();

		String rateKey = entity.getRateKey();
		// 批量导入数据
		int batchSize = 100;

		// 首先获取公共的提示信息
		String prompt1 = SystemEnv.getHtmlLabelName(239868L,"数据导入中");
		String prompt2 = SystemEnv.getHtmlLabelName(244071L,"总计");
		String prompt3 = SystemEnv.getHtmlLabelName(217734L,"条");
		String prompt4 = SystemEnv.getHtmlLabelName(119983L,"第");
		String prompt5 = SystemEnv.getHtmlLabelName(244072L,"条导入中");

		// 如果小于等于100条，单独处理
		if (formDataList.size() <= batchSize) {
			// 获取数量 如果总量为1
			String range = "";
			if(formDataList.size() == 1) {
				range = "1";
			} else {
				range = "1" + "-" + formDataList.size();
			}
			setRate(rateKey,total,0.0,range,prompt1,prompt2,prompt3,prompt4,prompt5,employee);
			batchSaveFormData(result, formDataList,entity,employee);
			setRate(rateKey,total,100.0,"",prompt1,prompt2,prompt3,prompt4,prompt5,employee);
		} else {
			// 如果大于100条，分批处理和缓存
			double dataImportRate = 0.0; // 实际百分比
			int start = 1; // startIndex
			int end = batchSize; // endIndex
			List<FormData> processList = new ArrayList<>(); // 缓存的数据
			for(FormData formData : formDataList) {
				processList.add(formData);
				// A batch is flushed every 100 rows; progress is written before the save, so it
				// names the rows being saved next.
				if(processList.size() % batchSize == 0) {
					String range = "";
					if(start == end) {
						range = String.valueOf(start);
					} else {
						range = start + "-" + end;
					}
					setRate(rateKey,total,dataImportRate,range,prompt1,prompt2,prompt3,prompt4,prompt5,employee);
					// 保存一批数据
					batchSaveFormData(result, processList,entity,employee);
					// 保存结束 清空数据
					processList.clear();
					// Rate is the share of rows already saved, to two decimals: with 250 rows the
					// batches start at 0.0, 40.0 and 80.0, and the final call reports 100.0.
					BigDecimal formatData = BigDecimal.valueOf(end * 100.0 / total);
					dataImportRate = formatData.setScale(2, RoundingMode.HALF_UP).doubleValue();
					// 下一个范围
					start = Math.min(end + 1, total);
					end = Math.min(end + batchSize, total);
				}
			}
			// Rows left over after the last full batch, fewer than 100, are saved here.
			if(!processList.isEmpty()) {
				String range;
				// A remainder of one row shows a single number: with 201 rows start has become
				// 201, so the range reads "201".
				if(start == total) {
					range = String.valueOf(start);
				} else {
					range = start + "-" + total;
				}
				setRate(rateKey,total,dataImportRate,range,prompt1,prompt2,prompt3,prompt4,prompt5,employee);
				// 保存一批数据
				batchSaveFormData(result, processList,entity,employee);
				// 保存结束 清空数据
				processList.clear();
			}
			setRate(rateKey,total,100.0,"",prompt1,prompt2,prompt3,prompt4,prompt5,employee);
		}
		long l1 = System.currentTimeMillis();
		logger.info("批量导入总耗时 {}",l1 -l);
		logger.info("导入总数据量："+total);
		logger.info("已导入数据量："+result.size());
		return result;
	}

	private void setRate(String rateKey, int total, Double dataImportRate, String range, String prompt1, String prompt2, String prompt3, String prompt4, String prompt5,SimpleEmployee employee ) {
		// Without a rate key no progress is written at all, but the rows are still saved.
		if(StringUtils.isNotBlank(rateKey)) {
			String prompt;
			// An empty range means the import has finished, so the completion text replaces the
			// per-range text.
			if(StringUtils.isEmpty(range)){
				prompt =  SystemEnv.getHtmlLabelName(19598L,"数据导入完成");
			}else{
				prompt = prompt1 + "(" + prompt2 + ":" + total + prompt3 + "，" + prompt4 + range + prompt5 + ")";
			}
			ImportRate importRate = new ImportRate(prompt);
			importRate.setTotal(total);
			if(dataImportRate != null) {
				importRate.setDataImportRate(dataImportRate);
			}
			formImportApiService.setImportRateCache(rateKey,importRate,employee);
		}
	}

	private void batchSaveFormData(List<Long> result, List<FormData> formDataList,FormDataImportEntity entity,SimpleEmployee employee) {
		if(!formDataList.isEmpty()) {
			List<FormData> dataList = new ArrayList<>();
			List<FormData> partDataList = new ArrayList<>();
			for (FormData formData : formDataList) {
				// The choice depends only on the entity, so every record in a call goes to the
				// same list: a partial field save when field ids are given, a full save otherwise.
				if(CollectionUtils.isNotEmpty(entity.getFieldIdList())){
					partDataList.add(formData);
				} else {
					dataList.add(formData);
				}
			}

			if (CollectionUtils.isNotEmpty(partDataList)) {
				List<FormData> dataList1 = formDataService.batchSaveFieldDatas(partDataList, entity.isRelateField(), entity.isMonitor(), employee);
				for (FormData formData : dataList1) {
					result.add(formData.getId());
				}
				// The key is tenant key, form id and employee id joined as text. The stored value
				// is the size of the shared result list, so it is a running total across batches,
				// not the size of this batch.
				String successRateKey = employee.getTenantKey() + entity.getFormId() + employee.getId();
				formImportApiService.setIntegerCache(successRateKey, result.size(), employee);
			}

			if (CollectionUtils.isNotEmpty(dataList)) {
				List<FormData> dataList1 = formDataService.batchSaveFormDatas(dataList, entity.isRelateField(), entity.isMonitor(), employee);
				for (FormData formData : dataList1) {
					result.add(formData.getId());
				}
				String successRateKey = employee.getTenantKey() + entity.getFormId() + employee.getId();
				formImportApiService.setIntegerCache(successRateKey, result.size(), employee);
			}
		}
	}

	@Override
	public boolean checkSingleSelect(String componentKey) {
		// 组件key
		String[] singleComponentKey = {"RadioBox","Select"};
		// The match is exact and case-sensitive; only these two keys count as single-select.
		return FormUtils.newArrayList(singleComponentKey).contains(componentKey);
	}

	@Override
	public List<FormData> testSaveData(FormDataImportEntity entity,SimpleEmployee employee) {
		// 查询表单组件
		List<EditableComponent> components = listImportComponentByFormId(entity,employee);
		entity.setComponents(components);
		List<FormData> formDataList = buildImportData(entity,employee);
		if(!formDataList.isEmpty()){
			// Records are saved one at a time here, with no batching and no progress cache.
			for (FormData formData : formDataList) {
				formDataService.saveFormData(formData,null,employee);
			}
		}
		return formDataList;
	}

	@Override
	public Map<String, Object> buildImportBaseDataMap(FormDataImportEntity entity, SimpleEmployee employee) {
		Map<String, Object> baseMap = new HashMap<>(16);
		Long formId = entity.getFormId();
		// Any failure is logged and whatever was put so far is returned; missing entries fall back
		// to an empty Form, layout or map in buildImportData.
		try {
			Form form = entity.getForm();
			if(form == null){
				form = (Form) formService.getById(formId, employee);
			}
			FormLayoutVersion layout = entity.getLayout();
			if(layout == null) {
				layout = formLayoutService.getByFormIdAndType(formId, LayoutType.pc, employee);
			}
			Map<String, Map<String,RelateData>> relateDataMapCollection = buildRelateData(entity, employee);
			Map<Long, Map<String, String>> cascaderData = buildCascaderData(entity, employee);

			baseMap.put("form",form);
			baseMap.put("cascaderData",cascaderData);
			baseMap.put("layout",layout);
			baseMap.put("relateDataMapCollection",relateDataMapCollection);
		} catch (Exception e) {
			logger.error("error",e);
		}
		return baseMap;
	}

	@Override
	public CheckMessage checkValue(Component component) {
		// Called by name through reflection; the result is cast, so the component's checkValue
		// must return a CheckMessage.
		return (CheckMessage) ComponentConfig.invokeMethod(component, "checkValue");
	}

	private List<FormData> buildImportData(FormDataImportEntity entity,SimpleEmployee employee) {

		List<FormData> formDataList = new ArrayList<>();
		boolean defaultDetail = entity.getDefaultDetail() != null && entity.getDefaultDetail();
		List<FormDataDetail> defaultDetails = entity.getDefaultDetails();
		List<List<Map<String, String>>> groupRowDataList = entity.getGroupRowDataList(); //需要导入的数据
		List<Long> formDataIds = entity.getFormDataIds();
		List<EditableComponent> components = entity.getComponents();

		boolean isNeedConvert = entity.isNeedConvert() != null ? entity.isNeedConvert() : false;
		// Written back so later readers of the entity see false rather than null.
		entity.setNeedConvert(isNeedConvert);

		// 默认按组与表单数据IDList长度相同, 进行FormDataId自定义导入的处理
		if (CollectionUtils.isNotEmpty(formDataIds) && formDataIds.size() != groupRowDataList.size()) {
			throw new FormDataException(SystemEnv.getHtmlLabelName(272462L, "表单数据导入: 覆盖导入的FormDataId列表, 与数据行数不匹配, 请检查"));
		}
		if  (isNeedConvert && !CollectionUtils.isEmpty(entity.getImportMethods())
				&& ( entity.getImportMethods().contains(FormDataImportRepeatRetryType.allPathEmployee)
						|| entity.getImportMethods().contains(FormDataImportRepeatRetryType.allPathDepartment))) {
			throw new FormDataException(SystemEnv.getHtmlLabelName(272463L, "表单数据导入: 未授权企业微信通讯录团队, 不能使用人员、部门全路径导入模式"));
		}
		//表单基础数据map
		Map<String,Object> baseMap = entity.getBaseMap();
		// A passed-in base map is reused, so its form, layout and lookup data are loaded only
		// once.
		if(baseMap == null || baseMap.isEmpty()){
			baseMap = buildImportBaseDataMap(entity,employee);
		}
		Form form = new Form();
		FormLayoutVersion layout = new FormLayoutVersion();
		Map<String,Map<String,RelateData>> relateDataMapCollection = new HashMap<>(16);
		Map<Long,Map<String,String>> cascaderData = new HashMap<>(16);
		if(baseMap != null){
			if(baseMap.get("form") != null) {
				 form = (Form) baseMap.get("form");
			}
			if(baseMap.get("layout") != null) {
				layout = (FormLayoutVersion) baseMap.get("layout");
			}
			if(baseMap.get("relateDataMapCollection") != null) {
				relateDataMapCollection = (Map<String, Map<String, RelateData>>) baseMap.get("relateDataMapCollection");
			} else {//如果获取不到再去实时查询
				relateDataMapCollection = new HashMap<>(16);
				try {
					relateDataMapCollection = buildRelateData(entity, employee);
				} catch (Exception e) {
				}
			}
			if(baseMap.get("cascaderData") != null) {
				cascaderData = (Map<Long, Map<String, String>>) baseMap.get("cascaderData");
			}
		}
		//根据组件id构造组件map
		if (CollectionUtils.isNotEmpty(groupRowDataList) && CollectionUtils.isNotEmpty(components)) {
			Map<String, EditableComponent> componentMap = new HashMap<>(16);
			for (EditableComponent component : components) {
				componentMap.put(component.getFieldId(), component);
			}
			Map<String, FormField> formFieldMap = buildFormFieldMap(components);
			String splitStr = entity.getSplitStr();
			String ip = entity.getIp();
			ModuleSource module = entity.getModule();
			try {
			// 每组数据构造一条表单数据
			for(int k = 0; k < groupRowDataList.size(); k ++){
				List<Map<String, String>> groupRowData = groupRowDataList.get(k);
				if(CollectionUtils.isNotEmpty(groupRowData)){
					FormData data = new FormData();
					data.setForm(form);
					data.setFormLayout(layout);
					data.setCreateTime(new Date());
					data.setUpdateTime(new Date());
					data.setClient("import");
					data.setIp(ip);
					data.setModule(module);
					data.setOperator(employee);
					data.setDataStatus(FormDataStatus.submit);
					data.setTenantKey(employee.getTenantKey());
					data.setId(CollectionUtils.isNotEmpty(formDataIds) ? formDataIds.get(k) : null);
					List<FormDataDetail> dataDetailList = new ArrayList<>();
					for(int i = 0; i < groupRowData.size(); i++){
						Map<String, String> rowData = groupRowData.get(i);
						if(rowData != null){
							// 关联复杂组件需要的参数，从Excel中批量生成--开始----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
							// complexKvMap: 关联复杂组件的取值
							Map<String, String> complexKvMap = buildComplexKvMap(rowData,componentMap);
							for (Map.Entry<String, String> entry : rowData.entrySet()) { //遍历该行所有数据
								String fieldId = entry.getKey();
								String value = entry.getValue();
								FormField field = formFieldMap.get(fieldId);
								EditableComponent component = componentMap.get(fieldId);
								Integer dataIndex = null;
								// Only subform fields get a row number; main-form fields keep a
								// null index.
								if(component.getSubFormId() != null && !component.getSubFormId().trim().isEmpty()){
									// The first row of a group (i = 0) becomes dataIndex 1.
									dataIndex = i + 1; //明细组件dataIndex长度从1开始
								}
								// 若为 关联复杂类型，则需要多余参数complexKvMap
								if (ComplexUtils.isComboSelect(component)) {
									Select select = (Select) (Object) component;
									// The parent is the value chosen at the previous combo level:
									// comboIndex 3 of complex "c" reads key "c_2" from
									// complexKvMap.
									select.setParent(complexKvMap.get(select.getComplexId() + "_" + (select.getComboIndex() - 1)));
									List<String> optCons = ComplexUtils.buildComplexValParents(complexKvMap, select.getComplexId(), select.getComboIndex());
									select.setComplexOptCons(optCons);
								} else if ((Object) component instanceof RelateComponent) {
									Long sFormId = null;
									if(field.getComponentKey().equalsIgnoreCase(ComponentType.FormComponent.toString())) {
										FormComponent formComponent = (FormComponent) (Object) component;
										sFormId  = formComponent.getSformId();
									}else if(field.getComponentKey().equalsIgnoreCase(ComponentType.Workflow.toString())) {
										Workflow workflow = (Workflow) (Object) component;
										sFormId  = workflow.getSformId();

									}
									// A relate cell is kept when its field is in the field id list
									// or its lookup map, keyed by fieldId or fieldId_sFormId, has
									// entries; otherwise the cell is skipped.
									if(CollectionUtils.isNotEmpty(entity.getFieldIdList()) && entity.getFieldIdList().contains(field.getId())){
									} else if(!MapUtils.isEmpty(relateDataMapCollection.get(sFormId == null ?fieldId : fieldId + "_" + sFormId))){
									} else {
										continue;
									}
								}
								FormDataDetail dataDetail = buildFormDataDetail(field,entity.getFieldIdList(), component, relateDataMapCollection, dataIndex, splitStr, value,cascaderData,entity.getFileObjMap());
								if(dataDetail != null){
									dataDetailList.add(dataDetail);
								}
							}
							// 关联复杂组件需要的参数，从Excel中批量生成--结束----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
						}
					}
					// 明细补充
					if(defaultDetail && CollectionUtils.isNotEmpty(defaultDetails)){
						FormUtils.listFilter(defaultDetails, Boolean.TRUE, (detail, flag) -> _lambda$buildImportData$5((FormDataDetail) detail, (Boolean) flag));

						// 保存所有已插入值的 FieldId
						Map<Long, Long> dataDetailFieldIds = FormUtils.listObjToMapKey(dataDetailList, Long.class, detail -> _lambda$buildImportData$6((FormDataDetail) detail), detail -> _lambda$buildImportData$7((FormDataDetail) detail));
						// Defaults are added only for fields with no imported value, so imported
						// values win, and each is cloned so records do not share one detail
						// object.
						for (FormDataDetail defaultFieldId : defaultDetails) {
							Long fieldId = defaultFieldId.getFormField().getId();
							if (!dataDetailFieldIds.containsKey(fieldId)) {
								FormDataDetail cloneFormDataDetail = defaultFieldId.clone();
								dataDetailList.add(cloneFormDataDetail);
							}
						}
					}
					data.setDataDetails(dataDetailList);
					// The flags are only set when true, so a false entity flag leaves the record's
					// own default.
					if(entity.isRelateField()){
						data.setExecRelate(entity.isRelateField());
					}
					if(entity.isMonitor()){
						data.setExecMonitor(entity.isMonitor());
					}
					formDataList.add(data);
				}
			}
			} catch ( Exception e ) {
				throw new FormException(SystemEnv.getHtmlLabelName(72334L,"服务内部错误"));
			}
		}
		return formDataList;
	}

	/**
	 * 批量保存的时候可以单独调用一次关联和监控
	 * @param formDataList
	 * @param entity
	 * @param employee
	 * @return
	 */
	@Override
	public List<FormData> executeRelateAndMonitor(List<FormData> formDataList,FormDataImportEntity entity,SimpleEmployee employee){
		List<FormData> newFormDataList = new ArrayList<>();
		// Relate values are filled before monitor values, so monitoring sees the related data;
		// each record may be replaced by the returned object.
		for(FormData formData : formDataList) {
			if (entity.isRelateField()) {
				formData = relateService.fillRelateValue(formData, employee);
			}
			if (entity.isMonitor()) {
				formData = monitorService.changeMonitorValue(formData, employee);
			}
			newFormDataList.add(formData);
		}
		return newFormDataList;
	}

}

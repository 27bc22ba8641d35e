package com.zalmevel.common.form.data;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.FreeFormAssistService;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.api.rest.FormRestFactory;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import com.zalmevel.common.form.browser.BrowserFieldTypeConfig;
import com.zalmevel.common.form.component.base.BrowserType;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.editable.RelateBrowser;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.dto.FdRelateQueryDto;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.RelateDetail;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.RelateObject;
import com.zalmevel.common.form.metadata.RelateTypeForm;
import com.zalmevel.common.form.metadata.SimpleField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.param.table.FormDataDetailParam;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.form.util.map.MapBuilder;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @description: 默认实现关联字段的取值和赋值操作
 */
@Service
public class RelateServiceImpl implements RelateService {
    protected static final Logger logger = org.slf4j.LoggerFactory.getLogger(RelateServiceImpl.class);
	@RpcReference(group = "crm")
	protected FreeFormService remoteCrmFreeFormService;
	@Resource
	private FreeFormAssistService freeFormAssistService;
	@Resource
	private BusinessService businessService;
	@Resource
	private FormRestFactory formRestFactory;

	/**
	 * subcompany and dept map to hrm. An employee whose field module is null or hr stays employee,
	 * and one with hrm becomes hrm. Any other module leaves entityType as passed, including its
	 * case.
	 */
	private String determineModule(String entityType, RelateField relateField) {
		if ("subcompany".equalsIgnoreCase(entityType) || "dept".equalsIgnoreCase(entityType)) {
			entityType = "hrm";
		} else if ("employee".equalsIgnoreCase(entityType)) {
			String fieldModule = relateField.getModule();
			if (Objects.isNull(fieldModule) || ModuleSource.hr.toString().equals(fieldModule)) {
				entityType = "employee";
			} else if (ModuleSource.hrm.toString().equals(fieldModule)) {
				entityType = "hrm";
			}
		}
		return entityType;
	}

	private void addSubIdsAndFieldIds(List<FormField> formFields, List<String> fieldIdList) {
		for (FormField field : formFields) {
			fieldIdList.add(String.valueOf(field.getId()));
		}
	}

	private List<String> extractSubIds(List<FormField> formFields) {
		List<String> subIds = new ArrayList<>();
		for (FormField field : formFields) {
			subIds.add(field.getId() + "");
		}
		return subIds;
	}

	/**
	 * The browser type and module come from the component when one is given, otherwise from the
	 * field's browserTypeParams. Results are keyed by dataId, so a repeated dataId keeps the last
	 * result. businessData is always set, and the entity is set only when fixed.
	 */
	private void getRelateBrowserEntityMap(FdRelateQueryDto relateDto, SimpleEmployee employee, LinkedHashMap<String, RelateObject> relateObjectMap) {
		boolean isFixed = relateDto.isFixed();
		List<String> dataIdList = relateDto.getObjectStrIds();
		List<String> valueKeys = relateDto.getFieldIdList();
		Component relateComponent = relateDto.getRelateComponent();
		SimpleFormField simpleFormField = relateDto.getSimpleFormField();

		String browserType;
		String browserModule;
		if (relateComponent != null) {
            BrowserType browserParam = ((RelateBrowser)relateComponent).getBrowserType();
			browserType = browserParam.getType();
			browserModule = browserParam.getModule();
		} else {
			Map<String, Object> browserTypeParams = simpleFormField.getBrowserTypeParams();
			browserType = browserTypeParams.get("type") != null ? browserTypeParams.get("type").toString() : null;
			browserModule = browserTypeParams.get("module") != null ? browserTypeParams.get("module").toString() : null;
		}

		if (CollectionUtils.isNotEmpty(dataIdList) && StringUtils.isNotBlank(browserModule) && StringUtils.isNotBlank(browserModule)) {
			// Only the part before the first "/" selects the module, so "a/b" queries module "a".
			// The full value still goes into the browser param.
			String module = browserModule.contains("/") ? browserModule.split("/")[0] : browserModule;

			Map<String, Object> customParam = MapBuilder.create().put("BROWSER_DATA_OPTION_OBJ", FormListTool.listObjToList(relateDto.getDataOptions(), option -> ((FormDataOption) option).getOptionObj())).builder();

			List<BusinessData> businessDataList = businessService.listBusinessDatas(new BusinessDataParam.Builder()
					.module(module)
					.browserParam(BusinessBrowserParam.createBrowserParam(browserModule, browserType))
					.dataIds(dataIdList)
					.valueKeys(valueKeys)
					.employeeId(employee.getId())
					.tenantKey(employee.getTenantKey())
					.customParam(customParam)
					.build());

			if (CollectionUtils.isNotEmpty(businessDataList)) {
				for (BusinessData businessData : businessDataList) {
					RelateObject relateObject = new RelateObject();
					if (isFixed) {
						relateObject.setRelateEntity(businessData);
					}
					relateObject.setBusinessData(businessData);
					relateObjectMap.put(businessData.getDataId(), relateObject);
				}
			}
		}
	}

	/**
	 * This makes one lookup per city id and keeps only the first result of each. Only the entity
	 * is set, and only when fixed.
	 */
	private void getCityRelateEntityMap(List<String> objectIds, SimpleEmployee employee, LinkedHashMap<String, RelateObject> relateObjectMap, List<Long> fieldIds, Boolean isFixed) {
		List<String> valueKeys = FormUtils.listObjToList(fieldIds, String.class, fieldId -> String.valueOf(fieldId));
		// one business data per city id
		List<BusinessData> businessDataList = FormUtils.listObjToList(objectIds, BusinessData.class, objectId -> {
			List<BusinessData> cityDataList = businessService.listBusinessDatas(new BusinessDataParam.Builder()
					.module("city")
					.dataIds(Collections.singletonList((String) objectId))
					.valueKeys(valueKeys)
					.employeeId(employee.getId())
					.tenantKey(employee.getTenantKey())
					.build());
			return CollectionUtils.isNotEmpty(cityDataList) ? cityDataList.get(0) : null;
		});

		if (CollectionUtils.isNotEmpty(businessDataList)) {
			for (BusinessData businessData : businessDataList) {
				RelateObject relateObject = new RelateObject();
				if (isFixed) {
					relateObject.setRelateEntity(businessData);
				}
				relateObjectMap.put(businessData.getDataId(), relateObject);
			}
		}
	}

	/**
	 * The dataDetails argument is used as given unless fieldIds is non-empty and at least one
	 * result was found. In that case it is replaced by the remote CRM lookup, and the caller's
	 * list is left unchanged. Each formDataId must parse as a Long.
	 */
	private void getCrmReceiveRelateEntityMap(String formGroup, List<String> objectIds, SimpleEmployee employee, LinkedHashMap<String, RelateObject> relateObjectMap, List<FormDataDetail> dataDetails, List<Long> fieldIds, Boolean isFixed) {

		List<BusinessData> businessDataList = businessService.listBusinessDatas(new BusinessDataParam.Builder()
				.module(formGroup)
				.dataIds(objectIds)
				.employeeId(employee.getId())
				.tenantKey(employee.getTenantKey())
				.build());
		List<Long> formDataIds = FormUtils.listObjToList(businessDataList, Long.class, businessData -> Long.valueOf(((BusinessData) businessData).getFormDataId()));

		if (CollectionUtils.isNotEmpty(fieldIds) && !formDataIds.isEmpty()) {
			dataDetails = remoteCrmFreeFormService.getByFormDataIdsAndField(new HashSet<>(formDataIds), new HashSet<>(fieldIds), employee);
		}

		Map<String, List<FormDataDetail>> dataDetailsMap = getRelateDataDetailsMap(dataDetails);

		if (CollectionUtils.isNotEmpty(businessDataList)) {
			for (BusinessData businessData : businessDataList) {
				String dataId = businessData.getDataId();
				RelateObject relateObject = new RelateObject();
				if (isFixed) {
					relateObject.setRelateEntity(businessData);
				}
				relateObject.setDataDetails(dataDetailsMap.get(dataId));
				relateObjectMap.put(dataId, relateObject);
			}
		}
	}

	private void transDetailsToRelateObjects(FdRelateQueryDto queryDto, List<Long> fieldIds, List<String> valueKeys, Map<String, Object> businessCustomParam, LinkedHashMap<String, RelateObject> relateObjectMap, SimpleEmployee employee) {
		List<String> objectIds = queryDto.getObjectStrIds();
		String entityType = queryDto.getEntityType();
		BrowserFieldTypeConfig browserConfig = FreeFormUtil.findBrowserFieldTypeConfig(queryDto.getComponentkey());

		// Without a browser config that has a module, nothing is fetched and relateObjectMap is
		// left unchanged.
		if (Objects.nonNull(browserConfig) && Objects.nonNull(browserConfig.getModule())) {
			Long employeeId = employee.getId();
			boolean isPartTime = Boolean.TRUE.equals(employee.getIsPartTime());

			Map<String, String> partTimeIdMap = new HashMap<>();
			if (isPartTime && "employee".equals(entityType)) {
				Long currentExtraId = employee.getCurrentExtraId();
				String currentExtraIdStr = String.valueOf(currentExtraId);
				// A part-time employee's own id is swapped for currentExtraId before the lookup,
				// and partTimeIdMap remembers the swap. For example, with id 100 and
				// currentExtraId 205, objectIds [100, 7] becomes [205, 7], and the object found
				// for 205 is later stored under key "100".
				if (objectIds.contains(employee.getId().toString())) {
					objectIds.replaceAll(element ->
							employee.getId().toString().equals(element) ? currentExtraIdStr : element);
					partTimeIdMap.put(String.valueOf(currentExtraId), employeeId.toString());
				}
			}

			List<BusinessData> businessDataList = businessService.listBusinessDatas(new BusinessDataParam.Builder()
					.module(queryDto.getModule())
					.browserParam(BusinessBrowserParam.createBrowserParam(browserConfig.getModule(), browserConfig.getType()))
					.dataIds(objectIds)
					.appId(queryDto.getAppId())
					.valueKeys(valueKeys)
					.dataId(queryDto.getFormDataId() == null ? null : String.valueOf(queryDto.getFormDataId()))
					.customParam(businessCustomParam)
					.employeeId(employeeId)
					.tenantKey(employee.getTenantKey())
					.build());

			// An empty lookup logs the module and ids and then throws, so nothing from this call
			// is added to relateObjectMap.
			if (CollectionUtils.isEmpty(businessDataList)) {
				if (logger.isInfoEnabled()) {
					logger.info("业务字段获取为空模块{}", queryDto.getModule());
					logger.info("业务字段获取为空dataIds{}", JSON.toJSONString(objectIds));
				}
				throw new RuntimeException();
			}

			List<FormDataDetail> dataDetails = fetchDataDetails(entityType, businessDataList, fieldIds, queryDto, employee);
			Map<String, List<FormDataDetail>> dataDetailsMap = getRelateDataDetailsMap(dataDetails);

			Map<String, BusinessData> businessDataMap = FormUtils.listObjToMapKey(businessDataList, String.class, businessData -> ((BusinessData) businessData).getDataId());

			// The loop runs over objectIds, not businessDataList, so the LinkedHashMap keeps the
			// request order.
			for (String objectId : objectIds) {
				RelateObject relateObject = new RelateObject();
				BusinessData businessData = businessDataMap.get(objectId);
				// A null isFixed is treated as not fixed.
				if (queryDto.isFixed() != null && queryDto.isFixed()) {
					relateObject.setRelateEntity(businessData);
				}

				List<FormDataDetail> tempDetails = new ArrayList<>();
				String formDataId = businessData.getFormDataId();
				Map<String, Object> customParam = businessData.getCustomParam();

				// Employee details are keyed by the hr and hrm form data ids held in customParam,
				// not by formDataId. Details from both modules are merged into one list.
				if (ModuleSource.employee.toString().equalsIgnoreCase(entityType) && customParam != null) {
					for (ModuleSource module : Arrays.asList(ModuleSource.hr, ModuleSource.hrm)) {
						String moduleName = module.toString();
						if (customParam.containsKey(moduleName)) {
							String dataId = FormBaseUtils.null2String(customParam.get(moduleName));
							List<FormDataDetail> details = dataDetailsMap.getOrDefault(dataId, Collections.emptyList());
							tempDetails.addAll(details);
						}
					}
				} else if (Objects.nonNull(formDataId)) {
					List<FormDataDetail> details = dataDetailsMap.getOrDefault(formDataId, Collections.emptyList());
					tempDetails.addAll(details);
				}

				// Task type details are added only when typeFormDataId is all digits. Any other
				// value is skipped without error.
				if (queryDto.getTaskType() && Objects.nonNull(customParam) && Objects.nonNull(customParam.get("typeFormDataId"))) {
					Long typeFormDataId = StringUtils.isNumeric(String.valueOf(customParam.get("typeFormDataId"))) ?
							Long.valueOf(Long.parseLong(String.valueOf(customParam.get("typeFormDataId")))) : null;

					if (Objects.nonNull(typeFormDataId)) {
						tempDetails.addAll(getTypeDataDetails(typeFormDataId, queryDto.getRelateFields(), queryDto.getRelateDataTables(), relateObject, queryDto.getEntityType(), employee));
					}
				}

				relateObject.setDataDetails(tempDetails);
				// This undoes the part-time swap, so callers find the entry under the id they
				// asked for rather than under currentExtraId.
				if (partTimeIdMap.get(objectId) != null) {
					objectId = partTimeIdMap.get(objectId);
				}
				relateObjectMap.put(objectId, relateObject);
			}
		}
	}

	/**
	 * For employees, hr and hrm ids are collected from customParam, and each module is queried
	 * only if some relate field or data table refers to it. Other entity types query one module by
	 * the numeric formDataId of each result.
	 */
	private List<FormDataDetail> fetchDataDetails(String entityType, List<BusinessData> businessDataList, List<Long> fieldIds, FdRelateQueryDto queryDto, SimpleEmployee employee) {

		Set<Long> hrDataId = new HashSet<>();
		Set<Long> hrmDataId = new HashSet<>();
		List<FormDataDetail> dataDetails = new ArrayList<>();

		if (ModuleSource.employee.toString().equalsIgnoreCase(entityType)) {
			processEmployeeData(businessDataList, hrDataId, hrmDataId);

			List<RelateField> relateFields = queryDto.getRelateFields();
			List<RelateDataTable> relateDataTables = queryDto.getRelateDataTables();

			boolean hasHrModule = false, hasHrmModule = false;

			if (CollectionUtils.isNotEmpty(relateFields)) {
				for (RelateField relateField : relateFields) {
					String fieldModule = relateField.getModule();
					// A null module counts as hr, so a field with no module still makes the hr
					// details load.
					if (fieldModule != null && !fieldModule.equals("hr")) {
						if (fieldModule.equals("hrm")) {
							hasHrmModule = true;
						}
					} else {
						hasHrModule = true;
					}
					// Once both flags are set, no further entry can change the outcome.
					if (hasHrModule && hasHrmModule) {
						break;
					}
				}
			}

			if (CollectionUtils.isNotEmpty(relateDataTables)) {
				for (RelateDataTable table : relateDataTables) {
					String fieldModule = table.getModule();
					if (fieldModule != null && !fieldModule.equals("hr")) {
						if (fieldModule.equalsIgnoreCase("hrm")) {
							hasHrmModule = true;
						}
					} else {
						hasHrModule = true;
					}
					if (hasHrModule && hasHrmModule) {
						break;
					}
				}
			}

			if (hasHrModule) {
				fetchDataForModules(hrDataId, "hr", fieldIds, queryDto, employee, dataDetails);
			}
			if (hasHrmModule) {
				fetchDataForModules(hrmDataId, "hrm", fieldIds, queryDto, employee, dataDetails);
			}
		} else {
			List<Long> formDataIds = FormUtils.listObjToList(businessDataList, Long.class, businessData -> Long.valueOf(((BusinessData) businessData).getFormDataId()));
			Set<Long> dataIds = new HashSet<>(formDataIds);
			String module = queryDto.getModule();
			// Mainline entities keep their details in the project module.
			if (EntityType.mainline.toString().equals(entityType)) {
				module = ModuleSource.project.toString();
			}
			fetchDataForModules(dataIds, module, fieldIds, queryDto, employee, dataDetails);
		}

		return dataDetails;
	}

	private void processEmployeeData(List<BusinessData> businessDataList, Set<Long> hrDataId, Set<Long> hrmDataId) {
		if (businessDataList == null || businessDataList.isEmpty()) {
			return;
		}
		businessDataList.forEach(businessData -> {
			Map<String, Object> customParam = businessData.getCustomParam();
			if (customParam != null) {
				addDataIdIfValid(customParam, ModuleSource.hr.toString(), hrDataId);
				addDataIdIfValid(customParam, ModuleSource.hrm.toString(), hrmDataId);
			}
		});
	}

	/**
	 * A value of -1 from getLongValue is not added.
	 */
	private void addDataIdIfValid(Map<String, Object> customParam, String key, Set<Long> dataIdList) {
		if (customParam.containsKey(key)) {
			long dataId = FormBaseUtils.getLongValue(customParam.get(key));
			if (dataId != -1) {
				dataIdList.add(dataId);
			}
		}
	}

	/**
	 * Nothing is called when fieldIds or dataIds is empty. A failing remote call is logged and
	 * swallowed, so dataDetails keeps whatever earlier calls added and the caller still gets a
	 * result.
	 */
	private void fetchDataForModules(Set<Long> dataIds, String module, List<Long> fieldIds, FdRelateQueryDto queryDto, SimpleEmployee employee, List<FormDataDetail> dataDetails) {
		if (fieldIds != null && !fieldIds.isEmpty() && !dataIds.isEmpty()) {
			FormDataDetailParam param = new FormDataDetailParam();
			param.setDataIds(dataIds);
			param.setFieldIds(new HashSet<>(fieldIds));

			try {
				List<FormDataDetail> details = formRestFactory.getFormDataRest(module, FreeFormUtil.long4String(queryDto.getAppId()))
						.getFormDataDetailsByFormDataDetailParam(param, employee);
				if (CollectionUtils.isNotEmpty(details)) {
					dataDetails.addAll(details);
				}
			} catch (Exception e) {
				logger.error("获取钻取自定义信息异常 {}", e.getMessage(), e);
			}
		}
	}

	/**
	 * This groups details by the id of their form data as a string, keeping input order within
	 * each group. Entries with a null detail, form data or id are dropped. dataDetails must not be
	 * null.
	 */
	private Map<String, List<FormDataDetail>> getRelateDataDetailsMap(List<FormDataDetail> dataDetails) {
		Map<String, List<FormDataDetail>> dataDetailsMap = new HashMap<>();
		if (!dataDetails.isEmpty()) {
			for (FormDataDetail detail : dataDetails) {
				if (detail != null && detail.getFormData() != null && detail.getFormData().getId() != null) {
					String dataId = String.valueOf(detail.getFormData().getId());
					List<FormDataDetail> tempDetails = new ArrayList<>();
					if (dataDetailsMap.get(dataId) != null && !dataDetailsMap.get(dataId).isEmpty()) {
						tempDetails = dataDetailsMap.get(dataId);
					}
					tempDetails.add(detail);
					dataDetailsMap.put(dataId, tempDetails);
				}
			}
		}
		return dataDetailsMap;
	}

	/**
	 * This resolves the form behind the type data and records its id, and any matching sub form
	 * id, on relateObject. It then collects the field ids to read from that form. It returns an
	 * empty list when no field ids are found.
	 */
	private List<FormDataDetail> getTypeDataDetails(Long typeFormDataId,
													List<RelateField> relateFields,
													List<RelateDataTable> relateDataTables,
													RelateObject relateObject,
													String entityType, SimpleEmployee employee) {
		List<FormDataDetail> dataDetails = new ArrayList<>();
		List<Long> fieldIds = new ArrayList<>();

		// 获取流程类型表单
		Long formId = freeFormAssistService.buildFreeFormService(entityType).
				getFormdataById(typeFormDataId, employee).getForm().getId();
		relateObject.setTypeFormId(formId);

		// 根据流程类型表单，获取对应的字段
		if (org.apache.commons.collections.CollectionUtils.isNotEmpty(relateFields)) {
			for (RelateField relateField : relateFields) {
				if ("tasktype".equalsIgnoreCase(relateField.getKey()) && org.apache.commons.collections.CollectionUtils.isNotEmpty(relateField.getTaskTypes())) {
					for (SimpleField field : relateField.getTaskTypes()) {
						// Only the first task type matching the form is used. For a complex field,
						// its sub fields are read instead, and their ids are written back to
						// relateField through setSubIds.
						if (field.getFormId().longValue() == formId.longValue()) {
							if (Boolean.TRUE.equals(relateField.getIsComplex())) {
								List<FormField> formFields = freeFormAssistService.
										buildFreeFormService(entityType).getByComplexId(Long.parseLong(field.getId()), employee);
								List<String> subIds = new ArrayList<>();
								for (FormField f : formFields) {
									subIds.add(f.getId() + "");
									fieldIds.add(f.getId());
								}
								relateField.setSubIds(subIds);
							} else {
								fieldIds.add(Long.parseLong(field.getId()));
							}
							break;
						}
					}
				}
			}
		}

		if (CollectionUtils.isNotEmpty(relateDataTables)) {
			for (RelateDataTable relateDataTable : relateDataTables) {
				List<RelateTypeForm> relateTypeForms = relateDataTable.getRelateTypeForms();
				if (org.apache.commons.collections.CollectionUtils.isNotEmpty(relateTypeForms)) {
					for (RelateTypeForm relateTypeForm : relateTypeForms) {
						// RelateTypeForm holds the form id as a string, so the numeric id is
						// compared in string form.
						if (relateTypeForm.getFormId().equals(formId + "")) {
							if (relateTypeForm.getRelateDetails() != null) {
								for (int i = 0; i < relateTypeForm.getRelateDetails().size(); i++) {
									if (StringUtils.isNotEmpty(((RelateDetail) relateTypeForm.getRelateDetails().get(i)).getSourceId())) {
										fieldIds.add(Long.parseLong(((RelateDetail) relateTypeForm.getRelateDetails().get(i)).getSourceId()));
									}

								}
							}
							if (relateTypeForm.getSubFormId() != null) {
								relateObject.setTypeSubFormId(relateTypeForm.getSubFormId());
							}
						}
					}
				}
			}
		}

		if (org.apache.commons.collections.CollectionUtils.isNotEmpty(fieldIds)) {
			dataDetails = freeFormAssistService.buildFreeFormService(entityType).
					getByFormDataIdAndField(typeFormDataId, fieldIds, employee);
		}
		return dataDetails;
	}


	/**
	 * 根据组件获取实体类型
	 */
	public String getEntityTypeByComponent(Component component) {

		if (component instanceof RelateBrowser) {
            BrowserType browserType = ((RelateBrowser) component).getBrowserType();
			return browserType.getModule() + "_" + browserType.getType();

		} else {
			String key = FreeFormUtil.getModuleSourceStrByComponentKey(component.getComponentKey().toString());
			if (Objects.isNull(key)) {
				key = component.getComponentKey().toString();
			}

			return key;
		}

	}

}

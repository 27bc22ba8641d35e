package com.zalmevel.common.form.data;
import com.zalmevel.common.form.FreeFormAssistService;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.editable.AttendComponent;
import com.zalmevel.common.form.component.editable.Ebuilder;
import com.zalmevel.common.form.component.editable.RelateBrowser;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.dto.FdRelateQueryDto;
import com.zalmevel.common.form.excel.model.SearchRelateEntity;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.RelateObject;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.util.FormBaseUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.FreeformDateUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.attend.entity.vo.AttendFilterVo;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring bean that looks up display data for objects picked in form relation components.
 */
@Service
public class RelateServiceImpl implements RelateService {

	protected static final Logger logger = LoggerFactory.getLogger(RelateServiceImpl.class);

    /**
     * Used here only to load the form data record in the vacation branch.
     */
    @RpcReference(group = "workflow")
    protected FreeFormService remoteFlowFreeFormService;
	
	@Resource
	private FreeFormAssistService freeFormAssistService;
    
    @Resource
    private FormFieldService formFieldService;
 
	/**
	 * 转换
	 */
	@Override
	public List<BusinessField> convertFormFieldToBusinessField(List<FormField> formFields) {
		// 过滤出字典
		FormUtils.listFilter(formFields, Boolean.TRUE, 
			(formField, flag) -> Boolean.FALSE.compareTo(formField.getIsInnerField() == null) == 0
				&& ((formField.getDictType() != null && formField.getDictType() > 0)
					|| ComponentType.toDict(formField.getComponentKey()))
		);
		
		// 转换成字典vo
		return FormUtils.listObjToList(formFields, BusinessField.class, 
			formField -> new BusinessField.Builder().buildDict(
				formField.getReportFieldId(), 
				FormValueUtils.buildEntityParam(formField.getComponentJsonContent())
			)
		);
	}

	/**
	 * 查询关联流程、文档
	 */
	private LinkedHashMap<String, RelateObject> queryRelateEntityMap(FdRelateQueryDto relateDto, SimpleEmployee employee){
		// Resolves related objects for a Component-based relation field into an insertion-ordered
		// map. An empty map comes back when objectIds is empty, or when relateFields and
		// relateDataTables are both empty.
		boolean isNew = relateDto.isNew();
		Long formDataId = relateDto.getFormDataId();
		String entityType = relateDto.getEntityType();
		List<String> objectIds = relateDto.getObjectStrIds();
		List<RelateField> relateFields = relateDto.getRelateFields();
		List<RelateDataTable> relateDataTables = relateDto.getRelateDataTables();
		Component relateComponent = relateDto.getRelateComponent();
		String relateComponentFieldId = relateDto.getRelateComponentFieldId();
		LinkedHashMap<String, RelateObject> relateObjectMap = new LinkedHashMap<>();
		if(CollectionUtils.isNotEmpty(objectIds) 
				&& (CollectionUtils.isNotEmpty(relateFields) || CollectionUtils.isNotEmpty(relateDataTables)) ) {
			// Stays empty and is handed to the crm lookups as is.
			List<FormDataDetail> dataDetails = new ArrayList<>();
			List<String> fieldIdList = new ArrayList<>();
			//从页面请求 的数据中取出字段id过滤
			boolean isFixed = false;
			// Any entry that is not a field sets a flag. It sets isTaskType if it has task types,
			// otherwise isFixed. Once set, a flag stays true for the rest of the loop.
			boolean isTaskType = false;
			if(CollectionUtils.isNotEmpty(relateFields)) {
				for(RelateField relateField : relateFields) {
					if(Boolean.TRUE.equals(relateField.getIsField())) {
						// A complex field's key must be a numeric complex id, which is expanded
						// into its sub-fields. On a NumberFormatException the field is logged and
						// skipped: nothing is added to fieldIdList and its subIds stay unchanged.
						if(Boolean.TRUE.equals(relateField.getIsComplex()) && !"tasktype".equalsIgnoreCase(relateField.getKey())) {
							// 处理复合控件的情况
							String module = determineModule(entityType, relateField);
							try {
								List<FormField> formFields = freeFormAssistService.buildFreeFormService(module)
									.getByComplexId(Long.parseLong(relateField.getKey()), employee);
								addSubIdsAndFieldIds(formFields, fieldIdList);
								// The sub ids are written onto the request's own RelateField. This
								// must run before the query dto is built, because that dto carries
								// this same relateFields list.
								relateField.setSubIds(extractSubIds(formFields));
							}catch(NumberFormatException e) { // 捕获NumberFormatException异常类型
								logger.error("钻取复合型控件异常Invalid complex ID {}", e.getMessage(), e);
							}
						} else {
							fieldIdList.add(relateField.getKey());
						}
					} else {
						if(relateField.getTaskTypes() != null) {
							isTaskType = true;
						}else {
							isFixed = true;
						}
					}
				}
			}
			
			// Each detail's sourceId is treated as a field id. A table without details but with
			// related type forms only marks the query as task-type.
			if(relateDataTables != null && !relateDataTables.isEmpty()) {
				for (RelateDataTable relateDataTable : relateDataTables) {
					if (relateDataTable.getRelateDetails() != null) {
						for (int j = 0; j < relateDataTable.getRelateDetails().size(); j++) {
							fieldIdList.add(relateDataTable.getRelateDetails().get(j).getSourceId());
						}
					}else if(relateDataTable.getRelateTypeForms() != null) {
						isTaskType = true;
					}
				}
			}
			 
			// Every collected key must parse as a long. This conversion runs before the try below,
			// so a non-numeric key propagates to the caller instead of being logged.
			List<Long> fieldIds = FormUtils.listObjToList(fieldIdList, Long.class, objId -> Long.parseLong(objId));
			Long formId = relateDto.getFormId();
			try {
				Long appId = null;
				// A null relateComponent throws inside the try, so it is logged and an empty map
				// is returned. The cast relies on the type string matching Ebuilder.
				if(ComponentType.Ebuilder.toString().equalsIgnoreCase(relateComponent.getType())) {
					Ebuilder ebuilder = (Ebuilder) relateComponent;
					String fieldId = ebuilder.getFieldId();
					//处理关联选择器的权限，查出应用id
					appId = formFieldService.getAppIdByFieldId(formId,FormBaseUtils.getLongValue(fieldId), employee);
				}
				// 查询
				SearchRelateEntity entity = new SearchRelateEntity();
				// Fills the entity's module and component key from the entity type, which seed the
				// query dto below.
				FreeFormUtil.getBusinessServiceByEntityType(entityType, entity);
				
				// 查询业务数据的参数设置
				List<String> valueKeys = relateDto.getFieldIdList();
				FdRelateQueryDto queryDto = new FdRelateQueryDto.Builder()
						.module(entity.getModule())
						.componentKey(entity.getComponentKey())
						.objectStrIds(objectIds)
						.relateFields(relateFields)
						.relateDataTables(relateDataTables)
						.entityType(entityType)
						.taskType(isTaskType)
						.fixed(isFixed)
						.appId(appId) 
						.formDataId(formDataId)
						.relateComponent(relateComponent)
						.formId(formId)
						.build();
				
				// Always sent. Each branch adds its own extra keys.
				Map<String, Object> businessCustomParam = new HashMap<>();
				businessCustomParam.put("relateComponentFieldId", relateComponentFieldId);
				// contract is also listed in the generic branch below, but it matches here first,
				// so it always gets the isNew flag.
				if (EntityType.mainline.toString().equalsIgnoreCase(entityType) || EntityType.orderform.toString().equalsIgnoreCase(entityType)
						|| EntityType.saleChance.toString().equalsIgnoreCase(entityType)
						|| EntityType.contract.toString().equalsIgnoreCase(entityType) 
						) {
					businessCustomParam.put("isNew", isNew);
					transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
				}else if("vacation".equalsIgnoreCase(entityType) || "attend/web_vacationTypeBrowser".equalsIgnoreCase(entityType)) {
					// Defaults to the current user. When a form data record exists and has an
					// operator, its operator is used instead, so the query concerns that person.
					Long employeeId = employee.getId();
					// 如果formDataId存在，就查找发起人
					if(formDataId != null) {
						FormData formData = remoteFlowFreeFormService.getFormdataById(formDataId,employee);
						if (formData != null && formData.getOperator() != null) {
							employeeId = formData.getOperator().getId();
						}
					}
					// Replaces the module and component key resolved from the entity type, so both
					// vacation types always query attend vacation.
					queryDto.setComponentkey("vacation");
					queryDto.setModule("attend");
					// Current calendar year, taken from the server's default time zone at call
					// time.
					businessCustomParam.put("year", Calendar.getInstance().get(Calendar.YEAR));
					businessCustomParam.put("employeeId", employeeId);
					transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
				} else {
					if ("attend".equalsIgnoreCase(entityType)) {
						AttendFilterVo attendFilterVo = new AttendFilterVo();
						if (relateComponent instanceof AttendComponent) {
							String attendDateType = ((AttendComponent)relateComponent).getAttendDateType();
							if (attendDateType != null) {
								// The range keys are the date type plus a suffix: type X gives
								// "Xbegin" and "Xend". With no date type, the filter has no date
								// bounds.
								attendFilterVo.setBeginDate(FreeformDateUtil.getAttendBeginOrEndDate(attendDateType + "begin"));
								attendFilterVo.setEndDate(FreeformDateUtil.getAttendBeginOrEndDate(attendDateType + "end"));
							}
						}
						// Ids that do not parse as a long are dropped. -1 is the sentinel, so a
						// literal "-1" id is dropped too: "5", "x" and "-1" give just [5].
						List<Long> longDataIdList = objectIds.stream().mapToLong(str -> {
							try {
								return Long.parseLong(str);
							} catch (NumberFormatException e) {
								return -1;
							}
						}).boxed().filter(num -> num != -1L).collect(Collectors.toList());
						attendFilterVo.setOnlyEmpIds(longDataIdList); //已选人数列表id
						// Employees who have left are excluded from the attend results.
						attendFilterVo.setQueryQuit(false); //离职人员是否显示
						businessCustomParam.put("attendFilterVo", attendFilterVo);
						transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
					} else if (EntityType.workflow.toString().equalsIgnoreCase(entityType)
							|| EntityType.task.toString().equalsIgnoreCase(entityType)
							|| EntityType.document.toString().equalsIgnoreCase(entityType)
							|| EntityType.form.toString().equalsIgnoreCase(entityType)
							|| EntityType.formdatareport.toString().equalsIgnoreCase(entityType)
							|| EntityType.contact.toString().equalsIgnoreCase(entityType)
							|| EntityType.customer.toString().equalsIgnoreCase(entityType)|EntityType.production.toString().equalsIgnoreCase(entityType)
							|| EntityType.marketactivity.toString().equalsIgnoreCase(entityType)
							|| EntityType.competitor.toString().equalsIgnoreCase(entityType)
							|| EntityType.kpi.toString().equalsIgnoreCase(entityType)
							|| EntityType.contract.toString().equalsIgnoreCase(entityType)
							|| EntityType.ebuilder.toString().equalsIgnoreCase(entityType)
							|| EntityType.ebuilderform.toString().equalsIgnoreCase(entityType)
							|| EntityType.quote.toString().equalsIgnoreCase(entityType)
							|| EntityType.clue.toString().equalsIgnoreCase(entityType)
							|| "employee".equalsIgnoreCase(entityType)
							|| "einvoice".equalsIgnoreCase(entityType)
							|| "agenda".equalsIgnoreCase(entityType)
							|| "subcompany".equalsIgnoreCase(entityType)
							|| "dept".equalsIgnoreCase(entityType)) {
						transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
					}else if("crm_pay".equalsIgnoreCase(entityType)) {	
						// The crm types pass a fixed service name plus the object ids and the
						// isFixed flag straight to the crm lookup.
						getCrmReceiveRelateEntityMap("crmPay", objectIds, employee, relateObjectMap, dataDetails, fieldIds, isFixed);
					}else if("crm_receive".equalsIgnoreCase(entityType)) {
						getCrmReceiveRelateEntityMap("crmReceive", objectIds, employee, relateObjectMap, dataDetails, fieldIds, isFixed);
					}else if("crm_invoice".equalsIgnoreCase(entityType)) {
						getCrmReceiveRelateEntityMap("crmInvoice", objectIds, employee, relateObjectMap, dataDetails, fieldIds, isFixed);
					}else if (ComponentType.City.toString().equals(entityType)) {	
						// Unlike the other branches, this comparison is case-sensitive.
						getCityRelateEntityMap(objectIds, employee, relateObjectMap, fieldIds, isFixed);
					} else if (relateComponent instanceof RelateBrowser) {
						//获取关联浏览框关联字段
						relateDto.setFieldIdList(fieldIdList);
						// Writes into the caller's dto. The RelateBrowser path reads the field ids
						// and the fixed flag from relateDto, not from queryDto.
						relateDto.setFixed(Boolean.TRUE.equals(isFixed));
						getRelateBrowserEntityMap(relateDto, employee, relateObjectMap);
					} 
				}
			}catch(Exception e) {
				// Any failure in the lookup is logged, and whatever was added to the map before it
				// is still returned.
				logger.error("业务字段获取为空模块{}", e.getMessage(), e);
			}
		}
		return relateObjectMap;
	}
	
	/**
	 * 查询关联流程、文档
	 */
	private LinkedHashMap<String, RelateObject> queryRelateEntityMapBySimpleFormField(FdRelateQueryDto relateDto, SimpleEmployee employee){
		// Same flow as queryRelateEntityMap, but the component is a SimpleFormField. The field id,
		// attend type and RelateBrowser checks use its component key instead of the Component
		// instance. The key is read outside the try, so a null SimpleFormField propagates.
		boolean isNew = relateDto.isNew();
		Long formDataId = relateDto.getFormDataId();
		String entityType = relateDto.getEntityType();
		List<String> objectIds = relateDto.getObjectStrIds();
		List<RelateField> relateFields = relateDto.getRelateFields();
		List<RelateDataTable> relateDataTables = relateDto.getRelateDataTables();
		SimpleFormField relateComponent = relateDto.getSimpleFormField();
		String relateComponentFieldId = relateDto.getRelateComponentFieldId();
		LinkedHashMap<String, RelateObject> relateObjectMap = new LinkedHashMap<>();
		if(CollectionUtils.isNotEmpty(objectIds) 
				&& (CollectionUtils.isNotEmpty(relateFields) || CollectionUtils.isNotEmpty(relateDataTables)) ) {
			List<FormDataDetail> dataDetails = new ArrayList<>();
			List<String> fieldIdList = new ArrayList<>();
			//从页面请求 的数据中取出字段id过滤
			boolean isFixed = false;
			boolean isTaskType = false;
			if(CollectionUtils.isNotEmpty(relateFields)) {
				for(RelateField relateField : relateFields) {
					if(Boolean.TRUE.equals(relateField.getIsField())) {
						if(Boolean.TRUE.equals(relateField.getIsComplex()) && !"tasktype".equalsIgnoreCase(relateField.getKey())) {
							// 处理复合控件的情况
							String module = determineModule(entityType, relateField);
							try {
								List<FormField> formFields = freeFormAssistService.buildFreeFormService(module)
									.getByComplexId(Long.parseLong(relateField.getKey()), employee);
								// Sub-field ids are set onto the shared RelateField before the
								// query dto is built from the same list.
								addSubIdsAndFieldIds(formFields, fieldIdList);
								relateField.setSubIds(extractSubIds(formFields));
							}catch(NumberFormatException e) { // 捕获NumberFormatException异常类型
								logger.error("钻取复合型控件异常Invalid complex ID {}", e.getMessage(), e);
							}
						} else {
							fieldIdList.add(relateField.getKey());
						}
					} else {
						if(relateField.getTaskTypes() != null) {
							isTaskType = true;
						}else {
							isFixed = true;
						}
					}
				}
			}
			
			if(relateDataTables != null && !relateDataTables.isEmpty()) {
				for (RelateDataTable relateDataTable : relateDataTables) {
					if (relateDataTable.getRelateDetails() != null) {
						for (int j = 0; j < relateDataTable.getRelateDetails().size(); j++) {
							fieldIdList.add(relateDataTable.getRelateDetails().get(j).getSourceId());
						}
					}else if(relateDataTable.getRelateTypeForms() != null) {
						isTaskType = true;
					}
				}
			}
			 
			// Parsed outside the try, so a non-numeric key reaches the caller.
			List<Long> fieldIds = FormUtils.listObjToList(fieldIdList, Long.class, objId -> Long.parseLong(objId));
			String componentKey = relateComponent.getComponentKey();
			Long formId = relateDto.getFormId();
			try {
				Long appId = null;
				if(ComponentType.Ebuilder.toString().equalsIgnoreCase(componentKey)) {
					//处理关联选择器的权限，查出应用id
					appId = formFieldService.getAppIdByFieldId(formId,relateComponent.getId(), employee);
				}
				// 查询
				SearchRelateEntity entity = new SearchRelateEntity();
				FreeFormUtil.getBusinessServiceByEntityType(entityType, entity);
				
				// 查询业务数据的参数设置
				List<String> valueKeys = relateDto.getFieldIdList();
				FdRelateQueryDto queryDto = new FdRelateQueryDto.Builder()
						.module(entity.getModule())
						.componentKey(entity.getComponentKey())
						.objectStrIds(objectIds)
						.relateFields(relateFields)
						.relateDataTables(relateDataTables)
						.entityType(entityType)
						.taskType(isTaskType)
						.fixed(isFixed)
						.appId(appId) 
						.formDataId(formDataId)
						.simpleFormField(relateComponent)
						.formId(formId)
						.build();
				
				Map<String, Object> businessCustomParam = new HashMap<>();
				businessCustomParam.put("relateComponentFieldId", relateComponentFieldId);
				// contract matches here first, so it always gets the isNew flag.
				if (EntityType.mainline.toString().equalsIgnoreCase(entityType) || EntityType.orderform.toString().equalsIgnoreCase(entityType)
						|| EntityType.saleChance.toString().equalsIgnoreCase(entityType)
						|| EntityType.contract.toString().equalsIgnoreCase(entityType) 
						) {
					businessCustomParam.put("isNew", isNew);
					transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
				}else if("vacation".equalsIgnoreCase(entityType) || "attend/web_vacationTypeBrowser".equalsIgnoreCase(entityType)) {
					Long employeeId = employee.getId();
					// 如果formDataId存在，就查找发起人
					if(formDataId != null) {
						FormData formData = remoteFlowFreeFormService.getFormdataById(formDataId,employee);
						if (formData != null && formData.getOperator() != null) {
							employeeId = formData.getOperator().getId();
						}
					}
					queryDto.setComponentkey("vacation");
					queryDto.setModule("attend");
					businessCustomParam.put("year", Calendar.getInstance().get(Calendar.YEAR));
					businessCustomParam.put("employeeId", employeeId);
					transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
				} else {
					if ("attend".equalsIgnoreCase(entityType)) {
						AttendFilterVo attendFilterVo = new AttendFilterVo();
						// Matches when the class registered for the key is AttendComponent or a
						// subclass of it.
						if (AttendComponent.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKey))) {
							String attendDateType = relateComponent.getAttendDateType();
							if (attendDateType != null) {
								attendFilterVo.setBeginDate(FreeformDateUtil.getAttendBeginOrEndDate(attendDateType + "begin"));
								attendFilterVo.setEndDate(FreeformDateUtil.getAttendBeginOrEndDate(attendDateType + "end"));
							}
						}
						// Ids that do not parse as a long are dropped, and so is a literal "-1",
						// because -1 is the sentinel.
						List<Long> longDataIdList = objectIds.stream().mapToLong(str -> {
							try {
								return Long.parseLong(str);
							} catch (NumberFormatException e) {
								return -1;
							}
						}).boxed().filter(num -> num != -1L).collect(Collectors.toList());
						attendFilterVo.setOnlyEmpIds(longDataIdList); //已选人数列表id
						attendFilterVo.setQueryQuit(false); //离职人员是否显示
						businessCustomParam.put("attendFilterVo", attendFilterVo);
						transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
					} else if (EntityType.workflow.toString().equalsIgnoreCase(entityType)
							|| EntityType.task.toString().equalsIgnoreCase(entityType)
							|| EntityType.document.toString().equalsIgnoreCase(entityType)
							|| EntityType.form.toString().equalsIgnoreCase(entityType)
							|| EntityType.formdatareport.toString().equalsIgnoreCase(entityType)
							|| EntityType.contact.toString().equalsIgnoreCase(entityType)
							|| EntityType.customer.toString().equalsIgnoreCase(entityType)|EntityType.production.toString().equalsIgnoreCase(entityType)
							|| EntityType.marketactivity.toString().equalsIgnoreCase(entityType)
							|| EntityType.competitor.toString().equalsIgnoreCase(entityType)
							|| EntityType.kpi.toString().equalsIgnoreCase(entityType)
							|| EntityType.contract.toString().equalsIgnoreCase(entityType)
							|| EntityType.ebuilder.toString().equalsIgnoreCase(entityType)
							|| EntityType.ebuilderform.toString().equalsIgnoreCase(entityType)
							|| EntityType.quote.toString().equalsIgnoreCase(entityType)
							|| EntityType.clue.toString().equalsIgnoreCase(entityType)
							|| "employee".equalsIgnoreCase(entityType)
							|| "einvoice".equalsIgnoreCase(entityType)
							|| "agenda".equalsIgnoreCase(entityType)
							|| "subcompany".equalsIgnoreCase(entityType)
							|| "dept".equalsIgnoreCase(entityType)) {
						transDetailsToRelateObjects(queryDto, fieldIds, valueKeys, businessCustomParam, relateObjectMap, employee);
					}else if("crm_pay".equalsIgnoreCase(entityType)) {	
						getCrmReceiveRelateEntityMap("crmPay", objectIds, employee, relateObjectMap, dataDetails, fieldIds, isFixed);
					}else if("crm_receive".equalsIgnoreCase(entityType)) {
						getCrmReceiveRelateEntityMap("crmReceive", objectIds, employee, relateObjectMap, dataDetails, fieldIds, isFixed);
					}else if("crm_invoice".equalsIgnoreCase(entityType)) {
						getCrmReceiveRelateEntityMap("crmInvoice", objectIds, employee, relateObjectMap, dataDetails, fieldIds, isFixed);
					}else if (ComponentType.City.toString().equals(entityType)) {	
						getCityRelateEntityMap(objectIds, employee, relateObjectMap, fieldIds, isFixed);
					} else if (ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey)) {
						//获取关联浏览框关联字段
						relateDto.setFieldIdList(fieldIdList);
						relateDto.setFixed(Boolean.TRUE.equals(isFixed));
						getRelateBrowserEntityMap(relateDto, employee, relateObjectMap);
					} 
				}
			}catch(Exception e) {
				logger.error("业务字段获取为空模块{}", e.getMessage(), e);
			}
		}
		return relateObjectMap;
	}
}

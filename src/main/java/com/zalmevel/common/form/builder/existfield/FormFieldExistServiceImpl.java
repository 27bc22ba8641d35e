/*
 * Builds the designer's list of fields a form already uses, grouped as main table, sub tables and
 * module (business) fields, where each entry carries a JSON config string. getFormFieldExist
 * gathers sub forms, plain, complex and panel fields, field groups, permissions and business
 * fields. It maps each component key to a catalog type, fetches catalog entries for the collected
 * type set, and renders every entry through getFieldConfig4ConfigPc. The finished list is cached
 * per form in a Redis hash and served from there while the cached list is non-empty.
 * getFormFieldCommonConfig builds template entries from layout components without caching, and
 * getFormFieldConfig fetches a single layout component.
 */
package com.zalmevel.common.form.builder.existfield;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.builder.entity.FormFieldCommonConfig;
import com.zalmevel.common.form.builder.entity.FormFieldComponentEntity;
import com.zalmevel.common.form.builder.entity.FormFieldExistChilds;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.common.form.builder.entity.SubFormExist;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.formmanage.item.permission.service.FormItemPermissionInternalService;
import com.zalmevel.common.form.formmanage.permission.FormItemPermissionConfig;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormCommonField;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldBaseService;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.field.FormFieldGroup;
import com.zalmevel.common.form.metadata.field.FormFieldGroupService;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.form.item.permission.FormItemPermissionParam;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.util.FormI18NUtils;
import com.zalmevel.common.form.util.StringUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.coms.api.rest.ComponentRest;
import com.zalmevel.ebuilder.designer.sdk.service.LayoutComponentService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.publishkit.api.util.PublishKitRuntimeUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 获取表单已有的字段
 */
@Service
public class FormFieldExistServiceImpl implements FormFieldExistService {
	protected static final Logger logger = LoggerFactory.getLogger(FormFieldExistServiceImpl.class);
	@Autowired
	private FormFieldDao formFieldDao;
	@Autowired
	private ComplexFieldService complexFieldService;
	@Autowired
	private PanelFieldService panelFieldService;
	@Autowired
	private SubFormService subFormService;
	/**
	 * Default component catalog client, used by getFormFieldCommonConfig and by getFormFieldExist
	 * when params carry no appId.
	 */
	@RpcReference
	private ComponentRest componentRest;
	@Autowired
	private LayoutComponentService layoutComponentService;
	@Autowired
	private FormFieldManageService formFieldManageService;
	@Autowired
	private BusinessService businessService;
	@Autowired
	private FormTableFieldService formTableFieldService;
	@Autowired
	private FormTableService formTableService;
	/**
	 * Builds a per-app ComponentRest proxy, so the catalog is read from the app named by params'
	 * appId instead of the default componentRest.
	 */
	@Resource
	private PublishKitRuntimeUtil publishKitRuntimeUtil;
	@Resource
	private FormItemPermissionInternalService formItemPermissionInternalService;
	@Resource
	private FormFieldBaseService formFieldBaseService;

	/**
	 * Holds getFormFieldExist results in the hash "form:hash:field:common:key:" plus the form id,
	 * with one hash field per distinct cache key.
	 */
	@Resource
	private FormRedisGenericCacheManager formCacheManager;
	/**
	 * First part of every RedisCacheKey built here, which separates this class's entries from
	 * others in the same hash.
	 */
	private static final String CURRENT_CLASS_SIMPLE_NAME = FormFieldExistServiceImpl.class.getSimpleName();
	@Autowired
	private FormFieldGroupService formFieldGroupService;

	/**
	 * 获取表单中已有字段
	 *
	 * @param field,params
	 * @param employee
	 * @return
	 */
	@Override
	public List<FormFieldExistComps> getFormFieldExist(FormField field, Map<String, Object> params, SimpleEmployee employee) {
		// 总的接口返回时间
		long startTimeTotal = System.currentTimeMillis();
		// The incoming field supplies the form id and the title that narrows the complex, panel
		// and DAO lookups. Params keys read in this method are formTableIdList, module,
		// customParam, designerParam and appId.
		Long formId = field.getFormId();
		String fieldName = field.getTitle();
		List<Long> formTableIds = new ArrayList<>();
		// formTableIdList holds physical table ids. When it is non-empty, the output is limited to
		// fields stored in those tables, and the cast assumes the list holds Long values.
		if(params.containsKey("formTableIdList") && params.get("formTableIdList") != null) {
			formTableIds = (List<Long>) params.get("formTableIdList");
		}
		String currentModule = "";
		if(params.get("module") != null) {
			currentModule = params.get("module").toString();
		}
		// The language id is part of the cache key, so each language gets its own cached list,
		// because titles are localized during the build.
		int languageId = I18nLanguageUtil.getLangId(employee.getId());
		Object[] cacheKeyParams = {formId, fieldName, languageId, params};
		List<FormFieldExistComps> result = new ArrayList<>();
		// The key combines the class name, the method name, formId, fieldName, languageId and the
		// whole params map, so any change in params gives a separate cache entry.
		String redisKey = new RedisCacheKey(CURRENT_CLASS_SIMPLE_NAME, "getFormFieldExist", cacheKeyParams).toString();
		result = (List<FormFieldExistComps>) formCacheManager.hgetGeneric("form:hash:field:common:key:" + formId, redisKey);
		// An empty or missing cached list counts as a miss, so a build whose result is empty is
		// redone on every call.
		if (CollectionUtils.isEmpty(result)) {
			result = new ArrayList<>();
			//字段类型对应表
			Map<String, String> componentKeyAndType = FormFieldExistUtil.getBrowserEnumMap();
			//配置项查询参数
			Set<String> typeSet = new HashSet<String>();
			long startTimeSubForm = System.currentTimeMillis();
			// Sub forms are read first, because their ids feed the table lookup, the property
			// query and the subFormMap that later collects each sub form's fields.
			List<SubForm> subFormList = subFormService.getByFormIdForCopy(formId);
			long endTimeSubFormList = System.currentTimeMillis();
			logger.info("明细表subFormList时间：" + (endTimeSubFormList - startTimeSubForm));
			//明细表列表
			//所有的自定义字段查询属性的ID列表（用于查询配置项）
			List<Long> formFieldIdList = new ArrayList<Long>(8);
			//所有的明细表列表，用于查询该明细表是否为系统表
			List<Long> subFormIdList = new ArrayList<>();
			//只有存在明细表的情况下才进行查询操作
			Map<Long, SubFormExist> subFormMap = new HashMap<Long, SubFormExist>(8);
			if (subFormList != null && subFormList.size() > 0) {
				//国际化明细表语言
				FormI18NUtils.dealSubFormI18n(subFormList, employee);
				long endTimeSubFormI18n = System.currentTimeMillis();
				logger.info("明细表i18n时间：" + (endTimeSubFormI18n - endTimeSubFormList));
				for (SubForm subForm : subFormList) {
					SubFormExist subFormExist = new SubFormExist();
					subFormExist.setSubFormId(subForm.getId());
					subFormIdList.add(subForm.getId());
					subFormExist.setSubFormName(subForm.getTitle());
					// The sub form's layout component id becomes the configId of the sub-table
					// entries built later.
					subFormExist.setConfigId(subForm.getLayoutComponentId());
					subFormMap.put(subForm.getId(), subFormExist);
					//明细表字段码对应表
					typeSet.add("DetailTable");
					formFieldIdList.add(subForm.getId());
				}
				long endTimeSubFormForEach = System.currentTimeMillis();
				logger.info("明细表ForEach时间：" + (endTimeSubFormForEach - endTimeSubFormI18n));
			}
			List<FormField> transFormFieldList = new ArrayList<FormField>();
			List<FormField> mainFormFieldList = new ArrayList<FormField>();
			logger.info("查询明细表是否是系统表信息开始");
			//系统表信息
			Map<Long, String> systemFieldsMap = new HashMap<Long, String>(16);
			//系统明细表信息
			Map<Long, String> systemSubFormMap = new HashMap<Long, String>(16);
			//只有需要返回检测的明细表，如果明细表里多个字段，只有明细表的FormTable（表信息）和传过来的表信息相同才能返回
			Map<Long, Long> onlyReturnCheckSubFormMap = new HashMap<>(16);
			long endTimeSubFormTable = System.currentTimeMillis();
			List<FormTable> formTableList = new ArrayList<>();
			if (subFormIdList.size() > 0) {
				// Physical tables of the sub forms. Each table marks its sub form as a system
				// table when applicable, and records the sub form's table id, which is later
				// checked against formTableIds. If two tables share a sub form, the last one wins.
				formTableList = formTableService.getByFormIds(subFormIdList, employee);

			}
			logger.info("查询明细表是否是系统表信息结束");
			if (formTableList != null && formTableList.size() > 0) {
				for (FormTable formTable : formTableList) {
					if (formTable.isSystemTable()) {
						systemSubFormMap.put(formTable.getForm().getId(), "");
					}
					onlyReturnCheckSubFormMap.put(formTable.getForm().getId(), formTable.getId());
				}
			}
			long endTimeSubForm = System.currentTimeMillis();
			logger.info("明细表FormTable时间：" + (endTimeSubForm - endTimeSubFormTable));
			logger.info("明细表时间：" + (endTimeSubForm - startTimeSubForm));

			long startTimeSystemField = System.currentTimeMillis();
			boolean onlyReturnNeedField = false;
			Map<Long, String> formTableFieldNeedMap = new HashMap<Long, String>(16);
			// formTableFieldNeedMap collects the field ids found in the requested tables. It
			// serves as the allow-list whenever onlyReturnNeedField is true.
			if (CollectionUtils.isNotEmpty(formTableIds)) {
				onlyReturnNeedField = true;
				List<FormTableField> formTableFieldList = formTableFieldService.listFormTableFieldByFormTableIds(formTableIds, 0, employee, new HashMap<>(16));
				if (CollectionUtils.isNotEmpty(formTableFieldList)) {
					for (FormTableField formTableField : formTableFieldList) {
						formTableFieldNeedMap.put(formTableField.getFormField().getId(), "");
					}
				}
			}
			logger.info("查询是否是系统表字段信息开始");
			//系统字段信息
			List<FormTableField> formTableFieldList = formTableFieldService.listTableFieldForSystemTable(formId, employee);
			logger.info("查询是否是系统表字段信息结束");
			if (formTableFieldList != null && formTableFieldList.size() > 0) {
				for (FormTableField formTableField : formTableFieldList) {
					if (formTableField.getFormField() != null && formTableField.getFormField().getId() != null) {
						systemFieldsMap.put(formTableField.getFormField().getId(), "");
					}
				}
			}
			long endTimeSystemField = System.currentTimeMillis();
			logger.info("系统字段时间：" + (endTimeSystemField - startTimeSystemField));

			long startTimeAllField = System.currentTimeMillis();
			// All fields that the DAO returns for the incoming field; complex members among them
			// are folded into one entry per complex below.
			List<FormField> fieldList = formFieldDao.getFormFieldExist(field);
			long endTimeAllField = System.currentTimeMillis();
			logger.info("所有字段时间：" + (endTimeAllField - startTimeAllField));

			// 获取当前表单所有字段的权限配置
			long startTimeFieldPermission = System.currentTimeMillis();
			Map<String, FormItemPermissionConfig> formItemPermissionConfigMap = new HashMap<>();
			// Permissions are fetched only when the module matches one of the listed ModuleSource
			// names, ignoring case. For any other module, or when no module is given, the map
			// stays empty and every entry later gets a fresh FormItemPermissionConfig.
			if(StringUtils.isNotEmpty(currentModule)
					&& (ModuleSource.ebuilder.name().equalsIgnoreCase(currentModule)
					|| ModuleSource.ebuilderform.name().equalsIgnoreCase(currentModule)
					|| ModuleSource.ebuilderworkflow.name().equalsIgnoreCase(currentModule)
					|| ModuleSource.ebuildercard.name().equalsIgnoreCase(currentModule)
					|| ModuleSource.biaoge.name().equalsIgnoreCase(currentModule)
					|| ModuleSource.formdatareport.name().equalsIgnoreCase(currentModule))
			) {
				List<SimpleFormField> simpleFormFieldList = formFieldBaseService.listSimpleFieldsByFormId(formId, 0, employee);
				if (CollectionUtils.isNotEmpty(simpleFormFieldList)) {
					List<Long> formFieldPermissionList = new ArrayList<>();
					List<Long> formFieldPermissionSystemFieldList = new ArrayList<>();
					Map<Long, List<Long>> formTableIdAndFormFieldIdMap = new HashMap<>();
					for(SimpleFormField simpleFormField : simpleFormFieldList){
						if(simpleFormField.getId() != null){
							formFieldPermissionList.add(simpleFormField.getId());
							// Complex ids are added next to their member fields, with duplicates
							// skipped, so the permission service also returns a config for the
							// complex entry itself.
							if (simpleFormField.getComplexId() != null && !formFieldPermissionList.contains(simpleFormField.getComplexId())) {
								formFieldPermissionList.add(simpleFormField.getComplexId());
							}
							if (simpleFormField.getSystemField() != null  && simpleFormField.getSystemField()) {
								// 系统字段
								formFieldPermissionSystemFieldList.add(simpleFormField.getId());
							}
							// Groups field ids by their physical table id for the permission
							// request; a field without a table id is left out of this map but
							// still stays in the item list.
							if (simpleFormField.getFormTableId() != null) {
								List<Long> formFieldIdPermissionList;
								if (formTableIdAndFormFieldIdMap.containsKey(simpleFormField.getFormTableId())) {
									formFieldIdPermissionList = formTableIdAndFormFieldIdMap.get(simpleFormField.getFormTableId());
								} else {
									formFieldIdPermissionList = new ArrayList<>();
								}
								formFieldIdPermissionList.add(simpleFormField.getId());
								formTableIdAndFormFieldIdMap.put(simpleFormField.getFormTableId(), formFieldIdPermissionList);
							}
						}
					}
					FormItemPermissionParam formItemPermissionParam = new FormItemPermissionParam();
					if(StringUtils.isNotEmpty(currentModule)){
						formItemPermissionParam.setModule(currentModule);
					}
					formItemPermissionParam.setFormId(formId);
					formItemPermissionParam.setItemIdLis(formFieldPermissionList);
					formItemPermissionParam.setSysItemIdLis(formFieldPermissionSystemFieldList);
					formItemPermissionParam.setItemTableMap(formTableIdAndFormFieldIdMap);
					Map<String, Object> customParamPermission = new HashMap<>();
					if(params.containsKey("customParam")) {
						Object obj = params.get("customParam");
						if (obj instanceof Map) {
							// customParam is passed on only when it is a Map; any other value is
							// ignored and an empty map is sent.
							customParamPermission = (Map<String, Object>) params.get("customParam");
						}
					}
					formItemPermissionParam.setCustomParam(customParamPermission);
					// The returned map is keyed by the item id as a string, which is why every
					// lookup below uses getId().toString() or a business valueKey.
					formItemPermissionConfigMap = formItemPermissionInternalService.mapByParam(formItemPermissionParam, employee);
				}
			}
			long endTimeFieldPermission = System.currentTimeMillis();
			logger.info("权限字段时间：" + (endTimeFieldPermission - startTimeFieldPermission));
			//用于存储复合字段的ID，并且在组合控件中查找该字段时不用再进行循环查找操作
			long startTimeComplex = System.currentTimeMillis();
			// Complex definitions of the form. A member field whose complex id matches none of
			// them adds nothing to transFormFieldList, so it is left out.
			List<ComplexField> complexFieldList = complexFieldService.listByFormFieldExist(formId, fieldName, employee);
			Map<Long, String> complexFieldIdMap = new HashMap<Long, String>();
			if (fieldList != null && fieldList.size() > 0) {
				for (FormField formField : fieldList) {
					//组合类型，且字段属性的组合ID与组合表中的ID相同的字段转组合控件
					if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
						//如果已经进行了转组合控件则直接在已转组合控件中添加子字段即可
						if (!complexFieldIdMap.containsKey(formField.getComplexField().getId())) {
							if (complexFieldList != null && complexFieldList.size() > 0) {
								for (ComplexField complexField : complexFieldList) {
									//组合表中的ID与字段属性的组合ID相同时才进行转化，否则剔除
									if (complexField.getId().longValue() == formField.getComplexField().getId().longValue()) {
										//创建新的对象，将复合字段的信息存储到新对象中
										FormField newFormField = new FormField();
										newFormField.setComponentKey(complexField.getComponentKey());
										newFormField.setDelete(complexField.isDelete());
										newFormField.setForm(complexField.getForm());
										newFormField.setId(complexField.getId());
										newFormField.setTitle(complexField.getTitle());
										newFormField.setSubForm(formField.getSubForm());
										newFormField.setLayoutComponentId(complexField.getLayoutComponentId());
										//设置新对象的排序和类型
										newFormField.setShowOrder(complexField.getShowOrder());
										formFieldIdList.add(complexField.getId());
										if (componentKeyAndType.containsKey(complexField.getComponentKey())) {
											typeSet.add(componentKeyAndType.get(complexField.getComponentKey()));
										} else {
											typeSet.add(complexField.getComponentKey());
										}
										//生成之后创建一个列表，存储该字段的信息，并存储到新对象中
										List<FormField> fields = new ArrayList<FormField>();
										fields.add(formField);
										newFormField.setFields(fields);
										//将新对象添加到列表中
										transFormFieldList.add(newFormField);
										// The complex inherits the system flag, the need-map entry
										// and the permission config of its first member, so later
										// filters and flags keyed on the complex id behave like
										// that member.
										complexFieldIdMap.put(complexField.getId(), "");
										if(systemFieldsMap.containsKey(formField.getId())){
											systemFieldsMap.put(complexField.getId(), "");
										}
										if(formTableFieldNeedMap.containsKey(formField.getId())){
											formTableFieldNeedMap.put(complexField.getId(), "");
										}
										if (formItemPermissionConfigMap.containsKey(formField.getId().toString())) {
											formItemPermissionConfigMap.put(complexField.getId().toString(), formItemPermissionConfigMap.get(formField.getId().toString()));
										}
										break;
									}
								}
							}
						} else {
							try {
								// Later members are appended to the last entry in
								// transFormFieldList. This assumes the DAO returns a complex's
								// members next to each other, so that this entry is the complex
								// created for them; any exception is logged and the member is not
								// added.
								transFormFieldList.get(transFormFieldList.size() - 1).getFields().add(formField);
							} catch (Exception e) {
								logger.error("error", e);
							}
						}
					} else {
						//非组合类型的字段直接进行添加操作
						transFormFieldList.add(formField);
						formFieldIdList.add(formField.getId());
						if (componentKeyAndType.containsKey(formField.getComponentKey())) {
							typeSet.add(componentKeyAndType.get(formField.getComponentKey()));
						} else {
							typeSet.add(formField.getComponentKey());
						}
					}
				}
			}

			//进行排序，将不归属于明细表的字段放到主表字段列表中
			transFormFieldList = transFormFieldList.stream().sorted(Comparator.comparing(FormField::getShowOrder)).collect(Collectors.toList());
			for (FormField transFormField : transFormFieldList) {
				if (transFormField.getSubForm() != null) {
					// Fields whose sub form is not among the loaded sub forms are skipped; fields
					// without a sub form go to the main list.
					if (subFormMap.containsKey(transFormField.getSubForm().getId())) {
						SubFormExist subFormExistNew = subFormMap.get(transFormField.getSubForm().getId());
						subFormExistNew.getFieldList().add(transFormField);
						subFormMap.put(transFormField.getSubForm().getId(), subFormExistNew);
					}
				} else {
					mainFormFieldList.add(transFormField);
				}
			}
			long endTimeFieldComplex = System.currentTimeMillis();
			logger.info("复合字段时间：" + (endTimeFieldComplex - startTimeComplex));

			//获取表单字段分组
			List<FormFieldGroup> fieldGroupList = formFieldGroupService.getFieldGroupList(formId, employee);
			Map<Long, Long> fieldGroupMap = new HashMap<>(8);
			Map<Long, Double> fieldGroupShowOrderMap = new HashMap<>(8);
			Map<Long, String> fieldGroupIconMap = new HashMap<>(8);
			if (CollectionUtils.isNotEmpty(fieldGroupList)) {
				fieldGroupList.forEach(fieldGroup ->
						fieldGroupMap.put(fieldGroup.getRefFieldId(), fieldGroup.getId())
				);
				fieldGroupList.forEach(fieldGroup ->
						fieldGroupShowOrderMap.put(fieldGroup.getRefFieldId(), fieldGroup.getShowOrder())
				);
				fieldGroupList.forEach(fieldGroup ->
						fieldGroupIconMap.put(fieldGroup.getRefFieldId(), fieldGroup.getIcon())
				);
			}

			//获取所有的只读字段
			long startTimePanel = System.currentTimeMillis();
			// Only panel items of the listed layout kinds (divider, paragraph, button, slider,
			// mobile interaction, sub layout, fold) become main-table entries; other panel items
			// are ignored.
			List<PanelField> panelFieldList = panelFieldService.listByFormFieldExist(formId, fieldName, employee);
			if (panelFieldList != null && panelFieldList.size() > 0) {
				for (PanelField panelField : panelFieldList) {
					String componentKey = panelField.getComponentKey();
					if (componentKey.equals(ComponentType.DividingLine.toString())
							|| componentKey.equals(ComponentType.Paragraph.toString())
							|| componentKey.equals(ComponentType.Button.toString())
							|| componentKey.equals(ComponentType.SliderComponent.toString())
							|| componentKey.equals(ComponentType.MobileInteraction.toString())
							|| componentKey.equals(ComponentType.SubLayout.toString())
							|| componentKey.equals(ComponentType.Fold.toString())) {
						FormField newFormField = new FormField();
						newFormField.setComponentKey(panelField.getComponentKey());
						newFormField.setDelete(panelField.isDelete());
						newFormField.setId(panelField.getId());
						newFormField.setTitle(panelField.getTitle());
						newFormField.setLayoutComponentId(panelField.getLayoutComponentId());
						// A Fold entry's order is -10000 plus its group's showOrder, or -10000
						// when it has no group, which puts folds far ahead in the ascending sort.
						// For example, a group order of 3.0 gives -9997.0, which sorts before a
						// fold with group order 5.0 (-9995.0).
						if (ComponentType.Fold.toString().equals(panelField.getComponentKey())) {
							if (fieldGroupShowOrderMap.get(panelField.getId()) != null){
								newFormField.setShowOrder(-10000.0 + fieldGroupShowOrderMap.get(panelField.getId()));
							}else {
								newFormField.setShowOrder(-10000.0);
							}
						} else {
							newFormField.setShowOrder(panelField.getShowOrder());
						}
						formFieldIdList.add(panelField.getId());
						if (componentKeyAndType.containsKey(panelField.getComponentKey())) {
							typeSet.add(componentKeyAndType.get(panelField.getComponentKey()));
						} else {
							typeSet.add(panelField.getComponentKey());
						}
						mainFormFieldList.add(newFormField);
					}
				}
			}
			long endTimeFieldPanel = System.currentTimeMillis();
			logger.info("只读字段时间：" + (endTimeFieldPanel - startTimePanel));

			//查询系统字段列表
			long startTimeSystem = System.currentTimeMillis();
			List<BusinessField> businessFields;
			try {
				BusinessFieldParam businessFieldParam = new BusinessFieldParam();
				businessFieldParam.setFormId(formId);
				// The business service is asked with module formdatareport when the current module
				// is biaoge; any other module is passed as it is.
				if ("biaoge".equalsIgnoreCase(currentModule)) {
					businessFieldParam.setModule("formdatareport");
				} else {
					businessFieldParam.setModule(currentModule);
				}
				businessFieldParam.setEmployeeId(employee.getId());
				businessFieldParam.setTenantKey(employee.getTenantKey());
				BusinessScenarioEnum businessScenarioEnum = BusinessScenarioEnum.FORM_BUILDER_BUSINESS_COMPONENT;
				businessFieldParam.setScenario(businessScenarioEnum);
				Map<String, Object> customParam = new HashMap<String, Object>();
				if(params.containsKey("customParam")) {
					Object obj = params.get("customParam");
					if (obj instanceof Map) {
						// When customParam is a Map, this is the caller's own map object, so the
						// sourceModule put below is written into params' customParam.
						customParam = (Map<String, Object>) params.get("customParam");
					}
				}
				if (params.containsKey("designerParam")) {
					FormDesignerParam designerParam = (FormDesignerParam) params.get("designerParam");
					if (designerParam != null) {
						String sourceModule = designerParam.getSourceModule();
						if (StringUtils.isNotBlank(sourceModule)) {
							customParam.put("sourceModule", sourceModule);
						}
					}
				}
				// customParam is set on the request only when it holds at least one entry.
				if (!customParam.isEmpty()) {
					businessFieldParam.setCustomParam(customParam);
				}
				businessFields = businessService.listBusinessField(businessFieldParam);
				if (businessFields != null && businessFields.size() > 0) {
					for (BusinessField businessField : businessFields) {
						String configInfoStr = businessField.getScenarioDefConfigParam();
						// Each business field's config JSON names its catalog type under "type",
						// which is added to typeSet so the catalog query returns it.
						if (StringUtils.isNotEmpty(configInfoStr)) {
							JSONObject configObject = JSONObject.parseObject(configInfoStr);
							if (configObject != null) {
								String systemFieldType = configObject.get("type").toString();
								typeSet.add(systemFieldType);
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure while fetching business fields is logged and leaves an empty list,
				// so the system group is returned with no entries instead of failing the whole
				// call.
				logger.error("error", e);
				businessFields = new ArrayList<BusinessField>();
				logger.info("businessFields=====" + "已用字段获取系统字段报错");
			}
			long endTimeFieldSystem = System.currentTimeMillis();
			logger.info("模块字段时间：" + (endTimeFieldSystem - startTimeSystem));

			// 表单中自定义字段查询字段属性
			long startTimeOther = System.currentTimeMillis();
			// Properties are fetched for every id queued in formFieldIdList: plain fields,
			// complexes, panel items and sub forms. With I18N enabled, their "title" values are
			// localized.
			FieldManageParam param = new FieldManageParam();
			param.setFormId(formId);
			param.setFieldIds(formFieldIdList);
			param.setNeedDataCount(false);
			param.setNeedOrderProperties(true);
			param.setNeedSubForm(true);
			param.setNeedParentRel(true);
			param.setIsEdit(true);
			if(param.getDeleteType() == null) {
				param.setDeleteType(false);
			}
			param.setNeedI18N(true);
			param.setNeedFieldRelateProperties(true);
			logger.info("查询字段属性信息开始");
			long startTime1 = System.currentTimeMillis();
			List<JSONObject> formTableFields = formFieldManageService.getFormFieldObjByParams(param, employee);
			long endTime1 = System.currentTimeMillis();
			logger.info("具体字段other时间：" + (endTime1 - startTime1));
			logger.info("查询字段属性信息结束");
			//存储表单自定义字段的属性信息
			Map<Long, JSONObject> formFieldConfigMap = new HashMap<>(8);
			if (formTableFields != null && !formTableFields.isEmpty()) {
				for (JSONObject formTableField : formTableFields) {
					// Rows are keyed by "fieldId" when that key is present, otherwise by
					// "subFormId". A sub form's row, for example, is stored under its sub form id,
					// which is the id the sub-table entries look up later.
					Long fieldId = formTableField.containsKey("fieldId") ? formTableField.getLong("fieldId") : formTableField.getLong("subFormId");
					if (fieldId != null) {
						String componentKey = formTableField.getString("componentKey");
						// Fold rows that are referenced by a field group get relGroupId set to
						// that group's id.
						if(ComponentType.Fold.name().equalsIgnoreCase(componentKey) && fieldGroupMap.containsKey(fieldId)){
							//只读字段的分组ID
							formTableField.put("relGroupId", fieldGroupMap.get(fieldId).toString());
						}
						formFieldConfigMap.put(fieldId, formTableField);
					}
				}
			}
			long endTimeOther = System.currentTimeMillis();
			logger.info("总体字段other时间：" + (endTimeOther - startTimeOther));
			// Aggregate is always requested, whether or not any collected field uses that type.
			typeSet.add("Aggregate");
			logger.info("查询字段配置项开始");
			long startTimeLastHalf = System.currentTimeMillis();
			//获取所有配置项
			WeaResult<List<ComponentEntity>> listComps;
			// A non-null appId routes the catalog query to that app's ComponentRest; otherwise the
			// default client is used. Both query by the collected type set for the employee.
			if(params.containsKey("appId") && params.get("appId") != null) {
				String appId = params.get("appId").toString();
				ComponentRest ebuildComponentRest = publishKitRuntimeUtil.buildRpcService(ComponentRest.class, "", appId);
				listComps = ebuildComponentRest.listByType(typeSet, employee.getId());
			} else {
				listComps = componentRest.listByType(typeSet, employee.getId());
			}
			logger.info("查询字段配置项结束");
			Map<String, ComponentEntity> compsMap = new HashMap<String, ComponentEntity>(8);
			if (listComps != null) {
				List<ComponentEntity> componentEntityList = listComps.getData();
				if (componentEntityList != null && componentEntityList.size() > 0) {
					for (ComponentEntity componentEntity : componentEntityList) {
						// Catalog entries are keyed by type; if two entries share a type, the
						// later one replaces the earlier.
						compsMap.put(componentEntity.getType(), componentEntity);
					}
				}
			}
			//主表处理
			mainFormFieldList = mainFormFieldList.stream().sorted(Comparator.comparing(FormField::getShowOrder)).collect(Collectors.toList());
			// Group id 1 is the main table; its entries use category "1" and higherLevelId 1 to
			// point back to it. The title is a localized label with "主表" as the default text.
			FormFieldExistComps mainFormComps = new FormFieldExistComps(1L,
					SystemEnv.getHtmlLabelName(117460, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "主表"));
			List<FormFieldComponentEntity> mainCompsList = new ArrayList<FormFieldComponentEntity>();

			for (FormField mainFormField : mainFormFieldList) {
				// With a table filter, an entry is kept if its own id is allowed. Otherwise it
				// must have children, and its first child's id must be allowed. For example, with
				// allowed ids {101}, field 101 is kept, complex 900 with children [101, 102] is
				// kept, and plain field 102 with no children is skipped.
				if (onlyReturnNeedField) {
					// 主表字段或明细表中至少要有一个字段
					if (!formTableFieldNeedMap.containsKey(mainFormField.getId())) {
						if (CollectionUtils.isEmpty(mainFormField.getFields())) {
							continue;
						}
						// 组合字段以第一个子字段判断是否存在于选择的表单数据表中
						if (CollectionUtils.isNotEmpty(mainFormField.getFields())
								&& !formTableFieldNeedMap.containsKey(mainFormField.getFields().get(0).getId())) {
							continue;
						}
					}
				}

				String fieldType = mainFormField.getComponentKey();
				// A Fold panel item is listed only if a field group refers to it; folds without a
				// group are dropped.
				if (ComponentType.Fold.name().equalsIgnoreCase(fieldType)) {
					if (!fieldGroupMap.containsKey(mainFormField.getId())) {
						continue;
					}
				}
				if (componentKeyAndType.containsKey(fieldType)) {
					fieldType = componentKeyAndType.get(fieldType);
				}
				// Entries whose mapped type has no catalog entry are dropped without a log
				// message.
				if (compsMap.containsKey(fieldType)) {
					ComponentEntity componentEntity = compsMap.get(fieldType);
					FormFieldComponentEntity componentMain = new FormFieldComponentEntity();
					String title = mainFormField.getTitle();
					try {
						// The title from the fetched properties takes precedence over the field's
						// stored title; on any error the stored title is used.
						JSONObject configObject = formFieldConfigMap.get(mainFormField.getId());
						if (configObject != null && configObject.containsKey("title")) {
							title = configObject.getString("title");
						}
					} catch (Exception e) {
						logger.error("已用字段国际化,获取主表字段属性标题异常{}", e.getMessage(), e);
					}
					componentMain.setId(mainFormField.getId().toString());
					if(systemFieldsMap.containsKey(mainFormField.getId())){
						componentMain.setSystemField(true);
					}
					componentMain.setCategory("1");
					componentMain.setIcon(componentEntity.getIcon());
					componentMain.setTerminalScopes(componentEntity.getTerminalScopes());
					if (StringUtils.isNotEmpty(title)) {
						componentMain.setName(title);
					} else {
						componentMain.setName("");
					}
					componentMain.setConfigId(mainFormField.getLayoutComponentId());
					componentMain.setHigherLevelId(1L);
					componentMain.setModuleScope(componentEntity.getModuleScope());
					componentMain.setLayoutScope(componentEntity.getLayoutScope());
					componentMain.setLeftSideType("used");
					componentMain.setApplyStyle(componentEntity.getApplyStyle());
					// The field's property JSON becomes configJson, so the config object in
					// configPC starts from these properties.
					String otherProperties = formFieldConfigMap.get(mainFormField.getId()).toJSONString();

					FormItemPermissionConfig formItemPermissionConfigMain = new FormItemPermissionConfig();
					if (formItemPermissionConfigMap.containsKey(mainFormField.getId().toString())) {
						formItemPermissionConfigMain = formItemPermissionConfigMap.get(mainFormField.getId().toString());
					}
					// Only the main table passes fieldGroupIconMap and the field id, which the
					// icon styling in getFieldConfig4ConfigPc relies on.
					String configInfo = getFieldConfig4ConfigPc(
							componentMain, mainFormField.getId().toString(), mainFormField.getTitle(), fieldType,
							componentEntity.getCompPackage(), otherProperties, componentEntity, formItemPermissionConfigMain, fieldGroupIconMap, mainFormField.getId());
					componentMain.setConfigPC(configInfo);
					mainCompsList.add(componentMain);
				}
			}
			mainFormComps.setComps(mainCompsList);
			result.add(mainFormComps);
			//明细表处理
			FormFieldExistComps subFormComps = new FormFieldExistComps(2L,
					SystemEnv.getHtmlLabelName(32420, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细表"));
			List<FormFieldExistChilds> subFormChildsList = new ArrayList<FormFieldExistChilds>();
			List<FormFieldComponentEntity> subFormComponentList = new ArrayList<FormFieldComponentEntity>();
			// subFormMap is a HashMap, so the order of sub tables in the result is not tied to any
			// sort order of the sub forms.
			for (Map.Entry<Long, SubFormExist> entry : subFormMap.entrySet()) {
				SubFormExist subFormExistEntry = entry.getValue();
				Long subFormId = entry.getKey();
				FormFieldExistChilds subChilds = new FormFieldExistChilds
						(subFormExistEntry.getSubFormId(), subFormExistEntry.getSubFormName(), 2L);
				//添加明细表的配置信息
				String fieldTypeSubFormChild = "DetailTable";
				String compPackageChild = compsMap.get(fieldTypeSubFormChild).getCompPackage();

				FormItemPermissionConfig formItemPermissionConfigSub = new FormItemPermissionConfig();
				if (formItemPermissionConfigMap.containsKey(subFormExistEntry.getSubFormId().toString())) {
					formItemPermissionConfigSub = formItemPermissionConfigMap.get(subFormExistEntry.getSubFormId().toString());
				}

				// The child header config is built with no entity and no configJson, so it takes
				// the fallback branch. It carries name and title, and, being DetailTable, has no
				// fieldId.
				String subChildConfigInfo = getFieldConfig4ConfigPc(null,
						subFormExistEntry.getSubFormId().toString(), subFormExistEntry.getSubFormName(),
						fieldTypeSubFormChild, compPackageChild, null, compsMap.get(fieldTypeSubFormChild), formItemPermissionConfigSub, null, null);
				subChilds.setConfigPC(subChildConfigInfo);
				List<FormFieldComponentEntity> subCompsList = new ArrayList<FormFieldComponentEntity>();
				List<FormField> subFieldList = subFormExistEntry.getFieldList();
				if (subFieldList != null && subFieldList.size() > 0) {
					//添加明细表本身的配置信息
					String fieldTypeSubForm = "DetailTable";
					if (compsMap.containsKey(fieldTypeSubForm)) {
						ComponentEntity componentEntrySubForm = compsMap.get(fieldTypeSubForm);
						FormFieldComponentEntity componentSubForm = new FormFieldComponentEntity();
						// A sub table with fields first gets an entry for itself, with category
						// and higherLevelId set to the sub form id, followed by its field entries.
						componentSubForm.setId(subFormExistEntry.getSubFormId().toString());
						if(systemSubFormMap.containsKey(subFormExistEntry.getSubFormId())){
							componentSubForm.setSystemField(true);
						}
						if (StringUtils.isNotEmpty(subFormExistEntry.getSubFormName())) {
							componentSubForm.setName(subFormExistEntry.getSubFormName());
						} else {
							componentSubForm.setName(SystemEnv.getHtmlLabelName(21366, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细子表"));
						}
						componentSubForm.setCategory(subFormExistEntry.getSubFormId().toString());
						componentSubForm.setIcon(componentEntrySubForm.getIcon());
						componentSubForm.setTerminalScopes(componentEntrySubForm.getTerminalScopes());
						componentSubForm.setConfigId(subFormExistEntry.getConfigId());
						componentSubForm.setHigherLevelId(subFormId);
						componentSubForm.setModuleScope(componentEntrySubForm.getModuleScope());
						componentSubForm.setLayoutScope(componentEntrySubForm.getLayoutScope());
						componentSubForm.setLeftSideType("used");
						componentSubForm.setApplyStyle(componentEntrySubForm.getApplyStyle());
						String otherProperties = formFieldConfigMap.get(subFormExistEntry.getSubFormId()).toString();

						FormItemPermissionConfig formItemPermissionConfigSubForm = new FormItemPermissionConfig();
						if (formItemPermissionConfigMap.containsKey(subFormExistEntry.getSubFormId().toString())) {
							formItemPermissionConfigSubForm = formItemPermissionConfigMap.get(subFormExistEntry.getSubFormId().toString());
						}

						String configInfo = getFieldConfig4ConfigPc(componentSubForm,
								subFormExistEntry.getSubFormId().toString(), componentSubForm.getName(), fieldTypeSubForm,
								componentEntrySubForm.getCompPackage(), otherProperties, componentEntrySubForm, formItemPermissionConfigSubForm, null, null);
						componentSubForm.setConfigPC(configInfo);
						subCompsList.add(componentSubForm);
					}
					//遍历明细表内所有字段的配置项信息
					for (FormField subFormField : subFieldList) {
						// Same allow-list rule as for the main table: an entry is kept if its own
						// id is allowed, or if it has children and the first child's id is
						// allowed.
						if (onlyReturnNeedField) {
							// 主表字段或明细表中至少要有一个字段
							if (!formTableFieldNeedMap.containsKey(subFormField.getId())) {
								if (CollectionUtils.isEmpty(subFormField.getFields())) {
									continue;
								}
								// 组合字段以第一个子字段判断是否存在于选择的表单数据表中
								if (CollectionUtils.isNotEmpty(subFormField.getFields())
										&& !formTableFieldNeedMap.containsKey(subFormField.getFields().get(0).getId())) {
									continue;
								}
							}
						}
						String fieldTypeSub = subFormField.getComponentKey();
						if (componentKeyAndType.containsKey(fieldTypeSub)) {
							fieldTypeSub = componentKeyAndType.get(fieldTypeSub);
						}
						if (compsMap.containsKey(fieldTypeSub)) {
							ComponentEntity componentEntrySub = compsMap.get(fieldTypeSub);
							FormFieldComponentEntity componentSub = new FormFieldComponentEntity();
							componentSub.setId(subFormField.getId().toString());
							if(systemFieldsMap.containsKey(subFormField.getId())){
								componentSub.setSystemField(true);
							}
							componentSub.setCategory(subFormExistEntry.getSubFormId().toString());
							componentSub.setIcon(componentEntrySub.getIcon());
							componentSub.setTerminalScopes(componentEntrySub.getTerminalScopes());
							String title =  subFormField.getTitle();
							try {
								JSONObject configObject = formFieldConfigMap.get(subFormField.getId());
								if (configObject != null && configObject.containsKey("title")) {
									title = configObject.getString("title");
								}
							} catch (Exception e) {
								logger.error("已用字段国际化，获取明细表字段属性标题异常{}", e.getMessage(), e);
							}
							if (StringUtils.isNotEmpty(title)) {
								componentSub.setName(title);
							} else {
								// A sub field without a title gets the same localized label used
								// for unnamed sub tables.
								componentSub.setName(SystemEnv.getHtmlLabelName(21366, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细子表"));
							}

							componentSub.setConfigId(subFormField.getLayoutComponentId());
							componentSub.setHigherLevelId(subFormId);
							componentSub.setModuleScope(componentEntrySub.getModuleScope());
							componentSub.setLayoutScope(componentEntrySub.getLayoutScope());
							componentSub.setLeftSideType("used");
							componentSub.setApplyStyle(componentEntrySub.getApplyStyle());
							String otherProperties = formFieldConfigMap.get(subFormField.getId()).toString();

							FormItemPermissionConfig formItemPermissionConfigSubField = new FormItemPermissionConfig();
							if (formItemPermissionConfigMap.containsKey(subFormField.getId().toString())) {
								formItemPermissionConfigSubField = formItemPermissionConfigMap.get(subFormField.getId().toString());
							}

							String configInfo = getFieldConfig4ConfigPc(componentSub,
									subFormField.getId().toString(), componentSub.getName(), fieldTypeSub,
									componentEntrySub.getCompPackage(), otherProperties, componentEntrySub, formItemPermissionConfigSubField, null, null);
							componentSub.setConfigPC(configInfo);
							subCompsList.add(componentSub);
						}
					}
					subChilds.setComps(subCompsList);
					// With a table filter, a sub table is kept only if its table id is among
					// formTableIds and its comps hold more than one entry. When the DetailTable
					// catalog entry exists, that means the table's own entry plus at least one
					// field that passed the filter.
					if (onlyReturnNeedField && CollectionUtils.isNotEmpty(formTableIds)) {
						if (onlyReturnCheckSubFormMap.containsKey(subFormId) && subCompsList.size() > 1) {
							Long subFormTableId = onlyReturnCheckSubFormMap.get(subFormId);
							if (subFormTableId != null) {
								if (formTableIds.contains(subFormTableId)) {
									subFormChildsList.add(subChilds);
								}
							}
						}
					} else {
						subFormChildsList.add(subChilds);
					}
				} else {
					//添加明细表本身的配置信息
					String fieldTypeSubForm = "DetailTable";
					if (compsMap.containsKey(fieldTypeSubForm)) {
						ComponentEntity componentEntrySubForm = compsMap.get(fieldTypeSubForm);
						FormFieldComponentEntity componentSubForm = new FormFieldComponentEntity();
						componentSubForm.setId(subFormExistEntry.getSubFormId().toString());
						if(systemSubFormMap.containsKey(subFormExistEntry.getSubFormId())){
							componentSubForm.setSystemField(true);
						}
						if (StringUtils.isNotEmpty(subFormExistEntry.getSubFormName())) {
							componentSubForm.setName(subFormExistEntry.getSubFormName());
						} else {
							componentSubForm.setName(SystemEnv.getHtmlLabelName(21366, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "明细子表"));
						}
						// A sub table with no fields is placed directly under group 2, using
						// category "2" and higherLevelId 2 instead of its own id.
						componentSubForm.setCategory("2");
						componentSubForm.setIcon(componentEntrySubForm.getIcon());
						componentSubForm.setTerminalScopes(componentEntrySubForm.getTerminalScopes());
						componentSubForm.setConfigId(subFormExistEntry.getConfigId());
						componentSubForm.setHigherLevelId(2L);
						componentSubForm.setModuleScope(componentEntrySubForm.getModuleScope());
						componentSubForm.setLayoutScope(componentEntrySubForm.getLayoutScope());
						componentSubForm.setLeftSideType("used");
						componentSubForm.setApplyStyle(componentEntrySubForm.getApplyStyle());
						String otherProperties = formFieldConfigMap.get(subFormExistEntry.getSubFormId()).toString();

						FormItemPermissionConfig formItemPermissionConfigSubForm = new FormItemPermissionConfig();
						if (formItemPermissionConfigMap.containsKey(subFormExistEntry.getSubFormId().toString())) {
							formItemPermissionConfigSubForm = formItemPermissionConfigMap.get(subFormExistEntry.getSubFormId().toString());
						}

						String configInfo = getFieldConfig4ConfigPc(componentSubForm, subFormExistEntry.getSubFormId().toString(),
								componentSubForm.getName(), fieldTypeSubForm, componentEntrySubForm.getCompPackage(), otherProperties,
								componentEntrySubForm, formItemPermissionConfigSubForm, null, null);
						componentSubForm.setConfigPC(configInfo);
						// A sub table with no fields faces only the table-id check, with no count
						// of fields.
						if (onlyReturnNeedField && CollectionUtils.isNotEmpty(formTableIds)) {
							if (onlyReturnCheckSubFormMap.containsKey(subFormId)
									)  {
								Long subFormTableId = onlyReturnCheckSubFormMap.get(subFormId);
								if (subFormTableId != null) {
									if (formTableIds.contains(subFormTableId)) {
										subFormComponentList.add(componentSubForm);
									}
								}
							}
						} else {
							subFormComponentList.add(componentSubForm);
						}
					}
				}
			}
			subFormComps.setChilds(subFormChildsList);
			subFormComps.setComps(subFormComponentList);
			result.add(subFormComps);
			//模块字段
			FormFieldExistComps systemComps = new FormFieldExistComps(0L,
					SystemEnv.getHtmlLabelName(114795, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey(), "系统"));
			List<FormFieldComponentEntity> systemCompsList = new ArrayList<FormFieldComponentEntity>();
			if (businessFields != null) {
				for (BusinessField businessField : businessFields) {
					String configInfo = businessField.getScenarioDefConfigParam();
					if (StringUtils.isNotEmpty(configInfo)) {
						JSONObject configObject = JSONObject.parseObject(configInfo);
						if (configObject != null) {
							String systemFieldType = configObject.get("type").toString();
							if (compsMap.containsKey(systemFieldType)) {
								ComponentEntity componentEntity = compsMap.get(systemFieldType);
								FormFieldComponentEntity componentSystem = new FormFieldComponentEntity();
								componentSystem.setId(businessField.getValueKey());
								componentSystem.setCategory("0");
								componentSystem.setIcon(componentEntity.getIcon());
								componentSystem.setTerminalScopes(componentEntity.getTerminalScopes());
								// The config JSON's title is used as the name, or an empty string
								// when it has none.
								if (StringUtils.isNotEmpty(configObject.getString("title"))) {
									componentSystem.setName(configObject.getString("title"));
								} else {
									componentSystem.setName("");
								}
								componentSystem.setHigherLevelId(0L);
								componentSystem.setModuleScope(componentEntity.getModuleScope());
								componentSystem.setLayoutScope(componentEntity.getLayoutScope());
								componentSystem.setLeftSideType("used");
								componentSystem.setApplyStyle(componentEntity.getApplyStyle());

								FormItemPermissionConfig formItemPermissionConfigBusinessField = new FormItemPermissionConfig();
								if (formItemPermissionConfigMap.containsKey(businessField.getValueKey())) {
									formItemPermissionConfigBusinessField = formItemPermissionConfigMap.get(businessField.getValueKey());
								}

								// The business field's config JSON is passed as configJson, so the
								// generated config starts from it.
								String systemConfigInfo = getFieldConfig4ConfigPc(componentSystem,
										businessField.getValueKey(), configObject.getString("title"), systemFieldType,
										componentEntity.getCompPackage(), configInfo, componentEntity, formItemPermissionConfigBusinessField, null, null);
								componentSystem.setConfigPC(systemConfigInfo);
								systemCompsList.add(componentSystem);
							}
						}
					}
				}
			}
			systemComps.setComps(systemCompsList);
			result.add(systemComps);
			long endTimeLastHalf = System.currentTimeMillis();
			logger.info("后半段时间：" + (endTimeLastHalf - startTimeLastHalf));
			logger.info("总体时间：" + (endTimeLastHalf - startTimeTotal));
			// The assembled three-group list is stored under the same key used for the lookup,
			// with the RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR expiry.
			formCacheManager.hsetGeneric("form:hash:field:common:key:" + formId, redisKey, result, RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR);
		}
		return result;
	}

	/**
	 * Returns a JSON array with one object holding fieldId (except for DetailTable), name and
	 * title when no usable configJson is given, plus type, package, catalog style data and a
	 * nested config object. The config starts from the parsed configJson when that parses;
	 * otherwise it starts from fieldId, name and title. It then gains size, the catalog name,
	 * layout, flow, permission, DetailTable defaults and, for Collapse, group-icon styles. For
	 * Aggregate the entity must be non-null, since its id replaces fieldId and the passed id
	 * becomes refId.
	 */
	private String getFieldConfig4ConfigPc(FormFieldComponentEntity entity, String fieldId, String name, String type, String packageInfo, String configJson, ComponentEntity componentEntity, FormItemPermissionConfig formItemPermissionConfig, Map<Long, String> fieldGroupIconMap, Long fieldIdInfo) {
		String result = "";
		JSONArray configArray = new JSONArray();
		JSONObject dataObject = new JSONObject();
		JSONObject configObject = new JSONObject();
		if (StringUtils.isNotEmpty(configJson)) {
			try {
				configObject = JSONObject.parseObject(configJson);
			} catch (Exception e) {
				// A configJson that cannot be parsed is treated like an absent one, so both
				// objects fall back to fieldId, name and title.
				if (!"DetailTable".equalsIgnoreCase(type)) {
					dataObject.put("fieldId", fieldId);
				}
				dataObject.put("name", name);
				dataObject.put("title", name);
				configObject.put("fieldId", fieldId);
				configObject.put("name", name);
				configObject.put("title", name);
			}
		} else {
			if (!"DetailTable".equalsIgnoreCase(type)) {
				dataObject.put("fieldId", fieldId);
			}
			dataObject.put("name", name);
			dataObject.put("title", name);
			configObject.put("fieldId", fieldId);
			configObject.put("name", name);
			configObject.put("title", name);
		}
		// fieldId is set again after parsing, so a parsed config always carries the passed id for
		// non-DetailTable types.
		if (!"DetailTable".equalsIgnoreCase(type)) {
			configObject.put("fieldId", fieldId);
		}
		if ("Aggregate".equalsIgnoreCase(type)) {
			dataObject.put("fieldId", entity.getId());
			configObject.put("fieldId", entity.getId());
			configObject.put("refId", fieldId);
		}
		dataObject.put("type", type);
		dataObject.put("package", packageInfo);
		configObject.put("size", "large");
		// config.name is always overwritten with the catalog component's name, so the field's own
		// name survives only as title.
		configObject.put("name", componentEntity.getName());
		dataObject.put("styleCategoryCompKey", componentEntity.getStyleCategoryCompKey());
		dataObject.put("styleCategoryPackage", componentEntity.getStyleCategoryPackage());
		dataObject.put("prop", componentEntity.getProp());
		dataObject.put("formComponent", componentEntity.getFormComponent());
		dataObject.put("applyStyle", componentEntity.getApplyStyle());
		if (entity != null && entity.getLeftSideType() != null) {
			configObject.put("leftSideType", entity.getLeftSideType());
		}
		// Every DetailTable config gets these fixed defaults: page size 20, paging and
		// import/export off, add, copy, delete, edit and serial numbers on. Any matching keys from
		// configJson are overridden.
		if ("DetailTable".equalsIgnoreCase(type)) {
			configObject.put("defaultPageSize", "20");
			configObject.put("disableEdit", Boolean.valueOf(false));
			configObject.put("display", Boolean.valueOf(true));
			configObject.put("enableCardEdit", Boolean.valueOf(true));
			configObject.put("enablePaging", Boolean.valueOf(false));
			configObject.put("isImport", Boolean.valueOf(false));
			configObject.put("enableExport", Boolean.valueOf(false));
			configObject.put("isNewVersion", Boolean.valueOf(false));
			configObject.put("mobileScroll", Boolean.valueOf(true));
			configObject.put("newVersion", Boolean.valueOf(false));
			configObject.put("readOnly", Boolean.valueOf(false));
			configObject.put("singleRow", Boolean.valueOf(false));
			configObject.put("pcScroll", Boolean.valueOf(true));
			configObject.put("allowAdd", Boolean.valueOf(true));
			configObject.put("allowCopy", Boolean.valueOf(true));
			configObject.put("allowDelete", Boolean.valueOf(true));
			configObject.put("allowEdit", Boolean.valueOf(true));
			configObject.put("showSerial", Boolean.valueOf(true));
		}
		JSONObject layoutObject = new JSONObject();
		JSONObject flowObject = new JSONObject();
		configObject.put("layout", layoutObject);
		configObject.put("flow", flowObject);
		//删除明细表下的fieldId字段
		if ("DetailTable".equalsIgnoreCase(type)) {
			configObject.remove("fieldId");
		}

		//添加字段权限
		if(formItemPermissionConfig != null) {
			configObject.put("permission", formItemPermissionConfig);
		}

		// Collapse entries get a styles array only when an icon is recorded for fieldIdInfo. The
		// icon string is parsed as JSON and nested under customStyle.groupIconSetting.groupIcon; a
		// parse error is logged and the styles are left out.
		if ("Collapse".equalsIgnoreCase(type) && StringUtils.isNotEmpty(fieldGroupIconMap.get(fieldIdInfo))) {
			try {
				JSONArray stylesArray = new JSONArray();
				JSONObject stylesObject = new JSONObject();
				stylesObject.put("category", "42");
				JSONObject customStyleObject = new JSONObject();
				JSONObject groupIconSettingObject = new JSONObject();
				String foldIcon = fieldGroupIconMap.get(fieldIdInfo);
				JSONObject groupIconObject = JSONObject.parseObject(foldIcon);
				groupIconSettingObject.put("groupIcon", groupIconObject);
				customStyleObject.put("groupIconSetting", groupIconSettingObject);
				stylesObject.put("customStyle", customStyleObject);
				stylesObject.put("styleVersion", "1");
				stylesObject.put("useCustom", Boolean.valueOf(true));
				stylesArray.add(stylesObject);
				configObject.put("styles", stylesArray);
			} catch (Exception e) {
				logger.error("getFieldConfig4ConfigPc:Fold:{}", e.getMessage(), e);
			}
		}
		dataObject.put("config", configObject);
		configArray.add(dataObject);
		result = configArray.toJSONString();
		return result;
	}

	/**
	 * 查询组件配置项
	 *
	 * @param configId
	 * @param tenantKey
	 * @return
	 */
	@Override
	public LayoutComponentEntity getFormFieldConfig(String configId, String tenantKey) {
		// Looks up one layout component by id within the tenant and returns it as the service
		// gives it.
		return layoutComponentService.getComponentById(configId, tenantKey);
	}

	/**
	 * 通用字段接口
	 *
	 * @param employee
	 * @param commonFieldList
	 * @return
	 */
	@Override
	public List<FormFieldCommonConfig> getFormFieldCommonConfig(SimpleEmployee employee, List<FormCommonField> commonFieldList) {
		// Collects the non-null layout component ids of the given common fields, fetches those
		// components in one call, and indexes them by id.
		List<String> configList = new ArrayList<String>();
		if (commonFieldList != null && commonFieldList.size() > 0) {
			for (FormCommonField formCommonField : commonFieldList) {
				if (formCommonField.getLayoutComponentId() != null) {
					configList.add(formCommonField.getLayoutComponentId());
				}
			}
		}
		List<LayoutComponentEntity> configInfoList = layoutComponentService.listByCompIds(configList, employee.getId(), employee.getTenantKey());
		Map<String, LayoutComponentEntity> configTypeMap = new HashMap<String, LayoutComponentEntity>(8);
		if (configInfoList != null && configInfoList.size() > 0) {
			for (LayoutComponentEntity configInfo : configInfoList) {
				configTypeMap.put(configInfo.getId(), configInfo);
			}
		}
		//获取所有配置项
		WeaResult<List<ComponentEntity>> listComps = componentRest.listAll();
		Map<String, ComponentEntity> compsMap = new HashMap<String, ComponentEntity>(8);
		if (listComps != null) {
			List<ComponentEntity> componentEntityList = listComps.getData();
			if (componentEntityList != null && componentEntityList.size() > 0) {
				for (ComponentEntity componentEntity : componentEntityList) {
					compsMap.put(componentEntity.getType(), componentEntity);
				}
			}
		}
		List<FormFieldCommonConfig> result = new ArrayList<>();
		//模板字段处理
		FormFieldCommonConfig commonConfig = new FormFieldCommonConfig();
		commonConfig.setId(1L);
		commonConfig.setIsSys(0);
		commonConfig.setName(SystemEnv.getHtmlLabelName(199665, "模板字段"));
		commonConfig.setShowOrder(1);
		List<FormFieldComponentEntity> templates = new ArrayList<>();
		if (commonFieldList != null) {
			for (FormCommonField mainFormField : commonFieldList) {
				// A field is listed only if its layout component was found and that component's
				// type exists in the catalog; its type and package are copied onto the entry.
				LayoutComponentEntity typeEntity = configTypeMap.get(mainFormField.getLayoutComponentId());
				if (typeEntity != null) {
					String fieldType = typeEntity.getType();
					if (compsMap.containsKey(fieldType)) {
						ComponentEntity componentEntity = compsMap.get(fieldType);
						FormFieldComponentEntity componentMain = new FormFieldComponentEntity();
						componentMain.setId(mainFormField.getId().toString());
						componentMain.setType(fieldType);
						componentMain.setCategory("1");
						componentMain.setIcon(componentEntity.getIcon());
						componentMain.setTerminalScopes(componentEntity.getTerminalScopes());
						componentMain.setCompPackage(componentEntity.getCompPackage());
						componentMain.setName(mainFormField.getTitle());
						componentMain.setConfigId(mainFormField.getLayoutComponentId());
						componentMain.setModuleScope(componentEntity.getModuleScope());
						componentMain.setLayoutScope(componentEntity.getLayoutScope());
						templates.add(componentMain);
					}
				}
			}
		}
		commonConfig.setComps(templates);
		result.add(commonConfig);
		return result;
	}
}

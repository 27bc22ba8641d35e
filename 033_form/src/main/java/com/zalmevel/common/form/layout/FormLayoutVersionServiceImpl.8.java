package com.zalmevel.common.form.layout;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.base.common.web.domain.AdministrativeArea;
import com.zalmevel.common.form.browser.FdBrowserDataService;
import com.zalmevel.common.form.browser.FdBrowserDto;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;
import com.zalmevel.teams.security.context.UserContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Service;

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {

	@Resource
	private FormRedisGenericCacheManager formCacheManager;

	@Resource
	private FdBrowserDataService fdBrowserDataService;
	@Resource
	private FormViewRelateConfigService formViewRelateConfigService;

	@Resource
	private SubFormConfigService subFormConfigService;

	@Resource
	private I18nService i18nService;

	@Resource
	private FormBaseSettingService formBaseSettingService;

	@Resource
	private FormComponentPropertyService formComponentPropertyService;

	/**
	 * Builds the fixed-value details and the dynamically generated field configs for one layout.
	 * Both are cached per form in a Redis hash.
	 */
	@SuppressWarnings("unchecked")
	private void buildFixValueAndDynamicConfig(Long formId, FormLayoutVersion layout, List<FormDataDetail> resultDetails, Map<String, JSONObject> resultDynamicConfigMap,
											   boolean readOnlyValue, List<Long> defaultFieldIds, List<FormField> formFields, boolean noSubForm, boolean onlySubForm,
											   boolean needDataIndex, boolean crossLayout, Map<String, Long> subFormMaxIndexMap,Boolean cost, Map<String, String> costTime, SimpleEmployee employee) {

		long startTime = System.currentTimeMillis();
		// The form setting can only switch crossLayout on, never off. It is resolved before the
		// keys are built so that the keys hold the value that is actually used.
		if (!crossLayout) {
			crossLayout = formBaseSettingService.getCrossLayout(formId, null, employee);
		}
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] getCrossLayout cost ",
				String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
		startTime = System.currentTimeMillis();
		// Every parameter, including the employee's language type, is part of both cache keys.
		// Calls that differ in field lists, flags, row counts or language get separate entries in
		// the same per-form hash.
		Object[] paramList = new Object[] { layout.getId(), readOnlyValue,
				defaultFieldIds, formFields, noSubForm, onlySubForm, needDataIndex, crossLayout,
				subFormMaxIndexMap, FreeFormUtil.getEmployeeLanType(employee, i18nService) };
		String detailKey = new RedisCacheKey("FormLayoutVersionServiceImpl",
				"buildFixValueAndDynamicConfig_fixValue", paramList).toString();
		String configKey = new RedisCacheKey("FormLayoutVersionServiceImpl",
				"buildFixValueAndDynamicConfig_dynamicConfig", paramList).toString();
		List<FormDataDetail> fixDetails = (List<FormDataDetail>) formCacheManager
				.hgetGeneric("form:hash:layout:common:key:v1:" + formId, detailKey);

		//获取当前布局动态生成的字段
		Map<String, JSONObject> dynamicConfigMap = (Map<String, JSONObject>) formCacheManager
				.hgetGeneric("form:hash:layout:common:key:v1:" + formId, configKey);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] getCache cost ",
				String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
		// Both cache entries must be present to be used. If either one is missing, both are
		// rebuilt and both are written back, so the detail list and the dynamic config always come
		// from the same build.
		if (fixDetails == null || dynamicConfigMap == null) {
			fixDetails = new ArrayList<FormDataDetail>();
			dynamicConfigMap = new HashMap<String, JSONObject>();
			startTime = System.currentTimeMillis();
			// The employee is resolved in this order: the argument, then the current user, then
			// the layout operator with the layout tenant. This only happens on a cache miss,
			// because only the rebuild calls services that need it.
			if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
				employee = (SimpleEmployee) UserContext.getCurrentUser();
				if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
					employee = new SimpleEmployee();
					employee.setId(layout.getOperator().getId());
					employee.setTenantKey(layout.getTenantKey());
				}
				FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] getCurrentUser cost ",
						String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
			}
			// A LinkedHashMap keeps the order of fieldConfigMap, so the details come out in that
			// order.
			Map<Long, JSONObject> allFieldConfigMap = new LinkedHashMap<>();

			//获取字段维度配置
			startTime = System.currentTimeMillis();
			Map<Long, String> fieldConfigMap = buildFieldConfigMap(layout.getForm().getId(),null, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] buildFieldConfigMap cost ",
					String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
			//获取视图配置维度
			Map<Long, FormViewRelateConfig> viewRelateConfigMap = new HashMap<>();
			// With no field config, no view config is loaded and nothing is built. The empty
			// results are still cached below.
			if (MapUtils.isNotEmpty(fieldConfigMap)) {
				startTime = System.currentTimeMillis();
				viewRelateConfigMap = formViewRelateConfigService.getViewRelateMapByVersionId(formId, layout.getId(), null, employee);
				FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] getViewRelateMapByVersionId cost ",
						String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
				JSONObject fieldConfigObj = null;
				//指定了默认字段时,只取这些字段的配置
				if (!crossLayout && CollectionUtils.isNotEmpty(defaultFieldIds)) {
					for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
						if (!defaultFieldIds.contains(entry.getKey())) {
							continue;
						}
						fieldConfigObj = JSONObject.parseObject(entry.getValue());
						//已删除的字段不进行后续添加
						if (FreeFormUtil.checkValueIsNotEmpty(fieldConfigObj, "delete")
								&& fieldConfigObj.getBooleanValue("delete")) {
							continue;
						}
						allFieldConfigMap.put(entry.getKey(), fieldConfigObj);
					}
				} else if (crossLayout || "-1".equalsIgnoreCase(layout.getId().toString())) { 	//可跨布局或布局ID为-1时,取全部未删除字段的配置
					startTime = System.currentTimeMillis();
					for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
						fieldConfigObj = JSONObject.parseObject(entry.getValue());
						//已删除的字段不进行后续添加
						if (FreeFormUtil.checkValueIsNotEmpty(fieldConfigObj, "delete")
								&& fieldConfigObj.getBooleanValue("delete")) {
							continue;
						}
						allFieldConfigMap.put(entry.getKey(), fieldConfigObj);
					}
					FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] convertFieldConfigMap cost ",
							String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
				} else {
					startTime = System.currentTimeMillis();
					if (MapUtils.isNotEmpty(viewRelateConfigMap)) {
						for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
							if (viewRelateConfigMap.containsKey(entry.getKey()) && !viewRelateConfigMap.get(entry.getKey()).getDelete()) {
								fieldConfigObj = JSONObject.parseObject(entry.getValue());
								allFieldConfigMap.put(entry.getKey(), fieldConfigObj);
							}
						}
					}
					FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] convertConfigMap cost ",
							String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
					startTime = System.currentTimeMillis();
					// Subform config is merged into a freshly parsed field config. It replaces any
					// entry the view loop above put for the same field, and no "delete" check is
					// made here.
					Map<Long, SubFormConfig> subFormConfigMap = subFormConfigService.getConfigMapByVersionId(layout.getId(), null, employee);
					FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] getSubFormConfigMapByVersionId cost ",
							String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
					startTime = System.currentTimeMillis();
					if (MapUtils.isNotEmpty(subFormConfigMap)) {
						SubFormConfig subFormConfig = null;
						for (Map.Entry<Long, String> entry : fieldConfigMap.entrySet()) {
							if (subFormConfigMap.containsKey(entry.getKey())) {
								fieldConfigObj = JSONObject.parseObject(entry.getValue());
								subFormConfig = subFormConfigMap.get(entry.getKey());
								fieldConfigObj.putAll(subFormConfigService.convertSubFormConfigToJSONObejct(subFormConfig));
								allFieldConfigMap.put(entry.getKey(), fieldConfigObj);
							}
						}
					}
					FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] convertSubFormConfigToJSONObejct cost ",
							String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
				}
			}

			if (MapUtils.isNotEmpty(allFieldConfigMap)) {
				startTime = System.currentTimeMillis();
				JSONObject config = null;
				JSONObject subFormConfig = null;
				Long fieldId = null;
				// 明细字段ID
				Long subFormId = null;
				String componentKey = "";

				Map<String, String> componentCategoryMap = formComponentPropertyService.getComponentCategory();
				List<String> componentKeyList = Arrays.asList(ComponentType.MultiTypeField.name(), "RadioBox", "CheckBox",
						"Select", "ImageCheckBox", "ImageRadioBox",
						"Switch", "SelectMultiple");
				for (Map.Entry<Long, JSONObject> entry : allFieldConfigMap.entrySet()) {
					fieldId = entry.getKey();
					config = entry.getValue();
					componentKey = config.getString("componentKey");
					if (ComponentType.BaseField.name().equals(componentKey)) continue;

					//只读取值时,跳过视图中配置为可编辑的字段
					if (readOnlyValue) {
						boolean writeField = false;
						if (CollectionUtils.isNotEmpty(formFields)) {
							writeField = FormUtils.listInclude(formFields, fieldId, (formField, compareId) ->
									((FormField) formField).getFieldId().equals((Long) compareId));
						}
						if (writeField) {
							boolean checkCondition = MapUtils.isNotEmpty(viewRelateConfigMap)
									&& viewRelateConfigMap.containsKey(fieldId)
									&& !viewRelateConfigMap.get(fieldId).getReadOnly();
							if (checkCondition) {
								continue;
							}
						}
					}
					// 表单填写,需要限制字段范围
					//判断如果是计算公式所需要的字段
					if (CollectionUtils.isNotEmpty(defaultFieldIds) && !defaultFieldIds.contains(fieldId)) continue;
					//已经含有计算公式的字段不需要默认值
					if (FreeFormUtil.checkValueIsNotEmpty(config, "express")
							&& FreeFormUtil.checkValueIsNotEmpty((JSONObject) config.get("express"), "id")) continue;
					if (FreeFormUtil.checkValueIsNotEmpty(config, "subFormId")) {
						// 明细字段下面的字段
						subFormId = config.getLong("subFormId");
						// A subform child is only built when its parent subform's own config
						// passed the same filters into allFieldConfigMap, so children follow their
						// parent's inclusion.
						subFormConfig = ((JSONObject) allFieldConfigMap.get(subFormId));
						if (subFormConfig == null || subFormConfig.isEmpty()) continue;
						if (noSubForm) continue;
						if (needDataIndex) {
							//查询当前明细下的行数
							int defaultRows = subFormMaxIndexMap.get(subFormId + "") == null ? 0 : subFormMaxIndexMap.get(subFormId + "").intValue();
							if (defaultRows == 0 && FreeFormUtil.checkValueIsNotEmpty(subFormConfig, "defaultRows")) {
								defaultRows = subFormConfig.getIntValue("defaultRows");
							}
							// The chosen count is written into the field's config.
							// createDynamicDataDetail reads this same key to decide how many rows
							// it creates.
							config.put("defaultRows", defaultRows);
							//如果有默认数据则按默认数据进行新增，如果没有则不添加详情数据
							for (int i = 0; i < defaultRows; i++) {
								// Row indexes start at 1: i = 0 gives index 1.
								createDataDetailByLayoutConfigCommon(fieldId, subFormId, Long.valueOf(i + 1 + ""), config, layout, fixDetails,
										componentCategoryMap, componentKeyList, dynamicConfigMap, employee);
							}
						} else {
							// Without needDataIndex, each subform field gets a single detail with
							// a null row index.
							createDataDetailByLayoutConfigCommon(fieldId, subFormId, null, config, layout, fixDetails,
									componentCategoryMap, componentKeyList, dynamicConfigMap, employee);
						}
						// Subform children never reach the main-field path, so onlySubForm does
						// not drop them.
						continue;
					}
					if (onlySubForm) continue;

					createDataDetailByLayoutConfigCommon(fieldId, null, null, config, layout, fixDetails,
							componentCategoryMap, componentKeyList, dynamicConfigMap, employee);
				}
				FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] build cost ",
						String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
			}

			startTime = System.currentTimeMillis();
			// Both entries use the same expiry so they tend to lapse together. A lone survivor
			// still triggers a full rebuild.
			formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, detailKey, fixDetails, RedisConstant.KEY_EXPIRE_TIME_ONE);
			formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, configKey, dynamicConfigMap, RedisConstant.KEY_EXPIRE_TIME_ONE);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] [buildFixValueAndDynamicConfig] setCache cost ",
					String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
		}
		// Results are appended to the caller's collections, not returned.
		resultDetails.addAll(fixDetails);
		resultDynamicConfigMap.putAll(dynamicConfigMap);
	}

	//根据布局配置生成当前表单的数据明细
	private List<FormDataDetail> createDataDetailByLayoutConfig(Long formId, FormLayoutVersion layout, boolean readOnlyValue, List<Long> defaultFieldIds,
																List<FormField> formFields, boolean noSubForm, boolean onlySubForm,
																boolean needDataIndex, boolean crossLayout, Map<String, Long> subFormMaxIndexMap, SimpleEmployee employee) {
		// Requires a FormContext for formId, which supplies the timing flag and the timing map.
		List<FormDataDetail> details = new ArrayList<>();
		FormContextParam formContextParam = FormContext.get(formId);
		Map<String, String> costTime = formContextParam.getCostTime();
		Boolean cost = formContextParam.getCost();

		//获取当前布局维度配置
		long startTime = System.currentTimeMillis();
		List<FormDataDetail> fixDetails = new ArrayList<>();
		Map<String, JSONObject> dynamicConfigMap = new HashMap<>();
		buildFixValueAndDynamicConfig(formId, layout, fixDetails, dynamicConfigMap, readOnlyValue, defaultFieldIds, formFields, noSubForm,
				onlySubForm, needDataIndex, crossLayout,subFormMaxIndexMap,cost,costTime,employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] buildFixValueAndDynamicConfig cost ",
				String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
		// Fixed details come first and dynamic details are appended after them. Browser data is
		// then filled in for the whole list.
		if (CollectionUtils.isNotEmpty(fixDetails)) {
			details.addAll(fixDetails);
		}
		if (MapUtils.isNotEmpty(dynamicConfigMap)) {
			startTime = System.currentTimeMillis();
			createDynamicDataDetail(noSubForm, onlySubForm, needDataIndex, dynamicConfigMap, details, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] createDynamicDataDetail cost ",
					String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
		}
		if (CollectionUtils.isNotEmpty(details)) {
			startTime = System.currentTimeMillis();
			// Uses the layout's own form id, not the formId argument.
			fdBrowserDataService.buildBrowserDataToDetail(new FdBrowserDto.Builder().formId(layout.getForm().getId()).build(), details, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [defaultData] [createDataDetailByLayoutConfig] buildBrowserDataToDetail cost ",
					String.format(" (%s )ms", System.currentTimeMillis() - startTime), costTime);
		}
		return details;
	}

	/**
	 * Creates details from dynamic field configs. The map keys must be numeric field ids, because
	 * they are parsed with new Long.
	 */
	private void createDynamicDataDetail(boolean noSubForm, boolean onlySubForm,
										 boolean needDataIndex, Map<String, JSONObject> dynamicConfigMap, List<FormDataDetail> details, SimpleEmployee employee) {
		JSONObject config = null;
		Long fieldId = null;
		Long subFormId =null;
		//行政区域缓存,在各字段间共用
		Map<Long, Map<String, AdministrativeArea>> officeAreaMap = new HashMap<>();
		for (Map.Entry<String, JSONObject> entry : dynamicConfigMap.entrySet()) {
			fieldId = new Long(entry.getKey());
			config = entry.getValue();
			if (FreeFormUtil.checkValueIsNotEmpty(config, "subFormId")) {
				// 明细字段ID
				subFormId = config.getLong("subFormId");
				if (noSubForm) continue;
				if (needDataIndex) {
					//查询当前明细下的行数
					if (FreeFormUtil.checkValueIsNotEmpty(config, "defaultRows")) {
						int defaultRows = config.getIntValue("defaultRows");
						//如果有默认数据则按默认数据进行新增，如果没有则不添加详情数据
						for (int i = 0; i < defaultRows; i++) {
							createDynamicDataDetailCommon(fieldId, subFormId, Long.valueOf(i + 1 + ""), config, details, officeAreaMap, employee);
						}
					}
				} else {
					createDynamicDataDetailCommon(fieldId, subFormId, null, config, details, officeAreaMap, employee);
				}
				continue;
			}
			// Only subform children are kept when onlySubForm is set.
			if (onlySubForm) continue;
			createDynamicDataDetailCommon(fieldId, null, null, config, details, officeAreaMap, employee);
		}
	}

}

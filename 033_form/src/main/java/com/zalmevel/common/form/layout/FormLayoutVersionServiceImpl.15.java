package com.zalmevel.common.form.layout;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.component.base.SystemField;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.excel.validator.Validator;
import com.zalmevel.common.form.metadata.style.FormStyle;
import com.zalmevel.common.form.param.layout.version.FormDesignerParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutResetParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.ComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.sdk.remote.ComponentService;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.excel.formula.api.rest.RemoteExcelformulaService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {

	protected static final Logger logger = LoggerFactory.getLogger(FormLayoutVersionServiceImpl.class);

	
	@Resource
	private FormRedisGenericCacheManager formCacheManager;
	@Resource
	private ComponentService componentService;
	@Resource
	private FormViewRelateConfigService formViewRelateConfigService;
	@Resource
	private FormDataRelateConfigService formDataRelateConfigService;
	@Resource
	private SubFormConfigService subFormConfigService;
	@RpcReference
	private RemoteExcelformulaService remoteExcelformulaService;
	@Resource
	private I18nService i18nService;
	@Resource
	private FormComponentPropertyService formComponentPropertyService;

	/**
	 * Builds the layout for one form and view and fills in each component's field configuration
	 * from field, view-relation, data-relation, formula and sub-form settings. Results are cached
	 * in Redis when allowed. The returned object is param.getFormLayout() itself, changed in
	 * place.
	 */
	private FormLayoutVersion resetPageLayoutsCommon(FormLayoutResetParam param, SimpleEmployee employee) {
		FormLayoutVersion formLayout = param.getFormLayout();
		List<PageLayoutEntity> pageLayouts = param.getPageLayouts();
		Long formId = param.getFormId();
		Long layoutId = param.getLayoutId();
		boolean isEdit = param.getEdit();
		boolean needCache = param.getNeedCache();
		Boolean dynamicData = param.getDynamicData();
		// 性能打点
		FormContextParam formContextParam = FormContext.get(formId);
		Map<String, String> costTime = formContextParam.getCostTime();
		Boolean cost = formContextParam.getCost();
		// The package check runs before the cache lookup, so a page with a component that has no
		// package is never served from the cache or written to it.
		needCache = checkComps(cost,costTime,needCache,pageLayouts,employee);
		boolean crossLayout = param.getDataCrossLayout();
		FormDesignerParam designerParam = param.getDesignerParam();
		Long permissionId = null;
		Boolean savePermission = false;
		if (designerParam != null) {
			permissionId = designerParam.getPermissionId();
			savePermission = designerParam.getSavePermission();
		}
		// 1.获取缓存key
		String key = "";
		if (needCache) {
			long startTime = System.currentTimeMillis();
			// Every input that changes the built layout is part of the key, including the
			// employee's language type, so each language gets its own entry. A new input that
			// affects the output has to be added here, or callers would get another variant from
			// the cache.
			Object[] paramList = {formLayout.getId(), formId, layoutId, isEdit, crossLayout,
					savePermission, permissionId, dynamicData,
					FreeFormUtil.getEmployeeLanType(employee, i18nService) };
			key = new RedisCacheKey("FormLayoutVersionServiceImpl", "resetPageLayoutsCommon", paramList).toString();
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] getCacheKey cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);

			// 从缓存中获取
			startTime = System.currentTimeMillis();
			// All variants for one form share one Redis hash, with the built key as the field.
			FormLayoutVersion cacheFormLayout = formCacheManager.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] getCacheValue cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
			if (cacheFormLayout != null) {
				return cacheFormLayout;
			}
		}
		if (CollectionUtils.isEmpty(pageLayouts)) {
			long startTime = System.currentTimeMillis();
			pageLayouts = listPageLayout(formLayout.getId(), isEdit, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] getPageLayout cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
			if (needCache) {
				// The first check ran on an empty list and could not clear the flag, so the
				// freshly loaded layouts are checked again.
				needCache = checkComps(cost,costTime,needCache,pageLayouts,employee);
			}
		}
		// With no page layouts, formLayout is returned untouched and nothing is cached.
		if (CollectionUtils.isEmpty(pageLayouts)) {
			return formLayout;
		}
		// 构造所有的字段配置
		long startTime = System.currentTimeMillis();
		Map<Long, JSONObject> fieldConfigMap = buildFieldConfigJsonObjectMapCommon(formId, null, true, isEdit, false, param.getModule(), employee);
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] buildFieldConfigJsonObjectMapCommon cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
		// 设值关联相关关联规则
		Map<String, FormViewRelateConfig> viewRelateMap = new HashMap<>(8);
		Map<Long, FormDataRelateConfig> dataRelateMap = new HashMap<>(8);
		Map<Long, ExpressFormula> formulaMap = new HashMap<>(8);
		Map<Long, SubFormConfig> subFormConfigMap = new HashMap<>(8);
		// 布局中的主表及明细表的字段
		Set<Long> layoutFieldIds = new HashSet<>();

		startTime = System.currentTimeMillis();
		// A designer view save resolves view relations by permissionId, and otherwise by layoutId.
		// When neither applies, viewRelateMap stays empty.
		if (Boolean.TRUE.equals(savePermission)) { // 设计态视图发送变化
			// 设计态视图,专门构造设计器那边需要的字段数据
			if (permissionId != null) {
				// A permissionId of -1 is the default view and has no view relations.
				if (!"-1".equalsIgnoreCase(permissionId.toString())) {
					// 视图id等于-1时表示默认
					viewRelateMap = formViewRelateConfigService.getViewRelateMap(formId, permissionId, 0, employee); // 视图关联
				}
			}
		} else { // 表单视图发生变化
			if (layoutId != null) {
				viewRelateMap = formViewRelateConfigService.getViewRelateMap(formId, layoutId, 0, employee); // 视图关联
			}
		}
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] getViewRelateMap cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);

		if (layoutId != null) {
			startTime = System.currentTimeMillis();
			List<FormDataRelateConfig> dataRelateConfigs = formDataRelateConfigService.listByVersionId(layoutId, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] listFormDataRelateConfig cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
			List<Long> expressIds = new ArrayList<Long>();
			if (CollectionUtils.isNotEmpty(dataRelateConfigs)) {
				for (FormDataRelateConfig dataRelate : dataRelateConfigs) {
					dataRelateMap.put(dataRelate.getFieldId(), dataRelate);
					// Only formulas whose name is still empty are collected, and their names are
					// fetched only in edit mode.
					if (dataRelate.getExpressId() != null && StringUtils.isNotEmpty(dataRelate.getExpressId().toString()) && StringUtils.isEmpty(dataRelate.getExpressName())) {
						expressIds.add(dataRelate.getExpressId());
					}
				}
			}
			if (isEdit && CollectionUtils.isNotEmpty(expressIds)) {
				startTime = System.currentTimeMillis();
				List<ExpressFormula> expressList = remoteExcelformulaService.queryByIds(expressIds, employee.getTenantKey());// 数据关联计算式名称
				formulaMap = FormUtils.listObjToMapKey(expressList, Long.class, ExpressFormula::getId, formula -> formula);
				FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] listExpressFormula cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
			}
			startTime = System.currentTimeMillis();
			// 获取子表配置
			subFormConfigMap = subFormConfigService.getConfigMapByVersionId(layoutId, null, employee);
			FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] listSubFormConfig cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
		}
		// 子表，数据联动配置处理
		startTime = System.currentTimeMillis();
		Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
		FreeFormUtil.buildCostTime(cost, Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] getPropertiesMap cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
		startTime = System.currentTimeMillis();
		for (PageLayoutEntity pageLayout : pageLayouts) {
			List<LayoutComponentEntity> comps = pageLayout.getComps();
			if (CollectionUtils.isNotEmpty(comps)) {
				for (LayoutComponentEntity comp : comps) {
					String config = comp.getConfig();
					if (!StringUtils.isEmpty(config)) {
						JSONObject configObject = JSONObject.parseObject(config, Feature.OrderedField);
						String componentKey = configObject.getString("componentKey");
						// 设计器旧数据转换
						if(componentKey != null && comp.getType() != null
								&& !propertiesMap.containsKey(comp.getType())
								&& propertiesMap.containsKey(componentKey)){
							ComponentType componentType = ComponentConfig.getComponentKey(comp.getType());
							if(componentType != null){
								configObject.put("componentKey", componentType);
								componentKey = componentType.name();
							}
						} else if(componentKey == null && comp.getType() != null && ComponentConfig.isComponent(comp.getType())){
							ComponentType componentType = ComponentConfig.getComponentKey(comp.getType());
							if(componentType != null){
								configObject.put("componentKey", componentType);
								componentKey = componentType.name();
							}
						}
						// A component is processed as a field only if it has a fieldId or
						// subFormId. It also needs a registered componentKey or a type found in
						// propertiesMap.
						boolean checkCondition = (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") || FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")
								) && (FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentConfig.isComponent(configObject.getString("componentKey")) ||
								(StringUtils.isNotEmpty(comp.getType()) && propertiesMap.containsKey(comp.getType())));
						if (checkCondition) {
							// 动态数据时不设为跨表单
							if(!isEdit && !BooleanUtils.isTrue(dynamicData) && ComponentType.SubLayout.name().equals(componentKey)){
								crossLayout = true;
							}
							// 字段，填充字段相关的配置信息
							Class<?> c = ComponentConfig.getComponentClass(componentKey);
							boolean checkConditionBoolean = c != null && (EditableComponent.class.isAssignableFrom(c)
									|| ComplexComponent.class.isAssignableFrom(c)
									|| (Panel.class.isAssignableFrom(c) && !DataTable.class.isAssignableFrom(c) )
									|| SystemField.class.isAssignableFrom(c))
									||  ( StringUtils.isNotEmpty(comp.getType()) && propertiesMap.containsKey(comp.getType()));
							if(checkConditionBoolean){
								// A component whose fieldId is not a valid long is skipped
								// entirely. Its config keeps the original string, without the key
								// conversion or processEbType.
								boolean validate = Validator.isLong(configObject.getString("fieldId"), Long.MIN_VALUE, Long.MAX_VALUE);
								if (!validate) {
									continue;
								}
								Long fieldId = configObject.getLong("fieldId");
								layoutFieldIds.add(fieldId);
								resetFieldConfig(fieldId, configObject, fieldConfigMap, viewRelateMap, dataRelateMap, formulaMap,subFormConfigMap);
							} else if (c != null && DataTable.class.isAssignableFrom(c)) {
								// Data tables are keyed by subFormId, so layoutFieldIds holds both
								// field ids and sub-form ids.
								Long subFormId = configObject.getLong("subFormId");
								layoutFieldIds.add(subFormId);
								resetFieldConfig(subFormId, configObject, fieldConfigMap, viewRelateMap, dataRelateMap, formulaMap,subFormConfigMap);
							}
							// ear前端数据转换
							FormLayoutUtil.processEbType(configObject);
							comp.setConfig(configObject.toJSONString());
						} else {
							// Non-field components need both valueKey and type; InternalTitle is
							// left as it is.
							if (!FreeFormUtil.checkValueIsNotEmpty(configObject, "valueKey")
									|| !FreeFormUtil.checkValueIsNotEmpty(configObject, "type")
									|| "InternalTitle".equals(configObject.getString("type"))) {
								continue;
							}
							boolean validate = FreeFormUtil.checkValueIsNotEmpty(configObject, "valueKey");
							if (validate) {
								String valueKey = configObject.getString("valueKey");
								// The config is rewritten only when viewRelateMap is not null.
								if(viewRelateMap != null) {
									buildFormViewRelateConfig(configObject, viewRelateMap.get(valueKey));
									comp.setConfig(configObject.toJSONString());
								}
							}
						}
					}
				}
			}
		}
		FreeFormUtil.buildCostTime(cost,  Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] resetPageLayouts cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
		startTime = System.currentTimeMillis();
		if (formLayout != null && MapUtils.isNotEmpty(fieldConfigMap)) {
			Set<String> deleteFieldIds = new HashSet<>();
			Set<Long> allLayoutFiledIds = formLayout.getAllLayoutFiledIds();
			Map<Long, JSONObject> fieldConfigs = new HashMap<>();
			for (Map.Entry<Long, JSONObject> entry : fieldConfigMap.entrySet()) {
				JSONObject fieldConfig = entry.getValue();
				// Outside edit mode, fieldConfigs collects fields not already placed in these page
				// layouts and not marked deleted. With crossLayout, every such field qualifies.
				// With dynamicData, only those in allLayoutFiledIds qualify.
				if (!isEdit) {
					// 不在布局中的字段单独放入fieldConfigs
					if (crossLayout) {
						if (CollectionUtils.isNotEmpty(layoutFieldIds)) {
							if (layoutFieldIds.contains(entry.getKey())) {
								continue;
							}
						}
						if (FreeFormUtil.checkValueIsNotEmpty(fieldConfig, "delete") && fieldConfig.getBooleanValue("delete")) {
							continue;
						}
						fieldConfigs.put(entry.getKey(), entry.getValue());
					} else if(BooleanUtils.isTrue(dynamicData) && CollectionUtils.isNotEmpty(allLayoutFiledIds)) {
						if (CollectionUtils.isNotEmpty(layoutFieldIds)) {
							if (layoutFieldIds.contains(entry.getKey())) {
								continue;
							}
						}
						if (!allLayoutFiledIds.contains(entry.getKey())) {
							continue;
						}
						if (FreeFormUtil.checkValueIsNotEmpty(fieldConfig, "delete") && fieldConfig.getBooleanValue("delete")) {
							continue;
						}
						fieldConfigs.put(entry.getKey(), entry.getValue());
					}
                }
				// In edit mode, fields still placed in the layout but marked deleted are reported
				// by id as strings.
				if (isEdit && CollectionUtils.isNotEmpty(layoutFieldIds) && layoutFieldIds.contains(entry.getKey())
						&& FreeFormUtil.checkValueIsNotEmpty(fieldConfig, "delete") && fieldConfig.getBooleanValue("delete")) {
					deleteFieldIds.add(entry.getKey() + "");
				}
			}
			// Both setters run only on non-empty results, so any values already on formLayout are
			// kept otherwise.
			if (MapUtils.isNotEmpty(fieldConfigs)) {
				formLayout.setFieldConfigs(fieldConfigs);
			}
			if (CollectionUtils.isNotEmpty(deleteFieldIds)) {
				formLayout.setDeleteFieldIds(deleteFieldIds);
			}
		}
		formLayout.setDataCrossLayout(crossLayout);
		formLayout.setPageLayouts(pageLayouts);
		if (formLayout.getFormStyle() != null) {
			FormStyle formStyle = formLayout.getFormStyle();
			// The layout style is dropped from the returned and cached object.
			formStyle.setLayoutStyle(null);
			formLayout.setFormStyle(formStyle);
		}
		FreeFormUtil.buildCostTime(cost,  Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] buildData cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
		if (needCache) {
			// Written only after every mutation above, so the cached copy matches what this call
			// returns. It expires after the eight-hour constant.
			formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, formLayout, RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR);
		}
		return formLayout;
	}

	/**
	 * Returns needCache unchanged unless the first page layout has a component, other than
	 * InternalContainer, with an empty package; then it returns false. Only pageLayouts.get(0) is
	 * inspected, and an empty or null list returns the input as it is.
	 */
	private boolean checkComps(Boolean cost, Map<String, String> costTime, boolean needCache,List<PageLayoutEntity> pageLayouts, SimpleEmployee employee) {
		if (CollectionUtils.isNotEmpty(pageLayouts)) {
			long startTime = System.currentTimeMillis();
			try {
				List<LayoutComponentEntity> checkComps = pageLayouts.get(0).getComps();
				if (CollectionUtils.isNotEmpty(checkComps)) {
					for (LayoutComponentEntity comp : checkComps) {
						if ("InternalContainer".equals(comp.getType())) {
							continue;
						}
						if (!StringUtils.isEmpty(comp.getCompPackage())) {
							continue;
						}
						logger.info("resetPageLayoutsCommon校验package为空:{}, 组件ID: {}, 组件类型: {}", pageLayouts.get(0).getPageId(), comp.getId(), comp.getType());
						// The component list is fetched only to log its size; it does not affect
						// the result.
						List<ComponentEntity> componentList = componentService.listComponent(pageLayouts.get(0).getBelongModule(), employee.getId(), employee.getTenantKey());
						if (CollectionUtils.isEmpty(componentList)) {
							logger.info("resetPageLayoutsCommon校验package: componentList为空");
						}else {
							logger.info("resetPageLayoutsCommon校验package，componentList大小：{}", componentList.size());
						}
						// 当前页面有package为空的组件时，不走缓存
						needCache = false;
						break;
					}
				}
			}catch (Exception e){
				// An exception is logged and the current needCache is returned, so a failure
				// before the flag is cleared leaves caching on.
				logger.error("resetPageLayoutsCommon校验package出现异常:{}", e.getMessage());
			}
			FreeFormUtil.buildCostTime(cost,  Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] checkComps cost  ", String.format("%s",System.currentTimeMillis() - startTime),costTime);
		}
		return needCache;
	}
}

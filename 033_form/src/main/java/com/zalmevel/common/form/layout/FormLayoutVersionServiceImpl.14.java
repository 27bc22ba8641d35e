package com.zalmevel.common.form.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.complex.DateInterval;
import com.zalmevel.common.form.component.complex.MatrixComponent;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.layout.version.FormLayoutResetParam;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfigService;
import com.zalmevel.common.form.relate.view.FormViewRelateConfigService;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.ebuilder.designer.sdk.service.PageLayoutService;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;
import com.zalmevel.teams.security.context.UserContext;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service for form layout versions. It builds per-field config maps and resets page layouts, and
 * caches both in one Redis hash per form, "form:hash:layout:common:key:v1:" plus formId.
 */
@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion> implements FormLayoutVersionService {

	protected static final Logger logger = LoggerFactory.getLogger(FormLayoutVersionServiceImpl.class);

	@Resource
	private FormLayoutVersionDao formLayoutDao;

	@Resource
	private FormRedisGenericCacheManager formCacheManager;

	@Resource
	private FormLayoutMultipleService formLayoutMultipleService;

	@Resource
	private FormService formService;

	@Resource
	private PageLayoutService pageLayoutService;

	@Resource
	private FormFieldManageService formFieldManageService;

	@Resource
	private FormViewRelateConfigService formViewRelateConfigService;

	@Resource
	private FormDataRelateConfigService formDataRelateConfigService;

	@Resource
	private SubFormConfigService subFormConfigService;

	@Resource
	private I18nService i18nService;

	@Resource
	private FormComponentPropertyService formComponentPropertyService;
	/**
	* 构建自由表单配置信息, 结合 FormViewRelateConfig 和 FormDataRelateConfig 获取最终的字段配置
	* @param layoutId 表单layoutId
	* @return Map<fieldId, JSONObject> 获取字段配置集合
	*/
	@Override
	public Map<Long, JSONObject> buildNewFormFieldConfigJSONObjectMap(Long formId, Long layoutId, Long subFormId, boolean needAllFields, SimpleEmployee employee) {
		// 先从缓存中获取，如果有就返回，没有就走方法
		Object[] paramList = {layoutId, subFormId, needAllFields, FreeFormUtil.getEmployeeLanType(employee, i18nService)};
		// The key holds layoutId as passed (null included, before it is defaulted below),
		// subFormId, needAllFields and the employee's language type. The employee's id is not part
		// of it, so all users with the same language share an entry.
		String key = new RedisCacheKey("FormLayoutVersionServiceImpl" , "buildNewFormFieldConfigJSONObjectMap_1127", paramList).toString();
		Map<String, JSONObject> fieldConfigMap = (Map<String, JSONObject>) formCacheManager.hgetGeneric(
				"form:hash:layout:common:key:v1:" + formId, key);
		// An empty cached map counts as a miss, so a form whose result is empty is rebuilt on
		// every call.
		if(MapUtils.isEmpty(fieldConfigMap)) {
			fieldConfigMap  = new LinkedHashMap<String, JSONObject>();
			FieldManageParam param = new FieldManageParam();
			param.setFormId(formId);
			param.setSubFormId(subFormId);
			param.setNeedAllFields(needAllFields);
			param.setNeedDataCount(false); // 构建的时候，不需要校验数据条数

			// 获取所有字段简单配置属性 和 第一条属性
			param.setNeedOrderProperties(false);
			// The employee comes from the argument, then the user context, then one built from the
			// form's operator and tenant key, so the lookups below get an id and tenant key where
			// the form has them.
			if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
				// 先判断入参employee，如果不完整再获取上下文
				employee = (SimpleEmployee) UserContext.getCurrentUser();
				// 如果上下文也没有，兜底生成通用的有信息的employee
				if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
					employee = new SimpleEmployee();
					FormLocalDto form = formService.getByIdCache(formId, null);
					if (form.getOperator() != null) {
						employee.setId(form.getOperator());
					}
					if (StringUtils.isNotEmpty(form.getTenantKey())) {
						employee.setTenantKey(form.getTenantKey());
					}
				}
			}
			Map<Long, JSONObject> fieldConfigList = formFieldManageService.getAllFormFieldConfigByFieldIds(param, employee);
			if (fieldConfigList == null || fieldConfigList.isEmpty()) {
			} else {
				Map<Long, JSONObject> configMap = new LinkedHashMap<Long, JSONObject>();
				// A null layoutId falls back to the version of the form's default multiple layout.
				if (layoutId == null) {
					FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, employee);
					layoutId = new Long(formLayoutMultiple.getVersionId());
				}
				// Layout id -1 returns every field config as is, with no view, data or sub-form
				// overrides and no layout filtering.
				if ("-1".equals(layoutId.toString())) {
					for (Map.Entry<Long, JSONObject> entry : fieldConfigList.entrySet()) {
						// 布局id为-1时直接使用全部字段配置
						fieldConfigMap.put(entry.getKey().toString(), entry.getValue());
					}
				} else{

					// 获取 form_view_relate_config 配置信息
					Map<Long, JSONObject> viewConfigMap = formViewRelateConfigService.buildOldFormViewRelateConfig(formId, layoutId, employee);
					// 获取 form_data_relate_config 配置信息
					Map<Long, JSONObject> dataConfigMap = formDataRelateConfigService.buildFormDataRelateConfig(layoutId, employee);
					// 获取 子表归集配置 配置信息
					Map<Long, SubFormConfig> subFormConfigMap = subFormConfigService.getConfigMapByVersionId(layoutId, null, employee);
					// Merge order matters. The field's own config comes first, then view relate
					// config, then data relate config, then sub-form config. Each putAll
					// overwrites same-named keys, so the later source wins. The JSONObjects from
					// fieldConfigList are changed in place, and null values never reach the
					// result.
					for (Map.Entry<Long, JSONObject> entry : fieldConfigList.entrySet()) {
						if (entry.getValue() != null) {
							JSONObject fieldConfigObj = entry.getValue();
							if (viewConfigMap != null && viewConfigMap.containsKey(entry.getKey())) {
								fieldConfigObj.putAll(viewConfigMap.get(entry.getKey()));
							}
							if (dataConfigMap != null && dataConfigMap.containsKey(entry.getKey())) {
								fieldConfigObj.putAll(dataConfigMap.get(entry.getKey()));
							}
							if (subFormConfigMap != null && subFormConfigMap.containsKey(entry.getKey())) {
								fieldConfigObj.putAll(subFormConfigService.convertSubFormConfigToJSONObejct(subFormConfigMap.get(entry.getKey())));
							}

							configMap.put(entry.getKey(), fieldConfigObj);
						}
					}

					if (!configMap.isEmpty()) {

						List<Long> fieldIds = new ArrayList<Long>();


						List<PageLayoutEntity> pageLayouts = listLayoutByPageIdCore(layoutId, employee);
						pageLayouts = resetPageLayoutsRewrite(pageLayouts, formId, layoutId, false, employee);
						Map<String, List<String>> propertiesMap = formComponentPropertyService.getPropertiesMap();
						if (CollectionUtils.isNotEmpty(pageLayouts)) {
							// Only the first page layout is read; listLayoutByPageIdCore returns
							// at most one.
							PageLayoutEntity pageLayout = pageLayouts.get(0);
							if (pageLayout != null && CollectionUtils.isNotEmpty(pageLayout.getComps())) {
								List<LayoutComponentEntity> comps = pageLayout.getComps();

								for (LayoutComponentEntity comp : comps) {
									// 因为需要获取 LayoutComponentEntity 的 type 属性，所以在后面先判断一下fieldId或者subFormId是否存在
									JSONObject configObject = JSON.parseObject(comp.getConfig());
									// A component counts only if it carries a fieldId or
									// subFormId, and its componentKey is registered or its type is
									// a key of propertiesMap.
									boolean checkCondition = (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId") || FreeFormUtil.checkValueIsNotEmpty(configObject, "subFormId")) &&
											(
													(FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey") && ComponentConfig.isComponent(configObject.getString("componentKey"))) ||
															(StringUtils.isNotEmpty(comp.getType()) && propertiesMap.containsKey(comp.getType())));
									if (checkCondition) {

										// When both fieldId and subFormId are present, fieldId
										// wins and the sub-form id is not added.
										if (FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId")) {
											// 存放组件的fieldId
											fieldIds.add(configObject.getLong("fieldId"));
											// With needAllFields, the child field ids of
											// ComboSelect, date interval and matrix components are
											// added after the parent id, so their configs survive
											// the filtering below.
											if (needAllFields) {
												String componentKey = configObject.getString("componentKey");
												Class c = ComponentConfig.getComponentClass(componentKey);
												// 需要所有字段的时候，拼接组合选择、日期区间和矩阵控件的子字段
												if ("ComboSelect".equalsIgnoreCase(componentKey)) {
													JSONArray selects = configObject.getJSONArray("selects");
													if (CollectionUtils.isNotEmpty(selects)) {
														for (Object o : selects) {
															JSONObject select = (JSONObject) o;
															fieldIds.add(select.getLong("fieldId"));
														}
													}
												} else if (c != null && DateInterval.class.isAssignableFrom(c)) {
													// 日期区间控件，拼接start 和 end 字段
													JSONObject start = configObject.getJSONObject("start");
													fieldIds.add(start.getLong("fieldId"));
													JSONObject end = configObject.getJSONObject("end");
													fieldIds.add(end.getLong("fieldId"));
												} else if (c != null && MatrixComponent.class.isAssignableFrom(c)){
													JSONArray checkBoxs = configObject.getJSONArray("checkBoxs");
													if (CollectionUtils.isNotEmpty(checkBoxs)) {
														for (Object box : checkBoxs) {
															JSONObject checkBox = (JSONObject) box;
															fieldIds.add(checkBox.getLong("fieldId"));
														}
													}
												}
												continue;
											}

										} else {
											// 存放子表
											fieldIds.add(configObject.getLong("subFormId"));
										}
									}
								}

							}
						}

						// The result follows the order of components in the layout, not of
						// fieldConfigList. Fields not placed on the layout are left out. A field
						// id listed twice keeps its first position, since a LinkedHashMap does not
						// reorder on re-put.
						if(CollectionUtils.isNotEmpty(fieldIds)){

							// 使用fieldIds 筛选 configMap
							for (Long fieldId : fieldIds) {
								if (configMap.containsKey(fieldId)) {
									fieldConfigMap.put(fieldId.toString(), configMap.get(fieldId));
								}
							}
						}
					}
				}

			}
			// Stored for eight hours in the per-form hash. Field ids are kept as strings and
			// turned back into Long below.
			formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, fieldConfigMap,
					RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
		}
		// Keys were written with Long.toString, so parsing them back gives the same ids.
		Map<Long, JSONObject> configMap = new LinkedHashMap<Long, JSONObject>();
		if(MapUtils.isNotEmpty(fieldConfigMap)) {
			for (Map.Entry<String, JSONObject> entry : fieldConfigMap.entrySet()) {
				configMap.put(new Long(entry.getKey()), entry.getValue());
			}
		}

		return configMap;
	}

	/**
	 * 构建自由表单配置信息, 结合 FormViewRelateConfig 和 FormDataRelateConfig 获取最终的字段配置
	 * @param layoutId 表单layoutId
	 * @return Map<fieldId, JSONObject> 获取字段配置集合,key为LongId
	 */
	@Override
	public Map<Long, JSONObject> buildFormFieldConfigMap(Long formId, Long layoutId, SimpleEmployee employee) {
		// The default layout is resolved before the new-form check, so both branches get a
		// layoutId.
		if(layoutId == null){
			FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, employee);
			layoutId = new Long(formLayoutMultiple.getVersionId());
		}
		boolean newForm = formService.checkNewForm(formId, employee);
		if (newForm) {
			// 新表单
			return buildNewFormFieldConfigJSONObjectMap(formId, layoutId, null, false, employee);
		} else{
			// 老表单
			Map<Long, JSONObject> resultMap = new LinkedHashMap<Long, JSONObject>();
			// Old forms take field configs from buildLayoutDetailMap, keyed by field id strings.
			Map<String, JSONObject> componentMap = buildLayoutDetailMap(layoutId, false);
			if (componentMap == null || componentMap.isEmpty()) {
			} else {
				for (Map.Entry<String, JSONObject> entry : componentMap.entrySet()) {
					resultMap.put(new Long(entry.getKey()), entry.getValue());
				}
			}

			return resultMap;
		}
	}

	/**
	 * 修改布局名称和描述
	 */
	@Override
	@Transactional
	public void updateNameAndDescribeById(Long id, String name, String describe) {
		formLayoutDao.updateNameAndDescribeById(id,name,describe);
	}

	/**
	 * 通过布局id获取PageLayout,返回是一个列表对象，理论上有就返回一个，没有就是无
	 *
	 * @param versionId     布局id
	 * @param employee      当前用户信息
	 */
	@Override
	public List<PageLayoutEntity> listLayoutByPageIdCore(Long versionId, SimpleEmployee employee) {
		// 封装结果
		List<PageLayoutEntity> pageLayouts = new ArrayList<>();

		// Returns an empty list when the version, its multipleLayoutId, the multiple layout or the
		// page layout is missing; otherwise exactly one element. employee must be non-null, since
		// its id and tenant key are read.
		FormLayoutVersion formLayout = this.getById(versionId, employee);
		if (formLayout != null && StringUtils.isNotEmpty(formLayout.getMultipleLayoutId())) {
			FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getById(
					new Long(formLayout.getMultipleLayoutId()), employee);
			if (formLayoutMultiple != null) {
				// Terminal type defaults to PC when the multiple layout has none.
				TerminalType terminalType = formLayoutMultiple.getTerminalType() == null ? TerminalType.PC : formLayoutMultiple.getTerminalType();
				Long userId = employee.getId();
				String tenantKey = employee.getTenantKey();
				PageLayoutEntity pageLayout = pageLayoutService.getLayoutByPageId(versionId, terminalType, false, userId, tenantKey, false);
				if (pageLayout != null) {
					pageLayouts.add(pageLayout);
				} else {
					logger.info("pageLayoutService.getLayoutByPageId 未获取到布局信息，versionId: {}，terminalType: {}, userId: {}, tenantKey: {}", versionId, terminalType, userId, tenantKey);
				}
			} else {
				logger.info("FormLayoutMultiple为空，multipleLayoutId: {}", formLayout.getMultipleLayoutId());
			}
		} else {
			logger.info("FormLayoutVersion或multipleLayoutId为空，versionId: {}", versionId);
		}
		return pageLayouts;
	}

	// 仅在新表单且没有布局数据时执行 resetPageLayoutsCommon
	private FormLayoutVersion resetPageLayoutsByLayoutCommon(FormLayoutResetParam param, SimpleEmployee employee) {
		FormLayoutVersion formLayout = param.getFormLayout();
		boolean isEdit = param.getEdit();
		List<PageLayoutEntity> pageLayouts = param.getPageLayouts();
		boolean needCache = param.getNeedCache();
		// The layout is returned unchanged unless it has an id, its form is new and its
		// layoutDetail is empty.
		if(formLayout != null && formLayout.getId() != null){
			FormContextParam formContextParam = FormContext.get(formLayout.getForm().getId());
			Map<String, String> costTime = formContextParam.getCostTime();
			Boolean cost = formContextParam.getCost();

			// 判断是新表单
			long startTime = System.currentTimeMillis();
			boolean newForm = formService.checkNewForm(formLayout.getForm().getId(), employee);
			// The time spent in checkNewForm is handed to buildCostTime with the context's cost
			// flag.
			FreeFormUtil.buildCostTime(cost,
					Thread.currentThread().getName() + " [resetPageLayoutsByLayoutCommon] checkNewForm cost  "
					, String.format("%s" , System.currentTimeMillis() - startTime), costTime);

			// 没有布局数据才会执行
			if(newForm && StringUtils.isEmpty(formLayout.getLayoutDetail())){
				if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
					// 先判断入参employee，如果不完整再获取上下文
					employee = (SimpleEmployee) UserContext.getCurrentUser();
					// 上下文也没有，使用布局的操作人和租户兜底
					if (employee == null || employee.getId() == null || employee.getTenantKey() == null)
					{
						// The last fallback takes the layout's operator id and tenant key.
						employee = new SimpleEmployee();
						employee.setId(formLayout.getOperator().getId());
						employee.setTenantKey(formLayout.getTenantKey());
					}
				}

				formLayout = resetPageLayoutsCommon(new FormLayoutResetParam.Builder()
						.formLayout(formLayout).pageLayouts(pageLayouts)
						.formId(formLayout.getForm().getId()).layoutId(formLayout.getId()).edit(isEdit).needCache(needCache)
						.dataCrossLayout(param.getDataCrossLayout()).designerParam(param.getDesignerParam())
						.dynamicData(param.getDynamicData()).module(param.getModule()).build(), employee);
			}
		}

		return formLayout;
	}

	private List<PageLayoutEntity> listPageLayout(Long layoutId, boolean isEdit, SimpleEmployee employee) {

		List<PageLayoutEntity> pageLayouts;
		// Edit mode reads the designer's layout list for the employee's tenant and id; otherwise
		// it reads the single published version.
		if (isEdit) {
			pageLayouts = pageLayoutService.listLayoutByPageId(layoutId, employee.getTenantKey(), employee.getId());
		} else {
			pageLayouts = listLayoutByPageIdCore(layoutId, employee);
		}
		return pageLayouts;
	}

	@Override
	public void resetPageLayouts(List<PageLayoutEntity> pageLayouts, Long formId, Long layoutId, boolean isEdit, SimpleEmployee employee) {
	}

	@Override
	public List<PageLayoutEntity> resetPageLayoutsRewrite(List<PageLayoutEntity> pageLayouts, Long formId, Long layoutId, boolean isEdit, SimpleEmployee employee) {
		// Same as resetPageLayoutsCache without the cache.
		return resetPageLayoutsCache(pageLayouts, formId, layoutId, isEdit, false, employee);
	}

	@Override
	public List<PageLayoutEntity> resetPageLayoutsCache(List<PageLayoutEntity> pageLayouts, Long formId, Long layoutId, boolean isEdit, boolean needCache, SimpleEmployee employee) {
		// The key stays empty when needCache is false; it is only used under needCache.
		String key = "";
		// needCache时先从缓存中获取
		if(needCache) {
			// The key ignores the pageLayouts argument, so a hit returns the cached layouts
			// whatever list was passed in.
			Object[] paramList = {formId, layoutId, isEdit, FreeFormUtil.getEmployeeLanType(employee, i18nService)};
			key = new RedisCacheKey("FormLayoutVersionServiceImpl" , "resetPageLayoutsRewrite", paramList).toString();
			FormLayoutVersion cacheFormLayout = (FormLayoutVersion) formCacheManager.hgetGeneric(
					"form:hash:layout:common:key:v1:" + formId, key);
			if (cacheFormLayout != null) {
				return cacheFormLayout.getPageLayouts();
			}
		}

		FormLayoutVersion formLayout = new FormLayoutVersion();
		formLayout.setPageLayouts(pageLayouts);
		// The inner reset runs with needCache false. Caching happens only here: the whole
		// FormLayoutVersion is stored and its pageLayouts returned.
		formLayout = resetPageLayoutsCommon(new FormLayoutResetParam.Builder().formLayout(formLayout).pageLayouts(pageLayouts)
				.formId(formId).layoutId(layoutId).edit(isEdit).needCache(false).build(), employee);

		if (formLayout != null) {
			if(needCache){
				formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId , key,
						formLayout, RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
			}
			return formLayout.getPageLayouts();
		}
		// If the reset yields null, the caller's list is returned as it came.
		return pageLayouts;
	}

	@Override
	public void resetPageLayouts(FormLayoutVersion formLayout, List<PageLayoutEntity> pageLayouts, Long formId, Long layoutId, boolean isEdit, SimpleEmployee employee) {
	}

	@Override
	public FormLayoutVersion resetPageLayoutsRewrite(FormLayoutVersion formLayout, List<PageLayoutEntity> pageLayouts, Long formId, Long layoutId, boolean isEdit, SimpleEmployee employee) {

		return resetPageLayoutsCommon(new FormLayoutResetParam.Builder().formLayout(formLayout).pageLayouts(pageLayouts)
				.formId(formId).layoutId(layoutId).edit(isEdit).needCache(false).build(), employee);
	}
}

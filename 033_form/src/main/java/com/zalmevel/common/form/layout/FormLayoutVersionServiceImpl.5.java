package com.zalmevel.common.form.layout;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.language.FormFieldLanguage;
import com.zalmevel.common.form.metadata.language.FormFieldLanguageService;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.redis.RedisCacheKey;
import com.zalmevel.common.form.redis.RedisConstant;
import com.zalmevel.common.form.service.BaseOpenEntityService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Layout service that turns a layout version into field maps and component maps, covering both new
 * forms (page layouts) and old forms (one layoutDetail json string).
 */
@SuppressWarnings("rawtypes")
@Service("formLayoutVersionService")
@AopClass
public class FormLayoutVersionServiceImpl extends BaseOpenEntityService<FormLayoutVersion>
		implements FormLayoutVersionService {
	protected static final Logger logger = LoggerFactory.getLogger(FormLayoutVersionServiceImpl.class);
	@Resource
	private FormLayoutVersionDao formLayoutDao;
	@Resource
	private FormRedisGenericCacheManager formCacheManager;
	@Resource
	private FormFieldLanguageService formFieldLanguageService;
	@Resource
	private FormLayoutMultipleService formLayoutMultipleService;

	@Resource
	private FormService formService;

	@Override
	public Map<String, String> buildFormFieldDetailLinkedMap(FormLayoutVersion layout) {
		return buildFormFieldDetailLinkedMap(layout, false, false);
	}

	@Override
	public Map<String, String> buildOldFormFieldDetailLinkedMap(FormLayoutVersion layout) {
		return buildOldFormFieldDetailLinkedMap(layout, false);
	}

	@Override
	public Map<String, String> buildOldFormFieldDetailLinkedMap(FormLayoutVersion layout, Boolean containLayout) {
		// No employee is passed here, so the form type is decided without a user context.
		boolean newForm = checkNewForm(layout.getId(), null);
		if (newForm) {
			Map<String, String> map = buildPageLayoutConfigMap(layout.getId(), true, null);
			if (map != null && !map.isEmpty()) {
				// New-form entries are converted in place, so callers get the old layoutDetail
				// shape from either branch.
				map.replaceAll((k, v) -> FreeFormUtil.convertToOldLayoutDetail(v));
			}
			return map;
		}
		return buildFormFieldDetailMap(layout.getId(), containLayout);
	}

	@Override
	public Map<String, String> buildFormFieldDetailLinkedMap(FormLayoutVersion layout, Boolean containLayout,
			Boolean containPanel) {
		Map<String, String> formFieldMap = new LinkedHashMap<String, String>();
		if (layout != null) {
			SimpleEmployee employee = (SimpleEmployee) UserContext.getCurrentUser();
			boolean newForm = checkNewForm(layout.getId(), employee);
			if (newForm) {
				// With no logged-in user or incomplete user data, the layout's operator and tenant
				// stand in. This needs layout.getOperator() to be non-null.
				if (employee == null || employee.getId() == null || employee.getTenantKey() == null) {
					employee = new SimpleEmployee();
					employee.setId(layout.getOperator().getId());
					employee.setTenantKey(layout.getTenantKey());
				}
				formFieldMap = buildFieldConfigMapString(layout.getForm().getId(), layout.getId(), containLayout,
						employee);
			} else if (StringUtils.isNotEmpty(layout.getLayoutDetail())) {
				complexJsonProcessFieldLayoutDetail(layout.getLayoutDetail(), formFieldMap, containLayout, containPanel);
			}
		}
		return formFieldMap;
	}

	/**
	 * Returns an old-to-new id map, or an empty map when the two layouts collect different numbers
	 * of ids.
	 */
	private Map<Long, Long> layoutCheckFieldId(Long formId, Long newformId) {
		FormLayoutVersion oldlayout = getByFormId(formId);
		FormLayoutVersion newlayout = getByFormId(newformId);
		Map<Long, Long> fieldsMap = layoutCheckFieldIdByFormLayout(oldlayout, newlayout);
		return fieldsMap;
	}

	/**
	 * Collects the field ids and selection ids of a layout json into the list.
	 */
	private void getFieldIdAndSelectIdByFormLayout(String json, List<Long> ids) {
		try {
			if (StringUtils.isNotEmpty(json)) {
				org.json.JSONObject obj = new org.json.JSONObject(json);
				if (obj.has("componentKey")) {
					String componentKey = obj.getString("componentKey");
					if ("ColumnPanel".equalsIgnoreCase(componentKey) || "TableLayout".equalsIgnoreCase(componentKey)
							|| "TdLayout".equalsIgnoreCase(componentKey)) {
						if (obj.has("fieldId") && StringUtils.isNotEmpty(obj.getString("fieldId"))) {
							Long fieldId = Long.valueOf(obj.getString("fieldId"));
							ids.add(fieldId);
						}
						if (obj.has("layoutDetail")) {
							getFieldIdAndSelectIdByFormLayout(FreeFormUtil.object4String(obj.get("layoutDetail")), ids);
						}
					} else if ("DataTable".equalsIgnoreCase(componentKey) || "Fold".equalsIgnoreCase(componentKey)
							|| "TabControl".equalsIgnoreCase(componentKey)
							|| "TbLayout".equalsIgnoreCase(componentKey)) {
						if (obj.has("fieldId") && StringUtils.isNotEmpty(obj.getString("fieldId"))) {
							Long fieldId = Long.valueOf(obj.getString("fieldId"));
							ids.add(fieldId);
						}
						if (obj.has("layoutDetail")) {
							getFieldIdAndSelectIdByFormLayout(FreeFormUtil.object4String(obj.get("layoutDetail")), ids);
						}
					} else if ("Option".equalsIgnoreCase(componentKey)) {
						if (obj.has("selectionId") && StringUtils.isNotEmpty(obj.getString("selectionId"))) {
							Long selectionId = Long.valueOf(obj.getString("selectionId"));
							ids.add(selectionId);
						}
						if (obj.has("children")) {
							getFieldIdAndSelectIdByFormLayout(FreeFormUtil.object4String(obj.get("children")), ids);
						}
					} else {
						if (obj.has("fieldId") && StringUtils.isNotEmpty(obj.getString("fieldId"))) {
							Long fieldId = Long.valueOf(obj.getString("fieldId"));
							ids.add(fieldId);
						}
						if ("ComboSelect".equalsIgnoreCase(componentKey) && obj.has("selects")) {
							getFieldIdAndSelectIdByFormLayout(FreeFormUtil.object4String(obj.get("selects")), ids);
						}
						if ("DateInterval".equalsIgnoreCase(componentKey)) {
							if (obj.has("start")) {
								getFieldIdAndSelectIdByFormLayout(FreeFormUtil.object4String(obj.get("start")), ids);
							}
							if (obj.has("end")) {
								getFieldIdAndSelectIdByFormLayout(FreeFormUtil.object4String(obj.get("end")), ids);
							}
						}
						if (obj.has("options") && StringUtils.isNotEmpty(FreeFormUtil.object4String(obj.get("options")))) {
							getFieldIdAndSelectIdByFormLayout(FreeFormUtil.object4String(obj.get("options")), ids);
						}
					}
				}
			}
		} catch (Exception e) {
			// not a json object, try it as an array
			try {
				org.json.JSONArray jsonArray = new org.json.JSONArray(json);
				if (!jsonArray.isEmpty()) {
					for (int i = 0; i < jsonArray.length(); i++) {
						org.json.JSONObject obj = jsonArray.getJSONObject(i);
						getFieldIdAndSelectIdByFormLayout(obj.toString(), ids);
					}
				}
			} catch (Exception e1) {
				logger.error("e1:", e1);
			}
		}
	}

	private Map<Long, Long> layoutCheckFieldIdByFormLayout(FormLayoutVersion formLayout,
			FormLayoutVersion newFormLayout) {
		Map<Long, Long> fieldsMap = new HashMap<Long, Long>(8);
		List<Long> oldfieldId = new ArrayList<Long>();
		getFieldIdAndSelectIdByFormLayout(formLayout.getLayoutDetail(), oldfieldId);
		List<Long> newfieldId = new ArrayList<Long>();
		getFieldIdAndSelectIdByFormLayout(newFormLayout.getLayoutDetail(), newfieldId);
		// Pairing is purely positional. For example, old [11, 12] and new [21, 22] give {11=21,
		// 12=22}. Any difference in count gives no pairs at all.
		if (oldfieldId.size() == newfieldId.size() && CollectionUtils.isNotEmpty(newfieldId)) {
			for (int i = 0; i < newfieldId.size(); i++) {
				fieldsMap.put(oldfieldId.get(i), newfieldId.get(i));
			}
		}
		return fieldsMap;
	}

	@Override
	public List<FormLayoutVersion> findHistoryVersions(Long layoutMultiId, LayoutType layoutType, int num) {
		return this.formLayoutDao.findHistoryVersions(layoutMultiId, layoutType, num);
	}

	/**
	 * 去掉布局详情中空的orderContent
	 */
	@Override
	public FormLayoutVersion converFormLayoutForApp(FormLayoutVersion formLayout) {
		try {
			if (formLayout != null) {
				if (StringUtils.isNotBlank(formLayout.getLayoutDetail())) {
					String layoutDetail = formLayout.getLayoutDetail();
					// Only occurrences followed by a comma are removed. A last-key
					// `"orderContent":""` before a closing brace stays.
					layoutDetail = layoutDetail.replaceAll("\"orderContent\":\"\",", "");
					formLayout.setLayoutDetail(layoutDetail);
				}
			}
		} catch (Exception e) {
			logger.error("error", e);
		}
		return formLayout;
	}

	/**
	 * Reorders top-level components by the comma-separated mobileIndexs. Components without a
	 * componentKey come first, then ids in mobileIndexs order, then the rest in their original
	 * order.
	 */
	@Override
	public FormLayoutVersion sortMobileIndex(FormLayoutVersion formLayout) {
		try {
			if (formLayout != null) {
				if (StringUtils.isNotEmpty(formLayout.getMobileIndexs())) {
					String layoutDetail = formLayout.getLayoutDetail();
					if (StringUtils.isNotEmpty(layoutDetail)) {
						JSONObject jsonObject = JSONObject.parseObject(layoutDetail);
						JSONArray layoutArray = jsonObject.getJSONArray("layoutDetail");
						if (CollectionUtils.isNotEmpty(layoutArray)) {
							Map<String, JSONObject> jsonObjectMap = new LinkedHashMap<String, JSONObject>();
							JSONArray newArray = new JSONArray();
							for (Object o : layoutArray) {// 遍历字段按fieldId放进map
								JSONObject obj = (JSONObject) o;
								if (obj.containsKey("componentKey")) {
									String componentKey = (String) obj.get("componentKey");
									// The key is fieldId, then tempId, then subFormId. Two
									// components with the same key keep only the later one.
									String fieldId = "";
									if (obj.containsKey("fieldId")) {
										fieldId = obj.getString("fieldId");
									} else if (obj.containsKey("tempId")) {
										fieldId = obj.getString("tempId");
									} else if (obj.containsKey("subFormId")) {
										fieldId = obj.getString("subFormId");
									}
									// The TableLayout wrapper itself is dropped. Only the first
									// child of each cell is kept, keyed by that child's fieldId.
									if ("TableLayout".equalsIgnoreCase(componentKey) && obj.containsKey("layoutDetail")) {
										JSONArray tableLayoutArray = obj.getJSONArray("layoutDetail");
										if (CollectionUtils.isNotEmpty(tableLayoutArray)) {
											for (Object value : tableLayoutArray) {
												JSONObject td = (JSONObject) value;
												if (td != null) {
													if (td.containsKey("layoutDetail")) {
														JSONArray children = td.getJSONArray("layoutDetail");
														if (CollectionUtils.isNotEmpty(children)) {
															com.alibaba.fastjson.JSONObject child = children
																	.getJSONObject(0);
															jsonObjectMap.put(child.getString("fieldId"), child);
														}
													}
												}
											}

										}
									} else {
										jsonObjectMap.put(fieldId, obj);
									}
								} else {
									newArray.add(obj);
								}
							}
							String[] mobileIndexs = formLayout.getMobileIndexs().split(",");
							for (String fieldId : mobileIndexs) {
								// Removing the entry means an id listed twice in mobileIndexs is
								// placed only once, and unknown ids are ignored.
								if (jsonObjectMap.containsKey(fieldId)) {
									newArray.add(jsonObjectMap.get(fieldId));
									jsonObjectMap.remove(fieldId);
								}
							}
							for (Map.Entry<?, ?> entity : jsonObjectMap.entrySet()) {
								newArray.add(entity.getValue());
							}
							jsonObject.put("layoutDetail", newArray);
							formLayout.setLayoutDetail(JSONObject.toJSONString(jsonObject));
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("error", e);
		}
		return formLayout;
	}

	/**
	 * 多语言数据处理
	 */
	@Transactional
	@Override
	public boolean handleOldLanguageData() {
		// complexJsonProcess is called only for its language-saving side effect. Its rebuilt json
		// is discarded.
		List<FormLayoutVersion> layoutList = formLayoutDao.getLanguageDetail();
		if (CollectionUtils.isNotEmpty(layoutList)) {
			for (FormLayoutVersion formLayout : layoutList) {
				Long formId = formLayout.getForm().getId();
				Long layoutId = formLayout.getId();
				String json = formLayout.getLayoutDetail();
				complexJsonProcess(json, formId, layoutId);
			}
		}
		return true;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Object complexJsonProcess(String json, Long formId, Long layoutId) {
		logger.info("layoutId" + layoutId);
		try {
			if (json == null) {
				return null;
			}
			org.json.JSONArray jsonArray = new org.json.JSONArray(json);
			org.json.JSONArray newArray = new org.json.JSONArray();
			for (int i = 0; i < jsonArray.length(); i++) {
				Object obj = jsonArray.get(i);
				Object objStr = complexJsonProcess(obj.toString(), formId, layoutId);
				if (objStr != null) {
					newArray.put(objStr);
				}
			}
			return newArray;
		} catch (JSONException e) {
			try {
				org.json.JSONObject jsonObject = new org.json.JSONObject(json);
				// Nodes without a componentKey, or with language but no fieldId, throw here and
				// are skipped silently, so the walk still continues into their children.
				try {
					String componentKey = (String) jsonObject.get("componentKey");
					if (jsonObject.has("language")) {
						org.json.JSONArray language = (org.json.JSONArray) jsonObject.get("language");
						Long saveFieldId = new Long(jsonObject.getString("fieldId"));
						saveFormFieldLanguage(formId, saveFieldId, jsonObject, componentKey, language);
					}
				} catch (JSONException e1) {
				}
				if (jsonObject.has("componentKey") && "DateInterval".equals(jsonObject.getString("componentKey"))) {
					Iterator<?> keyIter = jsonObject.keys();
					while (keyIter.hasNext()) {
						String key = (String) keyIter.next();
						Object value = jsonObject.get(key);
						// Keys whose value prints as "null" are removed, except "term", which
						// keeps a literal null.
						boolean checkCondition = value == null
								|| ("null".equalsIgnoreCase(value.toString()) && !"term".equalsIgnoreCase(key));
						if (checkCondition) {
							keyIter.remove();
						}
					}
					// For DateInterval only start and end are walked. Other keys keep their values
					// as they are, and both keys must be present or get throws.
					jsonObject.put("start", complexJsonProcess(jsonObject.get("start").toString(), formId, layoutId));
					jsonObject.put("end", complexJsonProcess(jsonObject.get("end").toString(), formId, layoutId));
				} else {
					Iterator<?> keyIter = jsonObject.keys();
					while (keyIter.hasNext()) {
						String key = (String) keyIter.next();
						Object value = jsonObject.get(key);
						boolean checkCondition = value == null
								|| ("null".equalsIgnoreCase(value.toString()) && !"term".equalsIgnoreCase(key));
						if (checkCondition) {
							keyIter.remove();
						} else {
							Object arrayStr = complexJsonProcess(value.toString(), formId, layoutId);
							jsonObject.put(key, arrayStr);
						}
					}

				}
				return jsonObject;
			} catch (JSONException e1) {
				return json;
			}
		}

	}

	private void saveFormFieldLanguage(Long formId, Long fieldId, org.json.JSONObject jsonObject, String componentKey,
			org.json.JSONArray language) throws JSONException {
		logger.info("jsonObject:" + jsonObject);
		SimpleEmployee employee = getCurrentUser();
		FormFieldLanguage formFieldLanguage = formFieldLanguageService.getByFormIdAndFieldId(formId, fieldId);
		// An empty language array creates nothing for a new field. For an existing record it
		// clears the detail and marks it deleted instead of removing the row.
		if (formFieldLanguage == null) {
			if (!language.isEmpty()) {
				formFieldLanguage = new FormFieldLanguage();
				formFieldLanguage.setFormId(formId);
				formFieldLanguage.setFieldId(fieldId);
				formFieldLanguage.setComponentKey(componentKey);
				formFieldLanguage.setLanguageDetail(language.toString());
				formFieldLanguage.setDelete(false);
				formFieldLanguage.setCreateTime(new Date());
				formFieldLanguage.setTenantKey(employee.getTenantKey());
				formFieldLanguageService.create(formFieldLanguage);
			}
		} else {
			if (!language.isEmpty()) {
				formFieldLanguage.setLanguageDetail(language.toString());
				formFieldLanguage.setDelete(false);
				formFieldLanguageService.save(formFieldLanguage);
			} else {
				formFieldLanguage.setLanguageDetail(null);
				formFieldLanguage.setDelete(true);
				formFieldLanguageService.update(formFieldLanguage);
			}
		}
	}

	@Override
	public Map<String, Component> buildComponentMap(FormLayoutVersion formLayout) {
		Map<String, String> map = buildFormFieldDetailMapPreview(formLayout);
		Map<String, JSONObject> mapObject = new HashMap<String, JSONObject>(8);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			mapObject.put(entry.getKey(), JSONObject.parseObject(entry.getValue()));
		}
		return getComponentMap(mapObject);
	}

	@Override
	public Map<String, Component> buildComponentMap(Long layoutId) {
		return buildComponentMap(layoutId, null);
	}

	@Override
	public Map<String, Component> buildComponentMap(Long layoutId, SimpleEmployee employee) {
		FormLayoutVersion simpleLayout = getSimpleById(layoutId);
		if (simpleLayout == null) {
			return new HashMap<String, Component>();
		} else {
			return buildComponentMap(layoutId, simpleLayout.getForm().getId(), employee);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Component> buildComponentMap(Long layoutId, Long formId, SimpleEmployee employee) {
		Object[] paramList = { layoutId };
		// The cache hash is per form, and each field inside it is per method and layout, so
		// buildAllComponentMap entries share the hash without clashing.
		RedisCacheKey redisCacheKey = new RedisCacheKey("FormLayoutVersionServiceImpl", "buildComponentMap", paramList);
		String key = redisCacheKey.toString();
		Map<String, Component> componentMap = (Map) formCacheManager
				.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
		// An empty cached map counts as a miss, so a layout without components is rebuilt on every
		// call.
		if (MapUtils.isEmpty(componentMap)) {
			Map<String, JSONObject> fieldMap;
			boolean newForm = checkNewForm(layoutId, employee);
			if (newForm) {
				fieldMap = buildNewFormFieldConfigMapByPageLayouts(layoutId, employee);
			} else {
				fieldMap = buildLayoutDetailMap(layoutId, true);
			}
			componentMap = getComponentMap(fieldMap);
			// Entries expire after eight hours.
			formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, componentMap,
					RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
		}
		return componentMap;
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public Map<String, Component> buildAllComponentMap(Long formId, SimpleEmployee employee) {
		Object[] paramList = { formId };
		RedisCacheKey redisCacheKey = new RedisCacheKey("FormLayoutVersionServiceImpl", "buildAllComponentMap",
				paramList);
		String key = redisCacheKey.toString();
		Map<String, Component> componentMap = (Map) formCacheManager
				.hgetGeneric("form:hash:layout:common:key:v1:" + formId, key);
		if (MapUtils.isEmpty(componentMap)) {
			Map<String, JSONObject> fieldMap = new HashMap<>();

			boolean newForm = formService.checkNewForm(formId, employee);
			if (newForm) {
				fieldMap = buildFieldConfigMapJSONObject(formId, null, false, employee);

			} else {
				FormLayoutMultiple formLayoutMultiple = formLayoutMultipleService.getDefaultByFormId(formId, employee);

				// An old form with no default layout version caches the component map built from
				// an empty field map.
				if (formLayoutMultiple != null && formLayoutMultiple.getVersionId() != null) {
					fieldMap = buildLayoutDetailMap(new Long(formLayoutMultiple.getVersionId()), true);
				}
			}

			componentMap = getComponentMap(fieldMap);
			formCacheManager.hsetGeneric("form:hash:layout:common:key:v1:" + formId, key, componentMap,
					RedisConstant.KEY_EXPIRE_TIME_EIGHT_HOUR.longValue());
		}
		return componentMap;
	}
}

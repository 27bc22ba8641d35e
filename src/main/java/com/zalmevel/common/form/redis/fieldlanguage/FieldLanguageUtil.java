/*
 * Resolves multilingual text for form metadata. One group of methods parses a FormFieldLanguage's
 * languageDetail, an org.json array of entries tagged by "type". The other group centres on
 * dealI18N, which finds fastjson configs holding a labelObj map from property name to label id. It
 * gathers those ids, fetches all names in one SystemEnv.getHtmlLabelNames call through
 * getI18nLabel or getI18nLabelByObjs, and writes the names back in place. getEmployee and
 * getEmployeeLanType pick the current user out of parallel name/value arrays. Translation mutates
 * the caller's data, so dealI18N reads its results from the maps that the getI18nLabel methods
 * fill.
 */
package com.zalmevel.common.form.redis.fieldlanguage;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.language.FormFieldLanguage;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.redis.FormRedisGenericCacheManager;
import com.zalmevel.common.form.util.ReflectionUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.teams.cache.redis.RedisGenericCacheManager;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static helpers; every method works only on its arguments and the services
 * they reach.
 */
public class FieldLanguageUtil {


	/**
	 * 获取多语言对象
	 *
	 * @throws JSONException
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Deprecated
	public static Map<Object, Object> getLanguageMapByList(RedisGenericCacheManager languageMapCacheManager,
														   String formId, List<FormFieldLanguage> formFieldLanguageList) throws JSONException {

		Map<Object, Object> languageMap = new HashMap<>();

		return languageMap;
	}


	/**
	 * Flattens every field's language entries into one map whose key is the field id concatenated
	 * with the entry's "type" and whose value is the entry re-serialized as JSON text. For
	 * example, fieldId 12 with entry {"type":"x"} gives key "12x". A repeated key keeps the last
	 * entry.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Map<Object, Object> getLanguageMapByList(
			List<FormFieldLanguage> formFieldLanguageList) throws JSONException {

		Map<Object, Object> languageMap = new HashMap<>();

		for (FormFieldLanguage formFieldLanguage : formFieldLanguageList) {

			String languageDetails = formFieldLanguage.getLanguageDetail();
			// Null or empty detail strings contribute nothing.
			if (StringUtils.isNotEmpty(languageDetails)) {
				// Malformed detail text throws JSONException. A non-object element fails the cast
				// below, and an entry without "type" makes getString throw.
				JSONArray languageDetailArray = new JSONArray(languageDetails);
				for (int i = 0; i < languageDetailArray.length(); i++) {
					JSONObject json = (JSONObject) languageDetailArray.get(i);
					String key = formFieldLanguage.getFieldId() + json.getString("type");
					languageMap.put(key, json.toString());
				}
			}
		}
		return languageMap;
	}

	/**
	 * Same parsing for a single language record, keyed by "type" alone, so a later entry with the
	 * same type overwrites an earlier one.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Map<Object, Object> getFormLanguageMap(
			FormFieldLanguage formLanguage) throws JSONException {

		Map<Object, Object> languageMap = new HashMap<>();

		String languageDetails = formLanguage.getLanguageDetail();
		if (StringUtils.isNotEmpty(languageDetails)) {
			JSONArray languageDetailArray = new JSONArray(languageDetails);
			for (int i = 0; i < languageDetailArray.length(); i++) {
				JSONObject json = (JSONObject) languageDetailArray.get(i);
				String key = json.getString("type");
				languageMap.put(key, json.toString());
			}
		}
		return languageMap;
	}

	/**
	 * 获取表单多语言配置
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static Map<Object, Object> getFormLanguageMap(FormRedisGenericCacheManager languageMapCacheManager, Long formId,FormFieldLanguage formLanguage) throws JSONException {
		Map<Object, Object> languageMap = new HashMap<>();
		
		return languageMap;
	}

	/**
	 * 获取多语言对象
	 *
	 * @throws JSONException
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static JSONObject getLanguageJSONObject(Long formId,
												   String lanType,
												   FormFieldLanguage formFieldLanguage) throws JSONException {
		return getLanguageJsonObject(lanType, formFieldLanguage);
	}
	
	/**
	 * 获取多语言对象
	 *
	 * @throws JSONException
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static JSONObject getLanguageJsonObject(String lanType,
												   FormFieldLanguage formFieldLanguage) throws JSONException {
		
		// Stays null when the detail is empty or no entry matches, so callers must handle a null
		// result.
		JSONObject languageObject = null;
		
		String languageDetails = formFieldLanguage.getLanguageDetail();
		if (StringUtils.isNotEmpty(languageDetails)) {
			JSONArray  languageDetailArray = new JSONArray (languageDetails);
			for (int i = 0; i < languageDetailArray.length (); i++) {
				JSONObject json = (JSONObject) languageDetailArray.get (i);
				// Entries lacking "type" are skipped instead of raising, and the first match wins.
				// lanType must be non-null because equals is called on it.
				if (json.has ("type") && lanType.equals (json.getString ("type"))) {
					languageObject = json;
					break;
				}
			}
		}
		return languageObject;
	}
	
	
	public static Object getAttrValueByName(String attrName, String[] paramNames,
											Object[] paramValues) {
		// Null arrays are treated as having no parameters, so the result is not found.
		if (paramNames == null || paramValues == null)
			return null;

		// Linear scan that returns the value at the first index whose name matches. attrName must
		// be non-null, and paramValues must be at least as long as paramNames up to the matched
		// index.
		for (int i = 0; i < paramNames.length; i++) {
			if (attrName.equals(paramNames[i])) {
				return paramValues[i];
			}
		}
		return null;
	}
	
	/**
	 * Resolves the language for the request's user. It tries parameters named "employee", then
	 * "user", then "currentUser", and asks the i18n service for that employee's language.
	 */
	public static String getEmployeeLanType(String[] paramNames, Object[] paramValues, I18nService i18nService) {
		String lanType = "";
		try {
			SimpleEmployee employee = (SimpleEmployee) getAttrValueByName("employee", paramNames, paramValues);

			if (employee == null) {
				employee = (SimpleEmployee) getAttrValueByName("user", paramNames, paramValues);
			}
			if (employee == null) {
				employee = (SimpleEmployee) getAttrValueByName("currentUser", paramNames, paramValues);
			}
			if (employee != null && employee.getId() != null) {
				lanType = i18nService.getLanType(employee.getId());
			}
		} catch (Exception e) {

		}
		// Reached when no employee was found, the id was null, the service returned blank, or an
		// exception was swallowed above, such as a parameter that is not a SimpleEmployee. The
		// service's no-argument getLanType then supplies the value.
		if (StringUtils.isBlank(lanType)) {
			lanType = i18nService.getLanType();
		}
		return lanType;
	}

	/**
	 * Same three-name lookup as getEmployeeLanType without the language step. A value of another
	 * type raises ClassCastException, which is swallowed so the method returns null.
	 */
	public static SimpleEmployee getEmployee(String[] paramNames, Object[] paramValues) {
		SimpleEmployee employee = null;
		try {
			employee = (SimpleEmployee) getAttrValueByName("employee", paramNames, paramValues);

			if (employee == null) {
				employee = (SimpleEmployee) getAttrValueByName("user", paramNames, paramValues);
			}
			if (employee == null) {
				employee = (SimpleEmployee) getAttrValueByName("currentUser", paramNames, paramValues);
			}
			return employee;
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Convenience overload with isSetting false and no module name.
	 */
	public static <T> T dealI18N(T t, SimpleEmployee employee, String lanId){
		return dealI18N(t, employee, lanId,false,null) ;
	}

	/**
	 * Translates labels inside t in place and returns the same object; null comes back only for a
	 * null t or a blank lanId. lanId is later parsed with Integer.parseInt, so it must be a
	 * decimal number. employee must be non-null whenever a config qualifies, because it supplies
	 * the tenant key. Any other type of t passes through unchanged.
	 */
	public static <T> T dealI18N(T t, SimpleEmployee employee, String lanId,boolean isSetting,String moduleName) {
		if (null == t || StringUtils.isBlank(lanId)) {
			return null;
		}
		if (t instanceof FormLayoutVersion) {
			FormLayoutVersion formLayoutVersion = (FormLayoutVersion) t;
			List<PageLayoutEntity> pageLayouts = formLayoutVersion.getPageLayouts();
			// Only the first page layout is examined; components of later pages keep their text.
			PageLayoutEntity pageLayoutEntity = CollectionUtils.isNotEmpty(pageLayouts) ? pageLayouts.get(0) : null;
			if (pageLayoutEntity != null && CollectionUtils.isNotEmpty(pageLayoutEntity.getComps())) {
				List<LayoutComponentEntity> comps = pageLayoutEntity.getComps();
				Map<String, String> maps = new HashMap<>();
				comps.forEach(m->{
					String config = m.getConfig();
					if (StringUtils.isNotBlank(config)) {
						// A plain substring test, so a config mentioning "labelObj" anywhere
						// qualifies. Configs are keyed by component id so results can be matched
						// back.
						if (config.contains("labelObj")) {
							maps.put(m.getId(), config);
						}
					}
				});
				// Returning early avoids the label service when nothing needs translating.
				if (maps.size() == 0) {
					return t;
				}
				// getI18nLabel rewrites the values of maps with translated JSON text. The return
				// value is not needed because the loop below reads maps directly.
				getI18nLabel(maps,lanId,employee.getTenantKey(),isSetting,moduleName);
				for (LayoutComponentEntity comp : comps) {
					if (maps.containsKey(comp.getId())) {
						comp.setConfig(maps.get(comp.getId()));
					}
				}
			}
		}else if (t instanceof Map) {
			// fastjson object values are collected by reference. Every other value is collected as
			// its toString text.
			Map<String,Object> comps = (Map) t ;
			Map<String, String> maps = new HashMap<>();
			Map<String, com.alibaba.fastjson.JSONObject> mapObjs = new HashMap<>();
			comps.forEach((id,v)->{
				if (v instanceof com.alibaba.fastjson.JSONObject) {
					if (((com.alibaba.fastjson.JSONObject)v).toJSONString().contains("labelObj")) {
						mapObjs.put(id,(com.alibaba.fastjson.JSONObject) v);
					}
				}else {
					String config = v.toString();
					if (StringUtils.isNotBlank(config)) {
						if (config.contains("labelObj")) {
							maps.put(id, config);
						}
					}
				}
			});
			if (maps.isEmpty() && mapObjs.isEmpty()) {
				return t;
			}
			if (!maps.isEmpty()) {
				getI18nLabel(maps,lanId,employee.getTenantKey(),isSetting,moduleName);
			}else {
				getI18nLabelByObjs(mapObjs,lanId,employee.getTenantKey(),isSetting,moduleName);
			}
			// Translated string configs are parsed back into fastjson objects, so these entries
			// end up holding JSONObject values instead of strings. Object entries were edited in
			// place.
			comps.forEach((key,value)->{
				if (maps.containsKey(key)) {
					comps.put(key,com.alibaba.fastjson.JSONObject.parseObject(maps.get(key)));
				}
			});
		}else if (t instanceof List){
			// Dispatch looks only at the first element's type, so the list is assumed homogeneous.
			// An empty list matches no branch and is returned unchanged.
			if (!((List) t).isEmpty() && ((List)t).get(0) instanceof com.alibaba.fastjson.JSONObject) {
				List<com.alibaba.fastjson.JSONObject> comps = (List) t ;
				Map<String, com.alibaba.fastjson.JSONObject> maps = new HashMap<>();
				for (com.alibaba.fastjson.JSONObject jsonObject : comps) {
					// Objects are keyed by fieldId, or by subFormId when componentKey names a
					// DataTable. A labelObj-bearing object with neither key is left untranslated,
					// and a repeated key keeps only the last object.
					if (jsonObject.containsKey("labelObj")) {
						if (jsonObject.getString("fieldId") != null)  {
							maps.put(jsonObject.getString("fieldId"), jsonObject);
						} else   if (jsonObject.getString("subFormId") != null && ComponentType.DataTable.name().equalsIgnoreCase(jsonObject.getString("componentKey"))) {
							maps.put(jsonObject.getString("subFormId"), jsonObject);
						}
					}
				}
				if (maps.isEmpty()) {
					return t;
				}
				// getI18nLabelByObjs edits the JSONObject instances themselves, so the list
				// elements change without a copy-back step.
				getI18nLabelByObjs(maps,lanId,employee.getTenantKey(),isSetting,moduleName);
			}else if (!((List) t).isEmpty() && ((List)t).get(0) instanceof Map) {
				// Each element maps ids to config strings. Ids are stringified because
				// getI18nLabel works on string keys, and the copy-back below converts them the
				// same way to match.
				List<Map<Long, String>> comps = (List) t ;
				Map<String, String> maps = new HashMap<>();
				comps.forEach(m->{
					m.forEach((id,config)->{
						if (StringUtils.isNotBlank(config)) {
							if (config.contains("labelObj")) {
								maps.put(id.toString(), config);
							}
						}
					});
				});
				if (maps.size() == 0) {
					return t;
				}
				getI18nLabel(maps,lanId,employee.getTenantKey(),isSetting,moduleName);
				for (Map<Long, String> comp : comps) {
					comp.forEach((key,value)->{
						if (key != null) {
							if (maps.containsKey(key.toString())) {
								comp.put(key, maps.get(key.toString()));
							}
						}
					});
				}
			}else if (((List) t).size() >0 && ((List) t).get(0) instanceof FormTableField) {
				List<FormTableField> comps = (List) t ;
				Map<String, String> maps = new HashMap<>();
				comps.forEach(m->{
					FormField formField = m.getFormField();
					if (formField != null) {
						String config = formField.getOtherProperties();
						if (StringUtils.isNotBlank(config)) {
							// Configs that only carry "options" also qualify, so option lists are
							// translated even when the field has no labelObj.
							if (config.contains("labelObj")
									|| config.contains("options")
									) {
								maps.put(formField.getId().toString(), config);
							}
						}
					}
				});
				if (maps.size() == 0) {
					return t;
				}
				getI18nLabel(maps,lanId,employee.getTenantKey(),isSetting,moduleName);
				for (FormTableField comp : comps) {
					FormField formField = comp.getFormField();
					if (formField != null && maps.containsKey(formField.getId().toString())) {
						String s = maps.get(formField.getId().toString());
						if (!s.contains("labelObj") && !s.contains("options")) {
							continue;
						}
						com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(s);
						com.alibaba.fastjson.JSONObject labelObj = jsonObject.getJSONObject("labelObj");
						// otherProperties is replaced before the labelObj check, so option-only
						// configs still keep their translated options.
						formField.setOtherProperties(s);
						if (labelObj == null) {
							continue;
						}
						// A suffix tells the parts of a complex component apart. A DateComponent
						// with complexId whose dataKey ends in "_0" gets the start-time label, and
						// any other ending gets the end-time label. A Select with complexId gets a
						// level label for endings 1 to 5 and no suffix otherwise. For example,
						// dataKey "abc_2" takes case "2", wrapped in parentheses.
						String prefixName = "";
						if (jsonObject.containsKey("complexId") && ComponentType.DateComponent.name().equalsIgnoreCase(jsonObject.getString("componentKey"))) {
							// Splitting on "_" and taking the last segment also works for a
							// dataKey without underscores, which yields itself as the only
							// segment.
							String[] dataKeys = jsonObject.getString("dataKey").split("_");
							if (dataKeys[dataKeys.length - 1].equals("0") ) {
								prefixName = "(" + SystemEnv.getHtmlLabelName(220871L, "开始时间") +")" ;
							} else {
								prefixName = "(" + SystemEnv.getHtmlLabelName(220869L, "结束时间") +")" ;
							}
						} else if (jsonObject.containsKey("complexId") && ComponentType.Select.name().equalsIgnoreCase(jsonObject.getString("componentKey"))) {
							String[] dataKeys = jsonObject.getString("dataKey").split("_");
							switch (dataKeys[dataKeys.length - 1]) {
								case "1":
									prefixName = "(" + SystemEnv.getHtmlLabelName(220989L, "一级") + ")";
									break;
								case "2":
									prefixName = "(" + SystemEnv.getHtmlLabelName(220990L, "二级") + ")";
									break;
								case "3":
									prefixName = "(" + SystemEnv.getHtmlLabelName(220991L, "三级") + ")";
									break;
								case "4":
									prefixName = "(" + SystemEnv.getHtmlLabelName(120596L, "四级") + ")";
									break;
								case "5":
									prefixName = "(" + SystemEnv.getHtmlLabelName(120561L, "五级") + ")";
									break;
							}
						}
						String finalPrefixName = prefixName;
						// Each labelObj key names a FormField property. Reflection copies the
						// config's translated value for that key plus the suffix onto the field,
						// and a failure for one key is ignored without stopping the others.
						labelObj.forEach((k, v)->{
							try {
								ReflectionUtils.setFieldValue(formField, k, jsonObject.getString(k) + finalPrefixName);
							} catch (Exception e) {}
						});
					}
				}
			}
		}
		return t;

	}



	/**
	 * Parses each config and gathers every label id referenced by its labelObj, its options tree,
	 * its checkBoxs entries and its toolbarList entries. It fetches all names in one call for the
	 * language and tenant, then rewrites each config and stores the re-serialized JSON under the
	 * same id in the caller's map. The returned map is that same input map, and a config that is
	 * not valid JSON throws.
	 */
	public static  Map<String,String> getI18nLabel(Map<String,String>  map,String lanId,String tenantKey,boolean isSetting,String moduleName) {
		List<Long> labelIds = new ArrayList<>();
		Map<String, com.alibaba.fastjson.JSONObject> maps = new HashMap<>();
		map.forEach((id, config)->{
			com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(config);
			if (jsonObject.containsKey("labelObj")) {
				Map<String, Object> labelObj = jsonObject.getJSONObject("labelObj");
				labelObj.forEach((k, v) -> {
					// A value of "-1" is not looked up. Any other value must parse as a long, or
					// NumberFormatException ends the whole call.
					if (v.toString().trim().equalsIgnoreCase("-1")) {
						return;
					}
					labelIds.add(Long.parseLong(v.toString()));
				});
			}
			if (jsonObject.containsKey("options")) {
				com.alibaba.fastjson.JSONArray options =jsonObject.getJSONArray("options");
				if (CollectionUtils.isNotEmpty(options)) {
					dealOptionI18N(options, labelIds);
				}
			}


			if (jsonObject.containsKey("checkBoxs")) {
				com.alibaba.fastjson.JSONArray options =jsonObject.getJSONArray("checkBoxs");
				if (CollectionUtils.isNotEmpty(options)) {
					options.forEach(option->{
						com.alibaba.fastjson.JSONObject optionObj = (com.alibaba.fastjson.JSONObject) option;
						if (optionObj.containsKey("labelObj")) {
							Map<String, Object> labelObjOption1 = optionObj.getJSONObject("labelObj");
							labelObjOption1.forEach((k, v) -> {
								if (v.toString().trim().equalsIgnoreCase("-1")) {
									return;
								}
								labelIds.add(Long.parseLong(v.toString()));
							});
						}
					});
				}

			}
			if (jsonObject.containsKey("toolbarList")) {
				com.alibaba.fastjson.JSONArray toolbarList = jsonObject.getJSONArray("toolbarList");
				for (Object o : toolbarList) {
					com.alibaba.fastjson.JSONObject m = (com.alibaba.fastjson.JSONObject) o;
					if (m.containsKey("labelObj")) {
						Map<String, Object> labelObjOption = m.getJSONObject("labelObj");
						labelObjOption.forEach((k, v)->{
							labelIds.add(Long.parseLong(v.toString()));
						});
					}
				}
			}
			// The parsed object is kept so the replace pass below edits the same instance that is
			// later serialized.
			maps.put(id,jsonObject);
		});
		labelIds.add(217654L); // 其他
		if (CollectionUtils.isEmpty(labelIds)) {
			return new HashMap<>();
		}
		// The result is copied into a new HashMap keyed by label id as text. lanId must parse as
		// an int.
		Map<String, String> datas = new HashMap<>(SystemEnv.getHtmlLabelNames(labelIds, Integer.parseInt(lanId),tenantKey));
		// If the service returns nothing, the configs in map stay as the original strings and are
		// not rewritten.
		if (!datas.isEmpty()) {
			// Name given to any option or checkbox flagged "other", replacing its name whether or
			// not it has a labelObj.
			String otherI18Name = SystemEnv.getHtmlLabelName(217654L, Integer.parseInt(lanId),"其他") ;

			maps.forEach((fieldId, jsonObject)->{
				if (jsonObject.containsKey("labelObj")) {
					replaceValue(jsonObject, datas);
				}
				if (jsonObject.containsKey("options")) {
					com.alibaba.fastjson.JSONArray options =jsonObject.getJSONArray("options");
					dealOptionDataReplace(options,datas,otherI18Name);
				}

				if (jsonObject.containsKey("checkBoxs")) {
					com.alibaba.fastjson.JSONArray options =jsonObject.getJSONArray("checkBoxs");
					if (CollectionUtils.isNotEmpty(options)) {
						options.forEach(option->{
							com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) option;
							if (obj.containsKey("labelObj")) {
								replaceValue(obj, datas);
							}
							if (obj.containsKey("other")) {
								if (obj.get("other")!= null &&obj.getBoolean("other")) {
									obj.put("name", otherI18Name);
								}
							}
						});
					}
				}

				if (jsonObject.containsKey("toolbarList")) {
					com.alibaba.fastjson.JSONArray toolbarList = jsonObject.getJSONArray("toolbarList");
					if (CollectionUtils.isNotEmpty(toolbarList)) {
						toolbarList.forEach(option->{
							com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) option;
							if (obj.containsKey("labelObj")) {
								replaceValue(obj, datas);
							}
						});
					}
				}
				// Overwrites the caller's entry with the translated JSON text; dealI18N reads its
				// results from here.
				map.put(fieldId, jsonObject.toJSONString());
			});


		}
		return map;
	}


	/**
	 * Same collection and replacement as getI18nLabel, but on already parsed objects. The edits
	 * land on the caller's JSONObject instances, so nothing is serialized.
	 */
	public static  Map<String,com.alibaba.fastjson.JSONObject>  getI18nLabelByObjs(Map<String,com.alibaba.fastjson.JSONObject>  map,String lanId,String tenantKey,boolean isSetting,String moduleName) {
		List<Long> labelIds = new ArrayList<>();
		Map<String, com.alibaba.fastjson.JSONObject> maps = new HashMap<>();
		map.forEach((id, jsonObject)->{
			if (jsonObject.containsKey("labelObj")) {
				Map<String, Object> labelObj = jsonObject.getJSONObject("labelObj");
				labelObj.forEach((k, v) -> {
					if (v.toString().trim().equalsIgnoreCase("-1")) {
						return;
					}
					labelIds.add(Long.parseLong(v.toString()));
				});
			}
			if (jsonObject.containsKey("options")) {
				com.alibaba.fastjson.JSONArray options =jsonObject.getJSONArray("options");
				if (CollectionUtils.isNotEmpty(options)) {
					dealOptionI18N(options, labelIds);
				}
			}



			if (jsonObject.containsKey("checkBoxs")) {
				com.alibaba.fastjson.JSONArray options =jsonObject.getJSONArray("checkBoxs");
				if (CollectionUtils.isNotEmpty(options)) {
					options.forEach(option->{
						com.alibaba.fastjson.JSONObject optionObj = (com.alibaba.fastjson.JSONObject) option;
						if (optionObj.containsKey("labelObj")) {
							Map<String, Object> labelObjOption1 = optionObj.getJSONObject("labelObj");
							labelObjOption1.forEach((k, v) -> {
								if (v.toString().trim().equalsIgnoreCase("-1")) {
									return;
								}
								labelIds.add(Long.parseLong(v.toString()));
							});
						}
					});
				}

			}

			if (jsonObject.containsKey("toolbarList")) {
				com.alibaba.fastjson.JSONArray toolbarList = jsonObject.getJSONArray("toolbarList");
				for (Object o : toolbarList) {
					com.alibaba.fastjson.JSONObject m = (com.alibaba.fastjson.JSONObject) o;
					if (m.containsKey("labelObj")) {
						Map<String, Object> labelObjOption = m.getJSONObject("labelObj");
						labelObjOption.forEach((k, v)->{
							labelIds.add(Long.parseLong(v.toString()));
						});
					}
				}
			}
			maps.put(id,jsonObject);
		});
		labelIds.add(217654L); // 其他
		if (CollectionUtils.isEmpty(labelIds)) {
			return new HashMap<>();
		}
		// Same lookup as in getI18nLabel. An empty result leaves every object untouched.
		Map<String, String> datas = new HashMap<>(SystemEnv.getHtmlLabelNames(labelIds, Integer.parseInt(lanId),tenantKey));
		if (!datas.isEmpty()) {
			String otherI18Name = SystemEnv.getHtmlLabelName(217654L, Integer.parseInt(lanId),"其他") ;

			maps.forEach((fieldId, jsonObject)->{
				if (jsonObject.containsKey("labelObj")) {
					replaceValue(jsonObject, datas);
				}
				if (jsonObject.containsKey("options")) {
					com.alibaba.fastjson.JSONArray options =jsonObject.getJSONArray("options");
					dealOptionDataReplace(options,datas,otherI18Name);
				}
				if (jsonObject.containsKey("checkBoxs")) {
					com.alibaba.fastjson.JSONArray options =jsonObject.getJSONArray("checkBoxs");
					if (CollectionUtils.isNotEmpty(options)) {
						options.forEach(option->{
							com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) option;
							if (obj.containsKey("labelObj")) {
								replaceValue(obj, datas);
							}
							if (obj.containsKey("other")) {
								if (obj.get("other")!= null &&obj.getBoolean("other")) {
									obj.put("name", otherI18Name);
								}
							}
						});
					}
				}

				if (jsonObject.containsKey("toolbarList")) {
					com.alibaba.fastjson.JSONArray toolbarList = jsonObject.getJSONArray("toolbarList");
					if (CollectionUtils.isNotEmpty(toolbarList)) {
						toolbarList.forEach(option->{
							com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) option;
							if (obj.containsKey("labelObj")) {
								replaceValue(obj, datas);
							}
						});
					}
				}

				// Puts back the same instance, so the entry keeps its identity and the edits made
				// above are already visible to the caller.
				map.put(fieldId, jsonObject);
			});
		}
		return map;
	}

	/**
	 * For each property in labelObj, looks up the translation by the label id's text and keeps the
	 * property's current value if none is found. Empty results and the sentinel text "-999999999"
	 * leave the property untouched. For example, labelObj {"title":1001} with datas
	 * {"1001":"Name"} sets title to "Name".
	 */
	private static void replaceValue(com.alibaba.fastjson.JSONObject jsonObject, Map<String, String> datas) {
		Map<String, Object> labelObj = jsonObject.getJSONObject("labelObj");
		labelObj.forEach((k, v) -> {
			String newVal = datas.getOrDefault(v.toString(), jsonObject.getString(k));
			if (StringUtils.isEmpty(newVal)) {
				return;
			}
			if (!"-999999999".equalsIgnoreCase(newVal)) {
				jsonObject.put(k, newVal);
			}
		});
	}

	/**
	 * Depth-first walk through options and their nested children that adds every label id other
	 * than "-1" to labelIds. Duplicate ids are kept and sent to the lookup as they are.
	 */
	private static void dealOptionI18N(com.alibaba.fastjson.JSONArray options, List<Long> labelIds) {
		if (CollectionUtils.isEmpty(options)) {
			return;
		}
		options.forEach(option->{
			com.alibaba.fastjson.JSONObject optionObj = (com.alibaba.fastjson.JSONObject) option;
			if (optionObj.containsKey("labelObj")) {
				Map<String, Object> labelObjOption = optionObj.getJSONObject("labelObj");
				labelObjOption.forEach((k, v)->{
					if (v.toString().trim().equalsIgnoreCase("-1")) {
						return;
					}
					labelIds.add(Long.parseLong(v.toString()));
				});
			}
			if (optionObj.containsKey("children")) {
				dealOptionI18N(optionObj.getJSONArray("children"),labelIds);
			}
		});
	}


	/**
	 * Mirrors dealOptionI18N: translates labelObj properties at every nesting depth and renames
	 * options whose "other" flag is true. A null or empty array ends that branch.
	 */
	private static void dealOptionDataReplace(com.alibaba.fastjson.JSONArray options,Map<String, String> datas,String otherI18Name) {
		if (CollectionUtils.isNotEmpty(options)) {
			options.forEach(option->{
				com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) option;
				if (obj.containsKey("labelObj")) {
					replaceValue(obj, datas);
				}
				if (obj.containsKey("other")) {
					if (obj.get("other")!= null &&obj.getBoolean("other")) {
						obj.put("name", otherI18Name);
					}
				}
				if (obj.containsKey("children")) {
					dealOptionDataReplace(obj.getJSONArray("children"),datas,otherI18Name);
				}
			});
		}
	}


}

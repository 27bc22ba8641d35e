/*
 * Turns a layout config JSON for a field or sub-form into a FormDataRelateConfig, and decides
 * whether anything needs saving. When the map already holds an entry for the same id, that stored
 * instance is updated in place. Each attribute is read in turn, from expression id and name
 * through to the relate data table and the multiple flag, and monitor-field entries are validated
 * along the way. When compared against a stored entry, every per-attribute comparison is folded
 * into one changed flag. buildDataRelateConfigList then sends the result to the insert or update
 * list, and returns at once on a null result.
 */
package com.zalmevel.common.form.util.layout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class FormLayoutConfigUtil {
	
	/**
	 * <p>说明: 构建DataRelateConfig，并检查差异性。
	 * @param configObject JSONObject
	 * @param isField boolean
	 * @param dataRelateMap Map<Long,FormDataRelateConfig> 
	 * @return FormDataRelateConfig 
	 */
	public static FormDataRelateConfig buildDataRelateConfig(JSONObject configObject,
			boolean isField, Map<Long, FormDataRelateConfig> dataRelateMap) {
		// Delegates with checkSameConfig true, so an unchanged stored entry yields null.
		return buildDataRelateConfig(configObject, isField, dataRelateMap, true);
	}
	
	/**
	 * <p>说明: 构建DataRelateConfig，并检查差异性。
	 * @param configObject JSONObject
	 * @param isField boolean
	 * @param dataRelateMap Map<Long,FormDataRelateConfig>
	 * @param checkSameConfig boolean
	 * @return FormDataRelateConfig 
	 */
	public static FormDataRelateConfig buildDataRelateConfig(JSONObject configObject,
			boolean isField, Map<Long, FormDataRelateConfig> dataRelateMap, boolean checkSameConfig) {
		// Used only when no stored entry matches the id; otherwise replaced by the stored
		// instance, which the setters below then overwrite in place.
		FormDataRelateConfig dataRelate = new FormDataRelateConfig();
		boolean isUpdate = false;
		Long fieldId;
		// The lookup key is fieldId when present, else subFormId, so a sub-form config without
		// fieldId is matched by its sub-form id.
		if(FreeFormUtil.checkValueIsNotEmpty(configObject, "fieldId")) {
			fieldId = configObject.getLong("fieldId");
		}else {
			fieldId = configObject.getLong("subFormId");
		}
		if (MapUtils.isNotEmpty(dataRelateMap) && dataRelateMap.containsKey(fieldId)) {
			isUpdate = true;
			dataRelate =  dataRelateMap.get(fieldId);
		}
		// Comparison needs a stored entry, so for a new entry checkSameConfig becomes false and
		// configChanged stays false throughout.
		checkSameConfig = checkSameConfig && isUpdate;
		boolean configChanged = false;
		dataRelate.setFieldId(fieldId);
		// Field-level configs keep the same settings under keys prefixed with "ff", for example
		// "ffExpress" in place of "express".
		String expressAttr = isField ? "ffExpress" : "express", monitorFieldsAttr = isField ? "ffMonitorFields"
				: "monitorFields";
		String relateFieldAttr = isField ? "ffRelateField" : "relateField";
		String relateDataTableAttr = isField ? "ffRelateDataTable" : "relateDataTable";
		String monitorTypeAttr = isField ? "ffMonitorType" : "monitorType", dateTypeAttr = isField ? "ffDateType"
				: "dateType";
		String formatAttr = isField ? "ffFormat" : "format";

		Long expressId = null;
		// The expression value is serialized and re-parsed as a JSONObject so its "id" can be read
		// whatever its stored form; without an id, expressId stays null.
		if (FreeFormUtil.checkValueIsNotEmpty(configObject, expressAttr)
				&& FreeFormUtil.checkValueIsNotEmpty(
						JSONObject.parseObject(JSON.toJSONString(configObject.get(expressAttr))), "id")) {
			expressId = JSONObject.parseObject(JSON.toJSONString(configObject.get(expressAttr))).getLong("id");
		}
		// Each comparison reads the stored getter before the setter overwrites it; reversing the
		// two lines would compare the new value with itself.
		configChanged = checkDataRelateConfigChanged(checkSameConfig, configChanged, dataRelate.getExpressId(), expressId);
		dataRelate.setExpressId(expressId);

		String expressName = null;
		if (FreeFormUtil.checkValueIsNotEmpty(configObject, expressAttr)
				&& FreeFormUtil.checkValueIsNotEmpty(
						JSONObject.parseObject(JSON.toJSONString(configObject.get(expressAttr))), "name")) {
			expressName = JSONObject.parseObject(JSON.toJSONString(configObject.get(expressAttr))).getString("name");
		}
		configChanged = checkDataRelateConfigChanged(checkSameConfig, configChanged, dataRelate.getExpressName(), expressName);
		dataRelate.setExpressName(expressName);

		String monitorType = null;
		if (FreeFormUtil.checkValueIsNotEmpty(configObject, monitorTypeAttr)) {
			monitorType = configObject.getString(monitorTypeAttr);
		}
		configChanged = checkDataRelateConfigChanged(checkSameConfig, configChanged, dataRelate.getMonitorType(), monitorType);
		dataRelate.setMonitorType(monitorType);

		String dateType = null;
		if (FreeFormUtil.checkValueIsNotEmpty(configObject, dateTypeAttr)) {
			dateType = configObject.getString(dateTypeAttr);
		}
		configChanged = checkDataRelateConfigChanged(checkSameConfig, configChanged, dataRelate.getDateType(), dateType);
		dataRelate.setDateType(dateType);

		String format = null;
		if (FreeFormUtil.checkValueIsNotEmpty(configObject, formatAttr)) {
			String formatConfig = configObject.getString(formatAttr);
			// For the non-field key "format", the value is kept only when componentKey equals the
			// Monitor type name ignoring case, and any other component gets null; "ffFormat" is
			// kept as given.
			if("format".equals(formatAttr)) {
				if(FreeFormUtil.checkValueIsNotEmpty(configObject, "componentKey")
						&& ComponentType.Monitor.name().equalsIgnoreCase(configObject.getString("componentKey"))) {
					format = formatConfig;
				}else {
					format = null;
				}
			}else {
				format = formatConfig;	
			}
		}
		configChanged = checkDataRelateConfigChanged(checkSameConfig, configChanged, dataRelate.getFormat(), format);
		dataRelate.setFormat(format);

		String monitorFields = null;
		if (FreeFormUtil.checkValueIsNotEmpty(configObject, monitorFieldsAttr)) {
			// Monitor fields are stored as their JSON string, and an empty array is stored as
			// null.
			monitorFields = JSON.toJSONString(configObject.get(monitorFieldsAttr));
			JSONArray monitorFieldArray = JSONObject.parseArray(monitorFields);
			if (!monitorFieldArray.isEmpty()) {
				for (Object monitorField : monitorFieldArray) {
					JSONObject monitorObj = (JSONObject) monitorField;
					// Entries without "type", or with a type other than field, number or operate,
					// are not checked.
					if(monitorObj.containsKey("type")) {
						String type = monitorObj.getString("type");
						if("field".equalsIgnoreCase(type)) {
							// A "field" entry needs a numeric value; when value is null but both
							// "start" and "end" exist, both bounds are checked instead, so {type:
							// field, start: 1, end: 3} passes. Every failed check throws
							// FormException with a localized message.
							String value = monitorObj.get("value")!=null?monitorObj.get("value").toString():null;
							if(value == null && monitorObj.containsKey("end") && monitorObj.containsKey("start")) {
								value = monitorObj.get("end").toString();
								if (!CommonUtils.checkDataIsNum(value)) {
									throw new FormException(
											SystemEnv.getHtmlLabelName(299871L, "监控字段校验失败，字段值不正确。"));
								}
								value = monitorObj.get("start").toString();
								if (!CommonUtils.checkDataIsNum(value)) {
									throw new FormException(
											SystemEnv.getHtmlLabelName(299871L, "监控字段校验失败，字段值不正确。"));
								}
							}else if (!CommonUtils.checkDataIsNum(value)) {
								throw new FormException(
										SystemEnv.getHtmlLabelName(299871L, "监控字段校验失败，字段值不正确。"));
							}
						}else if("number".equalsIgnoreCase(type)) {
							String value = monitorObj.get("value").toString();
							if(!CommonUtils.checkDataIsNum(value)) {
								throw new FormException(
										SystemEnv.getHtmlLabelName(299872L, "监控字段校验失败，数字不正确。"));
							}
						}else if("operate".equalsIgnoreCase(type)){
							String value = monitorObj.get("value").toString();
							// Operator validity is decided by CommonUtils.checkDataIsOperation.
							if(!CommonUtils.checkDataIsOperation(value)) {
								throw new FormException(
										SystemEnv.getHtmlLabelName(299873L, "监控字段校验失败，运算符不正确。"));
							}
						}
					}
				}
			}else {
				monitorFields = null;
			}
		}
		configChanged = checkDataRelateConfigChanged(checkSameConfig, configChanged, dataRelate.getMonitorFields(), monitorFields);
		dataRelate.setMonitorFields(monitorFields);

		String relateField = null;
		boolean relateMultiple = false;
		if (FreeFormUtil.checkValueIsNotEmpty(configObject, relateFieldAttr)) {
			relateField = JSON.toJSONString(configObject.get(relateFieldAttr));
			JSONObject relateFieldObject = JSONObject.parseObject(relateField);
			// An empty relate field object is stored as null; isMultiple defaults to false when
			// absent.
			if (!relateFieldObject.isEmpty()) {
				if (FreeFormUtil.checkValueIsNotEmpty(relateFieldObject, "isMultiple")) {
					relateMultiple = relateFieldObject.getBoolean("isMultiple");
				}
			}else {
				relateField = null;
			}
		}
		configChanged = checkDataRelateConfigChanged(checkSameConfig, configChanged, dataRelate.getRelateField(), relateField);
		dataRelate.setRelateField(relateField);
		// The stored multiple flag is captured before being overwritten, because its comparison
		// waits until the relate data table has also been read.
		Object storedRelateMultiple = dataRelate.getRelateMultiple();
		dataRelate.setRelateMultiple(relateMultiple);

		String relateDataTable = null;
		boolean relateDataTableMultiple = false;
		if (FreeFormUtil.checkValueIsNotEmpty(configObject, relateDataTableAttr)) {
			relateDataTable = JSON.toJSONString(configObject.get(relateDataTableAttr));
			JSONObject relateDataTableObject = JSONObject.parseObject(relateDataTable);

			// data relate 相关赋值
			if (!relateDataTableObject.isEmpty()) {
				if (FreeFormUtil.checkValueIsNotEmpty(relateDataTableObject, "isMultiple")) {
					relateDataTableMultiple = relateDataTableObject.getBoolean("isMultiple");
				}
			}else {
				relateDataTable = null;
			}
		}
		configChanged = checkDataRelateConfigChanged(checkSameConfig, configChanged, dataRelate.getRelateDataTable(), relateDataTable);
		dataRelate.setRelateDataTable(relateDataTable);
		// A true isMultiple in the relate data table overrides the relate field's flag. For
		// example, relate field false and data table true gives relateMultiple true; otherwise the
		// relate field's value set above stays.
		if (relateDataTableMultiple) {
			configChanged = checkDataRelateConfigChanged(checkSameConfig, configChanged, storedRelateMultiple, relateDataTableMultiple);
			dataRelate.setRelateMultiple(relateDataTableMultiple);
		} else {
			configChanged = checkDataRelateConfigChanged(checkSameConfig, configChanged, storedRelateMultiple, relateMultiple);
		}
		// The delete flag also counts as a change: an entry with an id that is now empty should be
		// deleted, and that is compared with its stored delete flag.
		configChanged = checkDataRelateConfigChanged(checkSameConfig, configChanged, dataRelate.getDelete(), dataRelate.getId() != null && dataRelate.checkEmptyEntity());
		// With comparison on and nothing changed, null is returned so the caller saves nothing.
		dataRelate = checkSameConfig && !configChanged ? null : dataRelate;
		// A new entry carrying no settings is dropped as well.
		if(dataRelate != null && !isUpdate && dataRelate.checkEmptyEntity()) {
			dataRelate = null;
		}
		return dataRelate;
	}
	
	/**
	 * Once a change is found, later calls return true without comparing; with comparison off, the
	 * result is always false.
	 */
	private static boolean checkDataRelateConfigChanged(boolean checkSameConfig, boolean configChanged, Object oldValue, Object newValue) {
		if(!checkSameConfig) {
			return false;
		}else if(configChanged) {
			return true;
		}else {
			return !FormUtils.isSameValue(oldValue, newValue);
		}
	}

	/**
	 * <p>说明: 构建DataRelateConfigList。
	 */
	public static void buildDataRelateConfigList(FormDataRelateConfig dataRelate, boolean isField,
			List<FormDataRelateConfig> dataRelateInsertList, List<FormDataRelateConfig> dataRelateUpdateList,
			Long formId, Long layoutId, SimpleEmployee employee) {
		if(dataRelate == null) {
			return;
		}
		// Entries with an id are existing rows and always go to the update list, with the delete
		// flag set when empty and cleared otherwise.
		if(dataRelate.getId() != null) {
			if(dataRelate.checkEmptyEntity()) {
				dataRelate.setDelete(true);
			}else {
				dataRelate.setDelete(false);
			}
			dataRelateUpdateList.add(dataRelate);
		}else { 
			// A new, empty entry is skipped; otherwise it gets a generated id, form id, operator
			// and tenant before insertion.
			if(!dataRelate.checkEmptyEntity()) {
				dataRelate.setId(IdGenerator.generate());
				dataRelate.setFormId(formId);
				// The layout version id is set only for layout-level configs, not field-level
				// ones.
				if(!isField) {
					dataRelate.setLayoutVersionId(layoutId);
				}
				dataRelate.setOperator(employee);
				dataRelate.setTenantKey(employee.getTenantKey());
				dataRelateInsertList.add(dataRelate);	
			}
		}
	}

}

package com.zalmevel.common.form.fieldmanage.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.fieldmanage.utils.FieldFixColumnExtNamesService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.mappers.FormFieldMapper;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.redis.fieldlanguage.FieldLanguageUtil;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Assembles field lists for form designers and validates data keys and physical column names for
 * fields and sub forms.
 */
@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {
	private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

	@Autowired
	private FormTableFieldService formTableFieldService;
	@Autowired
	private FormFieldService formFieldService;
	@Autowired
	protected FormTableDynamicService formTableDynamicService;

	@Autowired
	protected SubFormService subFormService;
	@Autowired
	protected FormService formService;
	@Autowired
	protected FormBaseSettingService formBaseSettingService;
	@Autowired
	protected FormDataRelateConfigService formDataRelateConfigService;

	/**
	 * Returns the field JSON objects of a form. Unless needSubForm is false, it appends one entry
	 * per sub form. With needOrderProperties, main-table fields come first and then each sub
	 * form's fields.
	 */
	@Override
	public List<JSONObject> getFormFieldObjByParams(FieldManageParam param, SimpleEmployee employee) {
		Long formId = param.getFormId();
		boolean needDataCount = param.isNeedDataCount();
		boolean needOrderProperties = param.isNeedOrderProperties();
		Boolean needSubForm = param.getNeedSubForm();
		Boolean needRelateFieldDefaultValueNewName = param.getNeedRelateFieldDefaultValueNewName();
		Map<String, JSONObject> jsonObjectMap = formFieldService.listFormFieldJsonMap(param, employee);
		List<JSONObject> fieldList = new ArrayList<>();
		if (!jsonObjectMap.isEmpty()) {
			jsonObjectMap.forEach((key, fieldObj) -> {
				fieldList.add(fieldObj);
			});
			// needDataCount takes precedence over isEdit; with neither, fields keep whatever
			// counts the service returned.
			if (needDataCount) {
				listFormFieldObjDataCount(fieldList, formId, employee);
			} else if (Boolean.TRUE.equals(param.getIsEdit())) {
				listFormFieldObjDataCountForEditor(fieldList);
			}
			Set<Long> subFormIds = new HashSet<>();
			// A null needSubForm is treated as true.
			if (needSubForm == null || needSubForm) {

				Map<Long, JSONObject> fieldRelateConfigMap = param.getFieldRelateConfigMap();
				List<SubFormDto> subFormListbyFormId = subFormService
						.getSubFormsByFormId(formId, param.getDeleteType() != null ? (param.getDeleteType() ? 1 : 0) : null, employee);
				Map<String, Integer> subFormDataCounts = new HashMap<>();
				Integer dataCount;
				Long subFormId;
				// Sums dataCount per sub form, keyed by the id as a string. For example, fields of
				// sub form 5 with counts 3 and 4 give "5" -> 7.
				for (JSONObject fieldObj : fieldList) {
					if ((dataCount = fieldObj.getInteger("dataCount")) != null && (subFormId = fieldObj.getLong("subFormId")) != null) {
						if (subFormDataCounts.getOrDefault(subFormId.toString(), 0) > 0) {
							subFormDataCounts.put(subFormId.toString(), dataCount + subFormDataCounts.get(subFormId.toString()));
						} else {
							subFormDataCounts.put(subFormId.toString(), dataCount);
						}
					}
				}
				if (CollectionUtils.isNotEmpty(subFormListbyFormId)) {
					subFormListbyFormId.forEach(subForm -> {
						subFormIds.add(subForm.getSubFormId());
					});
					// The relate config is fetched only when the caller supplied none, and it
					// covers every sub form of the form.
					if (MapUtils.isEmpty(fieldRelateConfigMap)) {
						fieldRelateConfigMap =
								formDataRelateConfigService.getFieldConfigMap(formId, new ArrayList<>(subFormIds), employee);
					}
					Map<Long, JSONObject> finalFieldRelateConfigMap = fieldRelateConfigMap;

					// Sets ffRelateDataTable on each sub form before the sub-form entries are
					// built from them.
					subFormListbyFormId.forEach(subForm -> {
						JSONObject jsonObject = finalFieldRelateConfigMap.get(subForm.getSubFormId());
						if (jsonObject != null && jsonObject.get("ffRelateDataTable") != null) {
							RelateDataTable javaObject = JSONObject.parseObject(jsonObject.getJSONObject("ffRelateDataTable").toJSONString(), RelateDataTable.class);
							subForm.setFfRelateDataTable(javaObject);
						}
					});
				}

				if (!subFormIds.isEmpty()) {
					if (needDataCount) {
						fieldList.addAll(listSubFormDataCountsByObj(formId, subFormIds, subFormListbyFormId, subFormDataCounts));

					} else if (Boolean.TRUE.equals(param.getIsEdit())) {

						// In edit mode every sub form gets a count of 1, whatever its real data.
						for (Long subFormId1 : subFormIds) {
							subFormDataCounts.put(subFormId1.toString(), 1);
						}
						fieldList.addAll(listSubFormDataCountsByObj(formId, subFormIds, subFormListbyFormId, subFormDataCounts));
					} else {
						fieldList.addAll(listSubFormDataCountsByObj(formId, subFormIds, subFormListbyFormId, new HashMap<>()));
					}
					// Translation runs here only when the form has at least one sub form. A
					// failure is logged and the list is returned untranslated.
					if (param.getNeedI18N() != null && param.getNeedI18N() && !fieldList.isEmpty()) {
						try {
							String langId = null;
							// An employee lang of "-999" takes its language id from getLanId(null)
							// instead of from the employee.
							if ("-999".equalsIgnoreCase(employee.getLang())) {
								langId = CommonUtils.getLanId(null);
							} else {
								langId = CommonUtils.getLanId(employee);
							}
							FieldLanguageUtil.dealI18N(fieldList, employee, langId, param.getSetting() == null ? false : param.getSetting(), param.getModule() != null ? param.getModule().name() : null);
						} catch (Exception e) {
							logger.error("字段属性-国际化异常：{}", e.getMessage(), e);
						}
					}

				}

			}
			if (needOrderProperties) {
				if (!subFormIds.isEmpty()) {
					List<JSONObject> mainTable = new ArrayList<>();
					// LinkedHashMap keeps the sub-form groups in the order their first field
					// appeared, and that is the order they are appended in.
					Map<Long, List<JSONObject>> subFormChirden = new LinkedHashMap<>();
					String componentKey;
					Long sFormId;
					for (JSONObject fieldObj : fieldList) {
						componentKey = fieldObj.getString("componentKey");
						// DataTable entries stay with the main table even when they carry a
						// subFormId. A field whose subFormId matches none of the loaded sub forms
						// is added to neither group and is left out of the result.
						if ((sFormId = fieldObj.getLong("subFormId")) != null && !ComponentType.DataTable.name().equals(componentKey)) {
							loop:
							for (Long subFormId1 : subFormIds) {
								if (sFormId.equals(subFormId1)) {
									if (subFormChirden.containsKey(subFormId1)) {
										subFormChirden.get(subFormId1).add(fieldObj);

									} else {
										List<JSONObject> subChirden = new ArrayList<>();
										subChirden.add(fieldObj);
										subFormChirden.put(subFormId1, subChirden);
									}
									break loop;
								}
							}
						} else {
							mainTable.add(fieldObj);
						}
					}
					sortFieldObjList(mainTable);
					if (!subFormChirden.isEmpty()) {
						subFormChirden.forEach((k, v) -> {
							List<JSONObject> tableFields = subFormChirden.get(k);
							sortFieldObjList(tableFields);
							mainTable.addAll(tableFields);
						});
					}
					if (needRelateFieldDefaultValueNewName != null && needRelateFieldDefaultValueNewName) {
						updateFieldDefaultValueByObj(formId, mainTable, employee);
					}
					// Returns early with the regrouped list, so default-value renaming is applied
					// to it and not to fieldList.
					return mainTable;
				} else {
					sortFieldObjList(fieldList);
				}

			}
			if (needRelateFieldDefaultValueNewName != null && needRelateFieldDefaultValueNewName) {
				updateFieldDefaultValueByObj(formId, fieldList, employee);
			}
			return fieldList;
		} else {
			// With no fields, an explicit needSubForm of false yields an empty list.
			if (needSubForm != null && !needSubForm) {
				return fieldList;
			}
			List<SubFormDto> subFormList = subFormService.getSubFormsByFormId(formId, param.getDeleteType() != null ? (param.getDeleteType() ? 1 : 0) : null, employee);
			fieldList.addAll(listSubFormDataCountsByObj(formId, new HashSet<>(), subFormList, new HashMap<>()));
			if (needOrderProperties) {
				sortFieldObjList(fieldList);
			}
			if (param.getNeedI18N() != null && param.getNeedI18N() && !fieldList.isEmpty()) {
				try {
					// This branch has no "-999" check and always resolves the language from the
					// employee.
					String langId = CommonUtils.getLanId(employee);
					FieldLanguageUtil.dealI18N(fieldList, employee, langId, param.getSetting() == null ? false : param.getSetting(), param.getModule() != null ? param.getModule().name() : null);
				} catch (Exception e) {
					logger.error("字段属性-国际化异常：{}", e.getMessage(), e);
				}
			}
		}
		return fieldList;
	}

	/**
	 * Orders by showOrder ascending, then by createTime. Sign tests keep fractional gaps: 1.2 vs
	 * 1.5 differs by -0.3, which an int cast would turn into 0.
	 */
	private void sortList(List<FormTableField> fieldList) {
		fieldList.sort((o1, o2) -> {
			double result = o1.getFormField().getShowOrder() - o2.getFormField().getShowOrder();
			if (result > 0) {
				return 1;
			} else if (result < 0) {
				return -1;
			} else {
				if (o1.getFormField().getCreateTime() != null && o2.getFormField().getCreateTime() != null) {
					return o1.getFormField().getCreateTime().compareTo(o2.getFormField().getCreateTime());
				}
				return 0;
			}
		});
	}

	/**
	 * Entries missing showOrder, or missing createTime on a showOrder tie, compare as equal.
	 * List.sort is stable, so they keep their input order.
	 */
	private void sortFieldObjList(List<JSONObject> fieldList) {
		fieldList.sort((o1, o2) -> {
			if (o1.getDouble("showOrder") != null && o2.getDouble("showOrder") != null) {
				double result = o1.getDouble("showOrder") - o2.getDouble("showOrder");
				if (result > 0) {
					return 1;
				} else if (result < 0) {
					return -1;
				} else {
					if (o1.getDate("createTime") != null && o2.getDate("createTime") != null) {
						return o1.getDate("createTime").compareTo(o2.getDate("createTime"));
					}
					return 0;
				}
			}
			return 0;
		});
	}


	/**
	 * A "msg" key in the result marks a failed check, and later checks are skipped once it
	 * appears. A DataTable component is checked first as a sub form.
	 */
	@Override
	public Map<String, Object> checkDataKey(String dataKey, Long formId, Long subFormId, SimpleEmployee employee, FormField field, String componentKey, Map<String, Object> customMap) {
		Map<String, Object> map;
		String fieldName;
		if (ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) {
			SubForm subForm = new SubForm();
			subForm.setId(field.getId());
			subForm.setTitle(field.getTitle());
			map = subFormService.checkDataKey(dataKey, formId, subForm, employee, customMap);
			if (!map.containsKey("msg")) {
				map = formFieldService.checkDataKey(dataKey, null, formId, employee, field, componentKey, customMap);
				// For a data table, a field-level result containing maxLen is discarded entirely.
				if (map.containsKey("maxLen")) {
					map.clear();
				}
			}
			fieldName = subForm.getTitle() == null ? "" : subForm.getTitle();
		} else {
			map = formFieldService.checkDataKey(dataKey, formId, subFormId, employee, field, componentKey, customMap);
			fieldName = field.getTitle() == null ? "" : field.getTitle();
		}
		if (!map.containsKey("msg")) {
			// The extension check's entries are merged into the result and overwrite keys of the
			// same name.
			map.putAll(checkExtDataKey(formId, field.getId(), dataKey, null, componentKey, fieldName, SystemEnv.getHtmlLabelName(120584L, "数据key"), employee));
		}
		return map;
	}

	@Override
	public Map<String, Object> checkDataKey(String dataKey, String columnName, Long formId, Long subFormId, SimpleEmployee employee, FormField field, String componentKey, Map<String, Object> customMap) {
		Map<String, Object> map;
		String fieldName;
		if (ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) {
			SubForm subForm = new SubForm();
			subForm.setId(field.getId());
			subForm.setTitle(field.getTitle());
			map = subFormService.checkDataKey(dataKey, formId, subForm, employee, customMap);
			if (!map.containsKey("msg")) {
				map = formFieldService.checkDataKey(dataKey, formId, null, employee, field, componentKey, customMap);
				if (map.containsKey("maxLen")) {
					map.clear();
				}
			}
			fieldName = subForm.getTitle() == null ? "" : subForm.getTitle();
		} else {
			map = formFieldService.checkDataKey(dataKey, formId, subFormId, employee, field, componentKey, customMap);
			fieldName = field.getTitle() == null ? "" : field.getTitle();
		}
		if (!map.containsKey("msg")) {
			map.putAll(checkExtDataKey(formId, field.getId(), dataKey, null, field.getComponentKey(), fieldName, SystemEnv.getHtmlLabelName(120584L, "数据key"), employee));
			if (map.containsKey("msg")) {
				return map;
			}
			// Column names are checked only for physical tables and only when a columnName is
			// given.
			boolean isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);
			if (isPhysical && columnName != null) {
				List<SubFormDto> subForms = subFormService.getSubFormsByFormId(formId, null, employee);
				Map<String, FormField> columnNameField = new HashMap<>();
				columnNameField.put(columnName, field);
				Map<String, List<FormFieldDto>> oldDataKeyMap = new HashMap<>();
				String tips = SystemEnv.getHtmlLabelName(120551L, "数据库字段名称"); //数据库字段名称
				Map<String, Object> params = new HashMap<>();
				params.put("isDelete", -999);
				List<FormTableField> fieldTableNames = formTableFieldService.getTableFieldInfoByFormId(formId, null, params, employee);
				if (CollectionUtils.isNotEmpty(fieldTableNames)) {
					for (FormTableField formTableField : fieldTableNames) {
						String columnName1 = formTableField.getColumnName();
						FormField formField = formTableField.getFormField();
						// Rows with a blank column name or blank data key take no part in the
						// comparison.
						if (StringUtils.isBlank(columnName1) || StringUtils.isBlank(formField.getDataKey())) {
							continue;
						}
						// Existing columns are grouped by sub form id when the field belongs to
						// one, otherwise by form id.
						String formIdStr = formField.getSubForm() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString();
						List<FormFieldDto> formFields = oldDataKeyMap.getOrDefault(formIdStr, new ArrayList<>());
						FormFieldDto formFieldDto = FormFieldMapper.INSTANCE.formField2Dto(formField);
						formFieldDto.setColumnName(columnName1);
						if (formField.getComplexField() != null) {
							formFieldDto.setRowId(formField.getComplexField().getId());
						}
						formFields.add(formFieldDto);
						oldDataKeyMap.put(formIdStr, formFields);
					}
					if (!subForms.isEmpty()) {
						for (SubFormDto subForm : subForms) {
							// Each sub form is recorded under the main form id, with its table
							// name as the column name, so table names are checked against the main
							// table's columns.
							List<FormFieldDto> formFields = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
							FormFieldDto formFieldDto = new FormFieldDto();
							if (StringUtils.isBlank(subForm.getTableName()) || StringUtils.isBlank(subForm.getDataKey())) {
								continue;
							}
							formFieldDto.setColumnName(subForm.getTableName());
							formFieldDto.setFieldId(subForm.getSubFormId());
							formFieldDto.setTitle(subForm.getTitle());
							formFieldDto.setDataKey(subForm.getDataKey());
							formFields.add(formFieldDto);
							oldDataKeyMap.put(formId.toString(), formFields);
						}
					}
				}
				Map<String, String> fixColumnExtNameMap = new HashMap<>();
				FormLocalDto form = formService.getByIdCache(formId, employee);
				if (form != null && form.getModule() != null) {
					List<String> fieldFixColumnExtNames = ((FieldFixColumnExtNamesService)
							SpringContext.getRealService(
									form.getModule().name(), "FieldFixColumnExtNamesService", FieldFixColumnExtNamesService.class)).getFieldFixColumnExtNames();
					if (CollectionUtils.isNotEmpty(fieldFixColumnExtNames)) {
						for (String fieldFixColumnExtName : fieldFixColumnExtNames) {
							// Lower-casing with Locale.ROOT makes lookups case-insensitive and
							// independent of the default locale, which matters for letters such as
							// the Turkish dotted i.
							fixColumnExtNameMap.put(fieldFixColumnExtName.toLowerCase(Locale.ROOT), fieldFixColumnExtName);
						}
					}
				}
				FormBaseSettingDto baseSetting = formBaseSettingService.getBaseSettingSimple(formId, form.getModule().name(), FormUser.createFormUser(employee), null);
				if (baseSetting != null) {
					// Writes into the caller's customMap, so the caller sees dataKeyMaxLen
					// afterwards.
					customMap.put("dataKeyMaxLen", baseSetting.getDataKeyMaxLen());
				}
				return checkColumnName(columnNameField, oldDataKeyMap, formId, map, fixColumnExtNameMap, customMap, tips);
			}
		}
		return map;
	}

}

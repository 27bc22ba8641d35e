package com.zalmevel.common.form.fieldmanage.service.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.field.MobileInteractData;
import com.zalmevel.common.form.data.field.MobileInteractService;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Service that reports, for a form's fields, whether the stored form data holds values for them.
 * Results are written back onto each FormTableField and its otherProperties JSON.
 */
@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements
		FormFieldManageBaseService {

	@Autowired
	private FormFieldService formFieldService;
	@Autowired
	private FormDataService formDataService;
	@Autowired
	private FormDataOptionService formDataOptionService;
	@Autowired
	@Qualifier("mobileInteractService")
	private MobileInteractService mobileInteractService;

	/**
	 * 显示表单数据库里各字段是否有数据
	 *
	 * @param formId
	 *            表单ID
	 * @param employee
	 *            用户
	 */
	protected void listFormFieldDataCount(List<FormTableField> fieldList,
			Long formId, SimpleEmployee employee) {
		// Field ids that are checked directly against the form data.
		List<Long> fieldIds = new ArrayList<>();
		List<Long> mobileInteractFieldIds = new ArrayList<>();
		// Maps a complex field id to its child fields, so that a child id that has data can be
		// traced back to its parent.
		Map<Long, List<FormField>> complexIdRel = new LinkedHashMap<>();
		List<Long> complexId = new ArrayList<>();
		for (FormTableField formTableField : fieldList) {
			// A complex field with stored otherProperties (DateInterval excepted) is expanded to
			// the sub-field ids listed there. Other complex fields have their children looked up
			// by id below.
			if (ComponentConfig.isComPlexComponent(formTableField.getFormField().getComponentKey())) {
				if (StringUtils.isNotBlank(formTableField.getFormField().getOtherProperties()) && !ComponentType.DateInterval.name()
						.equalsIgnoreCase(formTableField.getFormField().getComponentKey())) {
					JSONObject jsonObject = JSONObject.parseObject(formTableField.getFormField().getOtherProperties());//存储所有字段ID
					JSONArray selectIds = jsonObject.getJSONArray("selectIds");
					// Sub-field ids are taken from selectIds first, then checkBoxIds, then the
					// fieldId of start and end. The first list that is not empty wins.
					if (selectIds == null || selectIds.isEmpty()) {
						selectIds = jsonObject.getJSONArray("checkBoxIds");
						if (selectIds == null || selectIds.isEmpty()) {
							selectIds = new JSONArray();
							JSONObject start = jsonObject.getJSONObject("start");
							JSONObject end = jsonObject.getJSONObject("end");
							if (start != null) {
								selectIds.add(start.getString("fieldId"));
							}
							if (end != null) {
								selectIds.add(end.getString("fieldId"));
							}
						}
					}
					if (!selectIds.isEmpty()){
						for (Object selectId : selectIds) {
							// Every listed id must be numeric, or parseLong throws
							// NumberFormatException.
							fieldIds.add(Long.parseLong(selectId.toString()));
						}
					}
					continue;
				}
				complexId.add(formTableField.getFormField().getId());
				continue;
			}
			if (ComponentType.MobileInteraction.name().equalsIgnoreCase(formTableField.getFormField().getComponentKey())) {
				mobileInteractFieldIds.add(formTableField.getFormField().getId());
				continue;
			}
			fieldIds.add(formTableField.getFormField().getId());
		}
		if (CollectionUtils.isNotEmpty(complexId)) {
			List<FormField> list = formFieldService.listComplexFieldByIds(complexId, employee);
			if (CollectionUtils.isNotEmpty(list)) {
				list.forEach(field -> {
					fieldIds.add(field.getId());
					Long comId = field.getComplexField().getId();
					List<FormField> complexChildrenList = complexIdRel
							.getOrDefault(comId, new ArrayList<>());
					complexChildrenList.add(field);
					complexIdRel.put(comId, complexChildrenList);
				});
			}
		}

		//判断字段是否有数据
		List<Long> longs = formDataService.listFormFieldHasData(formId, fieldIds, false, employee);
		if (!mobileInteractFieldIds.isEmpty()) {
			// The data query may return null. An empty list is used instead so that
			// mobile-interaction hits can still be appended.
			if (longs == null) {
				longs = new ArrayList<>();
			}
			List<MobileInteractData> mobileInteractData = mobileInteractService.listMobileInteractHasData(mobileInteractFieldIds, employee);
			if (CollectionUtils.isNotEmpty(mobileInteractData)) {
				for (MobileInteractData mobile : mobileInteractData) {
					if (mobile.getFieldId() != null) {
						longs.add(mobile.getFieldId());
					}
				}
			}
		}
		// If no field has data, the method returns here. otherProperties stays unchanged and no
		// option usage is queried.
		if (CollectionUtils.isEmpty(longs)) {
			return;
		}
		//选择框、数组表单字段可能是选择框选项，进行判断是否有引用
		Map<Long, List<String>> fieldOptions = new LinkedHashMap<>();
		for (FormTableField field : fieldList) {
			String componentKey = field.getFormField().getComponentKey();
			Long fieldId = field.getFormField().getId();
			// counts is a 0/1 flag, not a number of rows.
			int counts = 0;
			for (Long aLong : longs) {
				if (aLong.equals(field.getFormField().getId())) {
					counts = 1;
					break;
				}

				if (ComponentConfig.isComPlexComponent(componentKey)) {
					String otherProperties = field.getFormField().getOtherProperties();
					// The substring test only pre-filters before the JSON is parsed. Id 12 also
					// matches text holding 123, so the exact fieldId comparison below decides.
					if (StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties) && otherProperties.contains(aLong.toString())) {
						JSONObject jsonObject = JSONObject.parseObject(otherProperties);
						JSONArray selects = jsonObject.getJSONArray("selects");
						if (selects != null && !selects.isEmpty()) {
							for (Object select : selects) {
								JSONObject select1 = (JSONObject) select;
								if (aLong.toString().equalsIgnoreCase(select1.getString("fieldId"))) {
									counts = 1;
									select1.put("dataCount", counts);
									break;
								}
							}
							if (counts > 0) {
								jsonObject.put("selects", selects);
								field.getFormField().setOtherProperties(jsonObject.toJSONString());
							}
							// This continue moves to the next id that has data, not to the next
							// field. Each pass re-reads otherProperties as already written back,
							// so dataCount marks on several sub-entries add up.
							continue;
						}
						selects = jsonObject.getJSONArray("checkBoxs");
						if (selects != null && !selects.isEmpty()) {
							for (Object select : selects) {
								JSONObject select1 = (JSONObject) select;
								if (aLong.toString().equalsIgnoreCase(select1.getString("fieldId"))) {
									counts = 1;
									select1.put("dataCount", counts);
									break;
								}
							}
							if (counts > 0) {
								jsonObject.put("checkBoxs", selects);
								field.getFormField().setOtherProperties(jsonObject.toJSONString());
							}
							continue;
						}
						JSONObject end = jsonObject.getJSONObject("end");
						JSONObject start = jsonObject.getJSONObject("start");
						if (end != null && aLong.toString().equalsIgnoreCase(end.getString("fieldId"))) {
							counts = 1;
							end.put("dataCount", counts);
							field.getFormField().setOtherProperties(jsonObject.toJSONString());
							continue;
						}
						if (start != null && aLong.toString().equalsIgnoreCase(start.getString("fieldId"))){
							counts = 1;
							start.put("dataCount", counts);
							field.getFormField().setOtherProperties(jsonObject.toJSONString());
						}
						continue;
					}
					// A complex field whose otherProperties did not match is counted if any of its
					// looked-up children has data.
					if (!complexIdRel.isEmpty() && complexIdRel.containsKey(fieldId)) {
						List<FormField> formFields = complexIdRel.get(fieldId);
						for (FormField formField : formFields) {
							if (formField.getId().equals(aLong)) {
								counts = 1;
								break;
							}
						}
					}
				}
			}
			String otherProperties = field.getFormField().getOtherProperties();
			// A blank otherProperties, or the literal text "null", starts from an empty object.
			// Every field therefore ends with valid JSON, at least "{}".
			JSONObject jsonObject = new JSONObject();
			if (StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties)) {
				jsonObject = JSONObject.parseObject(otherProperties);
			}
			if (counts > 0) {
				jsonObject.put("dataCount", counts);
			}
			field.getFormField().setOtherProperties(jsonObject.toJSONString());
			field.setDataCount(counts);
			// For select fields, option keys are registered under the field's own id. valueKey is
			// used when any option has one; otherwise selectionId is used.
			if (ComponentConfig.isSelectComponent(componentKey)) {
				JSONArray options = jsonObject.getJSONArray("options");
				if (options == null || options.isEmpty()) {
					continue;
				}
				List<Long> optionIds = new ArrayList<>();
				List<String> valueKeys = new ArrayList<>();
				options.forEach(m -> {
					String selectionId = (String) ((JSONObject) m).getOrDefault("selectionId", "");
					if (StringUtils.isNotBlank(selectionId)) {
						optionIds.add(Long.parseLong(selectionId));
					}
					String valueKey = (String) ((JSONObject) m).getOrDefault("valueKey", "");
					if (StringUtils.isNotBlank(valueKey)) {
						valueKeys.add(valueKey);
					}
				});
				if (CollectionUtils.isNotEmpty(optionIds) || CollectionUtils.isNotEmpty(valueKeys)) {
					List<String> optionStrList = new ArrayList<>();
					if (CollectionUtils.isNotEmpty(valueKeys)) {
						optionStrList.addAll(valueKeys);
					} else {
						for (Long optionId : optionIds) {
							optionStrList.add(optionId.toString());
						}
					}
					fieldOptions.put(field.getFormField().getId(), optionStrList);
				}
			} else if (ComponentType.MatrixComponent.name().equalsIgnoreCase(componentKey)) {
				JSONArray options = jsonObject.getJSONArray("options");
				if (options == null || options.isEmpty()) {
					continue;
				}
				JSONArray checkBoxIds = jsonObject.getJSONArray("checkBoxIds");
				List<Long> optionIds = new ArrayList<>();
				options.forEach(m -> optionIds.addAll(listOptionIds((JSONObject) m, new ArrayList<>())));
				List<String> valueKeys = new ArrayList<>();
				options.forEach(m -> valueKeys.addAll(listOptionValueKeys((JSONObject) m, new ArrayList<>())));
				for (Object checkBoxId : checkBoxIds) {
					List<String> optionStrList = new ArrayList<>();
					if (CollectionUtils.isNotEmpty(valueKeys)) {
						optionStrList.addAll(valueKeys);
					} else {
						for (Long optionId : optionIds) {
							optionStrList.add(optionId.toString());
						}
					}
					fieldOptions.put(Long.parseLong(checkBoxId.toString()), optionStrList);
				}
			} else if (ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)) {
				JSONArray options = jsonObject.getJSONArray("options");
				if (options == null || options.isEmpty()) {
					continue;
				}
				// For combo selects, options are grouped by the fieldId each one carries. Entries
				// without a fieldId are skipped, and valueKey is preferred over selectionId.
				List<JSONObject> optionIds = new ArrayList<>();
				options.forEach(m -> listOptionIds((JSONObject) m, optionIds));
				for (JSONObject optionId : optionIds) {
					if (!optionId.containsKey("fieldId")) {
						continue;
					}
					Long fieldId1 = optionId.getLong("fieldId");
					List<String> optionStrList = fieldOptions.getOrDefault(fieldId1, new ArrayList<>());
					optionStrList.add(optionId.getOrDefault("valueKey", optionId.getString("selectionId")).toString());
					fieldOptions.put(fieldId1, optionStrList);
				}
			}
			field.getFormField().setOtherProperties(jsonObject.toJSONString());
		}
		// Option usage for all collected fields is fetched in a single call.
		List<Map<String, Object>> optionUsedCount = formDataOptionService.getOptionUsedCountByFieldIds(formId, fieldOptions, employee);
		if (!optionUsedCount.isEmpty()) {
			for (FormTableField field : fieldList) {
				String componentKey = field.getFormField().getComponentKey();
				String otherProperties = field.getFormField().getOtherProperties();
				// The text check for "options" lets fields without options skip JSON parsing.
				if (otherProperties.contains("options") && (ComponentConfig.isSelectComponent(componentKey) || ComponentConfig.isComPlexComponent(componentKey))) {
					JSONObject jsonObject = JSONObject.parseObject(otherProperties);
					JSONArray options = jsonObject.getJSONArray("options");
					if (options == null || options.isEmpty()) {
						continue;
					}
					if (ComponentConfig.isSelectComponent(componentKey)) {
						for (Object option : options) {
							JSONObject jsonObject1 = (JSONObject) option;
							// The count is reset to 0 first, so options without a usage row show
							// 0. When several rows match an option, the last matching row wins.
							jsonObject1.put("dataCount", 0);
							for (Map<String, Object> map : optionUsedCount) {
								// An optionid is compared with selectionId first and with valueKey
								// otherwise, matching the two key kinds registered above.
								if (map.containsKey("optionid") && map.get("optionid").toString().equals(jsonObject1.getString("selectionId"))) {
									jsonObject1.put("dataCount", map.get("counts"));
								} else if (jsonObject1.containsKey("valueKey") && map.containsKey("optionid") && map.get("optionid").toString().equals(jsonObject1.getString("valueKey"))) {
									jsonObject1.put("dataCount", map.get("counts"));
								}
							}
						}
						jsonObject.put("options", options);
					} else {
						for (Object option : options) {
							JSONObject jsonObject1 = (JSONObject) option;
							this.setDataCountByOptionId(jsonObject1, optionUsedCount);
						}
						jsonObject.put("options", options);
					}
					field.getFormField().setOtherProperties(jsonObject.toJSONString());
				}
			}
		}
	}

}

package com.zalmevel.common.form.data;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.component.base.ComplexComponent;
import com.zalmevel.common.form.component.base.Component;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.component.editable.Select;
import com.zalmevel.common.form.component.panel.DataTable;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.RelateDetail;
import com.zalmevel.common.form.metadata.RelateField;
import com.zalmevel.common.form.metadata.RelateObject;
import com.zalmevel.common.form.metadata.RelateTypeForm;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.relate.data.FormDataRelateConfig;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class RelateServiceImpl implements RelateService {

	protected final static Logger logger = LoggerFactory.getLogger(RelateServiceImpl.class);

	@Resource
	private FormDataOptionService formDataOptionService;
	@Resource
	private FormService formService;

	@Resource
	private FormDataRelateConfigService formDataRelateConfigService;

	public static final List<ComponentType> OPTION_COMPONENTS = Arrays.asList(ComponentType.CheckBox, ComponentType.RadioBox, ComponentType.Select,
			ComponentType.ImageCheckBox, ComponentType.ImageRadioBox, ComponentType.Cascader, ComponentType.SelectMultiple);

	/**
	 * 创建关联数据
	 */
	@Override
	public FormData fillRelateValue(FormData formData, Map<String, Component> componentMap, boolean isNew, SimpleEmployee employee) {
		// Null data or data with no details is returned unchanged.
		if (formData == null || formData.getDataDetails() == null || formData.getDataDetails().isEmpty()) {
			return formData;
		}
		Map<String, Boolean> multipleMap = new HashMap<>(16);
		List<RelateField> relateList = new ArrayList<>();
		List<RelateDataTable> relateTableList = new ArrayList<>();

		Long formId = null;
		if (formData.getForm() != null && formData.getForm().getId() != null) {
			formId = formData.getForm().getId();
		}

		boolean newForm = formId != null && formService.checkNewForm(formId, employee);

		// 新表单：用关联配置覆盖控件上的关联设置
		if (newForm) {
			Long layoutId = formData.getFormLayout() != null ? formData.getFormLayout().getId() : null;
			List<FormDataRelateConfig> allRelateConfigList = formDataRelateConfigService.listConfigContainsFormAndLayout(formId, layoutId,
					0, employee);
			if (CollectionUtils.isNotEmpty(allRelateConfigList)) {
				allRelateConfigList.forEach(relateConfig -> {
					Long fieldId = relateConfig.getFieldId();
					// Configs whose field is not among the given components are ignored.
					if (fieldId != null && componentMap.containsKey(fieldId.toString())) {
						Component component = componentMap.get(fieldId.toString());
						if (relateConfig.getRelateField() != null) {
							if (component instanceof EditableComponent) {
								if (relateConfig.getLayoutVersionId() != null) {
									((EditableComponent) component).setRelateField(JSON.parseObject(relateConfig.getRelateField(), RelateField.class));
								} else {
									((EditableComponent) component).setFfRelateField(JSON.parseObject(relateConfig.getRelateField(), RelateField.class));
								}
							} else if (component instanceof ComplexComponent) {
								if (relateConfig.getLayoutVersionId() != null) {
									((ComplexComponent) component).setRelateField(JSON.parseObject(relateConfig.getRelateField(), RelateField.class));
								} else {
									((ComplexComponent) component).setFfRelateField(JSON.parseObject(relateConfig.getRelateField(), RelateField.class));
								}
							}
						} else if (relateConfig.getRelateDataTable() != null && component instanceof DataTable) {
							if (relateConfig.getLayoutVersionId() != null) {
								((DataTable) component).setRelateDataTable(JSON.parseObject(relateConfig.getRelateDataTable(), RelateDataTable.class));
							} else {
								((DataTable) component).setFfRelateDataTable(JSON.parseObject(relateConfig.getRelateDataTable(), RelateDataTable.class));
							}
						}
					}
				});
			}
		}

		for (Map.Entry<String, Component> entry : componentMap.entrySet()) {
			// A failure on one component is logged and the remaining components are still
			// processed.
			try {
				Component componentObj = entry.getValue();
				if (componentObj == null) {
					continue;
				}
				if (componentObj instanceof EditableComponent) {
					RelateField relateField = null;
					// relateField is preferred over ffRelateField, so a layout-version config wins
					// when both are set.
					if (((EditableComponent) componentObj).getRelateField() != null) {
						relateField = ((EditableComponent) componentObj).getRelateField();
					} else if (((EditableComponent) componentObj).getFfRelateField() != null) {
						relateField = ((EditableComponent) componentObj).getFfRelateField();
					}
					if (relateField == null) {
						continue;
					}
					// This sets the id on the component's own RelateField object, not on a copy.
					relateField.setId(((EditableComponent) componentObj).getFieldId());
					relateList.add(relateField);
				} else if (componentObj instanceof ComplexComponent) {
					RelateField relateField = null;
					if (((ComplexComponent) componentObj).getRelateField() != null) {
						relateField = ((ComplexComponent) componentObj).getRelateField();
					} else if (((ComplexComponent) componentObj).getFfRelateField() != null) {
						relateField = ((ComplexComponent) componentObj).getFfRelateField();
					}
					if (relateField == null) {
						continue;
					}
					relateField.setId(((ComplexComponent) componentObj).getFieldId());
					relateList.add(relateField);
				} else if (componentObj instanceof DataTable) {
					RelateDataTable relateTable = null;
					if (((DataTable) componentObj).getRelateDataTable() != null) {
						relateTable = ((DataTable) componentObj).getRelateDataTable();
					} else if (((DataTable) componentObj).getFfRelateDataTable() != null) {
						relateTable = ((DataTable) componentObj).getFfRelateDataTable();
					}
					if (relateTable == null) {
						continue;
					}
					relateTable.setId(((DataTable) componentObj).getSubFormId());
					relateTableList.add(relateTable);
				}
			} catch (Exception e) {
				logger.error("convert relatefield fail error", e);
			}
		}
		Map<String, List<RelateField>> relateMap = new HashMap<>();
		if (!relateList.isEmpty()) {
			for (RelateField relate : relateList) {
				if (relate.getIsMultiple()) {
					multipleMap.put(relate.getFieldId(), relate.getIsMultiple());
				}
				if (relateMap.containsKey(relate.getFieldId())) {
					relateMap.get(relate.getFieldId()).add(relate);
				} else {
					List<RelateField> relates = new ArrayList<>();
					relates.add(relate);
					relateMap.put(relate.getFieldId(), relates);
				}
			}
		}

		Map<String, List<RelateDataTable>> relateTableMap = new HashMap<>();
		Set<String> relateSubFormIds = new HashSet<>();
		if (!relateTableList.isEmpty()) {
			for (RelateDataTable relate : relateTableList) {
				if (relate.getIsMultiple() != null && relate.getIsMultiple()) {
					multipleMap.put(relate.getRelateId(), relate.getIsMultiple());
				}
				if (relate.getId() != null) {
					relateSubFormIds.add(relate.getId());
				}
				if (relateTableMap.containsKey(relate.getRelateId() + "")) {
					relateTableMap.get(relate.getRelateId() + "").add(relate);
				} else {
					List<RelateDataTable> relates = new ArrayList<>();
					relates.add(relate);
					relateTableMap.put(relate.getRelateId() + "", relates);
				}
			}
		}
		HandlerObject<List<FormDataDetail>, Map<String, List<FormDataDetail>>> handlerDetail = detailList -> filterDataDetailsByRelate(relateSubFormIds,
				relateMap, relateTableMap, detailList);
		List<FormDataDetail> dataDetails = formData.getDataDetails();
		Map<String, List<FormDataDetail>> dataDetailMap = handlerDetail.handler(dataDetails);

		// The insertion order here sets the processing order: plain relate fields in component
		// order first, then data tables.
		Map<String, List<FormDataDetail>> dataDetailOrderMap = new LinkedHashMap<>(16);
		for (RelateField relateField : relateList) {
			if (dataDetailMap.containsKey(relateField.getFieldId())) {
				dataDetailOrderMap.put(relateField.getFieldId(), dataDetailMap.get(relateField.getFieldId()));
			}
		}
		if (CollectionUtils.isNotEmpty(relateTableList)) {
			for (RelateDataTable relateDataTable : relateTableList) {
				if (dataDetailMap.containsKey(relateDataTable.getRelateId())) {
					dataDetailOrderMap.put(relateDataTable.getRelateId(), dataDetailMap.get(relateDataTable.getRelateId()));
				}
			}
		}

		for (Map.Entry<String, List<FormDataDetail>> entry : dataDetailOrderMap.entrySet()) {
			if (CollectionUtils.isNotEmpty(dataDetails)) {
				// dataDetails grows as earlier fields add their generated details, so the grouping
				// is recomputed for every key. A later field can then use rows produced by an
				// earlier one.
				Map<String, List<FormDataDetail>> newDataDetailMap = handlerDetail.handler(dataDetails);
				if (newDataDetailMap.containsKey(entry.getKey())) {
					entry.setValue(newDataDetailMap.get(entry.getKey()));
				}
			}
			List<FormDataDetail> details = entry.getValue();
			Map<String, LinkedHashMap<String, RelateObject>> fieldRelateObjectMap = getStringRelateObjectLinkedHashMap(formData, componentMap, employee,
					multipleMap, relateMap, relateTableMap, details, isNew);

			for (FormDataDetail detail : details) {
				if (detail == null || CollectionUtils.isEmpty(detail.getDataOptions())) {
					continue;
				}
				try {
					FormField formField = detail.getFormField();
					String fieldId = formField.getId() + "";
					LinkedHashMap<String, RelateObject> relateObjectMap = fieldRelateObjectMap.get(fieldId);
					if (relateObjectMap == null) {
						continue;
					}
					List<RelateField> relateFields = relateMap.get(fieldId);
					List<RelateDataTable> relateDataTables = relateTableMap.get(fieldId);
					List<FormDataOption> dataOptions = detail.getDataOptions();
					// 获取关联字段的值
					FormDataOption option = dataOptions.get(dataOptions.size() - 1);
					String objectId = option.getOptionId();
					// RelateBrowser option ids are used as they are. Other components store a
					// compound id that is reduced by parseStringBySplitLast.
					if (!ComponentType.RelateBrowser.name().equalsIgnoreCase(formField.getComponentKey())) {
						objectId = FreeFormUtil.parseStringBySplitLast(option.getOptionId());
					}
					Set<String> objectIds = new HashSet<>();
					// multipleMap only ever holds true values, so a missing key means single
					// selection.
					if (multipleMap.containsKey(fieldId) && multipleMap.get(fieldId)) {
						for (FormDataOption dataOption : dataOptions) {
							String optionId = dataOption.getOptionId();
							if (!ComponentType.RelateBrowser.name().equalsIgnoreCase(formField.getComponentKey())) {
								optionId = FreeFormUtil.parseStringBySplitLast(optionId);
							}
							objectIds.add(optionId);
						}
					} else {
						objectIds.add(objectId);
					}
					if (objectIds.isEmpty()) {
						continue;
					}
					LinkedHashMap<String, RelateObject> detailRelateObjectMap = new LinkedHashMap<>();
					for (String id : objectIds) {
						// Ids with no loaded related object map to null here.
						detailRelateObjectMap.put(id, relateObjectMap.get(id));
					}
					RelateObject relateObject = relateObjectMap.get(objectId);
					if (relateMap.containsKey(fieldId)) {
						List<FormDataDetail> newDetails = buildDataDetails(relateObject, detailRelateObjectMap, relateFields, componentMap, detail,
								dataDetails);
						if (CollectionUtils.isNotEmpty(newDetails) && !relateList.isEmpty()) {
							newDetails.forEach(m -> {
								if (m != null) {
									m.setRowId(null); // 关联字段属性明细设置rowId为null
								}
							});
						}
						dataDetails.addAll(newDetails);
					}
					if (relateTableMap.containsKey(fieldId)) {
						List<FormDataDetail> newDetails = buildTableDataDetails(relateObject, detailRelateObjectMap, relateDataTables, componentMap,
								dataDetails);
						if (CollectionUtils.isNotEmpty(newDetails)) {
							newDetails.forEach(m -> {
								if (m != null) {
									m.setRowId(null); // 关联字段属性明细设置rowId为null
								}
							});
						}
						dataDetails.addAll(newDetails);

						// For each related table with a sub-form id, a delete entry for that whole
						// sub-form is appended. The rows built above then replace the saved ones
						// rather than adding to them.
						List<FormDataDelDto> formDataDelDtoList = new ArrayList<>();
						for (RelateDataTable relateDataTable : relateDataTables) {
							if (relateDataTable.getId() != null) {
								FormDataDelDto formDataDelDto = new FormDataDelDto();
								// A non-numeric sub-form id throws NumberFormatException. The
								// catch below logs it and skips the rest of this detail, but
								// details already appended remain.
								formDataDelDto.setSubFormId(Long.parseLong(relateDataTable.getId()));
								formDataDelDtoList.add(formDataDelDto);
							}
						}
						// Existing delete rows are kept and the new entries appended. A missing
						// list is created.
						List<FormDataDelDto> dataDelRows = formData.getDataDelRows();
						if (CollectionUtils.isEmpty(dataDelRows)) {
							dataDelRows = new ArrayList<>();
						}
						dataDelRows.addAll(formDataDelDtoList);
						formData.setDataDelRows(dataDelRows);
					}
				} catch (Exception e) {
					logger.error("error", e);
				}
			}
		}
		// 去重，保留每个明细最后一次出现的位置
		Collections.reverse(dataDetails);
		// Reversing, deduplicating through an insertion-ordered set, then reversing back keeps the
		// last copy of each duplicate and the original order of the survivors. For example, [A, B,
		// A] becomes [A, B, A], then {A, B}, then [B, A].
		LinkedHashSet<FormDataDetail> link = new LinkedHashSet<>(dataDetails);
		dataDetails.clear();
		dataDetails.addAll(link);
		Collections.reverse(dataDetails);
		return formData;
	}

	private List<FormDataDetail> buildTableDataDetails(RelateObject relateObject, LinkedHashMap<String, RelateObject> relateObjectMap,
			List<RelateDataTable> relateTableList, Map<String, Component> componentMap, List<FormDataDetail> dataDetails) {
		List<FormDataDetail> newDetails = new ArrayList<>();
		Map<String, Map<String, List<FormDataDetail>>> detailMapMultiples = new HashMap<>();
		for (RelateDataTable relateTable : relateTableList) {
			String subFormId = relateTable.getSubFormId();
			Boolean isMultiple = relateTable.getIsMultiple();
			Map<String, List<FormDataDetail>> detailMap;
			// In multiple mode, the detail map is built from all selected objects and cached per
			// sub-form id. An empty cached map is built again.
			if (Boolean.TRUE.equals(isMultiple)) {
				if (subFormId != null && detailMapMultiples.get(subFormId) != null && !detailMapMultiples.get(subFormId).isEmpty()) {
					detailMap = detailMapMultiples.get(subFormId);
				} else {
					detailMap = bulidMultipleDetailsMap(relateObjectMap, subFormId);
					detailMapMultiples.put(subFormId, detailMap);
				}
			} else {
				detailMap = buildDetailsMap(relateObject.getDataDetails());
			}
			// This has a side effect: existing details of the target sub-form are removed from the
			// caller's list before the new rows are built.
			Iterator<FormDataDetail> it = dataDetails.iterator();
			while (it.hasNext()) {
				FormDataDetail formDataDetail = it.next();
				if (formDataDetail != null && (formDataDetail.getSubForm() != null) && (formDataDetail.getSubForm().getId() + "").equals(relateTable.getId())) {
					it.remove();
				}
			}
			List<RelateDetail> relateDetails = null;
			if (relateTable.getRelateDetails() != null && !relateTable.getRelateDetails().isEmpty()) {
				relateDetails = relateTable.getRelateDetails();
			} else if (relateTable.getRelateTypeForms() != null && !relateTable.getRelateTypeForms().isEmpty() && relateObject.getTypeFormId() != null) {
				for (RelateTypeForm relateTypeForm : relateTable.getRelateTypeForms()) {
					if (relateTypeForm.getFormId().equals(relateObject.getTypeFormId() + "")) {
						relateDetails = relateTypeForm.getRelateDetails();
					}
				}
			}
			if (relateDetails != null) {
				for (RelateDetail relate : relateDetails) {
					// Targets not present in componentMap are skipped.
					EditableComponent component = (EditableComponent) componentMap.get(relate.getTargetId() + "");
					if (component == null) {
						continue;
					}
					List<FormDataDetail> sources = detailMap.get(relate.getSourceId() + "");
					if (ObjectUtil.isNotEmpty(sources)) {
						for (FormDataDetail source : sources) {
							// Each source is cloned so the related object's own detail is never
							// changed.
							FormDataDetail target = source.clone();
							target.setFormField(new FormField(Long.parseLong(relate.getTargetId())));
							target.getFormField().setComponentKey(component.getComponentKey() != null ? component.getComponentKey().name() : null);
							target.setSubForm(new SubForm(Long.parseLong(relateTable.getId())));
							if (StringUtils.isNotEmpty(target.getContent())) {
								target.setContent(component.formatValue(target.getContent()));
							}
							if (OPTION_COMPONENTS.contains(component.getComponentKey()) && source.getDataOptions() != null) {
								String parent = null;
								if (component instanceof Select) {
									Select select = (Select) component;
									// A cascading Select takes its parent value from a target
									// already built in this call with the same dataIndex. The
									// parent's mapping must therefore come earlier in
									// relateDetails.
									if (select.getParent() != null) {
										for (FormDataDetail detail : newDetails) {
											if ((detail.getFormField().getId() + "").equals(select.getParent()) && detail.getDataIndex().longValue() == target
													.getDataIndex().longValue()) {
												parent = detail.getDataOptions().get(0).getContent();
											}
										}
									}
								}
								List<Option> options = (List<Option>) ComponentConfig.invokeMethod(component, "getOptions");
								List<FormDataOption> targetOpts = formDataOptionService.bulidFormDataOptions(source.getDataOptions(), options, parent,
										component.getTemplateId());
								// An option component whose source options map to nothing is
								// dropped. It does not fall through to the text handling.
								if (CollectionUtils.isNotEmpty(targetOpts)) {
									target.setDataOptions(targetOpts);
									newDetails.add(target);
								}
								continue;
							}

							// The text and text-area helpers add their results to newDetails
							// themselves, so the loop continues without adding target.
							if (ComponentType.Text.equals(component.getComponentKey())) {
								transformationText(component, target, newDetails);
								continue;
							}

							if (ComponentConfig.isTextAreaComponent(component.getComponentKey().name())) {
								transformationTextArea(component, target, newDetails);
								continue;
							}
							newDetails.add(target);
						}
					}
				}
			}
		}
		return newDetails;
	}
}

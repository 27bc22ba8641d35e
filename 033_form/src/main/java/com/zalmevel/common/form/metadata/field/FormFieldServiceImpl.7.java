package com.zalmevel.common.form.metadata.field;
import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Lists;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.dto.field.SelectFieldDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionDao;
import com.zalmevel.common.form.metadata.panel.PanelField;
import com.zalmevel.common.form.metadata.panel.PanelFieldService;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.redis.RedisCacheable;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("formFieldService")
@AopClass
public class FormFieldServiceImpl extends FormFieldBaseServiceImpl implements FormFieldService {

	protected static final Logger logger = LoggerFactory.getLogger(FormFieldServiceImpl.class);

	@Autowired
	private FormFieldDao formFieldDao;
	@Autowired
	private ComplexFieldService complexFieldService;
	@Autowired
	private PanelFieldService panelFieldService;
	@Autowired
	private FieldOptionDao fieldOptionDao;
	@Autowired
	private FormDataDetailService formDataDetailService;
	
	@Resource
	private FormOptionDataService formOptionDataService;

	@Override
	public Page<FormField> pageFormFieldAdvanceByEntity(FormFieldSearchEntity entity, Page<FormField> page,
			SimpleEmployee operator) {
		// The page is filled in place and returned as given.
		formFieldDao.pageBySearchEntityAdvance(entity, page);
		return page;
	}

	@Override
	@Transactional
	public List<FormField> deleteFieldList(Long formId, Long formDataId, String dataKey, SimpleEmployee operator) {

		List<FormField> formFields = formFieldDao.listFieldByDataKey(formId, null, dataKey, operator);

		List<ComplexField> complexFields = complexFieldService.getByFormId(formId, null);

		List<PanelField> panelFields = panelFieldService.queryListByFormId(formId, null, operator);

		restFormFieldList(formFields, complexFields, panelFields);
		if (!CollectionUtils.isEmpty(formFields)) {
			// 删除已存在的值
			// 需要根据关联字段查询 已有字段 的数据才行
			List<Long> fieldIds = FormUtils.listObjToList(formFields, Long.class, FormField::getId);
			// Only detail values of this form data for the matched fields are removed. This runs
			// in the same transaction as the reads above.
			formDataDetailService.deleteDataDetail(formDataId, null, null, fieldIds, operator);
		}
		return formFields;
	}

	@Override
	public List<FormField> listFormFieldByCondition(FormFieldSearchEntity entity, SimpleEmployee simpleEmployee) {
		Boolean queryColumnName = entity.getQueryColumnName();
		List<Long> fieldIdList = entity.getFieldIdList();
		List<FormField> formFields = new ArrayList<>();
		if (Boolean.TRUE.equals(queryColumnName)) {
			// Ids are queried in chunks of 1000, so 2500 ids take three calls (1000, 1000, 500).
			// The copy's id list is replaced on each pass, and the caller's entity is left as it
			// was.
			if (CollectionUtils.isNotEmpty(fieldIdList) && fieldIdList.size() > 1000) {
				List<List<Long>> lists = Lists.partition(fieldIdList, 1000);
				FormFieldSearchEntity entity1 = new FormFieldSearchEntity();
				BeanUtils.copyProperties(entity, entity1);
				for (List<Long> list : lists) {
					entity1.setFieldIdList(list);
					formFields.addAll(formFieldDao.listFormFieldByColumnNameCondition(entity1, simpleEmployee));
				}
			} else {
				formFields.addAll(formFieldDao.listFormFieldByColumnNameCondition(entity, simpleEmployee));
			}
		} else {
			if (CollectionUtils.isNotEmpty(fieldIdList) && fieldIdList.size() > 1000) {
				List<List<Long>> lists = Lists.partition(fieldIdList, 1000);
				FormFieldSearchEntity entity1 = new FormFieldSearchEntity();
				BeanUtils.copyProperties(entity, entity1);
				for (List<Long> list : lists) {
					entity1.setFieldIdList(list);
					formFields.addAll(formFieldDao.listFormFieldByCondition(entity1, simpleEmployee));
				}
			} else {
				formFields.addAll(formFieldDao.listFormFieldByCondition(entity, simpleEmployee));
			}
		}
		// 国际化处理
		if (entity.getNeedI18N()!=null && entity.getNeedI18N()){
			// simpleEmployee must be non-null here. It is also used without a check by the queries
			// above.
			int lanId = I18nLanguageUtil.getLangId(simpleEmployee.getEmployeeId());
			Map<Long, com.alibaba.fastjson.JSONObject> maps = new HashMap<>();
			List<Long> labelIds = new ArrayList<>();
			for (FormField field : formFields) {
				if(com.zalmevel.common.form.util.StringUtils.isNotBlank(field.getOtherProperties())&& field.getOtherProperties().contains("labelObj")) {
					com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(field.getOtherProperties());
					Map<String, Object> labelObj = jsonObject.getJSONObject("labelObj");
					// Every labelObj value must parse as a long; otherwise parsing throws.
					labelObj.forEach((k, v)->labelIds.add(Long.valueOf(Long.parseLong(v.toString()))));
					maps.put(field.getId(), jsonObject);
				}
			}
			Map<String,String> datas = SystemEnv.getHtmlLabelNames(labelIds,lanId,simpleEmployee.getTenantKey());
			// If no labels resolve, otherProperties stay as they were.
			if (datas!=null&&datas.size()>0) {
				maps.forEach((fieldId, jsonObject)-> {
					Map<String, Object> labelObj = jsonObject.getJSONObject("labelObj");
					labelObj.forEach((k,v) ->{
						// A label id with no translation keeps the current value of that key.
						String newVal = datas.getOrDefault(v.toString(),jsonObject.getString(k));
						jsonObject.put(k, newVal);
					});
					for (FormField field : formFields) {
						if(field.getId().equals(fieldId)) {
							field.setOtherProperties(jsonObject.toJSONString());
							break;
						}
					}
				});
			}
		}
		return formFields;
	}

	@Override
	@RedisCacheable(attrName = "entity.formId", returnType = "List<SelectFieldDto>")
	public List<SelectFieldDto> listAllArchiveFields(FormFieldSearchEntity entity, Boolean onlySelect,
			SimpleEmployee operator) {
		if (entity == null || entity.getFormId() == null) {
			return new ArrayList<>();
		}

		// This sets the flag on the caller's entity.
		entity.setHasTemplate(true);

		return formFieldDao.listAllArchiveFields(entity, onlySelect, operator);
	}

    @Override
	public List<FormTableField> appendPanelFieldJsonObj(List<PanelField> allFieldList, Long formId) {
		List<FormTableField> tableFieldList = new ArrayList<>();
		for (PanelField panelField : allFieldList) {
			FormTableField tableField = new FormTableField();
			FormField formField = new FormField();
			String otherProperties = panelField.getOtherProperties();
			// 附属表 没有值，给他一个默认值
			if (ComponentType.SubTableControl.name().equalsIgnoreCase(panelField.getComponentKey())
					&& com.zalmevel.common.form.util.StringUtils.isBlank(otherProperties)) {
				// An empty object makes sure a sub-table without properties still gets a table
				// field instead of being skipped below.
				otherProperties = "{}";
			}
			if (com.zalmevel.common.form.util.StringUtils.isBlank(otherProperties)) {
				continue;
			}
			com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(otherProperties);
			jsonObject.put("title", panelField.getTitle());
			jsonObject.put("showOrder", panelField.getShowOrder());
			jsonObject.put("formId", formId.toString());
			jsonObject.put("fieldId", panelField.getId().toString());
			jsonObject.put("componentKey", panelField.getComponentKey());
			// "-1" stands for no group. Ids are written as strings.
			jsonObject.put("groupId", panelField.getGroup() != null ? panelField.getGroup().getId().toString() : "-1");
			if (Boolean.TRUE.equals(panelField.getSystemField())) {
				jsonObject.put("systemField", true);
			}
			jsonObject.put("dataKey", panelField.getDataKey());
			if (ComponentType.DividingLine.name().equalsIgnoreCase(panelField.getComponentKey())
					|| ComponentType.Paragraph.name().equalsIgnoreCase(panelField.getComponentKey())
					|| ComponentType.SliderComponent.name().equalsIgnoreCase(panelField.getComponentKey())
					|| ComponentType.MobileInteraction.name().equalsIgnoreCase(panelField.getComponentKey())
					|| ComponentType.SubLayout.name().equalsIgnoreCase(panelField.getComponentKey())) {
				// An existing formTableId is kept; otherwise "-1" is used for these layout
				// components.
				jsonObject.put("formTableId", jsonObject.getOrDefault("formTableId", "-1"));
			}
			formField.setId(panelField.getId());
			formField.setComponentKey(panelField.getComponentKey());
			Form form = new Form();
			form.setId(formId);
			formField.setForm(form);
			formField.setShowOrder(panelField.getShowOrder());
			formField.setTitle(panelField.getTitle());
			formField.setDataKey(panelField.getDataKey());
			formField.setOtherProperties(jsonObject.toJSONString());
			formField.setDelete(panelField.isDelete());
			formField.setDeleteType(panelField.getDeleteType());
			tableField.setFormField(formField);
			tableField.setSystemField(panelField.getSystemField());
			tableFieldList.add(tableField);
		}
		return tableFieldList;
	}

	@Override
	public List<FormField> listFormFieldAdvanceByEntity(FormFieldSearchEntity entity, SimpleEmployee employee) {
		return listPartitionsEmptyExecByObj(FormFieldSearchEntity.class, "fieldIdList", entity,
				fieldEntity -> _lambda$listFormFieldAdvanceByEntity$38(employee, (FormFieldSearchEntity) fieldEntity));
	}

	/**
	 * Adds option templates, child options and merged complex controls to allFieldList in place.
	 * The complex sub-fields are replaced by one entry per complex control.
	 */
	private void appendJsonObj(List<FormTableField> allFieldList, Long formId, boolean needArchive,
			boolean copyField, Boolean needParentRel, SimpleEmployee operator, Map<String, Object> params) {

		// 处理控件的选项模板
		Set<Long> templateList = new HashSet<>();
		List<Long> fieldParentId = new ArrayList<>();
		allFieldList.forEach(tableField->{
			if (tableField.getFormField() != null && tableField.getFormField().getDataTemplateId() != null){
				templateList.add(tableField.getFormField().getDataTemplateId());
			}

			// 根据父子关系获取 数据源
			if (ComponentType.Select.name().equalsIgnoreCase(tableField.getFormField().getComponentKey())
					|| ComponentType.RadioBox.name().equalsIgnoreCase(tableField.getFormField().getComponentKey())
					|| ComponentType.CheckBox.name().equalsIgnoreCase(tableField.getFormField().getComponentKey())
					||ComponentType.SelectMultiple.name().equalsIgnoreCase(tableField.getFormField().getComponentKey()) ) {
				fieldParentId.add(tableField.getFormField().getId());
			}
		});

		List<FormdataTemplate> formdataTemplates = null;
		if (!templateList.isEmpty()){
			try {
				formdataTemplates = formOptionDataService.listDataSourceByIds(new ArrayList<>(templateList),operator);
			}catch (Throwable throwable){
				logger.error(" 调用选项模板接口异常{} ",throwable.getMessage(),throwable);
				formdataTemplates = new ArrayList<>();
			}
		}

		List<FormField> formFields = null;
		if (!fieldParentId.isEmpty()){

			// Only the key's presence matters. With it, child fields are queried by parent id;
			// without it, children are taken from allFieldList alone.
			if (params != null && params.containsKey("pointFieldIds")) {
				formFields = listPartitions(fieldParentId, fieldIds -> _lambda$appendJsonObj$40(operator, (List) fieldIds));
			} else {
				formFields = new ArrayList<>();
				for(FormTableField formTableField: allFieldList) {
					FormField formField = formTableField.getFormField();
					Long parentId = formField.getParentId();
					if (parentId!= null && fieldParentId.contains(parentId)) {
						formFields.add(formField);
					}
				}
			}
		}
		listNormalComponents(allFieldList, formId, needArchive, copyField, needParentRel, formdataTemplates,formFields, operator, params);

		// 判断是否合并复合控件
        if (params != null && params.containsKey("needMergeComplexField")) {
            boolean needMergeComplexField = (boolean) params.get("needMergeComplexField");
            if (!needMergeComplexField) {
                return;
            }
        }
		// 处理复合控件
		Iterator<FormTableField> iterator = allFieldList.iterator();
		Set<Long> complexIds = new HashSet<>();
		List<FormTableField> complexFieldList = new ArrayList<>();
		// 记录相同complexid对应的主控件是谁
		Map<Long, FormTableField> formTableFieldMap = new HashMap<>();
		while (iterator.hasNext()) {
			FormTableField next = iterator.next();
			ComplexField complexField = next.getFormField().getComplexField();
			if (complexField != null && complexField.getId() != null) {
				complexIds.add(complexField.getId());
				complexFieldList.add(next);
				// Later members overwrite earlier ones, so the map keeps the last sub-field seen
				// for each complex id.
				formTableFieldMap.put(complexField.getId(), next);
				// Complex sub-fields are removed here. Only the merged entries added at line 324
				// come back. Sub-fields of any other complex type are not re-added to
				// allFieldList.
				iterator.remove();
			}
		}
		if (!CollectionUtils.isEmpty(complexIds)) {
			// 查询出所有复合子控件
			List<FormTableField> complexDataKeyList = listPartitionsEmptyExec(new ArrayList<>(complexIds),
					idList -> _lambda$appendJsonObj$41(formId, operator, (ArrayList) idList));
			Iterator<FormTableField> iterator1 = complexFieldList.iterator();

			Map<Long, com.alibaba.fastjson.JSONObject> fieldRelatePropertiesMap =
					params != null && params.containsKey("fieldRelatePropertiesMap") ? (Map)params.get("fieldRelatePropertiesMap") : new HashMap<>();
			// 标记 切记不可删除
			Map<Long,Integer> matrixComplex = new HashMap<>();
			while (iterator1.hasNext()) {
				FormTableField next = iterator1.next();
				FormField formField = next.getFormField();
				ComplexField complexField = formField.getComplexField();
				if (ComponentType.ComboSelect.name().equalsIgnoreCase(complexField.getComponentKey())) {
					//组合下拉框，特殊处理
					listComboSelectComponents(complexDataKeyList, formField, complexField, formId, next, needArchive, copyField, formdataTemplates, formTableFieldMap, fieldRelatePropertiesMap);
				} else if (ComponentType.DateInterval.name().equalsIgnoreCase(complexField.getComponentKey())) {
					//日期区间，特殊处理
					listDateIntervalComponents(complexDataKeyList, formField, complexField, formId, next, copyField, formTableFieldMap, fieldRelatePropertiesMap);
				}else if (ComponentType.MatrixComponent.name().equalsIgnoreCase(complexField.getComponentKey())) {
					//矩阵则特殊处理
					listMatrixComponents(complexDataKeyList, formField, complexField, formId, next, matrixComplex, needArchive, copyField, formTableFieldMap, fieldRelatePropertiesMap);
				}
				iterator1.remove();
			}
			allFieldList.addAll(complexDataKeyList);
		}
	}

	/**
	 * Folds one matrix sub-field into its matrix entry in complexDataKeyList, the one whose id
	 * equals the complex id. It stops after the first match.
	 */
	private void listMatrixComponents(List<FormTableField> complexDataKeyList, FormField formField, ComplexField complexField, Long formId, FormTableField next, Map<Long, Integer> matrixComplex, boolean needArchive, boolean copyField, Map<Long, FormTableField> formTableFieldMap, Map<Long, com.alibaba.fastjson.JSONObject> fieldRelateMap) {
		for (FormTableField field : complexDataKeyList) {
			if (field.getFormField().getId().equals(complexField.getId()) && com.zalmevel.common.form.util.StringUtils.isNotBlank(field.getFormField().getOtherProperties())) {
				com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(field.getFormField().getOtherProperties());
				Long fieldId = field.getFormField().getId();
				// When copying, ids are blanked so the copy is not tied to the source field or
				// form.
				if (copyField) {
					jsonObject.put("fieldId", "");
					jsonObject.put("formId", "");
				} else {
					jsonObject.put("fieldId", fieldId.toString());
					jsonObject.put("formId", formId.toString());
				}
				jsonObject.put("title", field.getFormField().getTitle());
				jsonObject.put("showOrder", field.getFormField().getShowOrder());
				jsonObject.put("componentKey", field.getFormField().getComponentKey());
				jsonObject.put("type", field.getFormField().getType() == null ? ComponentConfig.getComponentType(field.getFormField().getComponentKey()) : field.getFormField().getType());
				jsonObject.put("describe", field.getFormField().getDescribe());
				// Related properties are applied after the defaults above, so they override title,
				// order and the other keys.
				if (fieldRelateMap.containsKey(fieldId)){
					jsonObject.putAll(fieldRelateMap.get(fieldId));
				}
				supplementFormTableId(field, jsonObject, complexField.getId(), formTableFieldMap);
				// 去掉最后一个下划线之后的后缀
				if (!jsonObject.containsKey("columnName") && next.getColumnName() != null) {
					String columnName = next.getColumnName();
					int i = columnName.lastIndexOf("_");
					if (i > 0) {
						jsonObject.put("columnName", columnName.substring(0, i));
					} else {
						jsonObject.put("columnName", columnName);
					}
				}
				if (!jsonObject.containsKey("dataKey") && formField.getDataKey() != null) {
					String dataKey = formField.getDataKey();
					int i = dataKey.lastIndexOf("_");
					if (i > 0) {
						jsonObject.put("dataKey", dataKey.substring(0, i));
					} else {
						jsonObject.put("dataKey", dataKey);
					}
				}
				if (formField.getGroup() != null) {
					jsonObject.put("groupId", formField.getGroup().getId().toString());
				}
				if (copyField) {
					jsonObject.put("groupId", "");
				}
				// maxLen is set only for a positive length.
				if (field.getTypeLen() > 0) {
					jsonObject.put("maxLen", field.getTypeLen());
				}
				JSONArray checkBoxs = new JSONArray();
				JSONArray checkBoxIds = new JSONArray();
				JSONArray options = new JSONArray();

				if (jsonObject.containsKey("checkBoxs")) {
					checkBoxs = jsonObject.getJSONArray("checkBoxs");
				}
				if (jsonObject.containsKey("checkBoxIds")) {
					checkBoxIds = jsonObject.getJSONArray("checkBoxIds");
				}
				if (jsonObject.containsKey("options")) {
					options = jsonObject.getJSONArray("options");
				}
				// These are the sub-field's own properties. Its options are emptied because the
				// matrix keeps one shared option list.
				com.alibaba.fastjson.JSONObject jsObj = com.alibaba.fastjson.JSONObject.parseObject(formField.getOtherProperties());
				// Options are loaded and appended only for the first sub-field of each matrix.
				// Later sub-fields reuse the options already stored on the entry.
				if (matrixComplex.get(complexField.getId())==null) {
					List<FieldOption> currentOptions = fieldOptionDao.getByFieldIdAndIsDelete(field.getFormField().getId(), 0);
					for (FieldOption currentOption : currentOptions) {
						if (copyField) {
							currentOption.setId(null);
						}
						options.add(PhysicalTableDataUtils.optionToJson(currentOption, needArchive, copyField));
					}

				}
				jsObj.put("options", new JSONArray());
				if (!copyField) {
					jsObj.put("complexId", complexField.getId().toString());
				} else {
					jsObj.put("complexId", "");
				}
				checkBoxs.add(jsObj);
				if (field.getId() == null && next.getId() != null) {
					field.setId(next.getId());
				}
				jsonObject.put("checkBoxs", checkBoxs);
				// checkBoxIds keeps arrival order. Only checkBoxs is re-sorted below.
				checkBoxIds.add(formField.getId().toString());
				jsonObject.put("checkBoxIds", checkBoxIds);
				checkBoxs.sort((o1,o2)->{
					com.alibaba.fastjson.JSONObject json1 = (com.alibaba.fastjson.JSONObject) o1;
					com.alibaba.fastjson.JSONObject json2 = (com.alibaba.fastjson.JSONObject) o2;

					// 比较showOrder
					if (json1.containsKey("showOrder") && json2.containsKey("showOrder")) {
						Double showOrder1 = json1.getDouble("showOrder");
						Double showOrder2 = json2.getDouble("showOrder");

						// 处理showOrder为null的情况
						if (showOrder1 == null || showOrder2 == null) {
							return 0;
						}

						// Ascending showOrder: 1.5 against 2 gives -1. Entries with a missing or
						// null showOrder compare as equal.
						return showOrder1 - showOrder2 > 0 ? 1 : (showOrder1 - showOrder2 == 0 ? 0 : -1);
					}

					return 0;
				});
				jsonObject.put("options", options);
				if (formField.getSubForm() != null) {
					field.getFormField().setSubForm(formField.getSubForm());
				}
				// Writing columnName and dataKey back is what makes later sub-fields of the same
				// matrix skip the suffix trimming above.
				field.setColumnName(jsonObject.getString("columnName"));
				field.getFormField().setColumnName(jsonObject.getString("columnName"));
				field.getFormField().setDataKey(jsonObject.getString("dataKey"));
				field.getFormField().setOtherProperties(jsonObject.toJSONString());
				matrixComplex.put(complexField.getId(),1);
				break;
			}
		}
	}

}

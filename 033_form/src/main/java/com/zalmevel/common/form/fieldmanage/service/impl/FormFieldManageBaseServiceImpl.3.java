package com.zalmevel.common.form.fieldmanage.service.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.data.OrderDataDto;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.enums.field.FormFieldCheckEnum;
import com.zalmevel.common.form.enums.field.FormFieldCheckErrorCodeEnum;
import com.zalmevel.common.form.exception.FormException;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.mappers.FormFieldMapper;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormDao;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.RelateDataTable;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FormFieldCheckParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.util.FormContextUtil;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@AopClass
@Service("formFieldManageBaseService")
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {

	private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

	@Autowired
	protected FormTableDynamicService formTableDynamicService;
	@Autowired
	protected SubFormService subFormService;
	@Autowired
	protected FormService formService;
	@Autowired
	private FormDao formDao;
	@Autowired
	protected FormFieldCheckService formFieldCheckService;
	@Autowired
	protected FormDataRelateConfigService formDataRelateConfigService;


	@Override
	@Transactional
	public SubForm saveSubForm(FormTable formTable, Map<String, Object> customMap, SimpleEmployee employee) {
		// A null or zero id is rejected before the lookup; this id is the parent form's id.
		if (formTable.getId() == null || formTable.getId() == 0) {
			throw new FormFieldException(SystemEnv.getHtmlLabelName(181400L, "表单ID 不能为空"));
		}
		Form form = formDao.getById(formTable.getId(), employee);
		if (form == null) {
			throw new FormFieldException(SystemEnv.getHtmlLabelName(240872L, "主表ID 不能为空"));
		}
		// The form carried by the FormTable holds the sub form's own settings. Its id, when
		// present, becomes the sub form id.
		Form mainForm = formTable.getForm();
		SubForm subForm = new SubForm();
		Form form1 = new Form();
		form1.setId(formTable.getId());
		subForm.setForm(form1);
		subForm.setTitle(mainForm.getName());
		subForm.setDescribe(mainForm.getDescribe());
		subForm.setDataKey(mainForm.getTableName());
		if (StringUtils.isNotBlank(mainForm.getDetailName())) {
			subForm.setSortColumns(mainForm.getDetailName());
		}
		Map<String, Object> fieldPrefixMap = (Map<String, Object>) customMap.get("fieldPrefix");
		Boolean needAddPrefix = (Boolean) customMap.get("needAddPrefix");
		SubFormDto subFormDto = new SubFormDto();
		// Without a keyword the properties are built from the form fields. With one, the keyword
		// must be a complete SubFormDto JSON and is stored unchanged.
		if (mainForm.getKeyword() == null) {
			subFormDto.setFormId(form1.getId());
			subFormDto.setTitle(subForm.getTitle());
			subFormDto.setDescribe(subForm.getDescribe());
			subFormDto.setTableName(formTable.getTableName());
			subFormDto.setDataKey(mainForm.getTableName());
			if (customMap.containsKey("labelObj")) {
				Object labelObj = customMap.get("labelObj");
				Map<String, Object> labelObjMap = (Map<String, Object>) labelObj;
				subFormDto.setLabelObj(labelObjMap);
			}

			subForm.setOtherProperties(subFormDto.toJsonString());
			updateI18nDefaultValue(JSONObject.parseObject(subForm.getOtherProperties()), new FormField(), form1.getId(), employee);
		} else {
			subFormDto = JSONObject.parseObject(mainForm.getKeyword(), SubFormDto.class);
			subForm.setOtherProperties(mainForm.getKeyword());
		}
		// The literal string "null" counts as no order. A blank order becomes 0, and any other
		// value must parse as a double. With no order, the new sub form goes after the current
		// highest: a max of 3.0 gives 4.0, and no existing sub forms give 1.0.
		if (mainForm.getOrder() != null && !"null".equalsIgnoreCase(mainForm.getOrder())) {
			subForm.setShowOrder(Double.parseDouble(StringUtils.isBlank(mainForm.getOrder()) ? "0" : mainForm.getOrder()));
		} else {
			Double order = subFormService.querySubFormMaxOrder(form.getId(), employee);
			if (order == null) {
				order = 0.0;
			}
			subForm.setShowOrder(order + 1.0);
		}
		subFormDto.setShowOrder(subForm.getShowOrder());
		if (StringUtils.isNotEmpty(subForm.getSortColumns())) {
			subFormDto.setOrderConfig(JSONArray.parseArray(subForm.getSortColumns(), OrderDataDto.class));
		}

		// The tenant is taken from the operator when one is set, otherwise from the calling
		// employee.
		if(mainForm.getOperator() != null){
			subForm.setTenantKey(mainForm.getOperator().getTenantKey());
		}else{
			subForm.setTenantKey(employee.getTenantKey());
		}

		if (mainForm.getCustomTargetId() != null) {
			subForm.setDefaultRows(mainForm.getCustomTargetId()); //最小行数
		}

		if (mainForm.getId() != null) {
			subForm.setId(mainForm.getId());
		} else {
			subForm.setId(IdGenerator.generate());
		}

        // The relation config is stored under the sub form id before the name and data-key checks
        // run.
        if (customMap.containsKey("ffRelateDataTable")) {
            RelateDataTable ffRelateDataTable = (RelateDataTable)customMap.get("ffRelateDataTable");
            subFormDto.setFfRelateDataTable(ffRelateDataTable);
            // 关联数据配置
            Map<Long, JSONObject> subFormRelateConfig = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ffRelateDataTable", ffRelateDataTable);
            jsonObject.put("subFormId", subForm.getId());
            subFormRelateConfig.put(subForm.getId(), jsonObject);
            formDataRelateConfigService.batchSaveFieldConfig(form1.getId(), subFormRelateConfig, employee);
        }

        if (customMap.containsKey("enableSubDetail")) {
            // Values go through toString so both typed values and strings are accepted. A
            // non-numeric parentSubFormId makes parseLong throw.
            subFormDto.setEnableSubDetail((Boolean)Boolean.parseBoolean(customMap.get("enableSubDetail").toString()));
        }
        if (customMap.containsKey("parentSubFormId")) {
            subFormDto.setParentSubFormId(Long.parseLong(customMap.get("parentSubFormId").toString()));
        }
        if (customMap.containsKey("parentRelateField")) {
            subFormDto.setParentRelateField(customMap.get("parentRelateField").toString());
        }
        if (customMap.containsKey("subRelateField")) {
            subFormDto.setSubRelateField(customMap.get("subRelateField").toString());
        }

		if (customMap.containsKey("dialogEditConfig")) {
			subFormDto.setDialogEditConfig((Map)customMap.get("dialogEditConfig"));
		}

		// Whether this returns null decides the rest: create or update, whether a prefix may be
		// added, and whether the check and the log get old data.
		SubForm oldSubForm = subFormService.getById(subForm.getId(), employee);
		subFormService.checkSubFormNameRepeat(form.getId(), subForm.getId(), subForm.getTitle(), employee);
		boolean getDefaultDataKey = false;
		// A blank data key falls back to "t" + id and also becomes the table name. The flag allows
		// the length shortening below.
		if (StringUtils.isBlank(subForm.getDataKey())) {
			subForm.setDataKey("t" + subForm.getId());
			formTable.setTableName(subForm.getDataKey());
			subFormDto.setDataKey(subForm.getDataKey());
			subFormDto.setTableName(subForm.getDataKey());
			getDefaultDataKey = true;
		}
		Map<String, Object> customDataMap = new HashMap<>();
		customDataMap.put("customParam", customMap);
		List<FormField> existsList = new ArrayList<>();
		if (oldSubForm != null) {
			FormField field = FormFieldMapper.INSTANCE.subForm2FormField(oldSubForm);
			existsList.add(field);
		}

		FormContextUtil.setFormContentCustomParam(customDataMap, existsList, subForm.getForm().getId());
		//新建明细表时按需添加表名前缀
		if (MapUtils.isEmpty(fieldPrefixMap) && oldSubForm == null && !Boolean.FALSE.equals(needAddPrefix)) {
			fieldPrefixMap = getColumnNamePrefix(subForm.getForm().getId(), null, employee);
			if (MapUtils.isNotEmpty(fieldPrefixMap) && fieldPrefixMap.containsKey("tableNamePrefix")
					&& fieldPrefixMap.get("tableNamePrefix") != null) {
				Map<Long, FormField> oldFieldMap = fieldPrefixMap.containsKey("oldFieldMap") ? (Map) fieldPrefixMap.get("oldFieldMap") : new HashMap<>();
				// No prefix is added when the prefix lookup already lists this form id in
				// oldFieldMap.
				if (!oldFieldMap.containsKey(form.getId())) {
					String prefix = fieldPrefixMap.get("tableNamePrefix").toString();
					String tableName = formTable.getTableName();
					// Only a data key that was defaulted to "t" + id gets shortened, and only when
					// prefix plus name exceeds 30 characters. For example, a 12-character prefix
					// and a 20-character name give 32, so the nanoTime digits are cut from index
					// 32 - 30 - 1 = 1 and prefixed with "t".
					if (getDefaultDataKey && prefix.length() + tableName.length() > 30) {
						tableName = "t" + Long.valueOf(System.nanoTime()).toString()
								.substring(prefix.length() + tableName.length() - 30 - 1);
					}
					formTable.setTableName(prefix + tableName);
					subFormDto.setTableName(formTable.getTableName());
					//额外处理，是否一同处理dataKey
					if (fieldPrefixMap.containsKey("prefixSyn") && "1".equals(fieldPrefixMap.get("prefixSyn").toString())) {
						String dataKey = subFormDto.getDataKey();
						if (getDefaultDataKey && prefix.length() + dataKey.length() > 30) {
							dataKey = "t" + Long.valueOf(System.nanoTime()).toString()
									.substring(prefix.length() + dataKey.length() - 30 - 1);
						}
						subFormDto.setDataKey(prefix + dataKey);
						subForm.setDataKey(subFormDto.getDataKey());
					}
				}
			}
		}

		subFormDto.setComponentKey(ComponentType.DataTable);
		//表字段名和tablename保持一致即可
		subFormDto.setColumnName(subFormDto.getTableName());
		FormField formField = new FormField();
		formField.setId(subForm.getId());
		formField.setTitle(subForm.getTitle());
		formField.setComponentKey(ComponentType.DataTable.name());
		formField.setForm(new Form(form1.getId()));
		formField.setShowOrder(subForm.getShowOrder());
		FormTableField formTableField = new FormTableField();
		formTableField.setColumnName(subFormDto.getTableName());
		formField.setDataKey(subFormDto.getDataKey());
		//清空子表Id
		subFormDto.setSubFormId(null);
		formField.setOtherProperties(subFormDto.toJsonString());
		formTableField.setFormField(formField);
		FormFieldCheckParam formFieldCheckParam = new FormFieldCheckParam();
		formFieldCheckParam.setNewDataList(FormUtils.newArrayList(formTableField));
		formFieldCheckParam.setFormId(subFormDto.getFormId());
		formFieldCheckParam.setNeedCheckTableIndex(false);
		if (oldSubForm != null) {
			FormField formField1 = FormFieldMapper.INSTANCE.subForm2FormField(oldSubForm);
			FormTableField formTableField1 = new FormTableField();
			formField1.setComponentKey(ComponentType.DataTable.name());
			formTableField1.setFormField(formField1);
			formFieldCheckParam.setOldDataList(FormUtils.newArrayList(formTableField1));
		}
		// Data-key length is exempt here and in checkDataKey ("ignoreMaxLen"), so a prefixed name
		// past the usual limit is not rejected.
		formFieldCheckParam.setNeedIgnoreDataKeyMaxLenCheck(true);
		formFieldCheckParam.setCheckEnumList(Arrays.asList(
				FormFieldCheckEnum.FORM_TABLE_CHECK_NAME_SAME, FormFieldCheckEnum.FORM_TABLE_CHECK_NAME_CHANGE,
				FormFieldCheckEnum.FORM_FIELD_CHECK_DATA_KEY_CHANGE, FormFieldCheckEnum.FORM_FIELD_CHECK_DATA_KEY_SAME));
		Map<String, Object> checkMap = formFieldCheckService.checkFormFields(formFieldCheckParam, employee);
		// A CHECK_ZERO result returns the sub form at once. The data-key check, the save, the
		// physical table work, the log and the cache clearing in the finally block are all
		// skipped.
		if (checkMap.get("code").toString().equalsIgnoreCase(FormFieldCheckErrorCodeEnum.CHECK_ZERO.name())) {
			return subForm;
		} else if (checkMap.containsKey("result") && !((List) checkMap.get("result")).isEmpty()) {
			changeErrorMsgToReturn(checkMap, 1);
		}

		Map<String, Object> customParams = new HashMap<>();
		customParams.put("ignoreMaxLen", true);
		Map<String, Object> map = checkDataKey(subForm.getDataKey(), formTable.getTableName(), form.getId(), null, employee, formField, ComponentType.DataTable.name(), customParams);
		// Any non-null msg from checkDataKey aborts the save.
		if (map.containsKey("msg") && map.get("msg") != null) {
			String msg = map.get("msg").toString();
			throw new FormFieldException(msg);
		}

		// This serializes the properties again, because the JSON written at the start predates the
		// prefix, table name, component key and relation changes made since.
		subForm.setOtherProperties(subFormDto.toJsonString());
		if (oldSubForm == null) {
			subFormService.create(subForm);
		} else {
			subFormService.update(subForm);
		}

		if (form.isPhysicalTable()) {
			FormTable table = formTableDynamicService.findFormTable(subForm.getId(), formTable.getFormTableId(), employee);
			if (table != null) {
				FormTable clone = table.clone();
				// The table name falls back from the requested name to the data key, then to a
				// name generated from the sub form id.
				String tableName = StringUtils.isBlank(formTable.getTableName()) ? subForm.getDataKey() : formTable.getTableName();
				tableName = tableName == null ? PhysicalTableDataUtils.getNewTableName(subForm.getId().toString()) : tableName;
				clone.setTableName(tableName);
				clone.setFormName(subForm.getTitle());
				formTableDynamicService.saveFormTableName(clone, employee, form.getModule());
				formTable.setTableName(tableName);
			} else {
				String tableName = StringUtils.isBlank(formTable.getTableName()) ? subForm.getDataKey() : formTable.getTableName();
				tableName = tableName == null ? PhysicalTableDataUtils.getNewTableName(subForm.getId().toString()) : tableName;
				formTableDynamicService.createPhysicalForm(form.getId(), subForm.getId(), tableName, true, employee, null);
				formTable.setTableName(tableName);
			}
		}

		// 添加或修改明细表日志
		try {
			String otherProperties = subForm.getOtherProperties();
			if (StringUtils.isBlank(otherProperties)) {
				otherProperties = "{}";
			}

			// Column name, and for non-physical forms table name and order, are left out of the
			// log payload so old and new compare on the same fields.
			subFormDto.setColumnName(null);
			SubFormDto oldSubFormDto = null;
			String operateType = "add";
			String operateName = "新增";
			if (oldSubForm != null) {
				operateType = "update";
				operateName = "更新";
				String otherProperties1 = oldSubForm.getOtherProperties();
				if (StringUtils.isBlank(otherProperties1)) {
					otherProperties1 = "{}";
				}
				oldSubFormDto = JSONObject.parseObject(otherProperties1, SubFormDto.class);
				oldSubFormDto.setComponentKey(ComponentType.DataTable);
				oldSubFormDto.setType("DetailTable");
				oldSubFormDto.setDeleteType(null);
				oldSubFormDto.setColumnName(null);
				// 非物理表单不记录表名
				if (!form.isPhysicalTable()) {
					oldSubFormDto.setTableName(null);
					subFormDto.setTableName(null);
					subFormDto.setOrder(null);
				}
			}

			addLogDetails(subForm.getId().toString(), subForm.getTitle(), subForm.getForm() != null && subForm.getForm().getId() != null ? subForm.getForm().getId().toString() : "-1",
					operateType, operateName, employee, "saveSubForm", subFormDto, oldSubFormDto, otherProperties);
		} catch (FormException e) {
			logger.error("添加或修改明细表失败1：{}", e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			logger.error("添加或修改明细表失败：{}", e.getMessage(), e);
			throw new FormFieldException(SystemEnv.getHtmlLabelName(250881L, "添加或修改明细表失败。"));
		} finally {
			// This runs after a log failure too, and clears the cache unless needCleanCache is
			// present and false.
			if (subForm.getForm() != null && subForm.getForm().getId() != null) {
				if (!customMap.containsKey("needCleanCache") || (Boolean) customMap.get("needCleanCache") == true) {
					formService.deleteFormCache(subForm.getForm().getId(), employee);
				}
			}
		}

		return subForm;
	}

	/**
	 * 批量保存明细表
	 */
	@Override
	@Transactional
	public void batchSaveSubForm(List<FormTableDto> formTables, List<Long> delSubFormIds, Long formId, SimpleEmployee employee) {
		// This delegates with an empty custom map.
		batchSaveSubForm(formTables, delSubFormIds, formId, new HashMap<>(), employee);
	}

	@Override
	public void batchSaveSubForm(List<FormTableDto> formTables, List<Long> delSubFormIds, Long formId, Map<String, Object> customMap, SimpleEmployee employee) {

	}


	/**
	 * 删除明细表并清除缓存
	 */
	@Override
	@Transactional
	public void delSubForm(FormTable formTable, SimpleEmployee employee) {
		// This delegates with true.
		delSubForm(formTable, true, employee);
	}

}

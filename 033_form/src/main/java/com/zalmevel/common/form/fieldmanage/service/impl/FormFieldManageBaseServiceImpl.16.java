package com.zalmevel.common.form.fieldmanage.service.impl;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.fieldmanage.utils.FieldFixColumnExtNamesService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.mappers.FormFieldMapper;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormDao;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Shared field-management checks for forms and their sub-forms.
 */
@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {

    @Autowired
    private FormTableFieldService formTableFieldService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    protected FormTableDynamicService formTableDynamicService;

    @Autowired
    protected SubFormService subFormService;

    @Autowired
    protected FormBaseSettingService formBaseSettingService;

    @Autowired
    private FormDao formDao;

    @Autowired
    private FormTableService formTableService;

    /**
     * Checks each field's data key in dataKeyMap against the key rules, fixed column names, keys
     * already stored for the form and its sub-forms, and fields that already hold data. Returns at
     * the first failure with "msg", "fieldFormId" and "fieldId" set.
     */
    @Override
    public Map<String, Object> checkDataKeys(Map<String, FormField> dataKeyMap, Map<String, FormField> columnNameMap, Long formId, SimpleEmployee employee, Map<String, Object> customMap) {
        Map<String, Object> map = new HashMap<>();
        boolean isPhysical = formTableDynamicService.isPhysicalTable(formId, employee);

        Map<String, List<FormFieldDto>> oldDataKeyMap = new HashMap<>();
        String tips = SystemEnv.getHtmlLabelName(120584L, "数据key");
        List<SubForm> subForms = subFormService.getSubFormListbyFormId(formId, null, employee);
        if (isPhysical) {//物理表单
            //查询对应表单下的表单字段表记录 包含空的
            Map<String, Object> params = new HashMap<>();
            params.put("leftJoin", true);
            params.put("isDelete", -999);
            List<FormTableField> fieldTableNames = formTableFieldService.getTableFieldInfoByFormId(formId, null, params, employee);
            if (CollectionUtils.isNotEmpty(fieldTableNames)) {
                Map<String, String> tableNameMap = new HashMap<>();
                for (FormTableField formTableField : fieldTableNames) {
                    String tableName = formTableField.getTempContent();
                    String columnName = formTableField.getColumnName();
                    FormField formField = formTableField.getFormField();
                    // Fields are grouped under the sub-form id when they belong to a sub-form,
                    // otherwise under the form id. The same ids key oldDataKeyMap throughout.
                    String formIdStr = formField.getSubForm() != null ? formField.getSubForm().getId().toString() : formField.getForm().getId().toString();
                    if (formField.getSubForm() != null) {//子表字段则记录表名对应的子表
                        // Recorded before the blank-key skip, so a sub-form whose fields all lack
                        // keys still gets a table name.
                        tableNameMap.put(formIdStr, tableName);
                    }
                    if (StringUtils.isBlank(formField.getDataKey())) {
                        continue;
                    }
                    List<FormFieldDto> formFields = oldDataKeyMap.getOrDefault(formIdStr, new ArrayList<>());
                    FormFieldDto formFieldDto = FormFieldMapper.INSTANCE.formField2Dto(formField);
                    // Blank column names become "", so the DTO never carries null or whitespace
                    // here.
                    if (StringUtils.isBlank(columnName)) {
                        columnName = "";
                    }
                    formFieldDto.setColumnName(columnName);
                    // Children of a complex component carry the parent component id as rowId.
                    // Lookups match a field by its own id or by this rowId.
                    if (formField.getComplexField() != null) {
                        formFieldDto.setRowId(formField.getComplexField().getId());
                    }
                    formFields.add(formFieldDto);
                    oldDataKeyMap.put(formIdStr, formFields);
                }
                if (CollectionUtils.isNotEmpty(subForms)) {
                    List<FormTable> subFormTableList = formTableService.getByFormIds(subForms.stream().map(IdEntity::getId).collect(Collectors.toList()), employee);
                    if (CollectionUtils.isNotEmpty(subFormTableList)) {
                        for (FormTable formTable : subFormTableList) {
                            // Table names from the physical table records replace those taken from
                            // field rows for the same sub-form.
                            tableNameMap.put(formTable.getForm().getId().toString(), formTable.getTableName());
                        }
                    }
                }
                if (!tableNameMap.isEmpty()) {
                    // 子表表名作为主表字段参与校验
                    for (Map.Entry<String, String> entry : tableNameMap.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Each sub-form table name joins the main-form list with fieldId set to
                        // the sub-form id. Main-form keys are then checked against sub-form table
                        // keys, and a field carrying that same id is not reported as its own
                        // duplicate.
                        List<FormFieldDto> formFields = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                        FormFieldDto formFieldDto = new FormFieldDto();
                        formFieldDto.setColumnName(value);
                        formFieldDto.setFieldId(Long.parseLong(key));//这行对应开始oldDataKeyMap中的key
                        // 获取子表信息
                        for (SubForm subForm : subForms) {
                            if (subForm.getId().toString().equalsIgnoreCase(key)) {
                                formFieldDto.setDataKey(subForm.getDataKey());
                                formFieldDto.setTitle(subForm.getTitle());
                                formFieldDto.setName(subForm.getTitle());
                                break;
                            }
                        }
                        // Sub-forms with a blank data key, or not found in subForms, add no entry.
                        if (!StringUtils.isBlank(formFieldDto.getDataKey())) {
                            formFields.add(formFieldDto);
                            oldDataKeyMap.put(formId.toString(), formFields);
                        }
                    }
                }
            }
        } else {//逻辑表单
            //获取所有字段
            List<FormField> formFields = formFieldService.getByForm(formId, employee);
            // In logical forms each sub-form joins the main-form list as a DataTable field, so its
            // key is checked like a main-form field.
            if (CollectionUtils.isNotEmpty(subForms)) {//补充子表名称为字段数据 统一处理
                for (SubForm subForm : subForms) {
                    List<FormFieldDto> subFormList = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                    FormField field = FormFieldMapper.INSTANCE.subForm2FormField(subForm);
                    field.setComponentKey(ComponentType.DataTable.name());
                    FormFieldDto formFieldDto = FormFieldMapper.INSTANCE.formField2Dto(field);
                    subFormList.add(formFieldDto);
                    oldDataKeyMap.put(formId.toString(), subFormList);
                }
            }
            if (CollectionUtils.isNotEmpty(formFields)) {
                for (FormField formField : formFields) {
                    if (formField.getSubForm() != null) {
                        Long subFormId = formField.getSubForm().getId();
                        List<FormFieldDto> subFormList = oldDataKeyMap.getOrDefault(subFormId.toString(), new ArrayList<>());
                        FormFieldDto formFieldDto = FormFieldMapper.INSTANCE.formField2Dto(formField);
                        if (formField.getComplexField() != null) {
                            formFieldDto.setRowId(formField.getComplexField().getId());
                        }
                        subFormList.add(formFieldDto);
                        oldDataKeyMap.put(subFormId.toString(), subFormList);
                    } else {
                        List<FormFieldDto> subFormList = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                        FormFieldDto formFieldDto = FormFieldMapper.INSTANCE.formField2Dto(formField);
                        if (formField.getComplexField() != null) {
                            formFieldDto.setRowId(formField.getComplexField().getId());
                        }
                        subFormList.add(formFieldDto);
                        oldDataKeyMap.put(formId.toString(), subFormList);
                    }
                }
            }
        }
        // key 规则 和 是否重复校验
        Map<String, String> fixColumnExtNameMap = new HashMap<>();
        //获取固定字段名称
        String module = null;
        // "module" is removed from customMap so that the later loop, which matches customMap keys
        // against field ids, never sees it.
        if (customMap != null && customMap.containsKey("module") && customMap.get("module") != null) {
            module = customMap.get("module").toString();
            customMap.remove("module");
        } else {
            Form form = formDao.getByIdAndTenantKey(formId, employee.getTenantKey());
            if (form != null && form.getModule() != null) {
                module = form.getModule().name();
            }
        }
        if (StringUtils.isNotEmpty(module)) {
            FieldFixColumnExtNamesService service = (FieldFixColumnExtNamesService) SpringContext.getRealService(module, "FieldFixColumnExtNamesService", FieldFixColumnExtNamesService.class);
            List<String> fieldFixColumnExtNames = service.getFieldFixColumnExtNames();
            if (CollectionUtils.isNotEmpty(fieldFixColumnExtNames)) {
                for (String fieldFixColumnExtName : fieldFixColumnExtNames) {
                    // Keyed by the lower-cased name. The lookup below uses the data key as given.
                    fixColumnExtNameMap.put(fieldFixColumnExtName.toLowerCase(Locale.ROOT), fieldFixColumnExtName);
                }
            }
        }
        for (Map.Entry<String, FormField> entry : dataKeyMap.entrySet()) {
            String key = entry.getKey();
            FormField formField = entry.getValue();
            String componentKey = formField.getComponentKey();
            SubForm subForm = formField.getSubForm();
            String title = formField.getTitle();
            Long fieldFormId = formField.getSubForm() == null ? formField.getForm().getId() : formField.getSubForm().getId();
            Long fieldId = formField.getId();
            // The data key is the map key with "<fieldFormId>_" removed. Every occurrence is
            // removed, not only the leading one. Example: key "15_amount" with fieldFormId 15
            // gives "amount".
            String dataKey = key.replace(fieldFormId + "_", "");
            //根据ID找到数据库中的字段 比对
            FormFieldDto oldField = null;
            if (subForm == null) {
                List<FormFieldDto> mainFields = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                for (FormFieldDto mainField : mainFields) {
                    if (mainField.getFieldId().equals(formField.getId())) {
                        oldField = mainField;
                        break;
                    }
                    if (mainField.getRowId() != null && mainField.getRowId().equals(formField.getId())) {
                        oldField = mainField;
                        break;
                    }
                }
            } else {
                List<FormFieldDto> subFields = oldDataKeyMap.getOrDefault(subForm.getId().toString(), new ArrayList<>());
                for (FormFieldDto subField : subFields) {
                    if (subField.getFieldId().equals(formField.getId())) {
                        oldField = subField;
                        break;
                    }
                    if (subField.getRowId() != null && subField.getRowId().equals(formField.getId())) {
                        oldField = subField;
                        break;
                    }
                }
            }
            // Only keys longer than 20 characters can earn ignoreMaxLen. That needs the field to
            // keep its stored key, or to be a complex child whose key equals the stored key minus
            // its last "_" suffix. The flags go into map, which CommonUtils.checkDataKey receives
            // below.
            if (dataKey.trim().length() > 20) {//决定了是否可以使用老字段达到不进行最大长度校验的目的
                //比对dataKey
                if (oldField != null && oldField.getDataKey() != null && oldField.getDataKey().equalsIgnoreCase(dataKey)) {
                    map.put("fieldFormId", fieldFormId);
                    map.put("fieldId", fieldId);
                    map.put("ignoreMaxLen", true);
                } else if (oldField != null && oldField.getDataKey() != null && oldField.getRowId() != null && oldField.getRowId().equals(fieldId)) {//复合组件子控件，子控件key以父控件key开始。
                    //获取父控件key
                    String columnName = oldField.getDataKey();
                    // Example: stored child key "purchase_order_number_1" gives
                    // "purchase_order_number" (21 characters). With no "_" the whole key is used.
                    String substring = columnName.lastIndexOf("_") < 0 ? columnName : columnName.substring(0, columnName.lastIndexOf("_"));
                    if (substring.equalsIgnoreCase(dataKey)) {
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        map.put("ignoreMaxLen", true);
                    }
                }
            }


            Map<String, Object> checkDataKey = CommonUtils.checkDataKey(dataKey, title, tips, map);
            if (checkDataKey.containsKey("msg")) {
                checkDataKey.put("fieldFormId", fieldFormId);
                checkDataKey.put("fieldId", fieldId);
                // A complex component whose result carries maxLen is accepted up to 23 characters.
                // Clearing the result lets the loop go on.
                if (checkDataKey.containsKey("maxLen") && ComponentConfig.isComPlexComponent(componentKey) && dataKey.length() <= 23) {
                    checkDataKey.clear();
                } else {
                    return checkDataKey;
                }
            }
            if (fixColumnExtNameMap.containsKey(dataKey)) {
                // A fixed column name is allowed only when the field keeps its stored key. The
                // other case is a complex component whose stored child key, minus its last "_"
                // suffix, equals the new key.
                if (oldField == null || !oldField.getDataKey().equalsIgnoreCase(dataKey)) {
                    if (!ComponentConfig.isComPlexComponent(componentKey) || oldField == null || oldField.getRowId() == null || !oldField.getRowId().equals(fieldId) || !(oldField.getDataKey().lastIndexOf("_") < 0 ? oldField.getDataKey() : oldField.getDataKey().substring(0, oldField.getDataKey().lastIndexOf("_"))).equalsIgnoreCase(dataKey)) {
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        //判定是否是复合控件子控件，如果是跳过不查询
                        map.put("msg", title + tips + SystemEnv.getHtmlLabelName(199612L, "不能与固定列名一致。"));
                        return map;
                    }
                }
            }
            //已存在数据的字段不允许修改数据key
            if (customMap != null) {
                for (Map.Entry<String, Object> mapEntry : customMap.entrySet()) {
                    String fId = mapEntry.getKey();
                    if (fId.equalsIgnoreCase(formField.getId().toString())) {
                        Object value = mapEntry.getValue();
                        if (value instanceof Map && ((Map<String, Object>) value).containsKey("dataCount")) {
                            int dataCount = Integer.parseInt((((Map<String, Object>) value).get("dataCount")).toString());
                            if (dataCount == 0) {
                                // Skips only this customMap entry, not the field.
                                continue;
                            }
                            // 先从原始数据字段oldDataKeyMap中获取data_key，对比自定义dataKey，值不一致时，说明编辑后数据名称有修改，则需要校验
                            oldField = null;
                            if (subForm == null) {
                                List<FormFieldDto> mainFields = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                                for (FormFieldDto mainField : mainFields) {
                                    if (mainField.getFieldId().equals(formField.getId())) {
                                        oldField = mainField;
                                        break;
                                    }
                                }
                            } else {
                                List<FormFieldDto> subFields = oldDataKeyMap.getOrDefault(subForm.getId().toString(), new ArrayList<>());
                                for (FormFieldDto subField : subFields) {
                                    if (subField.getFieldId().equals(formField.getId())) {
                                        oldField = subField;
                                        break;
                                    }
                                }
                            }
                            if (oldField != null && !oldField.getDataKey().equalsIgnoreCase(dataKey)) {
                                map.put("msg", tips + SystemEnv.getHtmlLabelName(203162L, "校验，【") + title + SystemEnv.getHtmlLabelName(203166L, "】当前字段已存在数据不可修改。"));
                                map.put("fieldFormId", fieldFormId);
                                map.put("fieldId", fieldId);
                                return map;
                            }
                        }
                    }
                }
            }
            // DataTable fields and main-form fields are checked against the main-form list, which
            // also holds sub-form table names. The continue skips the sub-form check.
            if (ComponentType.DataTable.name().equalsIgnoreCase(componentKey) || subForm == null) {
                List<FormFieldDto> mainFields = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                for (FormFieldDto mainField : mainFields) {
                    String dataKey1 = mainField.getDataKey();
                    // Entries of the same complex component (rowId equal to this field's id) are
                    // not compared with it.
                    boolean isSameComplex = mainField.getRowId() != null && fieldId.equals(mainField.getRowId());
                    //与其他字段的数据key重复
                    if (dataKey1.equalsIgnoreCase(dataKey) && !fieldId.equals(mainField.getFieldId()) && !isSameComplex) {
                        map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + mainField.getTitle() + SystemEnv.getHtmlLabelName(199619L, "】的一致，请修改后再保存。"));
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        return map;
                    }
                    //父控件和子控件仅相差下标值
                    if (mainField.getRowId() != null && !isSameComplex) {
                        String substring = dataKey1.lastIndexOf("_") < 0 ? dataKey1 : dataKey1.lastIndexOf("_") < 0 ? dataKey1 : dataKey1.substring(0, dataKey1.lastIndexOf("_"));
                        if (substring.equalsIgnoreCase(dataKey)) {
                            map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + mainField.getTitle() + SystemEnv.getHtmlLabelName(209954L, "】的父控件的一致，请修改后再保存。"));
                            map.put("fieldFormId", fieldFormId);
                            map.put("fieldId", fieldId);
                            return map;
                        }
                    }
                }
                continue;
            }

            Long subFormId = subForm.getId();
            List<FormFieldDto> subFormFields = oldDataKeyMap.getOrDefault(subFormId.toString(), new ArrayList<>());
            for (FormFieldDto subField : subFormFields) {
                String dataKey1 = subField.getDataKey();
                boolean isSameComplex = subField.getRowId() != null && fieldId.equals(subField.getRowId());
                //与其他字段的数据key重复
                if (dataKey1.equalsIgnoreCase(dataKey) && !fieldId.equals(subField.getFieldId()) && !isSameComplex) {
                    map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + subField.getTitle() + SystemEnv.getHtmlLabelName(199619L, "】的一致，请修改后再保存。"));
                    map.put("fieldFormId", fieldFormId);
                    map.put("fieldId", fieldId);
                    return map;
                }
                //父控件和子控件仅相差下标值
                if (subField.getRowId() != null && !isSameComplex) {
                    String substring = dataKey1.lastIndexOf("_") < 0 ? dataKey1 : dataKey1.substring(0, dataKey1.lastIndexOf("_"));
                    if (substring.equalsIgnoreCase(dataKey)) {
                        map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + subField.getTitle() + SystemEnv.getHtmlLabelName(209954L, "】的父控件的一致，请修改后再保存。"));
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        return map;
                    }
                }
            }

        }
        // Physical forms then also check column names, with the label switched and the configured
        // dataKeyMaxLen added to customMap.
        if (isPhysical) {
            tips = SystemEnv.getHtmlLabelName(120551L, "数据库字段名称");
            //查询表单基础设置中字段长度
            FormBaseSettingDto baseSetting = formBaseSettingService.getBaseSettingSimple(formId, module, FormUser.createFormUser(employee), null);
            if (baseSetting != null) {
                customMap.put("dataKeyMaxLen", baseSetting.getDataKeyMaxLen());
            }
            return checkColumnName(columnNameMap, oldDataKeyMap, formId, map, fixColumnExtNameMap, customMap, tips);
        }
        // Reaching here means no check failed. map may still hold fieldFormId, fieldId and
        // ignoreMaxLen, so callers test for "msg".
        return map;

    }

}

package com.zalmevel.common.form.fieldmanage.service.impl;

import cn.hutool.core.util.ObjectUtil;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.ext.FieldChangeDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.msg.FormFieldBindRelDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.ebuilder.component.service.FormComponentPropertyService;
import com.zalmevel.common.form.enums.field.FormFieldCheckErrorCodeEnum;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.formsystemconfig.FormSysConfigService;
import com.zalmevel.common.form.formsystemconfig.FormSystemConfigParam;
import com.zalmevel.common.form.formsystemconfig.SystemTypeConfig;
import com.zalmevel.common.form.layout.component.LayoutComponentService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.FormFieldCheckParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.relate.data.FormDataRelateConfigService;
import com.zalmevel.common.form.service.FormBaseSettingCoreService;
import com.zalmevel.common.form.util.FormContextUtil;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.constraints.NotNull;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

    @Autowired
    private FormTableFieldService formTableFieldService;
    @Autowired
    protected FormTableDynamicService formTableDynamicService;
    @Autowired
    protected FormService formService;
    @Autowired
    protected LayoutComponentService layoutComponentService;

    @Autowired
    private FormComponentPropertyService formComponentPropertyService;

    @Autowired
    protected FormFieldCheckService formFieldCheckService;

    @Autowired
    protected FormDataRelateConfigService formDataRelateConfigService;

    @Resource
    protected FormSysConfigService formSysConfigService;

    @Autowired
    private FormBaseSettingCoreService formBaseSettingCoreService;

    /**
     * Saves one field from JSON, either adding it or editing it, and returns the stored
     * FormTableField. Early returns hand back the field without persisting it.
     */
    @Override
    @Transactional
    public FormTableField saveFormFieldNew(@NotNull String jsonObj, boolean isCopy, Map<String, Object> customMap,
            @NotNull SimpleEmployee user) {
        logger.info("saveFormFieldNew json = " + jsonObj);
        Long formId = null;
        try {
                if (customMap == null) {
                    customMap = new HashMap<>();
                }
                FormTableField field = new FormTableField();
                List<String> dataKeys = new ArrayList<>();
                List<String> columnNames = new ArrayList<>();
                List<FormFieldBindRelDto> bindRelList = new ArrayList<>();
                Map<String, List<FieldOptionDto>> optionMaps = new HashMap<>();
                FormFieldDto formFieldDto = JSONObject.parseObject(jsonObj, FormFieldDto.class);
                if (StringUtils.isEmpty(formFieldDto.getTitle())) {
                    // The title is required before any lookup is done.
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(141598L, "字段标题不能为空"));
                }
                formId = formFieldDto.getFormId();
                Long fieldId = formFieldDto.getFieldId();
                field.setSystemField(formFieldDto.getSystemField());

                // 查询表单已有字段
                FieldManageParam param = new FieldManageParam();
                param.setFormId(formId);
                param.setNeedOrderProperties(false);
                param.setNeedSubForm(false);
                param.setNeedI18N(false);
                param.setNeedPanelField(true);
                param.setNeedFieldRelateProperties(true);
                // Sub form fields are not loaded, so fieldList and the duplicate checks below
                // cover only main form and panel fields.
                List<JSONObject> oldDatas = getFormFieldObjByParams(param, user);
                List<FormField> fieldList = new ArrayList<>();
                JSONObject tableField = null;
                if (CollectionUtils.isNotEmpty(oldDatas)) {
                    for (JSONObject oldData : oldDatas) {
                        Long fieldIdOld = oldData.getLong("fieldId");
                        String componentKey = oldData.getString("componentKey");
                        fieldList.add(new FormField(fieldIdOld, componentKey));
                        // tableField holds the stored copy of the field being edited. It stays
                        // null when a field is added, and the later steps branch on that.
                        if (fieldIdOld.equals(fieldId)) {
                            tableField = oldData;
                        }
                    }
                }
                FormContextUtil.setFormContentCustomParam(customMap, fieldList, formId);
                Map<String, Object> fieldPrefixMap = null;
                // Collectors.toMap throws IllegalStateException if two existing fields share an
                // id.
                Map<Long, FormField> fieldExistsListMap = fieldList.stream()
                        .collect(Collectors.toMap(IdEntity::getId, val -> val));
                // The column name prefix is computed only when adding a field, that is, when its
                // id is not among the existing fields. An edit gets an empty map at the next step.
                if (CollectionUtils.isEmpty(fieldList) || !fieldExistsListMap.containsKey(formFieldDto.getFieldId())) {
                    // 获取字段key生成的前缀
                    fieldPrefixMap = getColumnNamePrefix(formId, null, user);
                    fieldPrefixMap.put("oldFieldMap", fieldExistsListMap);
                }
                Map<String, Object> componentPropertyAndCategoryMap = formComponentPropertyService.getComponentPropertyAndCategory();
                if (fieldPrefixMap == null) {
                    fieldPrefixMap = new HashMap<>(16);
                }
                fieldPrefixMap.put("componentCategory", componentPropertyAndCategoryMap.get("categoryMap"));
                fieldPrefixMap.put("componentProperties", componentPropertyAndCategoryMap.get("propertiesMap"));

                // 收集字段关联属性信息
                ConcurrentHashMap<Long, Object> getObjConcurrentMap = new ConcurrentHashMap<>();

                FormFieldDto fieldDto = doSaveFormField(field, jsonObj, isCopy, dataKeys, columnNames, optionMaps, fieldPrefixMap, getObjConcurrentMap, user);
                Map<String, Object> getObjRelateDataMap = new HashMap<>();
                getObjRelateDataMap.put("relateFieldPropertiesMap", getObjConcurrentMap);
                fieldPrefixMap.putAll(getObjRelateDataMap);
                String module = null;
                if (customMap.containsKey("module") && customMap.get("module") != null
                        && !StringUtils.EMPTY.equalsIgnoreCase(customMap.get("module").toString().trim())) {
                    // valueOf accepts only exact ModuleSource constant names and throws
                    // IllegalArgumentException otherwise.
                    module = ModuleSource.valueOf(customMap.get("module").toString()).name();
                }
                FormField formField = field.getFormField();
                // For an edit, the stored systemField overrides whatever the submitted JSON said.
                if (tableField != null) {
                    field.setSystemField(tableField.getBooleanValue("systemField"));
                }

                SystemTypeConfig systemTypeConfig = formSysConfigService.getSystemTypeConfig(module, FormSystemConfigParam.Builder.builder()
                        .formId(formId)
                        .customParam(customMap)
                        .build(), user);
                // The system-type config can only turn systemField on, never off. It applies only
                // to a new field, meaning its id is empty or not among the existing fields, so an
                // edited field keeps the stored flag set above.
                if (systemTypeConfig != null && systemTypeConfig.getSysField() != null && systemTypeConfig.getSysField() && (ObjectUtil.isEmpty(formField.getId()) || fieldExistsListMap == null || !fieldExistsListMap.containsKey(formField.getId()))) {
                    field.setSystemField(systemTypeConfig.getSysField());
                }
                // xss处理
                jsonObj = cleanXssContent(jsonObj);

                // Reassigned because fillFormTableId returns the field that carries the table id.
                field = formTableFieldService.fillFormTableId(formId, fieldDto.getSubFormId(), field, user);

                // A DataTable is stored as a sub form, not as a field. It returns here, before the
                // type check, field validation, ESB message and log, but still saves the
                // relate-field config.
                if ((fieldDto.getComponentKey() != null) && fieldDto.getComponentKey().equals(ComponentType.DataTable)) {
                    // This cast holds only while doSaveFormField returns a SubFormDto for
                    // DataTable input.
                    SubFormDto subFormDto = (SubFormDto) fieldDto;
                    FormTable table = new FormTable();
                    packageFormTable(table, subFormDto, user, isCopy, fieldPrefixMap);
                    customMap.put("fieldPrefixMap", fieldPrefixMap);
                    SubForm subForm = saveSubForm(table, customMap, user);

                    if (StringUtils.isNotBlank(table.getTableName())) {
                        subFormDto.setTableName(table.getTableName());
                    }

                    if (StringUtils.isNotBlank(subForm.getDataKey())) {
                        subFormDto.setDataKey(subForm.getDataKey());
                    }
                    FormField formField1 = new FormField();
                    formField1.setId(subFormDto.getSubFormId());
                    formField1.setComponentKey(ComponentType.DataTable.name());
                    formField1.setOtherProperties(subFormDto.toJsonString());
                    field.setFormField(formField1);
                    if (fieldPrefixMap.containsKey("relateFieldPropertiesMap")) {
                        @SuppressWarnings("unchecked")
                        Map<Long, JSONObject> relateFieldPropertiesMap = (Map<Long, JSONObject>) fieldPrefixMap.get("relateFieldPropertiesMap");
                        formDataRelateConfigService.batchSaveFieldConfig(formId, relateFieldPropertiesMap, user);
                    }
                    return field;
                }
                // 字段类型为空时报错
                if (formField == null || (formField.getComponentKey() == null && fieldDto.getType() == null)) {
                    List<Map<String, Object>> error = new ArrayList<>();
                    error.add(new HashMap<String, Object>() {
                        private static final long serialVersionUID = -6927237567310343695L;

                        {
                            put((formField != null && formField.getSubForm() != null && formField.getSubForm().getId() != null)
                                    ? ((FormField) formField).getSubForm().getId().toString()
                                    : Objects.requireNonNull(formField).getForm().getId().toString(), formField.getId().toString());
                        }
                    });
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(250880L, "字段类型不能为空。"), error);
                }

                FormBaseSettingDto baseSetting = formBaseSettingCoreService.getBaseSettingSimple(formId, module, FormUser.createFormUser(user), null);
                FormFieldCheckParam formFieldCheckParam = new FormFieldCheckParam();
                formFieldCheckParam.setNewDataList(FormUtils.newArrayList(field));
                formFieldCheckParam.setOldDataObjList(oldDatas);
                formFieldCheckParam.setFormId(formId);
                formFieldCheckParam.setNeedCheckTableIndex(true);
                Map<String, Object> checkExtendParams = new HashMap<>(1);
                checkExtendParams.put("isSingleEdit", true);
                formFieldCheckParam.setExtendParams(checkExtendParams);

                // Without a base setting, no baseSetting is passed to the check and the context
                // keeps its previous DataKeyMaxLen.
                if(baseSetting != null){
                    checkExtendParams.put("baseSetting", FormBaseSettingDto.toBaseSetting(baseSetting));
                    // 填充数据字段长度
                    FormContextParam formContextParam = FormContext.get(formId);
                    if (formContextParam.getFormBaseSettingDto() == null) {
                        formContextParam.setFormBaseSettingDto(new FormBaseSettingDto());
                    }
                    formContextParam.getFormBaseSettingDto().setDataKeyMaxLen(baseSetting.getDataKeyMaxLen());
                }

                // 校验字段
                Map<String, Object> map = formFieldCheckService.checkFormFields(formFieldCheckParam, user);
                // CHECK_ZERO means nothing changed. The method returns before any write, but the
                // finally block still clears the cache.
                if (map.get("code").toString().equalsIgnoreCase(FormFieldCheckErrorCodeEnum.CHECK_ZERO.name())) {
                    // 无需处理时直接返回，不进行任何数据操作
                    return field;
                }

                if (map.containsKey("result") && !((List<Map<String, Object>>) map.get("result")).isEmpty()) {
                    changeErrorMsgToReturn(map, 0);
                }
                // Later steps read changeTypeList, batchDeleteFormField, sendToEsbFieldChangeList
                // and needCleanCache from customMap, so the check result is merged in before those
                // steps.
                if (map.containsKey("customMap")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> customDataMap = (Map<String, Object>) map.get("customMap");
                    if (customDataMap != null) {
                        customMap.putAll(customDataMap);
                    }
                }
                // With no filtered field ids there is nothing to persist, so the field is returned
                // unsaved.
                if (!map.containsKey("filterFieldIdMap") || ((Map<String, Object>) map.get("filterFieldIdMap")).isEmpty()) {
                    return field;
                }
                if (map.containsKey("formFieldBindRelList")) {
                    bindRelList.addAll((List<FormFieldBindRelDto>) map.get("formFieldBindRelList"));
                }

                if (formField.getDataTemplateId() != null && formField.getOtherProperties().contains("templateId")) {
                    addDataSourceRel(formId, formField, formField.getDataTemplateId(), false, user);
                }

                checkParentIsCurrentGrandSon(formField, field.getOptions(), customMap, user);

                // The order value must be a Double; any other number type fails the cast.
                if (customMap.containsKey("order")) {
                    field.getFormField().setShowOrder((Double) customMap.getOrDefault("order", 0.0D));
                    fieldDto.setShowOrder(((Double) customMap.getOrDefault("order", 0.0D)));
                }

                // dataKeys and columnNames were filled by doSaveFormField. They are passed on only
                // for complex components.
                if (fieldDto.getComponentKey() != null && ComponentConfig.isComPlexComponent(fieldDto.getComponentKey().toString())) {
                    customMap.put("dataKeys", dataKeys);
                    customMap.put("columnNames", columnNames);
                }
                if (customMap.containsKey("module") && customMap.get("module") != null
                        && !StringUtils.EMPTY.equalsIgnoreCase(customMap.get("module").toString().trim())) {
                    field.getFormField().setSourceModule(ModuleSource.valueOf(customMap.get("module").toString()));
                }
                // 组装发送给ESB的字段变更消息
                Map<String, Object> sendToEsbMsg = new HashMap<>();
                Class<?> componentClass = fieldDto.getComponentKey() != null ? ComponentConfig.getComponentClass(fieldDto.getComponentKey().toString()) : null;
                sendToEsbMsg.put("module", module);
                // Panel components are saved through savePanelField and return early, with no log
                // entry. A fieldTypeChange ESB message is sent only when an existing field was
                // edited.
                if ((fieldDto.getComponentKey() != null) && componentClass != null && Panel.class.isAssignableFrom(componentClass)) {
                    fieldDto.setSystemField(field.getSystemField());
                    savePanelField(formField, fieldDto, user);
                    Map<Long, String> changeTypeMap = new HashMap<>();
                    changeTypeMap.put(formField.getId(), ComponentConfig.getComponentType(formField.getComponentKey()));
                    layoutComponentService.batchChangeComponentType(changeTypeMap, user);
                    if (tableField != null) {
                        List<FieldChangeDto> fieldIdList = (List<FieldChangeDto>) sendToEsbMsg.getOrDefault("fieldChangeList", new ArrayList<>());
                        fieldIdList.add(new FieldChangeDto(formFieldDto.getFieldId(), formFieldDto.getTitle(), "fieldTypeChange"));
                        sendToEsbMsg.put("fieldChangeList", fieldIdList);
                        sendToEsbMsg.put("formId", formId);
                        sendFieldChangeMsgToEsb(sendToEsbMsg, user);
                    }
                    return field;
                }
                // 国家地区组件校验
                if (ComponentType.SourceCountry.name().equalsIgnoreCase(formField.getComponentKey())) {
                    checkSourceCountryUnion(formId, formField, user);
                }

                customMap.put("checkDataKey", true);
                // 判断是否是物理表，再判断是否超过字段限制
                boolean isPhysicalTable = formTableDynamicService.isPhysicalTable(formId, user);
                // The row and page length limits are checked only when a type change is requested
                // for an existing field on a physical table. Exceeding either limit aborts before
                // anything is written.
                if ((customMap.containsKey("changeTypeList") && (tableField != null) && isPhysicalTable)
                        && (checkRowLen(formId, new ArrayList<>(Collections.singletonList(tableField)), new ArrayList<>(Collections.singletonList(field)), user) || checkPageLen(formId, new ArrayList<>(Collections.singletonList(tableField)), new ArrayList<>(Collections.singletonList(field)), user))) {
                    throw new FormFieldException(SystemEnv.getHtmlLabelName(262002L, "表单字段已超限制，不能继续新增字段。"));
                }

                // The batch delete and the component type changes must run before saveFormField so
                // that the save sees the new layout.
                if (customMap.containsKey("batchDeleteFormField")) {
                    batchDeleteFormField((List<Long>) customMap.get("batchDeleteFormField"), 5, user);
                    field.setTempType(5);
                }
                if (customMap.containsKey("changeTypeList")) {
                    layoutComponentService.batchChangeComponentType((Map<Long, String>) customMap.get("changeTypeList"), user);
                }
                // 保存字段
                field = saveFormField(field, customMap, user);
                if (fieldPrefixMap.containsKey("relateFieldPropertiesMap")) {
                    @SuppressWarnings("unchecked")
                    Map<Long, JSONObject> relateFieldPropertiesMap = (Map<Long, JSONObject>) fieldPrefixMap.get("relateFieldPropertiesMap");
                    formDataRelateConfigService.batchSaveFieldConfig(formId, relateFieldPropertiesMap, user);
                }
                // An explicit change list from customMap replaces the default. Without one, only a
                // new field produces an add entry, and an edit sends a message with no field
                // change in it.
                if (customMap.containsKey("sendToEsbFieldChangeList")) {
                    List<FieldChangeDto> fieldIds = (List<FieldChangeDto>) sendToEsbMsg.getOrDefault("fieldChangeList", new ArrayList<>());
                    fieldIds.addAll((List<FieldChangeDto>) customMap.get("sendToEsbFieldChangeList"));
                    sendToEsbMsg.put("fieldChangeList", fieldIds);
                } else {
                    if (tableField == null) {
                        List<FieldChangeDto> fieldIds = (List<FieldChangeDto>) sendToEsbMsg.getOrDefault("fieldChangeList", new ArrayList<>());
                        fieldIds.add(new FieldChangeDto(fieldId, formFieldDto.getTitle(), "add"));
                        sendToEsbMsg.put("fieldChangeList", fieldIds);
                    }
                }

                setDocIdRef(tableField, field, module, user);
                String comeFrom = SystemEnv.getHtmlLabelName(94584L, "字段管理");
                if (customMap.containsKey("isDesigner")) {
                    comeFrom = SystemEnv.getHtmlLabelName(199613L, "设计器");
                }
                // 批量清理表单数据冗余
                batchCleanFormDataRedundancy(customMap, user);

                if (tableField != null) {
                    if (StringUtils.isNotBlank(tableField.getString("columnName"))) {
                        // For an edit whose stored field already had a column name, the logged
                        // column name is the new data key.
                        fieldDto.setColumnName(fieldDto.getDataKey());
                    }
                    getLogDetails(tableField, user, "update", "fieldmanage", "更新", "form", "saveFormFieldNew", fieldDto, comeFrom, jsonObj, optionMaps);
                } else {
                    getLogDetails(JSONObject.parseObject(jsonObj), user, "add", "fieldmanage", "新增", "form", "saveFormFieldNew", fieldDto, comeFrom, jsonObj, optionMaps);
                }
                sendToEsbMsg.put("formId", formId);
                sendFieldChangeMsgToEsb(sendToEsbMsg, user);
                sendFieldBindMsgToEb(bindRelList);
                return field;
        } finally {
            // Runs on every exit, including early returns and exceptions. The cache is cleared
            // unless the caller put needCleanCache with a false value. If parsing fails before
            // formId is read, formId stays null and nothing is cleared.
            if (formId != null && customMap != null && (!customMap.containsKey("needCleanCache") || (Boolean) customMap.getOrDefault("needCleanCache", false))) {
                formService.deleteFormCache(formId, user);
            }
        }
    }

    /**
     * 从 JSON 字符串中查找组件key（Option 除外）
     *
     * @return 找到的组件key，未找到时为 null
     */
    private String getComponentKey(String jsonStr) {
        // Returns the first constant, in declaration order, whose name appears as a componentKey
        // or type value anywhere in the string, nested objects included. The match needs the exact
        // compact form with no space after the colon.
        ComponentType[] values = ComponentType.values();
        for (ComponentType value : values) {
            if (!value.equals(ComponentType.Option) && (jsonStr.contains("\"componentKey\":\"" + value.name() + "\"") || jsonStr.contains("\"type\":\"" + value.name() + "\""))) {
                return value.name();
            }
        }
        return null;
    }

}

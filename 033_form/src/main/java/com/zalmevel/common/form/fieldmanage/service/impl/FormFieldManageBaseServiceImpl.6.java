package com.zalmevel.common.form.fieldmanage.service.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.log.FormLoggerContext;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FieldDataType;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.field.FormFieldParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.setting.attachment.param.FormAttachmentParam;
import com.zalmevel.common.form.setting.attachment.po.FormAttachmentConfig;
import com.zalmevel.common.form.setting.attachment.service.FormAttachmentConfigService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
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
    private FormFieldService formFieldService;
    @Autowired
    private FieldOptionService fieldOptionService;
    @Autowired
    protected FormTableDynamicService formTableDynamicService;
    @Autowired
    private ComplexFieldService complexFieldService;
    @Autowired
    private FormCommonService formCommonService;
    @Autowired
    private FormAttachmentConfigService formAttachmentConfigService;

    // 将选项（含子选项）递归写入日志上下文，isOld 区分旧值与新值
    private void packageFieldOptionToLogContext(FormLoggerContext loggerContext, FieldOptionDto fieldOptionDto, boolean isOld) {
        // Children are read before setChildren(null) so the recursion still reaches them. Each
        // child is logged before its parent, and the parent is logged without its subtree. isOld
        // only chooses between old values and new values. An option with no selectionId is logged
        // with a null id.
        List<FieldOptionDto> children = fieldOptionDto.getChildren();
        if (isOld) {
            if (children != null && !children.isEmpty()) {
                children.forEach(child -> packageFieldOptionToLogContext(loggerContext, child, true));
            }
            fieldOptionDto.setChildren(null);
            if (fieldOptionDto.getSelectionId() != null) {
                loggerContext.setOldValues(fieldOptionDto, fieldOptionDto.getSelectionId().toString(), fieldOptionDto.getName());
            } else {
                loggerContext.setOldValues(fieldOptionDto, null, fieldOptionDto.getName());
            }
        } else {
            if (children != null && !children.isEmpty()) {
                children.forEach(child -> packageFieldOptionToLogContext(loggerContext, child, false));
            }
            fieldOptionDto.setChildren(null);
            if (fieldOptionDto.getSelectionId() != null) {
                loggerContext.setNewValues(fieldOptionDto, fieldOptionDto.getSelectionId().toString(), fieldOptionDto.getName());
            } else {
                loggerContext.setNewValues(fieldOptionDto, null, fieldOptionDto.getName());
            }
        }
    }

    @Override
    public FormTableField saveFormField(FormTableField field, Map<String, Object> customMap, SimpleEmployee employee) {
        // Defaults to true. It is only overridden when customMap has the key.
        boolean needCreatePhysical = true;
        if (customMap == null) {
            customMap = new HashMap<>();
        }
        if (customMap.containsKey("needCreatePhysical")) {
            needCreatePhysical = (Boolean) customMap.getOrDefault("needCreatePhysical", true);
        }
        // customMap values must have these types (an Integer, lists of String, a Boolean), or the
        // casts throw ClassCastException.
        int dataCount = (int) customMap.getOrDefault("dataCount", 0);
        List<String> dataKeys = (List<String>) customMap.getOrDefault("dataKeys", new ArrayList<String>());
        List<String> columnNames = (List<String>) customMap.getOrDefault("columnNames", new ArrayList<String>());
        boolean checkDataKey = (boolean) customMap.getOrDefault("checkDataKey", false);
        FormField formField = field.getFormField();
        Form form = formField.getForm();
        SubForm subForm = formField.getSubForm();
        String dataKey = formField.getDataKey();
        String componentKey = formField.getComponentKey();
        // The subform id wins over the form id. For a field in subform 12 of form 3, this is "12".
        // It keys every error entry thrown below, so the caller can find the form that failed.
        String fieldFormId = subForm != null && subForm.getId() != null ? subForm.getId().toString()
                : (form != null && form.getId() != null ? form.getId().toString() : null);
        // A field can only be saved when its form has an id. Otherwise nothing is written and a
        // FormFieldException is thrown.
        if (formField.getForm() != null && formField.getForm().getId() != null) {
            formField.setOperator(employee);
            formField.setCreateTime(new Date());
            formField.setTenantKey(employee.getTenantKey());
            if (StringUtils.isBlank(dataKey)) {
                // 字段英文名称为空生成唯一字段英文名称
                formField.setDataKey(buildDefaultDataKey(formField.getTitle(), componentKey, employee));
                // 物理表使用字段名称
                if (StringUtils.isBlank(field.getColumnName())) {
                    // 将英文名称赋值给字段名称
                    field.setColumnName(formField.getDataKey());
                }
            }
            String columnName = field.getColumnName();
            // The uniqueness check runs only when checkDataKey is false or missing from customMap.
            if (!checkDataKey) {
                final int fdataCount = dataCount;
                final List<String> fdataKeys = dataKeys;
                final List<String> fcolumnNames = columnNames;
                // The counters from customMap go to the check in a new map, so customMap itself is
                // not passed in.
                Map<String, Object> map = checkDataKey(dataKey, columnName, form.getId(), subForm == null ? null : subForm.getId(), employee, formField, formField.getComponentKey(), new HashMap<String, Object>(){
                    private static final long serialVersionUID = -3867392579829241402L;
                    {
                            put("dataCount", fdataCount);
                            put("dataKeys", fdataKeys);
                            put("columnNames", fcolumnNames);
                    }
                });
                // A non-null "msg" in the result stops the save before anything is written.
                if (map.containsKey("msg") && map.get("msg") != null) {
                    String msg = map.get("msg").toString();
                    //保存字节点的subformid
                    List<Map<String,Object>> error = new ArrayList<>();
                    error.add(new HashMap<String, Object>(){
                        private static final long serialVersionUID = 1655724743297209539L;
                        {
                            put(fieldFormId, formField.getId().toString());
                        }
                    });
                    throw new FormFieldException(msg, error);
                }
            }
            // 判断是不是交互字段，如果是就调用交互字段的保存方法
            if (ComponentConfig.isComPlexComponent(formField.getComponentKey())) {
                complexFieldService.saveComplexField(field, form, subForm, needCreatePhysical,employee,customMap);
                String properties = field.getFormField().getOtherProperties();
                // This is a plain substring test on the raw JSON. otherProperties must not be null
                // here.
                if (properties.contains("labelObj")) {
                    updateI18nDefaultValue(JSONObject.parseObject(properties), formField, form.getId(),employee);
                }
                return field;
            }
            FieldDataType fieldDataType = formCommonService.getFieldDataTypeByComponentKey(formField.getComponentKey());
            formField.setDataType(fieldDataType);

            // A field that has an id but no stored row is created with that id instead of updated.
            if (formField.getId() != null) {
                List<FormField> ff = formFieldService.getFieldByIdsWithNoI18n(Collections.singletonList(formField.getId()), 5, employee);
                if (CollectionUtils.isNotEmpty(ff)) {
                    formFieldService.update(formField);
                } else {
                    formFieldService.create(formField);
                }
            } else {
                formFieldService.save(formField);
            }
            // 附件设置保存
            if (ComponentType.ImageComponent.name().equalsIgnoreCase(formField.getComponentKey()) ||
                    (ComponentType.FileComponent.name().equalsIgnoreCase(formField.getComponentKey()) && StringUtils.isNotBlank(formField.getOtherProperties())) ||
                    (ComponentType.AudioRecord.name().equalsIgnoreCase(formField.getComponentKey()) && StringUtils.isNotBlank(formField.getOtherProperties())) ||
                    (ComponentType.VideoRecord.name().equalsIgnoreCase(formField.getComponentKey()) && StringUtils.isNotBlank(formField.getOtherProperties()))) {
                FormAttachmentConfig formAttachmentConfig = JSONObject.parseObject(formField.getOtherProperties(), FormAttachmentConfig.class);
                formAttachmentConfig.setFieldName(formField.getTitle());
                formAttachmentConfig.setFieldId(formField.getId());
                formAttachmentConfig.setFormId(form.getId());
                formAttachmentConfig.setConfigType(1);
                formAttachmentConfigService.insertOrUpdateAttachmentForm(formAttachmentConfig, employee);
            }

            List<FieldOption> options = field.getOptions();
            // This lookup is keyed by the field id, so it runs after the field has been stored.
            boolean isPhysical = this.formTableDynamicService.isPhysicalTable(new HashMap<String, Object>(1) {
                private static final long serialVersionUID = -8818876721950281644L;

                {
                    put("fieldId", formField.getId());
                }
            }, employee);
            // Each option is linked to this field, then written into otherProperties under
            // "options". Any earlier "options" array is replaced.
            if (options != null && !options.isEmpty()) {
                for (FieldOption option : options) {
                    option.setFormField(formField);
                }
                field.setOptions(options);

                JSONArray jsonArray = new JSONArray();
                for (FieldOption option : options) {
                    jsonArray.add(PhysicalTableDataUtils.optionToJson(option, true, false));
                }
                String otherProperties = formField.getOtherProperties();
                JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                jsonObject.put("options", jsonArray);
                formField.setOtherProperties(jsonObject.toJSONString());

                fieldOptionService.batchSaveFieldOptions(options, customMap, employee);
            }
            String properties = field.getFormField().getOtherProperties();
            if (properties.contains("labelObj")) {
                updateI18nDefaultValue(JSONObject.parseObject(properties), formField, form.getId(),employee);
            }

            // A physical column is added only when the table is physical and the caller did not
            // set needCreatePhysical to false. It goes into the subform's table when there is one.
            if(isPhysical && needCreatePhysical) {
                try {
                    formTableFieldService.saveFormField(field, formField.getSubForm() != null ? formField.getSubForm().getId() : formField.getForm().getId(), employee);
                } catch (Exception e) {
                    // The original exception is logged in full. Only its message is kept in the
                    // FormFieldException.
                    logger.error("物理表-创建字段异常{}", e.getMessage(), e);
                    //保存字节点的subformid
                    List<Map<String,Object>> error = new ArrayList<>();
                    error.add(new HashMap<String, Object>(){
                        private static final long serialVersionUID = -7442121763265553688L;
                        {
                            put(fieldFormId, formField.getId().toString());
                        }
                    });
                    throw new FormFieldException(e.getMessage(), error);
                }
            }

            return field;
        } else {
            //保存字节点的subformid
            List<Map<String,Object>> error = new ArrayList<>();
            error.add(new HashMap<String, Object>(){
                private static final long serialVersionUID = 1447403951046073088L;
                {
                    put(fieldFormId, formField.getId().toString());
                }
            });
            throw new FormFieldException(SystemEnv.getHtmlLabelName(240898L, "字段保存异常，formId不存在。"), error);
        }
    }

    protected void saveFormNormalFields(FormFieldParam param, Map<String, Object> customMap, SimpleEmployee employee) {
        // Batch form of the save above. There is no uniqueness check and no physical column step.
        // Complex components are treated like other fields.
        List<FormTableField> fieldList = param.getFieldList();
        Long formId = param.getFormId();
        if (CollectionUtils.isEmpty(fieldList)) {
            return;
        }
        List<FormTableField> optionFieldList = new ArrayList<>();
        List<Long> fieldIds = new ArrayList<>();
        List<FormField> updateList = new ArrayList<>();
        List<FormField> insertList = new ArrayList<>();
        for (FormTableField field : fieldList) {
            FormField formField = field.getFormField();
            FieldDataType fieldDataType = formCommonService.getFieldDataTypeByComponentKey(formField.getComponentKey());
            formField.setDataType(fieldDataType);
            // Fields with options are collected here and saved together after the fields.
            if (CollectionUtils.isNotEmpty(field.getOptions())) {
                // 选项单独保存
                optionFieldList.add(field);
            }
            if (formField.getId() != null) {
                fieldIds.add(formField.getId());
                updateList.add(formField);
                continue;
            }
            // New fields get their id now, so attachment configs and options below can refer to
            // it.
            formField.setId(IdGenerator.generate());
            insertList.add(formField);
        }
        // When every field is new, fieldIds is empty and everything goes through the batch-insert
        // branch.
        List<FormField> oldFieldList = formFieldService.getFieldByIdsWithNoI18n(fieldIds, 5, employee);
        if (CollectionUtils.isEmpty(oldFieldList)) {
            // None of the given ids exist yet, so fields that came with an id are inserted with
            // that id.
            insertList.addAll(updateList);
            formFieldService.batchInsert(insertList, employee);
        } else {
            Map<Long, FormField> oldFieldMap = new HashMap<>();
            for (FormField formField : oldFieldList) {
                oldFieldMap.put(formField.getId(), formField);
            }
            // Fields whose id has no stored row move to the insert list. They are removed through
            // the iterator so they are not updated as well.
            for (Iterator<FormField> iterator = updateList.iterator(); iterator.hasNext(); ) {
                FormField formField = iterator.next();
                if (!oldFieldMap.containsKey(formField.getId())) {
                    insertList.add(formField);
                    iterator.remove();
                }
            }
            if (!insertList.isEmpty()) {
                formFieldService.batchInsert(insertList, employee);
            }
            if (!updateList.isEmpty()) {
                formFieldService.batchUpdate(updateList, employee);
            }
        }
        // 附件设置保存
        List<FormAttachmentConfig> formAttachmentConfigs = new ArrayList<>();
        for (FormTableField field : fieldList) {
            FormField formField = field.getFormField();
            if (!ComponentType.ImageComponent.name().equalsIgnoreCase(formField.getComponentKey()) && !(ComponentType.FileComponent.name().equalsIgnoreCase(formField.getComponentKey()) && StringUtils.isNotBlank(formField.getOtherProperties())) &&
                    !(ComponentType.AudioRecord.name().equalsIgnoreCase(formField.getComponentKey()) && StringUtils.isNotBlank(formField.getOtherProperties())) &&
                    !(ComponentType.VideoRecord.name().equalsIgnoreCase(formField.getComponentKey()) && StringUtils.isNotBlank(formField.getOtherProperties()))) {
                continue;
            }
            // Every attachment config gets the form id from param, even for fields in a subform.
            FormAttachmentConfig formAttachmentConfig = JSONObject.parseObject(formField.getOtherProperties(), FormAttachmentConfig.class);
            formAttachmentConfig.setFieldName(formField.getTitle());
            formAttachmentConfig.setFieldId(formField.getId());
            formAttachmentConfig.setFormId(formId);
            formAttachmentConfig.setConfigType(1);
            formAttachmentConfigs.add(formAttachmentConfig);
        }
        if (!formAttachmentConfigs.isEmpty()) {
            formAttachmentConfigService.saveAttachmentForms(new FormAttachmentParam.Builder().formId(formId).build(), formAttachmentConfigs, employee);
        }
        // 选项保存
        if (CollectionUtils.isNotEmpty(optionFieldList)) {
            // 批量保存
            List<FieldOption> allOptions = new ArrayList<>();
            for (FormTableField field : optionFieldList) {
                FormField formField = field.getFormField();
                List<FieldOption> options = field.getOptions();
                // All options of all fields go into one batch save at the end.
                allOptions.addAll(options);
                JSONArray jsonArray = new JSONArray();
                for (FieldOption option : options) {
                    option.setFormField(formField);
                    jsonArray.add(PhysicalTableDataUtils.optionToJson(option, true, false));
                }
                String otherProperties = formField.getOtherProperties();
                JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                jsonObject.put("options", jsonArray);
                formField.setOtherProperties(jsonObject.toJSONString());
            }
            fieldOptionService.batchSaveFieldOptions(allOptions, customMap, employee);
        }
    }

    /**
     * 字段保存--新
     *
     * @param jsonObj ：jsonObject
     * @param user    ：用户对象
     */
    @Override
    @Transactional
    public FormTableField saveFormFieldNew(String jsonObj, SimpleEmployee user) {
        // The overload runs inside this method's transaction.
        return saveFormFieldNew(jsonObj, false, null, user);
    }
}

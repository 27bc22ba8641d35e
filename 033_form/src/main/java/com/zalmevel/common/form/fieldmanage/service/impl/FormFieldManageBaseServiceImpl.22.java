package com.zalmevel.common.form.fieldmanage.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.datasource.FormDataTemplateRel;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.fieldmanage.utils.FieldFixColumnExtNamesService;
import com.zalmevel.common.form.formmanage.basesetting.FormBaseSettingService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormDao;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.setting.BaseSettingPartType;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.mq.FormAsyncClient;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    protected SubFormService subFormService;


    @Autowired
    protected FormService formService;

    /**
     * 基础设置Service
     */
    @Autowired
    protected FormBaseSettingService formBaseSettingService;

    @Autowired
    private FormDao formDao;

    @Autowired
    private ComplexFieldService complexFieldService;

    @Autowired
    private FormCommonService formCommonService;

    @Autowired
    protected FormAsyncClient formAsyncClient;

    @Autowired
    private FormOptionDataService formOptionDataService;


    /**
     * 排序字段名映射
     */
    private static final Map<String, String> ORDER_DATA = new HashMap<>();


    /**
     * 添加选项模板关系数据
     *
     * @param formId
     * @param field
     * @param templateId
     * @param isDelete
     * @param user
     */
    protected void addDataSourceRel(Long formId, FormField field, Long templateId, boolean isDelete, SimpleEmployee user) {
        FormDataTemplateRel formDataTemplateRel = new FormDataTemplateRel();
        formDataTemplateRel.setFormId(formId);
        formDataTemplateRel.setFieldId(field.getId());
        formDataTemplateRel.setTemplateId(templateId);
        formDataTemplateRel.setDelete(isDelete);
        FormDataTemplateRel formDataTemplateRel1 = null;
        // Any RuntimeException from the save becomes a FormFieldException carrying the field
        // title. Other Throwables are only logged, which leaves the result null so the "template
        // does not exist" exception below is thrown instead.
        try {
            formDataTemplateRel1 = formOptionDataService.saveFormDataTemplateRel(formDataTemplateRel, user);
        } catch (RuntimeException e) {
            logger.error("当前接口异常：添加选项模板失败 {}", e.getMessage(), e);
            throw new FormFieldException("【" + field.getTitle() + "】" + SystemEnv.getHtmlLabelName(240917L, "添加选项模板失败"));
        } catch (Throwable e) {
            logger.error("当前接口异常：saveFormDataTemplateRel {}", e.getMessage(), e);
        }
        if (formDataTemplateRel1 == null) {
            throw new FormFieldException("【" + field.getTitle() + "】" + SystemEnv.getHtmlLabelName(240886L, "添加选项模板失败,选项模板不存在。"));
        }
    }

    /**
     * 转换排序条件中的字段名
     *
     * @param orderData
     * @return
     */
    private String getOrderData(String orderData) {
        // "asc" is tested before "desc" and both are substring tests. For example, "create_time
        // desc" splits to "create_time", which is replaced only if ORDER_DATA maps it. An unmapped
        // name returns the input unchanged. Text with neither word returns null.
        if (orderData.contains("asc")) {
            String asc = orderData.split("asc")[0].trim();
            if (StringUtils.isNotBlank(asc) && ORDER_DATA.containsKey(asc)) {
                orderData = ORDER_DATA.get(asc) + " asc ";
            }
        } else if (orderData.contains("desc")) {
            String asc = orderData.split("desc")[0].trim();
            if (StringUtils.isNotBlank(asc) && ORDER_DATA.containsKey(asc)) {
                orderData = ORDER_DATA.get(asc) + " desc ";
            }
        } else {
            orderData = null;
        }
        return orderData;
    }


    /**
     * 检查字段数据key是否与固定列名一致
     */
    public Map<String, Object> checkExtDataKey(Long formId, Long fieldId, String dataKey, String columnName, String componentKey, String fieldName, String tips, SimpleEmployee employee) {
        Map<String, Object> map = new HashMap<>();

        logger.info(" FormContext   fieldId={}  CustomParam info{}", fieldId, FormContext.get(formId).getCustomParam());

        // Batch checks skip this per-field check and always report no conflict.
        if ("batchCheckFields".equalsIgnoreCase(tips)) {
            return map;
        }
        Form form = formDao.getByIdAndTenantKey(formId, employee.getTenantKey());
        FormField oldField = null;
        // Composite components are looked up by complex id, and only the first member field's data
        // key is compared.
        if (ComponentConfig.isComPlexComponent(componentKey)) {
            List<FormField> formFields = formFieldService.getByComplexId(fieldId, employee);
            if (CollectionUtils.isNotEmpty(formFields)) {
                oldField = formFields.get(0);
            }
        } else if (ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) {
            // A sub-table is not a FormField, so its title and data key are copied into a
            // temporary FormField to share the comparison below.
            SubForm oldSubForm = (SubForm) subFormService.getById(fieldId, employee);
            if (oldSubForm != null) {
                oldField = new FormField();
                oldField.setId(fieldId);
                oldField.setTitle(oldSubForm.getTitle());
                oldField.setComponentKey(componentKey);
                oldField.setDataKey(oldSubForm.getDataKey());
            }
        } else {
            oldField = (FormField) formFieldService.getById(fieldId, employee);
        }
        if (oldField != null) {
            // An unchanged data key needs no fixed-column check, so an empty map (no conflict) is
            // returned.
            if (oldField.getDataKey().equalsIgnoreCase(dataKey)) {
                return map;
            } else {
                if (ComponentConfig.isComPlexComponent(componentKey)) {
                    // For composite components the stored key carries a trailing "_" suffix, so
                    // the part before the last "_" is compared too. For example, stored "amount_1"
                    // accepts an incoming "amount" as unchanged.
                    if (oldField.getDataKey().substring(0, oldField.getDataKey().lastIndexOf("_")).equalsIgnoreCase(dataKey)) {
                        return map;
                    }
                }
            }
        }
        // The fixed-column check needs the form's module; without a form or module, no conflict is
        // reported.
        if (form != null && form.getModule() != null && StringUtils.isNotEmpty(form.getModule().name())) {
            return this.checkExtKey(form.getModule().name(), dataKey, map, columnName, fieldName, tips);
        }
        return map;
    }

    public Map<String, Object> checkExtKey(String module, String dataKey, Map<String, Object> map, String columnName, String fieldName, String tips) {
        if (map == null) {
            map = new HashMap<>();
        }
        // The fixed column names come from the module-specific FieldFixColumnExtNamesService, so
        // each module has its own reserved list.
        List<String> fieldFixColumnExtNames = SpringContext.getRealService(module
                , "FieldFixColumnExtNamesService", FieldFixColumnExtNamesService.class).getFieldFixColumnExtNames();
        if (CollectionUtils.isNotEmpty(fieldFixColumnExtNames)) {
            for (String fixColumnName : fieldFixColumnExtNames) {
                // Both the data key and the column name are compared case-insensitively. The first
                // match writes "msg" and returns, so the map holds at most one message. An empty
                // map means no conflict.
                if (dataKey.equalsIgnoreCase(fixColumnName)) {
                    map.put("msg", fieldName + tips + SystemEnv.getHtmlLabelName(199612L, "不能与固定列名一致。"));
                    return map;
                } else if (columnName != null && columnName.equalsIgnoreCase(fixColumnName)) {
                    map.put("msg", fieldName + tips + SystemEnv.getHtmlLabelName(199612L, "不能与固定列名一致。"));
                    return map;
                }
            }
        }
        return map;
    }

    /**
     * 异常日志记录刷新字段默认值
     *
     * @param formId
     * @param formFields
     * @param employee
     */
    private void updateFieldDefaultValue(Long formId, List<FormTableField> formFields, SimpleEmployee employee) {
        // Default-value refresh failures are logged and never propagated, so the surrounding save
        // is not aborted by them.
        if (CollectionUtils.isEmpty(formFields)) {
            return;
        }
        List<FormField> formFieldList = new ArrayList<>();
        for (FormTableField formField : formFields) {
            formFieldList.add(formField.getFormField());
        }
        try {
            formCommonService.getRelateFieldDefaultValueNewName(formId, formFieldList, employee);
        } catch (Exception e) {
            logger.error("  字段默认值更新最新名称异常{} ", e.getMessage(), e);
        }
    }

    private void updateFieldDefaultValueByObj(Long formId, List<JSONObject> formFields, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(formFields)) {
            return;
        }
        List<FormField> formFieldList = new ArrayList<>();
        for (JSONObject formField : formFields) {
            // Only id, component key, owning form and the full JSON as otherProperties are filled.
            // That is all the default-value refresh receives for each entry.
            FormField field = new FormField();
            field.setOtherProperties(formField.toJSONString());
            field.setId(formField.getLong("fieldId"));
            field.setComponentKey(formField.getString("componentKey"));
            field.setForm(new Form(formField.getLong("formId")));
            formFieldList.add(field);
        }
        try {
            formCommonService.getRelateFieldDefaultValueNewName(formId, formFieldList, employee);
        } catch (Exception e) {
            logger.error("  字段默认值更新最新名称异常{} ", e.getMessage(), e);
        }
    }


    /**
     * 删除字段的时候的字段移除选项模版的引用关系
     */

    private void deleteFormFieldFormDataTemplateRel(List<FormField> formFields, SimpleEmployee employee) {
        // complexIds collects Select fields without their own template, so their ComboSelect
        // parent's template link can be released. needDeleteComplexIds collects every field that
        // belongs to a composite, for logical deletion.
        List<Long> complexIds = new ArrayList<>();
        List<Long> needDeleteComplexIds = new ArrayList<>();
        if (!formFields.isEmpty()) {
            for (FormField formField : formFields) {
                // A field with its own template releases the link directly (isDelete true). A
                // failure is logged per field so the remaining fields are still processed.
                if (formField.getDataTemplateId() != null) {
                    try {
                        addDataSourceRel(formField.getFormId(), formField, formField.getDataTemplateId(), true, employee);
                    } catch (Exception e) {
                        logger.error("删除字段移除选项模版引用关系异常" + formField.getTitle(), e.getMessage(), e);
                    }
                } else if (ComponentType.Select.name().equalsIgnoreCase(formField.getComponentKey())) {
                    if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
                        complexIds.add(formField.getComplexField().getId());
                    }
                }
                //逻辑删除字段所属的复合控件
                if (formField.getComplexField() != null && formField.getComplexField().getId() != null) {
                    needDeleteComplexIds.add(formField.getComplexField().getId());
                }
            }
            if (CollectionUtils.isNotEmpty(complexIds)) {
                List<ComplexField> complexFieldList = complexFieldService.queryByIds(complexIds);
                if (CollectionUtils.isNotEmpty(complexFieldList)) {
                    deleteComplexFormFieldFormDataTemplateRel(complexFieldList, employee);
                }
            }
            // Every composite id is deleted under the form of the first field in the list, so all
            // fields passed in are expected to share one form. Flag 1 marks them deleted.
            if (CollectionUtils.isNotEmpty(needDeleteComplexIds) && formFields.get(0).getForm() != null) {
                try {
                    complexFieldService.batchUpdateDelete(formFields.get(0).getForm().getId(), needDeleteComplexIds, 1);
                } catch (Exception e) {
                    if (logger.isInfoEnabled()) {
                        logger.info("删除字段复合控件异常 {} {}" + JSON.toJSONString(formFields.get(0)), e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * 删除字段的时候的字段移除选项模版的引用关系
     *
     * @param complexFields
     */
    private void deleteComplexFormFieldFormDataTemplateRel(List<ComplexField> complexFields, SimpleEmployee employee) {
        if (!complexFields.isEmpty()) {
            for (ComplexField complexField : complexFields) {
                // Only ComboSelect composites keep a template id, stored in otherProperties under
                // "templateId". The composite id and title stand in as the field when the link is
                // released.
                if (ComponentType.ComboSelect.name().equalsIgnoreCase(complexField.getComponentKey())) {
                    try {
                        String otherProperties = complexField.getOtherProperties();
                        if (StringUtils.isNotEmpty(otherProperties)) {
                            JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                            if (jsonObject.containsKey("templateId") && jsonObject.getLong("templateId") != null) {
                                Long templateId = jsonObject.getLong("templateId");
                                FormField formFieldRel = new FormField();
                                formFieldRel.setId(complexField.getId());
                                formFieldRel.setTitle(complexField.getTitle());
                                addDataSourceRel(complexField.getFormId(), formFieldRel, templateId, true, employee);
                            }
                        }
                    } catch (Exception e) {
                        logger.error("删除字段移除选项模版引用关系异常" + complexField.getTitle(), e.getMessage(), e);
                    }
                }
            }
        }
    }

    @Override
    public Map<String, Object> getColumnNamePrefix(Long formId, Map<String,Object> customParams, SimpleEmployee employee) {
        Map<String, Object> prefixMap = new HashMap<>();
        FormBaseSetting baseSetting;
        // A caller that already loaded the base setting passes it under "baseSetting" to avoid
        // loading it again.
        if (customParams != null && customParams.containsKey("baseSetting")) {
            baseSetting = (FormBaseSetting) customParams.get("baseSetting");
        } else {
            baseSetting = formBaseSettingService.getFormBaseSettingSupportPart(
                    formId, BaseSettingPartType.other, FormUser.createFormUser(employee),null);
        }
        // Only non-null settings are put in the map. The "baseSetting" entry is always present,
        // even when it is null.
        if (baseSetting != null) {
            if (baseSetting.getColumnNamePrefix() != null) {
                String fieldPrefix = baseSetting.getColumnNamePrefix();
                prefixMap.put("columnNamePrefix", fieldPrefix);
            }
            if (baseSetting.getTableNamePrefix() != null) {
                String subFormPrefix = baseSetting.getTableNamePrefix();
                prefixMap.put("tableNamePrefix", subFormPrefix);
            }
            if (baseSetting.getMainTablePrefix() != null) {
                String mainTablePrefix = baseSetting.getMainTablePrefix();
                prefixMap.put("mainTablePrefix", mainTablePrefix);
            }
            if (baseSetting.getDataKeyMaxLen() != null) {
                String dataKeyMaxLen = baseSetting.getDataKeyMaxLen();
                prefixMap.put("dataKeyMaxLen", dataKeyMaxLen);
            }
            if (baseSetting.getPrefixSyn() != null) {
                prefixMap.put("prefixSyn", baseSetting.getPrefixSyn());
            }
        }
        prefixMap.put("baseSetting", baseSetting);
        return prefixMap;
    }


    /**
     * 发送字段变更监控消息到esb
     */
    protected void sendFieldChangeMsgToEsb(Map<String, Object> msg, SimpleEmployee employee) {
        // The message is sent only when it has both "formId" and "fieldChangeList". It is enriched
        // in place with module and form name.
        if (MapUtils.isEmpty(msg) || !msg.containsKey("formId") || !msg.containsKey("fieldChangeList")) {
            return;
        }
        Long formId = Long.parseLong(msg.get("formId").toString());
        Form form = (Form) formService.getById(formId, employee);
        String module = form.getModule().name();
        // The "biaoge" module is reported under the name "formdatareport".
        if (module.equalsIgnoreCase("biaoge")) {
            module = "formdatareport";
        }
        msg.put("module", module);
        msg.put("formName", form.getName());
        formAsyncClient.sendMsg("weaver_esb_monitor_remind_queue", msg);
    }

    /**
     * 处理 options 中引用了档案萃取的问题，用来更新字段是否引用了档案萃取
     *
     * @param field        需要保存的字段对象
     * @param formFieldDto 需要保存的字段dto
     */
    private void formComponentHandleOptionComponent(FormTableField field, FormFieldDto formFieldDto, String jsonObj, boolean isCopy, Map<String, List<FieldOptionDto>> optionMaps, SimpleEmployee user) {
        //先处理之前存在的选模板id，这里需要先处理是解决没有选项但是有模板id
        String templateId = "";
        // The template id is read before the options so that a field with a template but no
        // options still keeps its dataTemplateId. A blank value leaves the existing one untouched.
        if (jsonObj.contains("templateId")) {
            JSONObject jsonObject = JSONObject.parseObject(jsonObj);
            templateId = jsonObject.getString("templateId");
        }
        if (!StringUtils.isBlank(templateId)) {
            field.getFormField().setDataTemplateId(Long.parseLong(templateId));
        }

        List<FieldOptionDto> options = new ArrayList<>();
        // The substring test only avoids parsing when the key cannot be present. Without an
        // "options" entry the list stays empty.
        if (jsonObj.contains("options")) {
            JSONObject jsonObject = JSONObject.parseObject(jsonObj);
            String optionsArrayStr = jsonObject.getString("options");
            options = JSONArray.parseArray(optionsArrayStr, FieldOptionDto.class);
        }
        if (CollectionUtils.isNotEmpty(options)) {
            List<FieldOption> fieldOptions = new ArrayList<>();
            int j = 0;
            for (FieldOptionDto fieldOptionDto : options) {
                checkOptionDefOptionAndArchive(fieldOptionDto, formFieldDto.getTitle());
                //如果是copy直接设置fieldId
                if (isCopy) {
                    fieldOptionDto.setFieldId(field.getFormField().getId());
                }
                fieldOptionDto.setValueKey(fieldOptionDto.getValueKey());
                fieldOptions.add(this.packageFieldOption(fieldOptionDto, formFieldDto.getTitle(), formFieldDto.getType(), user, isCopy));
                // An option counts as linked to a directory when its branch-specific catalogues
                // are set (divisionBranch true) or its single catalogue is set (divisionBranch
                // false).
                if (fieldOptionDto.getDivisionBranch() && CollectionUtils.isNotEmpty(fieldOptionDto.getSubCompanyCatalogues())) {
                    j++;
                } else if (!fieldOptionDto.getDivisionBranch() && fieldOptionDto.getCatalogue() != null) {
                    j++;
                }
            }
            // "settingRelationDir" is set when at least one option links a directory, and removed
            // otherwise, so the flag always matches the saved options.
            if (j > 0) {
                JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                jsonObject.put("settingRelationDir", true);
                field.getFormField().setOtherProperties(jsonObject.toJSONString());
            } else {
                if (field.getFormField().getOtherProperties().contains("settingRelationDir")) {
                    JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
                    jsonObject.remove("settingRelationDir");
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                }
            }

            field.setOptions(fieldOptions);
            // The parsed DTOs are kept by field id as a string, for use after the field is saved.
            optionMaps.put(formFieldDto.getFieldId().toString(), options);
        } else if (!StringUtils.isBlank(templateId)) { //如果是单独更新模板没有更新选项
            JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
            jsonObject.put("hasTemplate", true);
            field.getFormField().setOtherProperties(jsonObject.toJSONString());
        } else { //没有选项且没有模板ID
            JSONObject jsonObject = JSONObject.parseObject(field.getFormField().getOtherProperties());
            jsonObject.remove("hasTemplate");
            field.getFormField().setOtherProperties(jsonObject.toJSONString());
        }
    }
}

package com.zalmevel.common.form.fieldmanage.service.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.form.common.FormCommonService;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.exception.FormFieldException;
import com.zalmevel.common.form.fieldmanage.log.FormFieldManageLoggerTemplate;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionService;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Field-management base service: builds default data keys, writes field operation logs, turns
 * sub-forms into field records or JSON, syncs i18n default labels and checks parent/child option
 * fields against a configured depth limit.
 */
@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldManageBaseServiceImpl.class);

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FieldOptionService fieldOptionService;

    @Autowired
    private FormCommonService formCommonService;

    @Autowired
    private FormFieldManageLoggerTemplate formFieldManageLoggerTemplate;

    //父子字段的最大层级
    @Value("${com.form.field.option.levels:5}")
    private int MAX_PARENT_SON_FIELD_LEVEL = 5;

    /**
     * Only the value "notNeed", in any case, drops detail values from "add" log entries; any other
     * value logs them like other operations.
     */
    @Value("${com.form.add.field.log:notNeed}")
    private String ADD_FIELD_NEED_LOG = "notNeed";


    //记录详情日志，add类型默认不记录详情
    protected void addLogDetails(String targetId, String targetName, String formId, String operateType, String operateName, SimpleEmployee employee, String methodName,
                               Object newValue, Object oldValue, String desc, String comForm) {
        // The employee and operateType must not be null because both are dereferenced. Any failure
        // is logged and then rethrown, so a logging error fails the calling operation.
        try {
            LoggerContext<Object> ctx = new LoggerContext<>();
            ctx.setFunctionName("fieldmanage");
            ctx.setModuleName("form");
            ctx.setTargetId(targetId);
            ctx.setTargetName(targetName);
            ctx.setGroupId(formId);
            ctx.setOperateType(operateType);
            ctx.setOperateTypeName(operateName);
            ctx.setGroupNameLabel(comForm);
            // A missing employee id is recorded as "-1" for the operator and -1 for the creator.
            ctx.setOperator(employee.getId() != null ? employee.getId().toString() : "-1");//当前登录人ID
            ctx.setCreator(employee.getId() != null ? employee.getId().longValue() : -1L);//当前登录人ID
            ctx.setTenant_key(employee.getTenantKey());
            ctx.setOperatorName(employee.getUsername());
            ctx.setDate(new Date());
            ctx.setInterfaceName(methodName);
            // Add operations still write an entry, but without old values, new values or the
            // description.
            if (operateType.equalsIgnoreCase("add") && ("notNeed".equalsIgnoreCase(ADD_FIELD_NEED_LOG))) {
                logger.info(" 字段新增 不记录详情日志 fieldId={}", ctx.getTargetId());
                formFieldManageLoggerTemplate.writeAsync(ctx, true, false);
                return;
            }
            ctx.setOldValues(oldValue);
            ctx.setNewValues(newValue);
            ctx.setParamsStr(desc);
            formFieldManageLoggerTemplate.writeAsync(ctx, true, false);
        } catch (Exception e) {
            logger.error("添加日志保存异常：{}", e.getMessage(), e);
            throw e;
        }
    }


    //根据标题或者组件key生成一个datakey
    @Override
    public String buildDefaultDataKey(String title, String componentKey, SimpleEmployee employee) {
        // Uses the pinyin of the title, or of the component key when the title is blank; an empty
        // result falls back to "d".
        String dataKey = (String) getPinyin(StringUtils.isBlank(title) ? componentKey : title, employee).getOrDefault("key", "d");
        if ("".equals(dataKey)) {
            dataKey = "d";
        }
        // The nanoTime digits are reversed so the fastest-changing digits come first and survive
        // later truncation. Parsing drops leading zeros, which were trailing zeros before the
        // reversal.
        String time = Long.valueOf(System.nanoTime()).toString();
        time = new StringBuilder(time).reverse().toString();
        time = (Long.parseLong(time)) + "";
        // Keys shorter than 19 characters get "_" plus the time. Longer keys get their first 14
        // characters plus 6 time digits, with no separator.
        if (19 - dataKey.length() > 0) {
            int subIndex = 19 - dataKey.length();
            // For 10 to 18 characters only the last 2*length-19 characters are kept. For example,
            // 12 characters keep the last 5, because 19-12 = 7 and the substring runs from index
            // 7.
            if (subIndex < dataKey.length()) {
                String substring = dataKey.substring(subIndex);
                // A leading digit is overwritten with "d", not prefixed, so the length stays the
                // same.
                if (Character.isDigit(substring.charAt(0))) {
                    substring = "d" + substring.substring(1);
                }
                dataKey = substring + "_" + time;
            } else {
                if (Character.isDigit(dataKey.charAt(0))) {
                    dataKey = "d" + dataKey.substring(1);
                }
                dataKey = dataKey + "_" + time;
            }
        } else {
            dataKey = dataKey.substring(0, 14) + time.substring(0, 6);
        }
        // The result is capped at 20 characters. For example, "abc" becomes "abc_" followed by the
        // first 16 time digits.
        if (dataKey.length() > 20) {
            dataKey = dataKey.substring(0, 20);
        }
        // Locale.ROOT keeps lowercasing independent of the server locale.
        return dataKey.toLowerCase(Locale.ROOT);
    }

    @Override
    public List<FormField> listBySearchEntity(FormFieldSearchEntity formFieldSearchEntity, SimpleEmployee employee) {
        return formFieldService.listBySearchEntity(formFieldSearchEntity, employee);
    }

    //将子表转换为字段，并带上子表数据条数
    private List<FormTableField> listSubFormDataCounts(Long formId, Set<Long> subFormIds, List<SubFormDto> subFormList, Map<String, Integer> subFormDataCounts) {
        // Builds one record for each sub-form whose id is in subFormIds, following the order of
        // subFormList. Unmatched sub-forms are skipped.
        if (CollectionUtils.isEmpty(subFormList)) {
            return new ArrayList<>();
        }
        List<FormTableField> fieldList = new ArrayList<>();
        for (SubFormDto subForm : subFormList) {
            for (Long subFormId : subFormIds) {
                if(!subFormId.equals(subForm.getSubFormId())){
                    continue;
                }
                FormTableField field = new FormTableField();
                FormField formField = new FormField();
                formField.setId(subForm.getSubFormId());
                formField.setShowOrder(subForm.getShowOrder());
                formField.setComponentKey(ComponentType.DataTable.name());
                formField.setTitle(subForm.getTitle());
                //otherProperties  SubFormDto dto
                SubFormDto subFormDto = new SubFormDto();
                if (subForm.getOtherProperties() != null && !subForm.getOtherProperties().trim().isEmpty()) {
                    // Stored otherProperties are the base; the column values set below always
                    // override the same keys.
                    subFormDto = JSONObject.parseObject(subForm.getOtherProperties(), SubFormDto.class);
                }
                subFormDto.setSubFormId(subForm.getSubFormId());
                subFormDto.setFormId(formId);
                subFormDto.setDataKey(subForm.getDataKey());
                subFormDto.setTableName(subForm.getTableName());
                subFormDto.setDescribe(subForm.getDescribe());
                subFormDto.setOrder(subForm.getShowOrder());
                subFormDto.setShowOrder(subForm.getShowOrder());
                subFormDto.setTitle(subForm.getTitle());
                subFormDto.setComponentKey(ComponentType.DataTable);
                subFormDto.setOrderConfig(subForm.getOrderConfig());
                subFormDto.setFfRelateDataTable(subForm.getFfRelateDataTable());
                // The counts map is keyed by the sub-form id as a string.
                Integer counts = subFormDataCounts.getOrDefault(subFormId.toString(), 0);
                // dataCount is only added when positive, so a zero count leaves the key absent.
                if (counts > 0) {
                    JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(subFormDto));
                    jsonObject.put("dataCount", counts);
                    formField.setOtherProperties(jsonObject.toJSONString());
                } else {
                    formField.setOtherProperties(JSONObject.toJSONString(subFormDto));
                }
                // A deleteType above 0 marks the record as deleted.
                if (subForm.getDeleteType() != null && subForm.getDeleteType() > 0) {
                    formField.setDelete(true);
                }
                field.setFormField(formField);

                fieldList.add(field);
            }

        }
        return fieldList;
    }

    /**
     * JSON form of the sub-form records, keyed by the same sub-form ids.
     */
    private List<JSONObject> listSubFormDataCountsByObj(Long formId, Set<Long> subFormIds, List<SubFormDto> subFormList, Map<String, Integer> subFormDataCounts) {
        if (CollectionUtils.isEmpty(subFormList)) {
            return new ArrayList<>();
        }
        List<JSONObject> fieldList = new ArrayList<>();
        for (SubFormDto subForm : subFormList) {
            for (Long subFormId : subFormIds) {
                // Unlike listSubFormDataCounts, sub-forms with empty otherProperties are left out
                // entirely.
                if (!subFormId.equals(subForm.getSubFormId()) || StringUtils.isEmpty(subForm.getOtherProperties())) {
                    continue;
                }

                JSONObject jsonObject = JSONObject.parseObject(subForm.getOtherProperties());

                // Ids are written as strings.
                jsonObject.put("subFormId", subForm.getSubFormId().toString());
                jsonObject.put("showOrder", Integer.valueOf(subForm.getShowOrder().intValue()));
                jsonObject.put("componentKey", ComponentType.DataTable.name());//组件类型
                jsonObject.put("title", subForm.getTitle());
                jsonObject.put("formId", formId.toString());//主表formId
                jsonObject.put("dataKey", subForm.getDataKey());
                // Optional values are only written when present, so keys already in
                // otherProperties are kept when the column is empty.
                if (StringUtils.isNotEmpty(subForm.getTableName())) {
                    jsonObject.put("tableName", subForm.getTableName());//明细表名
                }
                if (StringUtils.isNotEmpty(subForm.getDescribe())) {
                    jsonObject.put("describe", subForm.getDescribe());//描述
                }
                if (CollectionUtils.isNotEmpty(subForm.getOrderConfig())) {
                    jsonObject.put("orderConfig", subForm.getOrderConfig());//基于明细排序配置
                }
                if (subForm.getFfRelateDataTable() != null) {
                    jsonObject.put("ffRelateDataTable", subForm.getFfRelateDataTable());//主次明细 关联主表字段id
                }
                Integer counts = subFormDataCounts.getOrDefault(subFormId.toString(), 0);
                if (counts > 0) {
                    jsonObject.put("dataCount", counts);
                }
                fieldList.add(jsonObject);

            }

        }
        return fieldList;
    }

    /**
     * 执行国际化更新
     */
    private void updateI18nDefaultValue(JSONObject jsonObject, FormField formField, Long formId, SimpleEmployee employee) {
        // Failures are logged and swallowed, so an i18n sync problem never aborts the field
        // change. The module is null when the field or its source module is missing.
        try {
            Map<Long, String> defaultLabelData = new HashMap<>();
            getDefaultLabelData(jsonObject, defaultLabelData);
            if (!defaultLabelData.isEmpty()) {
                String module = formField != null && formField.getSourceModule() != null ? formField.getSourceModule().name() : null;
                formCommonService.updateI18nDefaultValue(defaultLabelData, module, formId, employee);
            }
        } catch (Exception e) {
            logger.error("国际化更新默认值失败！{}", e.getMessage(), e);
        }
    }

    /**
     * labelObj maps a property name to a label id. For {"label":11518}, label 11518 gets the value
     * of the sibling "label" key. The same is done for each entry of "options" and "checkBoxs". A
     * later entry with the same id overwrites an earlier one. A non-numeric id throws, which both
     * callers catch.
     */
    private void getDefaultLabelData(JSONObject jsonObject, Map<Long, String> defaultLabelData) {
        if (jsonObject.containsKey("labelObj")) {
            JSONObject labelObj = jsonObject.getJSONObject("labelObj");
            if (labelObj != null && !labelObj.isEmpty()) {
                labelObj.forEach((k, v) -> {
                    String newVal = jsonObject.getString(k);
                    defaultLabelData.put(Long.parseLong(v.toString()), newVal);
                });
            }
        }
        //下拉
        if (jsonObject.containsKey("options")) {
            JSONArray options = jsonObject.getJSONArray("options");
            for (Object option : options) {
                // Each array element must be a JSON object, or the cast fails.
                JSONObject optionObj = (JSONObject) option;
                //"labelObj":{"label":11518}
                if (optionObj.containsKey("labelObj")) {
                    JSONObject labelObj = optionObj.getJSONObject("labelObj");
                    if (labelObj != null && !labelObj.isEmpty()) {
                        labelObj.forEach((k, v) -> {
                            String newVal = optionObj.getString(k);
                            defaultLabelData.put(Long.parseLong(v.toString()), newVal);
                        });
                    }
                }
            }
        }
        //多选
        if (jsonObject.containsKey("checkBoxs")) {
            JSONArray options = jsonObject.getJSONArray("checkBoxs");
            for (Object option : options) {
                JSONObject optionObj = (JSONObject) option;
                if (optionObj.containsKey("labelObj")) {
                    JSONObject labelObj = optionObj.getJSONObject("labelObj");
                    if (labelObj != null && !labelObj.isEmpty()) {
                        labelObj.forEach((k, v) -> {
                            String newVal = optionObj.getString(k);
                            defaultLabelData.put(Long.parseLong(v.toString()), newVal);
                        });
                    }
                }
            }
        }
    }

    /**
     * Merges the labels of all objects into one service call and skips the call when none are
     * found.
     */
    protected void updateI18nDefaultValues(List<JSONObject> jsonObjects, String module, Long formId, SimpleEmployee employee) {
        try {
            Map<Long, String> defaultLabelData = new HashMap<>();
            for (JSONObject jsonObject : jsonObjects) {
                getDefaultLabelData(jsonObject, defaultLabelData);
            }
            if (MapUtils.isEmpty(defaultLabelData)) {
                return;
            }
            formCommonService.updateI18nDefaultValue(defaultLabelData, module, formId, employee);
        } catch (Exception e) {
            logger.error("批量国际化更新默认值失败！{}", e.getMessage(), e);
        }
    }


    //校验父子字段的层级与默认值
    private void checkParentIsCurrentGrandSon(FormField field, List<FieldOption> options, Map<String, Object> customMap, SimpleEmployee employee) {
        // Fields without an id are not checked.
        if (field == null || field.getId() == null) {
            return;
        }

        // Only Select and RadioBox top-level fields are checked; other top-level fields return
        // unchecked.
        if (field.getParentId() == null) {//顶级字段：子字段的默认值须属于当前字段的默认值
            if (ComponentType.Select.name().equals(field.getComponentKey()) || ComponentType.RadioBox.name().equals(field.getComponentKey())) {
                List<String> needCheckChildList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(options)) {
                    JSONObject parent;
                    for (FieldOption option : options) {
                        // Collects the value keys of this field's options marked defOption=true.
                        if (StringUtils.isNotEmpty(option.getExtra()) && option.getExtra().contains("defOption")) {
                            parent = JSONObject.parseObject(option.getExtra());
                            if (parent.getBoolean("defOption") != null && parent.getBoolean("defOption")) {
                                needCheckChildList.add(option.getValueKey());
                            }
                        }
                    }
                }
                //查找关联的子字段选项
                List<FieldOption> fieldOptions = fieldOptionService.listFieldOptionByParentFieldIds(Collections.singletonList(field.getId()), employee);

                if (CollectionUtils.isNotEmpty(fieldOptions)) {
                    // Child options on deleted rows are ignored.
                    fieldOptions = fieldOptions.stream().filter(t -> !t.isDelete()).collect(Collectors.toList());
                    JSONObject child;
                    for (FieldOption fieldOption : fieldOptions) {
                        if (StringUtils.isNotEmpty(fieldOption.getExtra()) && fieldOption.getExtra().contains("defOption") && fieldOption.getExtra().contains("parentOptionIds")) {
                            child = JSONObject.parseObject(fieldOption.getExtra());
                            if (child.getBoolean("defOption") != null && child.getBoolean("defOption")) {
                                int atLeastOne = 0;
                                // Each default child option must list at least one parent default
                                // in parentOptionIds. When the parent has no defaults, any default
                                // child option fails.
                                if (!needCheckChildList.isEmpty()) {
                                    JSONArray jsonArray = JSONObject.parseObject(fieldOption.getExtra()).getJSONArray("parentOptionIds");
                                    if (CollectionUtils.isNotEmpty(jsonArray)) {
                                        for (Object parentOptionId : jsonArray) {
                                            if (needCheckChildList.contains(parentOptionId.toString())) {
                                                atLeastOne++;
                                            }
                                        }
                                    }
                                }
                                if (atLeastOne == 0) {
                                    //当前子字段是默认值，不属于祖宗默认值里面的，提示
                                    List<Map<String, Object>> error = new ArrayList<Map<String, Object>>();
                                    error.add(new HashMap<String, Object>() {
                                        private static final long serialVersionUID = 407573177699982799L;

                                        {
                                            // The error maps the sub-form id, or the form id when
                                            // there is no sub-form, to the field id.
                                            put(field.getSubForm() != null && field.getSubForm().getId() != null ? field.getSubForm().getId().toString() : field.getForm().getId().toString(), field.getId().toString());
                                        }
                                    });
                                    throw new FormFieldException(SystemEnv.getHtmlLabelName(268285L, "当前字段的默认值不是子级默认值") + "【" + fieldOption.getName() + "】" + SystemEnv.getHtmlLabelName(268286L, "的上级"), error);

                                }
                            }
                        }
                    }
                }
            }
            return;
        }
        if (field.getOtherProperties() == null) {
            return;
        }
        // The check only proceeds when otherProperties contains "parentId" and there is no
        // complexField, or when it contains "hasTemplate".
        if (!((!field.getOtherProperties().contains("parentId") || field.getComplexField() != null) && !field.getOtherProperties().contains("hasTemplate"))) {
            FormFieldSearchEntity entity = new FormFieldSearchEntity();
            entity.setFormId(field.getForm().getId());
            entity.setSubFormId(field.getSubForm() != null ? field.getSubForm().getId() : null);
            entity.setIsDelete(0);
            List<FormField> fieldList = formFieldService.queryFieldAndSubFieldByFormId(entity.getFormId(), entity, employee.getTenantKey());
            if (CollectionUtils.isEmpty(fieldList)) {
                return;
            }
            List<FormField> parentList = new ArrayList<>();
            Map<Long, List<FormField>> parentChildMap = new HashMap<>();
            getParentField(parentList, fieldList, field.getParentId(), field.getId());
            getChildField(parentChildMap, fieldList, field.getId(), field.getParentId());
            int maxChildLevels = getChildMaxLevels(parentChildMap, field.getId());
            //父级层数与子级层数相加，不能超过限制层数
            if ((maxChildLevels + parentList.size() + 1) > MAX_PARENT_SON_FIELD_LEVEL) {
                List<Map<String, Object>> error = new ArrayList<Map<String, Object>>();
                error.add(new HashMap<String, Object>() {
                    private static final long serialVersionUID = 407573177699982799L;

                    {
                        put(field.getSubForm() != null && field.getSubForm().getId() != null ? field.getSubForm().getId().toString() : field.getForm().getId().toString(), field.getId().toString());
                    }
                });
                throw new FormFieldException(SystemEnv.getHtmlLabelName(284156L, "当前字段父子关联关系不能超过") + MAX_PARENT_SON_FIELD_LEVEL + SystemEnv.getHtmlLabelName(190831L, "级"), error);
            }

            //默认值
            checkParentFieldDefOption(parentList, parentChildMap.get(field.getId()), options, customMap, employee);
            //数据模板的级数校验
            if (field.getDataTemplateId() != null) {
                //验证限制级数
                checkParentTemplateLevel(parentList.size() + maxChildLevels, field.getDataTemplateId(), field.getTitle(), field);
            }

        }
    }

    /**
     * Sibling subtrees are added together, not compared. A field with two children that each have
     * one child yields 1 + 1 + 1 = 3.
     */
    private int getChildMaxLevels(Map<Long, List<FormField>> parentChildMap, Long parentId) {
        int maxChildLevels = 0;
        if (parentChildMap.containsKey(parentId)) {
            //有父子关系
            List<FormField> formFields = parentChildMap.get(parentId);
            if (CollectionUtils.isNotEmpty(formFields)) {
                maxChildLevels++;
                for (FormField formField : formFields) {
                    maxChildLevels += getChildMaxLevels(parentChildMap, formField.getId());
                }
            }
        }
        return maxChildLevels;
    }

}

package com.zalmevel.common.form.fieldmanage.check.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.enums.field.FormFieldCheckEnum;
import com.zalmevel.common.form.enums.field.FormFieldCheckErrorCodeEnum;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.param.FormFieldCheckParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.service.FormIndexManageService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.service.FormBaseSettingCoreService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Pre-checks new field and table definitions against the stored ones before they are applied.
 */
@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {
    private static final Logger logger = LoggerFactory.getLogger(FormFieldCheckServiceImpl.class);

    @Autowired
    private FormFieldManageBaseService formFieldManageBaseService;
    @Autowired
    private FormTableDynamicService formTableDynamicService;
    @Autowired
    private FormService formService;
    @Autowired
    private FormIndexManageService formIndexManageService;
    @Autowired
    private FormTableService formTableService;
    @Autowired
    private ComplexFieldService complexFieldService;
    @Autowired
    private FormBaseSettingCoreService formBaseSettingCoreService;

    /**
     * The property defaults to "check". Setting any other value turns field checking off for every
     * form.
     */
    @Value("${com.form.check.field:check}")
    private String needCheckField = "check";


    /**
     * 独立区域-预检查
     */
    @Override
    public Map<String, Object> checkSubFormTableObjs(FormFieldCheckParam checkParam, SimpleEmployee employee) {
        Map<String, Object> resultMap = new HashMap<>();
        try {
            // 表单ID-必传
            Long formId = checkParam.getFormId();
            // 扩展数据-可选
            if (checkParam.getExtendParams() == null) {
                // An empty map is installed so later reads and writes of extend params never see
                // null.
                checkParam.setExtendParams(new HashMap<>());
            }
            Map<String, Object> extendParams = checkParam.getExtendParams();

            // 是否物理表-可选，为空时查询
            Boolean physical = checkParam.getIsPhysical();
            // 待处理-必传
            List<JSONObject> newDataList = checkParam.getNewDataObjList();

            //已处理-可选
            List<JSONObject> oldDataList = checkParam.getOldDataObjList();
            String module = checkParam.getModule();
            // A null flag counts as false.
            boolean needSubFormList = checkParam.getNeedSubFormList() != null && checkParam.getNeedSubFormList();

            resultMap.put("formId", formId);
            // This is the default outcome. Only the no-difference path (CHECK_ZERO) and an empty
            // check result (CHECK_SUCCESS) replace it, so exceptions also report CHECK_FAIL.
            resultMap.put("code", FormFieldCheckErrorCodeEnum.CHECK_FAIL);
            // 表单上下文中可以关闭字段格式校验
            FormContextParam formContextParam = FormContext.get(formId);
            Boolean needCheckFieldFormat = formContextParam.getNeedCheckFieldFormat();

            // 需要进行检查的字段
            Map<Long, Long> hasDiffDataFieldMap = new HashMap<>();
            // Checking runs only when the property is exactly "check", ignoring case, and the form
            // context does not turn it off. In every other case all new ids pass as changed, the
            // code stays CHECK_FAIL and no "result" key is set.
            if (StringUtils.isEmpty(needCheckField) || !needCheckField.equalsIgnoreCase("check") || (needCheckFieldFormat != null && !needCheckFieldFormat)) {
                for (JSONObject tableField : newDataList) {
                    hasDiffDataFieldMap.put(tableField.getLong("id"), tableField.getLong("id"));
                }
                resultMap.put("filterFieldIdMap", hasDiffDataFieldMap);
                return resultMap;
            }


            // map<fieldId,field>
            Map<Long, JSONObject> newFieldJsonObjMap = new HashMap<>();
            Map<Long, JSONObject> oldFieldJsonObjMap = new HashMap<>();

            // map<subformId,[map<dataKey:filed>]>
            // 旧字段的dataKey的映射表
            Map<Long, Map<String, JSONObject>> oldFieldDataKeyObjMap = new HashMap<>();
            // 旧字段的columnName的映射表
            Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap = new HashMap<>();

            // 为待处理的数据添加一下componentKey
            for (JSONObject jsonObject : newDataList) {
                // The same keys are stripped from new entries, old entries and stored tables. This
                // leaves both sides of the difference check with the same set of properties.
                jsonObject.put("componentKey", ComponentType.DataTable);
                // 这几个参数不进行处理
                jsonObject.remove("tenantKey");
                jsonObject.remove("operator");
                jsonObject.remove("createTime");
                jsonObject.remove("otherProperties");
                jsonObject.remove("dataCount");
                jsonObject.remove("formTableId");
                jsonObject.remove("groupId");
            }
            // 为已处理的数据添加一下componentKey
            if (CollectionUtils.isEmpty(oldDataList)) {
                oldDataList = new ArrayList<>();
            }
            for (JSONObject jsonObject : oldDataList) {
                jsonObject.put("componentKey", ComponentType.DataTable);
                // 这几个参数不进行处理
                jsonObject.remove("tenantKey");
                jsonObject.remove("operator");
                jsonObject.remove("createTime");
                jsonObject.remove("otherProperties");
                jsonObject.remove("dataCount");
                jsonObject.remove("formTableId");
                jsonObject.remove("groupId");
            }
            List<FormTable> tableList = formTableService.findTableNameByFormId(formId, employee);
            if (CollectionUtils.isNotEmpty(tableList)) {
                for (FormTable formTable : tableList) {
                    // A JSON round trip turns each stored table into the same JSONObject shape as
                    // the caller's entries before it is appended to the old side.
                    JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(formTable));
                    jsonObject.put("componentKey", ComponentType.DataTable);
                    jsonObject.remove("formTableId");
                    jsonObject.remove("tenantKey");
                    jsonObject.remove("operator");
                    jsonObject.remove("createTime");
                    jsonObject.remove("otherProperties");
                    jsonObject.remove("dataCount");
                    jsonObject.remove("groupId");
                    oldDataList.add(jsonObject);
                }
            }


            // 先判断是否需要进行预校验，如果全部一样了，那么就直接在这边完成
            Map<Long, FormField> oldDeleteFormFieldMap = new HashMap<>();
            // 先检查一下是否存在不同的字段，后续的检验都是在这些有不同的字段中检查
            List<JSONObject> filterFieldDataList = checkDiffFieldObjs(formId, newDataList, newFieldJsonObjMap, oldFieldJsonObjMap, oldDataList, oldFieldDataKeyObjMap, oldFieldColumnNameObjMap, needSubFormList, oldDeleteFormFieldMap, employee);
            // If nothing differs, the method stops before any lookup of physical flag, module, old
            // fields or base setting.
            if (CollectionUtils.isEmpty(filterFieldDataList)) {
                resultMap.put("result", new ArrayList<>());
                resultMap.put("code", FormFieldCheckErrorCodeEnum.CHECK_ZERO);
                return resultMap;
            }

            // Both the physical flag and the module are resolved only when missing. They are
            // written back into checkParam so that mainCheck and later callers see the resolved
            // values.
            if (physical == null) {
                physical = formTableDynamicService.isPhysicalTable(formId, employee);
                checkParam.setIsPhysical(physical);
            }

            if (module == null) {
                FormLocalDto form = formService.getByIdCache(formId, employee);
                module = form.getModule().name();
                checkParam.setModule(module);
            }


            Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap = new HashMap<>();
            Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap = new HashMap<>();

            for (JSONObject jsonObject : filterFieldDataList) {
                newFieldJsonObjNeedDataCountMap.put(jsonObject.getLong("id"), jsonObject);
                // 添加一下有差异的字段信息，后续只有这些字段才需要进行校验
                hasDiffDataFieldMap.put(jsonObject.getLong("id"), jsonObject.getLong("id"));
            }

            // Entries under "oldFields" are cast without a check and must be JSONObject instances.
            List<JSONObject> formTableFields = extendParams.containsKey("oldFields") ? (List<JSONObject>) extendParams.get("oldFields") : null;
            if (CollectionUtils.isNotEmpty(formTableFields)) {
                Set<Long> complexIds = new HashSet<>();
                for (JSONObject tableField : formTableFields) {
                    if (tableField.containsKey("complexId")) {
                        complexIds.add(tableField.getLong("complexId"));
                    }
                }

                Map<Long, ComplexField> complexFieldMap = new HashMap<>();
                // 此处是为了获取其中的复杂组件的信息，然后塞入
                if (CollectionUtils.isNotEmpty(complexIds) && CollectionUtils.isEmpty(checkParam.getOldDataList())) {
                    List<ComplexField> complexFields = complexFieldService.queryByIdsAndTenantKey(new ArrayList<>(complexIds), employee);
                    if (CollectionUtils.isNotEmpty(complexFields)) {
                        for (ComplexField complexField : complexFields) {
                            complexFieldMap.put(complexField.getId(), complexField);
                        }
                    }
                }

                for (JSONObject formField : formTableFields) {
                    Long fieldId = formField.getLong("fieldId");
                    // 所属主表还是某一个明细
                    Long subFormId = formField.containsKey("subFormId") ? formField.getLong("subFormId") : formField.getLong("formId");
                    Long complexId = formField.containsKey("complexId") ? formField.getLong("complexId") : null;

                    Map<String, JSONObject> fieldJsonMap = oldFieldDataKeyObjMap.getOrDefault(subFormId, new HashMap<>());
                    JSONObject jsonObject = new JSONObject();
                    String dataKey = formField.getString("dataKey");
                    if (complexId != null) {
                        // Complex sub-fields carry a trailing "_" suffix that is cut off here, so
                        // "addr_street_2" becomes "addr_street". The value must contain "_";
                        // otherwise substring throws, the outer catch returns and the code stays
                        // CHECK_FAIL.
                        dataKey = dataKey.substring(0, dataKey.lastIndexOf("_"));
                    }
                    String columnName = formField.getString("columnName");
                    if (complexId != null) {
                        columnName = columnName.substring(0, columnName.lastIndexOf("_"));

                    }
                    String title = formField.getString("title");
                    if (complexId != null) {
                        title = complexFieldMap.get(complexId).getTitle();
                    }
                    jsonObject.put("dataKey", dataKey);
                    jsonObject.put("fieldId", fieldId);
                    jsonObject.put("title", title);
                    jsonObject.put("formId", formId);
                    // 记录已删除的字段
                    if (formField.containsKey("isDelete") && formField.getBoolean("isDelete") || (formField.getInteger("deleteType") != null && formField.getInteger("deleteType") > 0)) {
                        jsonObject.put("isDelete", true);
                        oldDeleteFormFieldMap.put(fieldId, new FormField(fieldId, formField.getString("componentKey"), title));
                    }
                    // Keys are per sub-form, and a later entry with the same dataKey overwrites an
                    // earlier one. After suffix stripping, all sub-fields of one complex component
                    // collapse into a single entry, and the last one wins.
                    fieldJsonMap.put(dataKey, jsonObject);
                    oldFieldDataKeyObjMap.put(subFormId, fieldJsonMap);
                    // The raw columnName decides whether a column-name entry is made, and the
                    // stored key is the suffix-stripped form.
                    if (formField.get("columnName") != null) {
                        fieldJsonMap = oldFieldColumnNameObjMap.getOrDefault(subFormId, new HashMap<>());
                        fieldJsonMap.put(columnName, jsonObject);
                        oldFieldColumnNameObjMap.put(subFormId, fieldJsonMap);
                    }
                }
            } else {
                // 未传入旧字段时，读取表单已有的字段
                List<JSONObject> jsonObjects = listOldData(formId, employee);
                if (CollectionUtils.isNotEmpty(jsonObjects)) {
                    for (JSONObject jsonObject : jsonObjects) {
                        Long subFormId = jsonObject.getLong("subFormId");
                        String dataKey = jsonObject.getString("dataKey");
                        String columnName = jsonObject.getString("columnName");
                        Map<String, JSONObject> fieldJsonMap = oldFieldDataKeyObjMap.getOrDefault(subFormId, new HashMap<>());
                        jsonObject.put("formId", formId);
                        fieldJsonMap.put(dataKey, jsonObject);
                        oldFieldDataKeyObjMap.put(subFormId, fieldJsonMap);
                        if (columnName != null) {
                            fieldJsonMap = oldFieldColumnNameObjMap.getOrDefault(subFormId, new HashMap<>());
                            fieldJsonMap.put(columnName, jsonObject);
                            oldFieldColumnNameObjMap.put(subFormId, fieldJsonMap);
                        }
                    }
                }
            }


            // The base setting is fetched only when the caller has not already put one into the
            // extend params.
            if (checkParam.getExtendParams().get("baseSetting") == null) {
                // 获取表单基本设置
                FormBaseSettingDto baseSetting = formBaseSettingCoreService.getBaseSettingSimple(formId, module, FormUser.createFormUser(employee), null);
                if (baseSetting != null) {
                    extendParams.put("baseSetting", FormBaseSettingDto.toBaseSetting(baseSetting));
                }
            }

            // 默认校验表名相同和表名变更
            if (CollectionUtils.isEmpty(checkParam.getCheckEnumList())) {
                List<FormFieldCheckEnum> checkEnumList = new ArrayList<>();
                checkEnumList.add(FormFieldCheckEnum.FORM_TABLE_CHECK_NAME_SAME);
                checkEnumList.add(FormFieldCheckEnum.FORM_TABLE_CHECK_NAME_CHANGE);
                checkParam.setCheckEnumList(checkEnumList);
            }

            List<FormFieldCheckEnum> alreadyCheckEnums = new ArrayList<>();
            Map<String, Object> customMap = new HashMap<>();
            // alreadyCheckEnums and customMap are passed to mainCheck and then returned unchanged
            // by reference in the result map.
            List<Map<String, Object>> result = mainCheck(alreadyCheckEnums, checkParam, new HashMap<>(), newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, oldFieldDataKeyObjMap, oldFieldColumnNameObjMap, module, new HashMap<>(), customMap, oldFieldJsonObjMap, oldDeleteFormFieldMap, employee);
            resultMap.put("alreadyCheckEnums", alreadyCheckEnums);
            resultMap.put("filterFieldIdMap", hasDiffDataFieldMap);
            resultMap.put("result", result);
            resultMap.put("customMap", customMap);

            if (logger.isInfoEnabled()) {
                logger.info(" 字段预检异常= {}", JSONObject.toJSONString(resultMap));
            }
            // 如果返回非空，说明有错误字段，需要进行处理
            if (CollectionUtils.isEmpty(result)) {
                resultMap.put("code", FormFieldCheckErrorCodeEnum.CHECK_SUCCESS);
                return resultMap;
            }
        } catch (Exception e) {
            // Errors are logged and swallowed. The caller gets whatever keys were set so far, with
            // code CHECK_FAIL.
            logger.error(" 预检异常 {} ", e.getMessage(), e);
            return resultMap;
        }

        return resultMap;
    }

    /**
     * Loads a flat list of the form's fields without sub-form, i18n, ordering or relation
     * properties.
     */
    private List<JSONObject> listOldData(Long formId, SimpleEmployee employee) {
        FieldManageParam param = new FieldManageParam();
        param.setFormId(formId);
        param.setNeedOrderProperties(false);
        param.setNeedSubForm(false);
        param.setNeedI18N(false);
        param.setNeedFieldRelateProperties(false);
        return formFieldManageBaseService.getFormFieldObjByParams(param, employee);
    }

    private Map<Long, String> listFormIndexs(Long formId, SimpleEmployee employee) {
        return formIndexManageService.querySimpleIndexListByFormId(formId, employee);
    }

}

package com.zalmevel.common.form.fieldmanage.check.impl;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.dto.msg.FormFieldBindRelDto;
import com.zalmevel.common.form.dto.setting.FormBaseSettingDto;
import com.zalmevel.common.form.enums.field.FormFieldCheckEnum;
import com.zalmevel.common.form.enums.field.FormFieldCheckErrorCodeEnum;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckRewriteService;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.complex.ComplexFieldService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.common.form.param.FormFieldCheckParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormIndexManageService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.service.FormBaseSettingCoreService;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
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
 * Field change pre-check service. Both entry points diff new field settings against old ones. Only
 * the changed fields are checked against stored data, table indexes and the form base setting.
 */
@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {

    private static final Logger logger = LoggerFactory.getLogger(FormFieldCheckServiceImpl.class);

    @Autowired
    private FormFieldManageBaseService formFieldManageBaseService;

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormService formService;

    @Autowired
    private FormOptionDataService formOptionDataService;

    @Autowired
    private SubFormService subFormService;

    @Autowired
    private FormIndexManageService formIndexManageService;

    @Autowired
    private FormTableService formTableService;

    @Autowired
    private ComplexFieldService complexFieldService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormBaseSettingCoreService formBaseSettingCoreService;

    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    private static final List<String> CHECK_LEN_COLUMN_TYPE = FormUtils.newArrayList(new String[]{"VARCHAR", "DECIMAL"});

    //最大的组件层级数
    @Value("${com.form.field.option.levels:5}")
    private int MAX_PARENT_SON_FIELD_LEVEL = 5;

    private FormFieldCheckRewriteService formFieldCheckRewriteService;


    //是否开启字段合法性校验
    @Value("${com.form.check.field:check}")
    private String needCheckField = "check";


    //是否开启字段合法性校验--对比所有字段
    @Value("${com.form.check.field.needCheckAll:true}")
    private boolean needCheckAll = true;




    /**
     * Pre-checks field changes against the stored form. Result codes: CHECK_FAIL when input is
     * missing, errors are found or an exception occurs; CHECK_ZERO when nothing changed;
     * CHECK_SUCCESS when the changed fields pass. "filterFieldIdMap" holds the ids treated as
     * changed.
     */
    @Override
    public Map<String, Object> checkFormFields(FormFieldCheckParam checkParam, SimpleEmployee employee) {
        Map<String, Object> resultMap = new HashMap<>();
        try {

            //新数据
            List<FormTableField> newDataList = checkParam.getNewDataList();
            List<JSONObject> oldDataList = checkParam.getOldDataObjList();
            List<FormFieldBindRelDto> formFieldBindRelDtoList = new ArrayList<>();
            //表单ID
            Long formId = checkParam.getFormId();
            if (checkParam.getExtendParams() == null) {
                checkParam.setExtendParams(new HashMap<>());
            }
            Boolean physical = checkParam.getIsPhysical();
            String module = checkParam.getModule();
            // A null flag means the index check is on.
            boolean needCheckTableIndex = checkParam.getNeedCheckTableIndex() == null || checkParam.getNeedCheckTableIndex() ? true : false;

            resultMap.put("formId", formId);
            resultMap.put("code", FormFieldCheckErrorCodeEnum.CHECK_FAIL);

            // Without new fields or a form id, only formId and CHECK_FAIL are returned.
            if (CollectionUtils.isEmpty(newDataList) || formId == null) {
                return resultMap;
            }

            //比较后有差异的字段id集合
            Map<Long, Long> hasDiffDataFieldMap = new HashMap<>();
            FormContextParam formContextParam = FormContext.get(formId);
            // Checks run only when com.form.check.field equals "check", ignoring case, and the
            // form context flag is null or true.
            Boolean needCheckFieldFormat = formContextParam.getNeedCheckFieldFormat();
            //是否校验
            if (!StringUtils.isEmpty(needCheckField) && needCheckField.equalsIgnoreCase("check") && (needCheckFieldFormat == null || needCheckFieldFormat)) {
                //默认值
                if (oldDataList == null) {
                    // When the caller gives no old data, it is loaded here. It is returned under
                    // "oldDataList" so the caller can reuse it.
                    oldDataList = listOldData(formId, employee);
                }
                resultMap.put("oldDataList", oldDataList);
                Map<Long, JSONObject> newFieldJsonObjMap = new HashMap<>();
                Map<Long, JSONObject> oldFieldJsonObjMap = new HashMap<>();
                Map<Long, Map<String, JSONObject>> oldFieldDataKeyObjMap = new HashMap();

                Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap = new HashMap();
                //已经删除的字段  这些字段不在新的formTableField！！
                Map<Long, FormField> oldDeleteFormFieldMap = new HashMap<>();
                //筛选出有变化的字段数据
                List<Map<String, Object>> result = new ArrayList<>();
                // Fills the maps passed in: new and old field JSON by id, old fields by data key
                // and by column name, and fields that were deleted. Diff-stage errors are added to
                // result.
                List<JSONObject> filterFieldDataList = checkDiffFields(result, formId, newDataList, newFieldJsonObjMap, oldFieldJsonObjMap, oldDataList, oldFieldDataKeyObjMap, oldFieldColumnNameObjMap, oldDeleteFormFieldMap, employee);
                if (!CollectionUtils.isEmpty(filterFieldDataList)) {
                    // Errors already found while diffing end the check here with CHECK_FAIL,
                    // before any data or index queries run.
                    if (result.isEmpty()) {
                        //判断表是否物理表表
                        if (physical == null) {
                            // The physical flag and the module are written back to checkParam, so
                            // later calls with the same param skip these lookups.
                            physical = formTableDynamicService.isPhysicalTable(formId, employee);
                            checkParam.setIsPhysical(physical);
                        }

                        Form form = null;
                        if (module == null) {
                            form = formService.getById(formId, employee);
                            module = form.getModule().name();
                            checkParam.setModule(module);
                        }


                        //需要检测的字段JSON集合
                        Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap = new HashMap<>();
                        Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap = new HashMap<>();

                        //需要查询是否存储数的表字段id集合
                        for (JSONObject formTableField : filterFieldDataList) {// 当前新字段
                            Long fieldId = formTableField.getLong("fieldId");// 当前新字段Id
                            if (fieldId != null && newFieldJsonObjMap.containsKey(fieldId)) {
                                String componentKey = formTableField.getString("componentKey"); // 当前新字段编码key
                                // Sub-fields of a composite are reported under their complexId, so
                                // the parent is marked as changed rather than the sub-field. Key
                                // and value are the same id, so the map works as a set.
                                if (formTableField.containsKey("complexId")) {
                                    hasDiffDataFieldMap.put(formTableField.getLong("complexId"), formTableField.getLong("complexId"));
                                } else {
                                    hasDiffDataFieldMap.put(fieldId, fieldId);
                                }

                                // Panel components take no part in the data checks unless they are
                                // panel types that carry a data key.
                                if (!isPanelCheck(componentKey) || ComponentConfig.isPanelHasDataKeyComponent(componentKey)) {
                                    newFieldJsonObjNeedDataCountMap.put(fieldId, newFieldJsonObjMap.get(fieldId)); // Map<新字段Id,新字段JSON>

                                    // A field with no old counterpart is new. Only new Ebuilder
                                    // fields get a bind relation entry, and the form is loaded at
                                    // most once for them.
                                    if (oldFieldJsonObjMap.containsKey(fieldId)) {
                                        oldFieldJsonObjNeedDataCountMap.put(fieldId, oldFieldJsonObjMap.get(fieldId));
                                    } else {
                                        if (ComponentType.Ebuilder.name().equalsIgnoreCase(componentKey)) {
                                            if (form == null) {
                                                form = formService.getById(formId, employee);
                                            }
                                            //兼容 自定义组件
                                            JSONObject fieldConfig = new JSONObject();
                                            fieldConfig.put("openRelateView", formTableField.getBoolean("openRelateView"));
                                            fieldConfig.put("relateViewData", formTableField.getJSONArray("relateViewData"));

                                            // The form name may be empty here; synFormName later
                                            // gives every entry one common name.
                                            formFieldBindRelDtoList.add(new FormFieldBindRelDto(fieldId.toString(), formTableField.getString("title"), module, formId.toString(),
                                                    form != null ? form.getName() : "", componentKey, fieldConfig));
                                        }
                                    }
                                }
                            }
                        }
                        Map<Long, Long> complexFieldRelateMap = new HashMap<>();

                        // 修改后的物理表字段都需要查询是否有存储数据
                        Map<String, Object> needDataFieldMap = listNeedDataCountFormTableFields(newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, physical, complexFieldRelateMap);

                        // 修改后的物理表字段都需要查询是否有存储数据
                        Set<Long> needDataCountFormTableFieldIds = (Set<Long>) needDataFieldMap.get("newDataCountFieldList");
                        Set<Long> newTableIndexFieldList = (Set<Long>) needDataFieldMap.get("newTableIndexFieldList");
                        //字段对应数据条数
                        Map<Long, Integer> fieldDataCount = new HashMap<>(); //Map<字段id,有数据的条数>
                        if (CollectionUtils.isNotEmpty(needDataCountFormTableFieldIds)) {
                            //查询字段内容是否存在数据库，如有存在，则修改后不能修改长度
                            List<Long> hasDataFieldIds = formDataService.listFormFieldHasData(formId, new ArrayList<>(needDataCountFormTableFieldIds), false, employee);
                            if (hasDataFieldIds != null && !hasDataFieldIds.isEmpty()) {
                                for (Long hasDataFieldId : hasDataFieldIds) {
                                    // The value 1 only flags that the field has stored data; it is
                                    // not a row count. The owning composite field is flagged as
                                    // well, so a check on the parent sees data held by any of its
                                    // sub-fields.
                                    fieldDataCount.put(hasDataFieldId, 1); // 考虑到其他情况，如字段嵌套再次嵌套情况，父子字段的子字段存在数据
                                    if (complexFieldRelateMap.containsKey(hasDataFieldId)) {
                                        Long complexFieldId = complexFieldRelateMap.get(hasDataFieldId);
                                        fieldDataCount.put(complexFieldId, 1);
                                    }
                                }
                            }
                        }

                        Map<Long, String> fieldIndexMap = new HashMap<>();

                        // Indexes are read only for physical tables, only when the index check is
                        // on, and only when some changed field touches an index. Otherwise
                        // fieldIndexMap stays empty.
                        if (physical && needCheckTableIndex) {//物理表才释放索引
                            if (CollectionUtils.isNotEmpty(newTableIndexFieldList)) {
                                fieldIndexMap = listFormIndexs(formId, employee);
                            }
                        }


                        // The base setting is kept in extendParams, so a caller reusing the same
                        // param skips this lookup. Nothing is stored when the lookup returns null.
                        if (checkParam.getExtendParams().get("baseSetting") == null) {
                            FormBaseSettingDto baseSetting = formBaseSettingCoreService.getBaseSettingSimple(formId, module, FormUser.createFormUser(employee), null);
                            if (baseSetting != null) {
                                Map<String, Object> extendParams = checkParam.getExtendParams();
                                extendParams.put("baseSetting", FormBaseSettingDto.toBaseSetting(baseSetting));
                            }
                        }

                        List<FormFieldCheckEnum> alreadyCheckEnums = new ArrayList<>();
                        Map<String, Object> customMap = new HashMap<>();
                        // The bind relations are put into extendParams before mainCheck runs, so
                        // the checks can read them.
                        checkParam.getExtendParams().put("bindFieldRelList", formFieldBindRelDtoList);
                        result = mainCheck(alreadyCheckEnums, checkParam, fieldDataCount, newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, oldFieldDataKeyObjMap, oldFieldColumnNameObjMap, module, fieldIndexMap, customMap, oldFieldJsonObjMap, oldDeleteFormFieldMap, employee);
                        resultMap.put("alreadyCheckEnums", alreadyCheckEnums);
                        resultMap.put("filterFieldIdMap", hasDiffDataFieldMap);
                        resultMap.put("result", result);
                        resultMap.put("customMap", customMap);
                        resultMap.put("formFieldBindRelList", synFormName(formId, formFieldBindRelDtoList, form, employee));

                        if (logger.isInfoEnabled()) {
                            logger.info(" 字段预检异常= {}", JSONObject.toJSONString(resultMap));
                        }

                        // Any check error returns with the code still CHECK_FAIL; only an empty
                        // result reaches CHECK_SUCCESS.
                        if (!CollectionUtils.isEmpty(result)) {
                            return resultMap;
                        }
                    } else {
                        resultMap.put("result", result);
                        resultMap.put("code", FormFieldCheckErrorCodeEnum.CHECK_FAIL);
                        return resultMap;
                    }
                    resultMap.put("code", FormFieldCheckErrorCodeEnum.CHECK_SUCCESS);
                    return resultMap;
                } else {
                    resultMap.put("result", new ArrayList<>());
                    resultMap.put("code", FormFieldCheckErrorCodeEnum.CHECK_ZERO);
                    return resultMap;
                }
            } else {
                // With checking switched off, every submitted field counts as changed, and the
                // code set above is left as it is. Each entry needs a non-null FormField.
                for (FormTableField tableField : newDataList) {
                    hasDiffDataFieldMap.put(tableField.getFormField().getId(), tableField.getFormField().getId());
                }
                resultMap.put("filterFieldIdMap", hasDiffDataFieldMap);
            }
        } catch (Exception e) {
            logger.error(" 预检异常 {} ", e.getMessage(), e);
        }

        return resultMap;
    }

    /**
     * 兼容 自定义组件显示表单名称
     */
    private List<FormFieldBindRelDto> synFormName(Long formId, List<FormFieldBindRelDto> formFieldBindRelDtoList, Form form, SimpleEmployee employee) {
        if (CollectionUtils.isEmpty(formFieldBindRelDtoList)) {
            return formFieldBindRelDtoList;
        }

        String formName = null;

        // 在循环中查找是否已经有 formName
        for (FormFieldBindRelDto field : formFieldBindRelDtoList) {
            if (StringUtils.isNotEmpty(field.getFormName())) {
                formName = field.getFormName();
                break; // 找到后立即退出循环，提高效率
            }
        }

        // 如果 formName 没有被找到，获取它并添加空值检查
        if (formName == null) {
            try {
                // The form can still be null here when the module was passed in and no new
                // Ebuilder field caused a load.
                if (form == null) {
                    form = formService.getById(formId, employee);
                }
                if (form != null) {
                    formName = form.getName();
                } else {
                    formName = "";
                    logger.warn("Form not found for id: " + formId);
                }
            } catch (Exception e) {
                logger.error("Error fetching form by id: " + formId, e);
                formName = "";
            }
        }

        // 更新所有字段的 formName
        for (FormFieldBindRelDto field : formFieldBindRelDtoList) {
            field.setFormName(formName);
        }

        return formFieldBindRelDtoList;
    }


    /**
     * 只对比前端页面输入的参数，不考虑其他配置的因素！
     */
    @Override
    public Map<String, Object> checkFormFieldObjs(FormFieldCheckParam checkParam, SimpleEmployee employee) {

        Map<String, Object> resultMap = new HashMap<>();
        // 判断是否需要校验
        try {
            //表单ID
            Long formId = checkParam.getFormId();
            if (checkParam.getExtendParams() == null) {
                checkParam.setExtendParams(new HashMap<>());
            }
            Boolean physical = checkParam.getIsPhysical();
            //新数据
            List<JSONObject> newDataList = checkParam.getNewDataObjList();
            List<JSONObject> oldDataList = checkParam.getOldDataObjList() == null ? new ArrayList<>() : checkParam.getOldDataObjList();
            String module = checkParam.getModule();
            boolean needCheckTableIndex = checkParam.getNeedCheckTableIndex() == null || checkParam.getNeedCheckTableIndex();
            resultMap.put("formId", formId);
            resultMap.put("code", FormFieldCheckErrorCodeEnum.CHECK_FAIL);
            //判断
            FormContextParam formContextParam = FormContext.get(formId);
            Boolean needCheckFieldFormat = formContextParam.getNeedCheckFieldFormat();
            //是否校验
            if (StringUtils.isEmpty(needCheckField) || !needCheckField.equalsIgnoreCase("check") || (needCheckFieldFormat != null && !needCheckFieldFormat)) {
                return resultMap;
            }
            Map<Long, JSONObject> newFieldJsonObjMap = new HashMap<>();
            Map<Long, JSONObject> oldFieldJsonObjMap = new HashMap<>();
            Map<Long, Map<String, JSONObject>> oldFieldDataKeyObjMap = new HashMap();

            Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap = new HashMap();
            List<FormFieldBindRelDto> formFieldBindRelDtoList = new ArrayList<>();
            //筛选出有变化的字段数据
            List<JSONObject> filterFieldDataList = checkDiffFieldObjs(formId, newDataList, newFieldJsonObjMap, oldFieldJsonObjMap, oldDataList, oldFieldDataKeyObjMap, oldFieldColumnNameObjMap, true, new HashMap<>(), employee);
            if (!CollectionUtils.isEmpty(filterFieldDataList)) {
                //判断表是否物理表表
                if (physical == null) {
                    physical = formTableDynamicService.isPhysicalTable(formId, employee);
                    checkParam.setIsPhysical(physical);
                }

                Form form = null;
                if (module == null) {
                    form = formService.getById(formId, employee);
                    module = form.getModule().name();
                    checkParam.setModule(module);
                }

                Map<Long, Long> hasDiffDataFieldMap = new HashMap<>();
                //需要检测的字段JSON集合
                Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap = new HashMap<>();
                Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap = new HashMap<>();

                //需要查询是否存储数的表字段id集合
                for (JSONObject formTableField : filterFieldDataList) {
                    Long fieldId = formTableField.getLong("fieldId");
                    // Fields without an id, or missing from the new field map, are left out of
                    // every check.
                    if (fieldId == null || !newFieldJsonObjMap.containsKey(fieldId)) {// 如果字段id不存在, 则跳过这个式子
                        continue;
                    }

                    String componentKey = formTableField.getString("componentKey");
                    //系统字段 比较后会产生差异的字段数据
                    if (formTableField.containsKey("complexId")) {
                        hasDiffDataFieldMap.put(formTableField.getLong("complexId"), formTableField.getLong("complexId"));
                    } else {
                        hasDiffDataFieldMap.put(fieldId, fieldId);
                    }

                    if (!isPanelCheck(componentKey) || ComponentConfig.isPanelHasDataKeyComponent(componentKey)) {
                        newFieldJsonObjNeedDataCountMap.put(fieldId, newFieldJsonObjMap.get(fieldId));
                        if (oldFieldJsonObjMap.containsKey(fieldId)) {
                            oldFieldJsonObjNeedDataCountMap.put(fieldId, oldFieldJsonObjMap.get(fieldId));
                        } else {
                            if (ComponentType.Ebuilder.name().equalsIgnoreCase(componentKey)) {
                                if (form == null) {
                                    form = formService.getById(formId, employee);
                                }
                                //兼容 自定义组件
                                JSONObject fieldConfig = new JSONObject();
                                fieldConfig.put("openRelateView", formTableField.getBoolean("openRelateView"));
                                fieldConfig.put("relateViewData", formTableField.getJSONArray("relateViewData"));

                                formFieldBindRelDtoList.add(new FormFieldBindRelDto(fieldId.toString(), formTableField.getString("title"), module, formId.toString(),
                                        form != null ? form.getName() : "", componentKey, fieldConfig));
                            }
                        }
                    }
                }
                // Every changed field is a panel without a data key, so no data or index check is
                // needed and the result is CHECK_SUCCESS.
                if (newFieldJsonObjNeedDataCountMap.isEmpty()) {
                    resultMap.put("code", FormFieldCheckErrorCodeEnum.CHECK_SUCCESS);
                    return resultMap;
                }

                Map<Long, Long> complexFieldRelateMap = new HashMap<>();
                // 修改后的物理表字段都需要查询是否有存储数据
                Map<String, Object> needDataFieldMap = listNeedDataCountFormTableFields(newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, physical, complexFieldRelateMap);
                Set<Long> needDataCountFormTableFieldIds = (Set<Long>) needDataFieldMap.get("newDataCountFieldList");
                Set<Long> newTableIndexFieldList = (Set<Long>) needDataFieldMap.get("newTableIndexFieldList");
                //字段对应数据条数
                Map<Long, Integer> fieldDataCount = new HashMap<>();
                if (CollectionUtils.isNotEmpty(needDataCountFormTableFieldIds)) {
                    //查询字段内容是否存在数据库，如有存在，则修改后不能修改长度
                    List<Long> hasDataFieldIds = formDataService.listFormFieldHasData(formId, new ArrayList<>(needDataCountFormTableFieldIds), false, employee);
                    if (hasDataFieldIds != null && !hasDataFieldIds.isEmpty()) {
                        for (Long hasDataFieldId : hasDataFieldIds) {
                            fieldDataCount.put(hasDataFieldId, 1); // 考虑到其他情况，如字段嵌套再次嵌套情况，父子字段的子字段存在数据
                            if (complexFieldRelateMap.containsKey(hasDataFieldId)) {
                                Long complexFieldId = complexFieldRelateMap.get(hasDataFieldId);
                                fieldDataCount.put(complexFieldId, 1);
                            }
                        }
                    }
                }
                Map<Long, String> fieldIndexMap = new HashMap<>();
                if (physical && needCheckTableIndex) {//物理表才释放索引
                    if (CollectionUtils.isNotEmpty(newTableIndexFieldList)) {
                        fieldIndexMap = listFormIndexs(formId, employee);
                    }
                }

                if (checkParam.getExtendParams().get("baseSetting") == null) {
                    FormBaseSettingDto baseSetting = formBaseSettingCoreService.getBaseSettingSimple(formId, module, FormUser.createFormUser(employee), null);
                    if (baseSetting != null) {
                        Map<String, Object> extendParams = checkParam.getExtendParams();
                        extendParams.put("baseSetting", FormBaseSettingDto.toBaseSetting(baseSetting));
                    }
                }

                List<FormFieldCheckEnum> alreadyCheckEnums = new ArrayList<>();
                Map<String, Object> customMap = new HashMap<>();
                // An empty deleted-field map is passed in, because this path does not collect
                // deleted fields.
                List<Map<String, Object>> result = mainCheck(alreadyCheckEnums, checkParam, fieldDataCount, newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, oldFieldDataKeyObjMap, oldFieldColumnNameObjMap, module, fieldIndexMap, customMap, oldFieldJsonObjMap, new HashMap<>(), employee);
                resultMap.put("alreadyCheckEnums", alreadyCheckEnums);
                resultMap.put("filterFieldIdMap", hasDiffDataFieldMap);
                resultMap.put("result", result);
                resultMap.put("customMap", customMap);
                resultMap.put("formFieldBindRelList", synFormName(formId, formFieldBindRelDtoList, form, employee));
                if (logger.isInfoEnabled()) {
                    logger.info(" 字段预检异常= {}", JSONObject.toJSONString(resultMap));
                }

                // Any check error returns with CHECK_FAIL; otherwise the code becomes
                // CHECK_SUCCESS.
                if (!CollectionUtils.isEmpty(result)) {
                    return resultMap;
                }
                resultMap.put("code", FormFieldCheckErrorCodeEnum.CHECK_SUCCESS);
            } else {
                resultMap.put("result", new ArrayList<>());
                resultMap.put("code", FormFieldCheckErrorCodeEnum.CHECK_ZERO);
                return resultMap;
            }
        } catch (Exception e) {
            logger.error(" 预检异常 {} ", e.getMessage(), e);
        }

        return resultMap;
    }

}

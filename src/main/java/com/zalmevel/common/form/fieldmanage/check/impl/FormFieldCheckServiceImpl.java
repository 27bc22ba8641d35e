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
import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.dto.form.FormLocalDto;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.param.FieldManageParam;
import com.zalmevel.common.form.physical.entity.FormTable;
import java.util.HashSet;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import java.util.Locale;
import com.zalmevel.common.form.util.FormBaseUtils;
import java.math.BigDecimal;
import java.util.LinkedHashSet;
import com.zalmevel.common.form.context.SpringContext;
import java.util.Arrays;
import java.util.stream.Collectors;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.formmanage.entity.FormFieldCheckRewriteResultDto;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import org.apache.commons.collections4.MapUtils;
import com.zalmevel.common.form.dto.field.ext.FieldChangeDto;
import com.zalmevel.common.form.fieldmanage.utils.FieldFixColumnExtNamesService;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.util.CommonUtils;
import cn.hutool.core.util.ObjectUtil;
import com.zalmevel.common.form.util.FormDataUtils;
import com.zalmevel.common.form.param.FunDataParam;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import java.util.Objects;
import com.zalmevel.common.form.component.base.Panel;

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
                    if (complexId != null && complexFieldMap.containsKey(complexId)) {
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

	
	
	/**
	 * 检查新旧表单字段的差异，返回与旧字段不同的新字段
	 */
	
	private List<JSONObject> checkDiffFields(List<Map<String, Object>> result, Long formId, List<FormTableField> newData,
			Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldJsonMap, List<JSONObject> oldData,
			Map<Long, Map<String, JSONObject>> oldFieldDataKeyObjMap,
			Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap, Map<Long, FormField> oldDeleteFormFieldMap,
			SimpleEmployee employee){
		List<JSONObject> newFilterData = new ArrayList<>();
		List<SubFormDto> oldSubForms = subFormService.getSubFormsByFormId(formId, null, employee);
		// The form context for formId must already be set, or this throws.
		FormContextParam formContextParam= FormContext.get(formId);
		Boolean isEdit=formContextParam.getIsEdit();
		// 遍历旧字段信息
		for (JSONObject jsonObject : oldData) {
			String componentKey = jsonObject.getString("componentKey");
			Long fieldId = jsonObject.getLong("fieldId");
			Long subFormId = jsonObject.getLong("subFormId");
			Long formTableId = jsonObject.getLong("formTableId");
			String dataKey = jsonObject.getString("dataKey");
			String columnName = jsonObject.getString("columnName");
			// 公共属性
			jsonObject.put("formId", formId.toString());
			// Ids are stored as strings on both sides, so the serialized values match.
			jsonObject.put("subFormId", subFormId != null ? subFormId.toString() : null);
			if(!jsonObject.containsKey("formTableId")) jsonObject.put("formTableId", formTableId != null ? formTableId.toString() : null);
			jsonObject.remove("templateName");
			if(jsonObject.get("showOrder") != null){
				jsonObject.put("showOrder",com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("showOrder").doubleValue()));
			}
			if(jsonObject.containsKey("pointSize")){//适配的计算公式小数位数
				String pointSize=jsonObject.getString("pointSize");
				// An empty or "sel" pointSize means scale 15. Any other value must parse as an
				// integer.
				if(StringUtils.isEmpty(pointSize)||pointSize.equalsIgnoreCase("sel") ){
					jsonObject.put("scale",15);
				}else{
					jsonObject.put("scale",jsonObject.getInteger("pointSize"));
				}
			}
			
			if(componentKey!=null&&!ComponentConfig.isOptionComponentNotRelate(componentKey) ){
				if(ComponentType.Text.name().equalsIgnoreCase(componentKey)&&jsonObject.containsKey("maxLen")){
				jsonObject.put("typeLen",jsonObject.getInteger("maxLen"));
				}else{
				jsonObject.put("typeLen",jsonObject.get("typeLen"));
				}
			}
			
			// 关联控件的TEXT列类型按MEDIUMTEXT处理
			if(componentKey!=null&&ComponentConfig.isRelateComponent(componentKey)) {
				String columnType=jsonObject.getString("columnType");
				// Related components must carry a columnType here, or this throws.
				if(columnType.equalsIgnoreCase("TEXT")) {
					columnType= "MEDIUMTEXT";
				}
				jsonObject.put("columnType",columnType);
			}
			if(ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) { // 明细表
				jsonObject.remove("subFormId");
				jsonObject.remove("name");
				jsonObject.remove("type");
				jsonObject.remove("columnName");
				jsonObject.remove("order");
				jsonObject.remove("groupId");
			}
			// 复杂控件不对比maxLen
			if(ComponentConfig.isComPlexComponent(componentKey)) {
				jsonObject.remove("maxLen");
			}

			// 选项的属性去除
			if(jsonObject.containsKey("options")){
				jsonObject.remove("hasChild");
				jsonObject.remove("childName");
				jsonObject.remove("parentName");
			}

			// Layout components have no physical column, so column data is dropped on both sides.
			if (this.isPanelCheck(componentKey)) {  // 布局类控件不对比物理列信息
				jsonObject.remove("formTableId");
					  jsonObject.remove("columnName");
			            if (!ComponentConfig.isPanelHasDataKeyComponent(componentKey)) {  // 不带dataKey的布局类控件
			                jsonObject.remove("dataKey");
			            }
				jsonObject.remove("columnType");
				jsonObject.remove("typeLen");
			}
			// 记录已删除的旧字段
			if(jsonObject.get("isDelete")!=null&&jsonObject.getBoolean("isDelete")){
				oldDeleteFormFieldMap.put(fieldId,new FormField(fieldId,componentKey,""));
			}
			// An isSingle of false is removed, so it compares equal to the key being absent.
			if (jsonObject.containsKey("isSingle") && Boolean.FALSE.equals(jsonObject.getBoolean("isSingle"))) {
				jsonObject.remove("isSingle");
			}

			// 没有componentKey时按type补全
			if(!jsonObject.containsKey("componentKey") && jsonObject.containsKey("type")){
				jsonObject.put("componentKey",ComponentConfig.getComponentKey(jsonObject.getString("type")));
			}
			// Main-table fields are grouped under formId and detail-table fields under their
			// subFormId.
			Long subId = subFormId == null ? formId : subFormId;
			// 复杂控件的子控件map
			if(ComponentConfig.isComPlexComponent(componentKey)){
				setChildrenFieldMap(jsonObject,oldJsonMap, oldFieldDataKeyObjMap,
						oldFieldColumnNameObjMap,subId,oldDeleteFormFieldMap);
			}
			jsonObject.remove("showFormatValue");
			// 去掉不参与对比的标志
			jsonObject.remove("deleteType");
			jsonObject.remove("isDelete");
			jsonObject.remove("dataCount");
			oldJsonMap.put(fieldId, jsonObject);

			if(StringUtils.isNotEmpty(dataKey)){
				// The per-table map is created on first use and put back, so the first entry is
				// kept.
				Map<String, JSONObject> tableDataKeyMap = oldFieldDataKeyObjMap.getOrDefault(subId,new HashMap<>());
				// Keys are lower-cased so lookups by dataKey or column name ignore case.
				tableDataKeyMap.put(dataKey.toLowerCase(Locale.ROOT), jsonObject);
				oldFieldDataKeyObjMap.put(subId, tableDataKeyMap);
			}

			if(StringUtils.isNotEmpty(columnName)){
				Map<String, JSONObject> tableColumnNameMap = oldFieldColumnNameObjMap.getOrDefault(subId,new HashMap<>());
				tableColumnNameMap.put(columnName.toLowerCase(Locale.ROOT), jsonObject);
				oldFieldColumnNameObjMap.put(subId, tableColumnNameMap);
			}
		}

		// Detail tables are added as old entries keyed by subFormId, so a new DataTable field
		// matches them through its field id. They are grouped under formId because they belong to
		// the main table.
		if (CollectionUtils.isNotEmpty(oldSubForms)) {
			// 明细表
			for (SubFormDto oldSubForm : oldSubForms) {
				JSONObject jsonObject = JSONObject.parseObject(oldSubForm.getOtherProperties());
				jsonObject.put("formId", formId.toString());
				jsonObject.put("formTableId",oldSubForm.getFormTableId() != null ? oldSubForm.getFormTableId().toString() : null);
				jsonObject.put("fieldId", oldSubForm.getSubFormId().toString());
				jsonObject.put("dataKey", oldSubForm.getDataKey().toLowerCase(Locale.ROOT));
				if(oldSubForm.getTableName()!=null){
					jsonObject.put("columnName", oldSubForm.getTableName().toLowerCase(Locale.ROOT));
				}
				// Run through the same whole-number and doubleTrans steps as new fields, so the
				// values compare equal.
				jsonObject.put("showOrder", oldSubForm.getShowOrder().intValue() + "");
				if(jsonObject.get("showOrder") != null){
					jsonObject.put("showOrder",com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("showOrder").doubleValue()));
				}
				if(!jsonObject.containsKey("componentKey")){
					jsonObject.put("componentKey",ComponentType.DataTable.name());
				}
				// Any deleteType above zero marks the detail table as deleted.
				if(oldSubForm.getDeleteType()!=null&&oldSubForm.getDeleteType()>0){
					jsonObject.put("isDelete",true);
				}
				if(jsonObject.get("isDelete")!=null&&jsonObject.getBoolean("isDelete")){
					oldDeleteFormFieldMap.put(oldSubForm.getSubFormId(),new FormField(oldSubForm.getSubFormId()));
				}
				jsonObject.remove("subFormId");
				jsonObject.remove("name");
				jsonObject.remove("type");
				// 去掉不参与对比的标志
				jsonObject.remove("deleteType");
				jsonObject.remove("isDelete");
				jsonObject.remove("dataCount");
				oldJsonMap.put(oldSubForm.getSubFormId(), jsonObject);
				if(StringUtils.isNotEmpty(oldSubForm.getDataKey())){
					Map<String, JSONObject> tableDataKeyMap = oldFieldDataKeyObjMap.getOrDefault(formId,new HashMap<>());
					tableDataKeyMap.put(oldSubForm.getDataKey().toLowerCase(Locale.ROOT), jsonObject);
					oldFieldDataKeyObjMap.put(formId, tableDataKeyMap);
				}

				if(StringUtils.isNotEmpty(oldSubForm.getTableName())){
					Map<String, JSONObject> tableColumnNameMap = oldFieldColumnNameObjMap.getOrDefault(formId,new HashMap<>());
					tableColumnNameMap.put(oldSubForm.getTableName().toLowerCase(Locale.ROOT), jsonObject);
					oldFieldColumnNameObjMap.put(formId, tableColumnNameMap);
				}
			}
		}

		for (FormTableField newField : newData) {
			FormField formField = newField.getFormField();
			List<FieldOption> options = newField.getOptions();

			String otherProperties = formField.getOtherProperties();
			// New fields without otherProperties are skipped and never reported as changed.
			if(StringUtils.isEmpty(otherProperties)){
				continue;
			}

			String componentKey = formField.getComponentKey();
			Long subFormId = formField.getSubForm() != null ? formField.getSubForm().getId() : null;
			Long formTableId = newField.getFormTableId();

			JSONObject jsonObject = JSONObject.parseObject(otherProperties);
			// 公共属性
			jsonObject.put("formId", formId.toString());
			jsonObject.put("subFormId", subFormId != null ? subFormId.toString() : null);
			jsonObject.put("formTableId", formTableId != null ? formTableId.toString() : null);
			jsonObject.put("fieldId", formField.getId().toString());
			if(formField.getDataTemplateId() != null){ // 数据模板
				jsonObject.put("templateId", formField.getDataTemplateId().toString());
			}
			// The order is cut to a whole number, so 3.7 is stored as "3".
			jsonObject.put("showOrder", Double.valueOf(formField.getShowOrder()).intValue()+"");
			if (newField.getColumnName() != null) {
				jsonObject.put("columnName", newField.getColumnName().toLowerCase(Locale.ROOT));
			}
			jsonObject.remove("templateName");
			
			if(jsonObject.containsKey("pointSize")){//适配的计算公式小数位数
				String pointSize=jsonObject.getString("pointSize");
				if(StringUtils.isEmpty(pointSize)||pointSize.equalsIgnoreCase("sel") ){
					jsonObject.put("scale",15);
				}else{
					jsonObject.put("scale",jsonObject.getInteger("pointSize"));
				}
			}

			if (formField.getDataKey() != null) {
				jsonObject.put("dataKey", formField.getDataKey().toLowerCase(Locale.ROOT));
			}
			if(!ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) {
				// isDelete stays only until the child comparison below and is removed before the
				// final compare.
				jsonObject.put("isDelete", formField.isDelete());
				if(!ComponentConfig.isOptionComponentNotRelate(componentKey) ) {
					jsonObject.put("columnType", newField.getColumnType());
					if(ComponentType.Text.name().equalsIgnoreCase(componentKey)&&jsonObject.containsKey("maxLen")){
						jsonObject.put("typeLen",jsonObject.getInteger("maxLen"));
					}else{
						jsonObject.put("typeLen", newField.getTypeLen());
					}
				}

			}
			else { // 明细表
				jsonObject.remove("subFormId");
				jsonObject.remove("name");
				jsonObject.remove("type");
				jsonObject.remove("order");
				jsonObject.remove("groupId");
			}
			if(ComponentConfig.isComPlexComponent(componentKey)) {
				jsonObject.remove("maxLen");
			}
			if (!jsonObject.containsKey("componentKey")) {
				// 插件key
				jsonObject.put("componentKey", formField.getComponentKey());
			}
			if(jsonObject.get("showOrder") != null){
				jsonObject.put("showOrder",com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("showOrder").doubleValue()));
			}

			// Converted to an integer so that "10" and 10 serialize the same.
			if(jsonObject.containsKey("attmentSizeLimit")) jsonObject.put("attmentSizeLimit", jsonObject.getInteger("attmentSizeLimit"));

			if (isPanelCheck(componentKey)) {  // 布局类控件不对比物理列信息
				jsonObject.remove("formTableId");
				jsonObject.remove("columnName");
				  if (!ComponentConfig.isPanelHasDataKeyComponent(componentKey)) {  // 不带dataKey的布局类控件
		              jsonObject.remove("dataKey");
		          }
				jsonObject.remove("columnType");
				jsonObject.remove("typeLen");
			}
			if (ComponentConfig.isDateTimeComponent(componentKey)
					&& StringUtils.isNotEmpty(newField.getDynamic())) { // 日期时间控件使用字段上的格式
				jsonObject.put("format", newField.getDynamic());
			}

			if (CollectionUtils.isNotEmpty(options)) {
				// 选项
				JSONArray optionObjs = new JSONArray();
				for (FieldOption option : options) {
					JSONObject jsonObject1 = PhysicalTableDataUtils.optionToJson(option, true, false);
					optionObjs.add(jsonObject1);
				}
				jsonObject.put("options", optionObjs);
			}

			if (jsonObject.containsKey("isSingle") && Boolean.FALSE.equals(jsonObject.getBoolean("isSingle"))) {
				jsonObject.remove("isSingle");
			}
			// 关联控件的TEXT列类型按MEDIUMTEXT处理
			if(ComponentConfig.isRelateComponent(componentKey)) {
				String columnType=newField.getColumnType();
				if(columnType.equalsIgnoreCase("TEXT")) {
					columnType= "MEDIUMTEXT";
				}
				jsonObject.put("columnType",columnType);
			}
			
			// 复杂控件比较子控件差异
			if(ComponentConfig.isComPlexComponent(componentKey)) {
				// Child differences may be added to the result before this parent entry.
				hasChildrenDiffChange(newFilterData, componentKey, jsonObject, oldJsonMap, newFieldJsonObjMap);
			}
			jsonObject.remove("deleteType");
			jsonObject.remove("isDelete");
			jsonObject.remove("dataCount");
			// The same object is stored, so the flags copied below also appear in this map.
			newFieldJsonObjMap.put(formField.getId(), jsonObject);

			JSONObject oldFieldJson = oldJsonMap.get(formField.getId());
			// The masking and encryption flags are taken from the old field, so they never count
			// as a difference.
			if(oldFieldJson!=null&&(oldFieldJson.containsKey("isDesensitized")||oldFieldJson.containsKey("isEncrypted"))){ // 沿用旧字段的脱敏和加密标志
				jsonObject.put("isDesensitized",oldFieldJson.getBoolean("isDesensitized"));
				jsonObject.put("isEncrypted",oldFieldJson.getBoolean("isEncrypted"));
			}
			// 编辑时已被删除的字段不能再保存
			if(Boolean.TRUE.equals(isEdit)&&oldDeleteFormFieldMap.containsKey(formField.getId())){
				Map<String,Object> map=new HashMap<>();
				map.put("newFieldId",formField.getId());
				map.put("newSubFormId",subFormId);
				map.put("msg", SystemEnv.getHtmlLabelName(240924L, "\u5f53\u524d") + "\u3010"
						+ formField.getTitle() + "\u3011"
						+ SystemEnv.getHtmlLabelName(271813L, "\u5b57\u6bb5\u5df2\u88ab\u5220\u9664\uff0c\u8bf7\u5237\u65b0\u9875\u9762\u540e\u7f16\u8f91\u4fdd\u5b58"));
				result.add(map);
			}
			// 与旧字段相同则不记为差异
			if (oldFieldJson!=null&&JSON.toJSONString(oldFieldJson,SerializerFeature.MapSortField).equalsIgnoreCase(JSON.toJSONString(jsonObject,SerializerFeature.MapSortField))) {
				continue;
			}
			newFilterData.add(jsonObject);
		}
		return newFilterData;
	}

    /**
     * 比较表单字段变化 过滤得到有变化的新数据
     */
    private List<JSONObject> checkDiffFieldObjs(Long formId, List<JSONObject> fieldDatas, Map<Long, JSONObject> newJsonMap,
                                                Map<Long, JSONObject> jsonMap, List<JSONObject> oldFormFieldDatas,
                                                Map<Long, Map<String, JSONObject>> oldFieldDataKeyObjMap,
                                                Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap,
                                                boolean needQuerySubForm, Map<Long, FormField> oldDeleteFormFieldMap,
                                                SimpleEmployee employee) {
        //得到新字段数据得改动列表
        List<JSONObject> newFilterData = new ArrayList<>();

        // Both field lists are changed in place. The passed maps are filled as outputs: jsonMap
        // and newJsonMap by fieldId, the dataKey and column-name maps per table, and deleted old
        // fields in oldDeleteFormFieldMap.
        List<SubFormDto> oldSubForms = new ArrayList<>();
        // Sub forms are loaded only on request. Otherwise only the field lists are compared.
        if (needQuerySubForm) {
            oldSubForms = subFormService.getSubFormsByFormId(formId, null, employee);
        }
        // 把旧字段数据加入到map-key以旧字段id，value以旧字段json数据
        for (JSONObject oldFieldObj : oldFormFieldDatas) {
            // formId is written as a string on both sides so it never differs by type.
            oldFieldObj.put("formId", formId.toString());//加入formId的值
            Long fieldId = oldFieldObj.getLong("fieldId");
            if (fieldId == null) {
                fieldId = oldFieldObj.getLong("id");
            }
            String componentKey = oldFieldObj.getString("componentKey");
            String dataKey = oldFieldObj.getString("dataKey");
            String columnName = oldFieldObj.getString("columnName");
            Long subFormId = oldFieldObj.getLong("subFormId");
            //比较之前，需先处理一些数据
            //统一showOrder格式，避免比较结果不同
            if (oldFieldObj.get("showOrder") != null) {
                oldFieldObj.put("showOrder", com.zalmevel.common.form.util.StringUtils.doubleTrans(oldFieldObj.getDouble("showOrder")));
            }
            //pointSize为空或sel时scale默认为15
            if (oldFieldObj.containsKey("pointSize")) {
                String pointSize = oldFieldObj.getString("pointSize");
                if (StringUtils.isEmpty(pointSize) || pointSize.equalsIgnoreCase("sel")) {
                    oldFieldObj.put("scale", 15);
                } else {
                    // Any other pointSize must read as an integer, e.g. "2" gives scale 2.
                    oldFieldObj.put("scale", oldFieldObj.getInteger("pointSize"));
                }
            }
            if (componentKey != null && !ComponentConfig.isOptionComponentNotRelate(componentKey) &&
                    ComponentType.Text.name().equalsIgnoreCase(componentKey) && oldFieldObj.containsKey("maxLen")) {
                // Text fields compare typeLen taken from maxLen, as the new side does.
                oldFieldObj.put("typeLen", oldFieldObj.getInteger("maxLen"));
            }
            if (ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) {
                oldFieldObj.remove("subFormId");
                oldFieldObj.remove("name");
                oldFieldObj.remove("type");
                oldFieldObj.remove("order");
                oldFieldObj.remove("groupId");
                // A DataTable is indexed in the column-name map by its tableName.
                columnName = oldFieldObj.getString("tableName");
            }
            if (oldFieldObj.containsKey("options")) {
                oldFieldObj.remove("hasChild");
                oldFieldObj.remove("childName");
                oldFieldObj.remove("parentName");
            }
            // For components isPanelCheck accepts, column-related keys are dropped on both sides
            // so they never count as a change. dataKey stays only for isPanelHasDataKeyComponent.
            if (isPanelCheck(componentKey)) {
                oldFieldObj.remove("formTableId");
                oldFieldObj.remove("columnName");
                if (!ComponentConfig.isPanelHasDataKeyComponent(componentKey)) {
                    oldFieldObj.remove("dataKey");
                }
                oldFieldObj.remove("columnType");
                oldFieldObj.remove("typeLen");
            }
            //记录已删除的旧字段
            if (oldFieldObj.containsKey("isDelete") && oldFieldObj.getBoolean("isDelete")) {
                oldDeleteFormFieldMap.put(fieldId, new FormField(fieldId, ComponentType.DataTable.name(), oldFieldObj.getString("title")));
            }
            // These keys are removed from new fields as well. Keeping them on one side only would
            // mark every field as changed.
            oldFieldObj.remove("deleteType");
            oldFieldObj.remove("isDelete");
            oldFieldObj.remove("dataCount");
            // An isSingle of false counts the same as no isSingle, so removing it keeps both sides
            // equal.
            if (oldFieldObj.containsKey("isSingle") && Boolean.FALSE.equals(oldFieldObj.getBoolean("isSingle"))) {
                oldFieldObj.remove("isSingle");
            }
            // Fields outside a sub form are indexed under formId and sub form fields under their
            // own subFormId, so the same dataKey can appear once per table.
            Long subId = subFormId == null ? formId : subFormId;
            // Children go into the same maps as ordinary fields so that new children can find
            // their old counterparts by fieldId.
            if (ComponentConfig.isComPlexComponent(componentKey)) {//需要把子字段也进行转换
                setChildrenFieldMap(oldFieldObj, jsonMap, oldFieldDataKeyObjMap, oldFieldColumnNameObjMap, subId,oldDeleteFormFieldMap);
            }
            jsonMap.put(fieldId, oldFieldObj);
            if (StringUtils.isNotEmpty(dataKey)) {
                Map<String, JSONObject> tableDataKeyMap = oldFieldDataKeyObjMap.getOrDefault(subId, new HashMap<>());
                // Keys are lower-cased with Locale.ROOT, so "Name" and "name" collide and the
                // later field wins. The put stores the map the first time getOrDefault creates it.
                tableDataKeyMap.put(dataKey.toLowerCase(Locale.ROOT), oldFieldObj);
                oldFieldDataKeyObjMap.put(subId, tableDataKeyMap);
            }
            if (StringUtils.isNotEmpty(columnName)) {
                Map<String, JSONObject> tableColumnNameMap = oldFieldColumnNameObjMap.getOrDefault(subId, new HashMap<>());
                tableColumnNameMap.put(columnName.toLowerCase(Locale.ROOT), oldFieldObj);
                oldFieldColumnNameObjMap.put(subId, tableColumnNameMap);
            }
        }

        if (CollectionUtils.isNotEmpty(oldSubForms)) {
            for (SubFormDto oldSubForm : oldSubForms) {
                JSONObject jsonObject = JSONObject.parseObject(oldSubForm.getOtherProperties());
                jsonObject.put("formId", formId.toString());
                jsonObject.put("formTableId", oldSubForm.getFormTableId() != null ? oldSubForm.getFormTableId().toString() : null);
                jsonObject.put("fieldId", oldSubForm.getSubFormId().toString());
                jsonObject.put("dataKey", oldSubForm.getDataKey().toLowerCase(Locale.ROOT));
                if (oldSubForm.getTableName() != null) {
                    jsonObject.put("columnName", oldSubForm.getTableName().toLowerCase(Locale.ROOT));
                }
                // showOrder is cut to an integer before the common normalization, e.g. 3.7 becomes
                // 3.
                jsonObject.put("showOrder", oldSubForm.getShowOrder().intValue() + "");
                if (jsonObject.get("showOrder") != null) {
                    jsonObject.put("showOrder", com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("showOrder")));
                }
                if (!jsonObject.containsKey("componentKey")) {
                    jsonObject.put("componentKey", ComponentType.DataTable.name());
                }
                jsonObject.remove("subFormId");
                jsonObject.remove("name");
                jsonObject.remove("type");
                jsonObject.remove("deleteType");
                jsonObject.remove("isDelete");
                jsonObject.remove("dataCount");
                // Sub forms go into the same map as fields, keyed by subFormId, so a new DataTable
                // field is compared with the sub form whose id equals its fieldId.
                jsonMap.put(oldSubForm.getSubFormId(), jsonObject);
                if (StringUtils.isNotEmpty(oldSubForm.getDataKey())) {
                    // Sub forms themselves are indexed under formId and share that namespace with
                    // main-form fields.
                    Map<String, JSONObject> tableDataKeyMap = oldFieldDataKeyObjMap.getOrDefault(formId, new HashMap<>());
                    tableDataKeyMap.put(oldSubForm.getDataKey().toLowerCase(Locale.ROOT), jsonObject);
                    oldFieldDataKeyObjMap.put(formId, tableDataKeyMap);
                }
                if (StringUtils.isNotEmpty(oldSubForm.getTableName())) {
                    Map<String, JSONObject> tableColumnNameMap = oldFieldColumnNameObjMap.getOrDefault(formId, new HashMap<>());
                    tableColumnNameMap.put(oldSubForm.getTableName().toLowerCase(Locale.ROOT), jsonObject);
                    oldFieldColumnNameObjMap.put(formId, tableColumnNameMap);
                }
            }
        }
        //遍历新的FieldData
        for (JSONObject newFieldObj : fieldDatas) {
            newFieldObj.put("formId", formId.toString());
            String componentKey = newFieldObj.getString("componentKey");
            Long subFormId = newFieldObj.getLong("subFormId");
            Long fieldId = newFieldObj.getLong("fieldId");
            if (fieldId == null) {
                fieldId = newFieldObj.getLong("id");
            }
            // fastjson leaves null values out of serialized text by default, so a null here
            // compares equal to an old object that has no subFormId at all.
            newFieldObj.put("subFormId", subFormId != null ? subFormId.toString() : null);
            if (newFieldObj.containsKey("pointSize")) {
                String pointSize = newFieldObj.getString("pointSize");
                if (StringUtils.isEmpty(pointSize) || pointSize.equalsIgnoreCase("sel")) {
                    newFieldObj.put("scale", 15);
                } else {
                    newFieldObj.put("scale", newFieldObj.getInteger("pointSize"));
                }
            }
            if (ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) {
                newFieldObj.remove("subFormId");
                newFieldObj.remove("name");
                newFieldObj.remove("type");
                newFieldObj.remove("columnName");
                newFieldObj.remove("order");
                newFieldObj.remove("groupId");
            } else if (!ComponentConfig.isOptionComponentNotRelate(componentKey) &&
                    ComponentType.Text.name().equalsIgnoreCase(componentKey) && newFieldObj.containsKey("maxLen")) {
                //这里统一由maxLen->typeLen
                newFieldObj.put("typeLen", newFieldObj.getInteger("maxLen"));
            }
            //旧字段已移除deleteType、dataCount，这里同样移除，否则会误认为字段不同
            newFieldObj.remove("deleteType");
            newFieldObj.remove("dataCount");
            if (newFieldObj.get("showOrder") != null) {
                newFieldObj.put("showOrder", com.zalmevel.common.form.util.StringUtils.doubleTrans(newFieldObj.getDouble("showOrder")));
            }
            if (isPanelCheck(componentKey)) {
                newFieldObj.remove("formTableId");
                newFieldObj.remove("columnName");
                if (!ComponentConfig.isPanelHasDataKeyComponent(componentKey)) {
                    newFieldObj.remove("dataKey");
                }
                newFieldObj.remove("columnType");
                newFieldObj.remove("typeLen");
            }
            if (newFieldObj.containsKey("isSingle") && Boolean.FALSE.equals(newFieldObj.getBoolean("isSingle"))) {
                newFieldObj.remove("isSingle");
            }

            // Only the children of a complex component are compared and collected. The parent
            // itself goes into neither the result nor newJsonMap here.
            if (ComponentConfig.isComPlexComponent(componentKey)) {
                //复杂组件需展开子字段后再比较
                this.hasChildrenDiffChange(newFilterData, componentKey, newFieldObj, jsonMap, newJsonMap);
            } else {
                newJsonMap.put(fieldId, newFieldObj);
                JSONObject oldFieldJson = jsonMap.get(fieldId);
                // The flags are copied from the old field so they never show as a change. When
                // only one exists on the old side, the other becomes null and drops out of the
                // comparison.
                if (oldFieldJson != null && (oldFieldJson.containsKey("isDesensitized") || oldFieldJson.containsKey("isEncrypted"))) {
                    newFieldObj.put("isDesensitized", oldFieldJson.getBoolean("isDesensitized"));
                    newFieldObj.put("isEncrypted", oldFieldJson.getBoolean("isEncrypted"));
                }
                //按键排序序列化后比较，忽略大小写
                if (oldFieldJson == null || !JSON.toJSONString(oldFieldJson, SerializerFeature.MapSortField).equalsIgnoreCase(JSON.toJSONString(newFieldObj, SerializerFeature.MapSortField))) {
                    newFilterData.add(newFieldObj);
                }
            }
        }
        return newFilterData;
    }

    /**
     * Expands a complex component into its child fields and writes derived keys into each child in
     * place. Every child goes into newFieldJsonObjMap. A child is added to filterDatas when it
     * differs from its entry in oldJsonMap or has no entry there.
     */
    private void hasChildrenDiffChange(List<JSONObject> filterDatas, String componentKey, JSONObject newComplexField, Map<Long, JSONObject> oldJsonMap, Map<Long, JSONObject> newFieldJsonObjMap) {
        String parentColumnName = newComplexField.getString("columnName");
        String parentDataKey = newComplexField.getString("dataKey");
        if (ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)) {
            JSONObject start = newComplexField.getJSONObject("start");
            if (start != null) {
                Long fieldId = start.getLong("fieldId");
                JSONObject oldFieldJson = oldJsonMap.get(fieldId);
                // Child keys are built from the parent: dataKey "d" gives "d_0" for start and
                // "d_1" for end. The child takes the parent's deletion flag, or false if the
                // parent has none.
                start.put("dataKey", parentDataKey + "_0");
                start.put("columnName", parentColumnName + "_0");
                start.put("isDelete", newComplexField.getOrDefault("isDelete", false));
                start.put("complexId", newComplexField.getString("fieldId"));
                if (newComplexField.containsKey("subFormId")) {
                    start.put("subFormId", newComplexField.get("subFormId"));
                }
                if (newComplexField.containsKey("formId")) {
                    start.put("formId", newComplexField.get("formId"));
                }
                newComplexField.put("startFieldId", start.getLong("fieldId"));
                newFieldJsonObjMap.put(fieldId, start);
                if (oldFieldJson == null || !JSON.toJSONString(oldFieldJson, SerializerFeature.MapSortField).equalsIgnoreCase(JSON.toJSONString(start, SerializerFeature.MapSortField))) {
                    filterDatas.add(start);
                }
                // The parent takes the start field's format only when it has none of its own.
                if (!newComplexField.containsKey("format") && start.containsKey("format")) {
                    newComplexField.put("format", start.getString("format"));
                }
            }
            JSONObject end = newComplexField.getJSONObject("end");
            if (end != null) {
                Long fieldId = end.getLong("fieldId");
                JSONObject oldFieldJson = oldJsonMap.get(fieldId);
                end.put("complexId", newComplexField.getString("fieldId"));
                end.put("dataKey", parentDataKey + "_1");
                end.put("columnName", parentColumnName + "_1");
                end.put("isDelete", newComplexField.getOrDefault("isDelete", false));
                if (newComplexField.containsKey("subFormId")) {
                    end.put("subFormId", newComplexField.get("subFormId"));
                }
                if (newComplexField.containsKey("formId")) {
                    end.put("formId", newComplexField.get("formId"));
                }
                newComplexField.put("endFieldId", end.getLong("fieldId"));
                newFieldJsonObjMap.put(fieldId, end);
                if (oldFieldJson == null || !JSON.toJSONString(oldFieldJson, SerializerFeature.MapSortField).equalsIgnoreCase(JSON.toJSONString(end, SerializerFeature.MapSortField))) {
                    filterDatas.add(end);
                }
            }
        } else if (ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)) {
            JSONArray selects = newComplexField.getJSONArray("selects");
            if (CollectionUtils.isEmpty(selects)) {
                // With no selects, no child is compared or reported.
                return;
            }
            // Child keys use a 1-based position that also counts null entries, so selects [a,
            // null, b] get the suffixes _1 and _3.
            int i = 1;
            JSONArray options = newComplexField.getJSONArray("options");
            for (Object select : selects) {
                JSONObject selectOne = (JSONObject) select;
                if (selectOne == null) {
                    i++;
                    continue;
                }
                Long fieldId = selectOne.getLong("fieldId");
                JSONObject oldFieldJson = oldJsonMap.get(fieldId);
                selectOne.put("complexId", newComplexField.getString("fieldId"));
                selectOne.put("dataKey", parentDataKey + "_" + i);
                selectOne.put("columnName", parentColumnName + "_" + i);
                selectOne.put("isDelete", newComplexField.getOrDefault("isDelete", false));
                selectOne.put("componentKey", ComponentType.Select.name());
                if (newComplexField.containsKey("subFormId")) {
                    selectOne.put("subFormId", newComplexField.get("subFormId"));
                }
                if (newComplexField.containsKey("formId")) {
                    selectOne.put("formId", newComplexField.get("formId"));
                }
                // Each option's children become the next select's options and are removed from the
                // current level. Example: options [A{children:[A1]}] with two selects gives the
                // first select [A] and the second [A1]. A null select still uses up an index but
                // does not move to the next level.
                JSONArray optionObjs = new JSONArray();
                if (CollectionUtils.isNotEmpty(options)) {
                    for (Object o : options) {
                        JSONObject jsonObject = (JSONObject) o;
                        jsonObject.put("componentKey", ComponentType.Option.name());
                        // Only values whose text contains a decimal point are normalized. Whole
                        // numbers are left as they are.
                        if (jsonObject.get("score") != null && jsonObject.get("score").toString().contains(".")) {
                            jsonObject.put("score", com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("score")));
                        }
                        if (jsonObject.get("order") != null && jsonObject.get("order").toString().contains(".")) {
                            jsonObject.put("order", com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("order")));
                        }
                        JSONArray children = jsonObject.getJSONArray("children");
                        if (children != null) {
                            optionObjs.addAll(children);
                        }
                        jsonObject.remove("children");
                    }
                    selectOne.put("options", options);
                    options = optionObjs;
                }
                selectOne.remove("hasChild");
                selectOne.remove("childName");
                selectOne.remove("parentName");
                newFieldJsonObjMap.put(fieldId, selectOne);
                if (oldFieldJson == null || !JSON.toJSONString(oldFieldJson, SerializerFeature.MapSortField).equalsIgnoreCase(JSON.toJSONString(selectOne, SerializerFeature.MapSortField))) {
                    filterDatas.add(selectOne);
                }
                i++;
            }
        } else if (ComponentType.MatrixComponent.name().equalsIgnoreCase(componentKey)) {
            JSONArray selects = newComplexField.getJSONArray("checkBoxs");
            if (CollectionUtils.isEmpty(selects)) {
                return;
            }
            int i = 1;
            for (Object select : selects) {
                JSONObject selectOne = (JSONObject) select;
                if (selectOne == null) {
                    i++;
                    continue;
                }
                Long fieldId = selectOne.getLong("fieldId");
                JSONObject oldFieldJson = oldJsonMap.get(fieldId);
                selectOne.put("dataKey", parentDataKey + "_" + i);
                selectOne.put("columnName", parentColumnName + "_" + i);
                selectOne.put("isDelete", newComplexField.getOrDefault("isDelete", false));
                selectOne.put("complexId", newComplexField.getString("fieldId"));
                if (newComplexField.containsKey("subFormId")) {
                    selectOne.put("subFormId", newComplexField.get("subFormId"));
                }
                if (newComplexField.containsKey("formId")) {
                    selectOne.put("formId", newComplexField.get("formId"));
                }
                if (newComplexField.containsKey("matrixType")) {
                    // Any matrixType other than "checkBox", in any letter case, makes the rows
                    // single choice.
                    selectOne.put("isSingle", !newComplexField.getString("matrixType").equalsIgnoreCase("checkBox"));
                }
                JSONArray options = newComplexField.getJSONArray("options");
                if (CollectionUtils.isNotEmpty(options)) {
                    for (Object o : options) {
                        JSONObject jsonObject = (JSONObject) o;
                        jsonObject.put("componentKey", ComponentType.Option.name());
                        if (jsonObject.get("score") != null && jsonObject.get("score").toString().contains(".")) {
                            jsonObject.put("score", com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("score")));
                        }
                        if (jsonObject.get("order") != null && jsonObject.get("order").toString().contains(".")) {
                            jsonObject.put("order", com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("order")));
                        }
                    }
                }
                selectOne.remove("hasChild");
                selectOne.remove("childName");
                selectOne.remove("parentName");
                // Every row receives the same options array instance, so rows share the option
                // objects.
                selectOne.put("options", options);
                newFieldJsonObjMap.put(fieldId, selectOne);
                if (oldFieldJson == null || !JSON.toJSONString(oldFieldJson, SerializerFeature.MapSortField).equalsIgnoreCase(JSON.toJSONString(selectOne, SerializerFeature.MapSortField))) {
                    filterDatas.add(selectOne);
                }
                i++;
            }
        }
    }

    /**
     * Walks the child field definitions of a form field (linked selects, start/end date,
     * checkbox and radio boxes), fills in their ids, keys and column names, and records them
     * in the lookup maps and the deleted-field map.
     */
    private void setChildrenFieldMap(JSONObject oldFieldObj, Map<Long, JSONObject> oldAttrMap, Map<Long, Map<String, JSONObject>> oldFieldDataKeyObjMap,
                                     Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap, Long comId, Map<Long, FormField> oldDeleteFormFieldMap) {

        // Child keys are derived from these two parent values, so they must be set before the
        // children are walked.
        String columnName = oldFieldObj.getString("columnName");
        String dataKey = oldFieldObj.getString("dataKey");
        if (oldFieldObj.containsKey("selects")) {//联动Select
            JSONArray childFields = oldFieldObj.getJSONArray("selects");
            // Child suffixes start at 1, so columnName "f10" gives "f10_1", "f10_2", and so on, in
            // array order. A null parent columnName or dataKey yields "null_1".
            int key = 1;
            JSONArray options = oldFieldObj.getJSONArray("options");
            for (Object f : childFields) {
                JSONObject slt = (JSONObject) f;
                slt.put("complexId", oldFieldObj.getString("fieldId"));
                slt.put("dataKey", dataKey + "_" + key);
                slt.put("columnName", columnName + "_" + key);
                // Children inherit the parent's delete flag, which defaults to false when the
                // parent has none.
                slt.put("isDelete", oldFieldObj.getOrDefault("isDelete", false));
                slt.put("componentKey", ComponentType.Select.name());
                if (oldFieldObj.containsKey("subFormId")) {
                    slt.put("subFormId", oldFieldObj.get("subFormId"));
                }
                if (oldFieldObj.containsKey("formId")) {
                    slt.put("formId", oldFieldObj.get("formId"));
                }
                slt.remove("hasChild");
                slt.remove("childName");
                slt.remove("parentName");
                // the children of this level's options become the options of the next select
                JSONArray curOption = new JSONArray();
                if (CollectionUtils.isNotEmpty(options)) {
                    for (Object o : options) {
                        JSONObject option = (JSONObject) o;
                        // Only scores written with a decimal point are converted. The order value
                        // is converted whenever it is present.
                        if (option.get("score") != null && option.get("score").toString().contains(".")) {
                            option.put("score", com.zalmevel.common.form.util.StringUtils.doubleTrans(option.getDouble("score")));
                        }
                        if (option.containsKey("order")) {
                            option.put("order", com.zalmevel.common.form.util.StringUtils.doubleTrans(option.getDouble("order")));
                        }
                        option.put("componentKey", ComponentType.Option.name());
                        JSONArray opts = option.getJSONArray("children");
                        if (opts != null) {
                            curOption.addAll(opts);
                        }
                        // Children are removed only after they were copied into curOption.
                        // Removing them first would leave the next select with no options.
                        option.remove("children");
                    }
                    slt.put("options", options);
                    // Each loop pass moves one level down the cascade: the children of every
                    // option at this level are pooled into the options of the next select. If this
                    // level has no options, the pool is not advanced and later selects keep
                    // whatever options they already carry.
                    options = curOption;
                }
                oldAttrMap.put(slt.getLong("fieldId"), slt);
                // The null check keeps getBoolean from unboxing a missing flag.
                if (slt.get("isDelete") != null && slt.getBoolean("isDelete")) {
                    oldDeleteFormFieldMap.put(slt.getLong("fieldId"), new FormField(slt.getLong("fieldId"), ComponentType.Select.name(), slt.getString("title")));
                }
                // The per-component map is created on first use and then shared by all children of
                // this component. A repeated dataKey or columnName overwrites the earlier child.
                Map<String, JSONObject> dataKeyMap = oldFieldDataKeyObjMap.getOrDefault(comId, new HashMap<>());
                dataKeyMap.put(slt.getString("dataKey"), slt);
                oldFieldDataKeyObjMap.put(comId, dataKeyMap);
                Map<String, JSONObject> columnNameMap = oldFieldColumnNameObjMap.getOrDefault(comId, new HashMap<>());
                columnNameMap.put(slt.getString("columnName"), slt);
                oldFieldColumnNameObjMap.put(comId, columnNameMap);
                key += 1;
            }
        } else if (oldFieldObj.containsKey("checkboxs") || oldFieldObj.containsKey("checkBoxs")) {
            JSONArray childFields;
            // When both spellings are present, "checkboxs" wins.
            if (!oldFieldObj.containsKey("checkboxs")) {
                childFields = oldFieldObj.getJSONArray("checkBoxs");
            } else {
                childFields = oldFieldObj.getJSONArray("checkboxs");
            }
            int key = 1;
            for (Object f : childFields) {
                JSONObject slt = (JSONObject) f;
                slt.put("complexId", oldFieldObj.getString("fieldId"));
                slt.put("dataKey", dataKey + "_" + key);
                slt.put("columnName", columnName + "_" + key);
                slt.put("isDelete", oldFieldObj.getOrDefault("isDelete", false));
                if (oldFieldObj.containsKey("subFormId")) {
                    slt.put("subFormId", oldFieldObj.get("subFormId"));
                }
                if (oldFieldObj.containsKey("formId")) {
                    slt.put("formId", oldFieldObj.get("formId"));
                }
                String comKey = "CheckBox";
                // A matrixType equal to "checkBox", ignoring case, gives a multi-select CheckBox.
                // Any other value gives a single-select RadioBox. Without matrixType, isSingle is
                // left unset and the type stays CheckBox.
                if (oldFieldObj.containsKey("matrixType")) {
                    slt.put("isSingle", !oldFieldObj.getString("matrixType").equalsIgnoreCase("checkBox"));
                    comKey = oldFieldObj.getString("matrixType").equalsIgnoreCase("checkBox") ?
                            "CheckBox" : "RadioBox";
                }
                // Every child receives the same parent options array, so its entries are
                // normalised again on each pass and end up shared by all children.
                JSONArray options = oldFieldObj.getJSONArray("options");
                if (CollectionUtils.isNotEmpty(options)) {
                    for (Object o : options) {
                        JSONObject option = (JSONObject) o;
                        if (option.get("score") != null && option.get("score").toString().contains(".")) {
                            option.put("score", com.zalmevel.common.form.util.StringUtils.doubleTrans(option.getDouble("score")));
                        }
                        if (option.containsKey("order")) {
                            option.put("order", com.zalmevel.common.form.util.StringUtils.doubleTrans(option.getDouble("order")));
                        }
                        option.put("componentKey", ComponentType.Option.name());
                    }
                }
                slt.remove("hasChild");
                slt.remove("childName");
                slt.remove("parentName");
                slt.put("options", options);
                oldAttrMap.put(slt.getLong("fieldId"), slt);
                if (slt.get("isDelete") != null && slt.getBoolean("isDelete")) {
                    oldDeleteFormFieldMap.put(slt.getLong("fieldId"), new FormField(slt.getLong("fieldId"), comKey, slt.getString("title")));
                }
                Map<String, JSONObject> dataKeyMap = oldFieldDataKeyObjMap.getOrDefault(comId, new HashMap<>());
                dataKeyMap.put(slt.getString("dataKey"), slt);
                oldFieldDataKeyObjMap.put(comId, dataKeyMap);
                Map<String, JSONObject> columnNameMap = oldFieldColumnNameObjMap.getOrDefault(comId, new HashMap<>());
                columnNameMap.put(slt.getString("columnName"), slt);
                oldFieldColumnNameObjMap.put(comId, columnNameMap);
                key += 1;
            }
        } else if (oldFieldObj.containsKey("end") || oldFieldObj.containsKey("start")) {
            JSONObject start = oldFieldObj.getJSONObject("start");
            if (start != null) {
                start.put("complexId", oldFieldObj.getString("fieldId"));
                start.put("dataKey", dataKey + "_0");
                start.put("columnName", columnName + "_0");
                start.put("isDelete", oldFieldObj.getOrDefault("isDelete", false));

                if (oldFieldObj.containsKey("subFormId")) {
                    start.put("subFormId", oldFieldObj.get("subFormId"));
                }
                if (oldFieldObj.containsKey("formId")) {
                    start.put("formId", oldFieldObj.get("formId"));
                }
                oldAttrMap.put(start.getLong("fieldId"), start);
                if (start.get("isDelete") != null && start.getBoolean("isDelete")) {
                    oldDeleteFormFieldMap.put(start.getLong("fieldId"), new FormField(start.getLong("fieldId"), ComponentType.DateComponent.name(), start.getString("title")));
                }

                // The parent keeps the start child's id so the range can find its part again.
                oldFieldObj.put("startFieldId", start.getLong("fieldId"));
                Map<String, JSONObject> dataKeyMap = oldFieldDataKeyObjMap.getOrDefault(comId, new HashMap<>());
                dataKeyMap.put(start.getString("dataKey"), start);
                oldFieldDataKeyObjMap.put(comId, dataKeyMap);
                Map<String, JSONObject> columnNameMap = oldFieldColumnNameObjMap.getOrDefault(comId, new HashMap<>());
                columnNameMap.put(start.getString("columnName"), start);
                oldFieldColumnNameObjMap.put(comId, columnNameMap);
                // The start child supplies the parent's format only when the parent has none. The
                // end child never supplies it.
                if (!oldFieldObj.containsKey("format") && start.containsKey("format")) {
                    oldFieldObj.put("format", start.getString("format"));
                }
            }

            JSONObject end = oldFieldObj.getJSONObject("end");
            if (end != null) {
                end.put("complexId", oldFieldObj.getString("fieldId"));
                end.put("dataKey", dataKey + "_1");
                end.put("columnName", columnName + "_1");
                end.put("isDelete", oldFieldObj.getOrDefault("isDelete", false));
                if (oldFieldObj.containsKey("subFormId")) {
                    end.put("subFormId", oldFieldObj.get("subFormId"));
                }
                if (oldFieldObj.containsKey("formId")) {
                    end.put("formId", oldFieldObj.get("formId"));
                }

                oldAttrMap.put(end.getLong("fieldId"), end);


                // A missing isDelete on the end child is treated as not deleted.
                if (end.get("isDelete") != null && end.getBoolean("isDelete")) {
                    oldDeleteFormFieldMap.put(end.getLong("fieldId"), new FormField(end.getLong("fieldId"), ComponentType.DateComponent.name(), end.getString("title")));
                }

                oldFieldObj.put("endFieldId", end.getLong("fieldId"));
                Map<String, JSONObject> dataKeyMap = oldFieldDataKeyObjMap.getOrDefault(comId, new HashMap<>());
                dataKeyMap.put(end.getString("dataKey"), end);
                oldFieldDataKeyObjMap.put(comId, dataKeyMap);
                Map<String, JSONObject> columnNameMap = oldFieldColumnNameObjMap.getOrDefault(comId, new HashMap<>());
                columnNameMap.put(end.getString("columnName"), end);
                oldFieldColumnNameObjMap.put(comId, columnNameMap);
            }
        }
    }

    /**
     * Compares each field's old and new config by shared id and returns two insertion-ordered sets
     * under "newDataCountFieldList" (data must be recounted) and "newTableIndexFieldList" (table
     * index must be rebuilt). Ids found only in the new map are never visited.
     * complexFieldRelateMap is written in place.
     */
    private Map<String, Object> listNeedDataCountFormTableFields(Map<Long, JSONObject> newFieldObjMaps,
        Map<Long, JSONObject> oldFieldObjMaps, boolean isPhysicalTable, Map<Long, Long> complexFieldRelateMap) {
        Map<String, Object> map = new HashMap<>();
        // 需要计算的sql字段索引的id
        Set<Long> newDataCountFieldList = new LinkedHashSet<>();
        // 需要计算的表索引的id list
        Set<Long> newTableIndexFieldList = new LinkedHashSet<>();
        for (Map.Entry<Long, JSONObject> entry : oldFieldObjMaps.entrySet()) {
            JSONObject oldField;
            JSONObject newField;
            oldField = entry.getValue();
            Long fieldId = entry.getKey();
            // 根据公共id去遍历旧表单中的表单域和数据库表字段
            if (newFieldObjMaps.containsKey(fieldId)) {
                // 获取到对应的新的表单域和数据库表字段
                newField = newFieldObjMaps.get(fieldId);
                Map<String, Object> customMap = new HashMap<>();
                String componentKey = oldField.getString("componentKey");
                String componentKeyNew = newField.getString("componentKey");
                String columnName = oldField.getString("columnName");
                String columnNameNew = newField.getString("columnName");
                String columnType = oldField.getString("columnType");
                String columnTypeNew = newField.getString("columnType");
                Integer typeLen = oldField.getInteger("typeLen");
                Integer typeLenNew = newField.getInteger("typeLen");
                // Defaults to 15 when pointSize is empty or "sel". With both sides unset there is
                // no shrink, but an old unset (15) against a new 2 counts as a precision shrink.
                Integer scale = 15;
                String pointSize = oldField.getString("pointSize");
                if (StringUtils.isNotEmpty(pointSize) && !pointSize.equalsIgnoreCase("sel")) {
                    scale = oldField.getInteger("pointSize");
                }
                Integer scaleNew = 15;
                pointSize = newField.getString("pointSize");
                if (StringUtils.isNotEmpty(pointSize) && !pointSize.equalsIgnoreCase("sel")) {
                    scaleNew = newField.getInteger("pointSize");
                }
                // Stored as a Long only when present and non-blank, so the combo-select branch can
                // tell "no template" from "some template".
                if (oldField.get("templateId") != null && StringUtils.isNotBlank(oldField.get("templateId").toString())) {
                    customMap.put("templateId", Long.parseLong(oldField.get("templateId").toString()));
                }
                // 如果是选项类组件
                if (ComponentType.Select.name().equalsIgnoreCase(componentKey)
                    || ComponentType.RadioBox.name().equalsIgnoreCase(componentKey)
                    || ComponentType.CheckBox.name().equalsIgnoreCase(componentKey)
                    || ComponentType.SelectMultiple.name().equalsIgnoreCase(componentKey)) {
                    if (oldField.containsKey("hasTemplate") && !newField.containsKey("hasTemplate")) {
                        // 当旧的组件配置了模板而新的没有配置时，需要对字段做数据统计
                        newDataCountFieldList.add(fieldId);
                        // Every continue means the first matching rule wins, and the remaining
                        // checks for this field, including the delete check, are skipped.
                        continue;
                    } else if (oldField.get("templateId") != null
                        && StringUtils.isNotBlank(oldField.get("templateId").toString())
                        && !oldField.get("templateId").toString().equalsIgnoreCase(
                            newField.get("templateId") != null ? newField.getString("templateId") : null)) {
                        // 当旧的组件配置了模板且与新的模板id不一样时
                        newDataCountFieldList.add(fieldId);
                        continue;
                    } else if ((!oldField.containsKey("templateId") || StringUtils.isEmpty(oldField.get("templateId").toString()))
                        && newField.get("templateId") != null && StringUtils.isNotEmpty(newField.get("templateId").toString())) {
                        // 当旧的组件没有配置模板而新的配置了模板时
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                    // For option components, a changed componentKey is caught here and skipped
                    // with continue. It never reaches the generic component-change check below, so
                    // it is not added to the table index set.
                    if (!componentKeyNew.equalsIgnoreCase(oldField.getString("componentKey"))) {
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                } else if (ComponentType.MatrixComponent.name().equalsIgnoreCase(componentKey)) { // 用户矩阵
                    String matrixType = oldField.getString("matrixType");
                    String matrixTypeNew = newField.getString("matrixType");
                    // Only a matrix that was checkBox and changed type is flagged. A change to
                    // checkBox is not.
                    if (!matrixType.equalsIgnoreCase(matrixTypeNew) && matrixType.equalsIgnoreCase("checkBox")) {
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                } else if (ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)) { // 组合框
                    if (oldField.getJSONArray("selectIds") != null && !oldField.getJSONArray("selectIds").isEmpty()) {
                        // 当存在当旧的组件数据是组合框而且上一级组件数据不为空时，需要记录本级联动选择的层级
                        customMap.put("comboSelectLevel", oldField.getJSONArray("selectIds").size());
                    }
                    JSONArray selects = oldField.getJSONArray("selects");
                    if (customMap.containsKey("templateId") && (!customMap.get("templateId").toString().equalsIgnoreCase(
                        newField.get("templateId") != null ? newField.get("templateId").toString() : null))) {
                        // 当旧的组件配置了模板且与新的模板id不一样时
                        newDataCountFieldList.add(fieldId);
                        continue;
                    } else if (!customMap.containsKey("templateId") && newField.get("templateId") != null) {
                        // 当旧的组件没有配置模板而新的配置了模板时
                        newDataCountFieldList.add(fieldId);
                        continue;
                    } else if (customMap.containsKey("comboSelectLevel")
                        && ((int) customMap.get("comboSelectLevel")) != selects.size()) {
                        // 组合框层级发生变化
                        newDataCountFieldList.add(fieldId);
                        newTableIndexFieldList.add(fieldId);
                        continue;
                    }
                } else if ((ComponentType.Employee.name().equalsIgnoreCase(componentKey)
                    && ComponentType.Employee.name().equalsIgnoreCase(componentKeyNew))
                    || (ComponentType.EmployeeScope.name().equalsIgnoreCase(componentKey)
                    && ComponentType.EmployeeScope.name().equalsIgnoreCase(componentKeyNew))) {
                    if (ComponentType.Employee.name().equalsIgnoreCase(componentKey)) {
                        Boolean defaultSuperior = oldField.getBoolean("defaultSuperior"); // 旧的是否配置了默认直接上级
                        Boolean defaultSuperiorNew = newField.getBoolean("defaultSuperior"); // 新的默认直接上级
                        if ((defaultSuperior == null || !defaultSuperior) && (defaultSuperiorNew != null && defaultSuperiorNew)) {
                            // 旧的默认直接上级为空或者为取消状态，新的默认直接上级为勾选状态
                            newDataCountFieldList.add(fieldId);
                            continue;
                        }
                    }
                    if (oldField.containsKey("enableAggregation")) {
                        String enableAggregation = oldField.getString("enableAggregation");
                        String newEnableAggregation = newField.getString("enableAggregation");
                        if (!enableAggregation.equalsIgnoreCase(newEnableAggregation)) {
                            // 启用分部聚合配置不同
                            newDataCountFieldList.add(fieldId);
                            continue;
                        }
                    }
                } else if (ComponentType.Raty.name().equalsIgnoreCase(componentKey)
                    && ComponentType.Raty.name().equalsIgnoreCase(componentKeyNew)) {
                    if (oldField.containsKey("maxStar")) {
                        String oldMaxStar = FormBaseUtils.null2String(oldField.getString("maxStar"));
                        String newMaxStar = FormBaseUtils.null2String(newField.getString("maxStar"));
                        if (!oldMaxStar.equals(newMaxStar)) {
                            // 如果星星个数发生变化 修正数据
                            newDataCountFieldList.add(fieldId);
                            continue;
                        }
                    }
                } else if ((ComponentType.Money.name().equalsIgnoreCase(componentKey)
                    && ComponentType.Money.name().equalsIgnoreCase(componentKeyNew))
                    || (ComponentType.NumberComponent.name().equalsIgnoreCase(componentKey)
                    && ComponentType.NumberComponent.name().equalsIgnoreCase(componentKeyNew))) {
                    BigDecimal minNum = oldField.getBigDecimal("minNum");
                    BigDecimal maxNum = oldField.getBigDecimal("maxNum");
                    BigDecimal newMaxNum = newField.getBigDecimal("maxNum");
                    BigDecimal newMinNum = newField.getBigDecimal("minNum");
                    // && binds tighter than ||, so this reads (both max values set and old max >
                    // new max) or (no old max but a new one). For example, old max 100 and new max
                    // 50 is flagged, but new max 200 is not. The min test below is the mirror: old
                    // min 0 and new min 10 is flagged.
                    if (maxNum != null && newMaxNum != null && maxNum.compareTo(newMaxNum) > 0 || (maxNum == null && newMaxNum != null)) {
                        // 最小最大值发生变化，计算sql索引
                        newDataCountFieldList.add(fieldId);
                        continue;
                    } else if (minNum != null && newMinNum != null && minNum.compareTo(newMinNum) < 0 || (minNum == null && newMinNum != null)) {
                        // 最小最大值发生变化，计算sql索引
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                } else if (ComponentType.Text.name().equalsIgnoreCase(componentKey)) {
                    if (oldField.getInteger("maxLen") != null) {
                        Integer maxLen = oldField.getInteger("maxLen");
                        Integer newMaxLen = newField.getInteger("maxLen");
                        // No continue here, so later rules can still add this field to the index
                        // set as well; the set removes duplicates.
                        if (newMaxLen != null && maxLen != null && (maxLen > newMaxLen)) {
                            // 如果修改了文本的最大字符数,并且是减少，则要修正数据
                            newDataCountFieldList.add(fieldId);
                        }
                    }
                } else if (ComponentType.Ebuilder.name().equalsIgnoreCase(componentKey)
                    && ComponentType.Ebuilder.name().equalsIgnoreCase(componentKeyNew)) {
                    String sformIdOld = oldField.getString("sformId");
                    String customPrimaryKeyOld = oldField.getString("customPrimaryKey");
                    String sformId = newField.getString("sformId");
                    String customPrimaryKey = newField.getString("customPrimaryKey");
                    if (sformIdOld != null && !sformIdOld.equalsIgnoreCase(sformId)) {
                        newDataCountFieldList.add(fieldId);
                        continue;
                    } else if (customPrimaryKeyOld != null && !customPrimaryKeyOld.equalsIgnoreCase(customPrimaryKey)) {
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                }
                // 单选多选
                Boolean single = oldField.getBoolean("isSingle");
                Boolean singleNew = newField.getBoolean("isSingle");
                // Multi to single needs a recount. Single to multi only needs the index and does
                // not continue, so later checks still run.
                if (ComponentConfig.isHasSingleComponent(componentKey) && (single == null || !single)
                    && (singleNew != null && singleNew)) {
                    // 如果旧的是多选、新的是单选 则要修正数据
                    newDataCountFieldList.add(fieldId);
                    continue;
                } else if (ComponentConfig.isHasSingleComponent(componentKey) && Boolean.TRUE.equals(single)
                    && !Boolean.TRUE.equals(singleNew)) {
                    // 如果旧的是单选 新的是多选，则需要处理新的表索引
                    newTableIndexFieldList.add(fieldId);
                }
                customMap.put("componentKey", componentKey);
                String contentTypeNew = newField.getString("contentType");
                String contentType = oldField.getString("contentType");

                // Any other component change, or a MultiLanguage contentType change, puts the
                // field in both sets. For complex components, each related field id is also queued
                // for recount and mapped to this field. A later complex field sharing a related id
                // overwrites that mapping.
                if (!componentKey.equalsIgnoreCase(componentKeyNew) || (ComponentType.MultiLanguage.name().equalsIgnoreCase(componentKey) && contentTypeNew != null && !contentTypeNew.equals(contentType))) {
                    // 如果发生组件修改，直接触发全量计算
                    newDataCountFieldList.add(fieldId);
                    newTableIndexFieldList.add(fieldId);
                    // 兼容一下复杂组件的类型修改
                    if ((ComponentConfig.isComPlexComponent(componentKey))) {
                        // Only one source of related ids is used, in this order: selectIds, then
                        // checkBoxIds, then the start/end pair.
                        if (oldField.containsKey("selectIds")) {
                            // 当前组件有上级联动字段
                            JSONArray selectIds = oldField.getJSONArray("selectIds");
                            for (Object selectId : selectIds) {
                                // Each id is parsed from its string form, so a non-numeric entry
                                // throws NumberFormatException.
                                long select = Long.parseLong(selectId.toString());
                                complexFieldRelateMap.put(select, fieldId);
                                newDataCountFieldList.add(select);
                            }
                        } else if (oldField.containsKey("checkBoxIds")) {
                            // 当前组件有上级被选中字段
                            JSONArray selectIds = oldField.getJSONArray("checkBoxIds");
                            for (Object selectId : selectIds) {
                                long select = Long.parseLong(selectId.toString());
                                complexFieldRelateMap.put(select, fieldId);
                                newDataCountFieldList.add(select);
                            }
                        } else {
                            // 当前组件有上级关联字段
                            newDataCountFieldList.add(oldField.getLong("endFieldId"));
                            complexFieldRelateMap.put(oldField.getLong("endFieldId"), fieldId);
                            newDataCountFieldList.add(oldField.getLong("startFieldId"));
                            complexFieldRelateMap.put(oldField.getLong("startFieldId"), fieldId);
                        }
                    }
                    continue;
                } else if ((ComponentType.DateComponent.name().equalsIgnoreCase(componentKey)
                    || ComponentType.TimeComponent.name().equalsIgnoreCase(componentKey)) && oldField.containsKey("format")
                    && !oldField.getString("format").equalsIgnoreCase(newField.getString("format"))) {
                    // 如果是日期组件，但是日期格式发生改变，直接触发数据同步
                    newDataCountFieldList.add(fieldId);
                    continue;
                }
                // Only the start part's format is compared.
                if (ComponentType.DateInterval.name().equalsIgnoreCase(componentKey) && oldField.containsKey("start")) {
                    JSONObject oldStartObj = oldField.getJSONObject("start");
                    JSONObject newStartObj = newField.getJSONObject("start");
                    if (oldStartObj.containsKey("format") && !oldStartObj.getString("format").equalsIgnoreCase(
                        newStartObj.getString("format"))) {
                        // 如果是日期组件，但是日期格式发生改变，直接触发数据同步
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                }
                if (ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey) && oldField.containsKey("browserType")) {
                    JSONObject oldBrowserTypeObj = oldField.getJSONObject("browserType");
                    JSONObject newBrowserTypeObj = newField.getJSONObject("browserType");
                    // module and type are joined with "#" and compared ignoring case. A missing
                    // value joins as "null".
                    if (oldBrowserTypeObj.containsKey("module") && oldBrowserTypeObj.containsKey("type")
                        && !(oldBrowserTypeObj.getString("module") + "#" + oldBrowserTypeObj.getString("type"))
                        .equalsIgnoreCase(newBrowserTypeObj.getString("module") + "#" + newBrowserTypeObj.getString("type"))) {
                        // 如果是关联浏览按钮，但是关联的属性发生了改变
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                }
                // Scale shrink is checked for VARCHAR as well as DECIMAL, and the column type is
                // upper-cased with Locale.ROOT so the match ignores case.
                if (columnType != null && CHECK_LEN_COLUMN_TYPE.contains(columnType.toUpperCase(Locale.ROOT))) {
                    if ((typeLenNew != null && typeLen != null && typeLenNew < typeLen) || (scaleNew != null && scale != null && scaleNew < scale)) {
                        // 如果是字符串类型或者是浮点型数据，并且字符长度发生收缩时，或者精度发生收缩时
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                }

                // Renames and type changes matter only for physical tables.
                if (isPhysicalTable) {
                    // 只有在物理表的情况下才需要考虑字段名称/字段类型
                    if (columnNameNew != null && !columnNameNew.equalsIgnoreCase(columnName)) {
                        // 如果是物理表则需要考虑字段名称更新
                        newDataCountFieldList.add(fieldId);
                        continue;
                    } else if (columnTypeNew != null && !columnTypeNew.equalsIgnoreCase(columnType)) {
                        // 如果是物理表则需要考虑字段类型更新
                        newDataCountFieldList.add(fieldId);
                        continue;
                    }
                }

                // A deleted field is flagged for both sets only when no earlier rule already
                // matched it with continue.
                if (newField.getBoolean("isDelete") != null && newField.getBoolean("isDelete")) {
                    // 当管理员删除了表单域，而业务可能填写了数据，此时需要做数据同步，并且要把索引做上
                    newDataCountFieldList.add(fieldId);
                    newTableIndexFieldList.add(fieldId);
                }
            }
        }
        map.put("newDataCountFieldList", newDataCountFieldList);
        map.put("newTableIndexFieldList", newTableIndexFieldList);
        return map;
    }

    /**
     * 表单字段批量和逐条的主要校验逻辑
     * @param alreadyCheckEnums 此次方法调用——规则已使用分类
     * @param checkParam 校验所需参数集合
     * @param module 表单类型或模块
     * @param fieldIndexMap 表单字段排序号
     * @param customMap 其他形式的传参
     * @param oldAllFields 表单所有字段
     * @param employee 员工信息
     * @return java.util.List<java.util.Map<java.lang.String,java.lang.Object>>
     **/
    private List<Map<String, Object>> mainCheck(List<FormFieldCheckEnum> alreadyCheckEnums,
                                                FormFieldCheckParam checkParam,
                                                Map<Long, Integer> fieldDataCount,
                                                Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap,
                                                Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap,
                                                Map<Long, Map<String, JSONObject>> oldFieldDataKeyObjMap,
                                                Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap,
                                                String module,
                                                Map<Long, String> fieldIndexMap,
                                                Map<String, Object> customMap,
                                                Map<Long, JSONObject> oldAllFields,
                                                Map<Long, FormField> oldDeleteFormFieldMap,
                                                SimpleEmployee employee) {
        // 用来放校验结果的总集合，所有的规则的校验结果最终都是放到这个对象里面
        List<Map<String, Object>> result = new ArrayList<>();
        // 获取需要校验的规则集合
        List<FormFieldCheckEnum> checkEnumList = checkParam.getCheckEnumList();
        // 是否需要校验所有校验项，为true表示不管有没有校验没过都会继续校验，为false表示只要其中一个规则过不了就不校验剩余规则，问题提示会少，但是解决了就能看到下一个规则的作用。
        boolean needCheckAllRule = (checkParam.getNeedCheckAllRule() != null && checkParam.getNeedCheckAllRule()) || needCheckAll;
        // 是否物理表
        Boolean isPhysical = checkParam.getIsPhysical();
        Long formId = checkParam.getFormId();
        // The form context supplies isEdit for the rules.
        FormContextParam formContextParam = FormContext.get(formId);
        // 放入 isPhysical 和 isEdit 供规则使用
        checkParam.getExtendParams().put("isPhysical", isPhysical);
        // FormContext must hold a context for formId, or this call fails. isPhysical and isEdit
        // are written into the caller's extendParams map, so they stay there after this method
        // returns.
        checkParam.getExtendParams().put("isEdit", formContextParam.getIsEdit());
        // Later rules write into customMap, so a null argument is replaced with a local map. Only
        // a map supplied by the caller shows those writes after the call.
        if (customMap == null) {
            customMap = new HashMap<>();
        }

        if (CollectionUtils.isEmpty(checkEnumList)) {
            // A null or empty rule list means every rule, in enum declaration order. That order
            // decides which rule's messages are returned when the run stops early.
            checkEnumList = new ArrayList<>(Arrays.asList(FormFieldCheckEnum.values()));
        }

        // The rewrite service is looked up by module on every call and overwrites this field. The
        // lookup and the rule loop run while holding this service's lock, so each call's rules use
        // the implementation for its own module.
        synchronized (this) {
        formFieldCheckRewriteService = (FormFieldCheckRewriteService) SpringContext.getRealService(module, "FormFieldCheckRewriteService", FormFieldCheckRewriteService.class);

        // 循环要校验的规则, 进行校验
        for (FormFieldCheckEnum formFieldCheckEnum : checkEnumList) {
            // 如果遇到了有问题的字段且不需要校验多个规则的话就直接返回结果
            if (!result.isEmpty() && !needCheckAllRule) {
                // The stop is tested only before the next rule starts, so every message from the
                // rule that failed is kept. This return also skips the distinct pass at the end,
                // so duplicate messages are not merged on this path.
                return result;
            }
            // Each rule is recorded before it runs, whichever switch handles it. On a non-physical
            // form, table rules are still recorded even though they never execute. After an early
            // return, the list holds exactly the rules that were tried.
            alreadyCheckEnums.add(formFieldCheckEnum);
            // Rules not handled here fall to default and do nothing. The physical-table switch
            // below may still handle them.
            switch (formFieldCheckEnum) {
                // 最大最小的校验
                case FORM_FIELD_CHECK_MAX_MIN:
                    List<Map<String, Object>> maxMinErrorMsg = checkFieldMaxMinValue(fieldDataCount, newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, checkParam.getExtendParams(), employee);
                    // Empty results add nothing. The same pattern repeats for each rule below.
                    if (CollectionUtils.isEmpty(maxMinErrorMsg)) {
                        break;
                    }
                    result.addAll(maxMinErrorMsg);
                    break;

                // 字段位置的校验
                case FORM_FIELD_CHECK_LOCATION:
                    List<Map<String, Object>> errorMsg = checkFieldLocation(newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, isPhysical, checkParam.getExtendParams());
                    if (CollectionUtils.isEmpty(errorMsg)) {
                        break;
                    }
                    result.addAll(errorMsg);
                    break;

                // 验证浏览按钮类型是否可以改变
                case FORM_FIELD_CHECK_BROWSER_TYPE_CHANGE:
                    List<Map<String, Object>> browserTypeChangeErrorMsg = checkFieldBrowserTypeChange(fieldDataCount, newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(browserTypeChangeErrorMsg)) {
                        break;
                    }
                    result.addAll(browserTypeChangeErrorMsg);
                    break;

                // 验证选项框的下拉选择的key值是否可以改变
                case FORM_FIELD_CHECK_OPTION_KEY_CHANGE:
                    List<Map<String, Object>> optionKeyChangeErrorMsg = checkFieldOptionKeyChange(fieldDataCount, newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(optionKeyChangeErrorMsg)) {
                        break;
                    }
                    result.addAll(optionKeyChangeErrorMsg);
                    break;

                // 人员类型字段汇总方式及动态上级的变更校验
                case FORM_FIELD_CHECK_EMPLOYEE_AGGREGATION_CHANGE:
                // Both enum values run the same check. If the list contains both, the check runs
                // twice with the same inputs.
                case FORM_FIELD_CHECK_EMPLOYEE_DYNAMIC_SUPERIOR_CHANGE:
                    List<Map<String, Object>> employeeAggregationChangeErrorMsg = checkFieldEmployeeAggregationChange(fieldDataCount, newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(employeeAggregationChangeErrorMsg)) {
                        break;
                    }
                    result.addAll(employeeAggregationChangeErrorMsg);
                    break;

                // 选择框进行下拉级别到父级关联时，判断 父级-子级 是否存在
                case FORM_FIELD_CHECK_OPTION_PARENT_LEVELS:
                    List<Map<String, Object>> parentLevelsErrorMsg = checkFieldOptionParentLevels(fieldDataCount, newFieldJsonObjNeedDataCountMap, oldAllFields, checkParam.getExtendParams());
                    if (CollectionUtils.isEmpty(parentLevelsErrorMsg)) {
                        break;
                    }
                    result.addAll(parentLevelsErrorMsg);
                    break;

                // 验证选择框下拉选项数据是否可以改变
                case FORM_FIELD_CHECK_OPTION_TEMPLATE_CHANGE:
                // The template-change and multi-select-levels rules share this check, so listing
                // both runs it twice.
                case FORM_FIELD_CHECK_MULTIPLE_SELECT_LEVELS_CHANGE:
                    List<Map<String, Object>> optionTemplateChangeErrorMsg = checkFieldOptionTemplateChange(fieldDataCount,
                            newFieldJsonObjNeedDataCountMap,
                            oldFieldJsonObjNeedDataCountMap,
                            fieldIndexMap, checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(optionTemplateChangeErrorMsg)) {
                        break;
                    }
                    result.addAll(optionTemplateChangeErrorMsg);
                    break;

                // 字段编号变更的校验
                case FORM_FIELD_CHECK_DATA_KEY_CHANGE:
                    List<Map<String, Object>> dataKeyChangeErrorMsg = checkFieldDataKeyChange(fieldDataCount, newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(dataKeyChangeErrorMsg)) {
                        break;
                    }
                    result.addAll(dataKeyChangeErrorMsg);
                    break;

                // 每一组字段的字段编号是否重复
                case FORM_FIELD_CHECK_DATA_KEY_SAME:
                    // The max-length flag from the caller is passed on, so the duplicate-key check
                    // can skip its length limit. Deleted fields are included in the comparison.
                    List<Map<String, Object>> dataKeySameErrorMsg = checkFieldDataKeySame(checkParam.getNeedIgnoreDataKeyMaxLenCheck(),
                            newFieldJsonObjNeedDataCountMap,
                            oldFieldJsonObjNeedDataCountMap,
                            oldFieldDataKeyObjMap,
                            module,
                            oldDeleteFormFieldMap, checkParam.getExtendParams());
                    if (CollectionUtils.isEmpty(dataKeySameErrorMsg)) {
                        break;
                    }
                    result.addAll(dataKeySameErrorMsg);
                    break;

                // 每一组字段是否含有非法的日期格式
                case FORM_FIELD_CHECK_DATE_TIME_FORMAT:
                    List<Map<String, Object>> dateTimeFormatErrorMsg = checkFieldDateTimeFormat(fieldDataCount, newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(dateTimeFormatErrorMsg)) {
                        break;
                    }
                    result.addAll(dateTimeFormatErrorMsg);
                    break;

                // 验证字段是否含有非法的格式
                case FORM_FIELD_CHECK_EBUILDER_FORMAT:
                    List<Map<String, Object>> ebuilderFormatErrorMsg = checkFieldEbuilderFormat(module,
                            fieldDataCount,
                            newFieldJsonObjNeedDataCountMap,
                            oldFieldJsonObjNeedDataCountMap, customMap, checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(ebuilderFormatErrorMsg)) {
                        break;
                    }
                    result.addAll(ebuilderFormatErrorMsg);
                    break;

                // 国别区号是否唯一，需要带上原有的全部数据
                case FORM_FIELD_SOURCECOUNTRY_UNIQUE:
                    // oldAllData is put into the shared customMap. Every rule that takes customMap
                    // after this point also sees it. When the caller passed in its own map, the
                    // caller sees the entry too.
                    customMap.put("oldAllData", checkParam.getOldDataList());
                    List<Map<String, Object>> sourceCountryUniqueErrorMsg = checkSourceCountryUnique(newFieldJsonObjNeedDataCountMap, customMap, checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(sourceCountryUniqueErrorMsg)) {
                        break;
                    }
                    result.addAll(sourceCountryUniqueErrorMsg);
                    break;

                // 字段删除的校验
                case FORM_FIELD_CHECK_DELETE:
                    List<Map<String, Object>> deleteErrorMsg = checkFieldDelete(fieldDataCount,
                            newFieldJsonObjNeedDataCountMap,
                            oldFieldJsonObjNeedDataCountMap,
                            fieldIndexMap,
                            checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(deleteErrorMsg)) {
                        break;
                    }
                    result.addAll(deleteErrorMsg);
                    break;

                // 字段类型的变更，是否在可变更范围内
                case FORM_FIELD_CHECK_TYPE_CHANGE:
                    List<Map<String, Object>> typeChangeErrorMsg = checkFieldTypeChange(module,
                            fieldDataCount,
                            newFieldJsonObjNeedDataCountMap,
                            oldFieldJsonObjNeedDataCountMap,
                            fieldIndexMap,
                            customMap, checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(typeChangeErrorMsg)) {
                        break;
                    }
                    result.addAll(typeChangeErrorMsg);
                    break;

                // 明细表的删除校验检查
                case FORM_SUB_FORM_CHECK_DELETE:
                    // Sub-form deletion is checked by form id and the new field maps only. The old
                    // field state is not passed.
                    List<Map<String, Object>> subFormCheckDelete = checkSubFormDelete(formId,
                            newFieldJsonObjNeedDataCountMap,
                            checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(subFormCheckDelete)) {
                        break;
                    }
                    result.addAll(subFormCheckDelete);
                    break;

                // 字段单复选变更时，是否可以转
                case FORM_FIELD_CHECK_RELATION_SINGLE_TYPE_CHANGE:
                // The relation single-type change and the single/multi change share this check and
                // receive the same customMap.
                case FORM_FIELD_CHECK_SINGLE_CHANGE:
                    List<Map<String, Object>> Errors = checkFieldSingleChange(fieldDataCount,
                            newFieldJsonObjNeedDataCountMap,
                            oldFieldJsonObjNeedDataCountMap,
                            fieldIndexMap,
                            customMap, checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(Errors)) {
                        break;
                    }
                    result.addAll(Errors);
                    break;

                // 修改字段的精度或长度时，是否合规
                case FORM_FIELD_CHECK_SCALE_CHANGE:
                // Scale and length changes are checked by one method. Listing both runs it twice.
                case FORM_FIELD_CHECK_LEN_CHANGE:
                    List<Map<String, Object>> scaleErrors = checkFieldScaleChange(fieldDataCount, newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(scaleErrors)) {
                        break;
                    }
                    result.addAll(scaleErrors);
                    break;

                default:
                    break;
            }
            // 物理表时需要判断的字段
            if (!isPhysical) {
                continue;
            }
            // This switch is reached only when isPhysical is true. isPhysical is unboxed in the
            // test just above, so a null value fails there. Table and column rules appear only in
            // this switch.
            switch (formFieldCheckEnum) {
                // 表名的变更和重复校验
                case FORM_TABLE_CHECK_NAME_CHANGE:
                // The name-change and name-same rules share this check. It compares against
                // existing column names and deleted fields for the whole form.
                case FORM_TABLE_CHECK_NAME_SAME:
                    List<Map<String, Object>> tableNameErrors = checkFieldTableName(formId,
                            newFieldJsonObjNeedDataCountMap,
                            oldFieldColumnNameObjMap,
                            oldDeleteFormFieldMap, checkParam.getExtendParams());
                    if (CollectionUtils.isEmpty(tableNameErrors)) {
                        break;
                    }
                    result.addAll(tableNameErrors);
                    break;

                // 判断对于的表的列数量是否超过了限制
                case FORM_TABLE_CHECK_ROW_LEN:
                    List<Map<String, Object>> tableRowLenErrors = checkTableRowLen(formId, newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(tableRowLenErrors)) {
                        break;
                    }
                    result.addAll(tableRowLenErrors);
                    break;

                // 判断对于的表的大小是否超过了限制
                case FORM_TABLE_CHECK_PAGE_LEN:
                    List<Map<String, Object>> tablePageLenErrors = checkTablePageLen(formId, newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(tablePageLenErrors)) {
                        break;
                    }
                    result.addAll(tablePageLenErrors);
                    break;

                // 字段的字段名称改变时
                case FORM_TABLE_CHECK_COLUMN_NAME_CHANGE:
                    List<Map<String, Object>> columnNameChangeErrors = checkFieldColumnNameChange(fieldDataCount, newFieldJsonObjNeedDataCountMap, oldFieldJsonObjNeedDataCountMap, checkParam.getExtendParams(), employee);
                    if (CollectionUtils.isEmpty(columnNameChangeErrors)) {
                        break;
                    }
                    result.addAll(columnNameChangeErrors);
                    break;

                // 每一组中的字段名称是否有重复
                case FORM_TABLE_CHECK_COLUMN_NAME_SAME:
                    // This is the column-name counterpart of the data-key duplicate check and uses
                    // the same max-length flag.
                    List<Map<String, Object>> columnNameSameErrors = checkFieldColumnNameSame(checkParam.getNeedIgnoreDataKeyMaxLenCheck(),
                            newFieldJsonObjNeedDataCountMap,
                            oldFieldJsonObjNeedDataCountMap,
                            oldFieldColumnNameObjMap,
                            module,
                            oldDeleteFormFieldMap, checkParam.getExtendParams());
                    if (CollectionUtils.isEmpty(columnNameSameErrors)) {
                        break;
                    }
                    result.addAll(columnNameSameErrors);
                    break;

                default:
                    break;
            }
        }
        }
        // Equal messages are merged here by Map.equals, keeping the first one and its order. For
        // example, when both FORM_FIELD_CHECK_SCALE_CHANGE and FORM_FIELD_CHECK_LEN_CHANGE are
        // listed, the shared check runs twice, and its equal messages appear only once.
        return result.stream().distinct().collect(Collectors.toList());
    }


    /**
     * Checks the fields marked for deletion and returns one error map per blocked field. Fields
     * with no entry in the old map are skipped. If the rewrite service rejects the delete, its
     * single message replaces every earlier error.
     */
    public List<Map<String, Object>> checkFieldDelete(Map<Long, Integer> fieldDataCount
            , Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap
            , Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap
            , Map<Long, String> fieldIndexMap
            , Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<Long, Map<String, Object>>();

        // Ends up as the formId of the last entry iterated and stays 0 when the map is empty.
        // Every field is assumed to belong to the same form.
        Long formId = 0L;
        boolean isSingleEdit = Boolean.TRUE.equals(extendParams.get("isSingleEdit"));
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        Set<Long> allFieldIds = new HashSet<>();
        for (Map.Entry<Long, JSONObject> entry2 : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry2.getValue();
            // Layout references are keyed by complexId when present, so that ID is looked up
            // instead of the map key.
            allFieldIds.add(newField.getLong("complexId") != null ? newField.getLong("complexId") : entry2.getKey());
            formId = newField.getLong("formId");
        }
        entity.setFieldIds(new ArrayList<>(allFieldIds));
        entity.setFormId(formId);
        Map<Long, List<FormLayoutMultipleDto>> mapByEntity = formLayoutMultipleService.getMapByEntity(entity, employee);

        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long fieldId = entry.getKey();
            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);
            if(oldField==null) {
                continue;
            }
            Long complexId = newField.getLong("complexId");
            Long subFormId = oldField.getLong("subFormId");
            Long subFormIdNew = newField.getLong("subFormId");
            // A null sub-form ID means the field sits on the main table, so the form ID stands in
            // for it. The same applies to the old value below.
            if(subFormIdNew==null) {
                subFormIdNew = formId;
            }
            if(subFormId==null) {
                subFormId = formId;
            }
            String name = newField.getString("title");
            String columnName = newField.getString("columnName");
            // A missing isDelete flag is treated as not deleted.
            if (newField.getBoolean("isDelete") != null && newField.getBoolean("isDelete")) {
                Map<String, Object> map = new HashMap<String, Object>();
                // 字段被布局引用时不允许删除
                if (extendParams.get("isSingleEdit") != null && MapUtils.isNotEmpty(mapByEntity)) {
                        Set<Long> layoutFieldSet = mapByEntity.keySet();
                    if (layoutFieldSet.contains(fieldId) || layoutFieldSet.contains(complexId)) {
                        // Error entries report complexId in preference to the map key, matching
                        // the ID used for the layout lookup.
                        map.put("newFieldId",  complexId != null ? complexId : fieldId);
                        map.put("oldFieldId", complexId != null ? complexId : fieldId);
                        map.put("newSubFormId", subFormIdNew);
                        map.put("oldSubFormId", subFormId);
                        if (isSingleEdit) {
                            map.put("msg",SystemEnv.getHtmlLabelName(240924L, "当前")+
                                    SystemEnv.getHtmlLabelName(291381L, "字段已被布局引用，不允许删除"));
                        } else {
                            map.put("msg",SystemEnv.getHtmlLabelName(240924L, "当前")+"【"+name+"】"+
                                    SystemEnv.getHtmlLabelName(291381L, "字段已被布局引用，不允许删除"));
                        }
                    }
                }
                // 加密、脱敏字段不允许删除
                if ((oldField.containsKey("isEncrypted") && oldField.getBoolean("isEncrypted")) || (oldField.containsKey("isDesensitized") && oldField.getBoolean("isDesensitized"))) {
                    map.put("newFieldId", complexId != null ? complexId : fieldId);
                    map.put("oldFieldId", complexId != null ? complexId : fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    if (isSingleEdit) {
                        map.put("msg", SystemEnv.getHtmlLabelName(272090L, " 此列已存加密、脱敏设置不能删除，请先取消."));
                    } else {
                        map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272090L, " 此列已存加密、脱敏设置不能删除，请先取消."));
                    }
                }
                // Column names are compared case-insensitively. The loop stops at the first match
                // because one system-column hit is enough.
                for (String fixColumnName : PhysicalTableDataUtils.FIX_COLUMN_NAMES) {
                    if (fixColumnName.equalsIgnoreCase(columnName)) {
                        map.put("newFieldId", complexId != null ? complexId : fieldId);
                        map.put("oldFieldId", complexId != null ? complexId : fieldId);
                        map.put("newSubFormId", subFormIdNew);
                        map.put("oldSubFormId", subFormId);
                        if (isSingleEdit) {
                            map.put("msg", SystemEnv.getHtmlLabelName(272091L, " 此列是系统字段，不允许删除。"));
                        } else {
                            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272091L, " 此列是系统字段，不允许删除。"));
                        }
                        break;
                    }
                }
                if (fieldIndexMap.containsKey(fieldId)) {
                    map.put("newFieldId", complexId != null ? complexId : fieldId);
                    map.put("oldFieldId", complexId != null ? complexId : fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    if (isSingleEdit) {
                        map.put("msg", SystemEnv.getHtmlLabelName(240924L, "当前")+SystemEnv.getHtmlLabelName(272092L, "字段存在索引不允许删除"));
                    } else {
                        map.put("msg", SystemEnv.getHtmlLabelName(240924L, "当前")+"【"+name+"】"+SystemEnv.getHtmlLabelName(272092L, "字段存在索引不允许删除"));
                    }
                }
                // Presence of the key alone blocks deletion; the stored count itself is not read.
                if (fieldDataCount.containsKey(fieldId)) {
                    map.put("newFieldId", complexId != null ? complexId : fieldId);
                    map.put("oldFieldId", complexId != null ? complexId : fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    if (isSingleEdit) {
                        map.put("msg", SystemEnv.getHtmlLabelName(240870L, "字段存在已填数据不允许删除"));
                    } else {
                        map.put("msg", SystemEnv.getHtmlLabelName(240924L,"当前")+"【"+name+"】"+SystemEnv.getHtmlLabelName(240870L, "字段存在已填数据不允许删除"));
                    }
                }
                if(MapUtils.isNotEmpty(map)) {
                    result.add(map);
                }
                Map<String, Object> changeInfo = new HashMap<String, Object>();
                // result accumulates across all fields, not just this one. Once any earlier field
                // has failed, this and every later field take the error branch and are not queued
                // for deletion.
                if(result.isEmpty()) {
                    // Only a field that passes every check, with no earlier failures, is queued
                    // for the rewrite service as a deletion.
                    changeInfo.put("delFieldId", complexId != null ? complexId : fieldId );
                    changeInfo.put("columnName", columnName );
                    changeInfo.put("newSubFormId", subFormIdNew );
                    changeInfo.put("oldSubFormId", subFormId );
                    changeInfo.put("formId", formId );
                    changeFieldInfo.put((complexId != null ? complexId : fieldId),changeInfo);
                } else {
                    // 是否在校验改写时，在抛异常后还需要处理逻辑
                    if(formFieldCheckRewriteService.needCheckErrorResult()) {
                        // This stores a reference to the shared result list, so later additions to
                        // result also appear here.
                        changeInfo.put("errorList", result );
                        changeInfo.put("fieldDataCount", fieldDataCount );
                        changeFieldInfo.put((complexId != null ? complexId : fieldId),changeInfo);
                    }
                }
            }

        }


        if(!changeFieldInfo.isEmpty()) {
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId );
            rewriteParams.put("fieldInfo", changeFieldInfo );
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.deleteField(rewriteParams, employee);
            // Only an explicit FALSE status counts as a rejection; a null status is treated as a
            // pass. The rejection discards all collected errors and reports the service message
            // alone.
            if(Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<String, Object>();
                if(resultDto.getMsg()!=null) {
                    map.put("msg", resultDto.getMsg() );
                }
                if(resultDto.getMsgUrl()!=null) {
                    map.put("msgUrl", resultDto.getMsgUrl() );
                }
                if(resultDto.getMsgUrlTitle()!=null) {
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle() );
                }
                // 0 is reported when the service names no target field.
                map.put("newFieldId", (resultDto.getTargetId()!=null? resultDto.getTargetId() : 0L) );
                result.clear();
                result.add(map);
            }
        }

        return result;
    }


    /**
     * 判断明细表删除的错误信息，如果有的话，则返回字段ID与错误信息
     */
    public List<Map<String, Object>> checkSubFormDelete(Long formId
            , Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap
            , Map<String, Object> extendParams
            , SimpleEmployee employee) {
        // Unlike checkFieldDelete, the map keys here are sub-form IDs, and the layout lookup uses
        // them directly as field IDs.
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<Long, Map<String, Object>>();

        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        entity.setFieldIds(new ArrayList<>(newFieldJsonObjNeedDataCountMap.keySet()));
        Map<Long, List<FormLayoutMultipleDto>> mapByEntity = formLayoutMultipleService.getMapByEntity(entity,employee);

        Set<Long> layoutSubFormSet = mapByEntity.keySet();
        Map<Long, Integer> fieldDataCount = new HashMap<>();
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            Long subFormId = entry.getKey();
            JSONObject newField = entry.getValue();
            String name = newField.getString("title");
            if (newField.getBoolean("isDelete") != null && newField.getBoolean("isDelete")) {// 当前明细表是否被删除
                Map<String, Object> map = new HashMap<String, Object>();
                if (layoutSubFormSet.contains(subFormId)) {
                    map.put("newFieldId", subFormId);
                    map.put("oldFieldId", subFormId);
                    map.put("newSubFormId", subFormId);
                    map.put("oldSubFormId", subFormId);
                    map.put("msg", SystemEnv.getHtmlLabelName(240924L,"当前")+"【" + name + "】"+SystemEnv.getHtmlLabelName(231895L,"明细表")+SystemEnv.getHtmlLabelName(293957L,"已被布局引用，不允许删除"));
                    result.add(map);
                }
                Long formDataCount = formDataService.getFormDataCount(formId, subFormId, 1,
                        FormUtils.newArrayList(0, 1),employee);
                // A null count is treated as no data.
                if (formDataCount != null && formDataCount > 0) {// 当前明细表是否有数据
                    map.put("newFieldId", subFormId);
                    map.put("oldFieldId", subFormId);
                    map.put("newSubFormId", subFormId);
                    map.put("oldSubFormId", subFormId);
                    map.put("msg", SystemEnv.getHtmlLabelName(240924L,"当前")+"【" + name + "】"+SystemEnv.getHtmlLabelName(240909L,"明细表存在数据不能删除，请先彻底删除数据再删除明细表。"));
                    // Marks the sub form as having data; the value is only a flag, not a row
                    // count.
                    fieldDataCount.put(subFormId, 1);
                    result.add(map);
                }
            }
            Map<String, Object> changeInfo = new HashMap<String, Object>();
            // This block runs for every entry, including sub forms not marked for deletion.
            // Because result is shared across entries, one error routes all later entries to the
            // error branch.
            if(result.isEmpty()) {
                changeInfo.put("delFormId", subFormId );
                changeFieldInfo.put(subFormId,changeInfo);
            } else {
                // 是否在校验改写时，在抛异常后还需要处理逻辑
                if(formFieldCheckRewriteService.needCheckErrorResult()) {
                    changeInfo.put("errorList", result );
                    changeInfo.put("fieldDataCount", fieldDataCount );
                    changeFieldInfo.put(subFormId,changeInfo);
                }
            }

        }

        if(!changeFieldInfo.isEmpty()) {
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId );
            rewriteParams.put("fieldInfo", changeFieldInfo );
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkTableDelete(rewriteParams, employee);
            if(Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<String, Object>();
                if(resultDto.getMsg()!=null) {
                    map.put("msg", resultDto.getMsg() );
                }
                if(resultDto.getMsgUrl()!=null) {
                    map.put("msgUrl", resultDto.getMsgUrl() );
                }
                if(resultDto.getMsgUrlTitle()!=null) {
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle() );
                }
                // Unlike the field check, the rejection target is reported as newSubFormId, with 0
                // when none is given.
                map.put("newSubFormId", (resultDto.getTargetId()!=null? resultDto.getTargetId() : 0L) );
                result.clear();
                result.add(map);
            }
        }


        return result;
    }
  
  /**
   * Checks component type changes. Only fields present in both the new and old maps are compared.
   * Besides the returned errors, it fills "batchDeleteFormField" and "changeTypeList" in customMap
   * and may append to "bindFieldRelList" in extendParams.
   */
  public List<Map<String, Object>> checkFieldTypeChange(String module, Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<Long, String> fieldIndexMap, Map<String, Object> customMap, Map<String, Object> extendParams, SimpleEmployee employee) {
    List<Map<String, Object>> result = new ArrayList<>();
    Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
    List<Long> batchDeleteFormFields = (List<Long>)customMap.getOrDefault("batchDeleteFormField", new ArrayList<Long>());
    Map<Long, String> changeTypeMap = (Map<Long, String>)customMap.getOrDefault("changeTypeList", new HashMap<Long, String>());
    Long formId = Long.valueOf(0L);
    boolean isSingleEdit = Boolean.TRUE.equals(extendParams.get("isSingleEdit")) ? true : false;
    boolean isPhysical = Boolean.TRUE.equals(extendParams.get("isPhysical")) ? true : false;
    Boolean isEdit = Boolean.valueOf(Boolean.TRUE.equals(extendParams.get("isEdit")));
    // Fields that exist only in the new map are new fields and are skipped. formId keeps the value
    // from the last compared field.
    for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
      JSONObject newField = entry.getValue();
      Long fieldId = entry.getKey();
      String name = newField.getString("title");
      JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);
      if (oldField == null)
        continue; 
      formId = newField.getLong("formId");
      // complexId is read from the new field and complexIdNew from the old one. The matrix lookups
      // and the delete rule below depend on this pairing.
      Long complexId = newField.getLong("complexId");
      Long complexIdNew = oldField.getLong("complexId");
      Long subFormId = oldField.getLong("subFormId");
      Long subFormIdNew = newField.getLong("subFormId");
      // A main-table field has no subFormId, so formId stands in for it in the ids that are
      // reported.
      if (subFormIdNew == null)
        subFormIdNew = formId; 
      if (subFormId == null)
        subFormId = formId; 
      String componentKeyNew = newField.getString("componentKey");
      String componentKey = oldField.getString("componentKey");
      String contentTypeNew = newField.getString("contentType");
      String contentType = oldField.getString("contentType");
      if (isPanelCheck(componentKey))
        continue; 
      // Members of a matrix are compared by the matrix's matrixType rather than their own
      // componentKey.
      if (complexId != null) {
        JSONObject complexFieldOld = oldFieldJsonObjNeedDataCountMap.get(complexId);
        if (complexFieldOld != null && ComponentType.MatrixComponent.name().equalsIgnoreCase(complexFieldOld.getString("componentKey")))
          componentKey = complexFieldOld.getString("matrixType"); 
      } 
      if (complexIdNew != null) {
        JSONObject complexFieldNew = newFieldJsonObjNeedDataCountMap.get(complexIdNew);
        if (complexFieldNew != null && ComponentType.MatrixComponent.name().equalsIgnoreCase(complexFieldNew.getString("componentKey")))
          componentKeyNew = complexFieldNew.getString("matrixType"); 
      } 
      // Any change of component key counts as a change. A MultiLanguage field also counts when its
      // new contentType is present and differs from the old one.
      if (!componentKey.equalsIgnoreCase(componentKeyNew) || (ComponentType.MultiLanguage.name()
        .equalsIgnoreCase(componentKey) && contentTypeNew != null && !contentTypeNew.equals(contentType))) {
        // All checks below share this map. A later message replaces an earlier one, and each hit
        // adds the same map to result again.
        Map<String, Object> map = new HashMap<>();
        // This refresh notice does not increment i, so on its own it does not stop the type change
        // from being queued.
        if (isEdit.booleanValue()) {
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(299498L, "类型已变更，请刷新页面后编辑保存"));
          result.add(map);
        } 
        // The list is read from extendParams so bindings accumulate across fields. It is put back
        // only when it was created here.
        List<FormFieldBindRelDto> bindFieldRelList = extendParams.containsKey("bindFieldRelList") ? (List<FormFieldBindRelDto>)extendParams.get("bindFieldRelList") : new ArrayList<>();
        // i counts blocking errors for this field, from existing data or an index.
        int i = 0;
        boolean isChangeHasData = false;
        // In single-field edit, data alone does not block. checkHasDataComponentKeyChange decides
        // through its "change" flag, and its "errMsg" replaces the default text.
        if (fieldDataCount.containsKey(fieldId)) {
          if (isSingleEdit) {
            Map<String, Object> checkResult = checkHasDataComponentKeyChange(oldField, newField, isPhysical, true, employee);
            isChangeHasData = ((Boolean)checkResult.get("change")).booleanValue();
            if (!isChangeHasData) {
              map.put("newFieldId", (complexId != null) ? complexId : fieldId);
              map.put("oldFieldId", (complexId != null) ? complexId : fieldId);
              map.put("newSubFormId", subFormIdNew);
              map.put("oldSubFormId", subFormId);
              if (checkResult.get("errMsg") != null) {
                map.put("msg", checkResult.get("errMsg"));
              } else {
                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240915L, "存在已填数据，不能进行变更控件类型操作。"));
              } 
              result.add(map);
              i++;
            } 
          } else {
            map.put("newFieldId", (complexId != null) ? complexId : fieldId);
            map.put("oldFieldId", (complexId != null) ? complexId : fieldId);
            map.put("newSubFormId", subFormIdNew);
            map.put("oldSubFormId", subFormId);
            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240915L, "存在已填数据，不能进行变更控件类型操作。"));
            result.add(map);
            i++;
          } 
        }
        if (fieldIndexMap.containsKey(fieldId)) {
          map.put("newFieldId", (complexId != null) ? complexId : fieldId);
          map.put("oldFieldId", (complexId != null) ? complexId : fieldId);
          map.put("newSubFormId", subFormIdNew);
          map.put("oldSubFormId", subFormId);
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272093L, "存在索引，不能进行变更控件类型操作。"));
          result.add(map);
          i++;
        } 
        Map<String, Object> changeInfo = new HashMap<>();
        // result collects errors for every field so far. After any earlier error, later changed
        // fields take this branch and are no longer recorded as plain changes.
        if (!result.isEmpty()) {
          if (formFieldCheckRewriteService.needCheckErrorResult()) {
            changeInfo.put("errorList", result);
            changeInfo.put("fieldDataCount", fieldDataCount);
            changeFieldInfo.put((complexId != null) ? complexId : fieldId, changeInfo);
          } 
        } else {
          changeInfo.put("oldComponentKey", oldField.getString("componentKey"));
          changeInfo.put("newComponentKey", newField.getString("componentKey"));
          changeInfo.put("oldSubFormId", oldField.getLong("subFormId"));
          changeInfo.put("newSubFormId", newField.getLong("subFormId"));
          changeInfo.put("formId", formId);
          changeFieldInfo.put((complexId != null) ? complexId : fieldId, changeInfo);
          // A change to or from Ebuilder records a bind relation carrying the new field's
          // relate-view settings.
          if (oldField.getString("componentKey").equalsIgnoreCase(ComponentType.Ebuilder.name()) || newField
            .getString("componentKey").equalsIgnoreCase(ComponentType.Ebuilder.name())) {
            JSONObject fieldConfig = new JSONObject();
            fieldConfig.put("openRelateView", newField.getBoolean("openRelateView"));
            fieldConfig.put("relateViewData", newField.getJSONArray("relateViewData"));
            bindFieldRelList.add(new FormFieldBindRelDto(fieldId.toString(), name, module, formId
                  .toString(), "", newField.getString("componentKey"), fieldConfig));
            extendParams.put("bindFieldRelList", bindFieldRelList);
          } 
        } 
        // A field with no blocking error is queued for the new component type. It is also queued
        // for batch delete only when the data check did not report a change and the old field has
        // no complexId.
        if (i == 0) {
          if (!isChangeHasData && complexIdNew == null)
            batchDeleteFormFields.add(fieldId); 
          changeTypeMap.put(fieldId, ComponentConfig.getComponentType(componentKeyNew));
        } 
      } 
    } 
    // The rewrite service has the final say. A failed checkFieldType replaces every collected
    // error with its single message. checkColumnType runs only when nothing has failed so far.
    if (!changeFieldInfo.isEmpty()) {
      Map<String, Object> rewriteParams = new HashMap<>();
      rewriteParams.put("formId", formId);
      rewriteParams.put("fieldInfo", changeFieldInfo);
      FormFieldCheckRewriteResultDto resultDto = this.formFieldCheckRewriteService.checkFieldType(rewriteParams, employee);
      if (Boolean.FALSE.equals(resultDto.getStatus())) {
        Map<String, Object> map = new HashMap<>();
        if (resultDto.getMsg() != null)
          map.put("msg", resultDto.getMsg()); 
        if (resultDto.getMsgUrl() != null)
          map.put("msgUrl", resultDto.getMsgUrl()); 
        if (resultDto.getMsgUrlTitle() != null)
          map.put("msgUrlTitle", resultDto.getMsgUrlTitle()); 
        // A missing targetId is reported as field id 0.
        map.put("newFieldId", Long.valueOf((resultDto.getTargetId() != null) ? resultDto.getTargetId().longValue() : 0L));
        result.clear();
        result.add(map);
      } 
      if (result.isEmpty()) {
        resultDto = this.formFieldCheckRewriteService.checkColumnType(rewriteParams, employee);
        if (Boolean.FALSE.equals(resultDto.getStatus())) {
          Map<String, Object> map = new HashMap<>();
          if (resultDto.getMsg() != null)
            map.put("msg", resultDto.getMsg()); 
          if (resultDto.getMsgUrl() != null)
            map.put("msgUrl", resultDto.getMsgUrl()); 
          if (resultDto.getMsgUrlTitle() != null)
            map.put("msgUrlTitle", resultDto.getMsgUrlTitle()); 
          map.put("newFieldId", Long.valueOf((resultDto.getTargetId() != null) ? resultDto.getTargetId().longValue() : 0L));
          result.clear();
          result.add(map);
        }
      } 
    } 
    // Both collections are written back only when they are non-empty. Ones taken from customMap
    // were already changed in place.
    if (!batchDeleteFormFields.isEmpty())
      customMap.put("batchDeleteFormField", batchDeleteFormFields); 
    if (!changeTypeMap.isEmpty())
      customMap.put("changeTypeList", changeTypeMap); 
    return result;
  }
  
  /**
   * Checks switches between single and multiple selection and changes of column type or length.
   * Accepted changes are appended to "sendToEsbFieldChangeList", which is always written back to
   * customMap.
   */
  public List<Map<String, Object>> checkFieldSingleChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<Long, String> fieldIndexMap, Map<String, Object> customMap, Map<String, Object> extendParams, SimpleEmployee employee) {
    List<Map<String, Object>> result = new ArrayList<>();
    Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
    List<FieldChangeDto> sendToEsbFieldChangeList = (List<FieldChangeDto>)customMap.getOrDefault("sendToEsbFieldChangeList", new ArrayList<FieldChangeDto>());
    Boolean isEdit = Boolean.valueOf(Boolean.TRUE.equals(extendParams.get("isEdit")));
    Long formId = Long.valueOf(0L);
    for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
      JSONObject newField = entry.getValue();
      Long fieldId = entry.getKey();
      String name = newField.getString("title");
      JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);
      if (oldField == null)
        continue; 
      formId = newField.getLong("formId");
      Long complexId = newField.getLong("complexId");
      Long subFormId = oldField.getLong("subFormId");
      Long subFormIdNew = newField.getLong("subFormId");
      if (subFormIdNew == null)
        subFormIdNew = formId; 
      if (subFormId == null)
        subFormId = formId; 
      String componentKey = oldField.getString("componentKey");
      Boolean singleNew = newField.getBoolean("isSingle");
      Boolean single = oldField.getBoolean("isSingle");
      Boolean columnTypeSwitch = newField.getBoolean("columnTypeSwitch");
      String columnTypeNew = newField.getString("columnType");
      String columnType = oldField.getString("columnType");
      // getIntValue yields 0 for a missing length, so an absent old typeLen never counts as
      // shrinking.
      int typeLen = oldField.getIntValue("typeLen");
      int typeLenNew = newField.getIntValue("typeLen");
      if (isPanelCheck(componentKey))
        continue; 
      Map<String, Object> map = new HashMap<>();
      boolean isSingleEdit = Boolean.TRUE.equals(extendParams.get("isSingleEdit")) ? true : false;
      // Switching from multiple to single selection. A missing old isSingle counts as multiple.
      if (ComponentConfig.isHasSingleComponent(componentKey) && (single == null || !single.booleanValue()) && singleNew != null && singleNew
        .booleanValue()) {
        if (isEdit.booleanValue()) {
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(299563L, "单选状态已变更，请刷新页面后编辑保存"));
          result.add(map);
        } 
        // In single-field edit, the rows holding several values are counted directly, and only a
        // count above 0 blocks. Otherwise any entry in fieldDataCount blocks.
        if (isSingleEdit) {
          FormField field = new FormField();
          field.setId(fieldId);
          FormTableField formTableField = new FormTableField(field);
          Integer maxMultiCount = this.formDataService.getHasMultiRowsDataByFieldId(formTableField, employee);
          if (maxMultiCount != null && maxMultiCount.intValue() > 0) {
            map.put("newFieldId", fieldId);
            map.put("oldFieldId", fieldId);
            map.put("newSubFormId", subFormIdNew);
            map.put("oldSubFormId", subFormId);
            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(250877L, "此字段存在已填数据，不可切换为单选。"));
            result.add(map);
          } else {
            sendToEsbFieldChangeList.add(new FieldChangeDto(fieldId, name, "singleChange"));
          } 
        } else if (fieldDataCount.containsKey(fieldId)) {
          map.put("newFieldId", fieldId);
          map.put("oldFieldId", fieldId);
          map.put("newSubFormId", subFormIdNew);
          map.put("oldSubFormId", subFormId);
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(250877L, "此字段存在已填数据，不可切换为单选。"));
          result.add(map);
        } else {
          sendToEsbFieldChangeList.add(new FieldChangeDto(fieldId, name, "singleChange"));
        } 
      } else if (ComponentConfig.isHasSingleComponent(componentKey) && Boolean.TRUE.equals(single) && !Boolean.TRUE.equals(singleNew)) {
        if (isEdit.booleanValue()) {
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(299563L, "单选状态已变更，请刷新页面后编辑保存"));
          result.add(map);
        } 
        if (fieldIndexMap.containsKey(fieldId)) {
          map.put("newFieldId", fieldId);
          map.put("oldFieldId", fieldId);
          map.put("newSubFormId", subFormIdNew);
          map.put("oldSubFormId", subFormId);
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272093L, "存在索引，不能进行变更控件类型操作。"));
          result.add(map);
        } 
      } else if (columnTypeSwitch != null && columnTypeSwitch.booleanValue() && fieldDataCount.containsKey(fieldId)) {
        if (isEdit.booleanValue()) {
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(299564L, "存储类型已变更，请刷新页面后编辑保存"));
          result.add(map);
        } 
        // Shrinking a varchar is blocked, e.g. a typeLen of 200 changed to 100. Going from 100 to
        // 200 falls through to the column type comparison.
        if ("varchar".equalsIgnoreCase(columnTypeNew) && typeLenNew < typeLen) {
          map.put("newFieldId", fieldId);
          map.put("oldFieldId", fieldId);
          map.put("newSubFormId", subFormIdNew);
          map.put("oldSubFormId", subFormId);
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272094L, "此字段存在已填数据，不可把长度改小。"));
          result.add(map);
        } else if (!columnTypeNew.equalsIgnoreCase(columnType)) {
          map.put("newFieldId", fieldId);
          map.put("oldFieldId", fieldId);
          map.put("newSubFormId", subFormIdNew);
          map.put("oldSubFormId", subFormId);
          map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272095L, "此字段存在已填数据，不可切换单多选存储类型。"));
          result.add(map);
        } else {
          sendToEsbFieldChangeList.add(new FieldChangeDto(fieldId, name, "singleChange"));
        } 
      } 
      // Because result is cumulative, once any field has failed, later fields record only the
      // error state and are skipped.
      Map<String, Object> changeInfo = new HashMap<>();
      if (!result.isEmpty()) {
        if (formFieldCheckRewriteService.needCheckErrorResult()) {
          changeInfo.put("errorList", result);
          changeInfo.put("fieldDataCount", fieldDataCount);
          changeFieldInfo.put((complexId != null) ? complexId : fieldId, changeInfo);
        } 
        continue;
      } 
      changeInfo.put("newIsSingle", newField.getBoolean("isSingle"));
      changeInfo.put("oldIsSingle", oldField.getBoolean("isSingle"));
      changeInfo.put("oldColumnTypeSwitch", oldField.getBoolean("columnTypeSwitch"));
      changeInfo.put("newColumnTypeSwitch", newField.getBoolean("columnTypeSwitch"));
      changeInfo.put("oldColumnType", oldField.getString("columnType"));
      changeInfo.put("newColumnType", newField.getString("columnType"));
      changeInfo.put("formId", formId);
      changeFieldInfo.put((complexId != null) ? complexId : fieldId, changeInfo);
    } 
    if (!changeFieldInfo.isEmpty()) {
      Map<String, Object> rewriteParams = new HashMap<>();
      rewriteParams.put("formId", formId);
      rewriteParams.put("fieldInfo", changeFieldInfo);
      // checkFieldSingle is applied first, then checkColumnType, as in the type-change check.
      FormFieldCheckRewriteResultDto resultDto = this.formFieldCheckRewriteService.checkFieldSingle(rewriteParams, employee);
      if (Boolean.FALSE.equals(resultDto.getStatus())) {
        Map<String, Object> map = new HashMap<>();
        if (resultDto.getMsg() != null)
          map.put("msg", resultDto.getMsg()); 
        if (resultDto.getMsgUrl() != null)
          map.put("msgUrl", resultDto.getMsgUrl()); 
        if (resultDto.getMsgUrlTitle() != null)
          map.put("msgUrlTitle", resultDto.getMsgUrlTitle()); 
        map.put("newFieldId", Long.valueOf((resultDto.getTargetId() != null) ? resultDto.getTargetId().longValue() : 0L));
        result.clear();
        result.add(map);
      } 
      if (result.isEmpty()) {
        resultDto = this.formFieldCheckRewriteService.checkColumnType(rewriteParams, employee);
        if (Boolean.FALSE.equals(resultDto.getStatus())) {
          Map<String, Object> map = new HashMap<>();
          if (resultDto.getMsg() != null)
            map.put("msg", resultDto.getMsg()); 
          if (resultDto.getMsgUrl() != null)
            map.put("msgUrl", resultDto.getMsgUrl()); 
          if (resultDto.getMsgUrlTitle() != null)
            map.put("msgUrlTitle", resultDto.getMsgUrlTitle()); 
          map.put("newFieldId", Long.valueOf((resultDto.getTargetId() != null) ? resultDto.getTargetId().longValue() : 0L));
          result.clear();
          result.add(map);
        } 
      } 
    } 
    // The list is written back even when empty, unlike the collections in checkFieldTypeChange.
    customMap.put("sendToEsbFieldChangeList", sendToEsbFieldChangeList);
    return result;
  }

    /**
     * 校验字段修改字段长度是否正确 长度 精度
     *
     * @param fieldDataCount                 每个字段对应的表单上数据量
     * @param newFieldJsonObjNeedDataCountMap 当前提交字段信息
     * @param oldFieldJsonObjNeedDataCountMap 老字段信息
     */
    @Override
    public List<Map<String, Object>> checkFieldScaleChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
        // The rewrite hooks receive the form id of the last field that had an old version. It
        // stays 0 when no field had one.
        Long formId = 0L;
        Boolean isEdit = Boolean.TRUE.equals(extendParams.get("isEdit"));
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long fieldId = entry.getKey();
            String name = newField.getString("title");
            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);
            //	普通明细表列表，此处会跳过
            //	新增普通明细表、大字段
            if(oldField == null) {
                continue;
            }
            String componentKeyNew = newField.getString("componentKey");
            String componentKey = oldField.getString("componentKey");
            formId = newField.getLong("formId");
            Long subFormId = oldField.getLong("subFormId");
            Long subFormIdNew = newField.getLong("subFormId");
            // A missing subFormId falls back to formId, so fields of the main table carry the form
            // id as their sub-form id.
            subFormIdNew = subFormIdNew == null ? formId : subFormIdNew;
            subFormId = subFormId == null ? formId : subFormId;
            String columnType = oldField.getString("columnType");
            String columnTypeNew = newField.getString("columnType");
            int typeLenNew = newField.getIntValue("typeLen");
            int typeLen = oldField.getIntValue("typeLen");
            int scaleNew = newField.getIntValue("scale");
            int scale = oldField.getIntValue("scale");
            // 面板、文本不校验
            if(isPanelCheck(componentKey) || ComponentType.Text.name().equalsIgnoreCase(componentKeyNew)) {
                continue;
            }
            // When the component is unchanged and is an email or ID-card component, the old length
            // is kept, so a length difference on these fields is never reported.
            if(componentKeyNew.equalsIgnoreCase(componentKey) && ComponentConfig.isEmailIdCardFieldDtoComponent(componentKey)) {
                // 邮件、身份证编辑保存不校验
                typeLenNew = typeLen;
            }
            boolean isSingleEdit = Boolean.TRUE.equals(extendParams.get("isSingleEdit")) ? true : false;
            if(isEdit) {
                // 编辑保存，不可修改长度和精度，后端校验
                // 单字段保存删除，需要长度和精度没有变化
                if(oldField.getInteger("typeLen") != null && newField.getInteger("typeLen") != null && typeLenNew != typeLen) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(299597L, "长度已变更，请刷新页面后编辑保存"));
                    result.add(map);
                }
                if(oldField.getInteger("scale") != null && newField.getInteger("scale") != null && scaleNew != scale) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(299566L, "精度已变更，请刷新页面后编辑保存"));
                    result.add(map);
                }
            }

            // Length and scale are checked only when the column type is unchanged and is VARCHAR
            // or DECIMAL, matched case-insensitively, and only when the field has an entry in
            // fieldDataCount.
            if(columnType != null && columnType.equals(columnTypeNew) && CHECK_LEN_COLUMN_TYPE.contains(columnType.toUpperCase(Locale.ROOT)) && fieldDataCount.containsKey(fieldId)) {
                Map<String, Object> map = new HashMap<>();
                // 检查长度
                if(typeLenNew < typeLen) {
                    // 判断当前字段最大长度
                    map.put("newFieldId", fieldId);
                    map.put("oldFieldId", fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    if(isSingleEdit) {
                        Map<String, Object> len = formDataService.getDataFunData("len", fieldId, null, employee);
                        if(len != null && !len.isEmpty()) {
                            // A missing "val" counts as 0. A non-integer value such as "12.0"
                            // makes parseInt throw.
                            int val = Integer.parseInt(len.getOrDefault("val", "0").toString());
                            // For example, existing data up to 120 characters with a new length of
                            // 100 is rejected, while a new length of 120 passes.
                            if(val > typeLenNew) {
                                map.put("msg", "【" + name + "】"+ SystemEnv.getHtmlLabelName(240869L, "字段当前已有数据最大长度") + val + SystemEnv.getHtmlLabelName(240921L, "，文本长度修改需大于等于该长度"));
                                result.add(map);
                            }
                        }
                    } else {
                        // In batch save the data is not inspected. Any shrink of a column that has
                        // data is rejected.
                        map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(250906L, " 此列已存在数据不可修改数据库字段长度."));
                        result.add(map);
                    }
                }
                // 检查精度
                if(scaleNew < scale) {
                    // 判断当前字段已有数据的最大小数位数
                    map.put("newFieldId", fieldId);
                    map.put("oldFieldId", fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    if(isSingleEdit) {
                        FormField field = new FormField();
                        field.setId(fieldId);
                        FormTableField formTableField = new FormTableField(field);
                        Integer maxLen = formDataService.getMaxScaleLenByFieldId(formTableField, employee);
                        // For example, stored values with up to 4 decimal places and a new scale
                        // of 2 are rejected. A null maximum means there is nothing to compare, so
                        // the change passes.
                        if(maxLen != null && maxLen > scaleNew) {
                            map.put("msg", SystemEnv.getHtmlLabelName(240924L, "当前") + "【" + name + "】" + SystemEnv.getHtmlLabelName(286026L, " 设置小数位数需大于已有数据的位数:") + maxLen);
                            result.add(map);
                        }
                    } else {
                        map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(250930L, " 此列已存在数据不可修改数据库字段精度."));
                        result.add(map);
                    }
                }
                Map<String, Object> changeInfo = new HashMap<>();
                // The check reads the result list shared by all fields, so once any earlier field
                // has failed, this and every later field skip change recording. They are added
                // with their errors only when the rewrite service asks for error results.
                if(result.isEmpty()) {
                    // 直接校验通过
                    if(typeLen != 0 && typeLenNew != 0 && typeLen != typeLenNew) {
                        changeInfo.put("oldTypeLen", oldField.getIntValue("typeLen"));
                        changeInfo.put("newTypeLen", newField.getIntValue("typeLen"));
                        changeInfo.put("newSubFormId", subFormIdNew);
                        changeInfo.put("oldSubFormId", subFormId);
                        changeInfo.put("formId", formId);
                        changeFieldInfo.put(fieldId, changeInfo);
                    }
                    if(scale != 0 && scaleNew != 0 && scale != scaleNew) {
                        changeInfo.put("oldScale", oldField.getIntValue("scale"));
                        changeInfo.put("newScale", newField.getIntValue("scale"));
                        changeInfo.put("newSubFormId", subFormIdNew);
                        changeInfo.put("oldSubFormId", subFormId);
                        changeInfo.put("formId", formId);
                        changeFieldInfo.put(fieldId, changeInfo);
                    }
                } else {
                    // 存在错误，判断是否需要再次重写校验
                    if(formFieldCheckRewriteService.needCheckErrorResult()) {
                        changeInfo.put("errorList", result);
                        changeInfo.put("fieldDataCount", fieldDataCount);
                        changeFieldInfo.put(fieldId, changeInfo);
                    }
                }
            }
        }
        // The rewrite hooks run in a fixed order: length, then scale, then column type. A later
        // hook runs only while the result list is empty. The first hook that fails replaces every
        // collected message with its single message. A hook that passes never removes earlier
        // local errors.
        if(!changeFieldInfo.isEmpty()) {
            // 进行二开校验是否可以通过
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldLen(rewriteParams, employee);
            // A null status counts as a pass, because only an explicit FALSE is treated as a
            // failure.
            if(Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<>();
                if(resultDto.getMsg() != null) {
                    map.put("msg", resultDto.getMsg());
                }
                if(resultDto.getMsgUrl() != null) {
                    map.put("msgUrl", resultDto.getMsgUrl());
                }
                if(resultDto.getMsgUrlTitle() != null) {
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                }
                // A missing target id is reported as field id 0.
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                result.clear();
                result.add(map);
            }
            if(result.isEmpty()) {
                resultDto = formFieldCheckRewriteService.checkFieldScale(rewriteParams, employee);
                if(Boolean.FALSE.equals(resultDto.getStatus())) {
                    Map<String, Object> map = new HashMap<>();
                    if(resultDto.getMsg() != null) {
                        map.put("msg", resultDto.getMsg());
                    }
                    if(resultDto.getMsgUrl() != null) {
                        map.put("msgUrl", resultDto.getMsgUrl());
                    }
                    if(resultDto.getMsgUrlTitle() != null) {
                        map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                    }
                    map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                    result.clear();
                    result.add(map);
                }
            }
            if(result.isEmpty()) {
                resultDto = formFieldCheckRewriteService.checkColumnType(rewriteParams, employee);
                if(Boolean.FALSE.equals(resultDto.getStatus())) {
                    Map<String, Object> map = new HashMap<>();
                    if(resultDto.getMsg() != null) {
                        map.put("msg", resultDto.getMsg());
                    }
                    if(resultDto.getMsgUrl() != null) {
                        map.put("msgUrl", resultDto.getMsgUrl());
                    }
                    if(resultDto.getMsgUrlTitle() != null) {
                        map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                    }
                    map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                    result.clear();
                    result.add(map);
                }
            }
        }
        return result;
    }

    /**
     * 校验字段修改表名是否重复
     *
     * @param newFieldJsonObjNeedDataCountMap 当前提交字段信息
     * @param oldFieldColumnNameObjMap        老字段信息和表名组织好的map
     * @param oldDeleteFormFieldMap           已经删除的表或字段，老表名可以进行使用
     */
    @Override
    public List<Map<String, Object>> checkFieldTableName(Long formId, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap, Map<Long, FormField> oldDeleteFormFieldMap, Map<String, Object> extendParams) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            Long subFormId = entry.getKey();
            JSONObject subForm = entry.getValue();
            String componentKey = subForm.getString("componentKey");
            String tableName = subForm.getString("columnName");
            String subFormName = subForm.getString("title");
            // 普通文本字段会组织进这个map，此处仅需要校验明细表名称是否重复
            if(!ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) {
                continue;
            }
            // The title and table name may arrive under either of two keys, and the second key is
            // used when the first is empty.
            tableName = StringUtils.isEmpty(tableName) ? subForm.getString("tableName") : tableName;
            subFormName = StringUtils.isEmpty(subFormName) ? subForm.getString("formName") : subFormName;
            // 面板不校验
            if(isPanelCheck(componentKey)) {
                continue;
            }
            // An entry for formId is required here. The lookup on the returned map is an exact,
            // case-sensitive key match on the table name.
            Map<String, JSONObject> tableNameMap = oldFieldColumnNameObjMap.get(formId);// 老字段信息，表名组织好的map
            if(tableNameMap.containsKey(tableName)) {
                // 如果 tableName 还包含，存在 id和新id不同，重复添加
                JSONObject jsonObject = tableNameMap.get(tableName);
                Long oldFormTableId = jsonObject.getLong("id");// 老明细表id
                // The old entry may identify itself by "id" or by "fieldId". One of them must be
                // present, or the comparison below fails.
                oldFormTableId = oldFormTableId == null ? jsonObject.getLong("fieldId") : oldFormTableId;
                // Being in the recycle bin only changes the wording of the message. The name still
                // counts as taken.
                boolean isDelete = oldDeleteFormFieldMap.containsKey(oldFormTableId);
                String prefix = SystemEnv.getHtmlLabelName(280256L, "此表");
                if(jsonObject.get("componentKey") != null) {
                    if(!ComponentType.DataTable.name().equalsIgnoreCase(jsonObject.getString("componentKey"))) {
                        prefix = SystemEnv.getHtmlLabelName(240881L, "字段");
                        if(isDelete) {
                            prefix = SystemEnv.getHtmlLabelName(280263L, "回收站中的字段");
                        }
                    } else {
                        if(isDelete) {
                            prefix = SystemEnv.getHtmlLabelName(280295L, "回收站中的明细表");
                        }
                    }
                }
                String oldSubFormName = jsonObject.getString("title");
                oldSubFormName = StringUtils.isEmpty(oldSubFormName) ? jsonObject.getString("formName") : oldSubFormName;
                // The same id means the table kept its own name, which is not a conflict.
                if(!oldFormTableId.equals(subFormId)) {// 如果老表id 与 现在 不相同，则表名存在重复
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFormTableId", subFormId);
                    map.put("oldFormTableId", oldFormTableId);
                    map.put("msg", SystemEnv.getHtmlLabelName(280256L, "此表") + SystemEnv.getHtmlLabelName(280257L, "【") + subFormName + SystemEnv.getHtmlLabelName(280258L, "】") + SystemEnv.getHtmlLabelName(280297L, "的数据库表名称不能与") + prefix
                            + SystemEnv.getHtmlLabelName(280257L, "【") + oldSubFormName + SystemEnv.getHtmlLabelName(280179L, "】相同."));
                    result.add(map);
                }
            } else {// 数据表中是否存在
                // A name unknown to the form is checked against the physical database. Any
                // returned column means a table with that name already exists.
                List<String> columns = formTableDynamicService.queryTableColumnNamesByTableName(tableName, null, null);
                if(CollectionUtils.isNotEmpty(columns)) { // 表结构存在，而且名称相同
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFormTableId", subFormId);
                    map.put("msg", "【" + subFormName + "】" + SystemEnv.getHtmlLabelName(280262L, " 此表的数据库表名称与数据库现有表存在冲突."));
                    result.add(map);
                }
            }
        }
        return result;
    }

    /**
     * 重新校验字段表字段列名是否存在修改
     *
     * @param fieldDataCount                  此字段对应的表单上的数据量
     * @param newFieldJsonObjNeedDataCountMap 当前提交字段信息
     * @param oldFieldJsonObjNeedDataCountMap 老字段信息
     */
    @Override
    public List<Map<String, Object>> checkFieldColumnNameChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
        Long formId = 0L;
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long fieldId = entry.getKey();
            String name = newField.getString("title");
            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);
            //	普通明细表列表，此处会跳过
            //	新增普通明细表、大字段
            if(oldField == null) {
                continue;
            }
            formId = newField.getLong("formId");
            Long subFormId = oldField.getLong("subFormId");
            Long subFormIdNew = newField.getLong("subFormId");
            subFormIdNew = subFormIdNew == null ? formId : subFormIdNew;
            subFormId = subFormId == null ? formId : subFormId;
            String columnName = oldField.getString("columnName");
            String columnNameNew = newField.getString("columnName");
            String complexId = newField.getString("complexId");
            // A null new column name means no column name was submitted, so there is nothing to
            // compare.
            if(columnNameNew == null) {
                continue;
            }
            // The comparison ignores case, so a change that only alters letter case is allowed.
            // The old column name must be non-null once the field has data.
            if(fieldDataCount.containsKey(fieldId) && !columnName.equalsIgnoreCase(columnNameNew)) {
                Map<String, Object> map = new HashMap<>();
                // The complex id, when present, identifies the field in the error instead of the
                // plain field id.
                map.put("newFieldId", complexId == null ? fieldId : complexId);
                map.put("oldFieldId", complexId == null ? fieldId : complexId);
                map.put("newSubFormId", subFormIdNew);
                map.put("oldSubFormId", subFormId);
                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(250923L, " 此列已存在数据不可修改数据库字段名称."));
                result.add(map);
            }
            Map<String, Object> changeInfo = new HashMap<>();
            // Unlike the length check, every field that reaches this point while no error exists
            // is handed to the rewrite hook, even if its column name did not change.
            if(result.isEmpty()) {
                // 直接校验通过
                changeInfo.put("newFieldId", fieldId);
                changeInfo.put("oldFieldId", fieldId);
                changeInfo.put("newSubFormId", subFormIdNew);
                changeInfo.put("oldSubFormId", subFormId);
                changeInfo.put("formId", formId);
                changeFieldInfo.put(fieldId, changeInfo);
            } else {
                // 存在错误，判断是否需要再次重写校验
                if(formFieldCheckRewriteService.needCheckErrorResult()) {
                    changeInfo.put("errorList", result);
                    changeInfo.put("fieldDataCount", fieldDataCount);
                    changeFieldInfo.put(fieldId, changeInfo);
                }
            }
        }
        if(!changeFieldInfo.isEmpty()) {
            // 进行二开校验是否可以通过
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldColumnNameChange(rewriteParams, employee);
            if(Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<>();
                if(resultDto.getMsg() != null) {
                    map.put("msg", resultDto.getMsg());
                }
                if(resultDto.getMsgUrl() != null) {
                    map.put("msgUrl", resultDto.getMsgUrl());
                }
                if(resultDto.getMsgUrlTitle() != null) {
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                }
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                result.clear();
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Reports column name clashes within one table, naming-rule violations for new fields, and
     * clashes with the module's fixed column names. For a complex field part, newFieldId is its
     * complexId.
     */
    @Override
    public List<Map<String, Object>> checkFieldColumnNameSame(Boolean needIgnoreDataKeyMaxLenCheck,
                                                              Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap,
                                                              Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap,
                                                              Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap, String module,
                                                              Map<Long, FormField> oldDeleteFormFieldMap,Map<String, Object> extendParams) {
        List<Map<String, Object>> result = new ArrayList<>();

        Map<String, String> fixColumnExtNameMap = new HashMap<>();
        if (StringUtils.isNotEmpty(module)) {
            FieldFixColumnExtNamesService fieldFixColumnExtNamesService = SpringContext.getRealService(module, "FieldFixColumnExtNamesService", FieldFixColumnExtNamesService.class);
            List<String> fieldFixColumnExtNames = fieldFixColumnExtNamesService.getFieldFixColumnExtNames();
            if (CollectionUtils.isNotEmpty(fieldFixColumnExtNames)) {
                for (String fieldFixColumnExtName : fieldFixColumnExtNames) {
                    // Keys are lower-cased with Locale.ROOT so the fixed-column lookup ignores
                    // case the same way under any default locale. Without a module, no fixed names
                    // are loaded and that check never matches.
                    fixColumnExtNameMap.put(fieldFixColumnExtName.toLowerCase(Locale.ROOT), fieldFixColumnExtName);
                }
            }
        }

        String fieldTips = SystemEnv.getHtmlLabelName(120551L, "数据库字段名称");
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long fieldId = entry.getKey();
            Long formId = newField.getLong("formId");
            Long subFormId = newField.getLong("subFormId");
            String name = newField.getString("title");
            String columnNameNew = newField.getString("columnName");
            // A field without a column name skips every check, including the fixed-column one.
            if (columnNameNew == null) continue;
            String complexId = newField.getString("complexId");
            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);

            if (complexId != null) {
                // A complex field part is compared without the suffix after its last '_', so
                // 'amount_2' is checked as 'amount'. The column name must contain '_', or
                // substring throws.
                columnNameNew = columnNameNew.substring(0, columnNameNew.lastIndexOf("_"));
            }

            // 检测是否已有列名相同的字段
            Map<String, JSONObject> tableColumnNameMap = oldFieldColumnNameObjMap.get(subFormId == null ? formId : subFormId);
            if (tableColumnNameMap != null && tableColumnNameMap.containsKey(columnNameNew)) {
                // 已经存在相同列名
                JSONObject jsonObject = tableColumnNameMap.get(columnNameNew);
                Long fieldId1 = jsonObject.getLong("fieldId");
                String name1 = jsonObject.getString("title");
                Long subFormIdOld = jsonObject.getLong("subFormId");
                boolean isDelete = oldDeleteFormFieldMap.containsKey(fieldId1);
                String componentKeyOld = jsonObject.getString("componentKey");
                // From here subFormId defaults to formId for the rest of this field's checks.
                if (subFormIdOld == null) subFormIdOld = formId;
                if (subFormId == null) subFormId = formId;
                // Matching the same field, or the complex field this part belongs to, is not a
                // clash.
                if (fieldId1 != null && !fieldId.equals(fieldId1) && (complexId == null || Long.parseLong(complexId) != (fieldId1))) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFieldId", complexId == null ? fieldId : complexId);
                    map.put("oldFieldId", fieldId1);
                    map.put("newSubFormId", subFormId);
                    map.put("oldSubFormId", subFormIdOld);
                    String prefix;
                    if (isDelete) {
                        // prefix names what the new field clashes with: a field or a data table.
                        // It says recycle bin when the old field is in oldDeleteFormFieldMap.
                        if (!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                            prefix = SystemEnv.getHtmlLabelName(280263L, "回收站中的字段");
                        } else {
                            prefix = SystemEnv.getHtmlLabelName(280295L, "回收站中的明细表");
                        }
                    } else {
                        if (!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                            prefix = SystemEnv.getHtmlLabelName(240881L, "字段");
                        } else {
                            prefix = SystemEnv.getHtmlLabelName(231895L, "明细表");
                        }
                    }
                    if (isDelete) {
                        map.put("msg", SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(280257L, "【") + name + SystemEnv.getHtmlLabelName(280258L, "】")
                                + SystemEnv.getHtmlLabelName(280294L, " 的数据库字段名称不能与") + prefix + SystemEnv.getHtmlLabelName(280257L, "【") + name1 + SystemEnv.getHtmlLabelName(280179L, "】相同."));
                    } else {
                        map.put("msg", SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(280257L, "【") + name + SystemEnv.getHtmlLabelName(280258L, "】")
                                + SystemEnv.getHtmlLabelName(280294L, " 的数据库字段名称不能与") + prefix + SystemEnv.getHtmlLabelName(280257L, "【") + name1 + SystemEnv.getHtmlLabelName(280179L, "】相同."));
                    }
                    result.add(map);
                }
            } else if (tableColumnNameMap != null) {
                for (Map.Entry<String, JSONObject> entryObj : tableColumnNameMap.entrySet()) {
                    JSONObject value = entryObj.getValue();
                    // With no exact match, compare against parts of other complex fields in the
                    // same table, using their column name without suffix and ignoring case. Parts
                    // whose complexId is this field are skipped. Several matches each add their
                    // own error.
                    if (value.containsKey("complexId") && value.get("complexId") != null && !value.getLong("complexId").equals(fieldId)) {
                        String complexId1 = value.getString("complexId");
                        String columnName1 = value.getString("columnName");
                        columnName1 = columnName1.substring(0, columnName1.lastIndexOf("_"));
                        if (!columnName1.equalsIgnoreCase(columnNameNew)) continue;
                        // 已经存在相同列名
                        Long fieldId1 = value.getLong("fieldId");
                        String name1 = value.getString("title");
                        Long subFormIdOld = value.getLong("subFormId");
                        boolean isDelete = oldDeleteFormFieldMap.containsKey(fieldId1);

                        if (subFormIdOld == null) subFormIdOld = formId;
                        if (subFormId == null) subFormId = formId;
                        String componentKeyOld = value.getString("componentKey");
                        String prefix;
                        if (isDelete) {
                            if (!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                                prefix = SystemEnv.getHtmlLabelName(280263L, "回收站中的字段");
                            } else {
                                prefix = SystemEnv.getHtmlLabelName(280295L, "回收站中的明细表");
                            }
                        } else {
                            if (!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                                prefix = SystemEnv.getHtmlLabelName(240881L, "字段");
                            } else {
                                prefix = SystemEnv.getHtmlLabelName(231895L, "明细表");
                            }
                        }

                        // Parts of the same complex field as the new part do not clash with each
                        // other.
                        if (!fieldId.equals(fieldId1) && !complexId1.equals(complexId)) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", complexId == null ? fieldId : complexId);
                            map.put("oldFieldId", fieldId1);
                            map.put("newSubFormId", subFormId);
                            map.put("oldSubFormId", subFormIdOld);
                            if (isDelete) {
                                map.put("msg", SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(280257L, "【") + name + SystemEnv.getHtmlLabelName(280258L, "】")
                                        + SystemEnv.getHtmlLabelName(280294L, " 的数据库字段名称不能与") + prefix + SystemEnv.getHtmlLabelName(280257L, "【") + name1 + SystemEnv.getHtmlLabelName(280179L, "】相同."));
                            } else {
                                map.put("msg", SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(280257L, "【") + name + SystemEnv.getHtmlLabelName(280258L, "】")
                                        + SystemEnv.getHtmlLabelName(280294L, " 的数据库字段名称不能与") + prefix + SystemEnv.getHtmlLabelName(280257L, "【") + name1 + SystemEnv.getHtmlLabelName(280179L, "】相同."));
                            }
                            result.add(map);
                        }
                    }
                }
            }

            Long subFormIdOld = oldField != null ? oldField.getLong("subFormId") : null;
            if (subFormIdOld == null) subFormIdOld = formId;
            if (subFormId == null) subFormId = formId;
            // 检测字段名称规范(检测新增逻辑)
            Map params = new HashMap();
            // Naming rules are checked only for newly added fields. Existing fields keep their
            // column name unchecked here.
            if (oldField == null) {
                if (needIgnoreDataKeyMaxLenCheck != null) {
                    params.put("ignoreMaxLen", needIgnoreDataKeyMaxLenCheck);
                }
                FormBaseSetting baseSetting = (FormBaseSetting) extendParams.get("baseSetting");
                // 数据库字段名称最大长度限制，未设置时默认30
                Integer dataKeyMaxLen = baseSetting != null && StringUtils.isNotEmpty(baseSetting.getDataKeyMaxLen()) ? Integer.parseInt(baseSetting.getDataKeyMaxLen()) : 30;
                params.put("dataKeyMaxLen", dataKeyMaxLen);
                Map<String, Object> checkDataKey = CommonUtils.checkDataKey(columnNameNew, name, fieldTips, params);
                if (checkDataKey.containsKey("msg")) {
                    checkDataKey.put("fieldFormId", formId);
                    checkDataKey.put("fieldId", fieldId);
                    // A complex field part keeps only those length errors where its name without
                    // suffix is longer than 23 characters. For example, with a limit of 20, a
                    // 22-character part name is accepted and a 24-character one is reported. Other
                    // kinds of error, and errors on fields that are not complex parts, are always
                    // kept.
                    if (!checkDataKey.containsKey("maxLen") || complexId == null || columnNameNew.length() > 23) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("newFieldId", complexId == null ? fieldId : complexId);
                        map.put("oldFieldId", fieldId);
                        map.put("newSubFormId", subFormId);
                        map.put("oldSubFormId", subFormIdOld);
                        map.put("msg", checkDataKey.get("msg"));
                        if (columnNameNew.trim().length() > 20) {
                            if (oldField != null && oldField.getString("columnName") != null && oldField.getString("columnName").equalsIgnoreCase(columnNameNew)) {
                                map.clear();
                            } else if (oldField != null && oldField.getString("columnName") != null && oldField.getLong("complexId") != null && oldField.getLong("complexId").equals(fieldId)) {
                                String columnName = oldField.getString("columnName");
                                String substring = columnName.lastIndexOf("_") < 0 ? columnName : columnName.substring(0, columnName.lastIndexOf("_"));
                                if (substring.equalsIgnoreCase(columnNameNew)) {
                                    map.clear();
                                }
                            }
                        }
                        if (!map.isEmpty()) {
                            result.add(map);
                        }
                    } else {
                        // 组合字段名称不超过23个字符时忽略超长校验
                        checkDataKey.clear();
                    }
                }
            }
            // 检查数据库字段是否与固定列名一致
            if (fixColumnExtNameMap.containsKey(columnNameNew.toLowerCase(Locale.ROOT)) && (oldField == null || !oldField.getString("columnName").equalsIgnoreCase(columnNameNew))) {
                // A complex part whose previous column name, without suffix, equals the new name
                // is not reported.
                if (complexId != null && oldField != null && oldField.getLong("complexId") != null && oldField.getLong("complexId").equals(fieldId)) {

                    String columnName = oldField.getString("columnName");
                    String substring = columnName.lastIndexOf("_") < 0 ? columnName : columnName.substring(0, columnName.lastIndexOf("_"));
                    if (substring.equalsIgnoreCase(columnNameNew)) continue;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("newFieldId", complexId == null ? fieldId : complexId);
                map.put("oldFieldId", fieldId);
                map.put("newSubFormId", subFormId);
                map.put("oldSubFormId", subFormIdOld);
                map.put("msg", "【" + name + "】" + fieldTips + SystemEnv.getHtmlLabelName(199612L, "不能与固定列名一致。"));
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Rejects data key changes on fields that already hold data, then passes the recorded changes
     * to the rewrite service for its own check.
     */
    @Override
    public List<Map<String, Object>> checkFieldDataKeyChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
        Long formId = 0L;
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long fieldId = entry.getKey();
            String name = newField.getString("title");
            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);
            // Only fields that already existed can change their data key.
            if (oldField == null) continue;

            formId = newField.getLong("formId");
            Long subFormId = oldField.getLong("subFormId");
            Long subFormIdNew = newField.getLong("subFormId");
            String complexId = newField.getString("complexId");
            if (subFormIdNew == null) subFormIdNew = formId;
            if (subFormId == null) subFormId = formId;

            String dataKey = oldField.getString("dataKey");
            String dataKeyNew = newField.getString("dataKey");
            // 如果数据key为空则不检测
            if (StringUtils.isEmpty(dataKey) || StringUtils.isEmpty(dataKeyNew)) {
                continue;
            }

            // Any entry in fieldDataCount counts as holding data, whatever its count. The
            // comparison ignores case, so changing only the letter case is allowed.
            if (fieldDataCount.containsKey(fieldId) && !dataKey.equalsIgnoreCase(dataKeyNew)) {
                Map<String, Object> map = new HashMap<>();
                map.put("newFieldId", complexId == null ? fieldId : complexId);
                map.put("oldFieldId", complexId == null ? fieldId : complexId);
                map.put("newSubFormId", subFormIdNew);
                map.put("oldSubFormId", subFormId);
                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272100L, " 此列已存在数据不可修改数据key."));
                result.add(map);
            }

            Map<String, Object> changeInfo = new HashMap<>();
            // result is shared across the loop. Once any field has failed, later fields are no
            // longer sent as plain changes. They go only when the rewrite service asks for error
            // results, carrying the whole error list so far and the data counts.
            if(result.isEmpty()){
                changeInfo.put("newFieldId", complexId == null ? fieldId : complexId);
                changeInfo.put("oldFieldId", complexId == null ? fieldId : complexId);
                changeInfo.put("newSubFormId", subFormIdNew);
                changeInfo.put("oldSubFormId", subFormId);
                changeInfo.put("formId", formId);
                changeFieldInfo.put(fieldId, changeInfo);
            }else if(formFieldCheckRewriteService.needCheckErrorResult()){
                changeInfo.put("errorList", result);
                changeInfo.put("fieldDataCount", fieldDataCount);
                changeFieldInfo.put(fieldId, changeInfo);
            }
        }

        if(!changeFieldInfo.isEmpty()){
            Map<String, Object> params = new HashMap<>();
            // Only the formId of the last field that had an old version is sent, for all recorded
            // changes.
            params.put("formId", formId);
            params.put("fieldInfo", changeFieldInfo);

            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldDataKeyChange(params, employee);

            // A false status from the rewrite service replaces every local error with its single
            // message. A true or null status leaves the local errors as they are. newFieldId falls
            // back to 0 when no target id is given.
            if(Boolean.FALSE.equals(resultDto.getStatus())){
                Map<String, Object> map = new HashMap<>();
                if(resultDto.getMsg() != null){
                    map.put("msg", resultDto.getMsg());
                }
                if(resultDto.getMsgUrl() != null){
                    map.put("msgUrl", resultDto.getMsgUrl());
                }
                if(resultDto.getMsgUrlTitle() != null){
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                }
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                result.clear();
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Checks each new or changed field's data key against the columns already used in the same
     * table. Each problem map carries newFieldId, oldFieldId, newSubFormId, oldSubFormId and msg.
     * For composite subfields, newFieldId is the complexId rather than the field's own id.
     */
    public List<Map<String, Object>> checkFieldDataKeySame(Boolean needIgnoreDataKeyMaxLenCheck, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap,
                                                           Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap, String module,
                                                           Map<Long, FormField> oldDeleteFormFieldMap, Map<String, Object> extendParams) {
        List<Map<String, Object>> result = new ArrayList<>();

        Map<String, String> fixColumnExtNameMap = new HashMap<>();
        // Without a module no fixed column names are loaded, and the fixed column check never
        // matches.
        if(StringUtils.isNotEmpty(module)) {
            FieldFixColumnExtNamesService fieldFixColumnExtNamesService = SpringContext.getRealService(module, "FieldFixColumnExtNamesService", FieldFixColumnExtNamesService.class);
            List<String> fieldFixColumnExtNames = fieldFixColumnExtNamesService.getFieldFixColumnExtNames();
            if(CollectionUtils.isNotEmpty(fieldFixColumnExtNames)) {
                for (String fieldFixColumnExtName: fieldFixColumnExtNames) {
                    fixColumnExtNameMap.put(fieldFixColumnExtName.toLowerCase(Locale.ROOT), fieldFixColumnExtName);
                }
            }
        }

        String fieldTips = SystemEnv.getHtmlLabelName(120584, "数据key");

        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long fieldId = entry.getKey();
            Long formId = newField.getLong("formId");
            Long subFormId = newField.getLong("subFormId");
            String name = newField.getString("title");
            String dataKeyNew = newField.getString("dataKey");
            String complexId = newField.getString("complexId");
            if (complexId != null) {
                // A composite subfield's data key ends with a "_" suffix, which is cut off so the
                // base key is compared, e.g. "amount_2" becomes "amount".
                dataKeyNew = dataKeyNew.substring(0, dataKeyNew.lastIndexOf("_"));
            }
            // Fields without a data key are not checked at all.
            if (StringUtils.isEmpty(dataKeyNew)){
                continue;
            }
            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);
            
            // Columns are grouped per physical table, so a subform field is checked against its
            // subform and any other field against the main form.
            Map<String, JSONObject> tableColumnNameMap = oldFieldColumnNameObjMap.get(subFormId == null ? formId : subFormId);
            // This branch is an exact, case-sensitive match on the column name. The else branch
            // matches composite subfields by base key, ignoring case.
            if (tableColumnNameMap != null && tableColumnNameMap.containsKey(dataKeyNew)) {
                JSONObject jsonObject = tableColumnNameMap.get(dataKeyNew);
                Long fieldId1 = jsonObject.getLong("fieldId");
                if(fieldId1 == null) {
                    fieldId1 = jsonObject.getLong("id");
                }
                String name1 = jsonObject.getString("title");
                Long subFormIdOld = jsonObject.getLong("subFormId");
                boolean isDelete = oldDeleteFormFieldMap.containsKey(fieldId1);
                String componentKeyOld = jsonObject.getString("componentKey");
                // Both ids fall back to formId so the result always reports a table id. subFormId
                // keeps the fallback for the rest of this iteration.
                if(subFormIdOld == null) {
                    subFormIdOld = formId;
                }
                if(subFormId == null) {
                    subFormId = formId;
                }
                // Reusing your own column is not a clash, and neither is a subfield reusing the
                // column of its own composite parent.
                if (fieldId1 != null && !fieldId.equals(fieldId1) && !(complexId != null && Long.parseLong(complexId) == fieldId1)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFieldId", complexId == null ? fieldId : complexId);

                    map.put("oldFieldId", fieldId1);
                    map.put("newSubFormId",subFormId);
                    map.put("oldSubFormId",subFormIdOld);
                    String prefix;
                    // The wording of the message depends on whether the other field sits in the
                    // recycle bin and whether it is a detail table.
                    if(isDelete) {
                        if(!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                            prefix = SystemEnv.getHtmlLabelName(280263, "回收站中的字段");
                        } else {
                            prefix = SystemEnv.getHtmlLabelName(280295,"回收站中的明细表");
                        }
                    } else {
                        if(!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                            prefix = SystemEnv.getHtmlLabelName(240881, "字段");
                        } else {
                            prefix = SystemEnv.getHtmlLabelName(231895, "明细表");
                        }
                    }
                    if(isDelete) {
                        map.put("msg", SystemEnv.getHtmlLabelName(240881, "字段")
                                + SystemEnv.getHtmlLabelName(280257, "【") + name + SystemEnv.getHtmlLabelName(280258, "】")
                                + SystemEnv.getHtmlLabelName(280296,  " 的数据key不能与") + prefix
                                + SystemEnv.getHtmlLabelName(280257, "【") + name1 + SystemEnv.getHtmlLabelName(280179, "】相同."));
                    } else {
                        map.put("msg", SystemEnv.getHtmlLabelName(240881, "字段")
                                + SystemEnv.getHtmlLabelName(280257, "【") + name + SystemEnv.getHtmlLabelName(280258, "】")
                                + SystemEnv.getHtmlLabelName(280296,  " 的数据key不能与") + prefix
                                + SystemEnv.getHtmlLabelName(280257, "【") + name1 + SystemEnv.getHtmlLabelName(280179, "】相同."));
                    }
                    result.add(map);
                }
            } else {
                if (tableColumnNameMap != null) {
                    for (Map.Entry<String, JSONObject> entryObj : tableColumnNameMap.entrySet()) {
                        JSONObject value = entryObj.getValue();
                        // Only composite subfields of a different composite are candidates here.
                        // Plain columns and this field's own subfields are skipped.
                        if (!value.containsKey("complexId") || value.get("complexId") == null || value.getLong("complexId").equals(fieldId)){
                            continue;
                        }
                        String dataKey1 = value.getString("dataKey");
                        String complexId1 = value.getString("complexId");
                        dataKey1 = dataKey1.substring(0, dataKey1.lastIndexOf("_"));
                        if (!dataKey1.equalsIgnoreCase(dataKeyNew)){
                            continue;
                        }
                        Long fieldId1 = value.getLong("fieldId");
                        String name1 = value.getString("title");
                        Long subFormIdOld = value.getLong("subFormId");
                        boolean isDelete = oldDeleteFormFieldMap.containsKey(fieldId1);
                        String componentKeyOld = value.getString("componentKey");
                        if(subFormIdOld == null) {
                            subFormIdOld = formId;
                        }
                        if(subFormId == null) {
                            subFormId = formId;
                        }
                        // Subfields that share the same composite parent may share a base key.
                        if (!fieldId.equals(fieldId1) && !complexId1.equals(complexId)) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", complexId == null ? fieldId : complexId);

                            map.put("oldFieldId", fieldId1);
                            map.put("newSubFormId",subFormId);
                            map.put("oldSubFormId",subFormIdOld);

                            String prefix;
                            if(isDelete) {
                                if(!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                                    prefix = SystemEnv.getHtmlLabelName(280263, "回收站中的字段");
                                } else {
                                    prefix = SystemEnv.getHtmlLabelName(280295,"回收站中的明细表");
                                }
                            } else {
                                if(!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                                    prefix = SystemEnv.getHtmlLabelName(240881, "字段");
                                } else {
                                    prefix = SystemEnv.getHtmlLabelName(231895, "明细表");
                                }
                            }
                            if(isDelete) {
                                map.put("msg", SystemEnv.getHtmlLabelName(240881, "字段")
                                        + SystemEnv.getHtmlLabelName(280257, "【") + name + SystemEnv.getHtmlLabelName(280258, "】")
                                        + SystemEnv.getHtmlLabelName(280296,  " 的数据key不能与") + prefix
                                        + SystemEnv.getHtmlLabelName(280257, "【") + name1 + SystemEnv.getHtmlLabelName(280179, "】相同."));
                            } else {
                                map.put("msg", SystemEnv.getHtmlLabelName(240881, "字段")
                                        + SystemEnv.getHtmlLabelName(280257, "【") + name + SystemEnv.getHtmlLabelName(280258, "】")
                                        + SystemEnv.getHtmlLabelName(280296,  " 的数据key不能与") + prefix
                                        + SystemEnv.getHtmlLabelName(280257, "【") + name1 + SystemEnv.getHtmlLabelName(280179, "】相同."));
                            }
                            result.add(map);
                        }
                    }
                }
            }
            Long subFormIdOld = null;
            if (oldField != null) {
                subFormIdOld = oldField.getLong("subFormId");
            }
            if(subFormIdOld == null) {
                subFormIdOld = formId;
            }

            if(subFormId == null) {
                subFormId = formId;
            }

            String dataKey = oldField != null ? oldField.getString("dataKey") : "";
            if (StringUtils.isEmpty(dataKeyNew)){
                continue;
            }

            String complexIdOld = oldField != null ? oldField.getString("complexId") : null;
            if(complexIdOld != null) {
                dataKey = dataKey.substring(0, dataKey.lastIndexOf("_"));
            }
            // An unchanged data key, ignoring case, skips the format, length and fixed column
            // checks, so existing keys are not checked again.
            if (dataKeyNew.equalsIgnoreCase(dataKey)) {
                continue;
            }
            FormBaseSetting baseSetting = (FormBaseSetting) extendParams.get("baseSetting");
            // The limit defaults to 30 when there is no base setting or it is empty. The setting
            // must parse as an integer.
            Integer dataKeyMaxLen = baseSetting != null && StringUtils.isNotEmpty(baseSetting.getDataKeyMaxLen()) ? Integer.parseInt(baseSetting.getDataKeyMaxLen()) : 30;
            // Composite components give up two characters when the limit is 126 or more, e.g. 128
            // becomes 126. Lower limits are used unchanged.
            if (ComponentConfig.isComPlexComponent(newField.getString("componentKey")) && dataKeyMaxLen >= 126) {
                dataKeyMaxLen = dataKeyMaxLen - 2;
            }
            Integer finalDataKeyMaxLen = dataKeyMaxLen;

            Map<String, Object> errorMsg = new HashMap<>();
            errorMsg.put("ignoreMaxLen", needIgnoreDataKeyMaxLenCheck != null && needIgnoreDataKeyMaxLenCheck);
            // Detail tables get no length limit, so only the other data key rules apply to them.
            if (!ComponentType.DataTable.name().equalsIgnoreCase(newField.getString("componentKey"))) {
                errorMsg.put("dataKeyMaxLen", finalDataKeyMaxLen);
            }
            // A result holding "msg" means the key failed. Holding "maxLen" as well means the
            // failure was about length.
            Map<String, Object> checkDataKey = CommonUtils.checkDataKey(dataKeyNew, name, fieldTips, errorMsg);
            if (checkDataKey.containsKey("msg")) {
                checkDataKey.put("fieldFormId", formId);
                checkDataKey.put("fieldId", fieldId);
                // A composite subfield whose base key is at most 23 characters has its length
                // error dropped.
                if(checkDataKey.containsKey("maxLen") && complexId != null && dataKeyNew.length() <= 23) {
                    checkDataKey.clear();
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFieldId", complexId == null ? fieldId : complexId);
                    // The error concerns the field itself, so the old and new ids are the same
                    // field.
                    map.put("oldFieldId", fieldId);
                    map.put("newSubFormId",subFormId);
                    map.put("oldSubFormId",subFormIdOld);
                    map.put("msg",checkDataKey.get("msg"));
                    result.add(map);
                }
            }

            // Names are stored in lower case, and dataKeyNew is lower-cased for the lookup.
            if(fixColumnExtNameMap.containsKey(dataKeyNew.toLowerCase(Locale.ROOT))) {
                if (oldField == null || !oldField.getString("dataKey").equalsIgnoreCase(dataKeyNew) ) {
                    // A composite subfield that keeps its parent's base key is allowed through.
                    // Any other field taking a fixed column name is reported.
                    if((complexId == null || oldField == null || oldField.getLong("complexId") == null ||
                            !oldField.getLong("complexId").equals(fieldId) || !(oldField.getString("dataKey").lastIndexOf("_") < 0 ?
                            oldField.getString("dataKey") : oldField.getString("dataKey")
                            .substring(0, oldField.getString("dataKey").lastIndexOf("_")))
                            .equalsIgnoreCase(dataKeyNew))) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("newFieldId", complexId == null ? fieldId : complexId);
                        map.put("oldFieldId", fieldId);
                        map.put("newSubFormId",subFormId);
                        map.put("oldSubFormId",subFormIdOld);
                        map.put("msg", "【" + name + "】"
                                + fieldTips + SystemEnv.getHtmlLabelName(199612, "不能与固定列名一致。"));
                        result.add(map);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adds up, per physical table, how much each new or widened column increases the row length.
     * Every field that adds length to a table over the limit is reported under its own id, or
     * under its complexId for composite subfields.
     */
    public List<Map<String, Object>> checkTableRowLen(Long formId, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap
            , Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Integer> tableColumnLenMap = new HashMap<>();
        Map<Long, Set<String>> fieldIdMap = new HashMap<>();
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long formTableId = newField.getLong("formTableId");
            String columnType = newField.getString("columnType");

            if (columnType == null) {
                continue;
            }
            // A missing typeLen reads as 0.
            int typeLenNew = newField.getIntValue("typeLen");
            Long fieldId = newField.getLong("fieldId");
            String complexId = newField.getString("complexId");

            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);

            int oldLen = 0;
            if (oldField != null) {
                String oldColumnType = oldField.getString("columnType");
                int oldTypeLen = oldField.getIntValue("typeLen");
                // A column whose type and length are unchanged adds nothing.
                if (columnType.equalsIgnoreCase(oldColumnType) && oldTypeLen == typeLenNew) {
                    continue;
                } else {
                    oldLen = FormDataUtils.getRowLen(oldColumnType, oldTypeLen);
                }

            }
            // Only growth counts. For example, an old length of 100 and a new length of 250 add
            // 150. Shrinking or equal columns are skipped.
            int len = FormDataUtils.getRowLen(columnType, typeLenNew) - oldLen;
            if (len <= 0) {
                continue;
            }
            // Fields without a formTableId are left out of the totals and are never reported.
            if (ObjectUtil.isNotEmpty(formTableId)) {
                Integer lenSum = tableColumnLenMap.getOrDefault(formTableId, 0);
                lenSum += len;
                tableColumnLenMap.put(formTableId, lenSum);
                // The set is put back into the map, so a set created here is kept for the next
                // field of the same table.
                Set<String> fieldIds = fieldIdMap.getOrDefault(formTableId, new HashSet<>());
                // Subfields of one composite share a complexId, so the set reports each composite
                // only once.
                fieldIds.add(complexId == null ? fieldId.toString() : complexId);
                fieldIdMap.put(formTableId, fieldIds);
            }
        }
        if (ObjectUtil.isNotEmpty(tableColumnLenMap)) {
            for (Map.Entry<Long, Integer> entry : tableColumnLenMap.entrySet()) {
                if (checkRowLen(formId, entry.getValue(), entry.getKey(), employee)) {
                    logger.info(" 行长度超限  超过65535 的限制 不能新增列 formId=" + formId);
                    Set<String> fieldIds = fieldIdMap.get(entry.getKey());
                    for (String fieldId : fieldIds) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("newFieldId", fieldId);
                        map.put("msg", SystemEnv.getHtmlLabelName(262002, "表单字段已超限制，不能继续新增字段。"));
                        result.add(map);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 整表行长度超过限制
     *
     * @return true 超限
     */
    private boolean checkRowLen(Long formId, int len, Long formTableId, SimpleEmployee user) {
        long rowLen = formTableDynamicService.getRowLen(formId, formTableId, user);
        // Limit is on existing plus added length, e.g. 62900 + 150 = 63050 is over 63000 and
        // fails.
        return rowLen + len > 63000;
    }

    /**
     * 整表页大小超过限制
     *
     * @return true 超限
     */
    private boolean checkPageLen(Long formId, double len, Long formTableId, SimpleEmployee user) {
        double rowLen = formTableDynamicService.getPageLen(formId, formTableId, user);
        // Same rule as the row check but with fractional page sizes, e.g. 8050 + 60.5 = 8110.5 is
        // over 8100 and fails.
        return rowLen + len > 8100;
    }

    /**
     * Same as checkTableRowLen, but measured as page size against the page limit.
     */
    public List<Map<String, Object>> checkTablePageLen(Long formId, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Double> tableColumnPageLenMap = new HashMap<>();
        Map<Long, Set<String>> fieldIdMap = new HashMap<>();
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long formTableId = newField.getLong("formTableId");
            String columnType = newField.getString("columnType");
            String complexId = newField.getString("complexId");
            if (columnType == null) {
                continue;
            }
            int typeLenNew = newField.getIntValue("typeLen");
            Long fieldId = newField.getLong("fieldId");

            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);

            double oldPageLen = 0;
            if (oldField != null) {
                String oldColumnType = oldField.getString("columnType");
                int oldTypeLen = oldField.getIntValue("typeLen");
                if (columnType.equalsIgnoreCase(oldColumnType) && oldTypeLen == typeLenNew) {
                    continue;
                } else {
                    oldPageLen = FormDataUtils.getPageLen(oldColumnType, oldTypeLen);
                }

            }
            double pageLen = FormDataUtils.getPageLen(columnType, typeLenNew) - oldPageLen;
            if (pageLen <= 0) {
                continue;
            }
            if (ObjectUtil.isNotEmpty(formTableId)) {
                Double pageLenSum = tableColumnPageLenMap.getOrDefault(formTableId, 0d);
                pageLenSum += pageLen;
                tableColumnPageLenMap.put(formTableId, pageLenSum);
                Set<String> fieldIds = fieldIdMap.getOrDefault(formTableId, new HashSet<>());
                fieldIds.add(complexId == null ? fieldId.toString() : complexId);
                fieldIdMap.put(formTableId, fieldIds);
            }
        }
        if (ObjectUtil.isNotEmpty(tableColumnPageLenMap)) {
            for (Map.Entry<Long, Double> entry : tableColumnPageLenMap.entrySet()) {
                if (checkPageLen(formId, entry.getValue(), entry.getKey(), employee)) {
                    logger.info(" 页大小超限  超过8162 的限制 不能新增列 formId=" + formId);
                    Set<String> fieldIds = fieldIdMap.get(entry.getKey());
                    for (String fieldId : fieldIds) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("newFieldId", fieldId);
                        map.put("msg", SystemEnv.getHtmlLabelName(262002, "表单字段已超限制，不能继续新增字段。"));
                        result.add(map);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Checks whether changes to a field's maximum and minimum values conflict with data already
     * stored in the form.
     */
    @Override
    public List<Map<String, Object>> checkFieldMaxMinValue(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        // Returns one message map per conflict; an empty list means every change is accepted.
        // Fields are checked only when they have an old definition and an entry in fieldDataCount.
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
        // 需要获取最大值的表单字段
        // 表单ID
        Long formId = 0L;
        // Collects the aggregate queries for all fields so that one call to
        // listFormFieldDataFunVals covers the whole batch.
        Map<Long, List<FunDataParam>> funDataParamMap = new HashMap<>();
        // 存在旧字段，字段发生更改，字段已经有数据。
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String componentKey = newField.getString("componentKey");
            JSONObject jsonObject = oldFieldJsonObjMap.get(fieldId);
            // This filter must stay the same as the one in the second loop, so that every lookup
            // there has a matching query here.
            if (!fieldDataCount.containsKey(fieldId) || jsonObject == null) {
                continue;
            }
            // Overwritten for each field that passes the filter. The query at the end of this loop
            // uses the last one, and it stays 0L when no field passes.
            formId = newField.getLong("formId");
            if (ComponentType.Text.name().equalsIgnoreCase(componentKey)) {
                if (jsonObject.getInteger("maxLen") != null) {
                    Integer maxLen = jsonObject.getInteger("maxLen");
                    Integer newMaxLen = newField.getInteger("maxLen");
                    // A query is needed only when the limit shrinks, e.g. maxLen 100 to 50.
                    // Raising or clearing the limit cannot conflict with stored text.
                    if (newMaxLen != null && maxLen != null && maxLen > newMaxLen) {
                        FunDataParam funDataParam = new FunDataParam();
                        funDataParam.setFunName("len");
                        funDataParam.setFieldId(fieldId);
                        // This put replaces any earlier list for the field, which is harmless here
                        // because Text adds only one query.
                        funDataParamMap.put(fieldId,FormUtils.newArrayList(funDataParam));
                    }
                }
            } else if (ComponentType.Money.name().equalsIgnoreCase(componentKey)) {
                BigDecimal minNum = jsonObject.getBigDecimal("minNum");
                BigDecimal maxNum = jsonObject.getBigDecimal("maxNum");
                BigDecimal newMaxNum = newField.getBigDecimal("maxNum");
                BigDecimal newMinNum = newField.getBigDecimal("minNum");
                // A max query is needed when the maximum is lowered (e.g. 1000 to 500) or set
                // where none existed. Clearing it needs none.
                if (((maxNum != null && newMaxNum != null && maxNum.compareTo(newMaxNum) > 0) || (maxNum == null && newMaxNum != null))) {
                    FunDataParam funDataParam = new FunDataParam();
                    funDataParam.setFunName("max");
                    funDataParam.setFieldId(fieldId);
                    // The max block uses put and the min block appends with getOrDefault. That
                    // order keeps both queries when both bounds tighten; swapping the blocks would
                    // drop the min query.
                    funDataParamMap.put(fieldId,FormUtils.newArrayList(funDataParam));
                }
                // A min query is needed when the minimum is raised (e.g. 0 to 10) or set where
                // none existed.
                if (((minNum != null && newMinNum != null && minNum.compareTo(newMinNum) < 0) || (minNum == null && newMinNum != null))) {
                    FunDataParam funDataParam = new FunDataParam();
                    funDataParam.setFunName("min");
                    funDataParam.setFieldId(fieldId);
                    List<FunDataParam> funDataParamList = funDataParamMap.getOrDefault(fieldId,new ArrayList<>());
                    funDataParamList.add(funDataParam);
                    funDataParamMap.put(fieldId,funDataParamList);
                }
            } else if (ComponentType.NumberComponent.name().equalsIgnoreCase(componentKey)) {
                BigDecimal minNum = jsonObject.getBigDecimal("minNum");
                BigDecimal maxNum = jsonObject.getBigDecimal("maxNum");
                BigDecimal newMaxNum = newField.getBigDecimal("maxNum");
                BigDecimal newMinNum = newField.getBigDecimal("minNum");
                if (((maxNum != null && newMaxNum != null && maxNum.compareTo(newMaxNum) > 0) || (maxNum == null && newMaxNum != null))) {
                    FunDataParam funDataParam = new FunDataParam();
                    funDataParam.setFunName("max");
                    funDataParam.setFieldId(fieldId);
                    funDataParamMap.put(fieldId,FormUtils.newArrayList(funDataParam));
                }
                if (((minNum != null && newMinNum != null && minNum.compareTo(newMinNum) < 0) || (minNum == null && newMinNum != null))) {
                    FunDataParam funDataParam = new FunDataParam();
                    funDataParam.setFunName("min");
                    funDataParam.setFieldId(fieldId);
                    List<FunDataParam> funDataParamList = funDataParamMap.getOrDefault(fieldId,new ArrayList<>());
                    funDataParamList.add(funDataParam);
                    funDataParamMap.put(fieldId,funDataParamList);
                }
            } else {
                // Any change to maxStar, up or down, queries the stored maximum. null2String turns
                // a missing value into a string, so equals never sees null.
                if (jsonObject.containsKey("maxStar")) {
                    String oldMaxStar = FormBaseUtils.null2String(jsonObject.getString("maxStar"));
                    String newMaxStar = FormBaseUtils.null2String(newField.getString("maxStar"));
                    if (!oldMaxStar.equals(newMaxStar)) {
                        FunDataParam funDataParam = new FunDataParam();
                        funDataParam.setFunName("max");
                        funDataParam.setFieldId(fieldId);
                        funDataParam.setCastVal("castInt");
                        funDataParamMap.put(fieldId,FormUtils.newArrayList(funDataParam));
                    }
                }
            }
        }
        // Result keys take the form "f_<fieldId>_<funName>", e.g. "f_12_len" or "f_12_max". A null
        // or empty result becomes an empty map, so the containsKey lookups below simply find
        // nothing.
        Map<String, Object> fieldFunDataMap = formDataService.listFormFieldDataFunVals(formId, funDataParamMap, employee);
        if (MapUtils.isEmpty(fieldFunDataMap)) {
            fieldFunDataMap = new HashMap<>();
        }
        // 存在旧字段，字段发生更改，字段已经有数据。
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String componentKey = newField.getString("componentKey");
            String name = newField.getString("title");
            JSONObject jsonObject = oldFieldJsonObjMap.get(fieldId);
            if (!fieldDataCount.containsKey(fieldId) || jsonObject == null) {
                continue;
            }
            formId = newField.getLong("formId");
            Long subFormId = jsonObject.getLong("subFormId");
            Long subFormIdNew = newField.getLong("subFormId");
            // A missing subFormId falls back to formId, in both the new and the old definition,
            // before it is written into messages.
            if (subFormIdNew == null) {
                subFormIdNew = formId;
            }
            if (subFormId == null) {
                subFormId = formId;
            }
            if (ComponentType.Text.name().equalsIgnoreCase(componentKey)) {
                if (jsonObject.getInteger("maxLen") != null) {
                    Integer maxLen = jsonObject.getInteger("maxLen");
                    Integer newMaxLen = newField.getInteger("maxLen");
                    if (newMaxLen != null && maxLen != null && maxLen > newMaxLen) {
                        // Nothing is reported when the query returned no value for this field,
                        // e.g. because it has no stored rows.
                        if(fieldFunDataMap.containsKey("f_" + fieldId + "_len")){
                            int val = Integer.parseInt(fieldFunDataMap.getOrDefault("f_" + fieldId + "_len", 0).toString());
                            // Example: longest stored text 80 with newMaxLen 50 gives a message.
                            // With newMaxLen 80 or more, nothing is reported.
                            if (val > newMaxLen) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("newFieldId", fieldId);
                                map.put("oldFieldId", fieldId);
                                map.put("newSubFormId", subFormIdNew);
                                map.put("oldSubFormId", subFormId);
                                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240869L, "字段当前已有数据最大长度") + val + SystemEnv.getHtmlLabelName(240921L, "，文本长度修改需大于等于该长度"));
                                result.add(map);
                            }
                        }
                    }
                }
            } else if (ComponentType.Money.name().equalsIgnoreCase(componentKey)) {
                BigDecimal minNum = jsonObject.getBigDecimal("minNum");
                BigDecimal maxNum = jsonObject.getBigDecimal("maxNum");
                BigDecimal newMaxNum = newField.getBigDecimal("maxNum");
                BigDecimal newMinNum = newField.getBigDecimal("minNum");
                if (((maxNum != null && newMaxNum != null && maxNum.compareTo(newMaxNum) > 0) || (maxNum == null && newMaxNum != null))) {
                    if(fieldFunDataMap.containsKey("f_" + fieldId + "_max")){
                        BigDecimal val = new BigDecimal(fieldFunDataMap.getOrDefault("f_" + fieldId + "_max", 0).toString());
                        // newMaxNum is non-null here, because both alternatives in the condition
                        // above require it.
                        if (val.compareTo(newMaxNum) > 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", fieldId);
                            map.put("oldFieldId", fieldId);
                            map.put("newSubFormId", subFormIdNew);
                            map.put("oldSubFormId", subFormId);
                            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240901L, "字段当前已有数据最大数值") + val.toPlainString() + SystemEnv.getHtmlLabelName(240887L, "，金额范围修改需大于等于") + val.toPlainString());
                            result.add(map);
                        }
                    }
                }
                if (((minNum != null && newMinNum != null && minNum.compareTo(newMinNum) < 0) || (minNum == null && newMinNum != null))) {
                    if(fieldFunDataMap.containsKey("f_" + fieldId + "_min")){
                        BigDecimal val = new BigDecimal(fieldFunDataMap.getOrDefault("f_" + fieldId + "_min", 0).toString());
                        // Example: smallest stored value 5 with newMinNum 10 gives a message. With
                        // newMinNum 5 or less, nothing is reported.
                        if (val.compareTo(newMinNum) < 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", fieldId);
                            map.put("oldFieldId", fieldId);
                            map.put("newSubFormId", subFormIdNew);
                            map.put("oldSubFormId", subFormId);
                            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240866L,"字段当前已有数据最小数值") + val.toPlainString() + SystemEnv.getHtmlLabelName(240888L, "，金额范围修改需小于等于") + val.toPlainString());
                            result.add(map);
                        }
                    }
                }
            } else if (ComponentType.NumberComponent.name().equalsIgnoreCase(componentKey)) {
                BigDecimal minNum = jsonObject.getBigDecimal("minNum");
                BigDecimal maxNum = jsonObject.getBigDecimal("maxNum");
                BigDecimal newMaxNum = newField.getBigDecimal("maxNum");
                BigDecimal newMinNum = newField.getBigDecimal("minNum");
                if (((maxNum != null && newMaxNum != null && maxNum.compareTo(newMaxNum) > 0) || (maxNum == null && newMaxNum != null))) {
                    if(fieldFunDataMap.containsKey("f_" + fieldId + "_max")){
                        BigDecimal val = new BigDecimal(fieldFunDataMap.getOrDefault("f_" + fieldId + "_max", 0).toString());
                        if (val.compareTo(newMaxNum) > 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", fieldId);
                            map.put("oldFieldId", fieldId);
                            map.put("newSubFormId", subFormIdNew);
                            map.put("oldSubFormId", subFormId);
                            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240901L, "字段当前已有数据最大数值") + val.toPlainString() + SystemEnv.getHtmlLabelName(240873L, "，数值范围修改需大于等于") + val.toPlainString());
                            result.add(map);
                        }
                    }
                }
                if (((minNum != null && newMinNum != null && minNum.compareTo(newMinNum) < 0) || (minNum == null && newMinNum != null))) {
                    if(fieldFunDataMap.containsKey("f_" + fieldId + "_min")){
                        BigDecimal val = new BigDecimal(fieldFunDataMap.getOrDefault("f_" + fieldId + "_min", 0).toString());
                        if (val.compareTo(newMinNum) < 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", fieldId);
                            map.put("oldFieldId", fieldId);
                            map.put("newSubFormId", subFormIdNew);
                            map.put("oldSubFormId", subFormId);
                            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240866L,"字段当前已有数据最小数值") + val.toPlainString() + SystemEnv.getHtmlLabelName(240868L, "，数值范围修改需小于等于") + val.toPlainString());
                            result.add(map);
                        }
                    }
                }
            } else {
                if (jsonObject.containsKey("maxStar")) {
                    String oldMaxStar = FormBaseUtils.null2String(jsonObject.getString("maxStar"));
                    String newMaxStar = FormBaseUtils.null2String(newField.getString("maxStar"));
                    if (!oldMaxStar.equals(newMaxStar)) {
                        if(fieldFunDataMap.containsKey("f_" + fieldId + "_max")){
                            BigDecimal val = new BigDecimal(fieldFunDataMap.getOrDefault("f_" + fieldId + "_max", 0).toString());
                            // newMaxStar is parsed as a number at this point. It is compared with
                            // the largest stored value cast by castInt.
                            if (val.compareTo(new BigDecimal(newMaxStar)) > 0) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("newFieldId", fieldId);
                                map.put("oldFieldId", fieldId);
                                map.put("newSubFormId", subFormIdNew);
                                map.put("oldSubFormId", subFormId);
                                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240901L, "字段当前已有数据最大数值") + val.toPlainString() + SystemEnv.getHtmlLabelName(289633L, "，最大分数修改需大于等于") + val.toPlainString());
                                result.add(map);
                            }
                        }
                    }
                }
            }

            Map<String, Object> changeInfo = new HashMap<>();
            // result collects messages across all fields. Once any earlier field has produced a
            // message, this field and all later ones take the else branch.
            if (result.isEmpty()) {
                changeInfo.put("oldMinNum", jsonObject.getString("minNum"));
                changeInfo.put("newMinNum", newField.getString("minNum"));
                changeInfo.put("oldMaxNum", jsonObject.getString("maxNum"));
                changeInfo.put("newMaxNum", newField.getString("maxNum"));
                // These are the raw subFormId values and may be null. The formId fallback above
                // applies only to the messages.
                changeInfo.put("oldSubFormId", jsonObject.getLong("subFormId"));
                changeInfo.put("newSubFormId", newField.getLong("subFormId"));
                changeInfo.put("oldComponentKey", jsonObject.getString("componentKey"));
                changeInfo.put("newComponentKey", newField.getString("componentKey"));
                changeInfo.put("formId", formId);
                changeFieldInfo.put(fieldId, changeInfo);
            } else {
                // Fields with conflicts are passed on only when the rewrite service asks for them.
                // They carry the whole message list so far and the data counts.
                if (formFieldCheckRewriteService.needCheckErrorResult()) {
                    // 需要检测已有的校验结果，要把错误信息传入个性化校验服务。
                    changeInfo.put("errorList", result);
                    changeInfo.put("fieldDataCount", fieldDataCount);
                    changeFieldInfo.put(fieldId, changeInfo);
                }
            }

        }
        // 批量个性化校验，一次调用传入所有更新字段。
        if (!changeFieldInfo.isEmpty()) {
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFeidlMaxMin(rewriteParams, employee);
            // Only an explicit FALSE fails the check. A null status counts as passing.
            if (Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<>();
                if (resultDto.getMsg() != null) {
                    map.put("msg", resultDto.getMsg());
                }
                if (resultDto.getMsgUrl() != null) {
                    map.put("msgUrl", resultDto.getMsgUrl());
                }
                if (resultDto.getMsgUrlTitle() != null) {
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                }
                // 转成校验信息。
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                // A rewrite failure replaces all built-in messages with this single entry.
                result.clear();
                result.add(map);
            }
            // checkColumnType runs only when nothing has failed yet. Any built-in message or a
            // rewrite failure skips it.
            if (result.isEmpty()) {
                resultDto = formFieldCheckRewriteService.checkColumnType(rewriteParams, employee);
                if (Boolean.FALSE.equals(resultDto.getStatus())) {
                    Map<String, Object> map = new HashMap<>();
                    if (resultDto.getMsg() != null) {
                        map.put("msg", resultDto.getMsg());
                    }
                    if (resultDto.getMsgUrl() != null) {
                        map.put("msgUrl", resultDto.getMsgUrl());
                    }
                    if (resultDto.getMsgUrlTitle() != null) {
                        map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                    }
                    // 转成校验信息。
                    map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                    // As above, this single entry replaces everything in result.
                    result.clear();
                    result.add(map);
                }
            }
        }
        return result;
    }

    /**
     * Rejects moves between the main table and detail tables, and between detail tables. When
     * isPhysical is set, it also rejects moves between physical tables.
     */
    public List<Map<String, Object>> checkFieldLocation(Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, boolean isPhysical, Map<String, Object> extendParams) {
        List<Map<String, Object>> result = new ArrayList<>();
        //检查字段是否跨主明细
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String name = newField.getString("title");
            String componentKey = newField.getString("componentKey");
            JSONObject oldField = oldFieldJsonObjMap.get(fieldId);
            // Fields with no old version are new and have no earlier position to compare against.
            if (oldField == null || ComponentConfig.isFieldManagerReadOnlyComponent(componentKey)) continue;
            Long subFormId = oldField.getLong("subFormId");
            Long subFormIdNew = newField.getLong("subFormId");
            Long formTableId = oldField.getLong("formTableId");
            Long formTableIdNew = newField.getLong("formTableId");
            //主表字段不能移动到明细
            if (subFormIdNew != null && subFormId == null) {
                Map<String, Object> map = new HashMap<>();
                map.put("newFieldId", fieldId);
                map.put("oldFieldId", fieldId);
                map.put("newSubFormId", subFormIdNew);
                map.put("oldSubFormId", null);
                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272107L, "此字段不是明细表字段，不可将字段调整到明细表"));
                result.add(map);
                //明细字段不能移动到主表
            } else if (subFormIdNew == null && subFormId != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("newFieldId", fieldId);
                map.put("newSubFormId", null);
                map.put("oldSubFormId", subFormId);
                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272108L, "此字段不是主表字段，不可将字段调整到主表"));
                result.add(map);
                //不同明细表也不能移动
            } else if (subFormIdNew != null && !subFormIdNew.equals(subFormId)) {
                Map<String, Object> map = new HashMap<>();
                map.put("newFieldId", fieldId);
                map.put("newSubFormId", subFormIdNew);
                map.put("oldSubFormId", subFormId);
                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272111L, "此字段不属于当前明细表，不能更改位置"));
                result.add(map);
            }
            // Physical-table moves are checked only for main-table fields that stay in the main
            // table, and never for DataTable. For such fields the sub-form branches above cannot
            // fire, so each field gets at most one entry.
            if (isPhysical && !ComponentConfig.isFieldManagerReadOnlyComponent(componentKey) && !ComponentType.DataTable.name().equalsIgnoreCase(componentKey) && subFormId == null && subFormIdNew == null && formTableIdNew != null && formTableId != null && !formTableIdNew.equals(formTableId)) {
                Map<String, Object> map = new HashMap<>();
                map.put("newFieldId", fieldId);
                map.put("newFormTableId", formTableIdNew);
                map.put("oldFormTableId", formTableId);
                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272112L, "此字段不属于当前物理表，不能更改位置"));
                result.add(map);
            }

        }
        return result;
    }

    /**
     * Rejects a change of browser type on fields that already hold data, then lets the rewrite
     * service pass its own judgement on the collected fields.
     */
    public List<Map<String, Object>> checkFieldBrowserTypeChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
        // This ends up as the formId of the last field that had data. It is sent only when
        // changeFieldInfo is non-empty, so the starting 0 never reaches the rewrite service.
        Long formId = 0L;
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String componentKey = newField.getString("componentKey");
            String name = newField.getString("title");
            JSONObject jsonObject = oldFieldJsonObjMap.get(fieldId);
            // Only fields that have an entry in fieldDataCount (the count itself is not looked at)
            // and an old version are checked.
            if (fieldDataCount.containsKey(fieldId) && jsonObject != null) {
                formId = newField.getLong("formId");
                Long subFormId = jsonObject.getLong("subFormId");
                Long subFormIdNew = newField.getLong("subFormId");
                // A null subFormId marks a main-table field, and formId stands in for it so that
                // results always carry both ids. For example, a main-table field on form 100 is
                // reported with subFormId 100.
                if (subFormIdNew == null) subFormIdNew = formId;
                if (subFormId == null) subFormId = formId;

                if (ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey)) {
                    if (jsonObject.containsKey("browserType")) {
                        JSONObject oldBrowserTypeObj = jsonObject.getJSONObject("browserType");
                        JSONObject newBrowserTypeObj = newField.getJSONObject("browserType");
                        // If the old browser type has no module and type, there is nothing to
                        // compare and any new type is accepted. The values compare as
                        // "module#type" without regard to case.
                        if (oldBrowserTypeObj.containsKey("module") && oldBrowserTypeObj.containsKey("type")) {
                            if (!(oldBrowserTypeObj.getString("module") + "#" + oldBrowserTypeObj.getString("type")).equalsIgnoreCase(newBrowserTypeObj.getString("module") + "#" + newBrowserTypeObj.getString("type"))) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("newFieldId", fieldId);
                                map.put("oldFieldId", fieldId);
                                map.put("newSubFormId", subFormIdNew);
                                map.put("oldSubFormId", subFormId);
                                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(255637L, "此字段存在已填数据，不可更改浏览类型。"));
                                result.add(map);
                            }
                        }
                    }
                }
                Map<String, Object> changeInfo = new HashMap<>();
                // The result list is shared by every field in the loop, so once any earlier field
                // has failed, each later field takes the else branch. Its errorList then points at
                // that same shared list, which keeps growing, not at a copy of its own errors.
                if (result.isEmpty()) {
                    changeInfo.put("oldSubFormId", subFormId);
                    changeInfo.put("newSubFormId", subFormIdNew);
                    changeInfo.put("oldBrowserTypeObj", jsonObject.getJSONObject("browserType"));
                    changeInfo.put("newBrowserTypeObj", newField.getJSONObject("browserType"));
                    changeInfo.put("formId", formId);
                    changeFieldInfo.put(fieldId, changeInfo);
                } else {
                    // When the rewrite service does not ask for error results, failing fields are
                    // left out of changeFieldInfo, and it only sees the fields that passed.
                    if (formFieldCheckRewriteService.needCheckErrorResult()) {
                        // 保存校验错误信息用于改写时的处理依据
                        changeInfo.put("errorList", result);
                        changeInfo.put("fieldDataCount", fieldDataCount);
                        changeFieldInfo.put(fieldId, changeInfo);
                    }
                }
            }
        }
        if (!changeFieldInfo.isEmpty()) {
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldBrowserTypeChange(rewriteParams, employee);
            if (Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<>();
                if (resultDto.getMsg() != null)
                    map.put("msg", resultDto.getMsg());
                if (resultDto.getMsgUrl() != null)
                    map.put("msgUrl", resultDto.getMsgUrl());
                if (resultDto.getMsgUrlTitle() != null)
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                // A missing targetId is reported as field id 0.
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                // A FALSE status from the rewrite service throws away every local error and leaves
                // a single entry. Any other status, including null, keeps the local errors as they
                // are, so the rewrite service can add a block here but never lift one.
                result.clear();
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Rejects changes to option value keys on fields that already hold data. Both flipping the
     * openValueKey switch and editing a key while it stays on are covered.
     */
    public List<Map<String, Object>> checkFieldOptionKeyChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
        Long formId = 0L;
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String name = newField.getString("title");
            JSONObject jsonObject = oldFieldJsonObjMap.get(fieldId);
            if (fieldDataCount.containsKey(fieldId) && jsonObject != null) {
                formId = newField.getLong("formId");
                Long subFormId = jsonObject.getLong("subFormId");
                Long subFormIdNew = newField.getLong("subFormId");
                if (subFormIdNew == null) subFormIdNew = formId;
                if (subFormId == null) subFormId = formId;
                // An absent openValueKey counts as "false". The comparison is exact string
                // equality, so "true" and "TRUE" count as a change.
                String oldOpenValueKey = "false";
                if (jsonObject.containsKey("openValueKey")) {
                    oldOpenValueKey = jsonObject.getString("openValueKey");
                }
                String newOpenValueKey = "false";
                if (newField.containsKey("openValueKey")) {
                    newOpenValueKey = newField.getString("openValueKey");
                }
                if (!oldOpenValueKey.equals(newOpenValueKey)) {
                    //开关状态改变，非模板字段不允许
                    if (StringUtils.isEmpty(jsonObject.getString("templateId")) && StringUtils.isEmpty(newField.getString("templateId"))) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("newFieldId", fieldId);
                        map.put("oldFieldId", fieldId);
                        map.put("newSubFormId", subFormIdNew);
                        map.put("oldSubFormId", subFormId);
                        map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240920L, "字段开启选项value值不允许编辑！"));
                        result.add(map);
                    }
                } else {
                    // When the key switch stays on, existing options must keep their valueKey.
                    // Options with a selectionId not seen before pass. When it stays off, nothing
                    // is checked.
                    if ("true".equals(newOpenValueKey)) {
                        //之前开启  之后开启
                        JSONArray options = jsonObject.getJSONArray("options");
                        Map<String, String> optionIdAndValue = new HashMap<>();
                        for (Object fieldOption : options) {
                            JSONObject option = (JSONObject) fieldOption;
                            optionIdAndValue.put(option.getString("selectionId"), option.getString("valueKey"));
                        }
                        JSONArray optionsNew = newField.getJSONArray("options");
                        checkValueKeyHasChange(fieldId, subFormId, subFormIdNew, name, optionsNew, optionIdAndValue, result);
                    }
                }
                Map<String, Object> changeInfo = new HashMap<>();
                if (result.isEmpty()) {
                    changeInfo.put("newFieldId", fieldId);
                    changeInfo.put("oldFieldId", fieldId);
                    changeInfo.put("newSubFormId", subFormIdNew);
                    changeInfo.put("oldSubFormId", subFormId);
                    changeInfo.put("formId", formId);
                    changeFieldInfo.put(fieldId, changeInfo);
                } else {
                    if (formFieldCheckRewriteService.needCheckErrorResult()) {
                        // 保存校验错误信息用于改写时的处理依据
                        changeInfo.put("errorList", result);
                        changeInfo.put("fieldDataCount", fieldDataCount);
                        changeFieldInfo.put(fieldId, changeInfo);
                    }
                }
            }
        }

        if (!changeFieldInfo.isEmpty()) {
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldOptionKeyChange(rewriteParams, employee);
            if (Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<>();
                if (resultDto.getMsg() != null)
                    map.put("msg", resultDto.getMsg());
                if (resultDto.getMsgUrl() != null)
                    map.put("msgUrl", resultDto.getMsgUrl());
                if (resultDto.getMsgUrlTitle() != null)
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                result.clear();
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Walks new options depth-first through "children" and adds one entry per changed option, so a
     * single field can produce several entries. A missing valueKey counts as "": an old "1"
     * against a new option with no valueKey is reported.
     */
    private void checkValueKeyHasChange(Long fieldId, Long subFormId, Long subFormIdNew, String name, JSONArray newOptions, Map<String, String> oldOptionIdAndValue, List<Map<String, Object>> result) {
        newOptions.forEach(option -> {
            JSONObject newOption = (JSONObject) option;
            String selectionId = newOption.getString("selectionId");
            if (oldOptionIdAndValue.containsKey(selectionId)) {
                String newValueKey = "";
                if (newOption.containsKey("valueKey"))
                    newValueKey = newOption.getString("valueKey");
                if (!oldOptionIdAndValue.get(selectionId).equals(newValueKey)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFieldId", fieldId);
                    map.put("oldFieldId", fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240871L, "字段选项value值保存后不允许编辑！"));
                    result.add(map);
                }
            }
            if (newOption.containsKey("children")) {
                JSONArray childrenArray = newOption.getJSONArray("children");
                checkValueKeyHasChange(fieldId, subFormId, subFormIdNew, name, childrenArray, oldOptionIdAndValue, result);
            }
        });
    }

    /**
     * Rejects turning on defaultSuperior, or changing enableAggregation, on Employee and
     * EmployeeScope fields that already hold data.
     */
    public List<Map<String, Object>> checkFieldEmployeeAggregationChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
        Long formId = 0L;
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String name = newField.getString("title");
            String componentKey = newField.getString("componentKey");
            JSONObject jsonObject = oldFieldJsonObjMap.get(fieldId);
            if (fieldDataCount.containsKey(fieldId) && jsonObject != null) {
                formId = newField.getLong("formId");
                Long subFormId = jsonObject.getLong("subFormId");
                Long subFormIdNew = newField.getLong("subFormId");
                if (subFormIdNew == null) subFormIdNew = formId;
                if (subFormId == null) subFormId = formId;

                if (ComponentType.Employee.name().equalsIgnoreCase(componentKey) || ComponentType.EmployeeScope.name().equalsIgnoreCase(componentKey)) {
                    if (ComponentType.Employee.name().equalsIgnoreCase(componentKey)) {
                        Boolean defaultSuperior = jsonObject.getBoolean("defaultSuperior");
                        Boolean defaultSuperiorNew = newField.getBoolean("defaultSuperior");
                        // Only switching defaultSuperior on is rejected, with an absent old value
                        // read as off. Switching it off is allowed.
                        if ((defaultSuperior == null || !defaultSuperior) && (defaultSuperiorNew != null && defaultSuperiorNew)) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", fieldId);
                            map.put("oldFieldId", fieldId);
                            map.put("newSubFormId", subFormIdNew);
                            map.put("oldSubFormId", subFormId);
                            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240904L, "此字段存在已填数据，不可开启【动态获取上级】功能。"));
                            result.add(map);
                        }
                    }
                    // Checked only when the old field has the key. A new value that is missing
                    // compares as unequal, so dropping the key is reported as a change.
                    if (jsonObject.containsKey("enableAggregation")) {
                        String enableAggregation = jsonObject.getString("enableAggregation");
                        String newEnableAggregation = newField.getString("enableAggregation");
                        if (!enableAggregation.equalsIgnoreCase(newEnableAggregation)) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", fieldId);
                            map.put("oldFieldId", fieldId);
                            map.put("newSubFormId", subFormIdNew);
                            map.put("oldSubFormId", subFormId);
                            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(256867L, "此字段存在已填数据，不可修改聚合开关配置。"));
                            result.add(map);
                        }
                    }
                }

                Map<String, Object> changeInfo = new HashMap<>();
                if (result.isEmpty()) {
                    changeInfo.put("newFieldId", fieldId);
                    changeInfo.put("oldFieldId", fieldId);
                    changeInfo.put("newSubFormId", subFormIdNew);
                    changeInfo.put("oldSubFormId", subFormId);
                    changeInfo.put("formId", formId);
                    changeFieldInfo.put(fieldId, changeInfo);
                } else {
                    if (formFieldCheckRewriteService.needCheckErrorResult()) {
                        // 保存校验错误信息用于改写时的处理依据
                        changeInfo.put("errorList", result);
                        changeInfo.put("fieldDataCount", fieldDataCount);
                        changeFieldInfo.put(fieldId, changeInfo);
                    }
                }
            }
        }
        if (!changeFieldInfo.isEmpty()) {
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldEmployeeAggregationChange(rewriteParams, employee);
            if (Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<>();
                if (resultDto.getMsg() != null)
                    map.put("msg", resultDto.getMsg());
                if (resultDto.getMsgUrl() != null)
                    map.put("msgUrl", resultDto.getMsgUrl());
                if (resultDto.getMsgUrlTitle() != null)
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                result.clear();
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Unlike the checks above, this runs for every field, including new ones and ones without
     * data. A map returned without "msg" counts as a pass.
     */
    public List<Map<String, Object>> checkFieldOptionParentLevels(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldAllFields, Map<String, Object> extendParams) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String componentKey = newField.getString("componentKey");
            JSONObject jsonObject = oldAllFields.get(fieldId);
            Long formId = newField.getLong("formId");
            // New fields have no old entry, so subFormId falls back to formId like the new id
            // does.
            Long subFormId = jsonObject != null ? jsonObject.getLong("subFormId") : null;
            Long subFormIdNew = newField.getLong("subFormId");
            if (subFormIdNew == null) subFormIdNew = formId;
            if (subFormId == null) subFormId = formId;
            if (ComponentType.Select.name().equalsIgnoreCase(componentKey) ||
                    ComponentType.RadioBox.name().equalsIgnoreCase(componentKey) ||
                    ComponentType.CheckBox.name().equalsIgnoreCase(componentKey) ||
                    ComponentType.SelectMultiple.name().equalsIgnoreCase(componentKey)) {
                Map<String, Object> map = checkParentIsCurrentGrandSon(newField, newField.getJSONArray("options"), newFieldJsonObjMap, oldAllFields);
                if (map.containsKey("msg")) {
                    map.put("oldFieldId", fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    result.add(map);
                }
            }
        }

        return result;
    }

    /**
     * Checks option-template and cascade-level changes on choice fields. Fields missing from the
     * old map are skipped. Fields with filled data may not drop, change or newly gain a template,
     * and a ComboSelect may not change its level count. Each message carries the field and
     * sub-form ids. A rejection from the rewrite service replaces all messages with its own.
     */
    @Override
    public List<Map<String,Object>> checkFieldOptionTemplateChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<Long, String> fieldIndexMap, Map<String,Object> extendParams,SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long,Map<String,Object>> changeFieldInfo = new HashMap<>();
        Long formId = 0L;
        for(Map.Entry<Long,JSONObject> entry : newFieldJsonObjMap.entrySet()){
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String componentKey = newField.getString("componentKey");
            String name = newField.getString("title");
            String templateId = newField.getString("templateId");
            // A blank templateId becomes null, so an empty string and a missing key compare the
            // same below.
            if(StringUtils.isEmpty(templateId)){
                templateId = null;
            }
            JSONObject oldField = oldFieldJsonObjMap.get(fieldId);
            if(oldField==null){
                continue;
            }
            formId = newField.getLong("formId");
            Long subFormId =  oldField.getLong("subFormId");
            Long subFormIdNew =  newField.getLong("subFormId");
            // A field outside any sub-form reports the form id as its sub-form id, for both old
            // and new.
            if(subFormIdNew == null){
                subFormIdNew = formId;
            }
            if(subFormId == null){
                subFormId = formId;
            }
            String templateIdOld = oldField.getString("templateId");
            // A field with no entry in fieldDataCount is treated as having no filled data. Only
            // the index rule for ComboSelect level changes applies to it, and it is never sent to
            // the rewrite service.
            if(!fieldDataCount.containsKey(fieldId)){
                if(ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)){
                    JSONArray selects = oldField.getJSONArray("selects");
                    if(!fieldIndexMap.isEmpty()){
                        JSONArray selects2 = newField.getJSONArray("selects");
                        // A level change is seen as a different number of selects entries. It is
                        // only checked when an index map exists and the new field carries selects.
                        if(selects2!=null && selects.size()!=selects2.size()){
                            // Old levels are scanned first. The first level whose fieldId is
                            // indexed adds one message and ends the scan.
                            for (Object json : selects){
                                JSONObject select = (JSONObject)json;
                                Long fieldId1 = select.getLong("fieldId");
                                if(!fieldIndexMap.containsKey(fieldId1)){
                                    continue;
                                }
                                Map<String,Object> map = new HashMap<>();
                                map.put("newFieldId",fieldId);
                                map.put("oldFieldId",fieldId);
                                map.put("newSubFormId",subFormIdNew);
                                map.put("oldSubFormId",subFormId);
                                map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(272113L, "此字段已存在索引，不能进行层级变更。"));
                                result.add(map);
                                break;
                            }
                            // New levels are checked only while result is still empty. Since
                            // result is shared by every field in the loop, a message from an
                            // earlier field also skips this check.
                            if(result.isEmpty()){
                                for (Object json : selects2){
                                    JSONObject select = (JSONObject)json;
                                    Long fieldId1 = select.getLong("fieldId");
                                    if(fieldIndexMap.containsKey(fieldId1)){
                                        Map<String,Object> map = new HashMap<>();
                                        map.put("newFieldId",fieldId);
                                        map.put("oldFieldId",fieldId);
                                        map.put("newSubFormId",subFormIdNew);
                                        map.put("oldSubFormId",subFormId);
                                        map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(272113L, "此字段已存在索引，不能进行层级变更。"));
                                        result.add(map);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                continue;
            }

            if(ComponentType.Select.name().equalsIgnoreCase(componentKey)
                    || ComponentType.RadioBox.name().equalsIgnoreCase(componentKey)
                    || ComponentType.CheckBox.name().equalsIgnoreCase(componentKey)
                    || ComponentType.SelectMultiple.name().equalsIgnoreCase(componentKey)) {
                // Removing the hasTemplate key from a field that has data is rejected, whatever
                // the template ids are.
                if(oldField.containsKey("hasTemplate") && !newField.containsKey("hasTemplate")){
                    Map<String,Object> map = new HashMap<>();
                    map.put("newFieldId",fieldId);
                    map.put("oldFieldId",fieldId);
                    map.put("newSubFormId",subFormIdNew);
                    map.put("oldSubFormId",subFormId);
                    map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(240912L, "此字段存在已填数据，不可删除选项模板，关联关系。"));
                    result.add(map);
                }
                // The two branches add at most one message per field. The first fires when a
                // stored template differs case-insensitively from the new one, including a new one
                // that was blank. The second fires when the stored field had no template and the
                // new one sets one.
                if(oldField.get("templateId")!=null && StringUtils.isNotBlank(oldField.get("templateId").toString()) && !oldField.get("templateId").toString().equalsIgnoreCase(templateId)){
                    Map<String,Object> map = new HashMap<>();
                    map.put("newFieldId",fieldId);
                    map.put("oldFieldId",fieldId);
                    map.put("newSubFormId",subFormIdNew);
                    map.put("oldSubFormId",subFormId);
                    map.put("msg","【" + name + "】"+ SystemEnv.getHtmlLabelName(240897L, "存在已填数据，不能进行修改数据源操作。"));
                    result.add(map);
                }else if((!oldField.containsKey("templateId")||StringUtils.isBlank(oldField.get("templateId").toString())) && templateId!=null){
                    Map<String,Object> map = new HashMap<>();
                    map.put("newFieldId",fieldId);
                    map.put("oldFieldId",fieldId);
                    map.put("newSubFormId",subFormIdNew);
                    map.put("oldSubFormId",subFormId);
                    map.put("msg","【" + name + "】"+ SystemEnv.getHtmlLabelName(240905L, "存在已填数据，不能进行变更数据源操作。"));
                    result.add(map);
                }
            }else if(ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)){
                JSONArray selects = oldField.getJSONArray("selects");
                // The stored level count is the size of the stored selectIds, and it is compared
                // with the size of the stored selects below.
                int comboSelectLevelOld = oldField.getJSONArray("selectIds").size();
                if(templateIdOld!=null && !templateIdOld.equalsIgnoreCase(templateId)){
                    Map<String,Object> map = new HashMap<>();
                    map.put("newFieldId",fieldId);
                    map.put("oldFieldId",fieldId);
                    map.put("newSubFormId",subFormIdNew);
                    map.put("oldSubFormId",subFormId);
                    map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(240897L, "存在已填数据，不能进行修改数据源操作。"));
                    result.add(map);
                }else if(templateIdOld==null && templateId!=null){
                    Map<String,Object> map = new HashMap<>();
                    map.put("newFieldId",fieldId);
                    map.put("oldFieldId",fieldId);
                    map.put("newSubFormId",subFormIdNew);
                    map.put("oldSubFormId",subFormId);
                    map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(240905L, "存在已填数据，不能进行变更数据源操作。"));
                    result.add(map);
                }
                if(comboSelectLevelOld!=selects.size()){
                    Map<String,Object> map = new HashMap<>();
                    map.put("newFieldId",fieldId);
                    map.put("oldFieldId",fieldId);
                    map.put("newSubFormId",subFormIdNew);
                    map.put("oldSubFormId",subFormId);
                    map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(240903L, "存在已填数据，不能进行下拉级别变更。"));
                    result.add(map);
                }
            }
            Map<String,Object> changeInfo = new HashMap<>();
            // result collects messages from all fields. Once any field has produced one, later
            // fields no longer send change info. They are forwarded with the error list only when
            // needCheckErrorResult is true.
            if(result.isEmpty()){
                changeInfo.put("oldTemplateId",oldField.getString("templateId"));
                changeInfo.put("newTemplateId",newField.getString("templateId"));
                changeInfo.put("oldComponentKey",oldField.getString("componentKey"));
                changeInfo.put("newComponentKey",newField.getString("componentKey"));
                changeInfo.put("oldSubFormId",oldField.getLong("subFormId"));
                changeInfo.put("newSubFormId",newField.getLong("subFormId"));
                changeInfo.put("formId",formId);
                changeFieldInfo.put(fieldId,changeInfo);
            }else{
                if(formFieldCheckRewriteService.needCheckErrorResult()){
                    changeInfo.put("errorList",result);
                    // Each entry carries the whole fieldDataCount map, not only this field's
                    // count.
                    changeInfo.put("fieldDataCount",fieldDataCount);
                    changeFieldInfo.put(fieldId,changeInfo);
                }
            }
        }
        // formId is the value read from the last field that reached the formId assignment in the
        // loop.
        if(!changeFieldInfo.isEmpty()){
            Map<String,Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId",formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldOptionTemplate(rewriteParams,employee);
            // Only an explicit FALSE status counts as a rejection, so a null status keeps the
            // local messages. A rejection drops every local message and returns just the service's
            // single entry.
            if(Boolean.FALSE.equals(resultDto.getStatus())){
                Map<String,Object> map = new HashMap<>();
                if(resultDto.getMsg()!=null){
                    map.put("msg",resultDto.getMsg());
                }
                if(resultDto.getMsgUrl()!=null){
                    map.put("msgUrl",resultDto.getMsgUrl());
                }
                if(resultDto.getMsgUrlTitle()!=null){
                    map.put("msgUrlTitle",resultDto.getMsgUrlTitle());
                }
                // A missing targetId is reported as newFieldId 0.
                map.put("newFieldId",resultDto.getTargetId()!=null?resultDto.getTargetId().longValue():0L);
                result.clear();
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Checks format changes on date, time and date-interval fields that have filled data. It then
     * asks the rewrite service to check the formats and, if still clean, the column type. Any
     * rejection replaces the local messages with a single entry.
     */
    @Override
    public List<Map<String, Object>> checkFieldDateTimeFormat(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> extendParams,SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long,Map<String,Object>> changeFieldInfo = new HashMap<>();
        Long formId = 0L;
        for(Map.Entry<Long,JSONObject> entry : newFieldJsonObjMap.entrySet()){
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String componentKey = newField.getString("componentKey");
            String name = newField.getString("title");
            JSONObject oldField = oldFieldJsonObjMap.get(fieldId);
            if(oldField==null){
                continue;
            }
            if(!fieldDataCount.containsKey(fieldId)){
                continue;
            }
            // When complexId is present it replaces fieldId in messages and as the changeFieldInfo
            // key. Two fields sharing one complexId therefore overwrite each other's entry.
            Long complexId = newField.getLong("complexId");
            formId = newField.getLong("formId");
            Long subFormId =  oldField.getLong("subFormId");
            Long subFormIdNew =  newField.getLong("subFormId");
            if(subFormIdNew == null){
                subFormIdNew = formId;
            }
            if(subFormId == null){
                subFormId = formId;
            }
            if(ComponentType.DateComponent.name().equalsIgnoreCase(componentKey) || ComponentType.TimeComponent.name().equalsIgnoreCase(componentKey)){
                // This only applies when the stored field has a format key. A new format that is
                // null counts as a change.
                if(oldField.containsKey("format") && !oldField.getString("format").equalsIgnoreCase(newField.getString("format"))){
                    Map<String,Object> map = new HashMap<>();
                    map.put("newFieldId",complexId!=null?complexId:fieldId);
                    map.put("oldFieldId",complexId!=null?complexId:fieldId);
                    map.put("newSubFormId",subFormIdNew);
                    map.put("oldSubFormId",subFormId);
                    map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(255639L, "此字段存在已填数据，不可更改格式。"));
                    result.add(map);
                }
            }else if(ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)){
                // For a DateInterval only the start format is compared. The end objects are still
                // forwarded in the change info.
                if(oldField.containsKey("start")){
                    JSONObject oldStartObj = oldField.getJSONObject("start");
                    JSONObject newStartObj = newField.getJSONObject("start");
                    if(oldStartObj.containsKey("format") && !oldStartObj.getString("format").equalsIgnoreCase(newStartObj.getString("format"))){
                        Map<String,Object> map = new HashMap<>();
                        map.put("newFieldId",complexId!=null?complexId:fieldId);
                        map.put("oldFieldId",complexId!=null?complexId:fieldId);
                        map.put("newSubFormId",subFormIdNew);
                        map.put("oldSubFormId",subFormId);
                        map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(255639L, "此字段存在已填数据，不可更改格式。"));
                        result.add(map);
                    }
                }
            }
            Map<String,Object> changeInfo = new HashMap<>();
            if(result.isEmpty()){
                // When no message exists, only date, time and interval fields are forwarded. Other
                // component types are skipped.
                if(ComponentType.DateComponent.name().equalsIgnoreCase(componentKey) || ComponentType.TimeComponent.name().equalsIgnoreCase(componentKey) || ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)) {
                    changeInfo.put("oldFormat",oldField.getString("format"));
                    changeInfo.put("newFormat",newField.getString("format"));
                    changeInfo.put("oldStart",oldField.getJSONObject("start"));
                    changeInfo.put("newStart",newField.getJSONObject("start"));
                    changeInfo.put("oldEnd",oldField.getJSONObject("end"));
                    changeInfo.put("newEnd",newField.getJSONObject("end"));
                    changeInfo.put("oldSubFormId",oldField.getLong("subFormId"));
                    changeInfo.put("newSubFormId",newField.getLong("subFormId"));
                    changeInfo.put("formId",formId);
                    changeFieldInfo.put(complexId!=null?complexId:fieldId,changeInfo);
                }
            }else{
                if(formFieldCheckRewriteService.needCheckErrorResult()){
                    changeInfo.put("errorList",result);
                    changeInfo.put("fieldDataCount",fieldDataCount);
                    changeFieldInfo.put(complexId!=null?complexId:fieldId,changeInfo);
                }
            }
        }
        if(!changeFieldInfo.isEmpty()){
            Map<String,Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId",formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkDateTimeFormat(rewriteParams,employee);
            if(Boolean.FALSE.equals(resultDto.getStatus())){
                Map<String,Object> map = new HashMap<>();
                if(resultDto.getMsg()!=null){
                    map.put("msg",resultDto.getMsg());
                }
                if(resultDto.getMsgUrl()!=null){
                    map.put("msgUrl",resultDto.getMsgUrl());
                }
                if(resultDto.getMsgUrlTitle()!=null){
                    map.put("msgUrlTitle",resultDto.getMsgUrlTitle());
                }
                map.put("newFieldId",resultDto.getTargetId()!=null?resultDto.getTargetId().longValue():0L);
                result.clear();
                result.add(map);
            }
            // The column-type check runs only when neither the local checks nor
            // checkDateTimeFormat left a message in result.
            if(result.isEmpty()){
                resultDto = formFieldCheckRewriteService.checkColumnType(rewriteParams,employee);
                if(Boolean.FALSE.equals(resultDto.getStatus())){
                    Map<String,Object> map = new HashMap<>();
                    if(resultDto.getMsg()!=null){
                        map.put("msg",resultDto.getMsg());
                    }
                    if(resultDto.getMsgUrl()!=null){
                        map.put("msgUrl",resultDto.getMsgUrl());
                    }
                    if(resultDto.getMsgUrlTitle()!=null){
                        map.put("msgUrlTitle",resultDto.getMsgUrlTitle());
                    }
                    map.put("newFieldId",resultDto.getTargetId()!=null?resultDto.getTargetId().longValue():0L);
                    result.clear();
                    result.add(map);
                }
            }
        }
        return result;
    }

    /**
     * Only fields present in both maps are examined. The returned list holds one map per error,
     * and it is empty when nothing blocks the change. bindFieldRelList in extendParams and
     * needCleanFormDataRedundancyFields in customMap are filled in place for the caller.
     */
    @Override
    public List<Map<String, Object>> checkFieldEbuilderFormat(String module, Map<Long, Integer> fieldDataCount,
        Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> customMap, Map<String, Object> extendParams,
        SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();

        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();

        // Only the formId of the last field that has an old version reaches rewriteParams.
        Long formId = 0L;
        for(Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String componentKeyNew = newField.getString("componentKey");
            String name = newField.getString("title");
            JSONObject oldField = oldFieldJsonObjMap.get(fieldId);
            if (oldField == null)
               continue;

            Long subFormId = oldField.getLong("subFormId");
            Long subFormIdNew = newField.getLong("subFormId");
            formId = newField.getLong("formId");

            String componentKey = oldField.getString("componentKey");
            // This list lives in extendParams and is shared by every field in the loop, so entries
            // pile up across iterations. Binding changes are recorded before the filled-data
            // check, so fields without data are included too.
            List<FormFieldBindRelDto> bindFieldRelList = extendParams.containsKey("bindFieldRelList") ? (List<FormFieldBindRelDto>)extendParams.get("bindFieldRelList") : new ArrayList<>();
            if(ComponentType.Ebuilder.name().equalsIgnoreCase(componentKey) && ComponentType.Ebuilder.name().equalsIgnoreCase(componentKeyNew)) {
                JSONArray sformIdOld = oldField.getJSONArray("relateViewData");
                JSONArray sformId = newField.getJSONArray("relateViewData");
                Boolean openRelateView = newField.getBoolean("openRelateView");
                Boolean openRelateViewOld = oldField.getBoolean("openRelateView");
                // A change to openRelateView always counts. relateViewData counts only when the
                // old value exists and the new one is missing or differs as JSON text, ignoring
                // case.
                if ((openRelateViewOld == null && openRelateView != null) ||!Objects.equals(openRelateViewOld, openRelateView) || (sformIdOld != null && (sformId == null || !sformIdOld.toJSONString().equalsIgnoreCase(sformId.toJSONString())))) {
                    JSONObject fieldConfig = new JSONObject();
                    fieldConfig.put("openRelateView", newField.getBoolean("openRelateView"));
                    fieldConfig.put("relateViewData", newField.getJSONArray("relateViewData"));
                    bindFieldRelList.add(new FormFieldBindRelDto(fieldId.toString(), name, module, formId.toString(), "", newField.getString("componentKey"), fieldConfig));
                    extendParams.put("bindFieldRelList", bindFieldRelList);
                }
            }

            //字段没有已填数据，不做以下校验
            if (!fieldDataCount.containsKey(fieldId))
                continue;

            if(ComponentType.Ebuilder.name().equalsIgnoreCase(componentKey) && ComponentType.Ebuilder.name().equalsIgnoreCase(componentKeyNew)) {
                String sformIdOld = oldField.getString("sformId");
                String customPrimaryKeyOld = oldField.getString("customPrimaryKey");
                String sformId = newField.getString("sformId");
                String customPrimaryKey = newField.getString("customPrimaryKey");
                Long rowId = newField.getLong("rowId");
                // Both lock checks only apply when there was an old value. A rowId of -9 skips
                // both checks.
                if (sformIdOld != null && !sformIdOld.equalsIgnoreCase(sformId) && !Objects.equals(rowId, -9L)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFieldId", fieldId);
                    map.put("oldFieldId", fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(273369L, "此字段存在已填数据，不可更改关联表单。"));
                    result.add(map);
                }

                if (customPrimaryKeyOld != null && !customPrimaryKeyOld.equalsIgnoreCase(customPrimaryKey) && !Objects.equals(rowId, -9L)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFieldId", fieldId);
                    map.put("oldFieldId", fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(273370L, "此字段存在已填数据，不可更改自定义主键。"));
                    result.add(map);
                }

                //数据标题发生变化，则需要清理该字段的冗余数据
                String oldDataTitle = newField.getString("dataTitle");
                String newDataTitle = oldField.getString("dataTitle");
                // Any difference, including null on just one side, queues the field for cleanup.
                // The list is created on first use and stored back into customMap.
                if (!Objects.equals(oldDataTitle, newDataTitle)){
                    List<Long> needCleanFormDataRedundancyFields = (List<Long>) customMap.getOrDefault("needCleanFormDataRedundancyFields", new ArrayList<>());
                    needCleanFormDataRedundancyFields.add(fieldId);
                    customMap.put("needCleanFormDataRedundancyFields", needCleanFormDataRedundancyFields);
                }
            }

            Map<String, Object> changeInfo = new HashMap<>();
            // result is shared across fields. Once any earlier field has added an error, later
            // fields get no plain change entry. They are passed on with the error list only if the
            // rewrite service asks for it.
            if (result.isEmpty()) {
                changeInfo.put("newFieldId", fieldId);
                changeInfo.put("oldFieldId", fieldId);
                changeInfo.put("newSubFormId", subFormIdNew);
                changeInfo.put("oldSubFormId", subFormId);
                changeInfo.put("formId", formId);

                changeFieldInfo.put(fieldId, changeInfo);
                continue;
            }

            if(formFieldCheckRewriteService.needCheckErrorResult()) {
                changeInfo.put("errorList", result);
                changeInfo.put("fieldDataCount", fieldDataCount);
                changeFieldInfo.put(fieldId, changeInfo);
            }
        }

        if (!changeFieldInfo.isEmpty()) {
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldEbuilderFormat(rewriteParams, employee);
            // A failed rewrite check discards all local errors and returns its own single entry.
            // newFieldId is 0 when it names no target.
            if (Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<>();
                if(resultDto.getMsg() != null) {
                    map.put("msg", resultDto.getMsg());
                }

                if(resultDto.getMsgUrl() != null) {
                    map.put("msgUrl", resultDto.getMsgUrl());
                }

                if(resultDto.getMsgUrlTitle() != null) {
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                }
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                result.clear();
                result.add(map);
            }
        }

        return result;
    }

    @Override
    public List<Map<String, Object>> checkSourceCountryUnique(Map<Long, JSONObject> newFieldJsonObjMap, Map<String, Object> customMap, Map<String, Object> extendParams,
        SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        for(Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();

            Long formId = newField.getLong("formId");
            String componentKeyNew = newField.getString("componentKey");
            if(ComponentType.SourceCountry.name().equalsIgnoreCase(componentKeyNew)) {
                FormField sourceCountryField = formFieldService.listSourceCountryField(formId, employee);
                // A matching field that is in the recycle bin still blocks a new one; only the
                // message differs.
                if (sourceCountryField != null && !sourceCountryField.getId().equals(fieldId)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFieldId", fieldId);
                    map.put("oldFieldId", sourceCountryField.getId());
                    map.put("formId", newField.getLong("formId"));
                    if (sourceCountryField.isDelete()) {
                        map.put("msg", SystemEnv.getHtmlLabelName(284886L, "所属国家字段已存在于回收站，不可重复添加"));
                    } else {
                        map.put("msg", SystemEnv.getHtmlLabelName(284887L, "所属国家字段已存在，不可重复添加"));
                    }
                    result.add(map);
                } else {
                    // The first SourceCountry field that is either the existing one or has no
                    // rival ends the scan. Later fields are not checked.
                    return result;
                }
            }
        }

        return result;
    }

    /**
     * Returns an empty map when field or fieldId is missing. Otherwise it returns name and
     * newFieldId, and a msg key means the check failed.
     */
    private Map<String, Object> checkParentIsCurrentGrandSon(JSONObject field, JSONArray options,
                                                            Map<Long, JSONObject> newFieldObjsMap, Map<Long, JSONObject> oldFieldObjsMap) {
        Map<String, Object> map = new HashMap<>();
        if(field == null || field.get("fieldId") == null) {
            return map;
        }

        Long fieldId = field.getLong("fieldId");
        JSONArray parentIds = field.getJSONArray("parentId");
        // Only the first parent id is used; -1 stands for no parent.
        Long parentId = parentIds == null || parentIds.isEmpty() ? -1L : parentIds.getLong(0).longValue();

        String name = field.getString("title");
        map.put("name", name);
        map.put("newFieldId", fieldId);
        // The check goes on only for a field with parentId and no complexId, or one that has a
        // hasTemplate key.
        if(!((field.containsKey("parentId") && field.get("complexId") == null) || field.containsKey("hasTemplate"))) {
            //没有父字段且不是模板选项时不需要判断
            return map;
        }

        List<JSONObject> parentList = new ArrayList<>();
        Map<Long, List<JSONObject>> parentChildMap = new HashMap<>();

        getParentField(parentList, oldFieldObjsMap, parentId, fieldId, map);
        getChildField(parentChildMap, oldFieldObjsMap, fieldId, parentId, map);
        // A msg left in map by either lookup stops the check before counting levels.
        if(map.containsKey("msg")) {
            return map;
        }

        int childMaxLevels = getChildMaxLevels(parentChildMap, fieldId);
        // The count is levels below, plus ancestors, plus one for this field. With the default
        // limit of 5, two ancestors and two child levels give 5, which passes; a third ancestor
        // gives 6 and is rejected.
        if (childMaxLevels + parentList.size() + 1 > MAX_PARENT_SON_FIELD_LEVEL) {
            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(284156L, "当前字段父子关联关系不能超过") + MAX_PARENT_SON_FIELD_LEVEL + SystemEnv.getHtmlLabelName(190831L, "级"));
            return map;
        }

        //校验父字段和选项模板字段默认值
        checkParentFieldDefOption(parentList, parentChildMap.get(fieldId), options, newFieldObjsMap, map);
        if(map.containsKey("msg")) {
            return map;
        }

        if(field.getLong("templateId") != null) {
            //判断选项模板是否符合需求
            checkParentTemplateLevel(parentList.size() + childMaxLevels, field.getLong("templateId"), name, map);
            if(map.containsKey("msg")) {
                return map;
            }
        }

        return map;
    }

    /**
     * Only the deepest sibling subtree is counted. A field with two children that each have one
     * child counts 2. Children without fieldId are skipped.
     */
    private int getChildMaxLevels(Map<Long, List<JSONObject>> parentChildMap, Long parentId) {
        int maxChildLevels = 0;
        if(parentChildMap.containsKey(parentId)) {
            List<JSONObject> formFields = parentChildMap.get(parentId);
            if(CollectionUtils.isNotEmpty(formFields)) {
                ++maxChildLevels;
                int deepestChildLevels = 0;
                for(JSONObject formField : formFields) {
                    Long fieldId = formField.getLong("fieldId");
                    if(fieldId == null) {
                        continue;
                    }

                    deepestChildLevels = Math.max(deepestChildLevels, getChildMaxLevels(parentChildMap, fieldId));
                }
                maxChildLevels += deepestChildLevels;
            }
        }

        return maxChildLevels;
    }

    /**
     * 校验模板选项层级是否符合要求
     */
    private void checkParentTemplateLevel(int levels, Long templateId, String title, Map<String, Object> map) {
        FormdataTemplate formdataTemplate = new FormdataTemplate();
        formdataTemplate.setId(templateId);
        FormdataTemplate formTemplate = formOptionDataService.queryDataSourcesByTemplate(formdataTemplate);
        if(formTemplate != null && formTemplate.getDropDownLevel() != null) {
            // The template needs at least levels + 1 drop-down levels. For example, one parent and
            // one child level give levels 2, so it needs 3. A non-numeric dropDownLevel makes
            // Integer.parseInt throw.
            if (Integer.parseInt(formTemplate.getDropDownLevel()) < (levels + 1)) {
                map.put("msg", "【" + title + "】" + SystemEnv.getHtmlLabelName(240907L, "字段选项模板失败，选项模板层级不足，请选择正确的选项模板。"));
            }
        }
    }

    /**
     * Takes the first option flagged defOption as this field's default and checks it against the
     * first parent and first child field. The first mismatch is written to map under "msg" and the
     * method returns. A missing default or empty options means no check.
     */
    private void checkParentFieldDefOption(List<JSONObject> parentList, List<JSONObject> childList, JSONArray options, Map<Long, JSONObject> newDatas, Map<String, Object> map) {
        if (CollectionUtils.isEmpty(options)) {
            return;
        }
        JSONObject defOption = null;
        for (Object o : options) {
            JSONObject parent = (JSONObject) o;
            Boolean defOptionFlag = parent.getBoolean("defOption");
            if (defOptionFlag != null && defOptionFlag) {
                defOption = parent;
                break;
            }
        }
        if (defOption == null) {
            return;
        }
        String selectionId = defOption.getString("valueKey");
        JSONArray jsonArray = defOption.containsKey("parentOptionIds") ? defOption.getJSONArray("parentOptionIds"):null;
        // Only the first parentOptionId is compared, even if several are listed.
        if (!parentList.isEmpty()) {
            // 父级字段选中的默认值
            Long parentOptionId = CollectionUtils.isNotEmpty(jsonArray) ? Long.parseLong(jsonArray.get(0).toString()) : null;
            JSONObject parentField = parentList.get(0);
            String parentFieldName = parentField.getString("title");
            Long parentFieldId = parentField.getLong("fieldId");
            JSONArray parentOptions = parentField.getJSONArray("options");
            if (CollectionUtils.isNotEmpty(parentOptions)) {
                //校验父级选项是否不包含默认值
                int errorData = 0;
                for (Object op : parentOptions) {
                    JSONObject parent = (JSONObject) op;
                    // An option whose fieldId is a key in newDatas is checked in its unsaved form,
                    // not as stored.
                    if (newDatas != null && !newDatas.isEmpty() && newDatas.containsKey(parent.getLong("fieldId"))) {
                        parent = newDatas.get(parent.getLong("fieldId"));
                    }
                    String valueKey = parent.getString("valueKey");
                    String optionName = parent.getString("name");
                    if (parent.containsKey("defOption") && parent.getBoolean("defOption") != null) {
                        // A parent default passes only if its valueKey equals this field's first
                        // parentOptionId. With parentOptionIds [1001], a parent default "1001"
                        // passes and "1002" sets msg. With no parentOptionIds, every parent
                        // default fails.
                        if (parent.getBoolean("defOption") && !valueKey.equals(parentOptionId == null ? null : parentOptionId.toString())) {
                            map.put("msg",  SystemEnv.getHtmlLabelName(240883L, "当前字段的默认值，不是父级字段选中的默认值") + "【" + optionName + "】" +SystemEnv.getHtmlLabelName(240896L, "的子级"));
                            return;
                        }
                    }
                    // Only options that explicitly carry defOption=false are counted. Options
                    // without the key never count, so the parent is judged to have no default only
                    // when every option says false. For example, three options all false gives 3
                    // == 3.
                    if (parent.containsKey("defOption") && !parent.getBoolean("defOption")) {
                        errorData += 1;
                    }
                }
                if (errorData == parentOptions.size()) {
                    map.put("msg",  SystemEnv.getHtmlLabelName(266675L, "当前字段所在父级未设置默认值，父级字段：")+ parentFieldName);
                    return;
                }
                // 是否包含该父级字段
                if (newDatas != null && !newDatas.isEmpty()) {
                    // A return inside this lambda only leaves the current entry. Iteration goes
                    // on, so a later matching entry can overwrite msg.
                    newDatas.forEach((fieldId, configJson) -> {
                        // Configs are matched to the parent by fieldId compared as strings,
                        // ignoring case.
                        if (configJson.containsKey("fieldId") && configJson.getString("fieldId").equalsIgnoreCase(parentFieldId.toString())) {
                            JSONArray parentOps = configJson.getJSONArray("options");
                            //校验父级选项是否不包含默认值
                            int error = 0;
                            for (Object parentOp : parentOps) {
                                JSONObject parent = (JSONObject) parentOp;
                                if (parent.containsKey("defOption") && parent.getBoolean("defOption") != null) {
                                    if (parent.getBoolean("defOption") && !parent.getString("valueKey").equals((parentOptionId == null ? null : parentOptionId.toString()))) {
                                        map.put("msg", SystemEnv.getHtmlLabelName(240883L, "当前字段的默认值，不是父级字段选中的默认值") + "【" + parent.getString("name") + "】" + SystemEnv.getHtmlLabelName(240896L, "的子级"));
                                        return;
                                    }
                                }
                                if (parent.containsKey("defOption") && !parent.getBoolean("defOption")) {
                                    error += 1;
                                }
                            }
                            if (error == parentOps.size()) {
                                map.put("msg", SystemEnv.getHtmlLabelName(266675L, "当前字段所在父级未设置默认值，父级字段：") + parentFieldName);
                            }
                        }
                    });
                }
            } else {
                // When the stored parent field has no options, only its unsaved config in newDatas
                // is checked.
                if (newDatas != null && !newDatas.isEmpty()) {
                    newDatas.forEach((fieldId, configJson) -> {
                        // 是否包含该父级字段
                        if (configJson.containsKey("fieldId") && configJson.getString("fieldId").equalsIgnoreCase(parentFieldId.toString())) {
                            JSONArray parentOps = configJson.getJSONArray("options");
                            //校验父级选项是否不包含默认值
                            int error = 0;
                            for (Object parentOp : parentOps) {
                                JSONObject parent = (JSONObject) parentOp;
                                if (parent.containsKey("defOption") && parent.getBoolean("defOption") != null) {
                                    if (parent.getBoolean("defOption") && !parent.getString("valueKey").equals((parentOptionId == null ? null : parentOptionId.toString()))) {
                                        map.put("msg", SystemEnv.getHtmlLabelName(240883L, "当前字段的默认值，不是父级字段选中的默认值") + "【" + parent.getString("name") + "】" + SystemEnv.getHtmlLabelName(240896L, "的子级"));
                                        return;
                                    }
                                }
                                if (parent.containsKey("defOption") && !parent.getBoolean("defOption")) {
                                    error += 1;
                                }
                            }
                            if (error == parentOps.size()) {
                                map.put("msg",  SystemEnv.getHtmlLabelName(266675L, "当前字段所在父级未设置默认值，父级字段：")+ parentFieldName);
                            }
                        }
                    });
                }
            }
        }
        //子级的选项包含默认值
        if (childList != null && !childList.isEmpty()) {
            JSONObject childrenFormField = childList.get(0);
            Long childrenFormFieldId = childrenFormField.getLong("fieldId");
            String childrenFormFieldName = childrenFormField.getString("title");
            JSONArray childOptions = childrenFormField.getJSONArray("options");
            if (CollectionUtils.isNotEmpty(childOptions)) {
                // Each child default option that has parentOptionIds must list selectionId among
                // them. With selectionId "2001", ["2001","2002"] passes and ["2002"] sets msg.
                // Options with no parentOptionIds are skipped.
                for (Object op : childOptions) {
                    JSONObject parent = (JSONObject) op;
                    String parentOptionName = parent.getString("name");
                    JSONArray parentOptionIds = parent.getJSONArray("parentOptionIds");
                    if (parent.containsKey("defOption") && parent.getBoolean("defOption") != null) {
                        if (parent.getBoolean("defOption") && CollectionUtils.isNotEmpty(parentOptionIds)) {
                            int i = 0;
                            for (Object parentOptionId : parentOptionIds) {
                                if (parentOptionId.toString().equalsIgnoreCase(selectionId)) {
                                    i++;
                                }
                            }
                            if (i == 0) {
                                map.put("msg", SystemEnv.getHtmlLabelName(240890L, "当前字段的默认值，不是子级字段【" + childrenFormFieldName + "】选中的默认值") + "【" + parentOptionName + "】" + SystemEnv.getHtmlLabelName(255636L, "的父级"));
                                return;
                            }
                        }
                    }
                }
            } else {
                // When the stored child has no options, only its unsaved config in newDatas is
                // checked.
                if (newDatas != null && !newDatas.isEmpty()) {
                    newDatas.forEach((fieldId, configJson) -> {
                        // 是否包含该子级字段
                        if (configJson.containsKey("fieldId") && configJson.getString("fieldId").equalsIgnoreCase(childrenFormFieldId.toString())) {
                            JSONArray parentOps = configJson.getJSONArray("options");
                            //校验子级选项是否不包含父级默认值
                            for (Object parentOp : parentOps) {
                                JSONObject parent = (JSONObject) parentOp;
                                JSONArray parentOptionIds = parent.getJSONArray("parentOptionIds");
                                if (parent.containsKey("defOption") && parent.getBoolean("defOption") != null) {
                                    if (parent.getBoolean("defOption") && CollectionUtils.isNotEmpty(parentOptionIds)) {
                                        int i = 0;
                                        for (Object parentOptionId : parentOptionIds) {
                                            if (parentOptionId.toString().equalsIgnoreCase(selectionId)) {
                                                i++;
                                            }
                                        }
                                        if (i == 0) {
                                            map.put("msg", SystemEnv.getHtmlLabelName(240890L, "当前字段的默认值，不是子级字段【" + childrenFormFieldName + "】选中的默认值") + "【" + parent.getString("name") + "】" + SystemEnv.getHtmlLabelName(255636L, "的父级"));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 存在循环引用
     */
    private void getParentField(List<JSONObject> parentList, Map<Long, JSONObject> oldFieldObjsMap, Long parentId, Long currentFieldId, Map<String, Object> map) {
        // Walks up the parent chain, following only the first entry of each parentId array. Each
        // recursive call passes the field just added as currentFieldId, so at each level a field
        // is compared with its own first parentId. On a match, newFieldId and msg are set and the
        // walk stops. The message reads "name" from map, so the caller must put it first.
        for (Map.Entry<Long, JSONObject> entry : oldFieldObjsMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject oldField = entry.getValue();
            JSONArray parentIds = oldField.getJSONArray("parentId");
            if (fieldId != null && parentId != null && fieldId.equals(parentId)) {
                // 当前字段是否存在循环引用
                if (!currentFieldId.equals(fieldId)) {
                    // parentList fills nearest parent first, and only its first element is used by
                    // checkParentFieldDefOption.
                    parentList.add(oldField);
                    if (parentIds != null && !parentIds.isEmpty()) {
                        parentId = parentIds.getLong(0);
                        getParentField(parentList, oldFieldObjsMap, parentId, fieldId, map);
                    }
                    break;
                }else {
                    map.put("newFieldId", fieldId);
                    map.put("msg", "【" + map.get("name") + "】"+SystemEnv.getHtmlLabelName(250876L,"当前字段选择的父字段，存在循环引用，不能保存。"));
                    break;
                }
            }
        }
    }

    /**
     * 存在循环引用
     */
    private void getChildField(Map<Long, List<JSONObject>> parentChildMap, Map<Long, JSONObject> oldFieldObjsMap, Long currentFieldId, Long parentId, Map<String, Object> map) {
        // Collects descendants into parentChildMap under their first parentId, recursing with each
        // child as the new current field. parentId stays fixed through the recursion. A descendant
        // equal to it sets newFieldId and msg. A null parentId takes the error branch as soon as
        // any child is found.
        for (Map.Entry<Long, JSONObject> entry : oldFieldObjsMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject oldField = entry.getValue();
            JSONArray parentIds = oldField.getJSONArray("parentId");
            if (parentIds != null && !parentIds.isEmpty()) {
                Long parentId1 = parentIds.getLong(0);
                if (fieldId != null && parentId1 != null && parentId1.equals(currentFieldId)) {
                    // 当前字段是否存在循环引用
                    if (parentId != null && !parentId.equals(fieldId)) {
                        // The list is created on the first child found and stored back, so later
                        // siblings append to the same list.
                        List<JSONObject> formFields = parentChildMap.getOrDefault(parentId1, new ArrayList<>());
                        formFields.add(oldField);
                        parentChildMap.put(parentId1, formFields);
                        getChildField(parentChildMap, oldFieldObjsMap, fieldId, parentId, map);
                    }else {
                        map.put("newFieldId", fieldId);
                        map.put("msg", "【" + map.get("name") + "】"+SystemEnv.getHtmlLabelName(240911L,"当前字段选择的子字段，存在循环引用，不能保存。"));
                        break;
                    }
                }
            }
        }
    }

    /**
     * True only for keys whose component class is a Panel subtype, excluding DataTable (name
     * compared ignoring case). A null or unregistered key gives false.
     */
    private boolean isPanelCheck(String componentKey) {
        return componentKey != null && ComponentConfig.getComponentClass(componentKey) != null && Panel.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKey)) && !ComponentType.DataTable.name().equalsIgnoreCase(componentKey);
    }

    /**
     * 验证有数据组件key变化
     * @param oldField
     * @param newField
     * @param isPhysical true 字段为物理字段
     * @param needCheckBigToSmall true check是否可以由大修改为小
     * @return
     */
    private Map<String, Object> checkHasDataComponentKeyChange(JSONObject oldField, JSONObject newField, boolean isPhysical, boolean needCheckBigToSmall, SimpleEmployee employee) {
        // Always carries "change"; refusals that inspected stored data also carry "errMsg" for the
        // caller to show.
        Map<String, Object> checkResult = new HashMap<>(2);
        //验证变化
        String oldComponentType = oldField.getString("componentKey");
        String newComponentType = newField.getString("componentKey");
        String name = newField.getString("title");
        Long complexId = newField.getLong("complexId");
        // When complexId is present it identifies the field for every data lookup below, and
        // fieldId is ignored.
        Long fieldId   = complexId != null ? complexId : newField.getLong("fieldId");
        //单选 <-> 下拉 支持
        if(ComponentType.RadioBox.name().equalsIgnoreCase(oldComponentType) && ComponentType.Select.name().equalsIgnoreCase(newComponentType)
           || (ComponentType.Select.name().equalsIgnoreCase(oldComponentType) && ComponentType.RadioBox.name().equalsIgnoreCase(newComponentType))) {
            // These conversions between single-choice and multi-choice types are allowed without
            // inspecting stored data.
            checkResult.put("change", true);
            return checkResult;
        }

        //多选 <-> 多下拉框
        if((ComponentType.CheckBox.name().equalsIgnoreCase(oldComponentType) && ComponentType.SelectMultiple.name().equalsIgnoreCase(newComponentType)) ||
                (ComponentType.SelectMultiple.name().equalsIgnoreCase(oldComponentType) && ComponentType.CheckBox.name().equalsIgnoreCase(newComponentType))) {
            checkResult.put("change", true);
            return checkResult;
        }

        //从单选变多选的情况
        if((ComponentType.RadioBox.name().equalsIgnoreCase(oldComponentType) ||
                ComponentType.Select.name().equalsIgnoreCase(oldComponentType)) &&
                (ComponentType.CheckBox.name().equalsIgnoreCase(newComponentType) ||
                        ComponentType.SelectMultiple.name().equalsIgnoreCase(newComponentType))){
            checkResult.put("change", true);
            return checkResult;
        }

        //图片单选变图片多选
        if(ComponentType.ImageRadioBox.name().equalsIgnoreCase(oldComponentType) && ComponentType.ImageCheckBox.name().equalsIgnoreCase(newComponentType)){
            checkResult.put("change", true);
            return checkResult;
        }

        //单行文本变多行文本
        if(ComponentType.Text.name().equalsIgnoreCase(oldComponentType) && ComponentType.TextArea.name().equalsIgnoreCase(newComponentType)){
            checkResult.put("change", true);
            return checkResult;
        }

        //从数字，金额，邮箱，手机，电话，身份证变换为单行或多行文本
        if((ComponentType.NumberComponent.name().equalsIgnoreCase(oldComponentType) || ComponentType.Money.name().equalsIgnoreCase(oldComponentType)
                || ComponentType.Email.name().equalsIgnoreCase(oldComponentType) || ComponentType.Mobile.name().equalsIgnoreCase(oldComponentType)
                || ComponentType.Phone.name().equalsIgnoreCase(oldComponentType) || ComponentType.IDCard.name().equalsIgnoreCase(oldComponentType))
                && (ComponentType.Text.name().equalsIgnoreCase(newComponentType) || ComponentType.TextArea.name().equalsIgnoreCase(newComponentType))){
            //非物理字段不允许变为多行文本
            if(!isPhysical && ComponentType.TextArea.name().equalsIgnoreCase(newComponentType)) {
                // A non-physical field may turn into single-line text but never into multi-line
                // text.
                checkResult.put("change", false);
                return checkResult;
            }

            // A physical field turning into multi-line text skips the stored-length check.
            if(ComponentType.TextArea.name().equalsIgnoreCase(newComponentType)) {
                checkResult.put("change", true);
                return checkResult;
            }

            //变为单行文本时需要判断已有数据的长度不大于新的长度
            if(newField.getInteger("maxLen") != null) {
                int oldMaxLen = oldField.getIntValue("maxLen");
                int newMaxLen = newField.getIntValue("maxLen");
                // Stored lengths are queried when either limit is 0, which is also what
                // getIntValue gives for an absent maxLen, or when the limit shrinks. Growing a
                // nonzero limit skips the query.
                if(oldMaxLen == 0 || newMaxLen == 0 || oldMaxLen > newMaxLen) {
                    Map<String, Object> len = formDataService.getDataFunData("len", fieldId, null, employee);
                    if(len != null && !len.isEmpty()){
                        // A result without "val" counts as length 0. A non-numeric value throws
                        // NumberFormatException.
                        int val = Integer.parseInt(len.getOrDefault("val", "0").toString());
                        // Example: new maxLen 20 and a stored value 25 long gives a refusal, while
                        // a stored length of exactly 20 is accepted.
                        if(val > newMaxLen) {
                            checkResult.put("change", false);
                            checkResult.put("errMsg", "【"+ name+"】" + SystemEnv.getHtmlLabelName(240869L, "字段当前已有数据最大长度") + val + SystemEnv.getHtmlLabelName(240921L, "，文本长度修改需大于等于该长度"));
                            return checkResult;
                        }
                    }
                }
            }
            checkResult.put("change", true);
            return checkResult;
        }

        //从多选变单选的情况，已有多选数据时不允许修改
        if(((ComponentType.CheckBox.name().equalsIgnoreCase(oldComponentType) || ComponentType.SelectMultiple.name().equalsIgnoreCase(oldComponentType))
                && (ComponentType.RadioBox.name().equalsIgnoreCase(newComponentType) || ComponentType.Select.name().equalsIgnoreCase(newComponentType)))
                || (ComponentType.ImageCheckBox.name().equalsIgnoreCase(oldComponentType) && ComponentType.ImageRadioBox.name().equalsIgnoreCase(newComponentType))) {
            // Without needCheckBigToSmall, a multi-to-single change is refused outright and no
            // data is queried.
            if(!needCheckBigToSmall) {
                checkResult.put("change", false);
                return checkResult;
            }
            FormField field = new FormField();
            field.setId(fieldId);
            FormTableField formTableField = new FormTableField(field);
            //获取是否存在多行的数据
            Integer maxMultiCount = formDataService.getHasMultiRowsDataByFieldId(formTableField, employee);
            // A null count is treated as having no multi-value rows, so the change is allowed.
            if(maxMultiCount != null && maxMultiCount > 0) {
                checkResult.put("change", false);
                checkResult.put("errMsg", SystemEnv.getHtmlLabelName(240924L, "当前") + "【" + name + "】" + SystemEnv.getHtmlLabelName(240882L, "字段存在已填数据不允许修改字段类型"));
                return checkResult;
            }
            checkResult.put("change", true);
            return checkResult;
        }

        //金额变换为数字
        if((ComponentType.Money.name().equalsIgnoreCase(oldComponentType) && ComponentType.NumberComponent.name().equalsIgnoreCase(newComponentType))) {

            if(!needCheckBigToSmall) {
                checkResult.put("change", false);
                return checkResult;
            }

            BigDecimal minNum = oldField.getBigDecimal("minNum");
            BigDecimal maxNum = oldField.getBigDecimal("maxNum");
            BigDecimal newMaxNum = newField.getBigDecimal("maxNum");
            BigDecimal newMinNum = newField.getBigDecimal("minNum");
            // The same empty params map is passed to both the max and min queries.
            Map<String, Object> params = new HashMap<>();
            //修改后的最大值比修改前的小
            if(((maxNum != null && newMaxNum != null && maxNum.compareTo(newMaxNum) > 0)) || (maxNum == null && newMaxNum != null)) {
                //获取最大值
                Map<String, Object> maxNumObj = formDataService.getDataFunData("max", fieldId, params, employee);
                if(maxNumObj != null && !maxNumObj.isEmpty()){
                    BigDecimal val = new BigDecimal(maxNumObj.getOrDefault("val", "0").toString());
                    // newMaxNum is non-null here because both branches of the condition above
                    // require it.
                    if(val.compareTo(newMaxNum) > 0) {
                        checkResult.put("change", false);
                        checkResult.put("errMsg", "【"+ name+"】"+ SystemEnv.getHtmlLabelName(240901L, "字段当前已有数据最大数值") + val.toPlainString() + SystemEnv.getHtmlLabelName(240873L, "，数值范围修改需大于等于") + val.toPlainString());
                        return checkResult;
                    }
                }
            }
            //修改后的最小值比修改前的大
            if((minNum != null && newMinNum != null && minNum.compareTo(newMinNum) < 0) || (minNum == null && newMinNum != null)) {
                Map<String, Object> minNumObj = formDataService.getDataFunData("min", fieldId, params, employee);
                if(minNumObj != null && !minNumObj.isEmpty()){
                    BigDecimal val = new BigDecimal(minNumObj.getOrDefault("val", "0").toString());
                    if(val.compareTo(newMinNum) < 0) {
                        checkResult.put("change", false);
                        checkResult.put("errMsg", "【"+ name+"】"+ SystemEnv.getHtmlLabelName(240866L, "字段当前已有数据最小数值") + val.toPlainString() + SystemEnv.getHtmlLabelName(240868L, "，数值范围修改需小于等于") + val.toPlainString());
                        return checkResult;
                    }
                }
            }
            // An absent pointSize reads as 0, so removing it counts as lowering the decimal
            // places.
            int oldPointSize = oldField.getIntValue("pointSize");
            int newPointSize = newField.getIntValue("pointSize");
            //修改后的小数位数比修改前少 判断已有数据的小数的位数
            if(newPointSize < oldPointSize) {
                FormField field = new FormField();
                field.setId(fieldId);
                FormTableField formTableField = new FormTableField(field);
                Integer maxLen = formDataService.getMaxScaleLenByFieldId(formTableField, employee);
                // Only strictly more stored decimals than allowed blocks the change. Example: with
                // new pointSize 2, a stored max scale of 2 passes and 3 is refused.
                if(maxLen != null && maxLen > newPointSize) {
                    checkResult.put("change", false);
                    checkResult.put("errMsg", SystemEnv.getHtmlLabelName(240924L, "当前") + "【" + name + "】" + SystemEnv.getHtmlLabelName(286026L, " 设置小数位数需大于已有数据的位数:") + maxLen);
                    return checkResult;
                }
                checkResult.put("change", true);
                return checkResult;
            }
            //修改后的小数位数不少于修改前 不需要判断已有数据
            checkResult.put("change", true);
            return checkResult;
        }
        // Any pair not listed above is refused, including unchanged keys and null keys, since
        // equalsIgnoreCase(null) is false.
        checkResult.put("change", false);
        return checkResult;
    }
}

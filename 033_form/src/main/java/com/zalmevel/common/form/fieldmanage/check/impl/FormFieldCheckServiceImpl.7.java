package com.zalmevel.common.form.fieldmanage.check.impl;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.context.FormContext;
import com.zalmevel.common.form.context.FormContextParam;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.enums.field.FormFieldCheckEnum;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckRewriteService;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.param.FormFieldCheckParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * This service runs the selected field rules against the new and old field maps and gathers every
 * rule's messages into one list.
 */
@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {
    /**
     * This field is assigned during each main check from the current module.
     */
    private FormFieldCheckRewriteService formFieldCheckRewriteService;

    /**
     * 是否需要校验所有校验项，为true表示不管有没有校验没过都会继续校验，
     * 为false表示只要其中一个规则过不了就不校验剩余规则，问题提示会少，但是解决了就能看到下一个规则的作用。
     */
    @Value("${com.form.check.field.needCheckAll:true}")
    private boolean needCheckAll = true;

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
        // field therefore holds the implementation for the module of the most recent call.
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
        // Equal messages are merged here by Map.equals, keeping the first one and its order. For
        // example, when both FORM_FIELD_CHECK_SCALE_CHANGE and FORM_FIELD_CHECK_LEN_CHANGE are
        // listed, the shared check runs twice, and its equal messages appear only once.
        return result.stream().distinct().collect(Collectors.toList());
    }



}

/*
 * Serves form component requests by reading the relevant ids and flags from FormCompParam, passing
 * them with the calling employee to the injected form data, detail, option, employee and
 * form-manage services, and wrapping each outcome in a WeaResult. The class keeps no state of its
 * own beyond those injected services and a logger, so its methods can be called in any order. Most
 * methods forward their inputs without checks. getFileWidgetData, checkUnique and
 * getSelectedTimesByFieldIds can return a failure result. getSelectedEmployeesByFieldIds does the
 * most work: it groups comma-joined operator ids by option id, resolves them with one batch
 * employee lookup, and puts placeholder entries where an id is blank or unknown.
 */
package com.zalmevel.common.form.core.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.form.core.FormCompService;
import com.zalmevel.common.form.core.dto.UniqueDataDto;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.formmanage.service.FormManageService;
import com.zalmevel.common.form.param.FormCompParam;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 表单组件服务
 *
 */
@Service(value = "formCompService")
public class FormCompServiceImpl implements FormCompService {
    /**
     * Used only by getSelectedTimesByOptionId, to record why the value-key count failed before it
     * falls back.
     */
    protected static final Logger logger = LoggerFactory.getLogger(FormCompServiceImpl.class);

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormDataDetailService formDataDetailService;

    @Autowired
    private FormDataOptionService formDataOptionService;
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    @Resource(name = "formManageService")
    private FormManageService formManageService;

    /**
     * A form data id is required. The form id and field ids are forwarded as given and are not
     * checked, and a missing data id produces a failure result carrying a SystemEnv label.
     */
    @Override
    public WeaResult<FormData> getFileWidgetData(FormCompParam formCompParam, SimpleEmployee employee) {
        List<Long> fieldIds = formCompParam.getFieldIds();
        Long formDataId = formCompParam.getFormDataId();
        Long formId = formCompParam.getFormId();
        if (formDataId != null) {
            // Only flags the caller actually set are put into the map, so an absent flag is left
            // out instead of being stored as null.
            Map<String, Object> customMap = new HashMap<>();
            if (formCompParam.getNeedNewOptionName() != null) {
                customMap.put("needNewOptionName", formCompParam.getNeedNewOptionName());
            }
            if (formCompParam.getNeedFileOptionObj() != null) {
                customMap.put("needFileObj", formCompParam.getNeedFileOptionObj());
            }
            FormData formData = formDataService.findAllFormDataFields(formId, formDataId, fieldIds, customMap, employee);
            return WeaResult.success(formData);
        }
        return WeaResult.fail(SystemEnv.getHtmlLabelName(181438, "表单数据id不能为空"), true);
    }

    /**
     * Any stored detail matching the given one makes the value non-unique. The result is then a
     * CONFLICT failure that still carries the DTO, holding the owning form data ids and the
     * operator of the first match. A null or empty match list returns success with a fresh DTO
     * whose unique flag is not set here.
     */
    @Override
    public WeaResult<UniqueDataDto> checkUnique(FormCompParam formCompParam, SimpleEmployee employee) {
        FormDataDetail dataDetail = formCompParam.getDataDetail();
        UniqueDataDto uniqueDataDto = new UniqueDataDto();
        List<FormDataDetail> dataDetails = formDataDetailService.getByDataDetail(dataDetail, employee);
        if (CollectionUtils.isNotEmpty(dataDetails)) {
            // Each matching detail must carry its FormData, or getId throws here.
            uniqueDataDto.setFormDataIds(dataDetails.stream().map(formDataDetail -> formDataDetail.getFormData().getId()).collect(Collectors.toList()));
            uniqueDataDto.setUnique(false);
            uniqueDataDto.setOperator(dataDetails.get(0).getOperator());
            return WeaResult.fail(WeaResultCodeEnum.CONFLICT.getCode(), WeaResultCodeEnum.CONFLICT.getMsg(), uniqueDataDto, true);
        }
        return WeaResult.success(uniqueDataDto);
    }

    /**
     * The option id arrives as a String and is parsed. A null or non-numeric value throws
     * NumberFormatException instead of returning a failure result.
     */
    @Override
    public WeaResult<Integer> getSelectedTimesByOptionIdAndFieldIds(FormCompParam formCompParam, SimpleEmployee employee) {
        List<Long> fieldIds = formCompParam.getFieldIds();
        Long formDataId = formCompParam.getFormDataId();
        String optionId = formCompParam.getOptionId();
        return WeaResult.success(formDataOptionService.querySelectedTimesByOptionIdAndFieldIds(formDataId, fieldIds, Long.valueOf(Long.parseLong(optionId)), employee));
    }

    @Override
    public WeaResult<List<Map<String, Object>>> getSelectedTimesByFieldIds(FormCompParam formCompParam, SimpleEmployee employee) {
        List<Long> fieldIds = formCompParam.getFieldIds();
        Long formDataId = formCompParam.getFormDataId();
        // Null or empty field ids are rejected with BAD_REQUEST before any query, while a null
        // form data id is passed on unchecked.
        if (fieldIds == null || fieldIds.size() == 0) {
            return WeaResult.fail(WeaResultCodeEnum.BAD_REQUEST.getCode(), WeaResultCodeEnum.BAD_REQUEST.getMsg(), true);
        }
        return WeaResult.success(formDataOptionService.querySelectedTimesByFieldIds(formDataId, fieldIds, employee));
    }

    /**
     * Returns one map per option id, holding "optionid" and "operator", where the operator entry
     * is the list of employees who picked that option. An empty or null query result gives an
     * empty list.
     */
    @Override
    public WeaResult<List<Map<String, Object>>> getSelectedEmployeesByFieldIds(FormCompParam formCompParam, SimpleEmployee employee) {
        List<Long> fieldIds = formCompParam.getFieldIds();
        Long formDataId = formCompParam.getFormDataId();
        List<Map<String, Object>> selectedOperators = formDataOptionService.querySelectedOperatorByFieldIds(formDataId, fieldIds, employee);
        // Keeps every raw id per option, blanks included, so that blanks can become guest entries
        // later. operatorIds holds only the non-blank trimmed ids for the batch lookup.
        Map<String, List<String>> optionIdRelUsers = new HashMap<>(16);
        List<Map<String, Object>> resultOperators = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(selectedOperators)) {
            List<String> operatorIds = new ArrayList<>();
            for (Map<String, Object> map : selectedOperators) {
                Object objOperator = map.get("operator");
                String operator = "";
                // The operator column may come back as a BigDecimal, for a single numeric id, or
                // as a comma-joined String. A null value becomes "", which splits into one blank
                // entry and therefore one guest entry.
                if (objOperator instanceof BigDecimal) {
                    operator = ((BigDecimal) objOperator).toPlainString();
                } else if (map.get("operator") != null) {
                    operator = (String) map.get("operator");
                }
                // Example: "12,,34" splits into "12", "" and "34". If employee 34 is not found,
                // option 7 then yields employee 12, a guest entry and a placeholder for 34.
                String[] str = operator.split(",");
                String optionId = (String) map.get("optionid");
                List<String> usersIds;
                // Rows sharing an option id are merged into one list. The put below matters only
                // when the key is new.
                if (optionIdRelUsers.containsKey(optionId)) {
                    usersIds = optionIdRelUsers.get(optionId);
                    usersIds.addAll(Arrays.asList(str));
                } else {
                    usersIds = new ArrayList<>(Arrays.asList(str));
                }
                optionIdRelUsers.put(optionId, usersIds);
                if (operator.length() > 0) {
                    for (String operatorStr : str) {
                        if(StringUtils.isNotEmpty(operatorStr.trim())){
                            operatorIds.add(operatorStr.trim());
                        }
                    }
                }
            }
            // Every id reaching here is non-blank, but a non-numeric one throws
            // NumberFormatException. Duplicates are not removed before the lookup.
            List<Long> ids = operatorIds.stream().map(s ->
                    Long.parseLong(s.trim())
            ).collect(Collectors.toList());
            List<SimpleEmployee> employeeByIds = hrmCommonEmployeeService.getEmployeeByIds(ids, employee.getTenantKey());
            // Lookups by id go through this map. If an id appears twice, the later employee
            // replaces the earlier one.
            Map<Long, SimpleEmployee> simpleEmployeeMap = new HashMap<>(16);
            if (employeeByIds != null && employeeByIds.size() > 0) {
                for (SimpleEmployee simpleEmployee : employeeByIds) {
                    simpleEmployeeMap.put(simpleEmployee.getId(), simpleEmployee);
                }
            }
            // The output order follows HashMap key order, not the order the query returned.
            for (String optionId : optionIdRelUsers.keySet()) {
                List<String> usersIds = optionIdRelUsers.get(optionId);
                List<SimpleEmployee> employeesList = new ArrayList<>();
                for (String userId : usersIds) {
                    userId = userId.trim();
                    // An id with no matching employee gets a placeholder that keeps the id. A
                    // blank id gets a guest placeholder with no id. Both take their name from
                    // SystemEnv labels.
                    if (StringUtils.isNotEmpty(userId)) {
                        SimpleEmployee selectedEmployee = simpleEmployeeMap.get(Long.parseLong(userId));
                        if (selectedEmployee != null) {
                            employeesList.add(selectedEmployee);
                        } else {
                            SimpleEmployee selectedEmployeeDelete = new SimpleEmployee();
                            selectedEmployeeDelete.setId(Long.parseLong(userId));
                            selectedEmployeeDelete.setUsername(SystemEnv.getHtmlLabelName(175856, "系统中无该用户"));
                            employeesList.add(selectedEmployeeDelete);
                        }
                    } else {
                        SimpleEmployee selectedEmployeeDistribute = new SimpleEmployee();
                        selectedEmployeeDistribute.setUsername(SystemEnv.getHtmlLabelName(67136, "游客"));
                        employeesList.add(selectedEmployeeDistribute);
                    }
                }
                Map<String, Object> operatorMap = new HashMap<>(16);
                operatorMap.put("optionid", optionId);
                operatorMap.put("operator", employeesList);
                resultOperators.add(operatorMap);
            }
        }
        return WeaResult.success(resultOperators);
    }

    /**
     * The value-key count is tried first. If it throws anything, the error is logged and the count
     * is taken by the numeric option id instead, and a parse failure at that point propagates. The
     * empty params map is created fresh on each call.
     */
    @Override
    public WeaResult<Integer> getSelectedTimesByOptionId(FormCompParam formCompParam, SimpleEmployee employee) {
        Long fieldId = formCompParam.getFieldId();
        Long formDataId = formCompParam.getFormDataId();
        String optionId = formCompParam.getOptionId();
        Map<String, Object> params = new HashMap<>(16);
        Integer selectedTimes;
        try {
            selectedTimes = formDataOptionService.querySelectedTimesByValueKey(formDataId, fieldId, optionId, employee, params);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            selectedTimes = formDataOptionService.querySelectedTimesByOptionId(formDataId, fieldId, Long.parseLong(optionId), employee);
        }

        return WeaResult.success(selectedTimes);
    }

    /**
     * The field id and form data id are forwarded unchecked.
     */
    @Override
    public WeaResult<List<Map<String, Object>>> getSelectedTimesByFieldId(FormCompParam formCompParam, SimpleEmployee employee) {
        Long fieldId = formCompParam.getFieldId();
        Long formDataId = formCompParam.getFormDataId();
        return WeaResult.success(formDataOptionService.querySelectedTimesByFieldId(formDataId, fieldId, employee));
    }

    /**
     * The parameter object is ignored, and only the employee is passed on.
     */
    @Override
    public WeaResult<List<String>> queryFormStorageSetting(FormCompParam formCompParam, SimpleEmployee employee) {
        return WeaResult.success(formManageService.queryFormStorageSetting(employee));
    }

}

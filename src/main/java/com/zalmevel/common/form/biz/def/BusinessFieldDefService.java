/*
 * Returns the fixed set of system-value fields that forms can bind to, each described by a display
 * name, value key, value and view type, and the scenarios it serves. A single call builds fresh
 * field objects and performs no I/O. The requested scenario is only a gate: a non-null scenario
 * outside the accepted set yields null. Otherwise all fourteen fields come back whatever the
 * scenario. Fields in the same group are handed the same scenario list object. The four browser
 * fields also share one JSON view-config string.
 */
package com.zalmevel.common.form.biz.def;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessViewTypeEnum;
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean, so callers get it by injection rather than constructing it.
 */
@Component
public class BusinessFieldDefService {

    /**
     * The scenarios a request may name, kept as the list's text, e.g. "[VIEW_LINKAGE_TRIGGER,
     * DATA_LINKAGE_SOURCE, FORM_FIELD_QB_CODE, VIEW_LINKAGE_SOURCE]" when the enums print their
     * names.
     */
    private static String SCENARIO_ENUM = Arrays.asList(BusinessScenarioEnum.VIEW_LINKAGE_TRIGGER,
        BusinessScenarioEnum.DATA_LINKAGE_SOURCE, BusinessScenarioEnum.FORM_FIELD_QB_CODE,
        BusinessScenarioEnum.VIEW_LINKAGE_SOURCE).toString();

    /**
     * Builds the list anew on each call. With a null scenario nothing is filtered, and the full
     * list of fourteen fields is returned.
     */
    public List<BusinessField>listBusinessField(BusinessFieldParam param) {
        // 场景
        if (!Objects.isNull(param.getScenario()) && !SCENARIO_ENUM.contains(param.getScenario().toString())) {
            // Rejection returns null rather than an empty list, so callers must null-check before
            // iterating.
            return null;
        }
        // Only VIEW_LINKAGE_TRIGGER applies to the four browser fields, and this one list object
        // is passed to all four setters.
        List<BusinessScenarioEnum> commonScenarioEnums =
            FormUtils.newArrayList(BusinessScenarioEnum.VIEW_LINKAGE_TRIGGER);
        // The multiple flag is put as the string "true", not a boolean. The map is turned into
        // JSON text once, here, and reused by each browser field.
        String commonScenarioViewConfigParam = JSON.toJSONString(FormUtils.newHashMap().put("multiple", "true").builder());
        // 人员信息
        BusinessField employee = new BusinessField();
        employee.setName(SystemEnv.getHtmlLabelName(17811L, "当前操作人"));
        employee.setValueKey("system_employee");
        employee.setValueType(BusinessValueTypeEnum.LIST);
        employee.setViewType(BusinessViewTypeEnum.BROWSER);
        employee.setScenarios(commonScenarioEnums);
        // The browser fields differ only in name, value key and this second browser argument
        // (resource, department, grade, position), and all are LIST values shown as BROWSER.
        employee.setScenarioBrowserParam(BusinessBrowserParam.createBrowserParam("hrm", "resource"));
        employee.setScenarioViewConfigParam(commonScenarioViewConfigParam);

        BusinessField dept = new BusinessField();
        dept.setName(SystemEnv.getHtmlLabelName(152473L, "操作人部门"));
        dept.setValueKey("system_employee_department");
        dept.setValueType(BusinessValueTypeEnum.LIST);
        dept.setViewType(BusinessViewTypeEnum.BROWSER);
        dept.setScenarios(commonScenarioEnums);
        dept.setScenarioBrowserParam(BusinessBrowserParam.createBrowserParam("hrm", "department"));
        dept.setScenarioViewConfigParam(commonScenarioViewConfigParam);


        BusinessField grade = new BusinessField();
        grade.setName(SystemEnv.getHtmlLabelName(152474L, "操作人职级"));
        grade.setValueKey("system_employee_grade");
        grade.setValueType(BusinessValueTypeEnum.LIST);
        grade.setViewType(BusinessViewTypeEnum.BROWSER);
        grade.setScenarios(commonScenarioEnums);
        grade.setScenarioBrowserParam(BusinessBrowserParam.createBrowserParam("hrm", "grade"));
        grade.setScenarioViewConfigParam(commonScenarioViewConfigParam);

        BusinessField position = new BusinessField();
        position.setName(SystemEnv.getHtmlLabelName(152475L, "操作人岗位"));
        position.setValueKey("system_employee_position");
        position.setValueType(BusinessValueTypeEnum.LIST);
        position.setViewType(BusinessViewTypeEnum.BROWSER);
        position.setScenarios(commonScenarioEnums);
        position.setScenarioBrowserParam(BusinessBrowserParam.createBrowserParam("hrm", "position"));
        position.setScenarioViewConfigParam(commonScenarioViewConfigParam);

        // 操作者信息
        List<BusinessScenarioEnum> operationScenarioEnums =
            FormUtils.newArrayList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE);
        // The operator fields are plain TEXT in both value and view, carry no browser param or
        // view config, and apply only to DATA_LINKAGE_SOURCE.
        BusinessField operatorName = new BusinessField();
        operatorName.setName(SystemEnv.getHtmlLabelName(162020L, "操作者姓名"));
        operatorName.setValueKey("system_operator_name");
        operatorName.setValueType(BusinessValueTypeEnum.TEXT);
        operatorName.setViewType(BusinessViewTypeEnum.TEXT);
        operatorName.setScenarios(operationScenarioEnums);

        BusinessField operatorId = new BusinessField();
        operatorId.setName(SystemEnv.getHtmlLabelName(162021L, "操作者ID"));
        operatorId.setValueKey("system_operator_id");
        operatorId.setValueType(BusinessValueTypeEnum.TEXT);
        operatorId.setViewType(BusinessViewTypeEnum.TEXT);
        operatorId.setScenarios(operationScenarioEnums);

        BusinessField operatorSubCompanyId = new BusinessField();
        operatorSubCompanyId.setName(SystemEnv.getHtmlLabelName(162022L, "操作者分部"));
        operatorSubCompanyId.setValueKey("system_operator_sub_company_id");
        operatorSubCompanyId.setValueType(BusinessValueTypeEnum.TEXT);
        operatorSubCompanyId.setViewType(BusinessViewTypeEnum.TEXT);
        operatorSubCompanyId.setScenarios(operationScenarioEnums);

        BusinessField operatorDepartmentId = new BusinessField();
        operatorDepartmentId.setName(SystemEnv.getHtmlLabelName(162023L, "操作者部门"));
        operatorDepartmentId.setValueKey("system_operator_department_id");
        operatorDepartmentId.setValueType(BusinessValueTypeEnum.TEXT);
        operatorDepartmentId.setViewType(BusinessViewTypeEnum.TEXT);
        operatorDepartmentId.setScenarios(operationScenarioEnums);


        BusinessField operatorManageId = new BusinessField();
        operatorManageId.setName(SystemEnv.getHtmlLabelName(162024L, "操作者上级"));
        operatorManageId.setValueKey("system_operator_manage_id");
        operatorManageId.setValueType(BusinessValueTypeEnum.TEXT);
        operatorManageId.setViewType(BusinessViewTypeEnum.TEXT);
        operatorManageId.setScenarios(operationScenarioEnums);

        BusinessField operatorManageAllIds = new BusinessField();
        operatorManageAllIds.setName(SystemEnv.getHtmlLabelName(162025L, "操作者所有上级"));
        operatorManageAllIds.setValueKey("system_operator_manage_all_id");
        operatorManageAllIds.setValueType(BusinessValueTypeEnum.TEXT);
        operatorManageAllIds.setViewType(BusinessViewTypeEnum.TEXT);
        operatorManageAllIds.setScenarios(operationScenarioEnums);

        // 当前时间
        BusinessField currentDate = new BusinessField();
        // The date fields reuse the operator scenario list, so they are offered in exactly the
        // same scenario as the operator fields.
        currentDate.setName(SystemEnv.getHtmlLabelName(269116L, "当前日期"));
        currentDate.setValueKey("current_date");
        currentDate.setValueType(BusinessValueTypeEnum.TEXT);
        currentDate.setViewType(BusinessViewTypeEnum.TEXT);
        currentDate.setScenarios(operationScenarioEnums);

        BusinessField currentDateTime = new BusinessField();
        currentDateTime.setName(SystemEnv.getHtmlLabelName(269117L, "当前时间"));
        currentDateTime.setValueKey("current_date_time");
        currentDateTime.setValueType(BusinessValueTypeEnum.TEXT);
        currentDateTime.setViewType(BusinessViewTypeEnum.TEXT);
        currentDateTime.setScenarios(operationScenarioEnums);


        // The two form fields are offered in three scenarios, all of which pass the check above.
        List<BusinessScenarioEnum> formScenarioEnums = FormUtils.newArrayList(BusinessScenarioEnum.FORM_FIELD_QB_CODE,
            BusinessScenarioEnum.VIEW_LINKAGE_SOURCE,BusinessScenarioEnum.DATA_LINKAGE_SOURCE);

        // formId and dataId are the only fields spanning several scenarios. Setting the value key
        // after the scenarios has no effect on the result.
        BusinessField formId = new BusinessField();
        formId.setName(SystemEnv.getHtmlLabelName(290271L,"表单Id"));
        formId.setValueType(BusinessValueTypeEnum.TEXT);
        formId.setViewType(BusinessViewTypeEnum.TEXT);
        formId.setScenarios(formScenarioEnums);
        formId.setValueKey("form_id");

        BusinessField dataId = new BusinessField();
        dataId.setName(SystemEnv.getHtmlLabelName(290272L,"表单数据Id"));
        dataId.setValueType(BusinessValueTypeEnum.TEXT);
        dataId.setViewType(BusinessViewTypeEnum.TEXT);
        dataId.setScenarios(formScenarioEnums);
        dataId.setValueKey("form_data_id");

        // The returned order is not declaration order: operatorManageAllIds comes second, right
        // after employee, and callers receive the fields in this order.
        return FormUtils.newArrayList(employee,
            operatorManageAllIds,
            dept,
            grade,
            position,
            operatorName,
            operatorId,
            operatorSubCompanyId,
            operatorDepartmentId,
            operatorManageId,
            currentDate,
            currentDateTime,
            formId,
            dataId);
    }

}

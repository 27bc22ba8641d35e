/*
 * Supplies a fixed set of built-in business fields for the current operator, the current date and
 * time, the form and the application tag, each tagged with the scenarios it serves. Each call
 * builds a new list of fifteen fields and resolves their names through SystemEnv labels. The
 * scenario guard at the top is the only place the parameter is read. Apart from that guard the
 * list is unfiltered, so narrowing by view type, value key and the other criteria is done by the
 * predicate in BaseBusinessServiceImpl after the merge.
 */
package com.zalmevel.common.form.api.base.biz.def;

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

@Component
public class BaseBusinessFieldDefService {

    /**
     * 通用业务属性
     */
    private static final String SCENARIO_ENUM = Arrays.asList(BusinessScenarioEnum.VIEW_LINKAGE_TRIGGER, BusinessScenarioEnum.DATA_LINKAGE_SOURCE,
            BusinessScenarioEnum.FORM_FIELD_QB_CODE, BusinessScenarioEnum.VIEW_LINKAGE_SOURCE).toString();

    /**
     * Returns either null or the full list; because only the scenario is read, a
     * DATA_LINKAGE_SOURCE query still receives the browser fields tagged only
     * VIEW_LINKAGE_TRIGGER, and those are dropped later by the impl's filter.
     */
    public List<BusinessField> listBusinessField(BusinessFieldParam param) {
        // Checked by substring against the toString text of the scenario list. A null scenario
        // returns every field. Any other requested scenario returns null.
        if (!Objects.isNull(param.getScenario()) && !SCENARIO_ENUM.contains(param.getScenario().toString())) {
            // For an unlisted scenario no built-in fields are contributed.
            return null;
        }
        // This one list object is passed to the four operator browser fields; systemApplication
        // builds its own list with the same scenario.
        List<BusinessScenarioEnum> commonScenarioEnums = FormUtils.newArrayList(BusinessScenarioEnum.VIEW_LINKAGE_TRIGGER);
        // Serialises a map with the single entry multiple = "true", the value being a string, and
        // the resulting JSON text is set on the four operator browser fields.
        String commonScenarioViewConfigParam = JSON.toJSONString(FormUtils.newHashMap().put("multiple", "true").builder());

        BusinessField employee = new BusinessField();
        // Each name comes from the label lookup by its numeric id, with the Chinese text passed as
        // the second argument.
        employee.setName(SystemEnv.getHtmlLabelName(17811L, "当前操作人"));
        employee.setValueKey("system_employee");
        employee.setValueType(BusinessValueTypeEnum.LIST);
        employee.setViewType(BusinessViewTypeEnum.BROWSER);
        employee.setScenarios(commonScenarioEnums);
        // The four operator browser fields differ only in label, value key and this second browser
        // argument: resource, department, grade or position.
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
        List<BusinessScenarioEnum> operationScenarioEnums = FormUtils.newArrayList(BusinessScenarioEnum.DATA_LINKAGE_SOURCE);

        // The operator fields have TEXT value and view types and no browser param, so the impl's
        // single browser-type check lets them through, while any plural browser-param criterion
        // excludes them.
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

        // 通用业务属性-时间相关
        BusinessField currentDate = new BusinessField();
        // The date and time fields reuse the operator scenario list, so they are offered only
        // under DATA_LINKAGE_SOURCE.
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

        // 通用业务属性-表单信息
        List<BusinessScenarioEnum> formScenarioEnums = FormUtils.newArrayList(BusinessScenarioEnum.FORM_FIELD_QB_CODE,
                BusinessScenarioEnum.VIEW_LINKAGE_SOURCE, BusinessScenarioEnum.DATA_LINKAGE_SOURCE);

        // The form fields list three scenarios, all of which pass the guard above.
        BusinessField formId = new BusinessField();
        formId.setName(SystemEnv.getHtmlLabelName(290271L, "表单Id"));
        formId.setValueType(BusinessValueTypeEnum.TEXT);
        formId.setViewType(BusinessViewTypeEnum.TEXT);
        formId.setScenarios(formScenarioEnums);
        // After the impl's filter, only formId and dataId match a FORM_FIELD_QB_CODE or
        // VIEW_LINKAGE_SOURCE scenario, since no other field here lists either one.
        formId.setValueKey("form_id");

        BusinessField dataId = new BusinessField();
        dataId.setName(SystemEnv.getHtmlLabelName(290272L, "表单数据Id"));
        dataId.setValueType(BusinessValueTypeEnum.TEXT);
        dataId.setViewType(BusinessViewTypeEnum.TEXT);
        dataId.setScenarios(formScenarioEnums);
        dataId.setValueKey("form_data_id");

        // 应用标识
        BusinessField systemApplication = new BusinessField.Builder()
                .name(SystemEnv.getHtmlLabelName(331809L, "应用标识"))
                .valueKey("system_application_item")
                .valueType(BusinessValueTypeEnum.LIST)
                .viewType(BusinessViewTypeEnum.BROWSER)
                .scenarios(FormUtils.newArrayList(BusinessScenarioEnum.VIEW_LINKAGE_TRIGGER))
                .scenarioBrowserParam(BusinessBrowserParam.createBrowserParam("installer",
                        "ebInstallerEbAppTagBrowser", "{\"ebTagConvertId\":\"1\"}"))
                .build();

        // The returned order differs from the declaration order: operatorManageAllIds comes
        // second, and systemApplication, the only field made with the builder and given a third
        // browser argument, comes last. A VIEW_LINKAGE_TRIGGER query keeps five of these after
        // filtering: the four operator browser fields and systemApplication.
        return FormUtils.newArrayList(employee, operatorManageAllIds, dept, grade, position, operatorName, operatorId,
                operatorSubCompanyId, operatorDepartmentId, operatorManageId, currentDate, currentDateTime, formId,
                dataId, systemApplication);
    }

}

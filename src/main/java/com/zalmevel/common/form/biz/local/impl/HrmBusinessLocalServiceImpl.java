/*
 * Supplies form business-field metadata and employee data for HR browser buttons. When the browser
 * parameter names the "hrm" module with the "resource" type, it offers thirteen employee fields;
 * with the "department" type it offers one department-members field; otherwise it returns null.
 * listBusinessField tries the employee check first and falls back to the department check.
 * getBusinessData looks up one employee by the numeric data id through the injected employee
 * service and fills only the username and telephone values. The list and update methods return
 * null.
 */
package com.zalmevel.common.form.biz.local.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.api.defimpl.biz.BusinessRestImpl;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.biz.enums.BusinessViewTypeEnum;
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import com.zalmevel.common.form.biz.local.BusinessLocalService;
import com.zalmevel.common.form.biz.param.BaseBusinessFieldParam;
import com.zalmevel.common.form.biz.util.BusinessTool;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;

public class HrmBusinessLocalServiceImpl extends BusinessRestImpl implements BusinessLocalService {

    /**
     * Injected by Spring and read only in getBusinessData, to resolve an employee from the data
     * id.
     */
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    /**
     * These constants are compared with the browser param's module and type. They are also reused
     * to build the nested browser params of LIST fields, so a field can open an hrm employee or
     * department browser.
     */
    private static final String HRM_MODULE = "hrm";
    private static final String HRM_EMPLOYEE_TYPE = "resource";
    private static final String HRM_DEPARTMENT_TYPE = "department";

    @Override
    public List<BusinessField> listBusinessField(BaseBusinessFieldParam param) {

        // The two checks test different type values, "resource" and "department", so at most one
        // can match. The order only decides which check runs first. If neither matches, the second
        // call's null is what the caller receives.
        List<BusinessField> businessFields = listBrowserFieldEmployee(param);
        if (Objects.isNull(businessFields)) {

            businessFields = listBrowserFieldDepartment(param);
        }

        return businessFields;
    }

    @Override
    public BusinessData getBusinessData(BusinessDataParam param) {
        // The data id is echoed even when it is null. A map with initial capacity 14 is always
        // set, so callers get a non-null value map even when no employee is found.
        BusinessData bizData = new BusinessData();
        bizData.setDataId(param.getDataId());
        bizData.setValueMap(new HashMap<>(14));

        // A null id returns the empty result here and never reaches Long.valueOf. Any id that does
        // reach it must be convertible to a long.
        if (Objects.isNull(param.getDataId())) {
            return bizData;
        }

        SimpleEmployee employee = hrmCommonEmployeeService.getById(Long.valueOf(param.getDataId()));
        // An unknown id leaves the map empty instead of failing. The map keys equal the valueKey
        // strings declared for the username and telephone fields in listBrowserFieldEmployee.
        if (Objects.nonNull(employee)) {
            Map<String, BusinessValue> valueMap = bizData.getValueMap();
            valueMap.put("username", BusinessValue.createBusinessValue("username", BusinessValueTypeEnum.TEXT, employee.getUsername()));
            valueMap.put("telephone", BusinessValue.createBusinessValue("telephone", BusinessValueTypeEnum.TEXT, employee.getTelephone()));
        }
        return bizData;
    }

    @Override
    public List<BusinessData> listBusinessDatas(BusinessDataParam param) {
        return null;
    }

    @Override
    public WeaResult<Boolean> updateBusinessData(BusinessDataParam param, BusinessData businessData) {
        return null;
    }

    @Override
    public WeaResult<Boolean> updateBusinessDatas(BusinessDataParam param, List<BusinessData> businessDatas) {
        return null;
    }

    /**
     * The guard needs a non-null browser param whose module is "hrm" and whose type is "resource".
     * equals is called on the constants, so a null module or type simply fails the test. A miss
     * returns null, not an empty list, and listBusinessField reads that null as the cue to try the
     * department fields.
     */
    private List<BusinessField> listBrowserFieldEmployee(BaseBusinessFieldParam param) {

        // 人员是否满足浏览按钮映射字段
        if (Objects.nonNull(param.getBrowserParam()) && HRM_MODULE.equals(param.getBrowserParam().getModule()) && HRM_EMPLOYEE_TYPE.equals(param.getBrowserParam().getType())) {

            // This single scenario list instance is passed to every field built below, so all of
            // them share BROWSER_DATA_RELATE.
            List<BusinessScenarioEnum> commonScenarioEnums = FormUtils.newArrayList(BusinessScenarioEnum.BROWSER_DATA_RELATE);

            // Every field follows the same pattern. valueKey and desc carry the same key. The name
            // comes from SystemEnv.getHtmlLabelName with a default label text. Each field gets a
            // value type and a view type, and a BusinessTool list is passed as its relate-match
            // fields. That list varies by kind: phone texts for telephone, mobile texts for
            // mobile, email texts for email, and plain texts for the others.
            BusinessField userName = new BusinessField.Builder().valueKey("username").name(SystemEnv.getHtmlLabelName(0L, "姓名")).desc("username").scenarios(commonScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts).build();

            BusinessField telephone = new BusinessField.Builder().valueKey("telephone").name(SystemEnv.getHtmlLabelName(0L, "电话")).desc("telephone").scenarios(commonScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldPhoneTexts).build();

            BusinessField mobile = new BusinessField.Builder().valueKey("mobile").name(SystemEnv.getHtmlLabelName(0L, "手机")).desc("mobile").scenarios(commonScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldMobileTexts).build();

            BusinessField email = new BusinessField.Builder().valueKey("email").name(SystemEnv.getHtmlLabelName(0L, "电子邮件")).desc("email").scenarios(commonScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmailTexts).build();

            BusinessField jobNum = new BusinessField.Builder().valueKey("jobNum").name(SystemEnv.getHtmlLabelName(0L, "工号")).desc("jobNum").scenarios(commonScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts).build();

            // LIST/BROWSER fields also carry a browser param. Department points at hrm/department,
            // while superior, grade, allSuperiors and otherSuperiors point at hrm/resource.
            BusinessField department = new BusinessField.Builder().valueKey("department").name(SystemEnv.getHtmlLabelName(0L, "部门")).desc("department").scenarios(commonScenarioEnums).valueType(BusinessValueTypeEnum.LIST).viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioBrowserParam(BusinessBrowserParam.createBrowserParam(HRM_MODULE, HRM_DEPARTMENT_TYPE))
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldDepartments).build();

            BusinessField superior = new BusinessField.Builder().valueKey("superior").name(SystemEnv.getHtmlLabelName(0L, "上级")).desc("superior").scenarios(commonScenarioEnums).valueType(BusinessValueTypeEnum.LIST).viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioBrowserParam(BusinessBrowserParam.createBrowserParam(HRM_MODULE, HRM_EMPLOYEE_TYPE))
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts).build();

            // The only date field here: DATE value and view type, matched against the date list.
            BusinessField hiredate = new BusinessField.Builder().valueKey("hiredate").name(SystemEnv.getHtmlLabelName(0L, "入职日期")).desc("hiredate").scenarios(commonScenarioEnums).valueType(BusinessValueTypeEnum.DATE).viewType(BusinessViewTypeEnum.DATE)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldDates).build();

            BusinessField sexName = new BusinessField.Builder().valueKey("sexName").name(SystemEnv.getHtmlLabelName(0L, "性别")).desc("sexName").scenarios(commonScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts).build();

            BusinessField position = new BusinessField.Builder().valueKey("position").name(SystemEnv.getHtmlLabelName(0L, "岗位")).desc("position").scenarios(commonScenarioEnums).valueType(BusinessValueTypeEnum.TEXT).viewType(BusinessViewTypeEnum.TEXT)
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts).build();

            BusinessField grade = new BusinessField.Builder().valueKey("grade").name(SystemEnv.getHtmlLabelName(0L, "职级")).desc("grade").scenarios(commonScenarioEnums).valueType(BusinessValueTypeEnum.LIST).viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioBrowserParam(BusinessBrowserParam.createBrowserParam(HRM_MODULE, HRM_EMPLOYEE_TYPE))
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldTexts).build();

            // allSuperiors and otherSuperiors are matched against employee fields, whereas
            // superior and grade use the plain text list.
            BusinessField allSuperiors = new BusinessField.Builder().valueKey("allSuperiors").name(SystemEnv.getHtmlLabelName(0L, "所有上级")).desc("allSuperiors").scenarios(commonScenarioEnums).valueType(BusinessValueTypeEnum.LIST).viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioBrowserParam(BusinessBrowserParam.createBrowserParam(HRM_MODULE, HRM_EMPLOYEE_TYPE))
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees).build();

            BusinessField otherSuperiors = new BusinessField.Builder().valueKey("otherSuperiors").name(SystemEnv.getHtmlLabelName(0L, "其他上级")).desc("otherSuperiors").scenarios(commonScenarioEnums).valueType(BusinessValueTypeEnum.LIST).viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioBrowserParam(BusinessBrowserParam.createBrowserParam(HRM_MODULE, HRM_EMPLOYEE_TYPE))
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees).build();


            // The list order given here is the order in which callers receive the fields.
            return FormUtils.newArrayList(userName, telephone, mobile, email, jobNum, department, superior, hiredate, sexName, position, grade, allSuperiors, otherSuperiors);
        }

        return null;
    }

    /**
     * Same guard as the employee method, but the type must be "department". It yields a single
     * field, deptEmployee, and returns null otherwise.
     */
    private List<BusinessField> listBrowserFieldDepartment(BaseBusinessFieldParam param) {

        // 部门是否满足浏览按钮映射字段
        if (Objects.nonNull(param.getBrowserParam()) && HRM_MODULE.equals(param.getBrowserParam().getModule()) && HRM_DEPARTMENT_TYPE.equals(param.getBrowserParam().getType())) {

            List<BusinessScenarioEnum> commonScenarioEnums = FormUtils.newArrayList(BusinessScenarioEnum.BROWSER_DATA_RELATE);

            // Although this field lists department members, its browser param is hrm/department
            // and it is matched against employee fields.
            BusinessField deptEmployee = new BusinessField.Builder().valueKey("deptEmployee").name(SystemEnv.getHtmlLabelName(0L, "部门人员")).desc("deptEmployee").scenarios(commonScenarioEnums).valueType(BusinessValueTypeEnum.LIST).viewType(BusinessViewTypeEnum.BROWSER)
                    .scenarioBrowserParam(BusinessBrowserParam.createBrowserParam(HRM_MODULE, HRM_DEPARTMENT_TYPE))
                    .scenarioRelateMatchFields(BusinessTool.relateMatchFieldEmployees).build();

            return FormUtils.newArrayList(deptEmployee);
        }

        return null;
    }
}

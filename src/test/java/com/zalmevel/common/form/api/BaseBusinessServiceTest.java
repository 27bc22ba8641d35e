/*
 * Runs against the full Spring context and its database to check the business field catalogue and
 * business data lookups. listBusinessField is driven by a BusinessFieldParam built fluently, and
 * the tests compare the comma-joined value keys of the result, which pins down both the fields
 * returned and their order. The cached variant is called twice under one fresh tenant key to show
 * that each call keeps its own criteria. The data tests insert an employee row with a varied id
 * first, so the employee's values can be resolved.
 */
package com.zalmevel.common.form.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalmevel.common.form.api.base.biz.BaseBusinessService;
import com.zalmevel.common.form.biz.BusinessData;
import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;
import com.zalmevel.common.form.biz.BusinessService;
import com.zalmevel.common.form.biz.enums.BusinessScenarioEnum;
import com.zalmevel.common.form.biz.enums.BusinessViewTypeEnum;
import com.zalmevel.common.form.biz.field.browser.BusinessBrowserParam;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class BaseBusinessServiceTest {

    @Autowired
    private BaseBusinessService service;

    @Autowired
    private BusinessService businessService;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Joining the keys in order lets one assertion check both which fields come back and their
     * sequence.
     */
    private static String keys(List<BusinessField> fields) {
        return fields.stream().map(BusinessField::getValueKey).collect(Collectors.joining(","));
    }

    @Test
    void listsTheBuiltInFieldsInTheirOfferedOrder() {
        BusinessFieldParam param = BusinessFieldParam.Builder.aBusinessFieldParam().module("crm/customer").builder();
        List<BusinessField> fields = service.listBusinessField(param);
        assertEquals("system_employee,system_operator_manage_all_id,system_employee_department,system_employee_grade,"
                + "system_employee_position,system_operator_name,system_operator_id,system_operator_sub_company_id,"
                + "system_operator_department_id,system_operator_manage_id,current_date,current_date_time,form_id,"
                + "form_data_id,system_application_item", keys(fields));
        // The param is changed in place: a module path such as crm/customer is cut down to its
        // first segment, crm.
        assertEquals("crm", param.getModule());
        assertEquals("当前操作人", fields.get(0).getName());
        // The first field carries its view config as a JSON string that allows multiple selection.
        assertEquals("{\"multiple\":\"true\"}", fields.get(0).getScenarioViewConfigParam());
    }

    @Test
    void scenarioPicksItsFields() {
        BusinessFieldParam trigger = BusinessFieldParam.Builder.aBusinessFieldParam().module("biaoge")
                .scenario(BusinessScenarioEnum.VIEW_LINKAGE_TRIGGER).builder();
        assertEquals("system_employee,system_employee_department,system_employee_grade,system_employee_position,system_application_item",
                keys(service.listBusinessField(trigger)));
        // For the linkage-trigger scenario the module biaoge is rewritten to formdatareport on the
        // param itself.
        assertEquals("formdatareport", trigger.getModule());
        // A param with only a scenario and no module still narrows the list, here to the two form
        // id keys.
        assertEquals("form_id,form_data_id", keys(service.listBusinessField(BusinessFieldParam.Builder.aBusinessFieldParam()
                .scenario(BusinessScenarioEnum.FORM_FIELD_QB_CODE).builder())));
    }

    @Test
    void listCriteriaMatchWholeValuesOfTheGivenKeys() {
        BusinessFieldParam byKeys = BusinessFieldParam.Builder.aBusinessFieldParam()
                .valueKeys(Collections.singletonList("system_employee_department")).builder();
        // Listing by value keys returns just the named field.
        assertEquals("system_employee_department", keys(service.listBusinessField(byKeys)));
        BusinessFieldParam byBrowser = BusinessFieldParam.Builder.aBusinessFieldParam()
                .scenarioBrowserParams(Arrays.asList(BusinessBrowserParam.createBrowserParam("hrm", "grade"))).builder();
        // A browser param for module hrm and type grade selects only the grade field.
        assertEquals("system_employee_grade", keys(service.listBusinessField(byBrowser)));
        BusinessFieldParam byView = BusinessFieldParam.Builder.aBusinessFieldParam().name("操作者")
                .viewTypes(Collections.singletonList(BusinessViewTypeEnum.TEXT)).builder();
        // The name filter combined with the TEXT view type keeps only the operator fields, in
        // catalogue order.
        assertEquals("system_operator_manage_all_id,system_operator_name,system_operator_id,system_operator_sub_company_id,"
                + "system_operator_department_id,system_operator_manage_id", keys(service.listBusinessField(byView)));
    }

    @Test
    void theCachedListKeepsEachCallsCriteria() {
        // A tenant key that is new for this run, so the first call cannot be answered from an
        // entry left by an earlier test.
        String tenant = "b" + System.nanoTime();
        assertEquals("system_employee_department", keys(businessService.listBusinessFieldByCache(BusinessFieldParam.Builder.aBusinessFieldParam()
                .module("crm").tenantKey(tenant).valueKeys(Collections.singletonList("system_employee_department")).builder())));
        // Same module and tenant but a different value key; getting grade rather than the
        // department from the first call shows the cached list keeps each call's criteria.
        assertEquals("system_employee_grade", keys(businessService.listBusinessFieldByCache(BusinessFieldParam.Builder.aBusinessFieldParam()
                .module("crm").tenantKey(tenant).valueKeys(Collections.singletonList("system_employee_grade")).builder())));
    }

    @Test
    void aRecordOfAModuleAnswersThroughItsServiceHereElseWithTheDefaultValues() {
        BusinessData task = businessService.getBusinessData(new BusinessDataParam.Builder().module("task").dataId("42").build());
        // The task module answers with the data id it was asked for.
        assertEquals("42", task.getDataId());
        // Offset by the clock so that repeated runs insert employees under different ids.
        long employee = 1_700_000_000L + System.nanoTime() % 1_000_000L;
        // Written straight through JDBC so the lookup has an employee to resolve by id.
        jdbc.update("INSERT INTO employee (id, username, status, type, tenant_key, permanently_delete) VALUES (?, 'Hal', 'normal', 'inside', 'b034', 0)", employee);
        BusinessData crm = businessService.getBusinessData(new BusinessDataParam.Builder().module("crm").dataId("42").employeeId(employee).build());
        // For crm no data id comes back, yet the default values are filled in from the employee.
        assertNull(crm.getDataId());
        assertEquals("Hal", crm.getValueMap().get("system_employee").getSimpleName());
    }

    @Test
    void aKnownEmployeesRecordAlsoCarriesTheCurrentDate() {
        long employee = 1_700_000_000L + System.nanoTime() % 1_000_000L;
        jdbc.update("INSERT INTO employee (id, username, status, type, tenant_key, permanently_delete) VALUES (?, 'Ida', 'normal', 'inside', 'b034', 0)", employee);
        BusinessData crm = businessService.getBusinessData(new BusinessDataParam.Builder().module("crm").dataId("42").employeeId(employee).build());
        // current_date is expected as today's date in ISO form, yyyy-MM-dd.
        assertEquals(LocalDate.now().toString(), crm.getValueMap().get("current_date").getTextValue());
    }
}

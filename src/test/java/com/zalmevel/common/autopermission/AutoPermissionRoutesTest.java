/*
 * Drives the auto-permission HTTP routes through MockMvc against a form built before each test
 * with an employee, a department and a text field. Setup builds the form for a per-instance tenant
 * and keeps the first two field ids as owner and dept, which the tests send as permission field
 * ids. Every request goes through call, which adds the tenant and employee headers. After each
 * test the tenant's auto_permission rows and the form's ft_ table are dropped, so no test sees
 * another's rows.
 */
package com.zalmevel.common.autopermission;

import static com.zalmevel.common.form.api.FormRestCreateTest.component;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.zalmevel.common.form.api.rest.field.FormFieldRest;
import com.zalmevel.common.form.component.editable.Department;
import com.zalmevel.common.form.component.editable.Employee;
import com.zalmevel.common.form.component.editable.Text;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Arrays;
import java.util.List;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The auto-permission routes of part 009 over the module's company form, built through the form API with an
 * employee, a department and a text field.
 */
@SpringBootTest
@AutoConfigureMockMvc
class AutoPermissionRoutesTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own tenant. The modulo keeps
     * at most eight digits after the prefix: a nanoTime of 123456789012 gives t009ap56789012.
     */
    final String tenant = "t009ap" + System.nanoTime() % 100_000_000L;
    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @Autowired FormAPIService formApi;
    @Autowired FormFieldRest formFieldRest;
    @Autowired ApplicationContext program;
    @Autowired AutoPermissionService service;
    Form form;
    String owner, dept;

    @BeforeEach
    void form() {
        // Registers the program's context with SpringContext before any form is built.
        new SpringContext().setApplicationContext(program);
        SimpleEmployee user = new SimpleEmployee(1L);
        user.setTenantKey(tenant);
        // The fields are passed as Owner, Dept, Note. The lookups below take index 0 as the
        // employee field and index 1 as the department field, so they rely on the listing keeping
        // this order.
        form = formApi.buildForm(Arrays.asList(component(new Employee(), "Owner", null), component(new Department(), "Dept", null),
                component(new Text(), "Note", null)), "Contracts", ModuleSource.contract, user);
        // The ids become strings because the routes take them in the entity parameter and return
        // them as fieldId strings, which the assertions compare against.
        owner = String.valueOf(formFieldRest.listAllFormFieldByFormId(form.getId(), 0, user).get(0).getId());
        dept = String.valueOf(formFieldRest.listAllFormFieldByFormId(form.getId(), 0, user).get(1).getId());
    }

    @AfterEach
    void clear() {
        jdbc.update("DELETE FROM auto_permission WHERE tenant_key = ?", tenant);
        // The table name is derived from the form id, and IF EXISTS keeps cleanup from failing
        // when no such table was made.
        jdbc.execute("DROP TABLE IF EXISTS ft_" + form.getId());
    }

    /**
     * Appends path to the route base. When entity values are given they go out as the entity
     * parameter; otherwise the builder is used as is.
     */
    ResultActions call(String path, String... entity) throws Exception {
        MockHttpServletRequestBuilder req = get("/api/crm/autopermission/" + path);
        return mvc.perform((entity.length > 0 ? req.param("entity", entity) : req).header("X-Tenant-Key", tenant).header("X-Employee-Id", "1"));
    }

    @Test
    void permissionsSavedAndReadBackAgainstTheFormFields() throws Exception {
        // The entity list is comma-separated and may mix a form field id with the fixed name
        // selfSigner. The response lists them in the order given.
        call("createAutoPermissions?module=contract&permissionType=share&entity=" + owner + ",selfSigner")
                .andExpect(jsonPath("$.data[*].fieldId").value(Matchers.contains(owner, "selfSigner")));
        call("addAutoPermission", "{\"fieldId\":\"" + dept + "\",\"permissionType\":\"partner\",\"targetModule\":\"contract\"}")
                .andExpect(jsonPath("$.data.tenantKey").value(tenant));
        // This create sends only owner and answers with one entry, yet the read below still shows
        // selfSigner selected. So a repeated create with fewer entities keeps the earlier entry.
        call("createAutoPermissions?module=contract&permissionType=share&entity=" + owner)
                .andExpect(jsonPath("$.data.length()").value(1));
        // field lists the form's permission fields plus selfSigner in that order. selected holds
        // each stored permission, all marked true.
        call("getAutoPermissionByTenantKey?module=contract")
                .andExpect(jsonPath("$.data.field[*].fieldId").value(Matchers.contains(owner, dept, "selfSigner")))
                .andExpect(jsonPath("$.data.field[1].fieldType").value("department"))
                .andExpect(jsonPath("$.data.selected[*].fieldId").value(Matchers.contains(owner, dept, "selfSigner")))
                .andExpect(jsonPath("$.data.selected[*].selected").value(Matchers.everyItem(Matchers.is(true))));
    }

    @Test
    void deletionsByTypeAndFieldAndUnknownModules() throws Exception {
        call("createAutoPermissions?module=contract&permissionType=share&entity=" + owner + "," + dept);
        call("createAutoPermissions?module=contract&permissionType=partner&entity=" + dept);
        // A share create with no entity leaves no share rows: the read below finds only the
        // partner row.
        call("createAutoPermissions?module=contract&permissionType=share");
        call("getAutoPermissionByTenantKey?module=contract")
                .andExpect(jsonPath("$.data.selected[*].permissionType").value(Matchers.contains("partner")));
        // Removing the one remaining row by field, type and module leaves selected empty.
        call("deleteAutoPermissionByFieldId?fieldId=" + dept + "&permissionType=partner&targetModule=contract");
        call("getAutoPermissionByTenantKey?module=contract").andExpect(jsonPath("$.data.selected.length()").value(0));
        // The module name is matched by case: Contract is answered with status false.
        call("getAutoPermissionByTenantKey?module=Contract").andExpect(jsonPath("$.status").value(false));
    }

    @Test
    void theServiceListsTheStoredPermissionsOfTheFields() throws Exception {
        call("createAutoPermissions?module=contract&permissionType=share&entity=" + owner);
        SimpleEmployee user = new SimpleEmployee(1L);
        user.setTenantKey(tenant);
        // Reading through the service directly must agree with the route: one share row for owner,
        // marked selected.
        List<AutoPermission> stored = service.getAutoPermissionByTenantKey("contract", user);
        assertEquals(1, stored.size());
        assertEquals(owner, stored.get(0).getFieldId());
        assertEquals("share", stored.get(0).getPermissionType());
        assertTrue(stored.get(0).isSelected());
    }
}

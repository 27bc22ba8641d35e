package com.zalmevel.common.autopermission;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FieldDataType;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;

import java.util.ArrayList;
import java.util.List;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The auto-permission routes of part 009 (kept in the part until part 033, which holds FormService and
 * FormFieldService, enters the build; then move it to src/test/java). The company form of the module has an
 * employee, a department and a text field; a sub-form of it is left aside.
 */
@SpringBootTest
@AutoConfigureMockMvc
class AutoPermissionRoutesTest {

    final String tenant = "t009ap" + System.nanoTime();
    @Autowired MockMvc mvc;
    @Autowired JdbcTemplate jdbc;
    @MockBean FormService formService;
    @MockBean FormFieldService formFieldService;

    @BeforeEach
    void forms() {
        Form sub = new Form();
        sub.setId(2L);
        sub.setTargetId(5L);
        sub.setModule(ModuleSource.contract);
        Form main = new Form();
        main.setId(1L);
        main.setModule(ModuleSource.contract);
        when(formService.queryForm(any())).thenReturn(new ArrayList<>(List.of(sub, main)));
        List<FormField> fields = new ArrayList<>();
        String[][] rows = {{"11", "Employee", "employee"}, {"12", "department", "department"}, {"13", "Text", "string"}};
        for (String[] row : rows) {
            FormField field = new FormField();
            field.setId(Long.valueOf(row[0]));
            field.setComponentKey(row[1]);
            field.setTitle("f" + row[0]);
            field.setDataType(FieldDataType.valueOf(row[2]));
            fields.add(field);
        }
        when(formFieldService.getByForm(eq(1L), any())).thenReturn(fields);
    }

    @AfterEach
    void clear() {
        jdbc.update("DELETE FROM auto_permission WHERE tenant_key = ?", tenant);
    }

    ResultActions call(String path, String... entity) throws Exception {
        MockHttpServletRequestBuilder req = get("/api/crm/autopermission/" + path);
        return mvc.perform((entity.length > 0 ? req.param("entity", entity) : req).header("X-Tenant-Key", tenant).header("X-Employee-Id", "1"));
    }

    @Test
    void permissionsSavedAndReadBackAgainstTheFormFields() throws Exception {
        call("createAutoPermissions?module=contract&permissionType=share&entity=11,selfSigner")
                .andExpect(jsonPath("$.data[*].fieldId").value(Matchers.contains("11", "selfSigner")));
        call("addAutoPermission", "{\"fieldId\":\"12\",\"permissionType\":\"partner\",\"targetModule\":\"contract\"}")
                .andExpect(jsonPath("$.data.tenantKey").value(tenant));
        call("createAutoPermissions?module=contract&permissionType=share&entity=11")
                .andExpect(jsonPath("$.data.length()").value(1));
        call("getAutoPermissionByTenantKey?module=contract")
                .andExpect(jsonPath("$.data.field[*].fieldId").value(Matchers.contains("11", "12", "selfSigner")))
                .andExpect(jsonPath("$.data.field[1].fieldType").value("department"))
                .andExpect(jsonPath("$.data.selected[*].fieldId").value(Matchers.contains("11", "12", "selfSigner")))
                .andExpect(jsonPath("$.data.selected[*].selected").value(Matchers.everyItem(Matchers.is(true))));
    }

    @Test
    void deletionsByTypeAndFieldAndUnknownModules() throws Exception {
        call("createAutoPermissions?module=contract&permissionType=share&entity=11,12");
        call("createAutoPermissions?module=contract&permissionType=partner&entity=12");
        call("createAutoPermissions?module=contract&permissionType=share");
        call("getAutoPermissionByTenantKey?module=contract")
                .andExpect(jsonPath("$.data.selected[*].permissionType").value(Matchers.contains("partner")));
        call("deleteAutoPermissionByFieldId?fieldId=12&permissionType=partner&targetModule=contract");
        call("getAutoPermissionByTenantKey?module=contract").andExpect(jsonPath("$.data.selected.length()").value(0));
        call("getAutoPermissionByTenantKey?module=Contract").andExpect(jsonPath("$.status").value(false));
    }
}

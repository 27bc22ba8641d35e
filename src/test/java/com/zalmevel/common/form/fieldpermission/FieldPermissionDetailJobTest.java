/*
 * Creates a form with two text fields and a physical table for a fresh tenant, writes permission
 * rows straight into field_permission and field_permission_detail, and checks that
 * FreeFormService.listByPermissionIds gives those rows back. Setup builds the form before each
 * test, the permission helper adds one permission holding one field detail per call, and teardown
 * removes the form's table and the tenant's permission rows. The tenant key is the shared state
 * that ties the inserted rows to the lookup and to the cleanup.
 */
package com.zalmevel.common.form.fieldpermission;

import static com.zalmevel.common.form.api.FormRestCreateTest.component;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.FreeFormService;
import com.zalmevel.common.form.api.rest.field.FormFieldRest;
import com.zalmevel.common.form.api.rest.form.FormRest;
import com.zalmevel.common.form.component.editable.Text;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.dto.field.simple.SimpleFormFieldDto;
import com.zalmevel.common.form.dto.form.FormInitDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Part 033 in the started program: the field permissions of a form (field_permission and the settings of
 * each field under one, field_permission_detail), listed for other modules through FreeFormService.
 */
@SpringBootTest
class FieldPermissionDetailJobTest {

    @Autowired FormRest formRest;
    @Autowired FormFieldRest formFieldRest;
    @Autowired FreeFormService freeFormService;
    @Autowired JdbcTemplate jdbc;
    @Autowired ApplicationContext program;

    final SimpleEmployee user = new SimpleEmployee();
    Long formId;

    @BeforeEach
    void createForm() {
        // Gives SpringContext the started application context before the form is created, so it is
        // in place for the createFormByInitDto call below.
        new SpringContext().setApplicationContext(program);
        user.setId(3305L);
        // The remainder keeps at most eight digits, e.g. "p033" followed by 12345678, so each run
        // gets its own tenant and teardown deletes only this run's rows.
        user.setTenantKey("p033" + System.nanoTime() % 100_000_000L);
        Form given = new Form();
        given.setName("Orders");
        given.setModule(ModuleSource.biaoge);
        FormInitDto dto = new FormInitDto();
        dto.setForm(given);
        dto.setPhysicalTable(true);
        dto.setComponents(Arrays.asList(component(new Text(), "Customer", "customer"), component(new Text(), "Note", "note")));
        formId = formRest.createFormByInitDto(dto, user).getId();
    }

    @AfterEach
    void dropTable() {
        // The test takes the physical table to be named ft_ plus the form id, e.g. ft_42; IF
        // EXISTS keeps teardown quiet when no such table exists.
        jdbc.execute("DROP TABLE IF EXISTS ft_" + formId);
        // Detail rows go before their permission rows; both deletes go by tenant key, so other
        // tenants' rows stay.
        jdbc.update("DELETE FROM field_permission_detail WHERE tenant_key = ?", user.getTenantKey());
        jdbc.update("DELETE FROM field_permission WHERE tenant_key = ?", user.getTenantKey());
    }

    /**
     * Adds one field_permission row for the form and one detail row under it for the given field,
     * always readable and writable only when write is true, and returns the permission id the
     * lookup is asked for.
     */
    Long permission(Long fieldId, boolean write) {
        Long id = IdGenerator.generate();
        jdbc.update("INSERT INTO field_permission (id, tenant_key, form_id, module, creator, create_time, update_time) VALUES (?, ?, ?, 'biaoge', ?, NOW(), NOW())",
                id, user.getTenantKey(), formId, user.getId());
        jdbc.update("INSERT INTO field_permission_detail (id, tenant_key, permission_id, field_id, field_read, field_write, creator, create_time, update_time)"
                + " VALUES (?, ?, ?, ?, 1, ?, ?, NOW(), NOW())", IdGenerator.generate(), user.getTenantKey(), id, fieldId, write ? 1 : 0, user.getId());
        return id;
    }

    @Test
    void theDetailsOfEveryGivenPermissionAreListed() {
        List<SimpleFormFieldDto> fields = formFieldRest.listAllFormFieldByFormId(formId, 0, user);
        Long customer = permission(fields.get(0).getId(), true);
        Long note = permission(fields.get(1).getId(), false);

        // Each permission must give back its single detail in the order the ids were passed,
        // written as fieldId:write, e.g. "501:true" then "502:false".
        assertEquals(Arrays.asList(fields.get(0).getId() + ":true", fields.get(1).getId() + ":false"),
                freeFormService.listByPermissionIds(Arrays.asList(customer, note), user).stream()
                        .map(d -> d.getFieldId() + ":" + d.isFieldWrite()).collect(Collectors.toList()));
    }
}

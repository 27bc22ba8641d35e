/*
 * Spring Boot test against the database. Before each test it inserts two default form_column rows
 * for the field template project, and afterwards it deletes them along with every row saved under
 * the test's tenant. The test lists columns through FormCustomColumnService, saves them for a user
 * and reads the saved rows back with plain SQL. It then repeats the cycle with the default flag
 * set.
 */
package com.zalmevel.common.form.fieldmanage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.fieldmanage.service.FormCustomColumnService;
import com.zalmevel.common.form.stat.column.FormColumn;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Part 033 in the started program: the columns a person shows in the field template list
 * (form_column of the field template project), from the defaults or as the person saved them.
 */
@SpringBootTest
class FormCustomColumnJobTest {

    @Autowired @Qualifier("fieldTemplateFormCustomColumnService") FormCustomColumnService columns;
    @Autowired JdbcTemplate jdbc;

    final SimpleEmployee user = new SimpleEmployee();
    /**
     * Fresh ids per test instance, reused by both the insert and the cleanup.
     */
    final List<Long> defaults = Arrays.asList(IdGenerator.generate(), IdGenerator.generate());

    @BeforeEach
    void defaultColumns() {
        user.setId(3306L);
        // nanoTime modulo 100,000,000 gives a tenant key that differs between runs, so saved rows
        // from another run are not read back.
        user.setTenantKey("c033" + System.nanoTime() % 100_000_000L);
        String[] fixFields = {"title", "componentKey"};
        for (int i = 0; i < fixFields.length; i++) {
            // Default rows get sort 0 and 1, apply and is_default set, and no operator or tenant,
            // under the form id the service reports.
            jdbc.update("INSERT INTO form_column (id, form_id, fix_field, sort, apply, is_default, project, create_time, update_time)"
                    + " VALUES (?, ?, ?, ?, 1, 1, 'fieldTemplate', NOW(), NOW())", defaults.get(i), columns.getCustomColumnFormId(), fixFields[i], i);
        }
    }

    @AfterEach
    void dropColumns() {
        // Removes the two defaults by id, plus whatever the service saved for this tenant.
        jdbc.update("DELETE FROM form_column WHERE id IN (?, ?) OR tenant_key = ?", defaults.get(0), defaults.get(1), user.getTenantKey());
    }

    List<String> saved() {
        // The saved rows of this user and tenant, ordered by sort and then by id.
        return jdbc.queryForList("SELECT fix_field FROM form_column WHERE operator = ? AND tenant_key = ? ORDER BY sort, id",
                String.class, user.getId(), user.getTenantKey());
    }

    @Test
    void columnsResetToTheDefaultsAndSavedAgainKeepOneRowEach() {
        columns.batchSaveFieldTemplateCustomColumns(columns.listFieldTemplateCustomColumn(new FormColumn(), false, user), user);
        // The saved rows read title then type, with the default componentKey column coming back as
        // type.
        assertEquals(Arrays.asList("title", "type"), saved());

        FormColumn reset = new FormColumn();
        reset.setIsDefault(true);
        // Listing the defaults again and saving them a second time still leaves exactly one row
        // per column.
        columns.batchSaveFieldTemplateCustomColumns(columns.listFieldTemplateCustomColumn(reset, false, user), user);
        assertEquals(Arrays.asList("title", "type"), saved());
    }
}

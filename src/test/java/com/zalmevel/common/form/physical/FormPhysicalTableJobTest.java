/*
 * Checks how physical tables and their columns are created, typed, renamed and dropped for a form
 * kept in its own table. Each test gets a new form and its table, named through the service, and
 * teardown drops it. The field helper builds column definitions whose field ids are 2800 plus a
 * small number. The columns and columnType helpers read the real table shape from
 * information_schema, so every assertion checks the database rather than the service's own
 * records. One test uses a second tenant with its own module prefix and drops that table itself.
 */
package com.zalmevel.common.form.physical;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormBaseService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.exception.FormTableFieldException;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Part 028 in the started program: a form kept in a physical table gets its table (with the system
 * columns) when it is created, a field added to it gets its column and its column record; the
 * column types and names follow the fields, and columns are changed and dropped.
 */
@SpringBootTest
class FormPhysicalTableJobTest {

    @Autowired FormBaseService formBaseService;
    @Autowired FormTableDynamicService dynamicService;
    @Autowired FormTableFieldService fieldService;
    @Autowired JdbcTemplate jdbc;

    /**
     * A tenant key unique to this run, e.g. "p028" followed by the last eight digits of nanoTime.
     */
    final String tenant = "p028" + System.nanoTime() % 100_000_000L;
    final SimpleEmployee user = new SimpleEmployee();
    Long formId;
    String tableName;

    @BeforeEach
    void physicalForm() {
        user.setId(2801L);
        user.setTenantKey(tenant);
        Form form = new Form();
        form.setName("Orders");
        form.setModule(ModuleSource.biaoge);
        form.setPhysicalTable(true);
        form.setOperator(user);
        form.setTenantKey(tenant);
        // The form record is created first; createPhysicalForm then makes the table for that id,
        // and findTableName reads back the name used.
        formId = formBaseService.create(form).getId();
        dynamicService.createPhysicalForm(formId, null, user, ModuleSource.biaoge);
        tableName = dynamicService.findTableName(formId, user).getTableName();
    }

    @AfterEach
    void dropTable() {
        // Drops only this form's table; the prefixed table in the last test is dropped inside that
        // test.
        jdbc.execute("DROP TABLE IF EXISTS " + tableName);
    }

    @Test
    void aPhysicalFormGetsItsTableAndAFieldItsColumn() {
        // With no module prefix the name is ft_ plus the form id, e.g. ft_5123.
        assertEquals("ft_" + formId, tableName);
        // The system columns exist before any field is added; the column list is the failure
        // message.
        assertTrue(columns().containsAll(Arrays.asList("id", "form_data_id", "data_index", "tenant_key", "delete_type")), columns().toString());
        assertTrue(dynamicService.isPhysicalTable(formId, user));

        // Field 2801 gets a column whose type comes from type and length: VARCHAR with 200 becomes
        // varchar(200).
        fieldService.createFormField(field(1, "Text", "customer", "VARCHAR", 200), formId, user);
        assertEquals("varchar(200)", columnType("customer"));
        // The column record is found by field id 2801 and tenant and holds the column name.
        assertEquals("customer", jdbc.queryForObject("SELECT column_name FROM form_table_field WHERE field_id = ? AND tenant_key = ?",
                String.class, 2800L + 1, tenant));
    }

    @Test
    void columnTypesAndNamesFollowTheFields() {
        // The dynamic value sets the decimal scale: sel with length 20 gives decimal(20,15).
        FormTableField amount = field(2, "NumberComponent", "amount", "DECIMAL", 20);
        amount.setDynamic("sel");
        FormTableField count = field(3, "NumberComponent", "pieces", "DECIMAL", 10);
        // With num and length 10 the column gets no decimal places: decimal(10,0).
        count.setDynamic("num");
        // Both columns are added in one call.
        dynamicService.dynamicFormTableAddColumn(formId, Arrays.asList(amount, count), user);
        assertEquals("decimal(20,15)", columnType("amount"));
        assertEquals("decimal(10,0)", columnType("pieces"));
        // A column already there is not added again.
        dynamicService.dynamicFormTableAddColumn(formId, Collections.singletonList(field(2, "NumberComponent", "amount", "DECIMAL", 20)), user);
        // Still a single amount column after the second add.
        assertEquals(1, columns().stream().filter("amount"::equals).count());

        // Without a column name the field's column is f_<field id>.
        FormTableField unnamed = field(4, "Text", null, "VARCHAR", 50);
        fieldService.createFormField(unnamed, formId, user);
        // Field 2804 has no column name, so its column is f_2804.
        assertEquals("varchar(50)", columnType("f_" + (2800L + 4)));

        // Refused names: a leading digit, non-ASCII letters, a hyphen, and a 39-character name;
        // the bad name is the failure message.
        for (String bad : Arrays.asList("1st", "名称", "a-b", "a_name_that_is_longer_than_thirty_chars")) {
            assertThrows(FormTableFieldException.class, () -> fieldService.createFormField(field(5, "Text", bad, "VARCHAR", 20), formId, user), bad);
        }
        // A refused name leaves no column behind.
        assertFalse(columns().contains("1st"));
    }

    @Test
    void columnsAreChangedAndDropped() {
        FormTableField old = field(6, "Text", "note", "VARCHAR", 100);
        fieldService.createFormField(old, formId, user);
        FormTableField longer = field(6, "Text", "remark", "VARCHAR", 500);
        // Takes the new definition and the stored record of field 2806; the column is renamed from
        // note to remark and widened to 500.
        dynamicService.dynamicFormTableChangeColumn(formId, longer, fieldService.getByFieldId(2800L + 6, user), user);
        assertEquals("varchar(500)", columnType("remark"));
        assertFalse(columns().contains("note"));

        // A column name another field owns is refused.
        fieldService.createFormField(field(7, "Text", "title", "VARCHAR", 100), formId, user);
        // Field 2806 asks for the name title, which field 2807 already holds.
        FormTableField clash = field(6, "Text", "title", "VARCHAR", 100);
        FormTableFieldException refused = assertThrows(FormTableFieldException.class,
                () -> dynamicService.dynamicFormTableChangeColumn(formId, clash, longer, user));
        // The refusal message must contain this phrase; the full message is shown on failure.
        assertTrue(refused.getMessage().contains("不能重复"), refused.getMessage());

        FormTableField title = fieldService.getByFieldId(2800L + 7, user);
        assertNotNull(title);
        // Drops the title column and its record together.
        dynamicService.deleteColumnPhysical(formId, title, user);
        assertFalse(columns().contains("title"));
        // The record is gone, so the lookup returns null.
        assertNull(fieldService.getByFieldId(2800L + 7, user));
    }

    @Test
    void theModulesMainTablePrefixStartsTheNameAndASecondCreateChangesNothing() {
        // A tenant whose module settings were not read yet (they are cached once read).
        SimpleEmployee other = new SimpleEmployee();
        other.setId(2802L);
        other.setTenantKey(tenant + "s");
        // Writes the other tenant's module setting with main table prefix crm_ straight to the
        // database, using id formId + 1.
        jdbc.update("INSERT INTO form_base_setting (id, belong_module, main_table_prefix, tenant_key) VALUES (?, 'biaoge', 'crm_', ?)",
                formId + 1, other.getTenantKey());
        Form form = new Form();
        form.setModule(ModuleSource.biaoge);
        form.setPhysicalTable(true);
        form.setTenantKey(other.getTenantKey());
        Long otherId = formBaseService.create(form).getId();
        dynamicService.createPhysicalForm(otherId, null, other, ModuleSource.biaoge);
        // Calling it a second time for the same form must not add a second table record, as the
        // count below checks.
        dynamicService.createPhysicalForm(otherId, null, other, ModuleSource.biaoge);
        String name = dynamicService.findTableName(otherId, other).getTableName();
        // Dropped before the asserts, because teardown only drops the first form's table and a
        // failed assert would otherwise leave this one.
        jdbc.execute("DROP TABLE IF EXISTS " + name);
        // The prefix replaces ft_, e.g. crm_5124.
        assertEquals("crm_" + otherId, name);
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM form_table WHERE form_id = ?", Integer.class, otherId));
    }

    FormTableField field(int n, String componentKey, String column, String type, int len) {
        // Field ids are 2800 + n, so n = 6 gives 2806; the form carries only this test's form id.
        FormField formField = new FormField(2800L + n);
        formField.setComponentKey(componentKey);
        Form form = new Form();
        form.setId(formId);
        formField.setForm(form);
        FormTableField field = new FormTableField(formField);
        // The column name may be null, in which case the f_<field id> name applies.
        field.setColumnName(column);
        field.setColumnType(type);
        field.setTypeLen(len);
        field.setTenantKey(tenant);
        return field;
    }

    List<String> columns() {
        // Names are lower-cased so the checks do not depend on how the database reports case.
        return jdbc.queryForList("SELECT LOWER(column_name) FROM information_schema.columns WHERE table_schema = DATABASE() AND table_name = ?",
                String.class, tableName);
    }

    String columnType(String column) {
        // Returns the full lower-cased type, e.g. varchar(200); queryForObject throws when the
        // column is missing.
        return jdbc.queryForObject("SELECT LOWER(column_type) FROM information_schema.columns WHERE table_schema = DATABASE() AND table_name = ? AND column_name = ?",
                String.class, tableName, column);
    }
}

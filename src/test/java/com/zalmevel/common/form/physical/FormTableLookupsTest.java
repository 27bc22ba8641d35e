/*
 * Sets up a form with a physical table and one text column for a fresh tenant, then checks the
 * table and column services, the field DAO, the row conversion helpers and the cache aspect
 * against it. Setup creates the form, its physical table and a column record bound to field 2810,
 * and keeps the table for the assertions and the teardown. Tests that need more field rows insert
 * them with plain SQL under the same tenant; teardown drops the table and deletes the tenant's
 * form_field rows. The cache aspect test builds its join point with Mockito instead of going
 * through a proxy.
 */
package com.zalmevel.common.form.physical;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.form.FormTableDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormBaseService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.physical.dao.FormTableFieldDao;
import com.zalmevel.common.form.physical.entity.FormDataPhysical;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.redis.PhysicalRedisCacheable;
import com.zalmevel.common.form.physical.redis.PhysicalRedisCacheableAspect;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.common.form.physical.service.FormTableService;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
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
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/**
 * Part 028's table and column lookups the form module (033) asks for, in the started program: a
 * deleted table record comes back by its form, tables are named by their forms, a form's column
 * records carry their table's name, and a record's values go into rows of its table and come back
 * from such rows.
 */
@SpringBootTest
class FormTableLookupsTest {

    @Autowired FormBaseService formBaseService;
    @Autowired FormTableDynamicService dynamicService;
    @Autowired FormTableService tableService;
    @Autowired FormTableFieldService fieldService;
    @Autowired FormTableDataService dataService;
    @Autowired FormTableFieldDao fieldDao;
    @Autowired JdbcTemplate jdbc;
    @Autowired PhysicalRedisCacheableAspect cacheAspect;

    /**
     * The remainder keeps at most eight digits, so each test instance gets its own tenant for the
     * rows it creates.
     */
    final String tenant = "l028" + System.nanoTime() % 100_000_000L;
    final SimpleEmployee user = new SimpleEmployee();
    Long formId;
    FormTable table;

    @BeforeEach
    void physicalFormWithAColumn() {
        user.setId(2811L);
        user.setTenantKey(tenant);
        Form form = new Form();
        form.setName("Orders");
        form.setModule(ModuleSource.biaoge);
        form.setPhysicalTable(true);
        form.setOperator(user);
        form.setTenantKey(tenant);
        formId = formBaseService.create(form).getId();
        // Creates the physical table for the form; findTableName then gives the record later tests
        // compare against.
        dynamicService.createPhysicalForm(formId, null, user, ModuleSource.biaoge);
        table = dynamicService.findTableName(formId, user);
        FormField formField = new FormField(2810L);
        formField.setComponentKey("Text");
        formField.setForm(new Form(formId));
        // Column customer, VARCHAR of length 100, built from field 2810 of this form.
        FormTableField column = new FormTableField(formField);
        column.setColumnName("customer");
        column.setColumnType("VARCHAR");
        column.setTypeLen(100);
        column.setTenantKey(tenant);
        // fillFormTableId binds the column to the form's table before createFormField stores it;
        // the later tests read the table id and name back from the column.
        fieldService.createFormField(fieldService.fillFormTableId(formId, null, column, user), formId, user);
    }

    @AfterEach
    void dropTable() {
        // Only the table and the tenant's form_field rows are removed here.
        jdbc.execute("DROP TABLE IF EXISTS " + table.getTableName());
        jdbc.update("DELETE FROM form_field WHERE tenant_key = ?", tenant);
    }

    @Test
    void aDeletedTableRecordIsRestoredAndTablesAreNamedByTheirForms() {
        assertFalse(tableService.isMultiPhysicalTable(formId, user));
        FormTableDto asked = new FormTableDto();
        // Asked in upper case, the name still matches, and the reply gives the stored name and the
        // form's name.
        asked.setTableName(table.getTableName().toUpperCase());
        List<FormTableDto> named = tableService.listTitleByTableNames(Collections.singletonList(asked), user);
        assertEquals(1, named.size());
        assertEquals(table.getTableName(), named.get(0).getTableName());
        assertEquals(table.getFormName(), named.get(0).getFormName());

        // After the delete the table record is gone both by form id and by name.
        tableService.delete(table.getId(), table.getTableName(), user);
        assertNull(tableService.getByFormId(formId, user));
        assertEquals(0, tableService.listTitleByTableNames(Collections.singletonList(asked), user).size());
        // Restoring by form id and tenant brings back the record with its old id.
        tableService.batchRestoreByFormIds(Collections.singletonList(formId), tenant);
        assertEquals(table.getId(), tableService.getByFormId(formId, user).getId());
    }

    @Test
    void columnRecordsCarryTheirTableAndTheDeleteFilter() {
        Map<String, Object> anyState = new HashMap<>();
        // With isDelete at -999 the one column is still listed.
        anyState.put("isDelete", -999);
        List<FormTableField> all = fieldService.getTableFieldInfoByFormId(formId, null, anyState, user);
        assertEquals(1, all.size());
        assertEquals("customer", all.get(0).getColumnName());
        // tempContent carries the table name and formTableId the table id of each column record.
        assertEquals(table.getTableName(), all.get(0).getTempContent());
        assertEquals(table.getId(), all.get(0).getFormTableId());
        assertEquals(1, fieldService.listTableFieldByFormTableId(table.getId(), user).size());
        assertEquals(1, fieldService.getFieldAndTableInfoByFormId(formId, null, false, user).size());

        // Marks the column deleted; listFieldInfosByFormId then gives 0 with false and 1 with
        // true, so the flag decides whether deleted columns come back.
        jdbc.update("UPDATE form_table_field SET delete_type = 1 WHERE field_id = 2810 AND tenant_key = ?", tenant);
        assertEquals(0, fieldService.listFieldInfosByFormId(formId, false, user).size());
        assertEquals(1, fieldService.listFieldInfosByFormId(formId, true, user).size());
    }

    @Test
    void aRecordsValuesBecomeRowsAndRowsBecomeItsValues() {
        FormData record = new FormData(7L);
        record.setForm(new Form(formId));
        FormDataDetail detail = new FormDataDetail();
        detail.setFormField(new FormField(2810L));
        detail.setContent("Ann");
        // One detail: field 2810 with content Ann.
        record.setDataDetails(new ArrayList<>(Collections.singletonList(detail)));
        SimpleFormField simple = new SimpleFormField();
        simple.setId(2810L);
        simple.setColumnName("customer");
        // The stored row for record 7: data index 0, row id 70.
        Map<String, Object> stored = new HashMap<>();
        stored.put("form_id", formId);
        stored.put("data_index", 0);
        stored.put("row_id", 70L);
        FormDataPhysical physical = new FormDataPhysical();
        // Matches the detail's field id 2810 to the simple field to get column customer, and takes
        // row id 70 from the stored row as the physical row id.
        PhysicalTableDataUtils.formDataToTableDataBySimpleFormField(record, physical, Collections.singletonMap(2810L, simple),
                Collections.singletonList(stored), null, null);
        assertEquals(1, physical.getDataDetailPhysical().size());
        assertEquals(Long.valueOf(70L), physical.getDataDetailPhysical().get(0).getId());
        assertEquals("customer", physical.getDataDetailPhysical().get(0).getColumnDataList().get(0).getColumnName());
        assertEquals("Ann", physical.getDataDetailPhysical().get(0).getColumnDataList().get(0).getContent());

        Map<String, Object> row = new HashMap<>();
        // The row comes back with upper-case keys, e.g. CUSTOMER for column customer, and its
        // value is still found.
        row.put("ID", 70L);
        row.put("DATA_INDEX", 0);
        row.put("CUSTOMER", "Ann");
        // Rows are keyed by table name; the record comes back with one detail holding Ann, row id
        // 70 and a form field.
        FormData back = dataService.changePhysicalTableDataToFormData(formId, 7L,
                Collections.singletonMap(table.getTableName(), Collections.singletonList(row)), user);
        assertEquals(1, back.getDataDetails().size());
        assertEquals("Ann", back.getDataDetails().get(0).getContent());
        assertEquals(Long.valueOf(70L), back.getDataDetails().get(0).getRowId());
        assertNotNull(back.getDataDetails().get(0).getFormField());
    }

    @Test
    void aRecordSaveReadsTheFormsFieldsWithTheirColumns() {
        String field = "INSERT INTO form_field (id, tenant_key, form_id, title, component_key, show_order, is_delete) VALUES (?, ?, ?, ?, 'Text', ?, ?)";
        jdbc.update(field, 2810L, tenant, formId, "Customer", 1, 0);
        jdbc.update(field, 2811L, tenant, formId, "Note", 2, 0);
        // Field 2812 is marked deleted; 2810 and 2811 are not.
        jdbc.update(field, 2812L, tenant, formId, "Old", 3, 1);
        FormFieldSearchEntity search = new FormFieldSearchEntity();
        search.setFormId(formId);
        List<FormTableField> fields = fieldDao.listTableFields(search, user);
        // Two of the three fields come back, customer first; Note (2811) has no column record, so
        // its entry has a null id but still carries its form field.
        assertEquals(2, fields.size());
        assertEquals("customer", fields.get(0).getColumnName());
        assertEquals(table.getTableName(), fields.get(0).getTempContent());
        assertEquals("Customer", fields.get(0).getFormField().getTitle());
        assertEquals(formId, fields.get(0).getFormField().getForm().getId());
        assertNull(fields.get(1).getId());
        assertEquals(Long.valueOf(2811L), fields.get(1).getFormField().getId());

        search.setIds(Arrays.asList(2810L, 2812L));
        // With ids given, 2810 and the deleted 2812 both come back; adding isDelete 0 leaves only
        // 2810.
        assertEquals(2, fieldDao.listTableFields(search, user).size());
        search.setIsDelete(0);
        assertEquals(1, fieldDao.listTableFields(search, user).size());

        // Looked up by field id, the column also carries its table name.
        List<FormTableField> byIds = fieldService.getFieldAndTableInfoByFieldIds(Collections.singletonList(2810L), user, null, false);
        assertEquals(1, byIds.size());
        assertEquals(table.getTableName(), byIds.get(0).getTempContent());
        // The form's field count from the DAO is 1.
        assertEquals(1, fieldDao.getFieldCount(formId, null, user));
    }

    /**
     * Holds a method with the cache annotation, keyed by the formId argument, for the mocked join
     * point to point at; its body never runs, since proceed is mocked.
     */
    public static class Lookups {
        @PhysicalRedisCacheable(attrName = "formId", returnType = "List<FormTableField>")
        public List<FormTableField> fields(Long formId) {
            return null;
        }
    }

    @Test
    void aCachedLookupThatFailsRunsOnceAndItsErrorReachesTheCaller() throws Throwable {
        ProceedingJoinPoint call = mock(ProceedingJoinPoint.class);
        MethodSignature signature = mock(MethodSignature.class);
        // The join point names Lookups.fields(Long) with this form id, so the aspect can find the
        // method and its annotation.
        when(call.getTarget()).thenReturn(new Lookups());
        when(call.getSignature()).thenReturn(signature);
        when(signature.getName()).thenReturn("fields");
        when(signature.getParameterTypes()).thenReturn(new Class<?>[] {Long.class});
        when(call.getArgs()).thenReturn(new Object[] {formId});
        // The wrapped call fails with IllegalStateException on its only run.
        when(call.proceed()).thenThrow(new IllegalStateException("no table"));
        // The same exception type must reach the caller, neither swallowed nor wrapped.
        assertThrows(IllegalStateException.class, () -> cacheAspect.aroundCacheMethod(call));
        // verify with no count checks that proceed ran exactly once, with no retry.
        verify(call).proceed();
    }
}

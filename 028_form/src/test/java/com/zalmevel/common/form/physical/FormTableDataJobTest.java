package com.zalmevel.common.form.physical;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormBaseService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.physical.entity.FormDataPhysical;
import com.zalmevel.common.form.physical.entity.FormTableColumnData;
import com.zalmevel.common.form.physical.entity.FormTableDynamic;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.service.FormTableDataService;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.physical.service.FormTableFieldService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Part 028 in the started program: records of a form kept in a physical table are saved as rows of
 * its table (sub-form rows in the sub-form's table), read back with their values, updated, and
 * deleted (marked, or removed) and counted by their delete state.
 */
@SpringBootTest
class FormTableDataJobTest {

    @Autowired FormBaseService formBaseService;
    @Autowired FormTableDynamicService dynamicService;
    @Autowired FormTableFieldService fieldService;
    @Autowired FormTableDataService dataService;
    @Autowired JdbcTemplate jdbc;

    final String tenant = "d028" + System.nanoTime() % 100_000_000L;
    final SimpleEmployee user = new SimpleEmployee();
    final List<String> tables = new ArrayList<>();
    final Map<Long, FormTableField> fields = new HashMap<>();
    Long formId;
    FormTableField customer;
    FormTableField amount;

    @BeforeEach
    void formWithFields() {
        user.setId(2810L);
        user.setTenantKey(tenant);
        formId = physicalForm("Orders");
        customer = field(formId, null, 11, "customer", "VARCHAR", 200);
        amount = field(formId, null, 12, "amount", "DECIMAL", 20);
    }

    @AfterEach
    void dropTables() {
        tables.forEach(t -> jdbc.execute("DROP TABLE IF EXISTS " + t));
    }

    @Test
    void aRecordSavedIsReadBackWithItsValuesAndUpdated() {
        assertEquals("varchar(200)", jdbc.queryForObject("SELECT LOWER(column_type) FROM information_schema.columns"
                + " WHERE table_schema = DATABASE() AND table_name = ? AND column_name = 'customer'", String.class, tables.get(0)));
        Long dataId = 281001L;
        dataService.saveData(record(dataId, row(formId, 0, null, value(customer, "Ann"), value(amount, "12.5"))), user, false);

        List<Map<String, Object>> rows = dataService.getFormData(formId, user);
        assertEquals(1, rows.size());
        assertEquals("Ann", rows.get(0).get("customer"));
        assertEquals(0, new BigDecimal("12.5").compareTo(new BigDecimal(rows.get(0).get("amount").toString())));
        assertEquals(dataId, ((Number) rows.get(0).get("form_data_id")).longValue());
        Long rowId = ((Number) rows.get(0).get("id")).longValue();

        // Saved again (an update): the row of that id takes the new values.
        FormDataPhysical again = record(dataId, row(formId, 0, rowId, value(customer, "Bob"), value(amount, "7")));
        again.setDataDelRows(new ArrayList<>());
        dataService.saveData(again, user, true);
        rows = dataService.getFormData(formId, user);
        assertEquals(1, rows.size());
        assertEquals("Bob", rows.get(0).get("customer"));
        assertEquals(rowId, ((Number) rows.get(0).get("id")).longValue());
    }

    @Test
    void subFormRowsGoToTheSubFormsTableUnderTheRecord() {
        Long subFormId = physicalForm("Order lines");
        FormTableField item = field(subFormId, subFormId, 13, "item", "VARCHAR", 100);
        Long dataId = 281002L;
        dataService.saveData(record(dataId, row(formId, 0, null, value(customer, "Ann")),
                row(subFormId, 1, null, value(item, "pen")), row(subFormId, 2, null, value(item, "ink"))), user, false);

        assertEquals(Arrays.asList(1.0, 2.0), dataService.getRowIndexList(subFormId, user));
        List<Map<String, Object>> subRows = dataService.getTableFormDataIndex(subFormId, dataId, true, user);
        assertEquals(2, subRows.size());
        assertEquals(subFormId, ((Number) subRows.get(0).get("form_id")).longValue());
        List<Long> rowIds = Arrays.asList(((Number) subRows.get(0).get("row_id")).longValue(), ((Number) subRows.get(1).get("row_id")).longValue());
        Map<Long, Long> dataIds = dataService.listDataIdByRowIdAndFormId(rowIds, formId, subFormId, user);
        assertEquals(dataId, dataIds.get(rowIds.get(0)));
        assertEquals(dataId, dataIds.get(rowIds.get(1)));
        assertEquals(1, dataService.getFormData(formId, user).size());
    }

    @Test
    void aColumnSaveUpdatesTheRowAtItsIndexOrInsertsIt() {
        Long dataId = 281003L;
        // Values named by their field only: the column is the field's.
        FormTableColumnData first = value(customer, "Ann");
        first.setColumnName(null);
        dataService.saveFieldData(record(dataId, row(formId, 0, null, first)), user, false);
        FormTableColumnData second = value(customer, "Cid");
        second.setColumnName(null);
        dataService.saveFieldData(record(dataId, row(formId, 0, null, second)), user, false);

        List<Map<String, Object>> rows = dataService.getFormData(formId, user);
        assertEquals(1, rows.size());
        assertEquals("Cid", rows.get(0).get("customer"));
    }

    @Test
    void deletedRowsLeaveTheLiveRowsAndAreCountedByTheirDeleteState() {
        dataService.saveData(record(281004L, row(formId, 0, null, value(customer, "Ann"))), user, false);
        dataService.saveData(record(281005L, row(formId, 0, null, value(customer, "Bob"))), user, false);
        Long annRow = jdbc.queryForObject("SELECT id FROM " + tables.get(0) + " WHERE customer = 'Ann'", Long.class);

        dataService.deleteDataByRowId(annRow, formId, user, false);
        List<Map<String, Object>> rows = dataService.getFormData(formId, user);
        assertEquals(1, rows.size());
        assertEquals("Bob", rows.get(0).get("customer"));
        assertEquals(1L, dataService.getFormDataCountByDeleteType(formId, null, Collections.singletonList(1), user));
        assertEquals(2L, dataService.getFormDataCountByDeleteType(formId, null, Arrays.asList(0, 1), user));

        // Removed for good: no delete state counts it.
        dataService.deleteDataByRowIds(Collections.singletonList(annRow), formId, user, true);
        assertEquals(1L, dataService.getFormDataCountByDeleteType(formId, null, Arrays.asList(0, 1), user));
        assertEquals(0L, dataService.getFormDataCountByDeleteType(formId, null, Collections.singletonList(1), user));
    }

    Long physicalForm(String name) {
        Form form = new Form();
        form.setName(name);
        form.setModule(ModuleSource.biaoge);
        form.setPhysicalTable(true);
        form.setOperator(user);
        form.setTenantKey(tenant);
        Long id = formBaseService.create(form).getId();
        dynamicService.createPhysicalForm(id, null, user, ModuleSource.biaoge);
        tables.add(dynamicService.findTableName(id, user).getTableName());
        return id;
    }

    FormTableField field(Long form, Long subFormId, int n, String column, String type, int len) {
        FormField formField = new FormField(2810L + n);
        formField.setComponentKey("Text");
        formField.setForm(new Form(form));
        if (subFormId != null) {
            formField.setSubForm(new SubForm(subFormId));
        }
        FormTableField field = new FormTableField(formField);
        field.setColumnName(column);
        field.setColumnType(type);
        field.setTypeLen(len);
        field.setTenantKey(tenant);
        fieldService.createFormField(field, form, user);
        assertNotNull(fieldService.getByFieldId(formField.getId(), user));
        fields.put(formField.getId(), field);
        return field;
    }

    FormTableColumnData value(FormTableField field, String content) {
        FormTableColumnData value = new FormTableColumnData();
        value.setFormField(field.getFormField());
        value.setColumnName(field.getColumnName());
        value.setContent(content);
        return value;
    }

    FormTableDynamic row(Long rowFormId, double dataIndex, Long rowId, FormTableColumnData... values) {
        FormTableDynamic row = new FormTableDynamic();
        FormData formData = new FormData();
        formData.setForm(new Form(rowFormId));
        row.setFormData(formData);
        row.setId(rowId);
        row.setDataIndex(dataIndex);
        row.setColumnDataList(new ArrayList<>(Arrays.asList(values)));
        List<FormTableField> rowFields = new ArrayList<>();
        for (FormTableColumnData value : values) {
            rowFields.add(fields.get(value.getFormField().getId()));
        }
        row.setFieldResList(rowFields);
        return row;
    }

    FormDataPhysical record(Long dataId, FormTableDynamic... rows) {
        FormDataPhysical record = new FormDataPhysical();
        record.setId(dataId);
        record.setForm(new Form(formId));
        record.setTenantKey(tenant);
        for (FormTableDynamic row : rows) {
            row.getFormData().setId(dataId);
        }
        record.setDataDetailPhysical(new ArrayList<>(Arrays.asList(rows)));
        return record;
    }
}

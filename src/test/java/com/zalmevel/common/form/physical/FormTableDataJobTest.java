/*
 * Checks how records of a form with its own table are stored as table rows and read back as form
 * data. Setup creates the form, its table and two columns, customer and amount, through real field
 * records. The row and record helpers assemble the physical record the data service saves.
 * Sub-form rows are given their own form id and row index. The fields map links each value back to
 * its column definition. Reads go through the data service, while row ids and delete checks also
 * query the tables directly. Every table created is listed in tables and dropped after the test.
 */
package com.zalmevel.common.form.physical;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataDao;
import com.zalmevel.common.form.dto.data.FormDataDelDto;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormBaseService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldDao;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.metadata.subform.SubFormBaseService;
import com.zalmevel.common.form.physical.entity.FormDataPhysical;
import com.zalmevel.common.form.physical.entity.FormTableColumnData;
import com.zalmevel.common.form.physical.entity.FormTableDataRedundancy;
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
    @Autowired SubFormBaseService subFormService;
    @Autowired FormFieldDao formFieldDao;
    @Autowired FormDataDao formDataDao;
    @Autowired JdbcTemplate jdbc;

    /**
     * A tenant key unique to this run, so rows from earlier runs are not read.
     */
    final String tenant = "d028" + System.nanoTime() % 100_000_000L;
    final SimpleEmployee user = new SimpleEmployee();
    /**
     * Every table the test creates, in order: index 0 is the form's table and index 1 a
     * sub-form's.
     */
    final List<String> tables = new ArrayList<>();
    /**
     * Column definitions by form field id; row() uses it to pair each value with its field.
     */
    final Map<Long, FormTableField> fields = new HashMap<>();
    Long formId;
    FormTableField customer;
    FormTableField amount;

    @BeforeEach
    void formWithFields() {
        user.setId(2810L);
        user.setTenantKey(tenant);
        formId = physicalForm("Orders");
        // The customer and amount fields are created in this order, after the form's table exists.
        customer = field(formId, null, 11, "customer", "VARCHAR", 200);
        amount = field(formId, null, 12, "amount", "DECIMAL", 20);
    }

    @AfterEach
    void dropTables() {
        tables.forEach(t -> jdbc.execute("DROP TABLE IF EXISTS " + t));
    }

    @Test
    void aRecordSavedIsReadBackWithItsValuesAndUpdated() {
        // The customer column was created with its declared type and length.
        assertEquals("varchar(200)", jdbc.queryForObject("SELECT LOWER(column_type) FROM information_schema.columns"
                + " WHERE table_schema = DATABASE() AND table_name = ? AND column_name = 'customer'", String.class, tables.get(0)));
        // The formdata record is written before its rows are saved.
        Long dataId = newRecord();
        // A main-form row at index 0 with no id, so the save inserts it.
        FormTableDynamic row = row(formId, 0, null, value(customer, "Ann"), value(amount, "12.5"));
        // The text kept beside the customer value (its chosen target) comes back as the value's option.
        FormTableDataRedundancy chosen = new FormTableDataRedundancy();
        chosen.setFormTable(row);
        chosen.setField(customer.getFormField());
        chosen.setTargetId("7");
        chosen.setContent("Ann Lee");
        chosen.setTenantKey(tenant);
        // The extra value is attached to the row as a mutable list, holding target id 7 and its
        // text.
        row.setReddRes(new ArrayList<>(Collections.singletonList(chosen)));
        // The tests pass false on a first save and true when saving the same record again.
        dataService.saveData(record(dataId, row), user, false);

        FormData read = dataService.findFormData(dataId, user);
        // Reading by data id restores the record's form.
        assertEquals(formId, read.getForm().getId());
        assertEquals("Ann", content(read, customer));
        // compareTo ignores scale, so 12.5 matches however many trailing zeros the column's scale
        // adds.
        assertEquals(0, new BigDecimal("12.5").compareTo(new BigDecimal(content(read, amount))));
        // Keeps the stored row's id so the second save targets the same row.
        Long rowId = detail(read, customer).getRowId();
        // The extra value comes back as the detail's first option, shown as 7:<content>.
        assertEquals("7:Ann Lee", detail(read, customer).getDataOptions().get(0).getOptionId() + ":" + detail(read, customer).getDataOptions().get(0).getContent());

        // Saved again (an update): the row of that id takes the new values.
        FormDataPhysical again = record(dataId, row(formId, 0, rowId, value(customer, "Bob"), value(amount, "7")));
        // An empty list of rows to delete is set on the update.
        again.setDataDelRows(new ArrayList<>());
        dataService.saveData(again, user, true);
        read = dataService.findFormData(dataId, user);
        assertEquals("Bob", content(read, customer));
        // The update keeps the row id instead of inserting a new row, and the form still has one
        // row.
        assertEquals(rowId, detail(read, customer).getRowId());
        assertEquals(1, dataService.getFormData(formId, user).size());
    }

    @Test
    void subFormRowsGoToTheSubFormsTableAndAreReadWithTheRecord() {
        SubForm lines = new SubForm();
        lines.setForm(new Form(formId));
        lines.setTitle("Order lines");
        lines.setTenantKey(tenant);
        // The sub-form record must exist before its table can be created.
        Long subFormId = subFormService.create(lines).getId();
        // Passing the sub-form id creates a second table for the sub-form's rows, found by the
        // sub-form id.
        dynamicService.createPhysicalForm(formId, subFormId, user, ModuleSource.biaoge);
        tables.add(dynamicService.findTableName(subFormId, user).getTableName());
        // The item column is added to the sub-form's table.
        FormTableField item = field(subFormId, subFormId, 13, "item", "VARCHAR", 100);
        Long dataId = newRecord();
        // One save carries the main row at index 0 and two sub-form rows at indexes 1 and 2.
        dataService.saveData(record(dataId, row(formId, 0, null, value(customer, "Ann")),
                row(subFormId, 1, null, value(item, "pen")), row(subFormId, 2, null, value(item, "ink"))), user, false);

        // The sub-form's table holds the two rows with their indexes as doubles, 1.0 and 2.0.
        assertEquals(Arrays.asList(1.0, 2.0), dataService.getRowIndexList(subFormId, user));
        FormData read = dataService.findFormData(dataId, user);
        assertEquals("Ann", content(read, customer));
        List<String> items = new ArrayList<>();
        // Only details of the item field are collected, each as index:content, in the order they
        // are read.
        for (FormDataDetail d : read.getDataDetails()) {
            if (d.getFormField().getId().equals(item.getFormField().getId())) {
                assertEquals(subFormId, d.getSubForm().getId());
                items.add(d.getDataIndex() + ":" + d.getContent());
            }
        }
        assertEquals(Arrays.asList("1:pen", "2:ink"), items);
        // Sub-form rows do not add rows to the form's own table.
        assertEquals(1, dataService.getFormData(formId, user).size());

        // Saved again with a line to delete, named by its sub-form: it goes from the sub-form's table.
        FormDataDelDto ink = new FormDataDelDto();
        ink.setSubFormId(subFormId);
        // The ink row's id is read straight from the sub-form table, found by its item value.
        ink.setRowId(jdbc.queryForObject("SELECT id FROM " + tables.get(1) + " WHERE item = 'ink'", Long.class));
        // The main row is saved again with its existing id so it is updated, not duplicated.
        FormDataPhysical again = record(dataId, row(formId, 0, detail(read, customer).getRowId(), value(customer, "Ann")));
        again.setDataDelRows(new ArrayList<>(Collections.singletonList(ink)));
        dataService.saveData(again, user, true);
        // Only the pen row at index 1.0 remains.
        assertEquals(Collections.singletonList(1.0), dataService.getRowIndexList(subFormId, user));
    }

    @Test
    void aColumnSaveUpdatesTheRowAtItsIndexOrInsertsIt() {
        // A fixed data id; no formdata record is written for it here.
        Long dataId = 281003L;
        // Values named by their field only: the column is the field's.
        FormTableColumnData first = value(customer, "Ann");
        // Without a column name the value is matched by its form field alone.
        first.setColumnName(null);
        dataService.saveFieldData(record(dataId, row(formId, 0, null, first)), user, false);
        FormTableColumnData second = value(customer, "Cid");
        second.setColumnName(null);
        // A second save at the same index 0 updates the existing row instead of adding one, so one
        // row holds Cid.
        dataService.saveFieldData(record(dataId, row(formId, 0, null, second)), user, false);

        List<Map<String, Object>> rows = dataService.getFormData(formId, user);
        assertEquals(1, rows.size());
        assertEquals("Cid", rows.get(0).get("customer"));
    }

    @Test
    void deletedRowsLeaveTheLiveRowsAndAreCountedByTheirDeleteState() {
        dataService.saveData(record(281004L, row(formId, 0, null, value(customer, "Ann"))), user, false);
        dataService.saveData(record(281005L, row(formId, 0, null, value(customer, "Bob"))), user, false);
        // Ann's row id is read from the form's table.
        Long annRow = jdbc.queryForObject("SELECT id FROM " + tables.get(0) + " WHERE customer = 'Ann'", Long.class);

        // With false the row is kept and marked deleted, so it leaves the live rows but stays
        // countable.
        dataService.deleteDataByRowId(annRow, formId, user, false);
        List<Map<String, Object>> rows = dataService.getFormData(formId, user);
        assertEquals(1, rows.size());
        assertEquals("Bob", rows.get(0).get("customer"));
        // The marked row counts under state 1, and states 0 and 1 together cover both rows.
        assertEquals(1L, dataService.getFormDataCountByDeleteType(formId, null, Collections.singletonList(1), user));
        assertEquals(2L, dataService.getFormDataCountByDeleteType(formId, null, Arrays.asList(0, 1), user));

        // Removed for good: no delete state counts it.
        dataService.deleteDataByRowIds(Collections.singletonList(annRow), formId, user, true);
        assertEquals(1L, dataService.getFormDataCountByDeleteType(formId, null, Arrays.asList(0, 1), user));
        assertEquals(0L, dataService.getFormDataCountByDeleteType(formId, null, Collections.singletonList(1), user));
    }

    /**
     * Creates the form record and its table, and queues the table for teardown.
     */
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
        // A fresh field id per run whose last two digits are n, e.g. 123456789 * 100 + 11 =
        // 12345678911; n must stay below 100.
        FormField formField = new FormField(System.nanoTime() % 1_000_000_000L * 100 + n);
        formField.setComponentKey("Text");
        // The form id is the test's main form even for sub-form fields; the sub-form id is set
        // separately.
        formField.setForm(new Form(formId));
        if (subFormId != null) {
            formField.setSubForm(new SubForm(subFormId));
        }
        formField.setTitle(column);
        formField.setTenantKey(tenant);
        // The form_field record is inserted before its column is created.
        formFieldDao.insert(formField);
        FormTableField field = new FormTableField(formField);
        field.setColumnName(column);
        field.setColumnType(type);
        field.setTypeLen(len);
        field.setTenantKey(tenant);
        fieldService.createFormField(field, form, user);
        // Fails early if the column record was not created.
        assertNotNull(fieldService.getByFieldId(formField.getId(), user));
        fields.put(formField.getId(), field);
        return field;
    }

    FormDataDetail detail(FormData data, FormTableField field) {
        // The first detail of the field, or null when the read left it out.
        return data.getDataDetails().stream().filter(d -> d.getFormField().getId().equals(field.getFormField().getId())).findFirst().orElse(null);
    }

    String content(FormData data, FormTableField field) {
        FormDataDetail detail = detail(data, field);
        // null when the field has no detail.
        return detail == null ? null : detail.getContent();
    }

    FormTableColumnData value(FormTableField field, String content) {
        FormTableColumnData value = new FormTableColumnData();
        value.setFormField(field.getFormField());
        value.setColumnName(field.getColumnName());
        value.setContent(content);
        return value;
    }

    /**
     * Builds one row of form rowFormId; with rowId null the save inserts, otherwise it targets
     * that row.
     */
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
            // The field list runs in step with the values; a value whose field is not in the map
            // gets a null entry.
            rowFields.add(fields.get(value.getFormField().getId()));
        }
        row.setFieldResList(rowFields);
        return row;
    }

    /** A new record of the form (its formdata row, as the form data service writes it before its rows). */
    Long newRecord() {
        // The id comes from the id generator.
        FormData data = new FormData(IdGenerator.generate());
        data.setForm(new Form(formId));
        data.setTenantKey(tenant);
        formDataDao.insert(data, user);
        return data.getId();
    }

    FormDataPhysical record(Long dataId, FormTableDynamic... rows) {
        FormDataPhysical record = new FormDataPhysical();
        record.setId(dataId);
        record.setForm(new Form(formId));
        record.setTenantKey(tenant);
        for (FormTableDynamic row : rows) {
            // Each row's form data takes the record's id, so all rows belong to this record.
            row.getFormData().setId(dataId);
        }
        record.setDataDetailPhysical(new ArrayList<>(Arrays.asList(rows)));
        return record;
    }
}
